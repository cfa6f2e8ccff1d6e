/*
 * Covers the address book and its form: adding, setting the default, editing and deleting, picking
 * an address on the book's second page for the checkout, the form's checks, and the offline retry.
 * seed writes rows straight into the server's addresses table for the signed-in user, and the
 * tests then read those same row nodes to see the server's updates. Results pass between the book
 * and the form through the test base's helpers.
 */
package com.elvilio.ixrolix.my;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.my.AddAddressActivity;
import com.elvilio.ixrolix.activity.my.MyAddressActivity;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ixrolix.dto.user.UserAddressInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AddressTest extends MyAppTest {

    /**
     * The node returned is the row inside the table, so later assertions read the server's changes
     * to it without a new lookup.
     */
    static ObjectNode seed(String name, String detail, int isDefault) {
        ObjectNode a = server.db.table("addresses").addObject();
        return a.put("id", server.db.nextId()).put("userId", me().path("id").asLong()).put("userName", name).put("phone", "13600000000")
                .put("areaId", 320102).put("area", "江苏省南京市玄武区").put("detail", detail).put("isDefault", isDefault);
    }

    /**
     * The test that picks an address uses "0" and gets the chosen address back as the book's
     * result; the offline test uses "1".
     */
    static MyAddressActivity book(String flag) {
        return Robolectric.buildActivity(MyAddressActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyAddressActivity.class)
                .putExtra("address_flag", flag)).setup().get();
    }

    static void type(AddAddressActivity form, String name, String phone, String detail) {
        ((EditText) form.findViewById(R.id.content_add_address__name)).setText(name);
        ((EditText) form.findViewById(R.id.content_add_address__phone)).setText(phone);
        ((EditText) form.findViewById(R.id.content_add_address__address)).setText(detail);
    }

    /**
     * Returns the current user's first row with that name; get(0) throws if there is none.
     */
    static ObjectNode saved(String name) {
        return server.db.where("addresses", a -> a.path("userId").asLong() == me().path("id").asLong() && a.path("userName").asText().equals(name)).get(0);
    }

    @Test
    public void addingMakingDefaultEditingAndDeletingAddressesKeepsTheBookAndTheServerInStep() {
        signIn(newUser());
        ObjectNode old = seed("李四", "中山路1号", 1);
        myTab().findViewById(R.id.fragment_my__address_layout).performClick();
        MyAddressActivity book = next(MyAddressActivity.class);
        RecyclerView list = book.findViewById(R.id.content_my_address_listview);

        book.findViewById(R.id.content_my_address_add_address).performClick();
        AddAddressActivity add = next(AddAddressActivity.class);
        type(add, "张三", "13512345678", "文三路1号");
        add.findViewById(R.id.content_add_address__area_layout).performClick();
        RegionPickerTest.pick(add, "浙江省", "杭州市", "西湖区");
        add.findViewById(R.id.base_toolbar__right_text).performClick();
        // The form finishes only after its add request succeeds.
        await("user/address/add", add::isFinishing);
        answer(book, add);
        ObjectNode zhang = saved("张三");
        assertEquals("浙江省杭州市西湖区", zhang.path("area").asText());
        // A new address is not the default unless its box is ticked.
        assertEquals(0, zhang.path("isDefault").asInt());

        // Ticking 张三's box moves the default on the server: 张三 becomes 1 and 李四 drops to 0.
        tap(list, "张三", R.id.item_my_address__is_select);
        awaitToast("设置默认地址成功");
        assertEquals(1, zhang.path("isDefault").asInt());
        assertEquals(0, old.path("isDefault").asInt());
        assertTrue(((CheckBox) find(list, "张三").findViewById(R.id.item_my_address__is_select)).isChecked());

        tap(list, "李四", R.id.item_my_address__edit);
        AddAddressActivity edit = next(AddAddressActivity.class);
        EditText detail = edit.findViewById(R.id.content_add_address__address);
        // The edit form loads the row from the server before it can be changed.
        await("user/address/get", () -> detail.getText().toString().equals("中山路1号"));
        detail.setText("中山路2号");
        edit.findViewById(R.id.content_add_address__is_select).performClick();
        edit.findViewById(R.id.base_toolbar__right_text).performClick();
        await("user/address/update", edit::isFinishing);
        answer(book, edit);
        assertEquals("中山路2号", old.path("detail").asText());
        assertEquals(1, old.path("isDefault").asInt());
        // The area was not touched in the edit, so it keeps its seeded value.
        assertEquals("江苏省南京市玄武区", old.path("area").asText());
        // The book reloads and shows the area and the new detail joined into one line.
        await("the book reloaded", () -> find(list, "江苏省南京市玄武区中山路2号") != null);

        tap(list, "李四", R.id.item_my_address__delete);
        // Deleting asks for confirmation; the submit button of the latest dialog confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog__submit).performClick();
        awaitToast("删除地址成功");
        assertNull(server.db.find("addresses", old.path("id").asLong()));
        await("the row gone", () -> find(list, "李四") == null && find(list, "张三") != null);
    }

    @Test
    public void pickingAnAddressFromTheSecondPageReturnsItToTheCheckout() {
        signIn(newUser());
        // Eleven addresses are seeded, one more than a page holds.
        for (int i = 0; i < 11; i++) seed("收件人" + i, "路" + i + "号", 0);
        MyAddressActivity book = book("0");
        RecyclerView list = book.findViewById(R.id.content_my_address_listview);
        // Eleven items on the first page, with position 10 then used as the load-more row.
        await("the first page", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 11);
        list.scrollToPosition(10);
        await("the load-more row", () -> list.findViewHolderForAdapterPosition(10) != null);
        // The 1 s delay before the next page loads.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Each poll scrolls to the current end, because 收件人0 appears only once the second page is
        // in the list.
        await("the second page", () -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return find(list, "收件人0") != null;
        });
        tap(list, "收件人0", 0);
        assertEquals(25, Shadows.shadowOf(book).getResultCode());
        // The picked row comes back as a UserAddressInfo with the same id as the server row.
        UserAddressInfo picked = (UserAddressInfo) Shadows.shadowOf(book).getResultIntent().getSerializableExtra("address");
        assertEquals(saved("收件人0").path("id").asLong(), picked.getId());
        assertEquals("路0号", picked.getDetail());
    }

    @Test
    public void theFormRefusesEachMissingFieldAndAShortPhoneAndBackReportsNoChange() {
        AddAddressActivity form = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
        View save = form.findViewById(R.id.base_toolbar__right_text);
        // Each case fails exactly one check, in the order the form tests them: name, empty phone,
        // a phone of 10 digits, then the area.
        String[][] cases = {{"", "13512345678", "收货人姓名不能为空"}, {"张三", "", "手机号码不能为空"}, {"张三", "1351234567", "手机号码不对"},
                {"张三", "13512345678", "收货人地区不能为空"}};
        for (String[] c : cases) {
            type(form, c[0], c[1], "文三路1号");
            save.performClick();
            awaitToast(c[2]);
        }
        form.findViewById(R.id.content_add_address__area_layout).performClick();
        // The region screen's answer supplies the area name and id, so that check passes next.
        Shadows.shadowOf(form).receiveResult(nextStarted(), 25,
                new Intent().putExtra("cityName", "浙江省杭州市西湖区").putExtra("areaId", "330106"));
        // A detail of a single space is refused as empty.
        type(form, "张三", "13512345678", " ");
        save.performClick();
        awaitToast("收货人地址不能为空");
        assertFalse(form.isFinishing());
        form.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(25, Shadows.shadowOf(form).getResultCode());
        // Back with nothing saved returns isUpdate false.
        assertFalse(Shadows.shadowOf(form).getResultIntent().getBooleanExtra("isUpdate", true));
    }

    @Test
    public void offlineTheBookShowsNoNetworkAndATapOnItRetries() {
        signIn(newUser());
        seed("李四", "中山路1号", 1);
        ShadowConnectivityManager net = Shadows.shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo online = ((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        net.setActiveNetworkInfo(null);
        // Built offline, the book shows the no-network layout in place of the list.
        MyAddressActivity book = book("1");
        View noWifi = book.findViewById(R.id.no_wifi__layout);
        assertEquals(View.VISIBLE, noWifi.getVisibility());
        net.setActiveNetworkInfo(online);
        // After the network returns, a tap on that layout hides it and loads the book.
        noWifi.performClick();
        assertEquals(View.GONE, noWifi.getVisibility());
        await("the book", () -> find(book.findViewById(R.id.content_my_address_listview), "李四") != null);
    }
}
