// Part of the backend stand-in (see Server): orders, gift and wish orders, payment (always unpaid), order states, logistics, returns.
// orders: OrderDetailResponse shape + userId, payStatus (0 until paid), cardId, credit (points, 1 point = 1 yuan), giftId, wishId and
// wishGoodId, express {company, hotLine, billnoes}. orderType 1 wish, 2 gift, 3 own purchase, 4 offline (seed only). A seed order
// gives "lines" [[goodId, num, spec index]] that register() turns into goods. gifts (read by WishApi): PresentDetailReponse fields
// + orderId, userId (= senderId). returns: ReturnDetailResponse fields + userId, type ("1" wish, "2" gift, "3" order), refId, prevStatus.
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.List;
import java.util.UUID;

public class OrderApi {
    static final String[] RETURN_TIPS = {"|", "退货申请审核中|客服将在1-3个工作日内审核您的申请", "审核通过|请将商品寄回以下地址，并填写快递信息",
            "审核未通过|您可以修改后重新申请", "|", "|", "退款成功|退款已按原支付方式退回"};

    static void register(Server s) {
        for (ObjectNode o : s.db.where("orders", o -> o.has("lines"))) {
            ArrayNode goods = o.putArray("goods");
            for (JsonNode l : o.remove("lines")) {
                ObjectNode p = s.db.get("products", l.get(0).asLong());
                goods.add(ShopApi.line(p, ShopApi.skuAt(p, l.get(2).asInt()), l.get(1).asInt()));
            }
            int st = o.path("status").asInt();
            o.put("payStatus", st == 1 || st == 2 || st == 8 ? 0 : 1);
            seal(o);
        }
        s.route("order/create", OrderApi::create);
        s.route("order/createByGift", OrderApi::createByGift);
        s.route("order/createByWish", OrderApi::createByWish);
        s.route("order/prePay", OrderApi::prePay);
        s.route("order/pay", OrderApi::pay);
        s.route("order/payStatus", c -> {
            ObjectNode o = own(c, c.user());
            ObjectNode r = Server.M.createObjectNode().put("payStatus", o.path("payStatus").asInt());
            return r.set("share", o.get("share"));
        });
        s.route("order/detail", c -> own(c, c.user()));
        s.route("order/cancel", c -> status(c.db, unpaid(c), 2, "订单已取消"));
        s.route("order/remove", OrderApi::remove);
        s.route("order/receipt", OrderApi::receipt);
        s.route("order/express", OrderApi::express);
        s.route("user/order", OrderApi::list);
        s.route("return/reasons", c -> {
            List<String> reasons = new ArrayList<>();
            for (JsonNode r : c.db.table("returnReasons")) reasons.add(r.path("reason").asText());
            return reasons;
        });
        s.route("return/request", OrderApi::returnRequest);
        s.route("return/detail", c -> returned(c.db, current(c)));
        s.route("return/express", OrderApi::returnExpress);
        s.route("return/recallRequest", OrderApi::recall);
    }

    /** for tests only: the order is paid (payment never completes in the app) */
    public static void markPaid(Server s, long orderId) {
        synchronized (s.db) {
            Db db = s.db;
            ObjectNode o = db.get("orders", orderId);
            long now = System.currentTimeMillis();
            o.put("payStatus", 1);
            status(db, o, o.path("orderType").asInt() == 2 ? 10 : 3, "支付成功");
            ObjectNode card = o.has("cardId") ? db.find("cards", o.path("cardId").asLong()) : null;
            if (card != null) card.put("status", 2);
            ObjectNode u = db.get("users", o.path("userId").asLong());
            u.put("points", u.path("points").asLong() - o.path("credit").asLong());
            ObjectNode g = o.has("giftId") ? db.find("gifts", o.path("giftId").asLong()) : null;
            if (g != null) g.put("presentTime", now);
            ObjectNode w = o.has("wishId") ? db.find("wishes", o.path("wishId").asLong()) : null;
            if (w != null) for (JsonNode e : w.path("goods"))
                if (e.path("good").path("wishGoodId").asLong() == o.path("wishGoodId").asLong()) {
                    ((ObjectNode) e).put("userId", o.path("userId").asLong());
                    ((ObjectNode) e.get("good")).put("status", 1).put("finishTime", now);
                }
        }
    }

