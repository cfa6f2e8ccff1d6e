// Part of the backend stand-in (see Server): themes, catalogue, types, search and hot words, product detail, favourites, cart.
// Seed products are compact (specs, prices, dis, stock, params); register() expands them into ProductDetailResponse shape.
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.TreeSet;

class ShopApi {
    static final int PAGE = 10;
    static final Random RND = new Random();

    static void register(Server s) {
        for (ObjectNode p : s.db.where("products", p -> p.has("specs"))) expand(s.db, p);
        s.route("index/themeList", ShopApi::themeList);
        s.route("index/getByTheme", ShopApi::getByTheme);
        s.route("index/getByJson", ShopApi::getByJson);
        s.route("shop/index", ShopApi::index);
        s.route("shop/types", c -> c.db.table("types"));
        s.route("shop/getByType", c -> page(c, c.db.where("products", p -> p.path("typeId").asLong() == c.lng("typeId"))));
        s.route("shop/recommend", c -> page(c, c.db.where("products", p -> p.path("rec").asInt() == 1)));
        s.route("shop/query", ShopApi::query);
        s.route("shop/hotWords", ShopApi::hotWords);
        s.route("shop/good/detail", ShopApi::detail);
        s.route("shop/good/arrivalNotice", ShopApi::arrivalNotice);
        s.route("shop/favorite", ShopApi::favorite);
        s.route("cart/count", c -> Server.M.createObjectNode().put("count", count(c.db, c.user())));
        s.route("cart/add", ShopApi::cartAdd);
        s.route("cart/my", c -> cart(c.db, c.user()));
        s.route("cart/update", ShopApi::cartUpdate);
        s.route("cart/selectAll", ShopApi::selectAll);
        s.route("cart/remove", ShopApi::cartRemove);
        s.route("red/area", c -> c.db.table("redArea").get(0));
        s.route("red/send", ShopApi::redSend);
    }

    /** spec rows → sku (item id = product id*100 + row*10 + index); per first-row item: prices, images, stock, attributes */
    static void expand(Db db, ObjectNode p) {
        long id = p.path("id").asLong();
        JsonNode specs = p.remove("specs"), prices = p.remove("prices"), dis = p.remove("dis"), stock = p.remove("stock");
        JsonNode params = p.remove("params"), disDesc = p.remove("disDesc");
        ArrayNode sku = p.putArray("sku"), pr = p.putArray("prices"), im = p.putArray("images"), st = p.putArray("stock"), at = p.putArray("attributes");
        for (int r = 0; r < specs.size(); r++) {
            ObjectNode row = sku.addObject().put("name", specs.get(r).get(0).asText());
            ArrayNode items = row.putArray("items");
            for (int j = 1; j < specs.get(r).size(); j++)
                items.addObject().put("id", id * 100 + r * 10 + j - 1).put("name", specs.get(r).get(j).asText()).put("extendUrl", "").put("selected", j == 1 ? 1 : 0);
        }
        JsonNode first = sku.get(0).get("items");
        for (int j = 0; j < first.size(); j++) {
            String key = first.get(j).get("id").asText();
            ObjectNode price = pr.addObject().put("key", key).put("price", prices.get(j).asLong());
            if (dis != null && dis.get(j).asDouble() > 0) price.put("disPrice", dis.get(j).asDouble()).set("disDesc", disDesc);
            im.addObject().put("key", key).putArray("images").add(db.image("p" + id + "_" + j)).add(db.image("p" + id + "_" + j + "b"));
            st.addObject().put("num", stock.get(j).asInt());
            ArrayNode attrs = at.addObject().put("key", key).putArray("items");
            attrs.addObject().put("name", sku.get(0).get("name").asText()).put("value", first.get(j).get("name").asText());
            for (JsonNode a : params) attrs.addObject().put("name", a.get(0).asText()).put("value", a.get(1).asText());
        }
        p.put("imageUrl", db.image("p" + id)).put("price", prices.get(0).asLong());
        if (pr.get(0).has("disPrice")) p.put("disPrice", pr.get(0).get("disPrice").asDouble());
    }

    static long uid(Call c) {
        ObjectNode u = c.userOrNull();
        return u == null ? -1 : u.path("id").asLong();
    }

