/*
 * Shows paged search results for the qWord extra in a two-column grid, and lets the user open an
 * item or toggle its favorite flag. initData posts to "shop/query" with a paging token. An empty
 * token loads the first page and builds a new MallGiftGridAdapter, while the saved token fetches
 * the next page, which is appended. The adapter's load-more event reaches onLoadMoreRequested,
 * which either adds the end footer or requests the next page after one second. Favorite toggles go
 * through setIsFavorite, and onActivityResult takes favorite and login updates from the detail and
 * login screens.
 */
package com.elvilio.ixrolix.activity.mall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvilio.ixrolix.AppManager;
import com.elvilio.ixrolix.Application;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.AbstractActivity;
import com.elvilio.ixrolix.activity.LoginActivity;
import com.elvilio.ixrolix.adapter.BaseAdapter;
import com.elvilio.ixrolix.adapter.MallGiftGridAdapter;
import com.elvilio.ixrolix.helputils.SharePrefUtil;
import com.elvilio.ixrolix.requestdata.CollectRequest;
import com.elvilio.ixrolix.requestdata.ProductRequest;
import com.elvilio.ixrolix.service.OkHttpClientManager;
import com.elvilio.ixrolix.service.ResponseData;
import com.elvilio.ixrolix.viewutils.CustomDialog;
import com.ixrolix.dto.response.shop.ProductTypeGoodsResponse;
import com.ixrolix.dto.shop.ProductOfFav;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SearchGiftsListActivity extends AbstractActivity implements
		BaseAdapter.RequestLoadMoreListener, View.OnClickListener,
		BaseAdapter.OnRecyclerViewItemChildClickListener {
	protected static final int SEARCH_RESULT = 11222;
	private String qWord;
	private RecyclerView giftRecycleView;
	private List<ProductOfFav> productInfos;
	private int flag = 0;
	private int position = 0;
	private LinearLayout nodataLayout;
	private MallGiftGridAdapter gridAdapter;
	private GridLayoutManager gridLayoutManager;
	private List<ProductOfFav> productInfoList;
	private CustomDialog customDialog;
	/**
	 * hasMore and pagable are static, so every instance of this screen shares them. A non-empty
	 * first page overwrites both.
	 */
	private static boolean hasMore = true;
	private static String pagable = "";
	/**
	 * The code treats "0", which is also the default when nothing is stored, as logged out.
	 */
	private String isLogin;
	private View background;
	private ImageView back;
	private ImageView right;
	private TextView title;
	private int status;
	private TextView goSearch;
	private LinearLayout serachLayout;
	private ImageView cancel;
	private EditText searchEt;
	/**
	 * Holds the running instance so other screens can finish it. It is set in onCreate and
	 * cleared in onDestroy.
	 */
	public static Activity activity=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gift_list);
		AppManager.getInstance().initWidthHeight(getBaseContext());
		activity=this;
		isLogin = SharePrefUtil.getString("ixrolix",
				"flag", "0", this);
		qWord = getIntent().getStringExtra("qWord");
		flag = getIntent().getIntExtra("flag", 0);
		status = getIntent().getIntExtra("status", -1);
		customDialog = new CustomDialog(this, "加载中...");
		productInfoList = new ArrayList<ProductOfFav>();
		initView();
		// The first page loads only with a network connection. Otherwise the no-network layout is
		// shown, and tapping it retries the load through onClick.
		if (inspectNet()) {
			initData("");
			giftRecycleView.setVisibility(View.VISIBLE);
			noWifiLayout.setVisibility(View.GONE);
		} else {
			giftRecycleView.setVisibility(View.GONE);
			noWifiLayout.setVisibility(View.VISIBLE);
		}
	}

	private void initData(final String pagables) {
		customDialog.show();
		ProductRequest productRequest = new ProductRequest();
		productRequest.setPagable(pagables);
		productRequest.setqWord(qWord);
		OkHttpClientManager.postAsyn("shop/query",
				new OkHttpClientManager.ResultCallback<ProductTypeGoodsResponse>() {

					@Override
					public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
						Log.e("xxxxxx", "onError , Error = "
								+ info.getInfo());
						showShortToast(info.getInfo());
						customDialog.dismiss();
					}

					@Override
					public void onResponse(ProductTypeGoodsResponse response) {
						customDialog.dismiss();
						productInfos = response.getItems();
						// An empty first page shows the no-data layout; an empty later page ends load
						// more. The list and adapter stay as they were.
						if (productInfos.size() > 0) {
							if ("".equals(pagables)) {
								/* 把集合里面所有元素删除，再添加请求回来的数据。 */
								productInfoList.clear();
								productInfoList.addAll(productInfos);
								// 添加适配器
								gridAdapter = new MallGiftGridAdapter(
										productInfos);
								gridAdapter.openLoadAnimation();
								gridAdapter.openLoadMore(productInfos.size(),
										true);
								giftRecycleView.setAdapter(gridAdapter);

								// Only hasMore == 1 allows further paging; any other value stops
								// it.
								if (response.getHasMore() == 1) {
									hasMore = true;
								} else {
									hasMore = false;
								}
								pagable = response.getPagable();
							} else {
								productInfoList.addAll(productInfos);
								// After the last page the token is cleared to "", and hasMore
								// false keeps onLoadMoreRequested from using it.
								if (response.getHasMore() == 1) {
									hasMore = true;
									pagable = response.getPagable();
									gridAdapter.notifyDataChangedAfterLoadMore(productInfos, true);
								} else {
									gridAdapter.notifyDataChangedAfterLoadMore(productInfos, true);
									hasMore = false;
									pagable = "";
								}
							}
							// The listeners are attached again after each non-empty page, so they
							// also reach the adapter created for the first page.
							gridAdapter.setOnLoadMoreListener(
									SearchGiftsListActivity.this);
							 gridAdapter
							 .setOnRecyclerViewItemChildClickListener(SearchGiftsListActivity.this);
						} else if ("".equals(pagables)) {
							nodataLayout.setVisibility(View.VISIBLE);
						} else {
							gridAdapter.notifyDataChangedAfterLoadMore(false);
						}

					}

					@Override
					public void onOtherError(Request request, Exception e) {
						Log.e("xxxxxx", "onError , e = " + e.getMessage());
						customDialog.dismiss();
						showTopToast();
						// Only a failed later page ends load-more. gridAdapter is still null if no
						// first page has arrived yet.
						if (!"".equals(pagables) && gridAdapter != null) {
							gridAdapter.notifyDataChangedAfterLoadMore(false);
						}
					}
				}, productRequest, ProductTypeGoodsResponse.class);
	}

	private void initView() {
		title = (TextView) findViewById(R.id.base_toolbar__text);
		back = (ImageView) findViewById(R.id.base_toolbar__left);
		right = (ImageView) findViewById(R.id.base_toolbar__right);
		title.setVisibility(View.GONE);

		serachLayout = (LinearLayout) findViewById(R.id.base_toolbar__search_layout);
		serachLayout.setVisibility(View.VISIBLE);
		searchEt = (EditText) findViewById(R.id.base_toolbar__search);

		right.setOnClickListener(this);

		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		nodataLayout = (LinearLayout) findViewById(R.id.content_gift_list__no_data);
		giftRecycleView = (RecyclerView) findViewById(R.id.content_gift_list__listView);
		gridLayoutManager = new GridLayoutManager(this, 2);
		giftRecycleView.setLayoutManager(gridLayoutManager);
		background = findViewById(R.id.content_gift_list__bg);

		serachLayout.setOnClickListener(this);
		searchEt.setOnClickListener(this);
		searchEt.setText(qWord);

		noWifiLayout = (LinearLayout) findViewById(R.id.no_wifi__layout);
		noWifiLayout.setOnClickListener(this);

		// 当数据不足一页时("刷新完成"所在的View)
		notLoadingView = LayoutInflater
				.from(Application.getInstance().getCurrentActivity())
				.inflate(R.layout.not_loading,
						(ViewGroup) giftRecycleView.getParent(), false);
	}

	/**
	 * Both the request and the response handler use the position field, which onItemChildClick
	 * sets. It is captured when the request is sent.
	 */
	private void setIsFavorite(final String isFavorite) {
		final int position = this.position;
		CollectRequest collectRequest = new CollectRequest();
		// position must index productInfoList, which holds every page loaded so far.
		collectRequest.setGoodId(productInfoList.get(position).getId());
		collectRequest.setOp(isFavorite);
		OkHttpClientManager.postAsyn("shop/favorite",
				new OkHttpClientManager.ResultCallback<ResponseData>() {

					@Override
					public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
						Log.e("xxxxxx", "onError , Error = "
								+ info.getInfo());
						Toast.makeText(
								Application.getInstance().getCurrentActivity(),
								info.getInfo(), Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(ResponseData response) {
						// The new flag comes from the operation that was sent, not from the
						// response: "remove" sets 0, anything else sets 1. Only that row is then
						// redrawn.
						if ("remove".equals(isFavorite)) {
							showShortToast("已取消收藏");
							productInfoList.get(position).setIsFavorite(0);
						} else {
							showShortToast("已收藏");
							productInfoList.get(position).setIsFavorite(1);
						}
						gridAdapter.notifyItemChanged(position);
					}

					// A transport failure is only logged, so the user sees no message and the flag
					// stays unchanged.
					@Override
					public void onOtherError(Request request, Exception e) {
						Log.e("xxxxxx", "onError , e = " + e.getMessage());
					}
				}, collectRequest, ResponseData.class);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_toolbar__left:
			// Back also finishes the search screen that opened this one, if it is still alive.
			if (SearchMallActivity.activity != null) {
				SearchMallActivity.activity.finish();
			}
			finish();
			break;
		// Tapping the search field or its layout returns the current text as "valueName" with
		// result code 25 and finishes, so the caller can run a new search.
		case R.id.base_toolbar__search:
			Intent intents = new Intent();
			intents.putExtra("valueName", searchEt.getText().toString());
			setResult(25, intents);
			finish();
			break;
		case R.id.base_toolbar__search_layout:
			Intent intent = new Intent();
			intent.putExtra("valueName", searchEt.getText().toString());
			setResult(25, intent);
			finish();
			break;
		case R.id.no_wifi__layout:
			if (inspectNet()) {
				initData("");
				giftRecycleView.setVisibility(View.VISIBLE);
				noWifiLayout.setVisibility(View.GONE);
			} else {
				giftRecycleView.setVisibility(View.GONE);
				noWifiLayout.setVisibility(View.VISIBLE);
			}
			break;
		}

	}

	@Override
	public void onItemChildClick(BaseAdapter adapter,View view, int position) {
		// The tapped position is stored for setIsFavorite. The login flag is read again so that a
		// login made elsewhere is picked up.
		this.position = position;
		isLogin = SharePrefUtil.getString("ixrolix",
				"flag", "0", this);
		switch (view.getId()) {
		case R.id.item_mall_gift__parent:
			Intent intent = new Intent(Application.getInstance()
					.getCurrentActivity(), GiftDetailActivity.class);
			intent.putExtra("goodId", productInfoList.get(position).getId());
			intent.putExtra("position", position);
			// Request code 35 matches the case in onActivityResult, which reads "position" and
			// "collectStatus" back from the detail screen.
			startActivityForResult(intent, 35);
			break;
		
		case R.id.item_mall_gift__collection:
			// A logged-out user goes to the login screen under request code 153 instead of
			// toggling the favorite.
			if ("0".equals(isLogin)) {
				Intent intents = new Intent(this, LoginActivity.class);
				intents.putExtra("isPager", "SearchGiftsListActivity");
				startActivityForResult(intents, 153);
			} else {
				if (inspectNet()) {
					// A flag of 1 sends "remove"; any other value sends "add".
					if (productInfoList.get(position).getIsFavorite() == 1) {
						setIsFavorite("remove");
					} else {
						setIsFavorite("add");
					}
				} else {
					showTopToast();
				}
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 25) {
			switch (requestCode) {
			case 153:
				// After a successful login the stored flag is read again, so the next favorite tap
				// skips the login screen.
				if (data.getBooleanExtra("isSuccess", false)) {
					isLogin = SharePrefUtil.getString(
							"ixrolix", "flag",
							"0", this);
				}
				break;
			case 35:
				// collectStatus 1 marks the item as a favorite. Any other value, including the
				// missing-value default -1, clears the flag.
				int status=data.getIntExtra("collectStatus", -1);
				int position=data.getIntExtra("position", -1);
				// position refers to the full list, not only the last loaded page
				if(status==1){
					productInfoList.get(position).setIsFavorite(1);
				}else{
					productInfoList.get(position).setIsFavorite(0);
				}
				gridAdapter.notifyItemChanged(position);
				
				break;
			}
		}
	}

	@Override
	public void onLoadMoreRequested() {
		// Posting to the RecyclerView defers the adapter changes to a later message on the main
		// thread instead of running them inside the adapter's own callback.
		giftRecycleView.post(new Runnable() {
			@Override
			public void run() {
				if (!hasMore) {
					gridAdapter.notifyDataChangedAfterLoadMore(false);
					// A fresh footer view is inflated each time the end of the list is reached.
					notLoadingView = LayoutInflater
							.from(Application.getInstance()
									.getCurrentActivity()).inflate(
									R.layout.not_loading,
									(ViewGroup) giftRecycleView.getParent(),
									false);
					gridAdapter.addFooterView(notLoadingView);
				} else {
					// The next page is requested one second later, and the network is checked
					// again when the delay ends.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {

							if (inspectNet()) {
								initData(pagable);
							} else {
								showTopToast();
								// Without a network, load-more is ended and the footer inflated in
								// initView is added.
								gridAdapter.notifyDataChangedAfterLoadMore(false);
								gridAdapter
										.addFooterView(notLoadingView);
							}
						}
					}, 1000L);
				}

			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (SearchMallActivity.activity != null) {
				SearchMallActivity.activity.finish();
			}
			this.finish();
			flag=true;
		} else {
			flag=super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SearchGiftsListActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SearchGiftsListActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// activity is cleared only while it still points to this instance, so the reference that a
		// newer instance set in its own onCreate survives.
		if (activity == this) {
			activity = null;
		}
	}
}
