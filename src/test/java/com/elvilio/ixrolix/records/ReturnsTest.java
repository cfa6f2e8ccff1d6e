/*
 * Exercises the return flow for orders: filling and sending the return form, its field checks and
 * the server's refusal, and the progress screen for approved, refused and refunded seed returns.
 * Text fields behind a row are filled through their child screens, whose results answer() hands
 * back. Each step is checked on the screen's toasts or text and on the returns and orders rows in
 * the test server's database. Every test starts from a new signed-in user whose orders and returns
 * are copies of seed rows.
 */
package com.elvilio.ixrolix.records;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.mall.AddSendInfoActivity;
import com.elvilio.ixrolix.activity.mall.AddWordsActivity;
import com.elvilio.ixrolix.activity.my.MyOrderInfoActivity;
import com.elvilio.ixrolix.activity.returngoods.ApplyReturnGoodsActivity;
import com.elvilio.ixrolix.activity.returngoods.ApplyReturnGoodsInfoActivity;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ReturnsTest extends RecordsTest {

    /** Opens the text screen behind the row, types the text, confirms and hands it back. */
    static void fill(Activity screen, int row, Class<? extends Activity> type, int field, String text) {
        // The row click starts the child and next() builds it. The right toolbar text confirms,
        // and answer() then delivers the child's result to screen, which is how the text reaches
        // the form.
        click(screen, row);
        Activity child = next(type);
        ((TextView) child.findViewById(field)).setText(text);
        click(child, R.id.base_toolbar__right_text);
        answer(screen, child);
    }

    /**
     * Depth-first search for a TextView whose text equals text exactly. The first match in child
     * order wins, and null means the tree has none.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The return form once the reasons arrived. */
    static ApplyReturnGoodsActivity awaitReasons(ApplyReturnGoodsActivity apply) {
        // reasonList is read by reflection and stays null until the reasons have arrived.
        await("the reasons", () -> ReflectionHelpers.getField(apply, "reasonList") != null);
        return apply;
    }

    @Test
    public void returnRequestWithAReasonDetailsAndThreePhotosIsSentThenRevoked() throws Exception {
        signInNew();
        ObjectNode order = mine("orders", 5);
        MyOrderInfoActivity info = OrdersTest.link(order);
        click(info, R.id.content_my_order_info__apply);
        ApplyReturnGoodsActivity apply;
        // Opening the form and pressing the reason row both run while holding server.db's monitor.
        // Any code synchronized on that object waits until both are done.
        synchronized (server.db) {
            apply = next(ApplyReturnGoodsActivity.class);
            click(apply, R.id.content_apply__select_reason_layout);
        }
        await("the picker", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The picker's confirm button is found by its label. Confirming without changing the
        // choice sets the reason checked on the next line.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        assertEquals("与描述不符", ((TextView) apply.findViewById(R.id.content_apply__select_reason)).getText().toString());
        fill(apply, R.id.content_apply__reason_layout, AddWordsActivity.class, R.id.content_add_words__words, "颜色偏差很大");
        fill(apply, R.id.content_apply__name_layout, AddSendInfoActivity.class, R.id.content_add_send_info__info, "林晓");
        fill(apply, R.id.content_apply__phone_layout, AddSendInfoActivity.class, R.id.content_add_send_info__info, "13800000000");

        RecyclerView photos = apply.findViewById(R.id.content_apply__listview);
        // Row 0 of the photo list opens the picker. The intent it starts is kept so the result can
        // be answered to it.
        click(item(photos, 0), R.id.item_apply_image__layout);
        Intent pick = started();
        ArrayList<String> paths = new ArrayList<>();
        // Three temp files with distinct bytes are returned as the select_result paths, after
        // which the list holds 3 rows.
        for (int i = 0; i < 3; i++) {
            File photo = File.createTempFile("photo", ".jpg");
            Files.write(photo.toPath(), ("photo" + i).getBytes());
            paths.add(photo.getPath());
        }
        Shadows.shadowOf(apply).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        assertEquals(3, rows(photos));

        click(apply, R.id.content_apply__next);
        awaitToast("提交成功");
        // The request is found by refId, the copied order's id. Sending also moves the order to
        // status 16.
        ObjectNode request = server.db.where("returns", r -> r.path("refId").asLong() == order.path("id").asLong()).get(0);
        assertEquals("与描述不符", request.path("reason").asText());
        assertEquals("颜色偏差很大", request.path("detail").asText());
        assertEquals("13800000000", request.path("phone").asText());
        assertEquals(3, request.path("images").size());
        assertEquals(16, order.path("status").asInt());

        // Sending opens the progress screen, which offers revoke while the request is under
        // review.
        ApplyReturnGoodsInfoActivity progress = next(ApplyReturnGoodsInfoActivity.class);
        await("the progress", () -> texts(progress.getWindow().getDecorView()).contains("退货申请审核中|"));
        assertTrue(texts(progress.findViewById(R.id.item_apply_tip__button_layout)).contains("撤销"));
        click(progress, R.id.item_apply_tip__revoke);
        confirm();
        awaitToast("撤销成功");
        // Revoking restores status 5, the order's status before the request.
        assertEquals(5, order.path("status").asInt());
        answer(apply, progress);
        // Once the progress screen's result reaches the form, the form sets result code 25 and
        // isFresh "true" for its own opener.
        assertEquals(25, Shadows.shadowOf(apply).getResultCode());
        assertEquals("true", Shadows.shadowOf(apply).getResultIntent().getStringExtra("isFresh"));
    }

    /**
     * Clears earlier toasts first so awaitToast cannot match a stale one with the same text. It is
     * also used for a success toast at 518.
     */
    static void refused(Activity screen, int button, String toast) {
        ShadowToast.reset();
        click(screen, button);
        awaitToast(toast);
    }

    @Test
    public void returnFormChecksItsFieldsInOrderAndShowsTheServersRefusal() {
        signInNew();
        ObjectNode shipped = mine("orders", 4);
        // The form is opened directly on a shipped copy with flag orderId. awaitReasons makes sure
        // the reasons have loaded before the first press.
        ApplyReturnGoodsActivity apply = awaitReasons(Robolectric.buildActivity(ApplyReturnGoodsActivity.class,
                new Intent().putExtra("flag", "orderId").putExtra("id", shipped.path("id").asText())).setup().get());
        // Each press fails on the first empty or bad field, in order: reason, name, phone, then a
        // 7-digit phone. Only with an 11-digit number does the request reach the server, which
        // refuses it for this order.
        refused(apply, R.id.content_apply__next, "退货原因不能为空");
        ((TextView) apply.findViewById(R.id.content_apply__select_reason)).setText("其他");
        refused(apply, R.id.content_apply__next, "联系人姓名不能为空");
        ((TextView) apply.findViewById(R.id.content_apply__name)).setText("林晓");
        refused(apply, R.id.content_apply__next, "手机号码不能为空");
        ((TextView) apply.findViewById(R.id.content_apply__phone)).setText("1380000");
        refused(apply, R.id.content_apply__next, "手机号码不对");
        ((TextView) apply.findViewById(R.id.content_apply__phone)).setText("13800000000");
        refused(apply, R.id.content_apply__next, "当前状态不能申请退货");
        // The refusal leaves no returns row for the order.
        assertTrue(server.db.where("returns", r -> r.path("refId").asLong() == shipped.path("id").asLong()).isEmpty());
    }

    /** The progress of a copy of a seed return, on a copy of its order. */
    ApplyReturnGoodsInfoActivity progress(long returnId, String tip) {
        // The seed return's refId names its seed order. The order is copied first, then the return
        // copy is pointed at it, so both belong to the user; progress(1, ...) copies return 1 and
        // the order it refers to.
        ObjectNode order = mine("orders", row("returns", returnId).path("refId").asLong());
        mine("returns", returnId).put("refId", order.path("id").asLong());
        ApplyReturnGoodsInfoActivity info = Robolectric.buildActivity(ApplyReturnGoodsInfoActivity.class, new Intent()
                .putExtra("flag", "orderId").putExtra("id", order.path("id").asText()).putExtra("isFresh", "false")).setup().get();
        await("the progress", () -> texts(info.getWindow().getDecorView()).contains(tip));
        return info;
    }

    @Test
    public void returnProgressTakesTheParcelOnceApprovedOffersAnotherTryWhenRefusedAndShowsTheRefund() {
        signInNew();
        ApplyReturnGoodsInfoActivity approved = progress(1, "审核通过|");
        assertTrue(texts(approved.getWindow().getDecorView()).contains("馨礼售后|"));
        refused(approved, R.id.content_apply_info__submit, "快递公司不能为空");
        fill(approved, R.id.item_apply_info__name_layout, AddSendInfoActivity.class, R.id.content_add_send_info__info, "顺丰速运");
        refused(approved, R.id.content_apply_info__submit, "快递单号不能为空");
        fill(approved, R.id.item_apply_info__num_layout, AddWordsActivity.class, R.id.content_add_words__words, "SF1234567890");
        refused(approved, R.id.content_apply_info__submit, "提交成功");
        // The user's first return row is the one from progress(1), since no other return copy
        // exists yet.
        ObjectNode sent = server.db.where("returns", r -> r.path("userId").asLong() == me).get(0);
        assertEquals("SF1234567890", sent.path("returnRequest").path("billNo").asText());
        // Leaving after a send reports isFresh "true" to the opener.
        click(approved, R.id.base_toolbar__left);
        assertEquals("true", Shadows.shadowOf(approved).getResultIntent().getStringExtra("isFresh"));

        ApplyReturnGoodsInfoActivity refusal = progress(3, "商品已使用且超过7天无理由退货期|");
        assertTrue(texts(refusal.findViewById(R.id.item_apply_tip__button_layout)).contains("重新申请退货|"));
        click(refusal, R.id.item_apply_tip__update);
        // Trying again opens the return form with flag orderId.
        assertEquals("orderId", next(ApplyReturnGoodsActivity.class).getIntent().getStringExtra("flag"));

        // Seed return 2 is refunded, and its tip line holds the amount followed by the refund time
        // label.
        progress(2, "退款金额：¥ 318.00(现金) \n退款时间：");
    }
}
