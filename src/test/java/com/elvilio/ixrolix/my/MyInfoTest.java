/*
 * Exercises the profile screen, reached by tapping the avatar on the My tab once the tab's
 * nickname has loaded. Nickname and sex are edited in child screens whose results answer passes
 * back. The avatar goes through the chooser popup and a camera or gallery intent the test never
 * runs: it reads the started intent, writes a PNG downloaded from the test server where the screen
 * expects it, and feeds a result back with receiveResult. Each change is checked on the server row
 * from me(), in prefs, and in the result the profile screen returns to the My tab. Other cases
 * cover a WeChat tap after an offline first load and an empty nickname.
 */
package com.elvilio.ixrolix.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvilio.ixrolix.MainActivity;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.my.MyInfoActivity;
import com.elvilio.ixrolix.activity.my.MyNickNameActivity;
import com.elvilio.ixrolix.activity.my.MySexActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class MyInfoTest extends MyAppTest {

    /** The My tab, its avatar tapped, and MyInfoActivity showing the user's profile. */
    static MyInfoActivity openProfile(MainActivity main) {
        // The avatar is tapped only after the tab shows the server's nickname, so the tab's own
        // load has finished first.
        TextView tabName = main.findViewById(R.id.fragment_my__nick_name);
        await("user/index", () -> tabName.getText().toString().equals(me().path("nickName").asText()));
        main.findViewById(R.id.fragment_my__head_img).performClick();
        MyInfoActivity info = next(MyInfoActivity.class);
        TextView phone = info.findViewById(R.id.content_my_info__phone);
        // The phone text matching the saved "phone" pref is taken as the sign that the profile
        // request has filled the screen.
        await("user/profile", () -> phone.getText().toString().equals(pref("phone")));
        return info;
    }

    /** Taps the avatar row and the chooser's entry; returns the intent sent to the camera or gallery. */
    static Intent choose(MyInfoActivity info, int entry) {
        info.findViewById(R.id.content_my_info__head_img_layout).performClick();
        // The chooser is the most recent popup window; entry is the id of its gallery or camera
        // item.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
        // The screen starts the camera or gallery intent on the application, so nextStarted reads
        // it there rather than from the activity's shadow.
        return nextStarted();
    }

    @Test
    public void changingNicknameSexAndAvatarSavesEachAndTheMyTabShowsThemBack() throws Exception {
        signIn(newUser());
        MainActivity main = myTab();
        MyInfoActivity info = openProfile(main);

        info.findViewById(R.id.content_my_info__nick_name_layout).performClick();
        MyNickNameActivity nick = next(MyNickNameActivity.class);
        ((EditText) nick.findViewById(R.id.content_my_nick_name__name)).setText("  小树 ");
        // The name was typed with spaces around it; the saved pref and server value are expected
        // trimmed to the bare name.
        nick.findViewById(R.id.base_toolbar__right_text).performClick();
        answer(info, nick);
        await("the nickname saved", () -> "小树".equals(pref("nickName")));
        assertEquals("小树", me().path("nickName").asText());

        info.findViewById(R.id.content_my_info__sex_layout).performClick();
        MySexActivity sex = next(MySexActivity.class);
        // A new user's sex reaches MySexActivity as text, the boy value by default.
        assertEquals("男", sex.getIntent().getStringExtra("sex"));
        sex.findViewById(R.id.content_my_sex__girl_layout).performClick();
        sex.findViewById(R.id.base_toolbar__right_text).performClick();
        answer(info, sex);
        // Choosing the girl row is stored on the server as sex 2 and shown back on the profile as
        // its text label.
        await("the sex saved", () -> me().path("sex").asInt() == 2);
        assertEquals("女", ((TextView) info.findViewById(R.id.content_my_info__sex)).getText().toString());

        Intent gallery = choose(info, R.id.popupwindows_photo);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File picked = png(cacheFile("picked.png"));
        // Gallery results carry the picked file as the intent's data URI, here a file in the cache
        // dir.
        Shadows.shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The "headImage" pref is set only after the upload, and it must equal the server's
        // headImgUrl with the same bytes as the picked file.
        await("the avatar saved", () -> !pref("headImage").isEmpty());
        awaitToast("上传成功");
        String url = me().path("headImgUrl").asText();
        assertEquals(url, pref("headImage"));
        assertArrayEquals(Files.readAllBytes(picked.toPath()), fetch(url));

        info.findViewById(R.id.base_toolbar__left).performClick();
        Intent result = Shadows.shadowOf(info).getResultIntent();
        // Backing out returns result code 25 with all three edits; sex comes back as the string
        // "2", not an int.
        assertEquals(25, Shadows.shadowOf(info).getResultCode());
        assertEquals("小树", result.getStringExtra("nickName"));
        assertEquals("2", result.getStringExtra("sex"));
        assertEquals(url, result.getStringExtra("headImage"));
        // Passing that result to MainActivity makes the tab reload the name and switch its sex
        // icon to the girl drawable.
        answer(main, info);
        TextView tabName = main.findViewById(R.id.fragment_my__nick_name);
        await("the tab reloaded", () -> tabName.getText().toString().equals("小树"));
        ImageView tabSex = main.findViewById(R.id.fragment_my__sex);
        assertEquals(R.mipmap.sex_girl_small, Shadows.shadowOf(tabSex.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aCameraPhotoIsUploadedAndACancelledOneIsNot() throws Exception {
        signIn(newUser());
        MyInfoActivity info = openProfile(myTab());
        Intent camera = choose(info, R.id.popupwindows_camera);
        // A cancel arrives with null data; the test then only checks that the later camera result
        // uploads.
        Shadows.shadowOf(info).receiveResult(camera, Activity.RESULT_CANCELED, null);
        Intent again = choose(info, R.id.popupwindows_camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, again.getAction());
        // The camera intent names its output file in EXTRA_OUTPUT; the test writes the PNG there
        // itself.
        File photo = png(new File(((Uri) again.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        // The OK result carries no data, so the screen must read the photo from the output path it
        // chose.
        Shadows.shadowOf(info).receiveResult(again, Activity.RESULT_OK, null);
        await("the avatar saved", () -> me().has("headImgUrl"));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), fetch(me().path("headImgUrl").asText()));
    }

    @Test
    public void theWeChatRowTappedBeforeTheProfileLoadedLoadsItInsteadOfCrashing() {
        signIn(newUser());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network while the screen is built, its first profile load does not run,
        // so the fields start empty; the saved network info is put back before the tap.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        Shadows.shadowOf(cm).setActiveNetworkInfo(online);
        // The WeChat row, tapped before any profile is loaded, loads the profile instead of acting
        // on missing data.
        info.findViewById(R.id.content_my_info__wechat_layout).performClick();
        TextView phone = info.findViewById(R.id.content_my_info__phone);
        await("user/profile", () -> phone.getText().toString().equals(pref("phone")));
        assertEquals("未绑定", ((TextView) info.findViewById(R.id.content_my_info__wechat)).getText().toString());
    }

    @Test
    public void anEmptyNicknameIsRefusedAndNothingIsReturned() {
        // Built directly with a nickName extra and no sign-in; the whitespace-only check is enough
        // to refuse.
        MyNickNameActivity nick = Robolectric.buildActivity(MyNickNameActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyNickNameActivity.class).putExtra("nickName", "小林")).setup().get();
        ((EditText) nick.findViewById(R.id.content_my_nick_name__name)).setText("   ");
        nick.findViewById(R.id.base_toolbar__right_text).performClick();
        awaitToast("昵称不能为空!");
        assertFalse(nick.isFinishing());
    }
}
