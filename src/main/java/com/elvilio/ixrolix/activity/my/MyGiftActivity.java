/*
 * Switches between two content views, mySendHerContent and herSendMeContent, with a two-button
 * toggle in the toolbar. mySendHerContent loads at start. A tap on the other button calls
 * initTitleColor to hide both views and reset both buttons, then shows and reloads the chosen
 * view; a tap on the button already shown does nothing. Results with code 25 carry status,
 * position, collectNum, the delete flag and giftStatus to one view's resetDate, chosen by request
 * code 35 or 36. Request 153 either reloads mySendHerContent or passes failure up and closes.
 */
package com.elvilio.ixrolix.activity.my;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.AbstractActivity;
import com.elvilio.ixrolix.content.mygift.HerSendMeContent;
import com.elvilio.ixrolix.content.mygift.MySendHerContent;
import com.umeng.analytics.MobclickAgent;

public class MyGiftActivity extends AbstractActivity implements View.OnClickListener {

    private ImageView back;
    private MySendHerContent mySendHerContent;
    private HerSendMeContent herSendMeContent;
    private TextView title;
    private TextView mySend, sendMe;
    private View myLine, herLine;
    private LinearLayout wishAndGiftLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_gift);
        initView();
    }

    private void initView() {

        back = (ImageView) findViewById(R.id.base_toolbar__left);
        back.setVisibility(View.VISIBLE);
        back.setImageResource(R.mipmap.left_arrow);

        wishAndGiftLayout = (LinearLayout) findViewById(R.id.base_toolbar__wish_gift_layout);
        wishAndGiftLayout.setVisibility(View.VISIBLE);
        mySend = (TextView) findViewById(R.id.base_toolbar__my);
        sendMe = (TextView) findViewById(R.id.base_toolbar__her);

        mySend.setText("我赠他人");
        sendMe.setText("他人赠我");

        mySendHerContent = (MySendHerContent) findViewById(R.id.content_my_gift__my_send);
        herSendMeContent = (HerSendMeContent) findViewById(R.id.content_my_gift__send_me);

        back.setOnClickListener(this);
        mySend.setOnClickListener(this);
        sendMe.setOnClickListener(this);
        mySendHerContent.isNetWork();
    }

    /**
     * setBackground exists only from API 16 (JELLY_BEAN), hence the annotation here and on
     * onClick, which calls this method.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void initTitleColor() {
        mySendHerContent.setVisibility(View.GONE);
        herSendMeContent.setVisibility(View.GONE);

        // Unselected look: white text plus the left or right white border drawable to match each
        // button's side. The chosen button then gets yellow text and bg_left_white or
        // bg_right_white.
        mySend.setTextColor(getResources().getColor(R.color.white));
        sendMe.setTextColor(getResources().getColor(R.color.white));

        mySend.setBackground(getResources().getDrawable(R.drawable.bg_border_left_white));
        sendMe.setBackground(getResources().getDrawable(R.drawable.bg_border_right_white));
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.base_toolbar__left:
                finish();
                break;
            case R.id.base_toolbar__my:
                // The visibility check keeps a repeated tap on the shown view's button from
                // resetting the toolbar and reloading the list.
                if (mySendHerContent.getVisibility() != View.VISIBLE) {
                    initTitleColor();
                    mySendHerContent.setVisibility(View.VISIBLE);
                    mySend.setTextColor(getResources().getColor(R.color.yellow_text));
                    mySend.setBackground(getResources().getDrawable(R.drawable.bg_left_white));
                    mySendHerContent.isNetWork();
                }
                break;
            case R.id.base_toolbar__her:
                if (herSendMeContent.getVisibility() != View.VISIBLE) {
                    initTitleColor();
                    herSendMeContent.setVisibility(View.VISIBLE);
                    sendMe.setTextColor(getResources().getColor(R.color.yellow_text));
                    sendMe.setBackground(getResources().getDrawable(R.drawable.bg_right_white));
                    herSendMeContent.isNetWork();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 25) {
            // Every extra is read before the switch, even for request 153, which ignores them.
            // Missing ints become -1 and missing strings null.
            int status = data.getIntExtra("status", -1);
            int position = data.getIntExtra("position", -1);
            int giftStatus = data.getIntExtra("giftStatus", -1);
            String collectNum = data.getStringExtra("collectNum");
            String flag = data.getStringExtra("delete");
            switch (requestCode) {
                case 35:
                    mySendHerContent.resetDate(status, position, collectNum, flag, giftStatus);
                    break;
                case 36:
                    herSendMeContent.resetDate(status, position, collectNum, flag, giftStatus);
                    break;
                case 153:
                    // A false or missing isSuccess sends a failed result with code 25 to the
                    // caller and closes this screen. Success reloads only mySendHerContent,
                    // whichever view is visible.
                    boolean isStatus = data.getBooleanExtra("isSuccess", false);
                    if (isStatus) {
                        mySendHerContent.isNetWork();
                    } else {
                        setResult(25, new Intent().putExtra("isSuccess", false));
                        finish();
                    }
                    break;
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the same page-tracking pairing as onPause, keyed by this screen's name.
        MobclickAgent.onPageStart("MyGiftActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyGiftActivity");
        MobclickAgent.onPause(this);
    }
}
