// Stand-in for the app's HTTP backend (the real one cannot be had): a small working server on the JDK's
// HTTP server with Jackson, state in memory (Db), seeded from the data files in stubs/server/data/server/.
// Every path the app posts is a route registered by one of the *Api classes beside this file.
// Envelope: {"statusCode":"200","info":"成功","data":...}; an error: {"statusCode":"4xx","info":"..."}.
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public class Server {
    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    static final ObjectMapper M = new ObjectMapper();
    public final Db db;
    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();

    private Server(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        db = new Db(url());
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        register();
        http.start();
    }

    /** Starts on 127.0.0.1; port 0 takes a free port. */
    public static Server start(int port) throws IOException {
        return new Server(port);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    private void register() {
        BaseApi.register(this);
        UserApi.register(this);
        ShopApi.register(this);
        OrderApi.register(this);
        WishApi.register(this);
        FindApi.register(this);
        BlessApi.register(this);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        try {
            if (path.startsWith("files/") || path.startsWith("img/")) {
                byte[] file = path.startsWith("files/") ? db.files.get(path.substring(6)) : png(path);
                reply(ex, file == null ? 404 : 200, file == null ? new byte[0] : file,
                        path.endsWith(".png") ? "image/png" : "application/octet-stream");
                return;
            }
            Handler handler = routes.get(path);
            ObjectNode out = M.createObjectNode();
            if (handler == null) {
                out.put("statusCode", "404").put("info", "没有这个接口: " + path);
            } else {
                try {
                    Object data;
                    synchronized (db) {
                        data = handler.handle(new Call(this, ex));
                    }
                    out.put("statusCode", "200").put("info", "成功");
                    if (data != null) out.set("data", M.valueToTree(data));
                } catch (ApiError e) {
                    out.put("statusCode", e.code).put("info", e.getMessage());
                }
            }
            reply(ex, 200, M.writeValueAsBytes(out), "application/json; charset=utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    private static void reply(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** A small plain placeholder image, one solid colour per name. */
    static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.35f, 0.9f);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) image.setRGB(x, y, color.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** java -cp ... server.Server [port]: runs until killed. */
    public static void main(String[] args) throws Exception {
        Server server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("[server] listening on " + server.url());
    }

    static JsonNode json(String text) throws IOException {
        return M.readTree(text);
    }
}
