// Part of the backend stand-in (see Server): accounts, tokens, verification codes, profile, addresses, coupons, points, favourites list, user home pages.
// WeChat: the stand-in cannot reach WeChat, so a sign-in code (single use) stands for the WeChat account "wx_<code>";
// its grant (refreshToken, 30 days) lives in wxGrants. Coupon status: 2 used; 1 past its endTime counts as 3 expired.
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

class UserApi {
    static final SecureRandom RND = new SecureRandom();
    static final long GRANT_MS = 30L * 24 * 3600 * 1000;

    static void register(Server s) {
        s.route("user/login", UserApi::login);
        s.route("user/login/weixin", UserApi::loginWeixin);
        s.route("user/register/getVerificationCode", c -> sendCode(c, "register"));
        s.route("user/register", UserApi::register);
        s.route("user/bind/getNewVerificationCode", c -> sendCode(c, "bind"));
        s.route("user/newBindPhone", UserApi::bindPhone);
        s.route("user/bindWeiXin", UserApi::bindWeixin);
        s.route("user/unBindWeiXin", UserApi::unbindWeixin);
        s.route("social/weixin/userInfo", UserApi::weixinInfo);
        s.route("user/password/getVerificationCode", c -> sendCode(c, "password"));
        s.route("user/password/reset", UserApi::resetPassword);
        s.route("user/index", UserApi::index);
        s.route("user/profile", UserApi::profile);
        s.route("user/profile/update", UserApi::updateProfile);
        s.route("user/suggestion", UserApi::suggestion);
        s.route("user/myAddress", c -> Db.page(addresses(c), c.str("pagable"), 10, "addresses"));
        s.route("user/address/get", UserApi::address);
        s.route("user/address/add", UserApi::addAddress);
        s.route("user/address/update", UserApi::updateAddress);
        s.route("user/address/remove", UserApi::removeAddress);
        s.route("user/address/setDefault", UserApi::setDefault);
        s.route("base/area", c -> c.db.where("regions", r -> r.path("pId").asLong() == c.lng("pId")));
        s.route("card/my", UserApi::cards);
        s.route("card/bind", UserApi::bindCard);
        s.route("member/equity", UserApi::equity);
        s.route("member/integral", UserApi::integral);
        s.route("user/favorite/list", UserApi::favorites);
    }

    static ObjectNode first(Db db, String table, String field, String value) {
        List<ObjectNode> rows = db.where(table, r -> value != null && value.equals(r.path(field).asText(null)));
        return rows.isEmpty() ? null : rows.get(0);
    }

    static ObjectNode copy(ObjectNode from, String... fields) {
        ObjectNode to = Server.M.createObjectNode();
        for (String f : fields) to.set(f, from.get(f));
        return to;
    }

    static String phone(Call c) {
        String phone = c.need("phone", "请输入手机号").trim();
        if (!phone.matches("1\\d{10}")) throw new ApiError("400", "手机号格式不正确");
        return phone;
    }

    /** issues a session token for the user and answers as UserInfoResponse */
    static ObjectNode signIn(Call c, ObjectNode u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        c.db.tokens.put(token, u.path("id").asLong());
        ObjectNode r = copy(u, "phone", "nickName", "headImgUrl", "innerUser");
        return r.put("token", token).put("userId", u.path("id").asText());
    }

    static Object login(Call c) {
        ObjectNode u = first(c.db, "users", "phone", c.need("phone", "请输入手机号").trim());
        if (u == null || !u.path("password").asText().equals(c.need("pwd", "请输入密码"))) throw new ApiError("400", "手机号或密码错误");
        return signIn(c, u);
    }

    static Object sendCode(Call c, String purpose) {
        String phone = phone(c);
        boolean known = first(c.db, "users", "phone", phone) != null;
        if (known && purpose.equals("register")) throw new ApiError("400", "该手机号已注册");
        if (!known && purpose.equals("password")) throw new ApiError("404", "该手机号未注册");
        String code = String.format("%06d", RND.nextInt(1000000));
        for (ObjectNode r : codes(c, phone, purpose)) c.db.remove("codes", r.path("id").asLong());
        c.db.insert("codes", Server.M.createObjectNode().put("phone", phone).put("purpose", purpose).put("code", code));
        System.out.println("[server] verification code for " + phone + ": " + code);
        return Server.M.createObjectNode();
    }

