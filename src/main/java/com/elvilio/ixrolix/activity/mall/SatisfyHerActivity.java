/*
 * Collects a recipient name and an 11-character phone number for one wish item, shows that item in
 * a one-page ViewPager, and posts the data to create an order. onCreate reads the SendGiftModel,
 * wishId and wishGoodId extras. initView then wires the click handlers, and initData builds the
 * single OrderPayGift page from the model. Name and phone are edited in AddSendInfoActivity under
 * request codes 35 and 36, and onActivityResult writes them back. A successful order response is
 * turned into CartInfo items and passed, with the order fields, to SelectPayMethodActivity, and
 * this screen then finishes.
 */
package com.elvilio.ixrolix.activity.mall;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.AbstractActivity;
import com.elvilio.ixrolix.helputils.ChangeUtils;
import com.elvilio.ixrolix.model.SendGiftModel;
import com.elvilio.ixrolix.requestdata.CreatWishOrderRequest;
import com.elvilio.ixrolix.service.OkHttpClientManager;
import com.elvilio.ixrolix.viewutils.CustomDialog;
import com.elvilio.ixrolix.viewutils.OrderPayGift;
import com.ixrolix.dto.cart.CartInfo;
import com.ixrolix.dto.response.order.CreateOrderResponse;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SatisfyHerActivity extends AbstractActivity implements View.OnClickListener {

	private long wishGoodId;
	private LinearLayout userNameLayout;
	private LinearLayout phoneLayout;
	private TextView userName;
	private TextView phone;
	private TextView next;
	private SendGiftModel sendGiftModel;
	private ViewPager viewPager;
	private List<View> list;
	private OrderPayGiftAdapter adapter;
	private OrderPayGift opg;
	private long wishId;
	private CustomDialog customDialog;
	private TextView title;
	private ImageView backImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_satisfy_her);
		// 获取传递过来的商品详情
		sendGiftModel = (SendGiftModel) getIntent().getSerializableExtra(
				"sendGiftModel");
		// A missing extra defaults to -1, and creatWishOrder still sends it as the string "-1".
		wishId = getIntent().getLongExtra("wishId", -1);
		wishGoodId = getIntent().getLongExtra("wishGoodId", -1);

		customDialog = new CustomDialog(this, "加载中...");
		initView();
		initData();
		// A failed network check only shows a toast; the screen still builds from the intent data,
		// and the check is repeated before posting.
		if (!inspectNet()) {
			showTopToast();
		}

	}

	private void initView() {
		title = (TextView) findViewById(R.id.base_toolbar__text);
		title.setText("填写个人信息");
		backImg = (ImageView) findViewById(R.id.base_toolbar__left);   
		backImg.setVisibility(View.VISIBLE);
		viewPager = (ViewPager) findViewById(R.id.content_satisfy_her__viewpager);
		userNameLayout = (LinearLayout) findViewById(R.id.content_satisfy_her__name_layout);
		phoneLayout = (LinearLayout) findViewById(R.id.content_satisfy_her__phone_layout);
		userName = (TextView) findViewById(R.id.content_satisfy_her__name);
		phone = (TextView) findViewById(R.id.content_satisfy_her__phone);
		next = (TextView) findViewById(R.id.content_satisfy_her__next);

		backImg.setOnClickListener(this);
		userNameLayout.setOnClickListener(this);
		phoneLayout.setOnClickListener(this);
		next.setOnClickListener(this);

	}

	private void initData() {
		list = new ArrayList<View>();
		opg = new OrderPayGift(this);
		list.add(opg);
		// sendGiftModel is dereferenced here, so the starting intent must carry the
		// "sendGiftModel" extra. The price goes through save2Decimal and gets a "¥ " prefix.
		opg.setData(this,sendGiftModel.getGoodsName(), "¥ "+ChangeUtils.save2Decimal
				(sendGiftModel.getGoodsPrice()),sendGiftModel.getImagePath()
				);
		adapter = new OrderPayGiftAdapter(list);
		viewPager.setAdapter(adapter);
	}

	/**
	 * The loading dialog is shown before posting, and every callback dismisses it. onOtherError
	 * shows the network toast to the user.
	 */
	private void creatWishOrder(String userName, String phone) {
		customDialog.show();
		CreatWishOrderRequest creatWishOrderRequest = new CreatWishOrderRequest();
		// The long ids become strings by concatenation, so 42 is sent as "42".
		creatWishOrderRequest.setGoodId(wishGoodId + "");
		creatWishOrderRequest.setWishId(wishId + "");
		creatWishOrderRequest.setUserName(userName);
		creatWishOrderRequest.setPhone(phone);
		OkHttpClientManager.postAsyn("order/createByWish",
				new OkHttpClientManager.ResultCallback<CreateOrderResponse>() {

					@Override
					public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
						Log.e("xxxxxx", "onError , e = " + info.getInfo());
						showShortToast(info.getInfo());
						customDialog.dismiss();

					}

					@Override
					public void onResponse(CreateOrderResponse response) {
						customDialog.dismiss();
						// Each goods entry of the returned order is copied field by field into a
						// CartInfo. The ArrayList is cast to Serializable so that putExtra picks
						// the Serializable overload.
						List<CartInfo> cartInfoList = new ArrayList<CartInfo>();
						for (int i = 0; i < response.getOrder().getGoods()
								.size(); i++) {
							CartInfo cartInfo = new CartInfo();
							cartInfo.setName(response.getOrder().getGoods()
									.get(i).getName());
							cartInfo.setImageUrl(response.getOrder().getGoods()
									.get(i).getImageUrl());
							cartInfo.setPrice(response.getOrder().getGoods()
									.get(i).getPrice());
							cartInfo.setNum(response.getOrder().getGoods()
									.get(i).getNum());
							cartInfo.setSkuTip(response.getOrder().getGoods()
									.get(i).getSkuTip());
							cartInfoList.add(cartInfo);

						}
						Intent intent = new Intent(getApplicationContext(),
								SelectPayMethodActivity.class);
						intent.putExtra("orderList",
								(Serializable) cartInfoList);
						intent.putExtra("orderId", response.getOrder().getId());
						intent.putExtra("orderType", response.getOrder()
								.getOrderType());
						intent.putExtra("payType",
								(Serializable) response.getPayType());
						intent.putExtra("paySummary",
								response.getPaySummary());
						intent.putExtra("reminder", response.getOrder()
								.getReminder());
						intent.putExtra(SelectPayMethodActivity.CART_OR_SEND,
								"1");
						startActivity(intent);
						// Finishing removes the form from the back stack, so going back from the
						// payment screen skips this screen.
						finish();

					}

					@Override
					public void onOtherError(Request request, Exception e) {
						Log.e("xxxxxx", "onError , e = " + e.getMessage());
						customDialog.dismiss();
						showTopToast();
					}
				}, creatWishOrderRequest, CreateOrderResponse.class);
	}

	@Override
	public void onClick(View v) {

		// Both fields are read on every click, even for the back button, so the editor screen can
		// open with the current value as "info".
		String userName = this.userName.getText().toString().trim();
		String phone = this.phone.getText().toString().trim();

		switch (v.getId()) {
		case R.id.base_toolbar__left:
			finish();
			break;
		case R.id.content_satisfy_her__name_layout:
			Intent intent = new Intent(this, AddSendInfoActivity.class);
			intent.putExtra("flag", 35);
			intent.putExtra("info", userName);
			startActivityForResult(intent, 35);
			break;
		case R.id.content_satisfy_her__phone_layout:
			Intent intent2 = new Intent(this, AddSendInfoActivity.class);
			intent2.putExtra("flag", 36);
			intent2.putExtra("info", phone);
			startActivityForResult(intent2, 36);
			break;
		case R.id.content_satisfy_her__next:
			// The checks run in order: empty name, then empty phone, then a length other than 11.
			// For example, "1380013800" (10 characters) gets the third toast. Only the length of
			// the phone is checked.
			if ("".equals(userName)) {
				showShortToast("姓名不能为空");
			} else if ("".equals(phone)) {
				showShortToast("联系方式不能为空");
			} else if(phone.length()!=11){
				showShortToast("手机号码不对");
			}  
			else {
				if (inspectNet()) {
					creatWishOrder(userName, phone);
				} else {
					showTopToast();
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 25 is applied. Any other result, such as a cancel, leaves both fields
		// unchanged.
		if (resultCode == 25) {
			switch (requestCode) {
			case 35:
				userName.setText(data.getStringExtra("info"));
				break;
			case 36:
				phone.setText(data.getStringExtra("info"));
				break;
			}
		}
	}

	/**
	 * Pages over a fixed list of views. instantiateItem returns the view itself, so the identity
	 * test in isViewFromObject matches it.
	 */
	public class OrderPayGiftAdapter extends PagerAdapter {

		private final List<View> listView;

		public OrderPayGiftAdapter(List<View> listView) {
			this.listView = listView;
		}

		@Override
		public Object instantiateItem(ViewGroup collection, int position) {

			View x = listView.get(position);
			collection.addView(x, 0);
			return x;
		}

		@Override
		public int getCount() {
			return listView.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			return view == object;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return "Page " + position;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The same view object is detached here and can be attached again later by
			// instantiateItem, so pages are never rebuilt.
			container.removeView(listView.get(position));

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking starts here and ends in onPause, so the two calls must stay paired.
		MobclickAgent.onPageStart("SatisfyHerActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SatisfyHerActivity");
		MobclickAgent.onPause(this);
	}

}
