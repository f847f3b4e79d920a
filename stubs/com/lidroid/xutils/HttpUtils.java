// Stand-in for the xUtils 2 library's HttpUtils.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * Stand-in for the xUtils 2 library's HttpUtils. Each request runs
 * with HttpURLConnection on its own background thread; every callback is posted to the main
 * thread.
 */
public class HttpUtils {
    private final int timeout;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public HttpUtils() {
        this(15000);
    }

    /**
     * @param timeout connect and read timeout in milliseconds
     */
    public HttpUtils(int timeout) {
        this.timeout = timeout;
    }

    /**
     * onSuccess gets the response body as a String; a non-2xx status or an I/O error goes to
     * onFailure.
     */
    public <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params,
            RequestCallBack<T> callBack) {
        start(method.name(), url, params, null, false, callBack);
    }

    /**
     * Streams url into the file target (resuming a partial file with a Range request when
     * autoResume is set); onSuccess gets that file. The given path is always kept, so autoRename
     * changes nothing.
     */
    public void download(String url, String target, boolean autoResume, boolean autoRename,
            RequestCallBack<File> callBack) {
        start("GET", url, null, new File(target), autoResume, callBack);
    }

    private <T> void start(final String method, final String url, final RequestParams params,
            final File target, final boolean autoResume, final RequestCallBack<T> callBack) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        Thread worker = new Thread(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                try {
                    final ResponseInfo<T> info = new ResponseInfo<T>(
                            (T) request(method, url, params, target, autoResume, callBack));
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(info);
                        }
                    });
                } catch (Exception e) {
                    final HttpException error =
                            e instanceof HttpException ? (HttpException) e : new HttpException(e);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(error, error.getMessage());
                        }
                    });
                }
            }
        }, "HttpUtils");
        worker.setDaemon(true);
        worker.start();
    }

    private Object request(String method, String url, RequestParams params, File target, boolean autoResume,
            RequestCallBack<?> callBack) throws IOException, HttpException {
        if (url.startsWith("file:")) {
            // A local file (the in-process chat stand-in keeps the files of sent messages so).
            target.getParentFile().mkdirs();
            InputStream in = new URL(url).openStream();
            OutputStream out = new FileOutputStream(target);
            try {
                copy(in, out, -1, 0, callBack);
            } finally {
                in.close();
                out.close();
            }
            return target;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestMethod(method);
            long done = target != null && autoResume && target.isFile() ? target.length() : 0;
            if (done > 0) {
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            HttpEntity entity = params == null ? null : params.getEntity();
            if (entity != null) {
                conn.setDoOutput(true);
                if (entity.getContentType() != null) {
                    conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
                }
                // The callers put a header here; it goes out as one more header line.
                Header extra = entity.getContentEncoding();
                if (extra != null) {
                    conn.addRequestProperty(extra.getName(), extra.getValue());
                }
                if (entity.getContentLength() >= 0) {
                    conn.setFixedLengthStreamingMode(entity.getContentLength());
                }
                OutputStream out = conn.getOutputStream();
                try {
                    entity.writeTo(out);
                } finally {
                    out.close();
                }
            }
            int status = conn.getResponseCode();
            if (status == 416 && done > 0) {
                // Nothing left after the partial file: it is already complete.
                loading(callBack, done, done);
                return target;
            }
            if (status < 200 || status >= 300) {
                throw new HttpException(status, status + " " + conn.getResponseMessage());
            }
            if (status != 206) {
                done = 0;
            }
            long length = conn.getContentLengthLong();
            OutputStream out;
            if (target != null) {
                if (target.getParentFile() != null) {
                    target.getParentFile().mkdirs();
                }
                out = new FileOutputStream(target, done > 0);
            } else {
                out = new ByteArrayOutputStream();
            }
            InputStream in = conn.getInputStream();
            try {
                copy(in, out, length < 0 ? -1 : done + length, done, callBack);
            } finally {
                in.close();
                out.close();
            }
            if (target != null) {
                return target;
            }
            return ((ByteArrayOutputStream) out).toString(charsetOf(conn.getContentType()));
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Reports progress at most every 300 ms while the size is known, and once at the end.
     */
    private void copy(InputStream in, OutputStream out, long total, long current, RequestCallBack<?> callBack)
            throws IOException {
        byte[] buffer = new byte[8192];
        long lastReport = 0;
        long reported = -1;
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            current += n;
            long now = System.currentTimeMillis();
            if (total > 0 && now - lastReport >= 300) {
                loading(callBack, total, current);
                lastReport = now;
                reported = current;
            }
        }
        if (reported != current) {
            loading(callBack, Math.max(total, current), current);
        }
    }

    // total is never passed on as 0: callers divide by it.
    private void loading(final RequestCallBack<?> callBack, final long total, final long current) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(Math.max(total, 1), current, false);
            }
        });
    }

    private static String charsetOf(String contentType) {
        int at = contentType == null ? -1 : contentType.toLowerCase().indexOf("charset=");
        return at < 0 ? "UTF-8" : contentType.substring(at + 8).split(";")[0].trim().replace("\"", "");
    }
}
