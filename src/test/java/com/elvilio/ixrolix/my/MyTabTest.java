/*
 * Checks the twelve My tab entries listed in ENTRIES, first logged out, then logged in. Logged
 * out, each click starts LoginActivity for a result with request code 153 and an "isPager" extra.
 * Logged in, the tab shows the server user's name, points, avatar and sex, and each click starts
 * the screen at the same index in screens, with extras checked at three indexes.
 */
package com.elvilio.ixrolix.my;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvilio.ixrolix.MainActivity;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.LoginActivity;
import com.elvilio.ixrolix.activity.mall.ShoppingCartActivity;
import com.elvilio.ixrolix.activity.my.MyAddressActivity;
import com.elvilio.ixrolix.activity.my.MyCollectActivity;
import com.elvilio.ixrolix.activity.my.MyCouponActivity;
import com.elvilio.ixrolix.activity.my.MyGiftActivity;
import com.elvilio.ixrolix.activity.my.MyInfoActivity;
import com.elvilio.ixrolix.activity.my.MyIntegralActivity;
import com.elvilio.ixrolix.activity.my.MyOrderActivity;
import com.elvilio.ixrolix.activity.my.MyServiceActivity;
import com.elvilio.ixrolix.activity.my.MySettingActivity;
import com.elvilio.ixrolix.activity.my.MyWishActivity;
import com.elvilio.ixrolix.activity.my.SuggestionActivity;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class MyTabTest extends MyAppTest {
    /**
     * The order matters: screens below is matched by index, and indexes 0, 6 and 9 carry extra
     * checks.
     */
    static final int[] ENTRIES = {R.id.fragment_my__head_img, R.id.fragment_my__wish_layout, R.id.fragment_my__gift_layout,
            R.id.fragment_my__shopping_layout, R.id.fragment_my__order_layout, R.id.fragment_my__collect_layout,
            R.id.fragment_my__address_layout, R.id.fragment_my__points_layout, R.id.fragment_my__coupon_layout,
            R.id.fragment_my__service_layout, R.id.fragment_my__suggestion_layout, R.id.fragment_my__setting_layout};

    @Test
    public void loggedOutEveryEntryAsksToLogIn() {
        // No signIn here, so the tab starts logged out.
        MainActivity main = myTab();
        assertEquals("登录之后才会有更多信息哦", ((TextView) main.findViewById(R.id.fragment_my__nick_name)).getText().toString());
        for (int id : ENTRIES) {
            main.findViewById(id).performClick();
            // Reading the next started-for-result intent also removes it, so each pass sees only
            // the intent from its own click.
            ShadowActivity.IntentForResult login = Shadows.shadowOf(main).getNextStartedActivityForResult();
            assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
            assertEquals("MyPagerContent", login.intent.getStringExtra("isPager"));
            // Every entry uses the same request code, so the login result cannot tell which entry
            // was tapped.
            assertEquals(153, login.requestCode);
        }
    }

    @Test
    public void loggedInTheTabShowsTheUsersNameAvatarSexAndPointsAndEachEntryOpensItsScreen() {
        // The test reads server users row 1 as this phone's account.
        signIn("13800000000");
        MainActivity main = myTab();
        JsonNode user = server.db.find("users", 1);
        TextView name = main.findViewById(R.id.fragment_my__nick_name);
        await("user/index", () -> name.getText().toString().equals(user.path("nickName").asText()));
        assertEquals(user.path("points").asText(), ((TextView) main.findViewById(R.id.fragment_my__integral)).getText().toString());
        // The points shown on the tab are also stored in the "integral" pref, which the
        // points-spending screen reads later.
        assertEquals(user.path("points").asText(), pref("integral"));
        ImageView head = main.findViewById(R.id.fragment_my__head_img);
        // The avatar counts as loaded once Glide has put its drawable on the view.
        await("the avatar", () -> head.getDrawable() instanceof GlideDrawable);
        ImageView sex = main.findViewById(R.id.fragment_my__sex);
        assertEquals(View.VISIBLE, sex.getVisibility());
        // Sex 1 maps to the boy icon and any other value to the girl icon.
        assertEquals(user.path("sex").asInt() == 1 ? R.mipmap.sex_boy_small : R.mipmap.sex_girl_small,
                Shadows.shadowOf(sex.getDrawable()).getCreatedFromResId());

        Class<?>[] screens = {MyInfoActivity.class, MyWishActivity.class, MyGiftActivity.class, ShoppingCartActivity.class,
                MyOrderActivity.class, MyCollectActivity.class, MyAddressActivity.class, MyIntegralActivity.class,
                MyCouponActivity.class, MyServiceActivity.class, SuggestionActivity.class, MySettingActivity.class};
        for (int i = 0; i < ENTRIES.length; i++) {
            main.findViewById(ENTRIES[i]).performClick();
            // These entries start plain activities, not for-result ones, so the plain
            // started-activity queue is read and emptied.
            Intent started = Shadows.shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // Index 0, the avatar, passes the current nickname on to the profile screen.
            if (i == 0) assertEquals(user.path("nickName").asText(), started.getStringExtra("nickName"));
            if (i == 6) assertEquals("1", started.getStringExtra("address_flag"));
            // Index 9, the service entry, passes the first hotline from the server's service row
            // as "phoneList" and its QR code URL under the key "orCode".
            if (i == 9) {
                assertEquals(server.db.table("service").get(0).path("serviceHotline").get(0).asText(),
                        ((List<?>) started.getSerializableExtra("phoneList")).get(0));
                assertEquals(server.db.table("service").get(0).path("qrCodeUrl").asText(), started.getStringExtra("orCode"));
            }
        }
        // Null here proves the twelve clicks started exactly twelve screens.
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());
    }
}
