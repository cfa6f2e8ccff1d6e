/*
 * Robolectric tests that drive the Father's Day blessing screens against the in-process test
 * server. Each test seeds or reads `server.db` so it can compare what the screens show with what
 * the server stored. The tests open activities the way the app does, click their views, and use
 * `await` to wait until asynchronous loads reach the UI. They cover paging public blessings,
 * praising and taking praise back, my-blessings, comments, sharing and deleting, login prompts for
 * signed-out users, and the no-network and missing-blessing paths.
 */
package com.elvilio.ixrolix.fatherday;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.LoginActivity;
import com.elvilio.ixrolix.adapter.BaseAdapter;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BlessingsTest extends FatherBase {

    @Test
    public void theFathersDayCardPagesThePublicBlessingsAndACardsPraiseComesBackAndMyBlessingsOpen() {
        // The phone number from `newUser` is the handle the later helpers use, through `userId`,
        // to find this user's rows.
        String phone = newUser();
        signIn(phone);
        FatherMoviesActivity movies = movies();
        assertEquals("父亲节专享", text(movies.findViewById(R.id.base_toolbar__text)));
        List<Long> shown = new ArrayList<>();
        // The expected order comes from the seed itself: only rows with `open` equal to 1 are
        // public, and sorting ids in descending order gives the newest-first order the grid is
        // expected to follow.
        for (JsonNode b : server.db.table("blessings")) if (b.path("open").asInt() == 1) shown.add(b.path("id").asLong());
        shown.sort(Collections.reverseOrder());
        // newest public first, after the header row: blessing 13 (by 阿青)
        int row = shown.indexOf(13L) + 1, before = praises(13);
        // The first page is expected to hold at most 10 data rows. `Math.min` lets the test pass
        // with seeds that have fewer public blessings.
        RecyclerView grid = list(movies, R.id.content_home_mall__gridview, Math.min(10, shown.size()));
        assertEquals("阿青", text(cell(grid, row, R.id.item_movies__name)));
        assertEquals("" + before, text(cell(grid, row, R.id.item_movies__collect_count)));
        // Advancing the main looper two seconds lets posted, delayed work run. The next call then
        // expects up to 20 rows, meaning a second page has been appended.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        list(movies, R.id.content_home_mall__gridview, Math.min(20, shown.size()));

        // The click is expected to start `FatherMovieDetailsActivity`, and `open` builds that
        // started activity. Its intent carries the blessing id as a string extra.
        cell(grid, row, R.id.item_movies__parent).performClick();
        ActivityController<FatherMovieDetailsActivity> detail = open(FatherMovieDetailsActivity.class);
        assertEquals("13", detail.getIntent().getStringExtra("id"));
        TextView words = detail.get().findViewById(R.id.content_father_movie_details__words);
        // The words arrive from a network call, so the test polls rather than asserting straight
        // after creation.
        await("the blessing", () -> text(words).equals("爸爸，父亲节快乐！"));
        View praise = detail.get().findViewById(R.id.content_father_movie_details__collect);
        praise.performClick();
        // The icon turning blue is the UI sign that the praise was accepted. The next line checks
        // that exactly one praise row was added on the server.
        await("the praise", () -> icon(praise) == R.mipmap.father_collect_blue);
        assertEquals(before + 1, praises(13));
        detail.get().findViewById(R.id.base_toolbar__left).performClick();
        // After the toolbar back press, `close` hands the detail's finish back to the movie list.
        // The assertion below expects the list row's count to read `before + 1` without the grid
        // being reloaded from the top.
        close(detail, movies);
        assertEquals("" + (before + 1), text(cell(list(grid, Math.min(20, shown.size())), row, R.id.item_movies__collect_count)));

        // The blessing is inserted directly with `open` 0, so it is private. My-blessings is
        // expected to list it even though it never appears in the public grid.
        blessing(phone, "我的第一条祝福", 0);
        movies.findViewById(R.id.base_toolbar__right_text).performClick();
        MyBlessActivity mine = open(MyBlessActivity.class).get();
        RecyclerView my = list(mine, R.id.content_father_my_bless__listview, 1);
        // Only the first two characters of the name are compared, so the check does not depend on
        // the rest of the name shown for a new user.
        assertEquals("用户", text(cell(my, 0, R.id.item_movies__name)).substring(0, 2));
    }

    @Test
    public void myOwnBlessingCountsAViewTakesAndDropsACommentSharesAndIsDeleted() {
        String phone = newUser();
        signIn(phone);
        // The blessing is public (`open` 1) and is inserted with `watchNum` 0 by `blessing`, which
        // gives the view counter a known start.
        long id = blessing(phone, "爸爸辛苦了", 1).path("id").asLong();
        MyBlessActivity mine = Robolectric.buildActivity(MyBlessActivity.class).setup().get();
        cell(list(mine, R.id.content_father_my_bless__listview, 1), 0, R.id.item_movies__parent).performClick();
        ActivityController<FatherMovieDetailsActivity> detail = open(FatherMovieDetailsActivity.class);
        FatherMovieDetailsActivity d = detail.get();
        await("the blessing", () -> text(d.findViewById(R.id.content_father_movie_details__words)).equals("爸爸辛苦了"));
        // Opening one's own blessing is expected to raise `watchNum` on the server from 0 to 1.
        await("the view", () -> server.db.find("blessings", id).path("watchNum").asInt() == 1);
        // The delete button shows here because the blessing belongs to the signed-in user.
        assertEquals(View.VISIBLE, d.findViewById(R.id.content_father_movie_details__delete).getVisibility());

        ((EditText) d.findViewById(R.id.content_father_movie_details__edit_comment)).setText("  节日快乐 ");
        // The text was set with leading and trailing spaces. The server row checked below holds it
        // trimmed.
        d.findViewById(R.id.content_father_movie_details__send).performClick();
        RecyclerView comments = list(d, R.id.content_father_movie_details__comment_list, 1);
        assertEquals("节日快乐", server.db.where("comments", c -> c.path("targetId").asLong() == id).get(0).path("comment").asText());
        // With a single comment in the list, its row's separator line is gone.
        assertEquals(View.GONE, cell(comments, 0, R.id.item_father_comment__line).getVisibility());
        // Clicking one's own comment opens a popup window. Its delete button removes the comment.
        cell(comments, 0, R.id.item_father_comment__layout).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.item_popupwindows_delete).performClick();
        // Once the last comment is removed, the whole comment section is hidden, and the server
        // holds no comment for this blessing.
        await("the comment gone", () -> d.findViewById(R.id.content_father_movie_details__comment_list_layout).getVisibility() == View.GONE);
        assertTrue(server.db.where("comments", c -> c.path("targetId").asLong() == id).isEmpty());
        ((EditText) d.findViewById(R.id.content_father_movie_details__edit_comment)).setText("再说一句");
        d.findViewById(R.id.content_father_movie_details__send).performClick();
        // `list(comments, 1)` waits for the re-sent comment to become the list's single row again.
        assertEquals("再说一句", text(cell(list(comments, 1), 0, R.id.item_father_comment__words)));
        assertEquals(View.VISIBLE, d.findViewById(R.id.content_father_movie_details__comment_list_layout).getVisibility());

        // The toolbar's right text shares the blessing: it starts `FatherRelayActivity` with the
        // blessing id as a long extra.
        d.findViewById(R.id.base_toolbar__right_text).performClick();
        assertEquals(id, started(FatherRelayActivity.class).getLongExtra("blessId", 0));
        // Delete first asks for confirmation, and `confirm` presses the dialog's submit button.
        // The activity finishes only after the server row is gone.
        d.findViewById(R.id.content_father_movie_details__delete).performClick();
        confirm();
        await("the blessing deleted", d::isFinishing);
        assertNull(server.db.find("blessings", id));
        close(detail, mine);
        // The user's only blessing was deleted, so my-blessings shows its empty-state view.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.__no_status).getVisibility());
    }

    @Test
    public void praiseAndCommentAskForLoginFirstAnEmptyCommentIsRefusedAndAPraiseIsTakenBack() {
        // Setting the `flag` pref to "0" gives the signed-out state the first half of this test
        // relies on.
        pref("flag", "0");
        FatherMovieDetailsActivity d = Robolectric.buildActivity(FatherMovieDetailsActivity.class, new Intent()
                .putExtra("id", "13").putExtra("position", 4).putExtra("isMyBless", false)).setup().get();
        View praise = d.findViewById(R.id.content_father_movie_details__collect);
        // The default praise icon appearing marks the blessing as loaded for a user who has not
        // praised it.
        await("the blessing", () -> icon(praise) == R.mipmap.father_collect_default);
        // Praise and send each start `LoginActivity` for a result with request code 153 instead of
        // acting.
        for (int id : new int[]{R.id.content_father_movie_details__collect, R.id.content_father_movie_details__send}) {
            d.findViewById(id).performClick();
            ShadowActivity.IntentForResult login = shadowOf(d).getNextStartedActivityForResult();
            assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
            assertEquals(153, login.requestCode);
        }
        String phone = newUser();
        signIn(phone);
        // The login result is delivered by hand. From here on, the taps below are handled as a
        // signed-in user.
        shadowOf(d).receiveResult(new Intent(d, LoginActivity.class).putExtra("isPager", "FatherMovieDetailsActivity"), 25, new Intent());
        // The comment box is still empty, so sending is refused with a toast and nothing is
        // posted.
        d.findViewById(R.id.content_father_movie_details__send).performClick();
        awaitToast("评论内容不能为空");
        // someone else's comment opens no delete popup
        cell(list(d, R.id.content_father_movie_details__comment_list, 2), 0, R.id.item_father_comment__layout).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        int before = praises(13);
        praise.performClick();
        await("the praise", () -> icon(praise) == R.mipmap.father_collect_blue);
        // The praiser avatar list is expected to grow by one, to `before + 1`, once the praise is
        // accepted.
        RecyclerView heads = list(d, R.id.content_father_movie_details__collect_head_list, before + 1);
        praise.performClick();
        await("the praise taken back", () -> icon(praise) == R.mipmap.father_collect_default);
        // Taking the praise back removes both the avatar from the adapter's data and the server's
        // praise row.
        assertEquals(before, ((BaseAdapter<?>) heads.getAdapter()).getData().size());
        assertEquals(before, praises(13));
    }

    @Test
    public void aBlessingGoneFromTheServerShowsItsMessageAndTheNoNetworkRetryReloads() {
        // The current network info is saved so it can be restored after the test reports no active
        // network.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        FatherMovieDetailsActivity d = Robolectric.buildActivity(FatherMovieDetailsActivity.class, new Intent()
                .putExtra("id", "3")).setup().get();
        // With no network, the no-wifi layout is shown, and clicking it retries the load.
        View retry = d.findViewById(R.id.no_wifi__layout);
        assertEquals(View.VISIBLE, retry.getVisibility());
        // The network must be restored before the retry click, or the retry would find no network
        // again.
        shadowOf(cm).setActiveNetworkInfo(online);
        retry.performClick();
        await("the blessing", () -> text(d.findViewById(R.id.content_father_movie_details__words)).equals("爸爸，你是我心中永远的英雄。"));
        assertEquals(View.GONE, retry.getVisibility());

        // Id 999 is not in the seed. The server's not-found message is expected to appear as a
        // toast with the table name and id.
        Robolectric.buildActivity(FatherMovieDetailsActivity.class, new Intent().putExtra("id", "999")).setup();
        awaitToast("不存在: blessings 999");
    }
}
