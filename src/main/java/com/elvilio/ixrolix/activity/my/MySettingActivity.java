/*
 * Shows the settings screen: it reads the stored app version and update flag from the "ixrolix"
 * preferences, fills the version row and the new-version marker from them, and sends row taps to
 * other screens. The phone list from the caller's intent is kept only to pass on to
 * MyServiceActivity, so that row opens only when the caller supplied the list. Umeng page tracking
 * opens in onResume and closes in onPause under the same page name.
 */
package com.elvilio.ixrolix.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.AbstractActivity;
import com.elvilio.ixrolix.activity.SplashVideoActivity;
import com.elvilio.ixrolix.helputils.SharePrefUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.List;

public class MySettingActivity extends AbstractActivity implements View.OnClickListener {

    private TextView title;
    private ImageView back;
    private LinearLayout serviceLayout, suggestionLayout, videoLayout;
    private LinearLayout appLayout;
    private TextView appVersion, appNew;

    /**
     * Set once in onCreate from the "phoneList" extra; it stays null when the caller sent none,
     * and the service row then acts as if there were no network.
     */
    private List<String> phoneList = null;

    private String appVersionStr, appIsUpdateStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_setting);

        // Both values come from the "ixrolix" preferences. The defaults "" and "false" mean a
        // missing entry shows no version text and keeps the new-version marker hidden.
        appVersionStr = SharePrefUtil.getString("ixrolix", "app_version", "", MySettingActivity.this);
        //是否发现新版本
        appIsUpdateStr = SharePrefUtil.getString("ixrolix", "app_update", "false", MySettingActivity.this);

        // Unchecked cast of the serializable extra; a missing extra yields null, not an empty
        // list.
        phoneList = (List<String>) getIntent().getSerializableExtra("phoneList");

        initView();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.base_toolbar__text);
        title.setText("设置");
        back = (ImageView) findViewById(R.id.base_toolbar__left);
        back.setVisibility(View.VISIBLE);
        back.setImageResource(R.mipmap.left_arrow);

        serviceLayout = (LinearLayout) findViewById(R.id.content_my_setting__service_layout);
        suggestionLayout = (LinearLayout) findViewById(R.id.content_my_setting__suggestion_layout);
        videoLayout = (LinearLayout) findViewById(R.id.content_my_setting__play_video_layout);
        appLayout = (LinearLayout) findViewById(R.id.content_my_setting__app_layout);

        appNew = (TextView) findViewById(R.id.content_my_setting__app_new);
        appVersion = (TextView) findViewById(R.id.content_my_setting__app_version);
        // Hidden first, so only the exact string "true" shows the marker; any other stored value,
        // such as "false" or "1", leaves it hidden.
        appNew.setVisibility(View.GONE);
        appVersion.setText(appVersionStr);
        if (appIsUpdateStr.equals("true")) {
            appNew.setVisibility(View.VISIBLE);
        }

        back.setOnClickListener(this);
        serviceLayout.setOnClickListener(this);
        suggestionLayout.setOnClickListener(this);
        videoLayout.setOnClickListener(this);
        appLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.base_toolbar__left:
                finish();
                break;
            case R.id.content_my_setting__suggestion_layout:
                startActivity(SuggestionActivity.class);
                break;
            case R.id.content_my_setting__service_layout://我的客服
                // Both checks must pass to open the service screen; a null phone list shows the
                // same top toast as a missing network, even when the network check passes.
                if (inspectNet() && phoneList != null) {
                    Intent phoneIntent = new Intent(MySettingActivity.this, MyServiceActivity.class);
                    // Cast back to Serializable so the next screen can read it under the same
                    // "phoneList" key.
                    phoneIntent.putExtra("phoneList", (Serializable) phoneList);
                    startActivity(phoneIntent);
                } else {
                    //暂无网络
                    showTopToast();
                }
                break;
            case R.id.content_my_setting__play_video_layout://播放视频
                // Unlike the other rows, this one builds its Intent directly because it has to
                // carry the "flag" extra with the value "isMy".
                startActivity(new Intent(MySettingActivity.this, SplashVideoActivity.class).putExtra("flag", "isMy"));
                break;
            case R.id.content_my_setting__app_layout://版本更新
                startActivity(MySettingVersionActivity.class);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart here and onPageEnd in onPause use the same page name so Umeng can pair them
        // into one page visit.
        MobclickAgent.onPageStart("MySettingActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MySettingActivity");
        MobclickAgent.onPause(this);
    }
}
