package com.elvilio.ixrolix.mall;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.elvilio.ixrolix.AppTest;
import com.elvilio.ixrolix.MainActivity;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.adapter.BaseAdapter;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;


/** Helpers of the mall tests: the Mall tab, rows of lists, and activities opened and closed with their results. */
abstract class MallBase extends AppTest {

    /** MainActivity with the Mall tab tapped, once its first page of goods is shown. */
    static MainActivity mall() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main__tab_mall).performClick();
        RecyclerView grid = main.findViewById(R.id.fragment_mall_pager__gridview);
        await("the mall's goods", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        return main;
    }

    /** Row i of the list, laid out. */
    static View row(RecyclerView list, int i) {
        list.scrollToPosition(i);
        ShadowLooper.idleMainLooper();
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Taps the view id of row i (the row itself when it has that id). */
    static void tap(RecyclerView list, int i, int id) {
        View row = row(list, i);
        (row.getId() == id ? row : row.findViewById(id)).performClick();
    }

    /** The list of spec row r on a product page. */
    static RecyclerView spec(Activity detail, int parentId, int r) {
        return ((ViewGroup) detail.findViewById(parentId)).getChildAt(r).findViewById(R.id.item_mall_specification__gridview);
    }

    /** The items a list holds. */
    static int size(RecyclerView list) {
        return ((BaseAdapter<?>) list.getAdapter()).getData().size();
    }

    /** Scrolls to the end, lets the 1 s load-more delay pass, then waits for the list to hold n items. */
    static void more(RecyclerView list, int n) {
        row(list, list.getAdapter().getItemCount() - 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        await("the next page", () -> size(list) == n);
    }
}
