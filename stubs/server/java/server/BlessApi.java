// Part of the backend stand-in (see Server): the Father's Day blessings, their gifts, orders and red packets.
// blessings: {id, userId, blessDesc, open (1 public), videoUrl, coverUrl, crtTime, watchNum, cardId (coupon granted)};
// blessGifts: {id, spuId, skuId} (a product and one spec item); orders made here carry blessId. Praise type 4, comment type 1.
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;

class BlessApi {
    static void register(Server s) {
        s.route("bless/blessList", c -> WishApi.page(c, WishApi.newest(c.db, "blessings", b -> b.path("open").asInt() == 1),
                "blessList", b -> info(c.db, b)).put("theme", c.db.image("father_theme")));
        s.route("bless/myBlessList", c -> {
            long uid = c.user().path("id").asLong();
            return WishApi.page(c, WishApi.newest(c.db, "blessings", b -> b.path("userId").asLong() == uid), "blessList", b -> info(c.db, b));
        });
        s.route("bless/detail", BlessApi::detail);
        s.route("bless/addWatch", c -> {
            ObjectNode b = c.db.get("blessings", c.lng("id"));
            b.put("watchNum", b.path("watchNum").asInt() + 1);
            return null;
        });
        s.route("bless/addBless", BlessApi::add);
        s.route("bless/delete", BlessApi::delete);
        s.route("bless/giftList", BlessApi::giftList);
        s.route("bless/skuDetail", BlessApi::skuDetail);
        s.route("bless/createOrder", BlessApi::createOrder);
        s.route("bless/shareDetail", BlessApi::shareDetail);
        s.route("bless/sendCoupon", BlessApi::sendCoupon);
    }

    /** BlessingInfoResponse */
    static ObjectNode info(Db db, ObjectNode b) {
        ObjectNode u = WishApi.userBase(db, b.path("userId").asLong());
        return Server.M.createObjectNode().put("id", b.path("id").asLong()).put("headImg", u.path("headImgUrl").asText())
                .put("userName", u.path("nickName").asText()).put("cover", b.path("coverUrl").asText())
                .put("praiseNum", WishApi.praisers(db, 4, b.path("id").asLong()).size());
    }

    static ObjectNode own(Call c, long id) {
        ObjectNode b = c.db.get("blessings", id);
        if (b.path("userId").asLong() != c.user().path("id").asLong()) throw new ApiError("403", "不是你的祝福");
        return b;
    }

    static ObjectNode share(Db db, ObjectNode b) {
        return WishApi.share(db.base + "share/bless?id=" + b.path("id").asLong(), "父亲节，把祝福送给爸爸",
                b.path("blessDesc").asText(), b.path("coverUrl").asText());
    }

    static Object detail(Call c) {
        ObjectNode b = c.db.get("blessings", c.lng("id"));
        long me = WishApi.viewer(c), id = b.path("id").asLong();
        ObjectNode r = UserApi.copy(b, "id", "blessDesc", "coverUrl", "videoUrl").put("crtTime", WishApi.time(b.path("crtTime").asLong()));
        List<ObjectNode> ps = WishApi.praisers(c.db, 4, id);
        ArrayNode heads = r.put("admireAmount", ps.size()).put("selfIsAdmire", 0).putArray("admireHeadList");
        for (ObjectNode p : ps) {
            heads.add(WishApi.userBase(c.db, p.path("userId").asLong()).path("headImgUrl").asText());
            if (p.path("userId").asLong() == me) r.put("selfIsAdmire", 1);
        }
        ArrayNode comments = r.putArray("commentList");
        for (ObjectNode m : FindApi.comments(c.db, 1, id)) comments.add(FindApi.comment(c.db, m, me));
        return r;
    }

    static Object add(Call c) {
        ObjectNode u = c.user();
        ObjectNode b = Server.M.createObjectNode().put("userId", u.path("id").asLong())
                .put("blessDesc", c.need("content", "标题不能为空")).put("open", c.integer("open"))
                .put("videoUrl", c.need("videoUrl", "视频不能为空")).put("coverUrl", c.str("coverUrl")).put("watchNum", 0);
        c.db.insert("blessings", b);
        ObjectNode r = Server.M.createObjectNode().put("id", b.path("id").asLong());
        return r.set("share", share(c.db, b));
    }

    static Object delete(Call c) {
        long id = own(c, c.lng("id")).path("id").asLong();
        c.db.remove("blessings", id);
        for (ObjectNode m : FindApi.comments(c.db, 1, id)) c.db.remove("comments", m.path("id").asLong());
        for (ObjectNode p : WishApi.praisers(c.db, 4, id)) c.db.remove("praises", p.path("id").asLong());
        return null;
    }

