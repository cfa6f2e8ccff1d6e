// Part of the backend stand-in (see Server): wish templates, wishes, gifts, praise, user home pages.
// wishes: {id, userId, title, template, memo, videoUrl, videoImageUrl, publishTime, status, address, goods:[{good:
// ProductOfWish, sku, skuTip, userId (giver, once given)}]}; status 1 draft, 2 published, 3 address confirmed,
// 4 shipped, 5 fulfilled (address to confirm), 6 closed, 9 received. praises: {userId, itemType, itemId}.
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

class WishApi {
    static final String[] TABLES = {"", "wishes", "gifts", "posts", "blessings", "articles"};
    static final String[] TIPS = {"", "心愿单未发布|填写收货信息后即可发布", "心愿单已发布|分享给好友，等待好友帮你实现心愿",
            "等待发货|收货地址已确认，礼物正在准备中", "礼物已发货|收到礼物后请确认收货", "心愿已满足|请确认收货地址",
            "心愿单已关闭|", "", "退货中|退货申请处理中", "已收货|心愿已实现"};

    static void register(Server s) {
        for (ObjectNode w : s.db.where("wishes", w -> w.has("lines"))) {
            ArrayNode goods = w.putArray("goods");
            for (JsonNode l : w.remove("lines")) {
                ObjectNode p = s.db.get("products", l.get(0).asLong());
                ObjectNode e = good(p, ShopApi.skuAt(p, l.get(1).asInt()), l.get(2).asLong());
                if (l.size() > 3) ((ObjectNode) e.put("userId", l.get(3).asLong()).get("good")).put("status", 1).put("finishTime", l.get(4).asLong());
                goods.add(e);
            }
        }
        for (ObjectNode g : s.db.where("gifts", g -> !g.has("goods"))) {
            ArrayNode goods = g.putArray("goods");
            for (JsonNode l : s.db.get("orders", g.path("orderId").asLong()).path("goods")) goods.add(((ObjectNode) l.deepCopy()).without("sku"));
            ObjectNode share = share(s.db.base + "share/gift?id=" + g.path("id").asLong(), "送你一份礼物：" + g.path("title").asText(),
                    s.db.get("users", g.path("userId").asLong()).path("nickName").asText() + " 给你送来了一份心意", goods.path(0).path("imageUrl").asText());
            g.set("share", share);
            s.db.get("orders", g.path("orderId").asLong()).set("share", share);
        }
        s.route("wish/template", c -> c.db.table("wishTemplates"));
        s.route("wish/create", WishApi::create);
        s.route("wish/publish", WishApi::publish);
        s.route("wish/detail", c -> wish(c.db, c.db.get("wishes", c.lng("wishId")), viewer(c)));
        s.route("wish/good/detail", WishApi::goodDetail);
        s.route("wish/remove", WishApi::remove);
        s.route("wish/confirmAddr", WishApi::confirmAddr);
        s.route("wish/receipt", WishApi::receipt);
        s.route("user/wish", c -> wishes(c, userId(c)));
        s.route("user/wish/partake", WishApi::partake);
        s.route("user/detail", WishApi::userDetail);
        s.route("user/gift", WishApi::gifts);
        s.route("user/gift/receive", WishApi::received);
        s.route("gift/detail", c -> gift(c.db, c.db.get("gifts", c.lng("giftId")), viewer(c)));
        s.route("social/praise", WishApi::praise);
    }

    static long viewer(Call c) {
        ObjectNode u = c.userOrNull();
        return u == null ? 0 : u.path("id").asLong();
    }

    /** the request's userId, or the signed-in user when it is empty */
    static long userId(Call c) {
        String id = c.str("userId");
        return id == null || id.isEmpty() ? c.user().path("id").asLong() : Long.parseLong(id);
    }

    static ObjectNode userBase(Db db, long id) {
        ObjectNode u = db.find("users", id);
        if (u == null) return null;
        return Server.M.createObjectNode().put("id", id).put("nickName", u.path("nickName").asText())
                .put("headImgUrl", u.path("headImgUrl").asText());
    }

