// Stand-in for the app's backend: an in-memory HTTP server for the batched JSON commands and the uploads.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's backend: the batched JSON command service (POST v5/service/), the file upload
 * that utils/FilesUploadUtil makes (POST v5/upload/), the uploaded files (GET files/NAME), the catalogue
 * images (GET img/NAME), the share text (GET appsharetext/) and the latest version of the app for the
 * update check (GET appupdate/). State is kept in memory by LoverState; the fixed catalogues and the
 * first published version come from stubs/server/data.json. The app finds it through the system property
 * lover.server (for example http://127.0.0.1:8080/). A server started in the app's process (start) sends
 * the chat notices of its commands through the chat stand-in of that process (ChatNotices); one run by
 * itself (main) reaches no app's chat and drops them.
 */
public class LoverServer {

    private final HttpServer http;
    private final ExecutorService pool;
    private final LoverState state;
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private int fileCount;
    boolean verbose;
    /** Whether the notices go to the app's chat, in this process. */
    private final boolean chat;

    private LoverServer(int port, boolean chat) throws IOException {
        this.chat = chat;
        state = new LoverState(loadData());
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "lover-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
    }

    /**
     * Starts a server on 127.0.0.1 in the app's process, whose notices go to the app's chat; port 0 takes a
     * free port (read it with getPort()).
     */
    public static LoverServer start(int port) throws IOException {
        return new LoverServer(port, true);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The base URL to give as the system property lover.server. */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Answers one command envelope ({"request":[...],"token":...}) as POST v5/service/ does. */
    public String handle(String body) throws JSONException {
        List<JSONObject> notices = new ArrayList<JSONObject>();
        String out = state.run(new JSONObject(body), getUrl(), notices).toString();
        sendNotices(notices);
        return out;
    }

    /**
     * Publishes the app's latest version (version_code, version_name, update_log, url), as the update check
     * finds it; answers the one it replaces.
     */
    public JSONObject publish(JSONObject version) {
        return state.publish(version);
    }

    private void sendNotices(List<JSONObject> notices) throws JSONException {
        if (chat && !notices.isEmpty()) {
            ChatNotices.send(notices);
        }
    }

    private static JSONObject loadData() throws IOException {
        InputStream in = LoverServer.class.getResourceAsStream("data.json");
        if (in == null) in = new FileInputStream("stubs/server/data.json");
        try {
            return new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        } finally {
            in.close();
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
            byte[] body = readAll(ex.getRequestBody());
            if ("POST".equals(ex.getRequestMethod()) && path.endsWith("/v5/service/")) {
                List<JSONObject> notices = new ArrayList<JSONObject>();
                JSONObject out = state.run(new JSONObject(new String(body, StandardCharsets.UTF_8)), base, notices);
                if (verbose) {
                    for (int i = 0; i < out.getJSONArray("response").length(); i++) {
                        JSONObject e = out.getJSONArray("response").getJSONObject(i);
                        System.out.println(e.optString("if") + " -> " + e.optInt("code"));
                    }
                }
                sendNotices(notices);
                send(ex, 200, "application/json; charset=UTF-8", out.toString().getBytes(StandardCharsets.UTF_8));
            } else if ("POST".equals(ex.getRequestMethod()) && path.endsWith("/v5/upload/")) {
                send(ex, 200, "application/json; charset=UTF-8", upload(ex, body, base).toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/files/")) {
                byte[] data;
                synchronized (files) {
                    data = files.get(path.substring(7));
                }
                send(ex, data == null ? 404 : 200, contentType(path), data == null ? new byte[0] : data);
            } else if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", image(path.substring(5)));
            } else if (path.equals("/appsharetext/")) {
                send(ex, 200, "application/json; charset=UTF-8", state.shareText(base).toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/appupdate/")) {
                JSONObject out = new JSONObject().put("code", 200).put("data", state.latestVersion());
                send(ex, 200, "application/json; charset=UTF-8", out.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (JSONException e) {
            send(ex, 400, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", new byte[0]);
        }
    }

    /** multipart/form-data with the fields token and type (0 icon, 1 image, 2 voice) and the file part "file". */
    private JSONObject upload(HttpExchange ex, byte[] body, String base) throws JSONException {
        JSONObject out = new JSONObject();
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")));
        Map<String, String> fields = new HashMap<String, String>();
        byte[] data = null;
        String fileName = null;
        if (m.find()) {
            byte[] delim = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(body, delim, 0);
            while (at >= 0) {
                int start = at + delim.length + 2;
                int next = indexOf(body, delim, start);
                int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (next < 0 || head < 0 || head > next) break;
                String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
                byte[] content = java.util.Arrays.copyOfRange(body, head + 4, next - 2);
                Matcher name = Pattern.compile("(?i)[; ]name=\"([^\"]*)\"").matcher(headers);
                Matcher file = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(headers);
                if (name.find()) {
                    if (file.find()) {
                        data = content;
                        fileName = file.group(1);
                    } else {
                        fields.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                    }
                }
                at = next;
            }
        }
        Integer uid = state.uidOf(fields.get("token"));
        String type = fields.get("type");
        if (uid == null) {
            out.put("code", 480);
        } else if (data == null || type == null || !type.matches("[012]")) {
            out.put("code", 400);
        } else {
            String ext = fileName.lastIndexOf('.') < 0 ? "" : fileName.substring(fileName.lastIndexOf('.')).replaceAll("[^.A-Za-z0-9]", "");
            String stored;
            synchronized (files) {
                stored = new String[] {"icon", "image", "voice"}[Integer.parseInt(type)] + "_" + uid + "_" + (++fileCount) + ext;
                files.put(stored, data);
            }
            out.put("code", 200);
            out.put("url", base + "files/" + stored);
        }
        return out;
    }

    /** A plain square in a colour taken from the name, for the catalogue pictures (icons, gifts, banners). */
    private static byte[] image(String name) throws IOException {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.95f);
        for (int y = 0; y < 96; y++) for (int x = 0; x < 96; x++) img.setRGB(x, y, c.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static String contentType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".amr")) return "audio/amr";
        return "application/octet-stream";
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }

    /** java server.LoverServer PORT: a server by itself, whose notices reach no app's chat. */
    public static void main(String[] args) throws IOException {
        LoverServer server = new LoverServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080, false);
        server.verbose = true;
        System.out.println("Lover stand-in server at " + server.getUrl());
    }
}