    static long need(Call c, String name) {
        try {
            return Long.parseLong(c.need(name, "缺少 " + name).trim());
        } catch (NumberFormatException e) {
            throw new ApiError("400", "无效的 " + name);
        }
    }

    static boolean fav(Db db, long userId, long goodId) {
        return !db.where("favorites", f -> f.path("userId").asLong() == userId && f.path("goodId").asLong() == goodId).isEmpty();
    }

    /** ProductOfFav for the given viewer */
    static ObjectNode item(Db db, JsonNode p, long userId) {
        ObjectNode o = Server.M.createObjectNode();
        for (String f : new String[]{"id", "name", "imageUrl", "price", "disPrice", "typeTipImageUrl"}) if (p.has(f)) o.set(f, p.get(f));
        return o.put("isFavorite", fav(db, userId, p.path("id").asLong()) ? 1 : 0);
    }

    static ObjectNode page(Call c, List<ObjectNode> products) {
        long uid = uid(c);
        List<ObjectNode> items = new ArrayList<>();
        for (ObjectNode p : products) items.add(item(c.db, p, uid));
        return Db.page(items, c.str("pagable"), PAGE, "items");
    }

    static Object themeList(Call c) {
        ArrayNode out = Server.M.createArrayNode();
        for (JsonNode t : c.db.table("themes")) out.add(info(t));
        return out;
    }

    static ObjectNode info(JsonNode t) {
        return ((ObjectNode) t.deepCopy()).without("page");
    }

    static Object getByTheme(Call c) {
        ObjectNode t = c.db.get("themes", need(c, "theme"));
        String theme = t.path("theme").asText();
        ObjectNode out = Server.M.createObjectNode();
        out.set("theme", info(t));
        List<ObjectNode> products = c.db.where("products", p -> theme.equals(p.path("theme").asText()));
        ArrayNode goods = out.putArray("goods");
        if (!products.isEmpty()) goods.add(page(c, products));
        return out;
    }

    static Object getByJson(Call c) {
        JsonNode page = c.db.get("themes", need(c, "themeId")).path("page");
        if (page.isMissingNode()) throw new ApiError("404", "该主题没有专题页");
        ObjectNode out = ((ObjectNode) page.deepCopy()).without("otherProducts");
        ArrayNode other = out.putArray("otherProductList");
        long uid = uid(c);
        for (JsonNode id : page.path("otherProducts")) {
            ObjectNode p = c.db.find("products", id.asLong());
            if (p != null) other.add(item(c.db, p, uid).without("name"));
        }
        return out;
    }

    static Object index(Call c) {
        ObjectNode out = Server.M.createObjectNode();
        out.set("banner", c.db.table("banners"));
        out.putArray("goods").add(page(c, c.db.where("products", p -> true)));
        return out;
    }

    static Object query(Call c) {
        String word = c.need("qWord", "请输入搜索内容").trim().toLowerCase();
        return page(c, c.db.where("products", p -> p.path("name").asText().toLowerCase().contains(word)));
    }

    static Object hotWords(Call c) {
        ObjectNode out = Server.M.createObjectNode();
        ArrayNode hot = out.putArray("hotWords"), names = out.putArray("goodsNames");
        for (JsonNode w : c.db.table("hotWords")) hot.add(w.path("word"));
        for (JsonNode p : c.db.table("products")) names.add(p.path("name"));
        return out;
    }

    static Object detail(Call c) {
        ObjectNode p = c.db.get("products", need(c, "goodId"));
        return p.deepCopy().put("isFavorite", fav(c.db, uid(c), p.path("id").asLong()) ? 1 : 0);
    }

    static Object arrivalNotice(Call c) {
        ObjectNode u = c.user();
        ObjectNode p = c.db.get("products", need(c, "goodId"));
        ObjectNode n = Server.M.createObjectNode().put("userId", u.path("id").asLong()).put("goodId", p.path("id").asLong());
        n.set("skuItemIds", c.body.get("skuItemIds"));
        c.db.insert("arrivalNotices", n);
        return null;
    }