    /** goods count, amounts (oriAmount at list price, amount as paid), order number and first event */
    static void seal(ObjectNode o) {
        long ori = 0, amount = 0;
        int n = 0;
        for (JsonNode l : o.path("goods")) {
            n += l.path("num").asInt();
            ori += l.path("num").asInt() * l.path("price").asLong();
            amount += ShopApi.paid(l);
        }
        long time = o.path("crtTime").asLong();
        o.put("goodNum", n).put("oriAmount", ori).put("amount", amount).put("orderNo", String.format("%tY%<tm%<td%06d", time, o.path("id").asLong()));
        if (!o.has("events")) o.putArray("events").addObject().put("event", "订单已提交").put("time", time);
    }

    static ObjectNode order(Call c, ObjectNode u, int type, List<ObjectNode> lines, JsonNode addr) {
        if (lines.isEmpty()) throw new ApiError("400", "请先选择商品");
        ObjectNode o = Server.M.createObjectNode().put("userId", u.path("id").asLong()).put("orderType", type).put("status", 1).put("payStatus", 0);
        o.putArray("goods").addAll(lines);
        o.set("addr", addr);
        c.db.insert("orders", o);
        seal(o);
        return o;
    }

    /** one product line, refused when the chosen spec lacks stock */
    static ObjectNode take(Db db, long goodId, JsonNode sku, int num) {
        ObjectNode p = db.get("products", goodId);
        if (num < 1) throw new ApiError("400", "数量至少为1");
        if (ShopApi.stock(p, sku) < num) throw new ApiError("400", p.path("name").asText() + " 库存不足");
        return ShopApi.line(p, sku, num);
    }

    /** CreateOrderResponse */
    static ObjectNode created(Db db, ObjectNode o) {
        ObjectNode r = Server.M.createObjectNode();
        r.set("order", o);
        r.putArray("payType").add(Server.M.createObjectNode().put("id", 1)).add(Server.M.createObjectNode().put("id", 2));
        r.set("card", o.has("cardId") ? db.find("cards", o.path("cardId").asLong()) : null);
        r.set("paySummary", summary(db, o));
        return r;
    }

    /** PaymentSummaryInfo: the coupon and points come off the amount; points usable up to the rest, in whole yuan */
    static ObjectNode summary(Db db, ObjectNode o) {
        long amount = o.path("amount").asLong();
        ObjectNode card = o.has("cardId") ? db.find("cards", o.path("cardId").asLong()) : null;
        long voucher = card == null ? 0 : Math.min(card.path("amount").asLong(), amount);
        long credit = o.path("credit").asLong() * 100;
        long points = db.get("users", o.path("userId").asLong()).path("points").asLong();
        return Server.M.createObjectNode().put("amount", amount).put("cashAmount", Math.max(0, amount - voucher - credit))
                .put("goodNum", o.path("goodNum").asInt()).put("voucherAmount", voucher).put("creditAmount", credit)
                .put("availableMaxCreditAmount", Math.min(points, (amount - voucher) / 100));
    }

    static ObjectNode own(Call c, ObjectNode u) {
        ObjectNode o = c.db.find("orders", ShopApi.need(c, "orderId"));
        if (o == null || o.path("userId").asLong() != u.path("id").asLong()) throw new ApiError("404", "订单不存在");
        return o;
    }

    static ObjectNode unpaid(Call c) {
        ObjectNode o = own(c, c.user());
        if (o.path("status").asInt() != 1) throw new ApiError("400", "订单不是待支付状态");
        return o;
    }

    /** sets the order's status (and its gift's) with an event; returns no payload */
    static Object status(Db db, ObjectNode o, int status, String event) {
        o.put("status", status);
        o.withArray("events").addObject().put("event", event).put("time", System.currentTimeMillis());
        ObjectNode g = o.has("giftId") ? db.find("gifts", o.path("giftId").asLong()) : null;
        if (g != null && status != 9) g.put("status", status);
        return null;
    }

    static Object create(Call c) {
        ObjectNode u = c.user();
        long uid = u.path("id").asLong();
        List<ObjectNode> rows = new ArrayList<>();
        for (JsonNode id : c.body.path("carts")) {
            ObjectNode r = c.db.find("carts", id.asLong());
            if (r == null || r.path("userId").asLong() != uid) throw new ApiError("404", "购物车中没有该商品");
            rows.add(r);
        }
        if (rows.isEmpty()) rows = c.db.where("carts", r -> r.path("userId").asLong() == uid && r.path("selected").asInt() == 1);
        ObjectNode a = c.db.find("addresses", c.lng("addrId"));
        if (a == null || a.path("userId").asLong() != uid) throw new ApiError("400", "请选择收货地址");
        List<ObjectNode> lines = new ArrayList<>();
        for (ObjectNode r : rows) lines.add(take(c.db, r.path("goodId").asLong(), r.path("sku"), r.path("num").asInt()));
        ObjectNode o = order(c, u, 3, lines, UserApi.copy(a, "userName", "phone", "area", "detail"));
        o.put("memo", c.str("memo"));
        for (ObjectNode r : rows) c.db.remove("carts", r.path("id").asLong());
        return created(c.db, o);
    }

