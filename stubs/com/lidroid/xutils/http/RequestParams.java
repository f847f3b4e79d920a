// Stand-in for the xUtils 2 library.
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

/**
 * Stand-in for the xUtils 2 library's RequestParams: the body of a request. A body entity set with
 * setBodyEntity is sent as it is; otherwise the parameters go as a form, multipart/form-data once
 * a file was added.
 */
public class RequestParams {
    private final String charset;
    private HttpEntity bodyEntity;
    private final List<Object[]> bodyParams = new ArrayList<Object[]>();
    private boolean multipart;

    public RequestParams(String charset) {
        this.charset = charset;
    }

    public void setBodyEntity(HttpEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new Object[] {name, value == null ? "" : value});
    }

    public void addBodyParameter(String name, File file) {
        bodyParams.add(new Object[] {name, file});
        multipart = true;
    }

    /**
     * The request body, or null when nothing was set or added.
     */
    public HttpEntity getEntity() throws IOException {
        if (bodyEntity != null) {
            return bodyEntity;
        }
        if (bodyParams.isEmpty()) {
            return null;
        }
        // The whole body, file bytes included, is built in one byte array in memory here, whereas
        // xUtils sends files through its multipart entity, which streams them.
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        String contentType;
        if (multipart) {
            String boundary = "----xUtilsBoundary" + System.currentTimeMillis();
            contentType = "multipart/form-data; boundary=" + boundary;
            for (Object[] param : bodyParams) {
                write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param[0]
                        + "\"");
                if (param[1] instanceof File) {
                    File file = (File) param[1];
                    write(body, "; filename=\"" + file.getName()
                            + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                    InputStream in = new FileInputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            body.write(buffer, 0, n);
                        }
                    } finally {
                        in.close();
                    }
                    write(body, "\r\n");
                } else {
                    write(body, "\r\n\r\n" + param[1] + "\r\n");
                }
            }
            write(body, "--" + boundary + "--\r\n");
        } else {
            contentType = "application/x-www-form-urlencoded; charset=" + charset;
            StringBuilder form = new StringBuilder();
            for (Object[] param : bodyParams) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode((String) param[0], charset)).append('=')
                        .append(URLEncoder.encode((String) param[1], charset));
            }
            write(body, form.toString());
        }
        ByteArrayEntity entity = new ByteArrayEntity(body.toByteArray());
        entity.setContentType(contentType);
        return entity;
    }

    private void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes(charset));
    }
}
