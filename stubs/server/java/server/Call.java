// Part of the backend stand-in (see Server): one request, its JSON body, its token and uploaded files.
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Call {
    public final Server server;
    public final Db db;
    public final ObjectNode body;
    public final String token;
    /** uploaded files: name and bytes */
    public final List<Object[]> files = new ArrayList<>();

    Call(Server server, HttpExchange ex) throws IOException {
        this.server = server;
        this.db = server.db;
        String t = ex.getRequestHeaders().getFirst("token");
        token = t == null ? "" : t;
        byte[] raw = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        JsonNode json = null;
        if (type.startsWith("multipart/")) {
            json = multipart(raw, type.substring(type.indexOf("boundary=") + 9));
        } else if (raw.length > 0) {
            json = Server.json(new String(raw, StandardCharsets.UTF_8));
        }
        body = json instanceof ObjectNode ? (ObjectNode) json : Server.M.createObjectNode();
    }

    private JsonNode multipart(byte[] raw, String boundary) throws IOException {
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        JsonNode request = null;
        for (String part : text.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            byte[] data = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            int fn = head.indexOf("filename=\"");
            if (fn >= 0) {
                files.add(new Object[]{head.substring(fn + 10, head.indexOf('"', fn + 10)), data});
            } else if (head.contains("name=\"request\"")) {
                request = Server.json(new String(data, StandardCharsets.UTF_8));
            }
        }
        return request;
    }

    public String str(String name) {
        JsonNode node = body.get(name);
        return node == null || node.isNull() ? null : node.asText();
    }

    /** a required text field; empty or missing is a 400 error with the given message */
    public String need(String name, String info) {
        String value = str(name);
        if (value == null || value.trim().isEmpty()) throw new ApiError("400", info);
        return value;
    }

    public long lng(String name) {
        return body.path(name).asLong();
    }

    public int integer(String name) {
        return body.path(name).asInt();
    }

    /** the signed-in user, or a 401 error */
    public ObjectNode user() {
        ObjectNode user = userOrNull();
        if (user == null) throw new ApiError("401", "请先登录");
        return user;
    }

    public ObjectNode userOrNull() {
        Long id = db.tokens.get(token);
        return id == null ? null : db.find("users", id);
    }
}
