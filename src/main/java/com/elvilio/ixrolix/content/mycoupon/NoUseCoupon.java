/*
 * Shows the user's cards from the "card/my" endpoint, requested with status "1", as a scrolling
 * list inside the my_coupon_pager layout. A request with an empty pagable fetches the first page,
 * which replaces the card list and builds a new adapter. Each later request sends the token from
 * the previous response, appends that page and extends the adapter. The network callback, the
 * load-more listener and the item click handler all share hasMore, pagable and cards. The adapter,
 * and the load-more listener on it, exist only after a first-page response started by isNetWork or
 * by a tap on the no-network layout.
 */
package com.elvilio.ixrolix.content.mycoupon;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elvilio.ixrolix.Application;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.my.MyCouponActivity;
import com.elvilio.ixrolix.adapter.BaseAdapter;
import com.elvilio.ixrolix.adapter.NoUseCouponAdapter;
import com.elvilio.ixrolix.content.BaseLinearLayout;
import com.elvilio.ixrolix.requestdata.CouponRequest;
import com.elvilio.ixrolix.service.OkHttpClientManager;
import com.ixrolix.dto.response.card.CardInfoResponse;
import com.ixrolix.dto.response.card.MyCardResponse;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class NoUseCoupon extends BaseLinearLayout implements BaseAdapter.RequestLoadMoreListener, View.OnClickListener {

	/**
	 * Set from the last response's getHasMore() == 1; decides whether a load-more request fetches
	 * another page or just closes the loading state.
	 */
	private boolean hasMore = false;
	private RecyclerView listView;
	private NoUseCouponAdapter myCouponAdapter;
	/**
	 * Token sent with the next load-more request; empty means the first page, and it is reset to
	 * empty once a later page reports no more.
	 */
	private String pagable = "";
	private View view;
	private View notLoadingView;
	/**
	 * Kept so the anonymous response callback can register this view as the adapter's load-more
	 * listener.
	 */
	private NoUseCoupon context = this;
	/**
	 * Holds every card shown in the adapter in the same order, so a click position can be turned
	 * back into its card.
	 */
	private List<CardInfoResponse> cards;

	private LinearLayout noData;

	public NoUseCoupon(Context context) {
		this(context, null);
	}

	public NoUseCoupon(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating with this view as root attaches the layout, which the findViewById calls in
		// initView rely on, so initView must follow it.
		view = inflate(context, R.layout.my_coupon_pager, this);
		initView();
	}

	/**
	 * Sends one page request without waiting for it. An empty pagables asks for the first page and
	 * replaces everything, and any other value appends after the current cards. The outcome
	 * arrives later in onResponse, onError or onOtherError.
	 */
	public void initData(final String pagables) {
		CouponRequest couponRequest = new CouponRequest();
		couponRequest.setStatus("1");
		couponRequest.setPagable(pagables);
		OkHttpClientManager.postAsyn("card/my", new OkHttpClientManager.ResultCallback<MyCardResponse>(){

			@Override
			public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
				// Failures are logged and reported, and a pending load-more is ended. The list,
				// hasMore and pagable keep their previous values.
				Log.e("xxxxxx", "onError , e = " + info.getInfo());
				Toast.makeText(getContext(), info.getInfo(), Toast.LENGTH_SHORT).show();
				if (!"".equals(pagables) && myCouponAdapter != null) {
					myCouponAdapter.notifyDataChangedAfterLoadMore(false);
				}
			}

			@Override
			public void onOtherError(Request request, Exception e) {
				Log.e("xxxxxx", "onError , e = " + e.getMessage());
				showTopToast();
				if (!"".equals(pagables) && myCouponAdapter != null) {
					myCouponAdapter.notifyDataChangedAfterLoadMore(false);
				}
			}

			@Override
			public void onResponse(MyCardResponse response) {
				// A new layout manager is set on every response, for the first page and for later
				// ones.
				LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
				listView.setLayoutManager(linearLayoutManager);

				// Shown only when no cards will be listed after this response.
				if(response.getCards().size()>0 || (!"".equals(pagables) && cards.size()>0)){
					noData.setVisibility(View.GONE);
				}else{
					noData.setVisibility(View.VISIBLE);
				}
				// Example: pagables "" with three cards clears cards, stores those three, and
				// builds a new adapter with load-more opened for three items. The returned pagable
				// is kept even when getHasMore() is not 1.
				if ("".equals(pagables)) {
					cards.clear();
					cards.addAll(response.getCards());
						// The adapter receives the response's own list, while cards holds its
						// items in a separate ArrayList, so each later page must be added to both.
						myCouponAdapter = new NoUseCouponAdapter(response.getCards(), "1");
						 myCouponAdapter.openLoadAnimation();
						 myCouponAdapter.openLoadMore(response.getCards().size(), true);
						 listView.setAdapter(myCouponAdapter);
						if (response.getHasMore() == 1) {
							hasMore = true;
						} else {
							hasMore = false;
						}
						pagable = response.getPagable();
				}else{
					// Added in the same order the adapter appends rows, so click positions keep
					// matching cards.
					cards.addAll(response.getCards());
					if(response.getHasMore()==1){
						hasMore = true;
						pagable = response.getPagable();
						myCouponAdapter.notifyDataChangedAfterLoadMore(response.getCards(), true);
					}else{
						myCouponAdapter.notifyDataChangedAfterLoadMore(response.getCards(), true);
						hasMore = false;
						pagable = "";
					}
				}
				// Registered again on every response because a first-page response replaces the
				// adapter.
				myCouponAdapter.setOnRecyclerViewItemClickListener(new BaseAdapter.OnRecyclerViewItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {
						if("1".equals(MyCouponActivity.flag) ){
							// The chosen card's id and amount are returned as extras with result
							// code 25, and then the current activity is finished.
							Application.getInstance().getCurrentActivity().setResult(25,new Intent().putExtra("cardId",cards.get(position).getId()).putExtra("price",cards.get(position).getAmount()));
							Application.getInstance().getCurrentActivity().finish();
						}
					}
				});
				myCouponAdapter.setOnLoadMoreListener(context);
			}
		},couponRequest, MyCardResponse.class);
	}

	//初始化项目
	private void initView() {
		cards = new ArrayList<CardInfoResponse>();
		listView = (RecyclerView) findViewById(R.id.my_coupon_pager__listview);
		noWifiLayout = (LinearLayout) findViewById(R.id.no_wifi__layout);
		noData = (LinearLayout) findViewById(R.id.__no_status);
		noWifiLayout.setOnClickListener(this);
		isOne = false;
	}

	/**
	 * Fetches the first page only on the first call where inspectNet() is true. After that isOne
	 * stays true, so later calls only switch between the list and noWifiLayout.
	 */
	public void isNetWork() {
		if ( inspectNet() ) {
			if (!isOne) {
				initData("");
				isOne = true;
			}
			listView.setVisibility(View.VISIBLE);
			noWifiLayout.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.GONE);
			noWifiLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 有效券上拉加载
	 */
	@Override
	public void onLoadMoreRequested() {
		// Posted to the RecyclerView's queue so the adapter changes run on a later main-thread
		// turn, not inside the callback that asked for more.
		listView.post(new Runnable() {
			@Override
			public void run() {
				if (!NoUseCoupon.this.hasMore) {
					myCouponAdapter.notifyDataChangedAfterLoadMore(false);
					if (notLoadingView == null) {
						notLoadingView = LayoutInflater.from( Application.getInstance().getCurrentActivity() ).inflate(R.layout.not_loading, (ViewGroup) listView.getParent(), false);
					}
				} else {
					// After 1000 ms the next page is requested with the stored token. If
					// inspectNet() is false, the loading state is closed and the not_loading
					// footer is added instead.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (inspectNet()) {
								initData(pagable);
							} else {
								showTopToast();
								myCouponAdapter.notifyDataChangedAfterLoadMore(false);
								if (notLoadingView == null) {
									notLoadingView = LayoutInflater.from( Application.getInstance().getCurrentActivity() ).inflate(R.layout.not_loading, (ViewGroup) listView.getParent(), false);
								}
								myCouponAdapter.addFooterView(notLoadingView);
							}
						}
					}, 1000);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch ( v.getId()){
			case R.id.no_wifi__layout:
				// A retry tap with inspectNet() true always fetches the first page again, even
				// when isOne is already true, which rebuilds the list.
				if ( inspectNet() ) {
					initData("");
					listView.setVisibility(View.VISIBLE);
					noWifiLayout.setVisibility(View.GONE);
				} else {
					listView.setVisibility(View.GONE);
					noWifiLayout.setVisibility(View.VISIBLE);
				}
				break;
		}
	}
}