    static Object favorite(Call c) {
        long uid = c.user().path("id").asLong();
        long goodId = c.db.get("products", c.lng("goodId")).path("id").asLong();
        for (ObjectNode f : c.db.where("favorites", f -> f.path("userId").asLong() == uid && f.path("goodId").asLong() == goodId))
            c.db.remove("favorites", f.path("id").asLong());
        if ("add".equals(c.str("op"))) c.db.insert("favorites", Server.M.createObjectNode().put("userId", uid).put("goodId", goodId));
        return null;
    }

    static boolean has(JsonNode sku, String id) {
        for (JsonNode s : sku) if (s.asText().equals(id)) return true;
        return false;
    }

    /** the ids of the items at index j of every spec row of product p */
    static ArrayNode skuAt(JsonNode p, int j) {
        ArrayNode sku = Server.M.createArrayNode();
        for (JsonNode row : p.path("sku")) sku.add(row.path("items").path(j).path("id"));
        return sku;
    }

    /** ProductSkuTip list of the chosen spec items */
    static ArrayNode skuTip(JsonNode p, JsonNode sku) {
        ArrayNode tips = Server.M.createArrayNode();
        for (JsonNode row : p.path("sku"))
            for (JsonNode it : row.path("items"))
                if (has(sku, it.path("id").asText())) tips.addObject().put("name", row.path("name").asText()).put("item", it.path("name").asText());
        return tips;
    }

    /** index of the chosen first-row item (prices, images and stock follow it), 0 when none is chosen */
    static int idx(JsonNode p, JsonNode sku) {
        JsonNode first = p.path("sku").path(0).path("items");
        for (int j = 0; j < first.size(); j++) if (has(sku, first.get(j).path("id").asText())) return j;
        return 0;
    }

    /** one ordered or carted product (ProductOfOrder shape plus sku) at the chosen item's price */
    static ObjectNode line(JsonNode p, JsonNode sku, int num) {
        ObjectNode l = Server.M.createObjectNode().put("id", p.path("id").asLong()).put("name", p.path("name").asText())
                .put("imageUrl", p.path("imageUrl").asText()).put("num", num);
        l.set("skuTip", skuTip(p, sku));
        JsonNode src = p.path("prices").path(idx(p, sku));
        if (src.isMissingNode()) src = p;
        l.put("price", src.path("price").asLong());
        if (src.has("disPrice")) l.set("disPrice", src.get("disPrice"));
        l.set("sku", sku.deepCopy());
        return l;
    }

    static TreeSet<Long> key(JsonNode sku) {
        TreeSet<Long> ids = new TreeSet<>();
        for (JsonNode s : sku) ids.add(s.asLong());
        return ids;
    }

    static int stock(JsonNode p, JsonNode sku) {
        return p.path("stock").path(idx(p, sku)).path("num").asInt();
    }

    /** price, disPrice, images and stock of the chosen spec (WishGoodDetailResponse fields) */
    static void skuInfo(JsonNode p, JsonNode sku, ObjectNode r) {
        ObjectNode l = line(p, sku, 1);
        r.set("price", l.get("price"));
        r.set("disPrice", l.get("disPrice"));
        r.set("images", p.path("images").path(idx(p, sku)).path("images"));
        r.put("stock", stock(p, sku));
    }

    /** cents of a line as paid: disPrice (yuan) when set, else price */
    static long paid(JsonNode l) {
        double dis = l.path("disPrice").asDouble();
        return l.path("num").asInt() * (dis > 0 ? Math.round(dis * 100) : l.path("price").asLong());
    }

    static List<ObjectNode> carts(Db db, ObjectNode u) {
        return db.where("carts", r -> r.path("userId").asLong() == u.path("id").asLong());
    }

    static int count(Db db, ObjectNode u) {
        int n = 0;
        for (ObjectNode r : carts(db, u)) n += r.path("num").asInt();
        return n;
    }

    static ObjectNode ownCart(Call c, ObjectNode u) {
        ObjectNode r = c.db.get("carts", c.lng("cartId"));
        if (r.path("userId").asLong() != u.path("id").asLong()) throw new ApiError("404", "购物车中没有该商品");
        return r;
    }