    static JsonNode sku(long skuId) {
        return Server.M.createArrayNode().add(skuId);
    }

    /** GiftListResponse: each campaign gift at its spec's price */
    static Object giftList(Call c) {
        ObjectNode r = Server.M.createObjectNode();
        ArrayNode list = r.putArray("giftList");
        for (JsonNode g : c.db.table("blessGifts")) {
            ObjectNode l = ShopApi.line(c.db.get("products", g.path("spuId").asLong()), sku(g.path("skuId").asLong()), 1);
            list.addObject().put("skuId", g.path("skuId").asLong()).put("spuId", g.path("spuId").asLong())
                    .put("name", l.path("name").asText()).put("imageUrl", l.path("imageUrl").asText()).put("price", l.path("price").asLong());
        }
        return r;
    }

    /** ProductDetailResponse of the campaign gift with that spec item */
    static Object skuDetail(Call c) {
        long skuId = c.lng("skuId");
        for (JsonNode g : c.db.table("blessGifts"))
            if (g.path("skuId").asLong() == skuId) {
                ObjectNode p = c.db.get("products", g.path("spuId").asLong());
                return p.deepCopy().put("isFavorite", ShopApi.fav(c.db, ShopApi.uid(c), p.path("id").asLong()) ? 1 : 0);
            }
        throw new ApiError("404", "礼品不存在");
    }

    /** an unpaid order of the chosen gifts for one of the user's addresses, tied to the user's blessing */
    static Object createOrder(Call c) {
        ObjectNode u = c.user();
        long blessId = own(c, c.lng("blessId")).path("id").asLong();
        ObjectNode a = UserApi.address(c);
        List<ObjectNode> lines = new ArrayList<>();
        for (JsonNode g : c.body.path("goods")) lines.add(OrderApi.take(c.db, g.path("id").asLong(), g.path("sku"), g.path("num").asInt()));
        ObjectNode o = OrderApi.order(c, u, 3, lines, UserApi.copy(a, "userName", "phone", "area", "detail"));
        o.put("blessId", blessId);
        return OrderApi.created(c.db, o);
    }

    /** ShareResponse: the blessing, the paid gifts sent with it, the red packet granted for it */
    static Object shareDetail(Call c) {
        ObjectNode b = c.db.get("blessings", c.lng("id"));
        ObjectNode u = WishApi.userBase(c.db, b.path("userId").asLong()), r = Server.M.createObjectNode();
        r.putObject("blessData").put("crtUserHeadUrl", u.path("headImgUrl").asText()).put("crtUserName", u.path("nickName").asText())
                .put("blessDesc", b.path("blessDesc").asText()).put("coverUrl", b.path("coverUrl").asText())
                .put("videoUrl", b.path("videoUrl").asText()).put("toUrl", c.db.image("father_send"))
                .put("fatherHeadUrl", c.db.image("father_head"));
        ArrayNode urls = Server.M.createArrayNode();
        for (ObjectNode o : c.db.where("orders", o -> o.path("blessId").asLong() == b.path("id").asLong() && o.path("payStatus").asInt() == 1))
            for (JsonNode l : o.path("goods")) urls.add(l.path("imageUrl").asText());
        if (urls.size() > 0) r.putObject("blessGoods").put("goodsDesc", "送给爸爸的" + urls.size() + "份礼物").set("goodsUrlList", urls);
        ObjectNode card = c.db.find("cards", b.path("cardId").asLong());
        if (card != null) r.putObject("redPackData").put("redPackKey", card.path("id").asText()).put("packetDesc", card.path("title").asText())
                .put("redPackUrl", c.db.image("father_red")).put("redAmount", card.path("amount").asInt());
        return r.set("share", share(c.db, b));
    }

    /** grants the blessing's coupon once: status 0 granted now, 1 granted before */
    static Object sendCoupon(Call c) {
        ObjectNode b = own(c, c.lng("id"));
        ObjectNode r = Server.M.createObjectNode().put("status", 1);
        if (b.has("cardId")) return r;
        long now = System.currentTimeMillis();
        ObjectNode card = c.db.insert("cards", Server.M.createObjectNode().put("userId", b.path("userId").asLong())
                .put("title", "父亲节专享券").put("amount", 2000).put("startTime", now).put("endTime", now + 30L * 24 * 3600 * 1000).put("status", 1));
        b.put("cardId", card.path("id").asLong());
        return r.put("status", 0);
    }
}