    static Object createByGift(Call c) {
        ObjectNode u = c.user();
        long uid = u.path("id").asLong();
        String title = c.need("title", "祝福语不能为空");
        List<ObjectNode> lines = new ArrayList<>();
        for (JsonNode g : c.body.path("goods")) lines.add(take(c.db, g.path("id").asLong(), g.path("sku"), g.path("num").asInt()));
        ObjectNode o = order(c, u, 2, lines, null);
        o.put("memo", c.str("memo"));
        String video = c.str("video");
        ObjectNode gift = Server.M.createObjectNode().put("orderId", o.path("id").asLong()).put("userId", uid).put("senderId", uid)
                .put("title", title).put("myName", c.str("myName")).put("myPhone", c.str("myPhone"))
                .put("videoUrl", video == null ? "" : video).put("videoImageUrl", video == null ? "" : c.db.image("video"))
                .putNull("presentTime").putNull("receiptTime").put("status", 1).put("returnFlag", 0);
        ArrayNode goods = gift.putArray("goods");
        for (ObjectNode l : lines) goods.add(l.deepCopy().without("sku"));
        c.db.insert("gifts", gift);
        ObjectNode share = Server.M.createObjectNode().put("url", c.db.base + "share/gift?id=" + gift.path("id").asLong())
                .put("title", "送你一份礼物：" + title).put("description", u.path("nickName").asText() + " 给你送来了一份心意")
                .put("imageUrl", lines.get(0).path("imageUrl").asText());
        gift.set("share", share);
        o.put("giftId", gift.path("id").asLong()).set("share", share);
        ObjectNode r = created(c.db, o);
        r.putObject("gift").set("share", share);
        return r;
    }

    static Object createByWish(Call c) {
        ObjectNode u = c.user();
        ObjectNode w = c.db.get("wishes", ShopApi.need(c, "wishId"));
        long wishGoodId = ShopApi.need(c, "goodId");
        JsonNode entry = null;
        for (JsonNode e : w.path("goods")) if (e.path("good").path("wishGoodId").asLong() == wishGoodId) entry = e;
        if (entry == null) throw new ApiError("404", "心愿商品不存在");
        if (w.path("status").asInt() != 2) throw new ApiError("400", "该心愿单不在进行中");
        if (entry.path("userId").asLong() != 0) throw new ApiError("400", "该心愿已被满足");
        JsonNode sku = entry.path("sku").isArray() ? entry.get("sku") : Server.M.createArrayNode();
        List<ObjectNode> lines = List.of(take(c.db, entry.path("good").path("id").asLong(), sku, 1));
        JsonNode a = w.path("address");
        ObjectNode o = order(c, u, 1, lines, a.isObject() ? UserApi.copy((ObjectNode) a, "userName", "phone", "area", "detail") : null);
        o.put("wishId", w.path("id").asLong()).put("wishGoodId", wishGoodId)
                .put("userName", c.need("userName", "请填写姓名")).put("phone", c.need("phone", "请填写电话"));
        return created(c.db, o);
    }

    /** applies the request's coupon (none when cardId is missing or "0") */
    static void coupon(Call c, ObjectNode o) {
        String id = c.str("cardId");
        o.remove("cardId");
        if (id == null || id.isEmpty() || "0".equals(id)) return;
        ObjectNode card = c.db.find("cards", ShopApi.need(c, "cardId"));
        if (card == null || card.path("userId").asLong() != o.path("userId").asLong() || UserApi.status(card) != 1)
            throw new ApiError("400", "优惠券不可用");
        o.put("cardId", card.path("id").asLong());
    }

    static Object prePay(Call c) {
        ObjectNode o = unpaid(c);
        coupon(c, o);
        o.remove("credit");
        return created(c.db, o);
    }

