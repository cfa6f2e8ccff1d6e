/*
 * Hosts two tabbed content views, one for the user's own wishes and one for satisfying others,
 * switched from the toolbar. A tab tap hides both views and resets both tab styles through
 * initTitleColor, then shows and highlights the chosen view and asks it to load. Results with code
 * 25 do one of three things: reload the visible tab, pass a failed publish up to the caller, or
 * hand item changes to the my-wish view. The "flag" extra decides whether leaving just finishes or
 * clears the stack and opens MainActivity, and the back arrow and the back key follow the same
 * rule.
 */
package com.elvilio.ixrolix.activity.my;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvilio.ixrolix.Application;
import com.elvilio.ixrolix.MainActivity;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.AbstractActivity;
import com.elvilio.ixrolix.content.mywish.MyWishContent;
import com.elvilio.ixrolix.content.mywish.SatisfyHerWishContent;
import com.umeng.analytics.MobclickAgent;

public class MyWishActivity extends AbstractActivity implements View.OnClickListener {

    private ImageView back;
    private TextView myWish, satisfyHer;
    private View myLine, herLine;

    private LinearLayout wishAndGiftLayout;
    private TextView title;

    private MyWishContent myWishContent;
    private SatisfyHerWishContent satisfyHerWishContent;
    /**
     * Stays -1 when the caller passed no "flag" extra; any other value makes back navigation
     * restart MainActivity instead of returning to the caller.
     */
    private int flag = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wish);
        //判断返回键，是否返回到主页
        flag = getIntent().getIntExtra("flag", -1);
        initView();
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.base_toolbar__left);
        back.setVisibility(View.VISIBLE);
        back.setImageResource(R.mipmap.left_arrow);

        wishAndGiftLayout = (LinearLayout) findViewById(R.id.base_toolbar__wish_gift_layout);
        wishAndGiftLayout.setVisibility(View.VISIBLE);
        myWish = (TextView) findViewById(R.id.base_toolbar__my);
        satisfyHer = (TextView) findViewById(R.id.base_toolbar__her);
        myWish.setText("我的心愿");
        satisfyHer.setText("满足他人");

        myWishContent = (MyWishContent) findViewById(R.id.content_my_wish__my_wish);
        satisfyHerWishContent = (SatisfyHerWishContent) findViewById(R.id.content_my_wish__satisfy_her);

        back.setOnClickListener(this);
        myWish.setOnClickListener(this);
        satisfyHer.setOnClickListener(this);
        // Only the my-wish content loads at start; the other view loads whenever its tab is tapped
        // while hidden.
        myWishContent.isNetWork();
    }

    /**
     * Both tabs are set to the unselected state first, so the caller only has to restyle the
     * chosen one; setBackground needs API 16, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void initTitleColor() {
        myWishContent.setVisibility(View.GONE);
        satisfyHerWishContent.setVisibility(View.GONE);

        myWish.setTextColor(getResources().getColor(R.color.white));
        satisfyHer.setTextColor(getResources().getColor(R.color.white));

        myWish.setBackground(getResources().getDrawable(R.drawable.bg_border_left_white));
        satisfyHer.setBackground(getResources().getDrawable(R.drawable.bg_border_right_white));
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.base_toolbar__left:
                if (flag == -1) {
                    finish();
                } else {
                    // Finishes the activities held by Application before starting MainActivity, so
                    // back leads to a fresh main screen instead of the screens below this one.
                    Application.getInstance().finishAllActivity();
                    startActivity(MainActivity.class);
                }
                break;
            case R.id.base_toolbar__my:
                // Tapping the tab that is already shown does nothing, so it never reloads its own
                // content.
                if (myWishContent.getVisibility() != View.VISIBLE) {
                    initTitleColor();
                    myWishContent.setVisibility(View.VISIBLE);
                    myWish.setTextColor(getResources().getColor(R.color.yellow_text));
                    myWish.setBackground(getResources().getDrawable(R.drawable.bg_left_white));
                    myWishContent.isNetWork();
                }
                break;
            case R.id.base_toolbar__her:
                if (satisfyHerWishContent.getVisibility() != View.VISIBLE) {
                    initTitleColor();
                    satisfyHerWishContent.setVisibility(View.VISIBLE);
                    satisfyHer.setTextColor(getResources().getColor(R.color.yellow_text));
                    satisfyHer.setBackground(getResources().getDrawable(R.drawable.bg_right_white));
                    satisfyHerWishContent.isNetWork();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, including a cancelled child, is ignored.
        if(resultCode == 25){
            switch (requestCode){
                case 153:
                    // The extra is read straight from data, so a result with code 25 must carry an
                    // Intent; a missing extra counts as failure.
                    boolean isSuccess = data.getBooleanExtra("isSuccess", false);
                    if(isSuccess){
                        if(myWishContent.getVisibility() == View.VISIBLE){
                            //我的心愿
                            myWishContent.getWish("");
                        }else if(satisfyHerWishContent.getVisibility() == View.VISIBLE){
                            //满足他人
                            satisfyHerWishContent.getGift("");
                        }
                    }else {
                        //发布心愿失败，返回主页
                        setResult(25, new Intent().putExtra("isSuccess", false));
                        finish();
                    }
                    break;
                default:
                    // Every other request code is treated as an item result. With the satisfy-her
                    // tab shown it is reloaded; else missing extras arrive as -1 or null and go to
                    // the my-wish content.
                    if (satisfyHerWishContent.getVisibility() == View.VISIBLE) {
                        satisfyHerWishContent.getGift("");
                        break;
                    }
                    // These four extras describe the changed item: its status, its position in the
                    // list, its collect count and a delete marker.
                    int status = data.getIntExtra("status", -1);
                    int position = data.getIntExtra("position", -1);
                    String collectNum = data.getStringExtra("collectNum");
                    String delete = data.getStringExtra("delete");

                    myWishContent.resetDate(status, position, collectNum, delete);

                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (flag == -1) {
                finish();
            } else {
                Application.getInstance().finishAllActivity();
                startActivity(MainActivity.class);
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyWishActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyWishActivity");
        MobclickAgent.onPause(this);
    }
}
