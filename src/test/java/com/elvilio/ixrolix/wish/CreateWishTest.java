/*
 * Drives the Create tab of MainActivity through choosing a bubble layout, filling its grid slots
 * with goods and moving on to PublishWishActivity. chooseLayout sets the main, page, grid and next
 * fields that every other helper reads, so each test calls it first. Slots are filled in one of
 * two ways. The first test walks the real picker chain from GiftsRecommendListActivity down to
 * GiftDetailActivity and answers each screen upward. fill instead answers MainActivity directly
 * with a chosen product. The tests then check when next appears, what the form receives after a
 * drag reorders the slots, and how clear and back empty the grid.
 */
package com.elvilio.ixrolix.wish;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.view.ViewGroup;

import com.elvilio.ixrolix.MainActivity;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.mall.CategoryActivity;
import com.elvilio.ixrolix.activity.mall.GiftDetailActivity;
import com.elvilio.ixrolix.activity.mall.GiftsListActivity;
import com.elvilio.ixrolix.activity.mall.GiftsRecommendListActivity;
import com.elvilio.ixrolix.activity.wish.PublishWishActivity;
import com.elvilio.ixrolix.model.SkuModel;
import com.elvilio.ixrolix.viewutils.wishgrid.DraggableItemView;
import com.elvilio.ixrolix.viewutils.wishgrid.DraggableSquareView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CreateWishTest extends WishTest {
    /**
     * Set by chooseLayout; grid, next and page are views found inside the Create page it opens.
     */
    private MainActivity main;
    private DraggableSquareView grid;
    private View next;
    private View page;

    /** The Create tab with its bubbles from wish/template, after tapping bubble n. */
    private void chooseLayout(int n) {
        signIn("13800000000");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main__tab_creat).performClick();
        // The bubble's view id is looked up by name, so n selects the id resource
        // item_creat_wish_n.
        View bubble = main.findViewById(getId("item_creat_wish_" + n));
        // Waits until the bubble is shown and measured, because the tap position below is read
        // from layout values that are zero before layout.
        await("the bubbles", () -> bubble.isShown() && bubble.getWidth() > 0);
        View circle = main.findViewById(R.id.fragment_creat_wish__circle_layout);
        // The tap point is the bubble's centre, taken from its left and top plus half its size;
        // left 100 and width 60 give x = 130.
        float x = bubble.getLeft() + bubble.getWidth() / 2f, y = bubble.getTop() + bubble.getHeight() / 2f;
        // The tap reaches the circle layout as a DOWN/UP pair of touch events rather than as
        // performClick on the bubble.
        touch(circle, MotionEvent.ACTION_DOWN, x, y);
        touch(circle, MotionEvent.ACTION_UP, x, y);
        page = main.findViewById(R.id.main__creat);
        grid = page.findViewById(R.id.fragment_creat_wish__gridview);
        next = page.findViewById(R.id.base_toolbar__right_text);
        // A width on the last grid child means the grid has laid out every slot of the chosen
        // layout.
        await("the grid's layout", () -> grid.getChildAt(grid.getChildCount() - 1).getWidth() > 0);
    }

    /**
     * Resolves an id resource by name in the app's package, for ids built from a number at run
     * time.
     */
    private static int getId(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.elvilio.ixrolix");
    }

    /**
     * Searches by each item's own index rather than by child position, because a drag changes the
     * index a view holds (see the drag test). Returns null when no child has that index.
     */
    private DraggableItemView slot(int index) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((DraggableItemView) grid.getChildAt(i)).getIndex() == index) return (DraggableItemView) grid.getChildAt(i);
        }
        return null;
    }

    /** Taps the slot, which opens the goods picker, and answers MainActivity with the picker's result. */
    private void fill(int index, SkuModel good) {
        slot(index).findViewById(R.id.item_creat_wish__parent_layout).performClick();
        Intent pick = started(main).intent;
        assertEquals(GiftsRecommendListActivity.class.getName(), pick.getComponent().getClassName());
        // Delivers the result for the picker request MainActivity started, passing 25 as the
        // result code and the product under skuModel.
        Shadows.shadowOf(main).receiveResult(pick, 25, new Intent().putExtra("skuModel", good));
    }

    private PublishWishActivity pressNext() {
        next.performClick();
        return next(PublishWishActivity.class);
    }

    @Test
    public void fillingEverySlotOfTheChosenLayoutFromThePickerShowsNextWhichOpensTheWishForm() {
        chooseLayout(2);
        // Layout 2 builds exactly two slots, and next stays hidden while any slot is empty.
        assertEquals(2, grid.getChildCount());
        assertFalse(next.isShown());
        slot(0).findViewById(R.id.item_creat_wish__parent_layout).performClick();
        ShadowActivity.IntentForResult pick = started(main);
        // The picker receives the layout number in the status extra and passes it on to
        // CategoryActivity.
        assertEquals(2, pick.intent.getIntExtra("status", 0));
        GiftsRecommendListActivity recommended = Robolectric.buildActivity(GiftsRecommendListActivity.class, pick.intent).setup().get();
        RecyclerView shown = recommended.findViewById(R.id.content_gift_list__listView);
        await("the recommended goods", () -> shown.getChildCount() > 0);
        recommended.findViewById(R.id.base_toolbar__right_text).performClick();
        ShadowActivity.IntentForResult toCategory = started(recommended);
        assertEquals(2, toCategory.intent.getIntExtra("status", 0));
        CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class, toCategory.intent).setup().get();
        RecyclerView types = category.findViewById(R.id.content_category__listView);
        await("the categories", () -> types.getChildCount() > 0);
        types.getChildAt(0).performClick();
        ShadowActivity.IntentForResult toList = started(category);
        GiftsListActivity list = Robolectric.buildActivity(GiftsListActivity.class, toList.intent).setup().get();
        RecyclerView goods = list.findViewById(R.id.content_gift_list__listView);
        await("the goods", () -> goods.getChildCount() > 0);
        goods.getChildAt(0).findViewById(R.id.item_mall_gift__parent).performClick();
        ShadowActivity.IntentForResult toDetail = started(list);
        GiftDetailActivity detail = Robolectric.buildActivity(GiftDetailActivity.class, toDetail.intent).setup().get();
        TextView name = detail.findViewById(R.id.content_gift_detail__name);
        await("the product", () -> name.length() > 0);
        detail.findViewById(R.id.content_gift_detail__add_wish).performClick();
        // Results are answered innermost first: detail to list, list to category, category to
        // recommended, recommended to main. Each screen therefore holds its child's result before
        // its own is passed up.
        answer(list, toDetail, detail);
        answer(category, toList, list);
        answer(recommended, toCategory, category);
        answer(main, pick, recommended);
        // grid.list holds the goods in slot order; the picked product's sku must match the one the
        // test data gives for that id.
        SkuModel first = grid.list.get(0);
        assertArrayEquals(good(first.getId()).getSku(), first.getSku());
        // A filled slot becomes draggable, and next stays hidden until slot 1 is filled too.
        assertTrue(slot(0).isDraggable());
        assertFalse(next.isShown());

        fill(1, good(3));
        assertTrue(next.isShown());
        PublishWishActivity form = pressNext();
        assertEquals(2, form.getIntent().getIntExtra("status", 0));
        // imageList carries the goods in slot order, so the ids come out as the first picked
        // product, then 3.
        List<SkuModel> sent = (List<SkuModel>) form.getIntent().getSerializableExtra("imageList");
        assertEquals(first.getImageUrl(), sent.get(0).getImageUrl());
        assertArrayEquals(new long[]{first.getId(), 3}, new long[]{sent.get(0).getId(), sent.get(1).getId()});
    }

    @Test
    public void draggingAFilledSlotOntoAnotherSwapsTheGoodsTheFormReceives() {
        chooseLayout(2);
        fill(0, good(1));
        fill(1, good(3));
        DraggableItemView from = slot(0), to = slot(1);
        // Integer halves give the slots' centres; the drag starts on slot 0 and ends on slot 1
        // along the same row.
        float x0 = from.getLeft() + from.getWidth() / 2, y = from.getTop() + from.getHeight() / 2;
        float x1 = to.getLeft() + to.getWidth() / 2;
        touch(grid, MotionEvent.ACTION_DOWN, x0, y);
        // A short 30-pixel move comes first, then the move onto slot 1, and the release happens
        // there.
        touch(grid, MotionEvent.ACTION_MOVE, x0 + 30, y);
        touch(grid, MotionEvent.ACTION_MOVE, x1, y);
        touch(grid, MotionEvent.ACTION_UP, x1, y);
        // The dragged view now reports index 1, and the form receives product 3 first and product
        // 1 second, each with its own image.
        assertEquals(1, from.getIndex());
        List<SkuModel> sent = (List<SkuModel>) pressNext().getIntent().getSerializableExtra("imageList");
        assertEquals(3, sent.get(0).getId());
        assertEquals(good(3).getImageUrl(), sent.get(0).getImageUrl());
        assertEquals(1, sent.get(1).getId());
        assertEquals(good(1).getImageUrl(), sent.get(1).getImageUrl());
    }

    @Test
    public void layoutFifteenSendsAllFourGoodsToTheForm() {
        chooseLayout(15);
        // Slots 0 to 3 get products 1 to 4, which is enough for next to show in layout 15.
        for (int i = 0; i < 4; i++) fill(i, good(i + 1));
        assertTrue(next.isShown());
        PublishWishActivity form = pressNext();
        assertEquals(4, ((List<?>) form.getIntent().getSerializableExtra("imageList")).size());
        ViewGroup preview = form.findViewById(R.id.content_publish_wish__layout);
        // The form renders the whole chosen layout as a single preview view.
        assertEquals(1, preview.getChildCount());
    }

    @Test
    public void clearAndBackEmptyTheGridAndHideNext() {
        chooseLayout(1);
        fill(0, good(1));
        assertTrue(next.isShown());
        // The left toolbar text clears the grid, so the slot loses its product and next hides.
        page.findViewById(R.id.base_toolbar__left_text).performClick();
        assertFalse(slot(0).isDraggable());
        assertFalse(next.isShown());
        fill(0, good(1));
        // The back key also empties a filled grid, and MainActivity stays open instead of
        // finishing.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(slot(0).isDraggable());
        assertFalse(next.isShown());
        assertFalse(main.isFinishing());
    }
}