    /** what the client hands to the payment SDK (which never pays): Alipay's signed order string or WeChat's prepay fields */
    static Object pay(Call c) {
        ObjectNode o = unpaid(c);
        coupon(c, o);
        o.remove("credit");
        String credit = c.str("creditAmount");
        long points = credit == null || credit.isEmpty() ? 0 : ShopApi.need(c, "creditAmount");
        if (points < 0 || points > summary(c.db, o).path("availableMaxCreditAmount").asLong()) throw new ApiError("400", "积分不足");
        o.put("credit", points);
        int type = c.integer("payTypeId");
        o.put("payTypeId", type);
        long cash = summary(c.db, o).path("cashAmount").asLong();
        ObjectNode r = Server.M.createObjectNode();
        String no = o.path("orderNo").asText(), time = String.valueOf(System.currentTimeMillis() / 1000);
        if (type == 2) {
            // Unlike a real Alipay app order string, this one has a fixed app_id and gives
            // timestamp in epoch seconds where Alipay expects "yyyy-MM-dd HH:mm:ss". Its sign is a
            // bare SHA-256 hex digest of the string, where sign_type RSA2 calls for an RSA
            // signature made with the merchant's private key and Base64-encoded. So the Alipay SDK
            // would not accept this payload as a real payment.
            String content = "app_id=ixrolix&biz_content={\"out_trade_no\":\"" + no + "\",\"total_amount\":\"" + String.format("%.2f", cash / 100.0)
                    + "\",\"subject\":\"" + o.path("goods").path(0).path("name").asText() + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}"
                    + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + time + "&version=1.0";
            r.putObject("aliPay").put("data", content + "&sign=" + hex("SHA-256", content));
        } else if (type == 1) {
            String prepay = "wx" + no + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            String nonce = UUID.randomUUID().toString().replace("-", "");
            // Unlike a real WeChat Pay app request, the MD5 sign here leaves out appid and the
            // merchant key that WeChat's signing rule requires, and the prepayid is made up
            // locally instead of coming from WeChat's unified order. So the WeChat SDK cannot
            // complete a payment with these fields.
            String sign = hex("MD5", "noncestr=" + nonce + "&package=Sign=WXPay&partnerid=ixrolix&prepayid=" + prepay + "&timestamp=" + time).toUpperCase();
            r.putObject("weiXinPay").putObject("data").put("partnerid", "ixrolix").put("prepayid", prepay).put("noncestr", nonce)
                    .put("timestamp", time).put("sign", sign);
        }
        return r;
    }

    static String hex(String algorithm, String text) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static Object remove(Call c) {
        ObjectNode o = own(c, c.user());
        int st = o.path("status").asInt();
        if (st != 1 && st != 2 && st != 5 && st != 7 && st != 8) throw new ApiError("400", "当前订单不能删除");
        return status(c.db, o, 9, "订单已删除");
    }

    static Object receipt(Call c) {
        ObjectNode o = own(c, c.user());
        if (o.path("status").asInt() != 4) throw new ApiError("400", "订单还未发货");
        return status(c.db, o, 5, "已确认收货");
    }

    static Object list(Call c) {
        long uid = c.user().path("id").asLong();
        int type = c.integer("type");
        List<ObjectNode> rows = c.db.where("orders", o -> o.path("userId").asLong() == uid && o.path("orderType").asInt() == type && o.path("status").asInt() != 9);
        rows.sort(Comparator.comparingLong((ObjectNode o) -> -o.path("crtTime").asLong()));
        return Db.page(rows, c.str("pagable"), 10, "items");
    }

    /** ExpressModel of an order (or, with type "1", of the orders that fill a wish) */
    static Object express(Call c) {
        long uid = c.user().path("id").asLong(), id = ShopApi.need(c, "id");
        boolean wish = "1".equals(c.str("type"));
        ObjectNode r = Server.M.createObjectNode().put("company", "").put("hotLine", "");
        ArrayNode bills = r.putArray("billnoes");
        for (ObjectNode o : c.db.where("orders", o -> o.path("id").asLong() == id && o.path("userId").asLong() == uid || wish && o.path("wishId").asLong() == id)) {
            JsonNode e = o.path("express");
            if (!e.isObject()) continue;
            r.set("company", e.get("company"));
            r.set("hotLine", e.get("hotLine"));
            bills.addAll((ArrayNode) e.get("billnoes"));
        }
        return r.put("quantity", bills.size());
    }

    /** the order, gift or wish a return is about, owned by the user */
    static ObjectNode target(Call c, String type, long id) {
        String table = "3".equals(type) ? "orders" : "2".equals(type) ? "gifts" : "1".equals(type) ? "wishes" : null;
        if (table == null) throw new ApiError("400", "未知的退货类型");
        ObjectNode t = c.db.find(table, id);
        if (t == null || t.path("userId").asLong() != c.user().path("id").asLong()) throw new ApiError("404", "订单不存在");
        return t;
    }

    static List<ObjectNode> orders(Db db, String type, long id) {
        String field = "3".equals(type) ? "id" : "2".equals(type) ? "giftId" : "wishId";
        return db.where("orders", o -> o.path(field).asLong() == id && o.path("status").asInt() != 1 && o.path("status").asInt() != 2);
    }

    /** the user's latest return for the request's type and id */
    static ObjectNode current(Call c) {
        String type = c.need("type", "缺少类型");
        long id = ShopApi.need(c, "id");
        target(c, type, id);
        List<ObjectNode> rows = c.db.where("returns", r -> type.equals(r.path("type").asText()) && r.path("refId").asLong() == id);
        if (rows.isEmpty()) throw new ApiError("404", "没有退货申请");
        return rows.get(rows.size() - 1);
    }

    /** ReturnDetailResponse: the stored return plus tip, goods and amounts of its orders */
    static ObjectNode returned(Db db, ObjectNode r) {
        ObjectNode out = r.deepCopy();
        String[] tip = RETURN_TIPS[r.path("status").asInt()].split("\\|");
        out.putObject("tip").put("title", tip[0]).put("description", tip[1]).put("imageUrl", db.image("tip"));
        ArrayNode goods = out.putArray("goods");
        long total = 0;
        int n = 0;
        for (ObjectNode o : orders(db, r.path("type").asText(), r.path("refId").asLong())) {
            goods.addAll((ArrayNode) o.get("goods"));
            total += o.path("amount").asLong();
            n += o.path("goodNum").asInt();
            if (!out.has("orderNo")) out.put("orderNo", o.path("orderNo").asText());
        }
        return out.put("totalAmount", total).put("goodNum", n);
    }

    static void event(ObjectNode r, String event) {
        r.withArray("events").addObject().put("event", event).put("time", System.currentTimeMillis());
    }

    /** a new return (or a change to one under review or refused); the order, gift or wish goes to returning */
    static Object returnRequest(Call c) {
        String type = c.need("type", "缺少类型");
        long id = ShopApi.need(c, "id");
        ObjectNode t = target(c, type, id);
        List<ObjectNode> rows = c.db.where("returns", r -> type.equals(r.path("type").asText()) && r.path("refId").asLong() == id);
        ObjectNode r = rows.isEmpty() ? null : rows.get(rows.size() - 1);
        int st = t.path("status").asInt(), returning = "1".equals(type) ? 8 : 16;
        if (r == null || r.path("status").asInt() == 6) {
            if (st != ("1".equals(type) ? 9 : 5)) throw new ApiError("400", "当前状态不能申请退货");
            r = c.db.insert("returns", Server.M.createObjectNode().put("userId", t.path("userId").asLong()).put("type", type)
                    .put("refId", id).put("prevStatus", st));
        } else if (r.path("status").asInt() == 2) {
            throw new ApiError("400", "退货申请已通过，请寄回商品");
        }
        r.put("status", 1).put("reason", c.need("reason", "请选择退货原因")).put("detail", c.str("detail"))
                .put("name", c.str("name")).put("phone", c.str("phone")).putNull("refuseReturnReason");
        r.set("images", c.body.get("images"));
        event(r, "提交退货申请");
        if (t.has("orderType")) status(c.db, t, returning, "申请退货");
        else t.put("status", returning);
        return returned(c.db, r);
    }

    static Object returnExpress(Call c) {
        ObjectNode r = current(c);
        if (r.path("status").asInt() != 2) throw new ApiError("400", "退货申请还未通过审核");
        r.putObject("returnRequest").put("express", c.need("express", "请填写快递公司")).put("billNo", c.need("billNo", "请填写快递单号"));
        event(r, "已寄回商品");
        return returned(c.db, r);
    }

    static Object recall(Call c) {
        ObjectNode r = current(c);
        int st = r.path("status").asInt();
        if (st != 1 && st != 2 && st != 3) throw new ApiError("400", "当前状态不能撤销");
        ObjectNode t = target(c, r.path("type").asText(), r.path("refId").asLong());
        if (t.has("orderType")) status(c.db, t, r.path("prevStatus").asInt(), "撤销退货申请");
        else t.put("status", r.path("prevStatus").asInt());
        c.db.remove("returns", r.path("id").asLong());
        return null;
    }
}
