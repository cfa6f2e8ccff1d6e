/*
 * Walks the mall search: SearchMallActivity with its hot-word tags and name suggestions, and
 * SearchGiftsListActivity showing what the server finds. search() opens the search screen from the
 * mall toolbar and waits for one tag per hotWords row. results() takes the started results screen
 * and checks the word it was given, and found() waits until its grid holds n items.
 */
package com.elvilio.ixrolix.mall;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.mall.SearchGiftsListActivity;
import com.elvilio.ixrolix.activity.mall.SearchMallActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SearchTest extends MallBase {

    static SearchMallActivity search() {
        mall().findViewById(R.id.base_toolbar__search).performClick();
        SearchMallActivity search = open(SearchMallActivity.class).get();
        ViewGroup tags = search.findViewById(R.id.content_search_mall__flowlayout);
        await("the hot words", () -> tags.getChildCount() == server.db.table("hotWords").size());
        return search;
    }

    static ActivityController<SearchGiftsListActivity> results(String word) {
        ActivityController<SearchGiftsListActivity> results = open(SearchGiftsListActivity.class);
        // qWord is the word the results screen was started with; it is empty when the box was
        // empty.
        assertEquals(word, results.get().getIntent().getStringExtra("qWord"));
        return results;
    }

    static RecyclerView found(SearchGiftsListActivity results, int n) {
        RecyclerView grid = results.findViewById(R.id.content_gift_list__listView);
        await("the results", () -> grid.getAdapter() != null && size(grid) == n);
        return grid;
    }

    @Test
    public void searchShowsHotWordsSuggestsNamesAndListsWhatTheServerFinds() {
        SearchMallActivity search = search();
        ViewGroup tags = search.findViewById(R.id.content_search_mall__flowlayout);
        assertEquals("羊毛毯|四件套|香薰|铸铁锅|花瓶|蚕丝被|", texts(tags));
        EditText box = search.findViewById(R.id.base_toolbar__search);
        // Typing hides the hot words and fills the suggestion list with the names that match.
        box.setText("香薰");
        assertEquals(View.GONE, search.findViewById(R.id.content_search_mall__search_hot_layout).getVisibility());
        RecyclerView names = search.findViewById(R.id.content_search_mall__listView);
        ShadowLooper.idleMainLooper();
        assertEquals("香薰蜡烛礼盒|无火香薰|", texts(names));

        tap(names, 0, R.id.item_search__name);
        ActivityController<SearchGiftsListActivity> results = results("香薰蜡烛礼盒");
        RecyclerView grid = found(results.get(), 1);
        assertEquals("¥ 138.0", ((TextView) row(grid, 0).findViewById(R.id.item_mall_gift__price)).getText().toString());
        // Tapping the results screen's search field and closing it sends the word back into the
        // search box.
        results.get().findViewById(R.id.base_toolbar__search).performClick();
        close(results, search);
        assertEquals("香薰蜡烛礼盒", box.getText().toString());

        // Cancel clears the box and shows the hot words again.
        search.findViewById(R.id.base_toolbar__cancel).performClick();
        assertEquals("", box.getText().toString());
        assertEquals(View.VISIBLE, search.findViewById(R.id.content_search_mall__search_hot_layout).getVisibility());
        tags.getChildAt(0).performClick();
        found(results("羊毛毯").get(), 1);

        box.setText("香薰");
        // The keyboard's search action searches the typed word itself, giving 2 goods instead of
        // the single one found for a picked name.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SearchGiftsListActivity scents = results("香薰").get();
        found(scents, 2);
        // Back on the results screen finishes the search screen too.
        scents.findViewById(R.id.base_toolbar__left).performClick();
        assertTrue(scents.isFinishing() && search.isFinishing());
    }

    @Test
    public void searchingWithAnEmptyBoxShowsTheServersMessage() {
        // The right text button still opens the results screen with an empty word, and the
        // server's message is shown.
        search().findViewById(R.id.base_toolbar__right_text).performClick();
        results("");
        awaitToast("请输入搜索内容");
    }
}
