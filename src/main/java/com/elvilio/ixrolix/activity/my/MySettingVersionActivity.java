/*
 * Shows the app's current version behind a fixed label, read through SharePrefUtil from the
 * "ixrolix" preferences. Tapping the toolbar's left view closes the screen.
 */
package com.elvilio.ixrolix.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.AbstractActivity;
import com.elvilio.ixrolix.helputils.SharePrefUtil;

/** 版本更新: shows the app version held in pref app_version. */
public class MySettingVersionActivity extends AbstractActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_setting_version);
        ((TextView) findViewById(R.id.my_setting_version__version)).setText("当前版本 " + SharePrefUtil.getString("ixrolix", "app_version", "", this));
        // The toolbar's left view acts as back. It only finishes this activity and sets no result.
        findViewById(R.id.base_toolbar__left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
