/*
 * Tests ArticleCommentActivity, the comment list of an article, against the test server's comments
 * table. Static helpers open the screen the way the Find tab's article list does, wait for its
 * first page, read a row's words, type and send a comment, and fetch the signed-in user's stored
 * comments. The tests chain these helpers to cover paging, adding and deleting, the login gate,
 * whitespace-only input, an expired token and the offline retry view.
 */
package com.elvilio.ixrolix.find;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvilio.ixrolix.MainActivity;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.LoginActivity;
import com.elvilio.ixrolix.activity.find.ArticleCommentActivity;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ArticleCommentTest extends FindTest {

    /** The comments of the newest article (14), opened from its row in the article list. */
    static ArticleCommentActivity comments() {
        MainActivity main = findTab();
        RecyclerView list = ArticleTest.articles(main);
        row(list, 0).findViewById(R.id.item_find_article__comment_layout).performClick();
        // The article list opens the comment screen for result with request code 40. The captured
        // intent is replayed to build the real activity, so the screen gets exactly the extras the
        // list gave it.
        Intent open = startedForResult(main, ArticleCommentActivity.class, 40);
        assertEquals("14", open.getStringExtra("id"));
        return Robolectric.buildActivity(ArticleCommentActivity.class, open).setup().get();
    }

    static RecyclerView list(ArticleCommentActivity screen) {
        RecyclerView list = screen.findViewById(R.id.content_article_comment__listview);
        // A non-null adapter is how this code detects that the first page has arrived, the same
        // check FindTest.list uses.
        await("the comments", () -> list.getAdapter() != null);
        return list;
    }

    static String words(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.item_article_comment__words)).getText().toString();
    }

    static void send(ArticleCommentActivity screen, String text) {
        ((EditText) screen.findViewById(R.id.content_article_comment__edit)).setText(text);
        screen.findViewById(R.id.content_article_comment__send).performClick();
    }

    /**
     * Returns every stored comment of the signed-in user, whatever its target. ArticleTest.uid
     * reads the id from preferences, so this needs a signed-in session.
     */
    static List<ObjectNode> mine() {
        long uid = ArticleTest.uid();
        return server.db.where("comments", c -> c.path("userId").asLong() == uid);
    }

    @Test
    public void aUserReadsTheCommentsAddsOneOnTopAndDeletesIt() {
        signIn(newUser());
        ArticleCommentActivity screen = comments();
        RecyclerView list = list(screen);
        // Selects comments of type 2 aimed at article 14. The list shows them newest first, so row
        // 0 matches the last one stored, and the first page holds 10 of them.
        List<ObjectNode> all = server.db.where("comments", c -> c.path("type").asInt() == 2 && c.path("targetId").asLong() == 14);
        assertEquals(10, size(list));
        assertEquals(all.get(all.size() - 1).path("comment").asText(), words(list, 0));
        loadMore(list);
        assertEquals(all.size(), size(list));

        // The text is sent with spaces around it. Both the stored and the shown comment are
        // trimmed, the new comment lands on top, and the edit box is emptied afterwards.
        send(screen, " 收藏了，周末试试 ");
        await("comment/add", () -> size(list) == all.size() + 1);
        assertEquals("收藏了，周末试试", words(list, 0));
        assertEquals("收藏了，周末试试", mine().get(0).path("comment").asText());
        assertEquals("", ((EditText) screen.findViewById(R.id.content_article_comment__edit)).getText().toString());

        // Clicking one's own comment opens a popup with a delete entry. Deleting restores the
        // list's former size and top row and leaves the user with no stored comments.
        row(list, 0).findViewById(R.id.item_article_comment__layout).performClick();
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.item_popupwindows_delete).performClick();
        await("comment/del", () -> size(list) == all.size());
        assertTrue(mine().isEmpty());
        assertEquals(all.get(all.size() - 1).path("comment").asText(), words(list, 0));
    }

    @Test
    public void sendingAsksToLogInFirstRefusesEmptyTextOnlyOffersDeletingOnesOwnAndShowsTheServersError() {
        ArticleCommentActivity screen = comments();
        RecyclerView list = list(screen);
        // When logged out, sending opens LoginActivity for result with code 153, tagged with the
        // screen's name in isPager.
        send(screen, "好文");
        assertEquals("ArticleCommentActivity", startedForResult(screen, LoginActivity.class, 153).getStringExtra("isPager"));
        signIn(newUser());
        // Delivering a login result with isSuccess true lets the same screen instance carry on as
        // signed in.
        Shadows.shadowOf(screen).receiveResult(new Intent(screen, LoginActivity.class), 25, new Intent().putExtra("isSuccess", true));

        // A whitespace-only comment counts as empty and is refused with a toast.
        send(screen, "   ");
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        // Row 0 belongs to another user, so clicking it opens no delete popup.
        row(list, 0).findViewById(R.id.item_article_comment__layout).performClick();
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        // With an invalid token, the server refuses the add and its error text is toasted. Nothing
        // is stored, and the list keeps its 10 rows.
        pref("token", "expired");
        send(screen, "好文");
        await("the error", () -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(mine().isEmpty());
        assertEquals(10, size(list));
    }

    @Test
    public void openedOfflineTheNoNetworkViewRetriesAndLoadsTheComments() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // The active network is set to null so the screen sees no connection when it is created.
        // The saved value is put back later to simulate reconnecting.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        ArticleCommentActivity screen = Robolectric.buildActivity(ArticleCommentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ArticleCommentActivity.class).putExtra("id", "14")).setup().get();
        View retry = screen.findViewById(R.id.no_wifi__layout);
        assertEquals(View.VISIBLE, retry.getVisibility());

        Shadows.shadowOf(cm).setActiveNetworkInfo(online);
        // Once the network is back, clicking the no-network view retries the load: the first 10
        // comments arrive and the view hides itself.
        retry.performClick();
        RecyclerView list = list(screen);
        assertEquals(10, size(list));
        assertEquals(View.GONE, retry.getVisibility());
    }
}