    static List<ObjectNode> codes(Call c, String phone, String purpose) {
        return c.db.where("codes", r -> r.path("phone").asText().equals(phone) && r.path("purpose").asText().equals(purpose));
    }

    /** checks and uses up the code sent to the phone for that purpose */
    static void useCode(Call c, String phone, String purpose) {
        String code = c.need("verifyCode", "请输入验证码").trim();
        for (ObjectNode r : codes(c, phone, purpose)) {
            if (r.path("code").asText().equals(code)) {
                c.db.remove("codes", r.path("id").asLong());
                return;
            }
        }
        throw new ApiError("400", "验证码错误");
    }

    static Object register(Call c) {
        String phone = phone(c);
        String name = c.need("name", "请输入昵称").trim(), password = c.need("password", "请输入密码");
        if (first(c.db, "users", "phone", phone) != null) throw new ApiError("400", "该手机号已注册");
        useCode(c, phone, "register");
        ObjectNode u = Server.M.createObjectNode().put("phone", phone).put("password", password).put("nickName", name)
                .put("sex", 1).put("points", 0).put("innerUser", "0");
        return signIn(c, c.db.insert("users", u));
    }

    static Object resetPassword(Call c) {
        String phone = phone(c), password = c.need("password", "请输入密码");
        ObjectNode u = first(c.db, "users", "phone", phone);
        if (u == null) throw new ApiError("404", "该手机号未注册");
        useCode(c, phone, "password");
        u.put("password", password);
        return null;
    }

    /** the stand-in's WeChat authorisation: a code is good once and names the WeChat account */
    static ObjectNode wxAccount(Call c) {
        String code = c.need("code", "缺少微信授权码");
        if (first(c.db, "wxGrants", "code", code) != null) throw new ApiError("410", "微信授权码已使用，请重新授权");
        String openid = "wx_" + code;
        ObjectNode grant = c.db.insert("wxGrants", Server.M.createObjectNode().put("code", code).put("openid", openid)
                .put("refreshToken", UUID.randomUUID().toString()).put("expires", System.currentTimeMillis() + GRANT_MS));
        grant.putObject("wx").put("nickname", "微信用户" + code).put("headimgurl", c.db.image("wx-" + code)).put("sex", "1")
                .put("country", "中国").put("province", "上海").put("city", "上海");
        return grant;
    }

    static Object loginWeixin(Call c) {
        ObjectNode grant;
        if (c.str("code") != null) {
            grant = wxAccount(c);
        } else {
            grant = first(c.db, "wxGrants", "refreshToken", c.need("refreshToken", "缺少微信授权"));
            if (grant == null || grant.path("expires").asLong() < System.currentTimeMillis()) throw new ApiError("412", "微信授权已过期，请重新授权");
        }
        ObjectNode u = first(c.db, "users", "openid", grant.path("openid").asText());
        if (u == null) {
            JsonNode wx = grant.get("wx");
            u = c.db.insert("users", Server.M.createObjectNode().put("nickName", wx.path("nickname").asText())
                    .put("headImgUrl", wx.path("headimgurl").asText()).put("sex", wx.path("sex").asInt()).put("points", 0)
                    .put("innerUser", "0").put("openid", grant.path("openid").asText()));
            u.set("wx", wx);
        }
        return signIn(c, u).put("refreshToken", grant.path("refreshToken").asText());
    }

    static Object bindPhone(Call c) {
        ObjectNode u = c.user();
        String phone = phone(c), pwd = c.need("pwd", "请输入密码");
        useCode(c, phone, "bind");
        ObjectNode owner = first(c.db, "users", "phone", phone);
        if (owner != null && owner != u) {
            // the phone has an account already: the WeChat binding moves onto it
            if (u.hasNonNull("phone")) throw new ApiError("400", "该手机号已绑定其他账号");
            owner.set("openid", u.get("openid"));
            owner.set("wx", u.get("wx"));
            long old = u.path("id").asLong();
            c.db.tokens.values().removeIf(id -> id == old);
            c.db.remove("users", old);
            u = owner;
        }
        u.put("phone", phone).put("password", pwd);
        return signIn(c, u);
    }

