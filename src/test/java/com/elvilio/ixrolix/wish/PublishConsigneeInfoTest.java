/*
 * Tests PublishConsigneeInfoActivity, the delivery-address step that is opened with the
 * wish/create answer under creatWish. open creates a wish for a user with a given number of saved
 * addresses and sets the form and created fields that every helper and assertion uses. Fields are
 * filled the way a user would fill them: text through AddSendInfoActivity, the region through the
 * Province, City and Area lists, and the street through TownActivity. Each child's result is
 * answered back to the screen that opened it. Publishing is then checked against the test server's
 * stored wish and, when the box is checked, against the user's saved address.
 */
package com.elvilio.ixrolix.wish;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.mall.AddSendInfoActivity;
import com.elvilio.ixrolix.activity.my.AreaActivity;
import com.elvilio.ixrolix.activity.my.CityActivity;
import com.elvilio.ixrolix.activity.my.ProvinceActivity;
import com.elvilio.ixrolix.activity.my.TownActivity;
import com.elvilio.ixrolix.activity.wish.PublishConsigneeInfoActivity;
import com.elvilio.ixrolix.activity.wish.PublishEndActivity;
import com.fasterxml.jackson.databind.JsonNode;
import com.ixrolix.dto.response.wish.CreateWishResponse;
import com.ixrolix.dto.response.wish.PublishWishResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class PublishConsigneeInfoTest extends WishTest {
    private PublishConsigneeInfoActivity form;
    private CreateWishResponse created;

    /** The address form as PublishWishActivity opens it after wish/create. */
    private void open(int savedAddresses) {
        signedInUser(savedAddresses);
        // No video is attached; the wish only needs to exist so that its id can be published.
        created = createWish("周末的愿望", null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishConsigneeInfoActivity.class).putExtra("creatWish", created);
        form = Robolectric.buildActivity(PublishConsigneeInfoActivity.class, intent).setup().get();
    }

    private String text(int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    /**
     * Validation is synchronous: the expected toast must already be the latest one right after the
     * click.
     */
    private void publishAndExpect(String toast) {
        form.findViewById(R.id.content_mall_consignee_info__next).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Taps a field and types its value in AddSendInfoActivity. */
    private void type(int field, String value) {
        form.findViewById(field).performClick();
        ShadowActivity.IntentForResult edit = started(form);
        AddSendInfoActivity editor = Robolectric.buildActivity(AddSendInfoActivity.class, edit.intent).setup().get();
        ((TextView) editor.findViewById(R.id.content_add_send_info__info)).setText(value);
        editor.findViewById(R.id.base_toolbar__right_text).performClick();
        // Passes the editor's result back to the form's pending request, which fills the field
        // that was tapped.
        answer(form, edit, editor);
    }

    /** Opens a region list for the request and picks its first entry. */
    private static <T extends Activity> T pickFirst(Class<T> type, ShadowActivity.IntentForResult request, int list) {
        // Each region screen loads its rows asynchronously, so the first row is tapped only once
        // the list has children.
        T screen = Robolectric.buildActivity(type, request.intent).setup().get();
        RecyclerView rows = screen.findViewById(list);
        await("the regions", () -> rows.getChildCount() > 0);
        rows.getChildAt(0).findViewById(R.id.item_city__layout).performClick();
        return screen;
    }

    private PublishEndActivity published() {
        // wish/publish answers asynchronously, so the result screen is looked up only after some
        // activity has been started.
        await("wish/publish", () -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return next(PublishEndActivity.class);
    }

    @Test
    public void theFirstSavedAddressIsPrefilledAndPublishingOpensTheResultOnce() {
        open(2);
        // With saved addresses, the first one fills name, phone and street before the user touches
        // anything.
        assertEquals("林晓", text(R.id.content_mall_consignee_info__her_name));
        assertEquals("13800000000", text(R.id.content_mall_consignee_info__her_phone));
        assertEquals("中山路10号101室", text(R.id.content_mall_consignee_info__her_address));
        ((TextView) form.findViewById(R.id.content_mall_consignee_info__remarks)).setText("周末送达");
        form.findViewById(R.id.content_mall_consignee_info__next).performClick();
        PublishWishResponse shown = (PublishWishResponse) published().getIntent().getSerializableExtra("publishWishResponse");
        assertEquals(created.getWishId(), shown.getId());
        JsonNode wish = server.db.get("wishes", created.getWishId());
        // After publishing, the stored wish has status 2, the typed remarks as memo and the
        // prefilled address.
        assertEquals(2, wish.path("status").asInt());
        assertEquals("周末送达", wish.path("memo").asText());
        assertEquals(320102, wish.path("address").path("areaId").asLong());
        assertEquals("林晓", wish.path("address").path("userName").asText());

        // The server refuses a second publish of the same wish, so the test waits for that toast
        // rather than another result screen.
        form.findViewById(R.id.content_mall_consignee_info__next).performClick();
        await("the refusal", () -> "心愿单已发布".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void withoutASavedAddressEachFieldIsCheckedThenTheTypedAddressStreetAndRemarksArePublished() {
        open(0);
        // Each publish attempt reports the first missing or bad field, in this order: name, phone,
        // phone format, region, then street detail.
        publishAndExpect("收件人姓名不能为空");
        type(R.id.content_mall_consignee_info__her_name_layout, "小王");
        publishAndExpect("收件人联系电话不能为空");
        // The seven-digit number is rejected as a wrong phone; the eleven-digit one below passes.
        type(R.id.content_mall_consignee_info__her_phone_layout, "1390000");
        publishAndExpect("收件人联系电话不对");
        type(R.id.content_mall_consignee_info__her_phone_layout, "13900001111");
        publishAndExpect("收件人地区不能为空");
        // The street list needs a region first, so tapping it now only shows a toast.
        form.findViewById(R.id.content_mall_consignee_info__her_road_layout).performClick();
        assertEquals("请先选择地区", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.content_mall_consignee_info__her_area_layout).performClick();
        ShadowActivity.IntentForResult toProvince = started(form);
        ProvinceActivity province = pickFirst(ProvinceActivity.class, toProvince, R.id.content_my_province_listview);
        ShadowActivity.IntentForResult toCity = started(province);
        CityActivity city = pickFirst(CityActivity.class, toCity, R.id.content_my_city_listview);
        ShadowActivity.IntentForResult toArea = started(city);
        AreaActivity area = pickFirst(AreaActivity.class, toArea, R.id.content_my_area_listview);
        // Answers unwind from the area list back to the form, so the form gets the province
        // screen's result only after the city and area results have reached it.
        answer(city, toArea, area);
        answer(province, toCity, city);
        answer(form, toProvince, province);
        Intent picked = Shadows.shadowOf(area).getResultIntent();
        // The region field shows the cityName extra that the area list returned.
        assertEquals(picked.getStringExtra("cityName"), text(R.id.content_mall_consignee_info__her_area));
        form.findViewById(R.id.content_mall_consignee_info__her_road_layout).performClick();
        ShadowActivity.IntentForResult toTown = started(form);
        // The street list opens with request code 19 and the areaId chosen in the region step.
        assertEquals(19, toTown.requestCode);
        assertEquals(picked.getStringExtra("areaId"), toTown.intent.getStringExtra("areaId"));
        TownActivity town = pickFirst(TownActivity.class, toTown, R.id.content_my_town_listview);
        answer(form, toTown, town);
        // The street field shows the cityName that TownActivity returned.
        assertEquals(Shadows.shadowOf(town).getResultIntent().getStringExtra("cityName"), text(R.id.content_mall_consignee_info__her_road));
        type(R.id.content_mall_consignee_info__remarks_layout, "请放门卫");
        publishAndExpect("收件人详细地址不能为空");
        type(R.id.content_mall_consignee_info__her_address_layout, "文三路1号");
        // Checking this box makes publishing also save the typed address as the user's default.
        form.findViewById(R.id.content_publish__is_select).performClick();

        form.findViewById(R.id.content_mall_consignee_info__next).performClick();
        published();
        JsonNode address = server.db.get("wishes", created.getWishId()).path("address");
        assertEquals("小王", address.path("userName").asText());
        assertEquals("13900001111", address.path("phone").asText());
        // The stored area is the street's areaId from TownActivity, not the one from the region
        // step.
        assertEquals(Shadows.shadowOf(town).getResultIntent().getStringExtra("areaId"), address.path("areaId").asText());
        assertEquals("文三路1号", address.path("detail").asText());
        assertEquals("请放门卫", server.db.get("wishes", created.getWishId()).path("memo").asText());
        // the checked box saves the address as the user's default
        JsonNode saved = server.db.where("addresses", a -> a.path("userId").asText().equals(pref("userId"))).get(0);
        assertEquals("小王|文三路1号|1", saved.path("userName").asText() + "|" + saved.path("detail").asText() + "|" + saved.path("isDefault").asInt());
    }

    @Test
    public void editingOnlyThePhoneOfThePrefilledAddressKeepsItsArea() {
        open(2);
        // Only the phone is retyped, so the name and area must still come from the prefilled first
        // address.
        type(R.id.content_mall_consignee_info__her_phone_layout, "13900002222");
        form.findViewById(R.id.content_mall_consignee_info__next).performClick();
        published();
        JsonNode address = server.db.get("wishes", created.getWishId()).path("address");
        assertEquals("林晓|13900002222|320102", address.path("userName").asText() + "|" + address.path("phone").asText()
                + "|" + address.path("areaId").asLong());
    }
}
