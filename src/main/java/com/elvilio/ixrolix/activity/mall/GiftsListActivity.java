/*
 * Shows the goods of one shop category in a two-column grid, loading them page by page from
 * "shop/getByType" for the category id passed in the launching Intent. initData fetches the first
 * page with an empty paging token and builds the adapter. The adapter's load-more callback then
 * runs onLoadMoreRequested, which passes the stored token back into initData until the server
 * reports no more pages. Item clicks either open a detail screen or toggle a favorite through
 * "shop/favorite". The favorite path and onActivityResult both keep the isFavorite values in
 * productInfoList in step with the grid.
 */
package com.elvilio.ixrolix.activity.mall;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.elvilio.ixrolix.model.SkuModel;
import com.elvilio.ixrolix.requestdata.CollectRequest;
import com.elvilio.ixrolix.requestdata.ProductRequest;
import com.elvilio.ixrolix.service.OkHttpClientManager;
import com.elvilio.ixrolix.service.ResponseData;
import com.elvilio.ixrolix.viewutils.CustomDialog;
import com.ixrolix.dto.shop.ProductOfFav;
import com.ixrolix.dto.shop.ShopTypeGoodsBean;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class GiftsListActivity extends AbstractActivity implements
		BaseAdapter.RequestLoadMoreListener, View.OnClickListener, BaseAdapter.OnRecyclerViewItemChildClickListener {

	private TextView title;
	private ImageView back;
	private ImageView right;
	private RecyclerView giftRecycleView;
	private GridLayoutManager gridLayoutManager;
	private MallGiftGridAdapter gridAdapter;

	/**
	 * productInfos holds only the most recent page, while productInfoList gathers every page;
	 * clicks and favorite updates index into productInfoList by adapter position.
	 */
	private List<ProductOfFav> productInfos;
	private List<ProductOfFav> productInfoList;
	private CustomDialog customDialog;
	private LinearLayout nodataLayout;
	private View background;
	private String typeName;
	private Long typeId;

	/**
	 * Intent extra keys under which callers pass the toolbar title and the category id sent to the
	 * server.
	 */
	public static String TYPE_NAME = "type_name";
	public static String TYPE_ID = "type_id";
	private boolean hasMore = true;
	/**
	 * Token sent with the next page request; initData treats an empty string as a request for the
	 * first page.
	 */
	private String pagable = "";
	private String isLogin;
	/**
	 * Static handle that lets other screens finish this one; onDestroy clears it only while it
	 * still points to the instance being destroyed.
	 */
	public static Activity activity = null;

	/**
	 * Chooses how the detail screen is launched: 0 plain, 1 with status, 2 for gift sending. Only
	 * 1 shows the rotated image in the toolbar.
	 */
	private int flag = 0;

	/**
	 * Read with a default of -1; initTopRight maps values 1 to 16 to an image.
	 */
	private int status;
	private int position = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gift_list);
		AppManager.getInstance().initWidthHeight(getBaseContext());

		// "0", which is also the default when the key is missing, is taken as not logged in by
		// onItemChildClick.
		isLogin = SharePrefUtil.getString("ixrolix", "flag", "0", this);

		activity = this;

		// The extras are read before initView, because initView already uses flag, status and
		// typeName.
		flag = getIntent().getIntExtra("flag", 0);
		typeId = getIntent().getLongExtra(TYPE_ID, 0);
		typeName = getIntent().getStringExtra(TYPE_NAME);
		status = getIntent().getIntExtra("status", -1);

		customDialog = new CustomDialog(this, "加载中...");

		productInfoList = new ArrayList<ProductOfFav>();
		initView();

		// The network check alone decides whether the grid or the no-network layout is shown;
		// tapping that layout in onClick repeats the same branch.
		if (inspectNet()) {
			initData("");
			giftRecycleView.setVisibility(View.VISIBLE);
			noWifiLayout.setVisibility(View.GONE);
		} else {
			giftRecycleView.setVisibility(View.GONE);
			noWifiLayout.setVisibility(View.VISIBLE);
		}
	}

	private void initView() {
		title = (TextView) this.findViewById(R.id.base_toolbar__text);
		back = (ImageView) findViewById(R.id.base_toolbar__left);
		right = (ImageView) findViewById(R.id.base_toolbar__right);

		// 右上角按钮仅在 flag 为 1 时显示祝福图片
		if (flag == 1) {
			right.setVisibility(View.VISIBLE);
			right.setOnClickListener(this);
			right.setImageBitmap(initTopRight(status));
		}
		right.setOnClickListener(this);
		title.setText(typeName);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);

		noWifiLayout = (LinearLayout) findViewById(R.id.no_wifi__layout);
		nodataLayout = (LinearLayout) findViewById(R.id.content_gift_list__no_data);
		giftRecycleView = (RecyclerView) findViewById(R.id.content_gift_list__listView);
		gridLayoutManager = new GridLayoutManager(this, 2);
		giftRecycleView.setLayoutManager(gridLayoutManager);
		background  = findViewById(R.id.content_gift_list__bg);

		noWifiLayout.setOnClickListener(this);
		// Footer reused by the load-more code when there is nothing further to load or the network
		// is down.
		notLoadingView = LayoutInflater.from(this).inflate(R.layout.not_loading,
				(ViewGroup) giftRecycleView.getParent(), false);
	}

	/**
	 * 商品列表请求返回商品对象
	 * 
	 */
	private void initData(final String pagables) {
		// Every callback dismisses this dialog, so it closes on success, server error and
		// transport error alike.
		customDialog.show();
		ProductRequest productRequest = new ProductRequest();
		productRequest.setPagable(pagables);
		productRequest.setTypeId(typeId);
		OkHttpClientManager.postAsyn("shop/getByType", new OkHttpClientManager.ResultCallback<ShopTypeGoodsBean>() {
			@Override
			public void onError(Request request, com.elvilio.ixrolix.service.Error error) {
				Log.e("xxxxxx", "onError , Error = " + error.getInfo());
				showShortToast(error.getInfo());
				customDialog.dismiss();
			}

			@Override
			public void onResponse(ShopTypeGoodsBean shopTypeGoodsBean) {
				customDialog.dismiss();
				productInfos = shopTypeGoodsBean.getItems();
				// An empty first page shows the no-data layout. An empty later page completes the
				// adapter's loading state and leaves the existing list untouched.
				if (productInfos.size() <= 0) {
					// An empty token marks a first-page or refresh request; any other value is a
					// load-more page.
					if ("".equals(pagables)) {
						nodataLayout.setVisibility(View.VISIBLE);
					} else {
						gridAdapter.notifyDataChangedAfterLoadMore(false);
					}
				} else {
					if ("".equals(pagables)) {
						productInfoList.clear();
						productInfoList.addAll(productInfos);
						// Each first-page response builds a fresh adapter from that page and
						// replaces the previous one, so a refresh from the no-network layout
						// starts the grid over.
						gridAdapter = new MallGiftGridAdapter(productInfos);
						gridAdapter.openLoadAnimation();
						gridAdapter.openLoadMore(productInfos.size(), true);
						giftRecycleView.setAdapter(gridAdapter);
						if (shopTypeGoodsBean.getHasMore() == 1) {
							// hasMore and pagable belong to this instance, so each screen keeps
							// its own paging state.
							hasMore = true;
						} else {
							hasMore = false;
						}
						// The token is stored even when hasMore is false; onLoadMoreRequested
						// checks hasMore first, so the token is not used then.
						pagable = shopTypeGoodsBean.getPagable();
					} else {
						productInfoList.addAll(productInfos);
						if (shopTypeGoodsBean.getHasMore() == 1) {
							hasMore = true;
							pagable = shopTypeGoodsBean.getPagable();
							gridAdapter.notifyDataChangedAfterLoadMore(productInfos, true);
						} else {
							gridAdapter.notifyDataChangedAfterLoadMore(productInfos, true);
							hasMore = false;
							// With no later page, the token is reset so no stale value lingers.
							pagable = "";
						}
					}

					// The listeners are attached only after a non-empty page, so an empty first
					// page leaves no adapter and no load-more callbacks.
					gridAdapter.setOnLoadMoreListener(GiftsListActivity.this);
					gridAdapter.setOnRecyclerViewItemChildClickListener(GiftsListActivity.this);
				}
			}

			@Override
			public void onOtherError(Request request, Exception e) {
				Log.e("xxxxxx", "onError , e = " + e.getMessage());
				customDialog.dismiss();
				showTopToast();
				// A failed first page has created no adapter yet, so only a failed later page
				// needs to end the adapter's loading state.
				if (!"".equals(pagables) && gridAdapter != null) {
					gridAdapter.notifyDataChangedAfterLoadMore(false);
				}
			}
		}, productRequest, ShopTypeGoodsBean.class);
	}

	/**
	 * 按状态取祝福图片并旋转 270 度
	 */

	private Bitmap initTopRight(int status) {
		int wishesImage = 0;
		switch (status) {
		case 1:
			wishesImage = R.mipmap.creat_wish_1;
			break;
		case 2:
			wishesImage = R.mipmap.creat_wish_2;
			break;
		case 3:
			wishesImage = R.mipmap.creat_wish_3;
			break;
		case 4:
			wishesImage = R.mipmap.creat_wish_4;
			break;
		case 5:
			wishesImage = R.mipmap.creat_wish_5;
			break;
		case 6:
			wishesImage = R.mipmap.creat_wish_6;
			break;
		case 7:
			wishesImage = R.mipmap.creat_wish_7;
			break;
		case 8:
			wishesImage = R.mipmap.creat_wish_8;
			break;
		case 9:
			wishesImage = R.mipmap.creat_wish_9;
			break;
		case 10:
			wishesImage = R.mipmap.creat_wish_10;
			break;
		case 11:
			wishesImage = R.mipmap.creat_wish_11;
			break;
		case 12:
			wishesImage = R.mipmap.creat_wish_12;
			break;
		case 13:
			wishesImage = R.mipmap.creat_wish_13;
			break;
		case 14:
			wishesImage = R.mipmap.creat_wish_14;
			break;
		case 15:
			wishesImage = R.mipmap.creat_wish_15;
			break;
		case 16:
			wishesImage = R.mipmap.creat_wish_16;
			break;
		}
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), wishesImage);
		Matrix m = new Matrix();
		// Rotating by 270 degrees swaps the output's dimensions, e.g. a 40 by 60 image comes out
		// 60 wide and 40 tall.
		m.setRotate(270);
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Bitmap b = Bitmap.createBitmap(bitmap, 0, 0, width, height, m, true);
		return b;
	}

	/**
	 * 收藏商品
	 * 
	 * @param isFavorite
	 *            添加到收藏夹：add ；移除收藏夹：remove
	 */
	private void setIsFavorite(final String isFavorite) {
		// The position is copied now because the response arrives later and the field may have
		// changed by then.
		final int itemPosition = position;
		CollectRequest collectRequest = new CollectRequest();
		collectRequest.setGoodId(productInfoList.get(itemPosition).getId());
		collectRequest.setOp(isFavorite);
		OkHttpClientManager.postAsyn("shop/favorite", new OkHttpClientManager.ResultCallback<ResponseData>() {
			@Override
			public void onError(Request request, com.elvilio.ixrolix.service.Error error) {
				Log.e("xxxxxx", "onError , Error = " + error.getInfo());
				Toast.makeText(Application.getInstance().getCurrentActivity(), error.getInfo(), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(ResponseData responseData) {
				// Only "remove" clears the flag; any other op value is treated as an add when
				// updating the item.
				if ("remove".equals(isFavorite)) {
					showShortToast("已取消收藏");
					productInfoList.get(itemPosition).setIsFavorite(0);
				} else {
					showShortToast("已收藏");
					productInfoList.get(itemPosition).setIsFavorite(1);
				}

				// Only the affected cell is redrawn, not the whole grid.
				gridAdapter.notifyItemChanged(itemPosition);

			}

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
			finish();
			break;
		// Closes this screen and each related screen whose static handle is still set, unwinding
		// the whole chain of screens at once.
		case R.id.base_toolbar__right:
			finish();
			if (GiftsRecommendListActivity.activity != null) {
				GiftsRecommendListActivity.activity.finish();
			}
			if (activity != null) {
				activity.finish();
			}
			if (CategoryActivity.activity != null) {
				CategoryActivity.activity.finish();
			}
			if (GiftDetailActivity.activity != null) {
				GiftDetailActivity.activity.finish();
			}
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
		default:
			break;
		}
	}

	@Override
	public void onItemChildClick(BaseAdapter adapter, View view, int position) {
		// The favorite request copies this field when it is sent, so a later click does not change
		// which item its response updates.
		this.position = position;
		// The login flag is read again on each click because the login may have happened on
		// another screen since onCreate.
		isLogin = SharePrefUtil.getString("ixrolix", "flag", "0", this);
		Intent intent;
		switch (view.getId()) {
		case R.id.item_mall_gift__parent:
			intent = new Intent(this, GiftDetailActivity.class);
			intent.putExtra("goodId", productInfoList.get(position).getId());
			intent.putExtra("position", position);
			// Request codes 35, 32 and 37 tell onActivityResult which flow returned; 35 has no
			// case of its own there, so only the favorite sync applies to it.
			if (flag == 0) {
				startActivityForResult(intent, 35);
			} else if (flag == 1) {
				intent.putExtra("flag", flag);
				intent.putExtra("status", status);
				startActivityForResult(intent, 32);
			} else if (flag == 2) {
				intent.putExtra("flag", flag);
				startActivityForResult(intent, 37);
			}
			break;
		case R.id.item_mall_gift__collection:
			if ("0".equals(isLogin)) {
				intent = new Intent(this, LoginActivity.class)
						.putExtra("isPager", "GiftListActivity");
				// Request code 153 marks a return from login; onActivityResult refreshes isLogin
				// from it.
				startActivityForResult(intent, 153);
			} else {
				if (inspectNet()) {
					if (productInfoList.get(position).getIsFavorite() == 1) {
						// 取消收藏
						setIsFavorite("remove");

					} else {
						// 添加收藏
						setIsFavorite("add");
					}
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
		// Only result code 25 is handled; any other result leaves the list as it is.
		if (resultCode == 25) {
			boolean isCollect = false;
			switch (requestCode) {
			case 153:
				boolean isSuccess = data.getBooleanExtra("isSuccess", false);
				if (isSuccess) {
					isLogin = SharePrefUtil.getString("ixrolix", "flag", "0", this);
					// After a successful login only isLogin is refreshed, and isCollect skips the
					// favorite sync below.
					isCollect = true;
				}
				break;
			case 32:
				SkuModel model = (SkuModel) data.getSerializableExtra("skuModel");
				// The selection is passed on to this screen's caller with the same result code 25,
				// and this screen closes, continuing the chain back.
				setResult(25, new Intent().putExtra("skuModel", model));
				finish();
				break;
			case 37:
				setResult(25, new Intent().putExtra("sendGiftModel", data.getSerializableExtra("sendGiftModel")));
				finish();
				break;
			default:
				break;
			}
			// 同步详情页返回的收藏状态
			if (!isCollect) {
				// Both extras default to -1 and both must be present. For example, collectStatus 0
				// with position 3 clears item 3's favorite flag and redraws cell 3.
				int collectStatus = data.getIntExtra("collectStatus", -1);
				int itemPosition = data.getIntExtra("position", -1);
				if (collectStatus != -1 && itemPosition != -1) {
					if (collectStatus == 1) {
						productInfoList.get(itemPosition).setIsFavorite(1);
					} else {
						productInfoList.get(itemPosition).setIsFavorite(0);
					}
					gridAdapter.notifyItemChanged(itemPosition);
				}
			}
		}

	}

	@Override
	public void onLoadMoreRequested() {
		// The work is posted to the RecyclerView so that it runs after the current layout pass
		// instead of inside the adapter's callback.
		giftRecycleView.post(new Runnable() {

			@Override
			public void run() {
				if (!hasMore) {
					// With no pages left, loading ends and a freshly inflated "not loading" footer
					// is appended.
					gridAdapter.notifyDataChangedAfterLoadMore(false);
					notLoadingView = LayoutInflater.from(Application.getInstance().getCurrentActivity()).inflate(R.layout.not_loading,
							(ViewGroup) giftRecycleView.getParent(), false);
					gridAdapter.addFooterView(notLoadingView);
				} else {
					// The next page request waits one second before it is sent.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							if (inspectNet()) {
								// Passing the stored token continues from where the last page
								// ended.
								initData(pagable);
							} else {
								showTopToast();
								gridAdapter.notifyDataChangedAfterLoadMore(false);
								gridAdapter.addFooterView(notLoadingView);
							}
						}
					}, 1000);
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page and session tracking start here and are closed by the matching calls in onPause.
		MobclickAgent.onPageStart("GiftsListActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("GiftsListActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The check keeps a newer instance's handle intact when an older instance is destroyed
		// after it.
		if (activity == this) {
			activity = null;
		}
	}
}
