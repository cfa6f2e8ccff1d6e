/*
 * Tests the Find tab's community feed, CommunityContent, against the test server's posts and
 * praises tables. One test goes from the login gate to a post inserted straight into the posts
 * table, refreshed into the feed, praised, and deleted through its confirm dialog. The other sends
 * praises on two rows before waiting for either reply, and checks that each row ends up with the
 * selected icon and its own count raised by one.
 */
package com.elvilio.ixrolix.find;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elvilio.ixrolix.MainActivity;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.LoginActivity;
import com.elvilio.ixrolix.content.findpager.CommunityContent;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class CommunityTest extends FindTest {

    @Test
    public void aUserPraisesAPostAndDeletesTheirOwn() {
        MainActivity main = findTab();
        RecyclerView list = list(community(main));
        row(list, 0).findViewById(R.id.item_community__collect).performClick();
        assertEquals("CommunityContent", startedForResult(main, LoginActivity.class, 153).getStringExtra("isPager"));

        signIn(newUser());
        long uid = ArticleTest.uid();
        // The post is written directly into the server's table with the next id and the current
        // time, so after the refresh it comes first in the feed, in row 0.
        ObjectNode post = server.db.table("posts").addObject().put("id", server.db.nextId()).put("userId", uid)
                .put("title", "阳台的小花开了").put("publishTime", System.currentTimeMillis());
        post.putArray("images").add(server.url() + "img/post1_1.png");
        CommunityContent feed = (CommunityContent) page(main, CommunityContent.class);
        feed.onRefresh();
        RecyclerView before = list;
        await("the refresh", () -> before.getAdapter() != null && texts(row(before, 0)).contains("阳台的小花开了"));
        View mine = row(list, 0);
        assertTrue(texts(mine).contains("阳台的小花开了"));
        // The share view shows on the user's own post and is hidden on another user's row.
        // Clicking it on one's own post asks to delete the post.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.item_community__share).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.item_community__share).getVisibility());

        row(list, 0).findViewById(R.id.item_community__collect).performClick();
        RecyclerView rows = list;
        await("the praise", () -> "1".equals(((TextView) row(rows, 0).findViewById(R.id.item_community__collect_num)).getText().toString()));
        // Praises of posts are counted with item type 3 and the post's id.
        assertEquals(1, MyFeedTest.praises(3, post.path("id").asLong()));

        row(list, 0).findViewById(R.id.item_community__share).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定删除此动态?", ((TextView) dialog.findViewById(R.id.alert_dialog_message)).getText().toString());
        dialog.findViewById(R.id.alert_dialog__submit).performClick();
        // Confirming the dialog removes the post from the server, and the feed drops from 10 rows
        // to 9.
        await("the row to go", () -> size(rows) == 9);
        assertNull(server.db.find("posts", post.path("id").asLong()));
        assertTrue(!texts(row(list, 0)).contains("阳台的小花开了"));
    }

    @Test
    public void twoPraisesSentBeforeEitherReplyEachMarkTheirOwnPost() {
        signIn(newUser());
        RecyclerView list = list(community(findTab()));
        // Both rows and their counts are captured, and both clicks happen before any wait, so
        // neither reply has been handled when the second praise is sent.
        View first = row(list, 0), second = row(list, 1);
        String one = count(first), two = count(second);
        first.findViewById(R.id.item_community__collect).performClick();
        second.findViewById(R.id.item_community__collect).performClick();
        await("both praises", () -> icon(row(list, 0).findViewById(R.id.item_community__collect)) == R.mipmap.collect_new_select
                && icon(row(list, 1).findViewById(R.id.item_community__collect)) == R.mipmap.collect_new_select);
        assertEquals("" + (Integer.parseInt(one) + 1), count(row(list, 0)));
        assertEquals("" + (Integer.parseInt(two) + 1), count(row(list, 1)));
    }

    static String count(View row) {
        return ((TextView) row.findViewById(R.id.item_community__collect_num)).getText().toString();
    }
}
