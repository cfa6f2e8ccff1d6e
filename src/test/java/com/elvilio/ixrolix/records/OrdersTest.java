/*
 * Drives the order screens against the test server's database. Copies of seed orders are given to
 * a freshly signed-in user, and the screens are opened through the app's own navigation or built
 * directly. Each test clicks buttons, then checks both the toasts and screen text and the changed
 * order rows. The list tests reach the RecyclerView of the pager's third page and lay out rows
 * before touching them. The detail tests open the order through an app link and wait until its
 * number is shown before reading the bottom buttons.
 */
package com.elvilio.ixrolix.records;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvilio.ixrolix.MainActivity;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.mall.SelectPayMethodActivity;
import com.elvilio.ixrolix.activity.my.MyLogisticsInfoActivity;
import com.elvilio.ixrolix.activity.my.MyOrderActivity;
import com.elvilio.ixrolix.activity.my.MyOrderInfoActivity;
import com.elvilio.ixrolix.activity.returngoods.ApplyReturnGoodsActivity;
import com.elvilio.ixrolix.activity.returngoods.ApplyReturnGoodsInfoActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ixrolix.dto.cart.CartInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class OrdersTest extends RecordsTest {

    @Test
    public void myOrdersTabsListEachTypeAndCancelPayConfirmReceiptAndTrack() {
        signInNew();
        pref("show_express", "1");
        // The copies get new ids owned by the signed-in user. The copy of seed 101 is not held,
        // and page 2 still lists exactly the two held orders at 50.
        ObjectNode unpaid = mine("orders", 1), shipped = mine("orders", 4);
        mine("orders", 101);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.main__tab_my);
        click(main, R.id.fragment_my__order_layout);
        MyOrderActivity orders = next(MyOrderActivity.class);
        ViewPager pager = orders.findViewById(R.id.my_order__viewpager);
        // getChildAt(0) is the first page view the pager holds. Its first row must start with the
        // wish-list order number label.
        RecyclerView wishList = pager.getChildAt(0).findViewById(R.id.my_coupon_pager__listview);
        assertTrue(texts(item(wishList, 0)).startsWith("心愿单订单号|"));
        pager.setCurrentItem(2);
        RecyclerView list = pager.getChildAt(2).findViewById(R.id.my_coupon_pager__listview);
        View row = item(list, 0);
        assertEquals(2, rows(list));
        assertTrue(texts(row).contains("待支付|"));

        click(row, R.id.item_my_order__pay);
        // A one-element array lets the lambda below store the intent, since a captured local must
        // be effectively final.
        Intent[] pay = new Intent[1];
        // Each started() call pops the next started intent. Polling therefore keeps the first one
        // found, and that intent is gone from later calls.
        await("the pay screen", () -> (pay[0] = started()) != null);
        assertEquals(SelectPayMethodActivity.class.getName(), pay[0].getComponent().getClassName());
        assertEquals(unpaid.path("id").asLong(), pay[0].getLongExtra("orderId", 0));
        assertEquals(1, ((List<CartInfo>) pay[0].getSerializableExtra("orderList")).size());
        assertEquals("1", pay[0].getStringExtra(SelectPayMethodActivity.CART_OR_SEND));

        // The cancel needs the confirm dialog. The look click on the second row is issued before
        // the cancel's toast is awaited.
        click(row, R.id.item_my_order__cancel);
        confirm();
        click(item(list, 1), R.id.item_my_order__look);
        started(MyLogisticsInfoActivity.class);
        awaitToast("取消订单成功");
        // The cancel writes status 2 to the copy's database row, and the list updates in place.
        // Row 0 now reads cancelled, while row 1 is still the shipped order awaiting receipt.
        assertEquals(2, unpaid.path("status").asInt());
        assertTrue(texts(item(list, 0)).contains("已取消|"));
        assertTrue(texts(item(list, 1)).contains("待收货|"));

        View second = item(list, 1);
        // Unlike the cancel, confirming receipt needs no dialog here, and the shipped copy's
        // status becomes 5.
        click(second, R.id.item_my_order__confirm);
        awaitToast("确认收货成功");
        assertEquals(5, shipped.path("status").asInt());
        click(item(list, 1), R.id.item_my_order__look);
        MyLogisticsInfoActivity track = next(MyLogisticsInfoActivity.class);
        // Tracking opened from an order row carries flag "3".
        assertEquals("3", track.getIntent().getStringExtra("flag"));
    }

    @Test
    public void orderDetailTracksTheParcelsOffersAReturnAndDeletesTheOrderFromTheList() {
        signInNew();
        pref("show_express", "1");
        ObjectNode done = mine("orders", 5);
        // The list is built directly rather than through the main tab, so orders is the activity
        // that receives the detail's result at 116.
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        ViewPager pager = orders.findViewById(R.id.my_order__viewpager);
        pager.setCurrentItem(2);
        RecyclerView list = pager.getChildAt(2).findViewById(R.id.my_coupon_pager__listview);
        click(item(list, 0), R.id.item_my_order__parent);
        MyOrderInfoActivity info = next(MyOrderInfoActivity.class);
        TextView bill = info.findViewById(R.id.content_my_order_info__bill);
        // The detail counts as loaded once the bill field shows the copy's orderNo.
        await("the detail", () -> done.path("orderNo").asText().equals(bill.getText().toString()));
        assertTrue(texts(info.getWindow().getDecorView()).contains("已完成|"));

        click(info, R.id.content_my_order_info__look);
        MyLogisticsInfoActivity track = next(MyLogisticsInfoActivity.class);
        ViewGroup parcels = track.findViewById(R.id.content_my_logistics_info__parent);
        // The copied order carries one parcel. Its route list starts with two entries, and the
        // look-more toggle expands it to three, ending with the collapse label. A second press
        // brings it back to two.
        await("the parcels", () -> parcels.getChildCount() == 1);
        assertTrue(texts(track.getWindow().getDecorView()).contains("包裹1快递单号：ZT7781203345|"));
        assertEquals(2, ((ViewGroup) parcels.findViewById(R.id.item_my_logistics__listview)).getChildCount());
        click(parcels, R.id.item_my_logistics__look_more);
        assertEquals(3, ((ViewGroup) parcels.findViewById(R.id.item_my_logistics__listview)).getChildCount());
        assertTrue(texts(parcels).endsWith("收起|"));
        click(parcels, R.id.item_my_logistics__look_more);
        assertEquals(2, ((ViewGroup) parcels.findViewById(R.id.item_my_logistics__listview)).getChildCount());

        // The return form gets flag "orderId" and the order id as a string, not a long.
        click(info, R.id.content_my_order_info__apply);
        Intent apply = started();
        assertEquals(ApplyReturnGoodsActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals("orderId", apply.getStringExtra("flag"));
        assertEquals(done.path("id").asText(), apply.getStringExtra("id"));

        // Delete goes through the confirm dialog and then finishes the detail, leaving status 9.
        // Handing the detail's result to the list via answer() leaves the list with no rows.
        click(info, R.id.content_my_order_info__delete);
        confirm();
        await("the delete", info::isFinishing);
        assertEquals(9, done.path("status").asInt());
        answer(orders, info);
        assertEquals(0, rows(list));
    }

    /** The order's detail opened from a MarkorhomeIxrolixApp://sod/ link, once shown. */
    @Test
    public void aNextPageOfOrdersLostOnTheNetworkEndsTheLoadingRow() throws Exception {
        // Eleven unpaid copies are more than the first page shows. item(list, 10) waits until the
        // adapter holds at least 11 items and lays the list out so that last row is reached, while
        // the app now points at a closed port.
        signInNew();
        for (int i = 0; i < 11; i++) mine("orders", 1);
        ViewPager pager = Robolectric.buildActivity(MyOrderActivity.class).setup().get().findViewById(R.id.my_order__viewpager);
        pager.setCurrentItem(2);
        RecyclerView list = pager.getChildAt(2).findViewById(R.id.my_coupon_pager__listview);
        item(list, 0);
        pointAppAtAClosedPort();
        item(list, 10);
        // Idling the main looper for two seconds lets delayed main-thread work run. The count must
        // then settle at 10, the order rows without the loading row.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        await("the loading row gone", () -> list.getAdapter().getItemCount() == 10);
    }

    /**
     * Opens the detail from an ACTION_VIEW intent whose URI path ends in the order's numeric id.
     * It blocks until the bill shows the order number, so callers can read the buttons right away.
     */
    static MyOrderInfoActivity link(ObjectNode order) {
        MyOrderInfoActivity info = Robolectric.buildActivity(MyOrderInfoActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("MarkorhomeIxrolixApp://sod/" + order.path("id").asLong()))).setup().get();
        TextView bill = info.findViewById(R.id.content_my_order_info__bill);
        await("the detail", () -> order.path("orderNo").asText().equals(bill.getText().toString()));
        return info;
    }

    /**
     * Joins the visible texts of the bottom bar, each followed by "|". With no buttons shown it is
     * the empty string, as after the cancel at 162.
     */
    static String buttons(MyOrderInfoActivity info) {
        return texts(info.findViewById(R.id.content_my_order_info__bottom));
    }

    @Test
    public void orderDetailOffersTheActionsOfEachStatusAndShowsTheServersRefusal() {
        signInNew();
        pref("show_express", "1");
        ObjectNode unpaid = mine("orders", 1), shipped = mine("orders", 4);
        // An unpaid order offers delete, cancel and pay, and after the cancel none of them is
        // left.
        MyOrderInfoActivity info = link(unpaid);
        assertEquals("删除订单|取消订单|付款|", buttons(info));
        click(info, R.id.content_my_order_info__pay);
        Intent[] pay = new Intent[1];
        await("the pay screen", () -> (pay[0] = started()) != null);
        assertEquals(unpaid.path("id").asLong(), pay[0].getLongExtra("orderId", 0));
        click(info, R.id.content_my_order_info__cancel);
        confirm();
        awaitToast("取消订单成功");
        assertEquals(2, unpaid.path("status").asInt());
        assertEquals("", buttons(info));

        info = link(shipped);
        assertEquals("查看物流|确认收货|", buttons(info));
        click(info, R.id.content_my_order_info__confirm);
        awaitToast("确认收货成功");
        assertEquals(5, shipped.path("status").asInt());

        // The copy of seed 8 offers delete and view-progress. Progress opens the return info
        // screen with flag orderId.
        info = link(mine("orders", 8));
        assertEquals("删除订单|查看进度|", buttons(info));
        click(info, R.id.content_my_order_info__apply_ing);
        Intent progress = started();
        assertEquals(ApplyReturnGoodsInfoActivity.class.getName(), progress.getComponent().getClassName());
        assertEquals("orderId", progress.getStringExtra("flag"));

        // The copy of seed 204 shows the awaiting-address note and a share button. The popup's
        // friend button sends the row's share.url with scene 0.
        ObjectNode gift = mine("orders", 204);
        info = link(gift);
        assertTrue(texts(info.getWindow().getDecorView()).contains("待确认收货地址|赶快分享给好友吧!|"));
        click(info, R.id.order_info_address__share);
        assertEquals(gift.path("share").path("url").asText(), share(R.id.popupwindows_friend));
        assertEquals(0, WXAPIFactory.SENT.get(0).scene);

        // This detail is opened by an orderId extra of 17 instead of a link, and the test expects
        // the server's refusal as a toast.
        Robolectric.buildActivity(MyOrderInfoActivity.class, new Intent().putExtra("orderId", 17L)).setup();
        awaitToast("订单不存在");
    }
}
