/*
 * Loads product categories from the server and lists them; tapping one opens the gift list for
 * that category. The caller's "flag" extra decides the request's source value and whether the gift
 * list is started for a result. Results that come back with code 25 are forwarded to this screen's
 * own caller, and then this screen closes. A network check before loading switches between the
 * list and a no-connection layout, and tapping that layout retries the load.
 */
package com.elvilio.ixrolix.activity.mall;

import android.app.Activity;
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
import com.elvilio.ixrolix.Application;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.AbstractActivity;
import com.elvilio.ixrolix.adapter.BaseAdapter;
import com.elvilio.ixrolix.adapter.MallCategoryAdapter;
import com.elvilio.ixrolix.model.SkuModel;
import com.elvilio.ixrolix.requestdata.ProductTypesRequest;
import com.elvilio.ixrolix.service.OkHttpClientManager;
import com.elvilio.ixrolix.viewutils.CustomDialog;
import com.ixrolix.dto.shop.ProductType;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class CategoryActivity extends AbstractActivity implements View.OnClickListener {
	
	/**
	 * Static handle to the live instance so other screens can reach and close it.
	 */
	public static Activity activity;
	private TextView title;
	private ImageView back;
	private RecyclerView categoryListView;
	/**
	 * Replaced on each successful load; item clicks index into this list, which is the same list
	 * the adapter was built from, so positions line up.
	 */
	private List<ProductType> categorys;
	private CustomDialog customDialog;
	private MallCategoryAdapter mallCategoryAdapter;
	private LinearLayoutManager linearLayoutManager;
	/**
	 * Caller mode: 1 and 2 start the gift list for a result, and any other value just browses.
	 */
	private int flag = 0;//判断是从哪个界面跳转过来

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category);
		activity = this;
		flag = getIntent().getIntExtra("flag", 0);
		customDialog = new CustomDialog(this, "加载中...");
		initView();
		//首先判断网络是否连接，然后再取数据
		if (inspectNet()) { //连接
			categoryListView.setVisibility(View.VISIBLE);
			noWifiLayout.setVisibility(View.GONE);
			// Flag 1 requests categories with source 2; every other flag, 2 included, uses source
			// 1.
			if (flag == 1) {
				initData(2);
			} else {
				initData(1);
			}
		} else {  //未连接
			categoryListView.setVisibility(View.GONE);
			noWifiLayout.setVisibility(View.VISIBLE);
		}
		
	}
	/**
	 * Shows the loading dialog, posts the request to "shop/types" and builds the list on success;
	 * each of the three callbacks dismisses the dialog.
	 */
	private void initData(int source) {
		customDialog.show();
		ProductTypesRequest productTypesRequest = new ProductTypesRequest();
		productTypesRequest.setSource(source);
		// The TypeReference passed last lets the JSON reply be read as a list of ProductType.
		OkHttpClientManager.postAsyn("shop/types", new OkHttpClientManager.ResultCallback<List<ProductType>>() {
			@Override
			public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
				Log.e("xxxxxx", "onError , Error = " + info.getInfo());
				// Errors reported by the server are shown to the user in a toast, while failures
				// reaching onOtherError are only logged.
				showShortToast(info.getInfo());
				customDialog.dismiss();
			}
			@Override
			public void onResponse(List<ProductType> response) {
				customDialog.dismiss();
				categorys = response;
				// A new adapter and click listener are set on every load, so a retry replaces the
				// old list rather than adding to it.
				categoryListView.setLayoutManager(linearLayoutManager);
				mallCategoryAdapter = new MallCategoryAdapter(categorys);
				categoryListView.setAdapter(mallCategoryAdapter);
				mallCategoryAdapter.setOnRecyclerViewItemClickListener(new BaseAdapter.OnRecyclerViewItemClickListener() {
					
					@Override
					public void onItemClick(View view, int position) {
						// The intent's context is the application's current activity rather than
						// this instance.
						Intent intent = new Intent(Application.getInstance().getCurrentActivity(), GiftsListActivity.class);
						intent.putExtra("flag", flag);
						intent.putExtra(GiftsListActivity.TYPE_NAME, categorys.get(position).getName());
						intent.putExtra(GiftsListActivity.TYPE_ID, categorys.get(position).getId());
						if (flag == 1) {
							// Mode 1 also forwards the caller's "status" extra (-1 when absent)
							// and waits on request code 24, while mode 2 waits on 36; the code
							// chosen here decides which branch of onActivityResult reads the
							// reply.
							intent.putExtra("status", getIntent().getIntExtra("status", -1));
							startActivityForResult(intent, 24);
						} else if (flag == 2) {
							startActivityForResult(intent, 36);
						}else {
							startActivity(intent);
						}
					}
				});
			}
			@Override
			public void onOtherError(Request request, Exception e) {
				Log.e("xxxxxx", "onError , e = " + e.getMessage());
				customDialog.dismiss();
			}
		}, productTypesRequest, new TypeReference<List<ProductType>>() {});
	}

	private void initView() {
		linearLayoutManager = new LinearLayoutManager(this);
		categoryListView = (RecyclerView) findViewById(R.id.content_category__listView);
		noWifiLayout = (LinearLayout) findViewById(R.id.no_wifi__layout);
		title = (TextView) findViewById(R.id.base_toolbar__text);
		title.setText(getResources().getString(R.string.select_category));
		back = (ImageView) findViewById(R.id.base_toolbar__left);
		back.setVisibility(View.VISIBLE);
		back.setImageResource(R.mipmap.left_arrow);
		back.setOnClickListener(this);
		noWifiLayout.setOnClickListener(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 25 is acted on, and any other result leaves this screen open. For
		// example, a reply to request 24 carries "skuModel", which is passed up with code 25
		// before this screen finishes.
		if (resultCode == 25) {
			switch (requestCode) {
			case 24:
				SkuModel skuModel = (SkuModel) data.getSerializableExtra("skuModel");
				setResult(25, new Intent().putExtra("skuModel", skuModel));
				finish();
				break;
			case 36:
				setResult(25, new Intent().putExtra("sendGiftModel", data.getSerializableExtra("sendGiftModel")));
				finish();
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_toolbar__left:
			this.finish();
			break;
		// Repeats the check-and-load from onCreate, so a tap on the no-connection view works as a
		// refresh.
		case R.id.no_wifi__layout: //相当于刷新 
			if (inspectNet()) { //连接
				categoryListView.setVisibility(View.VISIBLE);
				noWifiLayout.setVisibility(View.GONE);
				if (flag == 1) {
					initData(2);
				} else {
					initData(1);
				}
			} else {  //未连接
				categoryListView.setVisibility(View.GONE);
				noWifiLayout.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CategoryActivity");
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CategoryActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		// A newer instance may already have replaced the static field, so it is cleared only while
		// it still refers to this one.
		if (activity == this) {
			activity = null;
		}
		super.onDestroy();
	}

}
