/*
 * Shows the user's coupons in three lists (no-use, use and overdue), each with a tab label and
 * underline. Tab taps and the add screen's result first call initTitleColor to hide every list and
 * grey every tab, then reveal one list in yellow. The add button opens AddCouponActivity for
 * result with request code 35 and passes the current tab as isCoupon. The isCoupon value that
 * comes back picks which tab is shown afterwards. Only result code 25 is handled: request 153
 * refreshes the no-use list on success, and any other request code passes a failure result back up
 * and closes the screen.
 */
package com.elvilio.ixrolix.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.AbstractActivity;
import com.elvilio.ixrolix.content.mycoupon.NoUseCoupon;
import com.elvilio.ixrolix.content.mycoupon.OverdueCoupon;
import com.elvilio.ixrolix.content.mycoupon.UseCoupon;
import com.umeng.analytics.MobclickAgent;

/**
 * 我的优惠券页面
 */

public class MyCouponActivity extends AbstractActivity implements View.OnClickListener {

    /**
     * Set from the launching intent's flags extra each time onCreate runs, so it becomes null when
     * that extra is absent, replacing the default. Being static, it is shared by every instance of
     * this screen.
     */
    public static String flag = "0";

    private View useLine, noUseLine, overdueLine;
    private UseCoupon useCoupon;
    private NoUseCoupon noUseCoupon;
    private OverdueCoupon overdueCoupon;
    private TextView title, useText, noUseText, overdueText;
    private TextView rightAdd;
    private ImageView back;
    /**
     * Tab code sent to the add screen: 0 for the no-use tab, 1 for use, 2 for overdue. It starts
     * at 0 and only tab taps in onClick change it.
     */
    private int isCoupon = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupon);
        flag = getIntent().getStringExtra("flags");
        initView();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.base_toolbar__text);
        title.setText("我的优惠券");

        back = (ImageView) findViewById(R.id.base_toolbar__left);
        back.setVisibility(View.VISIBLE);
        back.setImageResource(R.mipmap.left_arrow);

        rightAdd = (TextView) findViewById(R.id.base_toolbar__right_text);
        rightAdd.setVisibility(View.VISIBLE);
        rightAdd.setText("添加");

        useText = (TextView) findViewById(R.id.tablayout__use);
        noUseText = (TextView) findViewById(R.id.tablayout__no_use);
        overdueText = (TextView) findViewById(R.id.tablayout__overdue);

        useLine = findViewById(R.id.tablayout__use_line);
        noUseLine = findViewById(R.id.tablayout__no_use_line);
        overdueLine = findViewById(R.id.tablayout__overdue_line);

        useCoupon = (UseCoupon) findViewById(R.id.content_my_coupon__use);
        noUseCoupon = (NoUseCoupon) findViewById(R.id.content_my_coupon__no_use);
        overdueCoupon = (OverdueCoupon) findViewById(R.id.content_my_coupon__overdue);

        back.setOnClickListener(this);
        rightAdd.setOnClickListener(this);
        useText.setOnClickListener(this);
        noUseText.setOnClickListener(this);
        overdueText.setOnClickListener(this);
        // Only the no-use list gets isNetWork at start, matching isCoupon's initial value of 0.
        noUseCoupon.isNetWork();
    }

    /**
     * Resets all three tabs to the unselected look (list GONE, gray text, white underline);
     * callers then select one tab.
     */
    private void initTitleColor() {
        useCoupon.setVisibility(View.GONE);
        noUseCoupon.setVisibility(View.GONE);
        overdueCoupon.setVisibility(View.GONE);

        useText.setTextColor(getResources().getColor(R.color.gray));
        noUseText.setTextColor(getResources().getColor(R.color.gray));
        overdueText.setTextColor(getResources().getColor(R.color.gray));

        useLine.setBackgroundColor(getResources().getColor(R.color.white));
        noUseLine.setBackgroundColor(getResources().getColor(R.color.white));
        overdueLine.setBackgroundColor(getResources().getColor(R.color.white));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code other than 25 leaves the screen unchanged.
        if (resultCode == 25) {
            if (requestCode == 35) {
                initTitleColor();
                // -1 is the fallback when the extra is missing: it shows the no-use tab and also
                // reloads it with initData(""), whereas 0 only shows it. A value outside -1..2
                // matches no case, so every list stays hidden after initTitleColor.
                int couponType = data.getIntExtra("isCoupon", -1);
                switch (couponType) {
                    case -1:
                        noUseCoupon.setVisibility(View.VISIBLE);
                        noUseText.setTextColor(getResources().getColor(R.color.yellow_text));
                        noUseLine.setBackgroundColor(getResources().getColor(R.color.yellow_text));
                        noUseCoupon.initData("");
                        break;
                    case 0:
                        noUseCoupon.setVisibility(View.VISIBLE);
                        noUseText.setTextColor(getResources().getColor(R.color.yellow_text));
                        noUseLine.setBackgroundColor(getResources().getColor(R.color.yellow_text));
                        break;
                    case 1:
                        useCoupon.setVisibility(View.VISIBLE);
                        useText.setTextColor(getResources().getColor(R.color.yellow_text));
                        useLine.setBackgroundColor(getResources().getColor(R.color.yellow_text));
                        break;
                    case 2:
                        overdueCoupon.setVisibility(View.VISIBLE);
                        overdueText.setTextColor(getResources().getColor(R.color.yellow_text));
                        overdueLine.setBackgroundColor(getResources().getColor(R.color.yellow_text));
                        break;
                }
            } else if (requestCode == 153) {
                // On success the no-use list is reloaded whichever of the three lists is visible.
                // If none is visible, or isSuccess is false or missing, nothing happens.
                boolean status = data.getBooleanExtra("isSuccess", false);
                if (status) {
                    if (noUseCoupon.getVisibility() == View.VISIBLE) {
                        noUseCoupon.initData("");
                    } else if (useCoupon.getVisibility() == View.VISIBLE) {
                        noUseCoupon.initData("");
                    } else if (overdueCoupon.getVisibility() == View.VISIBLE) {
                        noUseCoupon.initData("");
                    }
                }
            } else {
                // Forwards a failed result with the same code 25 to the caller before closing.
                setResult(25, new Intent().putExtra("isSuccess", false));
                finish();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Runs for every clicked view, including the add and back buttons, so those clicks also
        // hide all three lists and grey every tab.
        initTitleColor();
        switch (view.getId()) {
            case R.id.tablayout__use:
                isCoupon = 1;
                useCoupon.setVisibility(View.VISIBLE);
                useText.setTextColor(getResources().getColor(R.color.yellow_text));
                useLine.setBackgroundColor(getResources().getColor(R.color.yellow_text));

                useCoupon.isNetWork();
                break;
            case R.id.tablayout__overdue:
                isCoupon = 2;
                overdueCoupon.setVisibility(View.VISIBLE);
                overdueText.setTextColor(getResources().getColor(R.color.yellow_text));
                overdueLine.setBackgroundColor(getResources().getColor(R.color.yellow_text));

                overdueCoupon.isNetWork();
                break;
            case R.id.tablayout__no_use:
                isCoupon = 0;
                noUseCoupon.setVisibility(View.VISIBLE);
                noUseText.setTextColor(getResources().getColor(R.color.yellow_text));
                noUseLine.setBackgroundColor(getResources().getColor(R.color.yellow_text));

                noUseCoupon.isNetWork();
                break;
            case R.id.base_toolbar__right_text:
                // Request code 35 routes the add screen's reply to the couponType switch in
                // onActivityResult.
                startActivityForResult(new Intent(getBaseContext(), AddCouponActivity.class).
                        putExtra("isCoupon", isCoupon), 35);
                break;
            case R.id.base_toolbar__left:
                finish();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart here pairs with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart("MyCouponActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyCouponActivity");
        MobclickAgent.onPause(this);
    }
}
