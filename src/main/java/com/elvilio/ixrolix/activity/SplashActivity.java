/*
 * Decides the start-up route. A relaunch that only brought an existing task forward is dropped at
 * once. Otherwise the stored user is bound to push, and the app either hands off to
 * SplashVideoActivity or shows a launch image for two seconds before opening GuideActivity or
 * MainActivity. The choice rests on the firstInto, video_show and scroll_page_show preference
 * values.
 */
package com.elvilio.ixrolix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.bumptech.glide.Glide;
import com.elvilio.ixrolix.Application;
import com.elvilio.ixrolix.MainActivity;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.helputils.SharePrefUtil;
import com.umeng.analytics.MobclickAgent;

public class SplashActivity extends AbstractActivity {
    private ImageView splash;
    /**
     * Assigned in onCreate only on the normal start path, not when a bring-to-front relaunch is
     * finished early.
     */
    public static Activity activity = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.setDebugMode( true );
        MobclickAgent.openActivityDurationTrack(false );
        // When the intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT the task already exists, so this
        // copy finishes without binding or navigating.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
            //绑定 和阿里推送关联
            bindAccount();
            activity = this;
            String firstInto = SharePrefUtil.getString("ixrolix", "firstInto","",this);
            String videoShow = SharePrefUtil.getString("ixrolix", "video_show","",this);
            // Until SplashVideoActivity's skip button writes "firstInto", every start goes to the
            // video; after that, a video_show of "1" still sends each start there.
            if (!firstInto.equals("firstInto")){//第一次
                startActivity(new Intent(getBaseContext(),SplashVideoActivity.class).putExtra("flag","splash"));
                finish();
            }else if ("1".equals(videoShow)){//每次都播放
                startActivity(new Intent(getBaseContext(),SplashVideoActivity.class).putExtra("flag","splash"));
                finish();
            }else {
                setContentView(R.layout.activity_splash);
                splash = (ImageView) findViewById(R.id.splash);
                final String launchImage = SharePrefUtil.getString("ixrolix", "launchImage","",SplashActivity.this);
                Log.v("xxxxxx","==launchImage???=="+launchImage);
                // With no saved launch image the layout's own image stays in place.
                if (!("").equals(launchImage))
                {
                    Glide.with(getBaseContext()).load(launchImage).into(splash);
                }
                // The two-second wait runs on a separate thread so onCreate returns and the splash
                // is drawn. If the sleep is interrupted, no next screen starts and this one is not
                // finished.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(2000);
                            SharePrefUtil.getString("ixrolix", "firstInto", "", SplashActivity.this);
                            String scrollPageShow = SharePrefUtil.getString("ixrolix", "scroll_page_show","",SplashActivity.this);
                            if ("1".equals(scrollPageShow)){
                                // The intent is built from whatever activity Application reports
                                // as current; a scroll_page_show of "1" shows the guide, and any
                                // other value goes straight to the main screen.
                                Intent intent = new Intent(Application.getInstance().getCurrentActivity(),GuideActivity.class);
                                startActivity(intent);
                            }else {
                                Intent intents = new Intent(Application.getInstance().getCurrentActivity(), MainActivity.class);
                                startActivity(intents);
                            }
                            finish();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }
                });
                thread.start();
            }


        }
    }

    /**
     * Same push binding as at registration: skipped when no userId is stored, saving the device id
     * on success and dropping failures.
     */
    private void bindAccount() {
        String userId = SharePrefUtil.getString("ixrolix", "userId", "", this);
        if (!"".equals(userId)) {
            final CloudPushService pushService = Application.getInstance().pushService;
            pushService.bindAccount(userId, new CommonCallback() {
                @Override
                public void onSuccess(String s) {
                    Log.i("TAG", "----" + pushService.getDeviceId());
                    SharePrefUtil.putString("ixrolix", "deviceId", pushService.getDeviceId(), SplashActivity.this);
                }

                @Override
                public void onFailed(String s, String s1) {

                }
            });
        }
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        //全面屏点击其他区域，系统的菜单栏会显示，这个方法是应对这种情况
        if (hasFocus&&Build.VERSION.SDK_INT >= 19) {
            // Only on gaining focus and from API 19, where immersive sticky mode exists, are the
            // status and navigation bars hidden again with the layout kept full screen.
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    /*****************************友盟统计**********************************************/
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SplashActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SplashActivity");
        MobclickAgent.onPause(this);

    }
}
