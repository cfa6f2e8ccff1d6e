package com.elvilio.ixrolix.find;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.elvilio.ixrolix.AppTest;
import com.elvilio.ixrolix.MainActivity;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.adapter.BaseAdapter;
import com.elvilio.ixrolix.content.findpager.CommunityContent;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

/** The Find tab's helpers: the tab from MainActivity, its pages' lists and their rows. */
abstract class FindTest extends AppTest {

    /** MainActivity from the app's start, on the Find tab (its "我的" page first). */
    static MainActivity findTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main__tab_find).performClick();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** The Find tab's page of the given type. */
    static View page(Activity main, Class<?> type) {
        ViewGroup pager = main.findViewById(R.id.fragment_find__viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (type.isInstance(pager.getChildAt(i))) return pager.getChildAt(i);
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    static RecyclerView list(Activity main, Class<?> type) {
        return list(page(main, type));
    }

    /** The list of a feed view, once its first page has arrived. */
    static RecyclerView list(View feed) {
        RecyclerView list = feed.findViewById(R.id.find__listview);
        await("the first page", () -> list.getAdapter() != null);
        return list;
    }

    /** The community feed (discover/community): the Find tab's "社区" page. */
    static CommunityContent community(MainActivity main) {
        main.findViewById(R.id.fragment_find__posts).performClick();
        ShadowLooper.idleMainLooper();
        return (CommunityContent) page(main, CommunityContent.class);
    }

    static int size(RecyclerView list) {
        return ((BaseAdapter<?>) list.getAdapter()).getData().size();
    }

    /** The row at a position, scrolled into view. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Shows the list's end, waits out the 1 s load-more delay and the next page. */
    static void loadMore(RecyclerView list) {
        int before = size(list);
        row(list, list.getAdapter().getItemCount() - 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        await("the next page", () -> size(list) > before);
    }

    /** The screen the activity started for result: asserts its class and request code. */
    static Intent startedForResult(Activity from, Class<?> type, int requestCode) {
        ShadowActivity.IntentForResult started = Shadows.shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        return started.intent;
    }

    static Intent started(Activity from, Class<?> type) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