    static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ms));
    }

    /** rows of a table, newest first */
    static List<ObjectNode> newest(Db db, String table, Predicate<ObjectNode> test) {
        List<ObjectNode> rows = db.where(table, test);
        rows.sort(Comparator.comparingLong((ObjectNode r) -> -r.path("id").asLong()));
        return rows;
    }

    /** one page of rows, each turned into its reply shape */
    static ObjectNode page(Call c, List<ObjectNode> rows, String name, Function<ObjectNode, ObjectNode> shape) {
        ObjectNode page = Db.page(rows, c.str("pagable"), 10, name);
        ArrayNode list = (ArrayNode) page.get(name);
        for (int i = 0; i < list.size(); i++) list.set(i, shape.apply((ObjectNode) list.get(i)));
        return page;
    }

    static List<ObjectNode> praisers(Db db, int type, long id) {
        return newest(db, "praises", p -> p.path("itemType").asInt() == type && p.path("itemId").asLong() == id);
    }

    /** puts the praise count and the viewer's praise flag under the given names */
    static void praised(Db db, ObjectNode out, int type, long viewer, String count, String flag) {
        List<ObjectNode> ps = praisers(db, type, out.path("id").asLong());
        out.put(count, ps.size()).put(flag, ps.stream().anyMatch(p -> p.path("userId").asLong() == viewer) ? 1 : 0);
    }

    static Object praise(Call c) {
        long uid = c.user().path("id").asLong();
        int type = c.integer("itemType");
        long id = c.lng("itemId");
        if (type < 1 || type >= TABLES.length) throw new ApiError("400", "未知的点赞类型");
        c.db.get(TABLES[type], id);
        List<ObjectNode> ps = praisers(c.db, type, id);
        ObjectNode mine = ps.stream().filter(p -> p.path("userId").asLong() == uid).findFirst().orElse(null);
        if ("remove".equals(c.str("op"))) {
            if (mine != null) c.db.remove("praises", mine.path("id").asLong());
        } else if (mine == null) {
            c.db.insert("praises", Server.M.createObjectNode().put("userId", uid).put("itemType", type).put("itemId", id));
        }
        return Server.M.createObjectNode().put("count", praisers(c.db, type, id).size());
    }

    static ObjectNode share(String url, String title, String description, String image) {
        return Server.M.createObjectNode().put("url", url).put("title", title).put("description", description)
                .put("imageUrl", image);
    }

    /** the wish as WishDetailResponse for the viewer */
    static ObjectNode wish(Db db, ObjectNode w, long viewer) {
        ObjectNode o = w.deepCopy();
        long owner = w.path("userId").asLong();
        o.set("user", userBase(db, owner));
        o.put("isMe", owner == viewer ? 1 : 0);
        praised(db, o, 1, viewer, "praises", "hasPraised");
        ArrayNode goods = o.withArray("goods");
        for (JsonNode g : goods) ((ObjectNode) g).set("user", userBase(db, g.path("userId").asLong()));
        o.set("share", w.path("publishTime").isNumber() ? share(db.base + "share/wish?id=" + w.path("id").asLong(),
                "帮我实现心愿：" + w.path("title").asText(), "我在许愿，快来帮我实现吧",
                goods.path(0).path("good").path("imageUrl").asText()) : null);
        int st = w.path("status").asInt();
        String[] tip = TIPS[st < TIPS.length ? st : 8].split("\\|", -1);
        o.putObject("tip").put("title", tip[0]).put("description", tip.length > 1 ? tip[1] : "").put("imageUrl", db.image("tip"));
        if (!o.path("address").isObject()) o.putObject("address");
        return o;
    }

    static ObjectNode ownWish(Call c) {
        ObjectNode w = c.db.get("wishes", c.lng("wishId"));
        if (w.path("userId").asLong() != c.user().path("id").asLong()) throw new ApiError("403", "不是你的心愿单");
        return w;
    }

    static boolean given(JsonNode w) {
        for (JsonNode g : w.path("goods")) if (g.path("userId").asLong() != 0) return true;
        return false;
    }

    /** the ship-to address from addrId (one of the user's addresses) or from userName, phone, area (id), detail */
    static ObjectNode address(Call c) {
        String addrId = c.str("addrId");
        if (addrId != null && !addrId.isEmpty()) {
            ObjectNode a = UserApi.address(c);
            return UserApi.copy(a, "userName", "phone", "areaId", "area", "detail");
        }
        long area = c.lng("area");
        if (area == 0) throw new ApiError("400", "收件人地区不能为空");
        return Server.M.createObjectNode().put("userName", c.need("userName", "收件人姓名不能为空"))
                .put("phone", c.need("phone", "收件人联系电话不能为空")).put("areaId", area)
                .put("area", UserApi.area(c.db, area)).put("detail", c.need("detail", "收件人详细地址不能为空"));
    }

    /** a wish entry: the product at the chosen spec's price (ProductOfWish), the spec and its tips */
    static ObjectNode good(ObjectNode p, JsonNode sku, long wishGoodId) {
        ObjectNode good = ShopApi.line(p, sku, 1), e = Server.M.createObjectNode();
        e.set("skuTip", good.remove("skuTip"));
        e.set("sku", good.remove("sku"));
        good.remove("num");
        e.set("good", good.put("wishGoodId", wishGoodId).put("status", 0).putNull("finishTime"));
        return e;
    }

    static Object create(Call c) {
        ObjectNode u = c.user();
        String title = c.need("title", "标题不能为空");
        ObjectNode t = c.db.find("wishTemplates", c.integer("template"));
        if (t == null) throw new ApiError("400", "模板不存在");
        JsonNode goods = c.body.path("goods");
        if (goods.size() != t.path("goods").asInt()) throw new ApiError("400", "商品数量与模板不符");
        ObjectNode w = Server.M.createObjectNode().put("userId", u.path("id").asLong()).put("title", title)
                .put("template", t.path("id").asText()).putNull("memo");
        String video = c.str("video");
        w.put("videoUrl", video == null ? "" : video).put("videoImageUrl", video == null ? "" : c.db.image("video"))
                .putNull("publishTime").put("status", 1);
        ArrayNode list = w.putArray("goods");
        for (JsonNode g : goods) list.add(good(c.db.get("products", g.path("id").asLong()), g.path("sku"), c.db.nextId()));
        c.db.insert("wishes", w);
        ObjectNode r = Server.M.createObjectNode().put("wishId", w.path("id").asLong());
        r.putArray("addresses").addAll(UserApi.addresses(c));
        return r;
    }

    static Object publish(Call c) {
        ObjectNode w = ownWish(c);
        if (w.path("status").asInt() != 1) throw new ApiError("400", "心愿单已发布");
        w.set("address", address(c));
        w.put("memo", c.str("memo")).put("publishTime", System.currentTimeMillis()).put("status", 2);
        String addrId = c.str("addrId");
        if ("1".equals(c.str("isDefault"))) UserApi.makeDefault(c, addrId != null && !addrId.isEmpty() ? UserApi.address(c)
                : c.db.insert("addresses", ((ObjectNode) w.get("address")).deepCopy().put("userId", w.path("userId").asLong())));
        return wish(c.db, w, w.path("userId").asLong());
    }

    /** ends collecting: gifts ship to the confirmed address (3); a wish nobody gave to closes (6) */
    static Object confirmAddr(Call c) {
        ObjectNode w = ownWish(c);
        int status = w.path("status").asInt();
        if (status != 2 && status != 5) throw new ApiError("400", "当前状态不能确认地址");
        w.set("address", address(c));
        w.put("memo", c.str("memo")).put("status", given(w) ? 3 : 6);
        return wish(c.db, w, w.path("userId").asLong());
    }

    static Object receipt(Call c) {
        ObjectNode w = ownWish(c);
        if (w.path("status").asInt() != 4) throw new ApiError("400", "礼物还未发货");
        w.put("status", 9);
        for (ObjectNode o : c.db.where("orders", o -> o.path("wishId").asLong() == w.path("id").asLong() && o.path("status").asInt() == 4))
            OrderApi.status(c.db, o, 5, "已确认收货");
        return null;
    }

    static Object remove(Call c) {
        ObjectNode w = ownWish(c);
        if (given(w)) throw new ApiError("400", "已有好友赠送，不能删除");
        w.put("status", 6);
        return null;
    }

    static Object goodDetail(Call c) {
        long id = c.lng("wishGoodId");
        for (ObjectNode w : c.db.where("wishes", r -> true))
            for (JsonNode g : w.path("goods"))
                if (g.path("good").path("wishGoodId").asLong() == id) {
                    ObjectNode p = c.db.get("products", g.path("good").path("id").asLong());
                    ObjectNode r = UserApi.copy(p, "id", "name", "imageUrl", "price", "disPrice", "description");
                    ShopApi.skuInfo(p, g.path("sku"), r);
                    r.set("remarker", p.path("prices").path(ShopApi.idx(p, g.path("sku"))).get("disDesc"));
                    return r.set("skuTip", g.path("skuTip"));
                }
        throw new ApiError("404", "心愿商品不存在");
    }

    /** a user's wishes: all but closed ones for the owner, published ones for others */
    static Object wishes(Call c, long uid) {
        long me = viewer(c);
        return page(c, newest(c.db, "wishes", w -> w.path("userId").asLong() == uid && w.path("status").asInt() != 6
                && (uid == me || w.path("publishTime").isNumber())), "items", w -> wish(c.db, w, me));
    }

    static Object partake(Call c) {
        long me = c.user().path("id").asLong();
        return page(c, newest(c.db, "wishes", w -> {
            for (JsonNode g : w.path("goods")) if (g.path("userId").asLong() == me) return true;
            return false;
        }), "items", w -> wish(c.db, w, me));
    }

    static Object userDetail(Call c) {
        long uid = userId(c), me = viewer(c);
        ObjectNode u = userBase(c.db, uid);
        if (u == null) throw new ApiError("404", "用户不存在");
        u.put("sex", c.db.get("users", uid).path("sex").asInt())
                .put("attentionNum", c.db.where("follows", f -> f.path("userId").asLong() == uid).size())
                .put("fanNum", c.db.where("follows", f -> f.path("followId").asLong() == uid).size())
                .put("isAttention", c.db.where("follows", f -> f.path("userId").asLong() == me
                        && f.path("followId").asLong() == uid).isEmpty() ? 0 : 1)
                .put("isMe", uid == me ? 1 : 0);
        ObjectNode r = Server.M.createObjectNode();
        r.set("user", u);
        r.set("wishes", (ObjectNode) wishes(c, uid));
        return r;
    }

    /** the gift as PresentDetailReponse for the viewer */
    static ObjectNode gift(Db db, ObjectNode g, long viewer) {
        ObjectNode o = g.deepCopy();
        long owner = g.path("userId").asLong();
        o.set("user", userBase(db, owner));
        o.set("receiptUser", userBase(db, g.path("receiptUserId").asLong()));
        o.put("isMe", owner == viewer ? 1 : 0);
        if (o.path("videoUrl").asText().isEmpty()) o.putNull("videoUrl").putNull("videoImageUrl");
        praised(db, o, 2, viewer, "praises", "hasPraised");
        return o;
    }

    /** gifts a user sent: all for the sender, presented ones for others */
    static Object gifts(Call c) {
        long uid = userId(c), me = viewer(c);
        return page(c, newest(c.db, "gifts", g -> g.path("userId").asLong() == uid
                && (uid == me || g.path("presentTime").isNumber())), "items", g -> gift(c.db, g, me));
    }

    static Object received(Call c) {
        long me = c.user().path("id").asLong();
        return page(c, newest(c.db, "gifts", g -> g.path("receiptUserId").asLong() == me), "items", g -> gift(c.db, g, me));
    }
}
