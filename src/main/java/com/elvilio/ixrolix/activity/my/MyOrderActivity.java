/*
 * Shows four order lists in a ViewPager with tab titles; each list is a view built with this
 * activity. Each selection of a page calls that list's isNetWork. The first list is loaded in
 * onCreate because no page-change event fires for the starting page. A result for request 35 with
 * code 25 goes to the list currently showing, together with the item position and new status from
 * the result.
 */
package com.elvilio.ixrolix.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.AbstractActivity;
import com.elvilio.ixrolix.adapter.ContentAdapter;
import com.elvilio.ixrolix.content.myorder.BuyOrder;
import com.elvilio.ixrolix.content.myorder.LineOrder;
import com.elvilio.ixrolix.content.myorder.SendOrder;
import com.elvilio.ixrolix.content.myorder.WishOrder;

import java.util.ArrayList;
import java.util.List;

/** 我的订单: the four order lists (user/order types 1-4) as pager tabs, each loaded when first shown. */
public class MyOrderActivity extends AbstractActivity {
    private WishOrder wishOrder;
    private SendOrder sendOrder;
    private BuyOrder buyOrder;
    private LineOrder lineOrder;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        ImageView back = (ImageView) findViewById(R.id.base_toolbar__left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        wishOrder = new WishOrder(this);
        sendOrder = new SendOrder(this);
        buyOrder = new BuyOrder(this);
        lineOrder = new LineOrder(this);
        List<View> pages = new ArrayList<>();
        pages.add(wishOrder);
        pages.add(sendOrder);
        pages.add(buyOrder);
        pages.add(lineOrder);
        viewPager = (ViewPager) findViewById(R.id.my_order__viewpager);
        // Titles are given in the same order as the pages list, so title i labels page i.
        viewPager.setAdapter(new ContentAdapter(pages, new String[]{"心愿单", "赠礼", "自购", "线下"}));
        ((TabLayout) findViewById(R.id.my_order__tabs)).setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Runs on every selection, including return visits. Any position above 2 goes to
                // the offline list.
                if (position == 0) {
                    wishOrder.isNetWork();
                } else if (position == 1) {
                    sendOrder.isNetWork();
                } else if (position == 2) {
                    buyOrder.isNetWork();
                } else {
                    lineOrder.isNetWork();
                }
            }
        });
        wishOrder.isNetWork();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 35 && resultCode == 25 && data != null) {
            // Both values fall back to -1 and are passed on as-is when the extras are missing.
            int position = data.getIntExtra("position", -1);
            int status = data.getIntExtra("status", -1);
            // The current tab picks which list is updated, so the list that started the screen
            // must still be showing when the result arrives.
            switch (viewPager.getCurrentItem()) {
                case 0:
                    wishOrder.resultRefsh(position, status);
                    break;
                case 1:
                    sendOrder.resultRefsh(position, status);
                    break;
                case 2:
                    buyOrder.resultRefsh(position, status);
                    break;
                default:
                    lineOrder.resultRefsh(position, status);
                    break;
            }
        }
    }
}