    static Object cartAdd(Call c) {
        ObjectNode u = c.user();
        ObjectNode p = c.db.get("products", c.lng("goodId"));
        JsonNode sku = c.body.path("sku").isArray() ? c.body.get("sku") : Server.M.createArrayNode();
        ObjectNode row = null;
        for (ObjectNode r : carts(c.db, u))
            if (r.path("goodId").asLong() == p.path("id").asLong() && key(r.path("sku")).equals(key(sku))) row = r;
        int num = row == null ? 1 : row.path("num").asInt() + 1;
        if (stock(p, sku) < num) throw new ApiError("400", "库存不足");
        if (row == null) {
            row = Server.M.createObjectNode().put("userId", u.path("id").asLong()).put("goodId", p.path("id").asLong()).put("selected", 1);
            row.set("sku", sku);
            c.db.insert("carts", row);
        }
        row.put("num", num);
        return Server.M.createObjectNode().put("count", count(c.db, u));
    }

    static Object cartUpdate(Call c) {
        ObjectNode u = c.user();
        ObjectNode r = ownCart(c, u);
        int num = c.integer("num");
        if (num < 1) throw new ApiError("400", "数量至少为1");
        if (stock(c.db.get("products", r.path("goodId").asLong()), r.path("sku")) < num) throw new ApiError("400", "库存不足");
        r.put("num", num).put("selected", c.integer("selected"));
        return cart(c.db, u);
    }

    static Object selectAll(Call c) {
        ObjectNode u = c.user();
        for (ObjectNode r : carts(c.db, u)) r.put("selected", "1".equals(c.str("flag")) ? 1 : 0);
        return cart(c.db, u);
    }

    static Object cartRemove(Call c) {
        ObjectNode u = c.user();
        c.db.remove("carts", ownCart(c, u).path("id").asLong());
        return cart(c.db, u);
    }

    /** CartResponse: the lines, the summary of the selected ones, the default address */
    static ObjectNode cart(Db db, ObjectNode u) {
        ObjectNode out = Server.M.createObjectNode();
        ArrayNode items = out.putArray("items");
        long total = 0, paid = 0;
        int qty = 0, lines = 0;
        boolean dis = false;
        for (ObjectNode r : carts(db, u)) {
            ObjectNode p = db.find("products", r.path("goodId").asLong());
            if (p == null) continue;
            ObjectNode l = line(p, r.path("sku"), r.path("num").asInt());
            int stock = stock(p, r.path("sku"));
            l.put("goodId", l.path("id").asLong()).put("id", r.path("id").asLong()).put("selected", r.path("selected").asInt())
                    .put("message", stock < l.path("num").asInt() ? "库存仅剩" + stock + "件" : "");
            items.add(l);
            if (l.path("selected").asInt() != 1) continue;
            total += l.path("num").asInt() * l.path("price").asLong();
            paid += paid(l);
            dis |= l.path("disPrice").asDouble() > 0;
            qty += l.path("num").asInt();
            lines++;
        }
        ObjectNode sum = out.putObject("summary").put("totalAmounts", total).put("totalQty", qty).put("goodQty", lines);
        if (dis) sum.put("disAmounts", paid / 100.0);
        for (ObjectNode a : db.where("addresses", a -> a.path("userId").asLong() == u.path("id").asLong() && a.path("isDefault").asInt() == 1))
            out.set("address", a);
        return out.put("count", count(db, u));
    }

    /** one red packet per user: a random amount of 1..10 yuan, kept in redPackets */
    static Object redSend(Call c) {
        long uid = c.user().path("id").asLong();
        ObjectNode r = Server.M.createObjectNode();
        if (!c.db.where("redPackets", p -> p.path("userId").asLong() == uid).isEmpty())
            return r.put("status", 0).put("redBagPrice", 0).put("desc", "您已领取过红包，每人限领一次").put("returnImage", c.db.image("red_empty"));
        long amount = 100 + RND.nextInt(901);
        c.db.insert("redPackets", Server.M.createObjectNode().put("userId", uid).put("amount", amount));
        return r.put("status", 1).put("redBagPrice", amount).put("desc", "恭喜您抢到现金红包").put("returnImage", c.db.image("red_open"));
    }
}
