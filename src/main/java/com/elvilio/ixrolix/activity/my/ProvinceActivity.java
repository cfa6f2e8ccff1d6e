/*
 * Shows a list of provinces fetched from the base/area endpoint. A tap opens CityActivity with the
 * chosen province's id and name, using request code 36. When that child finishes with result code
 * 25, its Intent is passed unchanged to this screen's caller and this screen finishes, so the
 * chosen area travels back up the chain. With no network, or after a transport failure, the
 * no-network layout replaces the list, and tapping that layout retries.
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
import com.elvilio.ixrolix.requestdata.RequestNull;
import com.elvilio.ixrolix.service.OkHttpClientManager;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ProvinceActivity extends AbstractActivity implements View.OnClickListener, BaseAdapter.OnRecyclerViewItemChildClickListener {

    private TextView title;
    private ImageView back;
    private RecyclerView listView;

    private CityAdapter adapter;
    /**
     * Replaced by each response and read by position in onItemChildClick, so it must be the same
     * list the adapter shows.
     */
    private List<ProvinceResponse> list = new ArrayList<ProvinceResponse>();

    /**
     * Holds the "address" extra; any value other than -1 is forwarded to CityActivity as flag 1.
     */
    private int flag = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_province);

        flag = getIntent().getIntExtra("address", -1);
        initView();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.base_toolbar__text);
        title.setText("省");
        back = (ImageView) findViewById(R.id.base_toolbar__left);
        back.setVisibility(View.VISIBLE);
        back.setImageResource(R.mipmap.left_arrow);

        listView = (RecyclerView) findViewById(R.id.content_my_province_listview);
        noWifiLayout = (LinearLayout) findViewById(R.id.no_wifi__layout);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        listView.setLayoutManager(linearLayoutManager);

        back.setOnClickListener(this);
        noWifiLayout.setOnClickListener(this);

        // The list is made visible before the request finishes, so it stays empty until onResponse
        // sets an adapter.
        if(inspectNet()){
            getProvince();
            listView.setVisibility(View.VISIBLE);
            noWifiLayout.setVisibility(View.GONE);
        }else {
            listView.setVisibility(View.GONE);
            noWifiLayout.setVisibility(View.VISIBLE);
        }
    }

    private void getProvince() {
        RequestNull requestNull = new RequestNull();
        OkHttpClientManager.postAsyn("base/area", new OkHttpClientManager.ResultCallback<List<ProvinceResponse>>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error e) {
                Log.e("xxxxxx", "onError , e = " + e.getInfo());
                // A server-reported error only shows a toast and leaves the list visible;
                // onOtherError, by contrast, switches to the no-network layout.
                showShortToast(e.getInfo());
            }

            @Override
            public void onResponse(List<ProvinceResponse> response) {
                list = response;
                // A new adapter is built for each response instead of updating the old one, so the
                // click listener must be attached again each time.
                adapter = new CityAdapter(response);
                adapter.openLoadAnimation();
                listView.setAdapter(adapter);
                adapter.setOnRecyclerViewItemChildClickListener(ProvinceActivity.this);
            }

            @Override
            public void onOtherError(Request request, Exception e) {
                Log.e("xxxxxx", "onError , e = " + e.getMessage());
                listView.setVisibility(View.GONE);
                noWifiLayout.setVisibility(View.VISIBLE);
            }
        }, requestNull, new TypeReference<List<ProvinceResponse>>() {
        });
    }

    @Override
    public void onItemChildClick(BaseAdapter adapter, View view, int position) {
        Intent intent = new Intent(ProvinceActivity.this, CityActivity.class);
        if(flag != -1){
            intent.putExtra("flag", 1);
        }
        // The id goes under "pId" and the name under "cityName", the same keys TownActivity reads
        // from its own intent.
        intent.putExtra("pId", list.get(position).getId());
        intent.putExtra("cityName", list.get(position).getName());
        startActivityForResult(intent, 36);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.base_toolbar__left:
                finish();
                break;
            case R.id.no_wifi__layout:
                // Repeats the load from initView, so the no-network layout also works as a reload
                // button.
                if(inspectNet()){
                    getProvince();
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == 25){
            switch (requestCode){
                case 36:
                    // data is forwarded unchanged, so the caller gets whatever extras CityActivity
                    // returned.
                    setResult(25, data);
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ProvinceActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ProvinceActivity");
        MobclickAgent.onPause(this);
    }
}
