// Part of the backend stand-in (see Server): articles, comments, community posts, the discover feed.
// articles: {id, title, coverImage, detailUrl, readCount, summary, content}; comments: {id, userId, type (1 blessing,
// 2 article), targetId, comment, crtTime}; posts: {id, userId, title, images, publishTime}.
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class FindApi {
    static void register(Server s) {
        for (ObjectNode a : s.db.where("articles", r -> true))
            s.db.files.put("article-" + a.path("id").asLong() + ".html", ("<html><head><meta charset=\"utf-8\"></head><body><h1>"
                    + a.path("title").asText() + "</h1><p>" + a.path("content").asText() + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
        s.route("selection/list", c -> WishApi.page(c, WishApi.newest(c.db, "articles", r -> true), "list",
                a -> article(c.db, a, WishApi.viewer(c))));
        s.route("reading/add", FindApi::read);
        s.route("selection/comment/list", c -> WishApi.page(c, comments(c.db, 2, c.lng("id")), "list",
                r -> comment(c.db, r, WishApi.viewer(c))));
        s.route("comment/add", FindApi::addComment);
        s.route("comment/del", FindApi::delComment);
        s.route("discover/community", FindApi::community);
        s.route("discover/expo/publish", FindApi::publish);
        s.route("discover/expo/remove", FindApi::removePost);
        s.route("discover/my", FindApi::my);
    }

    static ObjectNode article(Db db, ObjectNode a, long viewer) {
        ObjectNode o = a.deepCopy();
        WishApi.praised(db, o, 5, viewer, "loveCount", "hasPraised");
        o.put("commentCount", comments(db, 2, a.path("id").asLong()).size());
        o.set("share", WishApi.share(a.path("detailUrl").asText(), a.path("title").asText(), a.path("summary").asText(),
                a.path("coverImage").asText()));
        return o;
    }

    static Object read(Call c) {
        ObjectNode a = c.db.get("articles", c.lng("id"));
        a.put("readCount", a.path("readCount").asInt() + 1);
        return Server.M.createObjectNode().put("count", a.path("readCount").asInt());
    }

    static List<ObjectNode> comments(Db db, int type, long target) {
        return WishApi.newest(db, "comments", r -> r.path("type").asInt() == type && r.path("targetId").asLong() == target);
    }

    /** a comment as AddCommentInfo (articles, time in ms) or CommentBean (blessings, time as text) */
    static ObjectNode comment(Db db, ObjectNode r, long viewer) {
        ObjectNode u = WishApi.userBase(db, r.path("userId").asLong());
        int mine = r.path("userId").asLong() == viewer ? 1 : 0;
        ObjectNode o = Server.M.createObjectNode().put("id", r.path("id").asLong()).put("userName", u.path("nickName").asText())
                .put("userHeadUrl", u.path("headImgUrl").asText()).put("comment", r.path("comment").asText())
                .put("canDelete", mine).put("canRemove", mine);
        long t = r.path("crtTime").asLong();
        return r.path("type").asInt() == 1 ? o.put("commTime", WishApi.time(t)) : o.put("commTime", t);
    }

    static Object addComment(Call c) {
        long uid = c.user().path("id").asLong();
        int type = c.integer("commentType");
        if (type != 1 && type != 2) throw new ApiError("400", "未知的评论类型");
        long target = c.db.get(type == 1 ? "blessings" : "articles", c.lng("id")).path("id").asLong();
        ObjectNode r = Server.M.createObjectNode().put("userId", uid).put("type", type).put("targetId", target)
                .put("comment", c.need("comment", "评论内容不能为空").trim());
        return comment(c.db, c.db.insert("comments", r), uid);
    }

    static Object delComment(Call c) {
        long uid = c.user().path("id").asLong();
        ObjectNode r = c.db.get("comments", c.lng("id"));
        if (r.path("userId").asLong() != uid) throw new ApiError("403", "只能删除自己的评论");
        c.db.remove("comments", r.path("id").asLong());
        return comment(c.db, r, uid);
    }

    static ObjectNode post(Db db, ObjectNode p, long viewer) {
        ObjectNode expo = p.deepCopy();
        WishApi.praised(db, expo, 3, viewer, "praises", "hasPraised");
        ObjectNode o = Server.M.createObjectNode();
        o.set("user", WishApi.userBase(db, p.path("userId").asLong()));
        o.set("expo", expo);
        return o.put("isMe", p.path("userId").asLong() == viewer ? 1 : 0);
    }

    /** all posts, or one user's when "source" names a user */
    static Object community(Call c) {
        String source = c.str("source");
        return WishApi.page(c, WishApi.newest(c.db, "posts", p -> source == null || source.isEmpty()
                || p.path("userId").asText().equals(source)), "datas", p -> post(c.db, p, WishApi.viewer(c)));
    }

    static Object publish(Call c) {
        long uid = c.user().path("id").asLong();
        JsonNode images = c.body.path("images");
        if (images.size() == 0) throw new ApiError("400", "请选择图片");
        String title = c.str("title");
        ObjectNode p = Server.M.createObjectNode().put("userId", uid).put("title", title == null ? "" : title.trim());
        p.putArray("images").addAll((ArrayNode) images);
        c.db.insert("posts", p.put("publishTime", System.currentTimeMillis()));
        return community(c);
    }

    static Object removePost(Call c) {
        ObjectNode p = c.db.get("posts", c.lng("expoId"));
        if (p.path("userId").asLong() != c.user().path("id").asLong()) throw new ApiError("403", "只能删除自己的动态");
        c.db.remove("posts", p.path("id").asLong());
        for (ObjectNode r : WishApi.praisers(c.db, 3, p.path("id").asLong())) c.db.remove("praises", r.path("id").asLong());
        return null;
    }

    /** the feed of published wishes (type 1) and presented gifts (type 2), newest first; the cursor is a number */
    static Object my(Call c) {
        long me = WishApi.viewer(c);
        List<ObjectNode> feed = new ArrayList<>();
        for (ObjectNode w : c.db.where("wishes", w -> w.path("publishTime").isNumber() && w.path("status").asInt() != 6))
            feed.add(entry(1, w.path("publishTime").asLong(), w));
        for (ObjectNode g : c.db.where("gifts", g -> g.path("presentTime").isNumber()))
            feed.add(entry(2, g.path("presentTime").asLong(), g));
        feed.sort(Comparator.comparingLong(e -> -e.path("time").asLong()));
        ObjectNode page = WishApi.page(c, feed, "datas", e -> e.set("data", e.path("type").asInt() == 1
                ? WishApi.wish(c.db, (ObjectNode) e.get("data"), me) : WishApi.gift(c.db, (ObjectNode) e.get("data"), me)));
        return page.put("pagable", page.path("pagable").asInt());
    }

    static ObjectNode entry(int type, long time, ObjectNode data) {
        ObjectNode e = Server.M.createObjectNode().put("type", type).put("time", time);
        e.set("data", data);
        return e;
    }
}
