package com.elvilio.ixrolix.fatherday;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvilio.ixrolix.AppTest;
import com.elvilio.ixrolix.MainActivity;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.adapter.BaseAdapter;
import com.elvilio.ixrolix.activity.mall.SelectPayMethodActivity;
import com.elvilio.ixrolix.activity.my.MyAddressActivity;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ixrolix.dto.common.share.ShareInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the Father's Day tests: lists, activities opened and closed with their results, seed rows. */
abstract class FatherBase extends AppTest {

    /** FatherMoviesActivity as the Home tab's Father's Day card opens it. */
    static FatherMoviesActivity movies() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup cards = (ViewGroup) ((ViewGroup) main.findViewById(R.id.fragment_home__layout)).getChildAt(0);
        int card = 0;
        for (JsonNode t : server.db.table("themes")) {
            if (t.path("type").asInt() == 4) break;
            card++;
        }
        int themes = server.db.table("themes").size();
        await("the theme cards", () -> cards.getChildCount() == themes + 1);
        cards.getChildAt(card).performClick();
        return open(FatherMoviesActivity.class).get();
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** Presses the latest dialog's confirm button. */
    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog__submit).performClick();
    }

    /** The list once its adapter holds n rows, laid out tall enough to bind them all. */
    static RecyclerView list(Activity a, int id, int n) {
        return list((RecyclerView) a.findViewById(id), n);
    }

    static RecyclerView list(RecyclerView list, int n) {
        await(n + " rows", () -> list.getAdapter() != null && ((BaseAdapter<?>) list.getAdapter()).getData().size() == n);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    /** The view id inside the row at adapter position i. */
    static View cell(RecyclerView list, int i, int id) {
        View row = list.findViewHolderForAdapterPosition(i).itemView;
        return row.getId() == id ? row : row.findViewById(id);
    }

    static long userId(String phone) {
        for (JsonNode u : server.db.table("users")) if (phone.equals(u.path("phone").asText())) return u.path("id").asLong();
        throw new AssertionError(phone);
    }

    static int praises(long blessing) {
        return server.db.where("praises", p -> p.path("itemType").asInt() == 4 && p.path("itemId").asLong() == blessing).size();
    }

    /** A blessing of that user on the server. */
    static ObjectNode blessing(String phone, String text, int open) {
        return server.db.insert("blessings", server.db.table("users").objectNode().put("userId", userId(phone))
                .put("blessDesc", text).put("open", open).put("videoUrl", server.url() + "img/v.mp4")
                .put("coverUrl", server.url() + "img/c.png").put("watchNum", 0));
    }

    /** FatherGiftListActivity as BestWishesActivity opens it for the blessing, once the gifts are in. */
    static FatherGiftListActivity giftList(long bless) {
        ShareInfo share = new ShareInfo();
        share.setUrl(server.url() + "share/bless?id=" + bless);
        FatherGiftListActivity gifts = Robolectric.buildActivity(FatherGiftListActivity.class,
                new Intent().putExtra("blessId", bless).putExtra("shareInfo", share)).setup().windowFocusChanged(true).get();
        list(gifts, R.id.content_gift_list__listView, 8);
        return gifts;
    }

    /** The gifts at those grid positions chosen and sent on: the gift form. */
    static SendFatherInfoActivity form(FatherGiftListActivity gifts, int... picks) {
        RecyclerView grid = list(gifts, R.id.content_gift_list__listView, 8);
        for (int p : picks) cell(grid, p, R.id.item_father_gift__select).performClick();
        gifts.findViewById(R.id.content_father_gift__send).performClick();
        return open(SendFatherInfoActivity.class).get();
    }

    /** An address of that user on the server. */
    static void address(String phone) {
        server.db.insert("addresses", server.db.table("users").objectNode().put("userId", userId(phone)).put("userName", "王强")
                .put("phone", "13900001111").put("areaId", 320102).put("area", "江苏省南京市玄武区").put("detail", "北京东路1号").put("isDefault", 1));
    }

    /** The user's first address chosen in MyAddressActivity. */
    static void chooseAddress(SendFatherInfoActivity send) {
        send.findViewById(R.id.order_info_address__layout_parent).performClick();
        ActivityController<MyAddressActivity> addresses = open(MyAddressActivity.class);
        list(addresses.get(), R.id.content_my_address_listview, 1).findViewHolderForAdapterPosition(0).itemView.performClick();
        close(addresses, send);
    }

    /** The order's id, once SelectPayMethodActivity opens for it. */
    static Intent ordered(SendFatherInfoActivity send) {
        send.findViewById(R.id.content_send_father_info__next).performClick();
        await("the payment page", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return started(SelectPayMethodActivity.class);
    }
}