    static Object bindWeixin(Call c) {
        ObjectNode u = c.user();
        if (!u.path("openid").asText("").isEmpty()) throw new ApiError("400", "已绑定微信");
        ObjectNode grant = wxAccount(c);
        String openid = grant.path("openid").asText();
        if (first(c.db, "users", "openid", openid) != null) throw new ApiError("400", "该微信已绑定其他账号");
        u.put("openid", openid).set("wx", grant.get("wx"));
        return null;
    }

    static Object unbindWeixin(Call c) {
        ObjectNode u = c.user();
        String openid = u.path("openid").asText("");
        if (openid.isEmpty()) throw new ApiError("400", "未绑定微信");
        if (u.path("phone").asText("").isEmpty()) throw new ApiError("400", "请先绑定手机号");
        for (ObjectNode g : c.db.where("wxGrants", g -> g.path("openid").asText().equals(openid))) g.put("expires", 0);
        u.remove(List.of("openid", "wx"));
        return null;
    }

    static Object weixinInfo(Call c) {
        JsonNode wx = c.user().get("wx");
        if (wx == null || wx.isNull()) throw new ApiError("404", "未绑定微信");
        return wx;
    }

    static Object index(Call c) {
        ObjectNode u = c.user();
        long id = u.path("id").asLong();
        ObjectNode r = copy(u, "id", "nickName", "headImgUrl", "sex", "points");
        r.put("attentionNum", c.db.where("follows", f -> f.path("userId").asLong() == id).size());
        r.put("fanNum", c.db.where("follows", f -> f.path("followId").asLong() == id).size());
        JsonNode service = c.db.table("service").get(0);
        return r.setAll(copy((ObjectNode) service, "serviceHotline", "qrCodeUrl"));
    }

    static Object profile(Call c) {
        return copy(c.user(), "nickName", "sex", "headImgUrl", "area", "phone", "openid");
    }

    static Object updateProfile(Call c) {
        ObjectNode u = c.user();
        String nick = c.str("nickName"), sex = c.str("sex"), areaId = c.str("areaId"), head = c.str("headImgUrl");
        if (nick != null && !nick.trim().isEmpty()) {
            u.put("nickName", nick.trim());
        } else if (sex != null) {
            if (!sex.equals("1") && !sex.equals("2")) throw new ApiError("400", "性别不正确");
            u.put("sex", Integer.parseInt(sex));
        } else if (areaId != null && !areaId.isEmpty()) {
            u.put("area", area(c.db, Long.parseLong(areaId))).put("areaId", Long.parseLong(areaId));
        } else if (head != null && !head.isEmpty()) {
            u.put("headImgUrl", head);
        } else {
            throw new ApiError("400", "没有要修改的内容");
        }
        return null;
    }

    static Object suggestion(Call c) {
        ObjectNode u = c.userOrNull();
        c.db.insert("suggestions", Server.M.createObjectNode().put("userId", u == null ? 0 : u.path("id").asLong())
                .put("content", c.need("content", "请输入您的意见或建议").trim()));
        return null;
    }

    /** the region's full name, from its province down */
    static String area(Db db, long id) {
        ObjectNode r = db.get("regions", id);
        long parent = r.path("pId").asLong();
        return (parent == 0 ? "" : area(db, parent)) + r.path("name").asText();
    }

    static List<ObjectNode> addresses(Call c) {
        long uid = c.user().path("id").asLong();
        List<ObjectNode> rows = c.db.where("addresses", a -> a.path("userId").asLong() == uid);
        rows.sort(Comparator.comparingInt((ObjectNode a) -> -a.path("isDefault").asInt()).thenComparingLong(a -> -a.path("id").asLong()));
        return rows;
    }

    static ObjectNode address(Call c) {
        ObjectNode a = c.db.find("addresses", c.lng("addrId"));
        if (a == null || a.path("userId").asLong() != c.user().path("id").asLong()) throw new ApiError("404", "地址不存在");
        return a;
    }

