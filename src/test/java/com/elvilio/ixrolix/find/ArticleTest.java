/*
 * Tests the Find tab's article page (ArticleContent) and ArticleDetailsActivity against the test
 * server's articles, comments and praises tables. Helpers switch the tab to the article page and
 * return its loaded list, read a row's text, take the signed-in user's id from preferences, and
 * check whether that user has praised an item. The tests follow a praise from the list to the
 * server and back after a refresh, and cover the login gate and the offline retry. They also cover
 * the detail screen's read count, praise and WeChat share, and the result it hands back so the
 * list row updates its counts.
 */
package com.elvilio.ixrolix.find;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elvilio.ixrolix.MainActivity;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.LoginActivity;
import com.elvilio.ixrolix.activity.find.ArticleCommentActivity;
import com.elvilio.ixrolix.activity.find.ArticleDetailsActivity;
import com.elvilio.ixrolix.content.findpager.ArticleContent;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ArticleTest extends FindTest {

    static RecyclerView articles(MainActivity main) {
        // The button with this id brings up the ArticleContent page in the Find pager. The page's
        // list is returned once its first page has loaded.
        main.findViewById(R.id.fragment_find__community).performClick();
        return list(main, ArticleContent.class);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static long uid() {
        // Parses the userId preference as a number, so it needs a signed-in session.
        return Long.parseLong(pref("userId"));
    }

    static boolean praised(int type, long item) {
        // Returns true when a praise row matches the signed-in user, the item type and the item
        // id. The tests pass type 5 with article ids. Note that uid() is evaluated again for every
        // row scanned.
        return !server.db.where("praises", p -> p.path("userId").asLong() == uid() && p.path("itemType").asInt() == type
                && p.path("itemId").asLong() == item).isEmpty();
    }

    @Test
    public void articlesComeTenAPageNewestFirstAndAPraiseCountsOnTheServer() {
        signIn(newUser());
        MainActivity main = findTab();
        RecyclerView list = articles(main);
        // The first page holds 10 articles, and row 0 is article 14, the newest. The row's read,
        // praise and comment counts must equal the server's rows for that article.
        assertEquals(10, size(list));
        View row = row(list, 0);
        ObjectNode newest = server.db.get("articles", 14);
        assertEquals(newest.path("title").asText(), text(row, R.id.item_find_article__title));
        assertEquals(newest.path("readCount").asText(), text(row, R.id.item_find_article__read_num));
        int praises = MyFeedTest.praises(5, 14);
        assertEquals(String.valueOf(praises), text(row, R.id.item_find_article__collect_num));
        assertEquals(String.valueOf(server.db.where("comments", c -> c.path("type").asInt() == 2
                && c.path("targetId").asLong() == 14).size()), text(row, R.id.item_find_article__comment_num));
        // One more page brings the list to every stored article.
        loadMore(list);
        assertEquals(server.db.table("articles").size(), size(list));

        // A praise raises row 0's count by one and stores a praise row. After onRefresh reloads
        // the first 10 rows, the higher count still shows, so it came from the server rather than
        // only from the view.
        row(list, 0).findViewById(R.id.item_find_article__collect_layout).performClick();
        await("the praise", () -> text(row(list, 0), R.id.item_find_article__collect_num).equals(String.valueOf(praises + 1)));
        assertTrue(praised(5, 14));
        ((ArticleContent) page(main, ArticleContent.class)).onRefresh();
        await("the refresh", () -> size(list) == 10);
        assertEquals(String.valueOf(praises + 1), text(row(list, 0), R.id.item_find_article__collect_num));
    }

    @Test
    public void praisingLoggedOutOpensLoginAndOfflineTheTabOffersARetry() {
        MainActivity main = findTab();
        RecyclerView list = articles(main);
        // When logged out, praising an article opens LoginActivity for result with code 153, with
        // isPager set to "CommunityContent".
        row(list, 0).findViewById(R.id.item_find_article__collect_layout).performClick();
        assertEquals("CommunityContent", startedForResult(main, LoginActivity.class, 153).getStringExtra("isPager"));

        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A fresh MainActivity built while offline shows the no-network view in place of the
        // refresh layout. After the network is restored, clicking that view loads the first 10
        // articles and hides it.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity offline = findTab();
        offline.findViewById(R.id.fragment_find__community).performClick();
        View page = page(offline, ArticleContent.class);
        assertEquals(View.VISIBLE, page.findViewById(R.id.no_wifi__layout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.find__refresh).getVisibility());
        Shadows.shadowOf(cm).setActiveNetworkInfo(online);
        page.findViewById(R.id.no_wifi__layout).performClick();
        assertEquals(10, size(list(page)));
        assertEquals(View.GONE, page.findViewById(R.id.no_wifi__layout).getVisibility());
    }

    @Test
    public void anArticleCountsItsReadTakesAPraiseSharesAndReturnsTheCountsToTheList() {
        signIn(newUser());
        MainActivity main = findTab();
        RecyclerView list = articles(main);
        // Row 1 is article 13. Its layout opens ArticleDetailsActivity for result with code 39.
        row(list, 1).findViewById(R.id.item_find_article__layout).performClick();
        Intent open = startedForResult(main, ArticleDetailsActivity.class, 39);
        ObjectNode article = server.db.get("articles", 13);
        // Opening the details adds one read, and the praise below adds one to the stored count. So
        // both expected values are the stored counts plus one, taken before the screen is built;
        // for example, a readCount of 7 must show as 8.
        int read = article.path("readCount").asInt() + 1, praises = MyFeedTest.praises(5, 13) + 1;
        ArticleDetailsActivity details = Robolectric.buildActivity(ArticleDetailsActivity.class, open).setup().get();
        TextView readNum = details.findViewById(R.id.content_article_details__read_num);
        await("reading/add", () -> readNum.getText().toString().equals(String.valueOf(read)));
        assertTrue(texts(details.getWindow().getDecorView()).startsWith("详情|"));

        details.findViewById(R.id.content_article_details__collect_layout).performClick();
        TextView count = details.findViewById(R.id.content_article_details__collect_num);
        await("the praise", () -> count.getText().toString().equals(String.valueOf(praises)));
        assertTrue(praised(5, 13));

        int sent = WXAPIFactory.SENT.size();
        details.findViewById(R.id.base_toolbar__right_text).performClick();
        // Share opens a popup whose friend entry sends a chat-session WeChat request carrying the
        // article's title and detailUrl.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popupwindows_friend).performClick();
        await("the share", () -> WXAPIFactory.SENT.size() > sent);
        // SENT.get(sent) is the first request added after the click, because sent held SENT's size
        // before it.
        SendMessageToWX.Req req = WXAPIFactory.SENT.get(sent);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals(article.path("title").asText(), req.message.title);
        assertEquals(article.path("detailUrl").asText(), ((WXWebpageObject) req.message.mediaObject).webpageUrl);

        details.findViewById(R.id.content_article_details__comment_layout).performClick();
        assertEquals("13", startedForResult(details, ArticleCommentActivity.class, 40).getStringExtra("id"));
        // The toolbar back finishes with result code 25, carrying status 1 and the new praise and
        // read counts as strings.
        details.findViewById(R.id.base_toolbar__left).performClick();
        Intent result = Shadows.shadowOf(details).getResultIntent();
        assertEquals(25, Shadows.shadowOf(details).getResultCode());
        assertEquals(1, result.getIntExtra("status", 0));
        assertEquals(String.valueOf(praises), result.getStringExtra("collectNum"));
        assertEquals(String.valueOf(read), result.getStringExtra("readNum"));
        // Passing that result to MainActivity, together with the original request intent, makes
        // row 1 show the new praise and read counts.
        Shadows.shadowOf(main).receiveResult(open, 25, result);
        View row = row(list, 1);
        assertEquals(String.valueOf(praises), text(row, R.id.item_find_article__collect_num));
        assertEquals(String.valueOf(read), text(row, R.id.item_find_article__read_num));
    }
}
