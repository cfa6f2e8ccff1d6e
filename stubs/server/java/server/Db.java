// Part of the backend stand-in (see Server): the in-memory state, seeded from data/server/seed-*.json.
// Each seed file is an object of tables (arrays of rows with a numeric "id"); "{base}" in a text becomes the server's URL.
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Db {
    static final String[] SEEDS = {"base", "user", "shop", "order", "wish", "find", "bless"};
    final Map<String, ArrayNode> tables = new HashMap<>();
    final Map<String, Long> tokens = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final String base;
    private long nextId = 100000;

    Db(String base) throws IOException {
        this.base = base;
        for (String seed : SEEDS) {
            try (InputStream in = Db.class.getResourceAsStream("/server/seed-" + seed + ".json")) {
                if (in == null) continue;
                String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{base}", base);
                Iterator<Map.Entry<String, JsonNode>> it = Server.json(text).fields();
                while (it.hasNext()) {
                    Map.Entry<String, JsonNode> table = it.next();
                    table(table.getKey()).addAll((ArrayNode) table.getValue());
                }
            }
        }
    }

    public ArrayNode table(String name) {
        return tables.computeIfAbsent(name, n -> Server.M.createArrayNode());
    }

    public long nextId() {
        return ++nextId;
    }

    public ObjectNode find(String table, long id) {
        for (JsonNode row : table(table)) if (row.path("id").asLong() == id) return (ObjectNode) row;
        return null;
    }

    /** the row, or a 404 error saying what is missing */
    public ObjectNode get(String table, long id) {
        ObjectNode row = find(table, id);
        if (row == null) throw new ApiError("404", "不存在: " + table + " " + id);
        return row;
    }

    public List<ObjectNode> where(String table, Predicate<ObjectNode> test) {
        List<ObjectNode> rows = new ArrayList<>();
        for (JsonNode row : table(table)) if (test.test((ObjectNode) row)) rows.add((ObjectNode) row);
        return rows;
    }

    /** adds the row with a new id and a creation time */
    public ObjectNode insert(String table, ObjectNode row) {
        row.put("id", nextId());
        if (!row.has("crtTime")) row.put("crtTime", System.currentTimeMillis());
        table(table).add(row);
        return row;
    }

    public void remove(String table, long id) {
        ArrayNode rows = table(table);
        for (int i = 0; i < rows.size(); i++) if (rows.get(i).path("id").asLong() == id) rows.remove(i--);
    }

    /** keeps an uploaded file and returns its URL */
    public String store(String name, byte[] data) {
        String key = nextId() + "-" + name;
        files.put(key, data);
        return base + "files/" + key;
    }

    /** URL of a placeholder image */
    public String image(String name) {
        return base + "img/" + name + ".png";
    }

    /**
     * One page of rows under the given list name: "pagable" is the cursor ("" for the first page, then the offset
     * the previous page gave), "hasMore" is 1 while more rows follow.
     */
    public static ObjectNode page(List<? extends JsonNode> rows, String pagable, int size, String listName) {
        int from = pagable == null || pagable.isEmpty() ? 0 : Integer.parseInt(pagable);
        int to = Math.min(rows.size(), from + size);
        ObjectNode page = Server.M.createObjectNode();
        ArrayNode list = page.putArray(listName);
        for (int i = from; i < to; i++) list.add(rows.get(i));
        page.put("hasMore", to < rows.size() ? 1 : 0);
        page.put("pagable", to < rows.size() ? String.valueOf(to) : "");
        return page;
    }
}
