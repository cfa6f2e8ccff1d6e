/*
 * Shows the districts under the parent id passed as "pId" and returns the one the user taps. The
 * list is fetched from base/area when the screen opens and again each time the no-network panel is
 * tapped. A tap finishes with result code 25 and two extras: "cityName", which is the incoming
 * "cityName" with the district name appended, and "areaId". That is the pair AddAddressActivity
 * reads.
 */
package com.elvilio.ixrolix.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.AbstractActivity;
import com.elvilio.ixrolix.adapter.BaseAdapter;
import com.elvilio.ixrolix.adapter.CityAdapter;
import com.elvilio.ixrolix.model.ProvinceResponse;
import com.elvilio.ixrolix.requestdata.RequestId;
import com.elvilio.ixrolix.service.OkHttpClientManager;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 区域界面
 *
 */
public class AreaActivity extends AbstractActivity implements View.OnClickListener,BaseAdapter.OnRecyclerViewItemChildClickListener{

    private ImageView back;
    private TextView title;
    private RecyclerView listView;
    private CityAdapter adapter;
    /**
     * Replaced by each response. Click positions index into it, so it must match the adapter's
     * data.
     */
    private List<ProvinceResponse> list = new ArrayList<>();
    private int flag = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_area);
        flag = getIntent().getIntExtra("flag",-1);
        initView();
    }
    /***
     * 初始化界面
     */
    private void initView(){
        title = (TextView) findViewById(R.id.base_toolbar__text);
        title.setText("区(县)");

        back = (ImageView) findViewById(R.id.base_toolbar__left);
        back.setVisibility(View.VISIBLE);
        back.setImageResource(R.mipmap.left_arrow);

        listView = (RecyclerView) findViewById(R.id.content_my_area_listview);
        // noWifiLayout is not declared here, so it is a field of AbstractActivity. It serves as
        // the retry panel.
        noWifiLayout = (LinearLayout) findViewById(R.id.no_wifi__layout);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        listView.setLayoutManager(linearLayoutManager);

        back.setOnClickListener(this);
        noWifiLayout.setOnClickListener(this);

        // The list is shown as soon as the request is sent. onOtherError switches back to the
        // panel if the request then fails.
        if(inspectNet()){
            getCity();
            listView.setVisibility(View.VISIBLE);
            noWifiLayout.setVisibility(View.GONE);
        }else{
            listView.setVisibility(View.GONE);
            noWifiLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取地区信息
     */
    private void getCity(){
        RequestId requestId = new RequestId();
        // The parent id comes from whoever started this screen.
        requestId.setpId(getIntent().getStringExtra("pId"));
        OkHttpClientManager.postAsyn("base/area", new OkHttpClientManager.ResultCallback<List<ProvinceResponse>>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error e) {
                Log.e("xxxxxx", "onError , e = " + e.getInfo());
                showShortToast(e.getInfo());
            }

            @Override
            public void onResponse(List<ProvinceResponse> response) {
                // Keeps the same list the adapter shows, so a click position maps to the right
                // row.
                list = response;
                adapter = new CityAdapter(response);
                adapter.openLoadAnimation();
                listView.setAdapter(adapter);
                // The click listener goes on each new adapter, since a retry builds a fresh one.
                adapter.setOnRecyclerViewItemChildClickListener(AreaActivity.this);
            }
            @Override
            public void onOtherError(Request request, Exception e) {
                Log.e("xxxxxx", "onError , e = " + e.getMessage());
                // Only this failure path brings back the retry panel. onError just shows a toast
                // and leaves the list visible.
                listView.setVisibility(View.GONE);
                noWifiLayout.setVisibility(View.VISIBLE);
            }
        },requestId,new TypeReference<List<ProvinceResponse>>(){});
    }


    @Override
    public void onItemChildClick(BaseAdapter adapter, View view, int position) {
        // No separator is added. For example, cityName "East City" and district "North" give "East
        // CityNorth".
        String cityName = getIntent().getStringExtra("cityName") + list.get(position).getName();
        Intent intent = new Intent();
        intent.putExtra("cityName",cityName);
        intent.putExtra("areaId",list.get(position).getId());
        // Code 25 is the result code every caller in this flow checks.
        setResult(25,intent);
        finish();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.base_toolbar__left:
                // Finishing without setResult returns a cancelled result. Callers here act only on
                // 25, so they keep their state.
                finish();
                break;
            case R.id.no_wifi__layout:
                // Tapping the panel retries with the same network check and visibility switch used
                // at startup.
                if(inspectNet()){
                    getCity();
                    listView.setVisibility(View.VISIBLE);
                    noWifiLayout.setVisibility(View.GONE);
                }else{
                    listView.setVisibility(View.GONE);
                    noWifiLayout.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with code 25 for request 38 is passed up unchanged, and this screen closes.
        if (resultCode == 25 ) {
            switch (requestCode) {
                case 38:
                    setResult(25,data);
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page and session tracking, paired with onPause.
        MobclickAgent.onPageStart("AreaActivity");
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AreaActivity");
        MobclickAgent.onPause(this);
    }
}