    /** fills the address from the request; areaId only when given */
    static void fill(Call c, ObjectNode a) {
        String phone = c.need("phone", "请输入手机号").trim();
        if (phone.length() != 11) throw new ApiError("400", "手机号格式不正确");
        a.put("userName", c.need("userName", "请输入收货人").trim()).put("phone", phone).put("detail", c.need("detail", "请输入详细地址").trim());
        String areaId = c.str("areaId");
        if (areaId != null && !areaId.isEmpty()) a.put("areaId", Long.parseLong(areaId)).put("area", area(c.db, Long.parseLong(areaId)));
        if ("1".equals(c.str("isDefault"))) makeDefault(c, a);
        else a.put("isDefault", 0);
    }

    static void makeDefault(Call c, ObjectNode a) {
        for (ObjectNode other : addresses(c)) other.put("isDefault", 0);
        a.put("isDefault", 1);
    }

    static Object addAddress(Call c) {
        ObjectNode a = Server.M.createObjectNode().put("userId", c.user().path("id").asLong());
        c.need("areaId", "请选择所在地区");
        boolean none = addresses(c).isEmpty();
        fill(c, a);
        if (none) a.put("isDefault", 1);
        return copy(c.db.insert("addresses", a), "id");
    }

    static Object updateAddress(Call c) {
        fill(c, address(c));
        return null;
    }

    static Object removeAddress(Call c) {
        c.db.remove("addresses", address(c).path("id").asLong());
        return null;
    }

    static Object setDefault(Call c) {
        makeDefault(c, address(c));
        return null;
    }

    /** 1 unused, 2 used, 3 expired */
    static int status(JsonNode card) {
        int s = card.path("status").asInt();
        return s == 1 && card.path("endTime").asLong() < System.currentTimeMillis() ? 3 : s;
    }

    static Object cards(Call c) {
        long uid = c.user().path("id").asLong();
        int status = c.integer("status");
        List<ObjectNode> rows = c.db.where("cards", r -> r.path("userId").asLong() == uid && status(r) == status);
        return Db.page(rows, c.str("pagable"), 10, "cards");
    }

    static Object bindCard(Call c) {
        long uid = c.user().path("id").asLong();
        ObjectNode card = first(c.db, "cards", "code", c.need("code", "请输入优惠码").trim().toUpperCase());
        if (card == null) throw new ApiError("404", "优惠码不存在");
        if (card.path("userId").asLong() != 0) throw new ApiError("400", "该优惠码已被使用");
        if (status(card) == 3) throw new ApiError("400", "该优惠码已过期");
        return card.put("userId", uid).put("status", 1);
    }

    /** the user's tier: the highest one whose minimum the points reach */
    static JsonNode tier(Db db, long points) {
        JsonNode best = null;
        for (JsonNode t : db.table("memberTiers")) if (t.path("minPoints").asLong() <= points) best = t;
        return best;
    }

    static Object equity(Call c) {
        ObjectNode u = c.userOrNull();
        int mine = tier(c.db, u == null ? 0 : u.path("points").asLong()).path("type").asInt();
        ObjectNode r = Server.M.createObjectNode();
        for (JsonNode t : c.db.table("memberTiers"))
            r.withArray("equity").add(copy((ObjectNode) t, "type", "name", "point", "feature").put("checked", t.path("type").asInt() == mine ? 1 : 0));
        for (JsonNode n : c.db.table("memberNotes")) r.withArray(n.path("kind").asText()).add(n.path("text").asText());
        return r;
    }

    static Object integral(Call c) {
        long points = c.user().path("points").asLong();
        ObjectNode r = Server.M.createObjectNode();
        if (points == 0) return r.putNull("memberInfo");
        r.set("memberInfo", copy((ObjectNode) tier(c.db, points), "type", "cardUrl", "inteImage").put("integral", points));
        return r;
    }

    static Object favorites(Call c) {
        long uid = c.user().path("id").asLong();
        List<ObjectNode> items = new ArrayList<>();
        for (ObjectNode f : c.db.where("favorites", f -> f.path("userId").asLong() == uid)) {
            ObjectNode p = c.db.find("products", f.path("goodId").asLong());
            if (p != null) items.add(0, ShopApi.item(c.db, p, uid));
        }
        return Db.page(items, c.str("pagable"), 10, "items");
    }
}
