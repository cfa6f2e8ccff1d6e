/*
 * Shows the towns or streets under a parent area fetched from base/area and returns the tapped one
 * to the caller. The "address" extra picks the mode. Without it, the parent id comes from "pId"
 * and the returned name is the incoming "cityName" followed by the town name. With it, the parent
 * id comes from "areaId" and only the town name is returned. The result always carries "areaId"
 * and "cityName" with result code 25, and the no-network layout replaces the list when offline or
 * after a transport failure and retries on tap.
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

public class TownActivity extends AbstractActivity implements View.OnClickListener, BaseAdapter.OnRecyclerViewItemChildClickListener {

    private TextView title;
    private ImageView back;
    private RecyclerView listView;

    private CityAdapter adapter;
    /**
     * Replaced by each response and indexed by click position, so it must match what the adapter
     * shows.
     */
    private List<ProvinceResponse> list = new ArrayList<ProvinceResponse>();
    private int flag = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_town);

        flag = getIntent().getIntExtra("address", -1);
        initView();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.base_toolbar__text);
        title.setText("镇(街道)");
        back = (ImageView) findViewById(R.id.base_toolbar__left);
        back.setVisibility(View.VISIBLE);
        back.setImageResource(R.mipmap.left_arrow);

        listView = (RecyclerView) findViewById(R.id.content_my_town_listview);
        noWifiLayout = (LinearLayout) findViewById(R.id.no_wifi__layout);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        listView.setLayoutManager(linearLayoutManager);

        back.setOnClickListener(this);
        noWifiLayout.setOnClickListener(this);

        if(inspectNet()){
            getTown();
            listView.setVisibility(View.VISIBLE);
            noWifiLayout.setVisibility(View.GONE);
        }else {
            listView.setVisibility(View.GONE);
            noWifiLayout.setVisibility(View.VISIBLE);
        }
    }

    private void getTown() {
        RequestId requestId = new RequestId();

        // The two modes read the parent id from different extra keys; if the key is absent, the
        // request carries a null id.
        if(flag == -1){
            requestId.setpId(getIntent().getStringExtra("pId"));
        }else {
            requestId.setpId(getIntent().getStringExtra("areaId"));
        }
        OkHttpClientManager.postAsyn("base/area", new OkHttpClientManager.ResultCallback<List<ProvinceResponse>>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error e) {
                Log.e("xxxxxx", "onError , e = " + e.getInfo());
                // A server-reported error only shows a toast and leaves the list visible; only
                // onOtherError shows the no-network layout.
                showShortToast(e.getInfo());
            }

            @Override
            public void onResponse(List<ProvinceResponse> response) {
                list = response;
                adapter = new CityAdapter(response);
                adapter.openLoadAnimation();
                listView.setAdapter(adapter);
                adapter.setOnRecyclerViewItemChildClickListener(TownActivity.this);
            }

            @Override
            public void onOtherError(Request request, Exception e) {
                Log.e("xxxxxx", "onError , e = " + e.getMessage());
                listView.setVisibility(View.GONE);
                noWifiLayout.setVisibility(View.VISIBLE);
            }
        }, requestId, new TypeReference<List<ProvinceResponse>>() {
        });
    }

    @Override
    public void onItemChildClick(BaseAdapter adapter, View view, int position) {
        Intent intent = new Intent();
        // The returned areaId is the id of the tapped town, not of its parent.
        intent.putExtra("areaId", list.get(position).getId());
        if(flag == -1){
            // Example: an incoming cityName "AB" with tapped town "C" returns "ABC"; no separator
            // is added, and a missing incoming name gives "null" in front of the town name.
            String cityName = getIntent().getStringExtra("cityName") +list.get(position).getName();
            intent.putExtra("cityName", cityName);
        }else {
            intent.putExtra("cityName", list.get(position).getName());
        }
        // Result code 25 is the success code the screens in this package check before using the
        // returned Intent.
        setResult(25, intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.base_toolbar__left:
                finish();
                break;
            case R.id.no_wifi__layout:
                // Same retry as the first load in initView.
                if(inspectNet()){
                    getTown();
                    listView.setVisibility(View.VISIBLE);
                    noWifiLayout.setVisibility(View.GONE);
                }else {
                    listView.setVisibility(View.GONE);
                    noWifiLayout.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause so Umeng can pair the
        // two calls.
        MobclickAgent.onPageStart("TownActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TownActivity");
        MobclickAgent.onPause(this);
    }
}
