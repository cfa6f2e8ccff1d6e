/*
 * Covers the settings and customer-service screens of the My tab against the test server. One test
 * checks the version text and the new-version marker, a suggestion being refused when empty and
 * stored trimmed, and the version screen. Another reads the hotlines from the server's service
 * table, asks for the call permission before dialling, and saves the QR image as a scanned file.
 * The last starts the service screen directly to check cancel and a missing SIM.
 */
package com.elvilio.ixrolix.my;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvilio.ixrolix.MainActivity;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.my.MyServiceActivity;
import com.elvilio.ixrolix.activity.my.MySettingActivity;
import com.elvilio.ixrolix.activity.my.MySettingVersionActivity;
import com.elvilio.ixrolix.activity.my.SuggestionActivity;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SettingsTest extends MyAppTest {

    @Test
    public void settingsShowTheVersionAndTakeASuggestion() {
        signIn(newUser());
        // With the app_update preference set to "true", the settings screen shows its new-version
        // marker.
        pref("app_update", "true");
        myTab().findViewById(R.id.fragment_my__setting_layout).performClick();
        MySettingActivity settings = next(MySettingActivity.class);
        assertEquals("1.0", ((TextView) settings.findViewById(R.id.content_my_setting__app_version)).getText().toString());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.content_my_setting__app_new).getVisibility());

        settings.findViewById(R.id.content_my_setting__suggestion_layout).performClick();
        SuggestionActivity suggestion = next(SuggestionActivity.class);
        suggestion.findViewById(R.id.suggestion__submit).performClick();
        // An empty suggestion is refused with a toast and the screen stays open.
        awaitToast("请输入您的意见或建议");
        ((EditText) suggestion.findViewById(R.id.suggestion__content)).setText(" 希望多些礼盒 ");
        suggestion.findViewById(R.id.suggestion__submit).performClick();
        awaitToast("提交成功，感谢您的反馈");
        assertTrue(suggestion.isFinishing());
        JsonNode saved = server.db.where("suggestions", s -> s.path("userId").asLong() == me().path("id").asLong()).get(0);
        assertEquals("希望多些礼盒", saved.path("content").asText());

        settings.findViewById(R.id.content_my_setting__app_layout).performClick();
        MySettingVersionActivity version = next(MySettingVersionActivity.class);
        assertEquals("当前版本 1.0", ((TextView) version.findViewById(R.id.my_setting_version__version)).getText().toString());
    }

    @Test
    public void customerServiceCallsTheTappedNumberAndSavesTheQrImage() {
        signIn(newUser());
        MainActivity main = myTab();
        await("user/index", () -> !pref("integral").isEmpty());
        main.findViewById(R.id.fragment_my__service_layout).performClick();
        MyServiceActivity service = next(MyServiceActivity.class);
        // The expected numbers come from the serviceHotline array of the first row in the server's
        // service table.
        JsonNode hotlines = server.db.table("service").get(0).path("serviceHotline");
        View rows = service.findViewById(R.id.content_my_service__parent);
        for (JsonNode phone : hotlines) assertTrue(texts(rows).contains(phone.asText() + "|"));

        // The second number is used, so a match against the first row alone would not pass.
        String phone = hotlines.get(1).asText();
        tap(rows, phone, 0);
        assertTrue(texts(ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_message)).contains("拨打   " + phone));
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog__submit).performClick();
        // a call needs the user's leave first; once given, the next tap places it
        assertEquals(android.Manifest.permission.CALL_PHONE, Shadows.shadowOf(service).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted().getAction());
        // Once the permission is granted, the same tap and confirm start the call intent for the
        // tapped number.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        tap(rows, phone, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog__submit).performClick();
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + phone, call.getDataString());

        service.findViewById(R.id.content_my_service__save).performClick();
        awaitToast("保存二维码成功");
        // The image is written off the main thread, so the test waits before listing the folder to
        // avoid racing the write.
        awaitTheSavingThreadEnded();
        File[] saved = new File(Environment.getExternalStorageDirectory(), "rehomes").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg") && saved[0].length() > 0);
        // The save also broadcasts a media-scanner request naming the saved file's path.
        Intent scan = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(saved[0].getPath(), scan.getData().getPath());
    }

    @Test
    public void withoutASimNoCallIsPlacedAndCancelPlacesNone() {
        // Starts the screen directly with a one-number phoneList, with no sign-in and no server
        // load.
        MyServiceActivity service = org.robolectric.Robolectric.buildActivity(MyServiceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyServiceActivity.class)
                        .putExtra("phoneList", new java.util.ArrayList<>(java.util.List.of("400-820-8820")))).setup().get();
        View rows = service.findViewById(R.id.content_my_service__parent);
        tap(rows, "400-820-8820", 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog__cancel).performClick();
        // Cancel closes the dialog and starts nothing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Shadows.shadowOf((TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        tap(rows, "400-820-8820", 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog__submit).performClick();
        awaitToast("请确认sim卡是否插入或者sim卡暂时不可用！");
        // Nothing is started, not even a permission request, so the SIM check runs before the
        // permission check.
        assertNull(nextStarted());
    }
}
