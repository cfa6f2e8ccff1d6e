/*
 * Shows a paged feed fetched from the "discover/my" endpoint in a pull-to-refresh RecyclerView.
 * Each entry is parsed from JSON into a FindMyModel, either a wish (type 1) or a gift (any other
 * type). Rows can be liked or unliked through "social/praise", shared to WeChat from a bottom
 * popup, or tapped to open profile and wish detail screens. findMyModelLists holds every row
 * loaded since the last first-page load, and adapter positions index into it. The first page is
 * requested with an empty cursor from isNetWork, onRefresh or the no-network retry, and
 * onLoadMoreRequested then fetches later pages with the cursor kept in pagables.
 */
package com.elvilio.ixrolix.content.findpager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.elvilio.ixrolix.Application;
import com.elvilio.ixrolix.MainActivity;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.LoginActivity;
import com.elvilio.ixrolix.activity.my.HerHomePagerActivity;
import com.elvilio.ixrolix.activity.my.MyHomePagerActivity;
import com.elvilio.ixrolix.activity.my.MyWishInfoActivity;
import com.elvilio.ixrolix.adapter.BaseAdapter;
import com.elvilio.ixrolix.adapter.FindMyAdapter;
import com.elvilio.ixrolix.content.BaseLinearLayout;
import com.elvilio.ixrolix.helputils.SharePrefUtil;
import com.elvilio.ixrolix.model.FindMyAdapterModel;
import com.elvilio.ixrolix.model.FindMyModel;
import com.elvilio.ixrolix.model.ShopCartNum;
import com.elvilio.ixrolix.requestdata.PagerRequest;
import com.elvilio.ixrolix.requestdata.PraiseRequest;
import com.elvilio.ixrolix.service.OkHttpClientManager;
import com.ixrolix.dto.common.share.ShareInfo;
import com.ixrolix.dto.discover.GiftDataInfo;
import com.ixrolix.dto.shop.ProductOfGift;
import com.ixrolix.dto.shop.ProductOfWish;
import com.ixrolix.dto.user.UserBaseInfo;
import com.ixrolix.dto.wish.WishGoodInfo;
import com.squareup.okhttp.Request;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyContent extends BaseLinearLayout implements BaseAdapter.RequestLoadMoreListener,
		BaseAdapter.OnRecyclerViewItemChildClickListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
	private RecyclerView listView;
	/**
	 * WeChat API handle, registered in the constructor and used by PopupWindows.share to send
	 * share requests.
	 */
	private IWXAPI msgApi;
	/**
	 * Share data of the row whose share button was last tapped. It is set in onItemChildClick
	 * before the popup is built and read by PopupWindows.share.
	 */
	private ShareInfo shareInfo;
	/**
	 * Holds only the rows parsed from the most recent response, which are the rows handed to the
	 * adapter for that page.
	 */
	private List<FindMyModel> findMyModelList;
	private List<GiftDataInfo> giftDataInfoList;
	/**
	 * Holds every row loaded since the last first-page load, in adapter order. Clicks, praise
	 * updates and initCollect index into it by adapter position.
	 */
	private List<FindMyModel> findMyModelLists;
	/**
	 * The hasMore value from the last response, where 1 means more pages exist. Because it is
	 * static, all instances share the value.
	 */
	private static int hasMore = 0;
	/**
	 * The cursor returned by the last response. It is copied into pagables as a string.
	 */
	private static int pagable = 0;
	private FindMyAdapter adapter;
	/**
	 * Milliseconds to wait before a load-more fetch starts.
	 */
	private int delayMillis = 1000;
	private TextView login;
	/**
	 * Decides whether onLoadMoreRequested fetches another page or ends loading and shows the end
	 * footer.
	 */
	private boolean hasMores = false;
	/**
	 * Cursor sent with the next page request. An empty string asks for the first page and is also
	 * the value after the last page has arrived.
	 */
	private String pagables = "";
	private SwipeRefreshLayout refresh;
	/**
	 * Adapter position of the last child click. isPraise reads it when the request is built.
	 */
	private int position;
	/**
	 * Footer view added once there are no more pages, and removed again on refresh.
	 */
	private View notLoadingView;
	/**
	 * Refers to this view from inside the anonymous network callbacks, where a bare this would
	 * mean the callback.
	 */
	private MyContent context1 = this;
	private View view;
	private LinearLayout noStatusLayout;
	private ImageView noStatusImage;
	private LinearLayout parent;

	/**
	 * Delegates with null attributes, for creation from code.
	 */
	public MyContent(Context context) {
		this(context,null);

	}
	/**
	 * Inflates find_pager into this layout, creates and registers the WeChat API, then binds the
	 * views.
	 */
	public MyContent(Context context, AttributeSet attrs) {
		super(context, attrs);
		view = inflate(context, R.layout.find_pager, this);
		msgApi = WXAPIFactory.createWXAPI(context, null);
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		initView();
	}

	/**
	 * Binds the views, hides the empty-state views, prepares the end footer and an empty row list,
	 * and clears isOne so the first isNetWork call loads data.
	 */
	private void initView() {
		refresh = (SwipeRefreshLayout) findViewById(R.id.find__refresh);
		refresh.setColorSchemeColors(getResources().getColor(R.color.yellow_light));
		refresh.setOnRefreshListener(this);
		listView = (RecyclerView) findViewById(R.id.find__listview);
		parent = (LinearLayout) findViewById(R.id.find_pager_parent);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
		listView.setLayoutManager(linearLayoutManager);
		noStatusLayout = (LinearLayout) findViewById(R.id.__no_status);
		noStatusImage = (ImageView) findViewById(R.id.__no_status_image);
		noWifiLayout = (LinearLayout) findViewById(R.id.no_wifi__layout);

		login = (TextView) findViewById(R.id.__no_status_login);
//		登录
		login.setOnClickListener(this);
		noStatusLayout.setVisibility(View.GONE);
		noStatusImage.setVisibility(View.GONE);
		login.setVisibility(GONE);
		login.setOnClickListener(this);
		// The footer is inflated without attaching (false), so it only shows when addFooterView
		// adds it. The list's parent supplies its layout parameters.
		notLoadingView = LayoutInflater.from(Application.getInstance().getCurrentActivity()).inflate(R.layout.not_loading, (ViewGroup) listView.getParent(), false);
		findMyModelLists = new ArrayList<>();
		noWifiLayout.setOnClickListener(this);
		// With isOne false, the next isNetWork call with network available fetches the first page.
		isOne = false;
	}

		/**
		 * With network, loads the first page only once, using isOne as the guard, and shows the
		 * list. Without network, it shows the no-network layout only when nothing has loaded yet;
		 * otherwise it keeps the list and shows a toast.
		 */
		public void isNetWork() {
		if (inspectNet()) {
			if (!isOne) {
				getMy("");
				isOne = true;
			}
			refresh.setVisibility(VISIBLE);
			noWifiLayout.setVisibility(GONE);
		} else {
			if (findMyModelLists.size() <= 0) {
				refresh.setVisibility(GONE);
				noWifiLayout.setVisibility(VISIBLE);
			} else {
				showTopToast();
			}

		}
	}

	/**
	 * Requests one page asynchronously. The empty string fetches the first page and replaces all
	 * rows; any other value appends a page. Errors are only logged or toasted, so the list is left
	 * as it was.
	 */
	public void getMy(final String pagables) {
		PagerRequest pagerRequest = new PagerRequest();
		pagerRequest.setPagable(pagables);
		OkHttpClientManager.postAsyn("discover/my", new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
				Log.e("xxxxxx", "onError , e = " + info.getInfo());
				Toast.makeText(Application.getInstance().getBaseContext(), info.getInfo(), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response) {
				Log.i("ee--", response);
				try {
					JSONObject responseObj = new JSONObject(response);
					// getInt throws JSONException when the key is missing. The catch below then
					// drops the whole response.
					hasMore = responseObj.getInt("hasMore");
					pagable = responseObj.getInt("pagable");
					// When "datas" is an empty string, nothing else runs: the adapter, the cursor
					// and the empty-state views stay unchanged.
					if (!"".equals(responseObj.getString("datas"))) {
						JSONArray valueData = new JSONArray(responseObj.getString("datas"));
						List<FindMyModel> findMyModelList = new ArrayList<FindMyModel>();
						for (int i = 0; i < valueData.length(); i++) {
							FindMyModel findMyModel = new FindMyModel();
							FindMyAdapterModel findMyAdapterModel = new FindMyAdapterModel();
							//type
							JSONObject datas = valueData.getJSONObject(i);
							findMyModel.setType(datas.getInt("type"));
							//data
							JSONObject data = new JSONObject(datas.getString("data"));
							findMyAdapterModel.setId(data.getLong("id"));
							findMyAdapterModel.setTitle(data.getString("title"));
							findMyAdapterModel.setVideoUrl(data.getString("videoUrl"));
							findMyAdapterModel.setVideoImageUrl(data.getString("videoImageUrl"));
							findMyAdapterModel.setStatus(data.getInt("status"));
							findMyAdapterModel.setIsMe(data.getInt("isMe"));
							findMyAdapterModel.setHasPraised(data.getInt("hasPraised"));
							findMyAdapterModel.setPraises(data.getInt("praises"));
							//share
							if (!"".equals(data.getString("share")) && !"null".equals(data.getString("share"))) {
								JSONObject share = new JSONObject(data.getString("share"));
								ShareInfo shareInfo = new ShareInfo();
								shareInfo.setUrl(share.getString("url"));
								shareInfo.setImageUrl(share.getString("imageUrl"));
								shareInfo.setTitle(share.getString("title"));
								shareInfo.setDescription(share.getString("description"));
								findMyAdapterModel.setShare(shareInfo);
							}
							//user
							JSONObject user = new JSONObject(data.getString("user"));
							UserBaseInfo userBaseInfo = new UserBaseInfo();
							Log.i("ee", user.getLong("id") + "-------------");
							userBaseInfo.setId(user.getLong("id"));
							userBaseInfo.setHeadImgUrl(user.getString("headImgUrl"));
							userBaseInfo.setNickName(user.getString("nickName"));
							findMyAdapterModel.setUser(userBaseInfo);
							// Type 1 rows carry a template, a publish time and wish goods, each
							// with an optional user. Every other type is treated as a gift, with
							// present time, optional receipt time and user, and gift goods.
							if (datas.getInt("type") == 1) {
								//type=1
								findMyAdapterModel.setTemplate(data.getInt("template"));
								findMyAdapterModel.setPublishTime(data.getLong("publishTime"));
								//wishGoods
								JSONArray value = new JSONArray(data.getString("goods"));
								List<WishGoodInfo> wishGoodInfoList = new ArrayList<WishGoodInfo>();
								for (int j = 0; j < value.length(); j++) {
									JSONObject goods = value.getJSONObject(j);
									WishGoodInfo wishGoodInfo = new WishGoodInfo();
									//good
									ProductOfWish productOfWish = new ProductOfWish();
									JSONObject good = new JSONObject(goods.getString("good"));
									productOfWish.setId(good.getLong("id"));
									productOfWish.setName(good.getString("name"));
									productOfWish.setImageUrl(good.getString("imageUrl"));
									productOfWish.setPrice(good.getLong("price"));
									productOfWish.setStatus(good.getInt("status"));
									productOfWish.setWishGoodId(good.getLong("wishGoodId"));
									// A finishTime of JSON null reads as "null" and is skipped, so
									// only real timestamps are parsed as long.
									if (!"null".equals("" + good.getString("finishTime"))) {
										productOfWish.setFinishTime(good.getLong("finishTime"));
									}
									UserBaseInfo goodUser = new UserBaseInfo();
									// A null user on a wish good is stored as null, not as an
									// empty UserBaseInfo.
									if (!"null".equals(goods.getString("user"))) {
										JSONObject goodsUser = new JSONObject(goods.getString("user"));
										goodUser.setId(goodsUser.getLong("id"));
										goodUser.setNickName(goodsUser.getString("nickName"));
										goodUser.setHeadImgUrl(goodsUser.getString("headImgUrl"));
										wishGoodInfo.setUser(goodUser);
									} else {
										wishGoodInfo.setUser(null);
									}


									wishGoodInfo.setGood(productOfWish);

									wishGoodInfoList.add(wishGoodInfo);
								}

								findMyAdapterModel.setWishGoods(wishGoodInfoList);

							} else {
								findMyAdapterModel.setPresentTime(data.getLong("presentTime"));
								// Receipt time is optional; a JSON null leaves it unset.
								if (!"null".equals(data.getString("receiptTime"))) {
									findMyAdapterModel.setReceiptTime(data.getLong("receiptTime"));
								}
								UserBaseInfo receiptUserBase = new UserBaseInfo();
								if (!"null".equals(data.getString("receiptUser"))) {
									JSONObject receiptUser = new JSONObject(data.getString("receiptUser"));
									receiptUserBase.setId(receiptUser.getLong("id"));
									receiptUserBase.setNickName(receiptUser.getString("nickName"));
									receiptUserBase.setHeadImgUrl(receiptUser.getString("headImgUrl"));
									findMyAdapterModel.setReceiptUser(receiptUserBase);
								} else {
									// A missing receipt user is stored as null; the her-head click
									// then does nothing.
									findMyAdapterModel.setReceiptUser(null);
								}

								List<ProductOfGift> productInfoList = new ArrayList<ProductOfGift>();
								JSONArray value = new JSONArray(data.getString("goods"));
								List<WishGoodInfo> wishGoodInfoList = new ArrayList<WishGoodInfo>();
								// Each gift good is read flat from the goods array, unlike wish
								// goods, which nest a "good" object.
								for (int j = 0; j < value.length(); j++) {
									ProductOfGift productInfo = new ProductOfGift();
									JSONObject goods = value.getJSONObject(j);
									productInfo.setId(goods.getLong("id"));
									productInfo.setName(goods.getString("name"));
									productInfo.setImageUrl(goods.getString("imageUrl"));
									productInfo.setPrice(goods.getLong("price"));
									productInfo.setNum(goods.getInt("num"));
									productInfoList.add(productInfo);
								}
								findMyAdapterModel.setGitfGoods(productInfoList);


							}
							findMyModel.setDate(findMyAdapterModel);
							findMyModelList.add(findMyModel);

						}
						// Only the newest page is kept here; findMyModelLists below receives the
						// accumulated rows.
						context1.findMyModelList = findMyModelList;

						// First page: the accumulated rows are replaced, and a new adapter is
						// built so any earlier footer and load-more state are dropped. For
						// example, hasMore 1 with pagable 2 gives hasMores true and pagables "2".
						if ("".equals(pagables)) {
							findMyModelLists.clear();
							findMyModelLists.addAll(findMyModelList);
							adapter = new FindMyAdapter(context1.findMyModelList);
							adapter.openLoadAnimation();
							listView.setAdapter(adapter);
							// Load-more is opened with this page's row count.
							adapter.openLoadMore(findMyModelList.size(), true);
							if (hasMore == 1) {
								hasMores = true;
							} else {
								hasMores = false;
							}

							// The cursor is saved even when hasMore is not 1; in that case
							// hasMores is false, so load-more never uses it.
							MyContent.this.pagables = pagable + "";
						} else {
							// Later page: the rows are appended to the accumulated list, but the
							// adapter is given only the new page. On the last page the cursor
							// returns to "", so a following refresh starts over.
							findMyModelLists.addAll(findMyModelList);
							if (hasMore == 1) {
								hasMores = true;
								MyContent.this.pagables = pagable + "";
								adapter.notifyDataChangedAfterLoadMore(context1.findMyModelList, true);
							} else {
								adapter.notifyDataChangedAfterLoadMore(context1.findMyModelList, true);
								hasMores = false;
								MyContent.this.pagables = "";
							}

						}
						// The listeners are set after every response, because the first-page
						// branch may have just replaced the adapter.
						adapter.setOnLoadMoreListener(context1);
						adapter.setOnRecyclerViewItemChildClickListener(MyContent.this);
						// Tests every row loaded so far, so the empty-state layout shows only when
						// nothing is listed.
						if (findMyModelLists == null || findMyModelLists.size() == 0) {
							noStatusLayout.setVisibility(View.VISIBLE);
							noStatusImage.setVisibility(View.VISIBLE);

						} else {
							noStatusLayout.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {
					// Malformed JSON only prints a stack trace. Rows parsed before the failure are
					// discarded and the list stays as it was.
					e.printStackTrace();
				}

			}

			@Override
			public void onOtherError(Request request, Exception exception) {
				Log.e("xxxxxx", "onError , e = " + exception.getMessage());
			}
		}, pagerRequest);

	}

	//	赞-取消赞
	private void isPraise(final String itemId, int type, final String op) {
		// Sends the row id as a string, the row's type as the item type, and op "add" or "remove"
		// as chosen by the caller from the current flag.
		PraiseRequest praiseRequest = new PraiseRequest();
		praiseRequest.setItemId(itemId);
		praiseRequest.setItemType(type);
		praiseRequest.setOp(op);
		// Copied now because the position field changes with any later click before the response
		// arrives.
		final int praisePosition = position;
		// The response is parsed as ShopCartNum, and its count becomes the row's praise total.
		OkHttpClientManager.postAsyn("social/praise", new OkHttpClientManager.ResultCallback<ShopCartNum>() {
			@Override
			public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
				Log.e("xxxxxx", "onError , e = " + info.getInfo());
			}

			@Override
			public void onResponse(ShopCartNum response) {
				Log.i("ee", "----community----" + response.getCount());
				// Uses the position captured when the request was sent. The flag is flipped
				// locally, and the count is taken from the server.
				if (findMyModelLists.get(praisePosition).getDate().getHasPraised() == 1) {
					findMyModelLists.get(praisePosition).getDate().setHasPraised(0);
				} else {
					findMyModelLists.get(praisePosition).getDate().setHasPraised(1);
				}
				findMyModelLists.get(praisePosition).getDate().setPraises(response.getCount());
				adapter.notifyItemChanged(praisePosition);

			}

			@Override
			public void onOtherError(Request request, Exception exception) {
				Log.e("xxxxxx", "onError , e = " + exception.getMessage());
			}
		}, praiseRequest, ShopCartNum.class);
	}
	/**
	 * Called by the adapter when the list scrolls to its end. The work is posted to the list so it
	 * runs on the main thread after the current callback returns.
	 */
	@Override
	public void onLoadMoreRequested() {
		listView.post(new Runnable() {
			@Override
			public void run() {
				// With no more pages, loading ends and the end footer is added.
				if (!hasMores) {
					adapter.notifyDataChangedAfterLoadMore(false);
					adapter.addFooterView(notLoadingView);
				} else {
					// After delayMillis (1000 ms), fetches the next page with pagables if the
					// network is up. Otherwise it shows a toast and ends loading with the footer,
					// so the spinner does not hang.
					new Handler().postDelayed(new Runnable() {
						public void run() {

							if(inspectNet()){
								getMy(pagables);
							}else{

								showTopToast();
								adapter.notifyDataChangedAfterLoadMore(false);
								adapter.addFooterView(notLoadingView);
							}

						}
					}, delayMillis);
				}
			}
		});
	}

	/**
	 * Records the position, then acts on which child was tapped. The login flag comes from the
	 * "ixrolix" preferences key "flag", defaulting to "0", which means not logged in.
	 */
	@Override
	public void onItemChildClick(BaseAdapter adapter, View view, int position) {
//		1.登录标记
		String isLogin = SharePrefUtil.getString("ixrolix", "flag", "0", getContext());
		this.position = position;
		switch (view.getId()) {
			//分享
			case R.id.item_wish__share_layout:
			case R.id.item_gift__share_layout:
//				判断登录
				if ("0".equals(isLogin)) {
					Application.getInstance().getCurrentActivity().startActivityForResult(new Intent(getContext(), LoginActivity.class).putExtra("isPager", "MyContent"), 153);
					return;
				}

				// shareInfo must be set before the popup is built, because share reads this field
				// and not the row.
				shareInfo = findMyModelLists.get(position).getDate().getShare();
				if (findMyModelLists.get(position).getType() == 1) {
					//type=1
						PopupWindows parent = new PopupWindows(Application.getInstance().getApplicationContext(), this.parent,1);
				} else {
					PopupWindows parent = new PopupWindows(Application.getInstance().getApplicationContext(), this.parent,0);

				}
				break;
			//	赞
			case R.id.item_wish__collect_layout:
			case R.id.item_gift__collect_layout:
				//判断登录
				if ("0".equals(isLogin)) {
					Application.getInstance().getCurrentActivity().startActivityForResult(new Intent(getContext(), LoginActivity.class).putExtra("isPager", "MyContent"), 153);
					return;
				}
				// The op follows the current flag: a row with hasPraised 1 sends "remove", any
				// other value sends "add". Without network, only a toast is shown.
				if(inspectNet()){
					String op = "";
					if (findMyModelLists.get(position).getDate().getHasPraised() == 1) {
						op = "remove";
					} else {
						op = "add";
					}

					isPraise(findMyModelLists.get(position).getDate().getId() + "", findMyModelLists.get(position).getType(), op);

				}else{
					showTopToast();
				}
				break;
			//主页
			case R.id.item_wish__head_img:
				// The page opened depends on isMe: 1 opens the own home page, anything else opens
				// another user's page. The user id is passed as a string.
				if (findMyModelLists.get(position).getDate().getIsMe() == 1) {

					Application.getInstance().getCurrentActivity().startActivity(new Intent(getContext(), MyHomePagerActivity.class).putExtra("userId", findMyModelLists.get(position).getDate().getUser().getId() + ""));
				} else {
					Application.getInstance().getCurrentActivity().startActivity(new Intent(getContext(), HerHomePagerActivity.class).putExtra("userId", findMyModelLists.get(position).getDate().getUser().getId() + ""));

				}
				break;
			case R.id.item_gift__my_head_img:
				if (findMyModelLists.get(position).getDate().getIsMe() == 1) {
					Application.getInstance().getCurrentActivity().startActivity(new Intent(getContext(), MyHomePagerActivity.class).putExtra("userId", findMyModelLists.get(position).getDate().getUser().getId() + ""));
				} else {
					Application.getInstance().getCurrentActivity().startActivity(new Intent(getContext(), HerHomePagerActivity.class).putExtra("userId", findMyModelLists.get(position).getDate().getUser().getId() + ""));
				}
				break;
			case R.id.item_gift__her_head_img:
				// A null receipt user ends the click here, before getId would be called on it.
				if (findMyModelLists.get(position).getDate().getReceiptUser() == null) {
					break;
				}
				if (findMyModelLists.get(position).getDate().getIsMe() == 1) {

					Application.getInstance().getCurrentActivity().startActivity(new Intent(getContext(), MyHomePagerActivity.class).putExtra("userId", findMyModelLists.get(position).getDate().getReceiptUser().getId() + ""));
				} else {
					Application.getInstance().getCurrentActivity().startActivity(new Intent(getContext(), HerHomePagerActivity.class).putExtra("userId", findMyModelLists.get(position).getDate().getReceiptUser().getId() + ""));
				}
				break;
			case R.id.item_find_my__parent:
				// Only type 1 rows open the wish detail screen, started through MainActivity with
				// request code 11 and the wishId and position extras. Taps on other row types are
				// ignored.
				if (findMyModelLists.get(position).getType() == 1) {
					Log.i("ee---", findMyModelLists.get(position).getDate().getId() + "-------------");
					MainActivity.mainActivity.startActivityForResult(new Intent(getContext(), MyWishInfoActivity.class).putExtra("wishId", findMyModelLists.get(position).getDate().getId()).putExtra("position", position), 11);
				}
				break;
		}
	}

	//	分享
	class PopupWindows extends PopupWindow {

		/**
		 * Shows itself at the bottom of parent as soon as it is constructed, and dims the current
		 * activity's window to alpha 0.5 until dismissed. The friends button shares with scene 0
		 * and the moments button with scene 1.
		 */
		public PopupWindows(final Context mContext, View parent, final int type) {
			final WindowManager.LayoutParams lp;
			View view = View.inflate(mContext, R.layout.popupwindows_share, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in));
			LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, com.elvilio.ixrolix.R.anim.fade_out));
			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			// A non-null background lets outside touches and the back key dismiss the popup,
			// together with the focusable and outside-touchable settings.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);

			View friends = view.findViewById(R.id.popupwindows_friend);
			View monents = view.findViewById(R.id.popupwindows_moment);
			setAnimationStyle(com.elvilio.ixrolix.R.style.mypopwindow_anim_style);
			// 背景变暗

			lp = Application.getInstance().getCurrentActivity().getWindow().getAttributes();
			lp.alpha = 0.5f;
			Application.getInstance().getCurrentActivity().getWindow().setAttributes(lp);
			// 设置显示位置
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			// 设置消失监听
			setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					lp.alpha = 1f;
					Application.getInstance().getCurrentActivity().getWindow().setAttributes(lp);
				}
			});
			monents.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					share(1);
					dismiss();

				}
			});
			friends.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					share(0);
					dismiss();
				}

			});

		}
		/**
		 * Sends shareInfo as a WeChat webpage message to the scene given by flag: 0 is the chat
		 * session and 1 is the timeline. Exactly one request is sent on each path: after the image
		 * loads, after it fails, or at once when there is no image URL.
		 */
		private void share( final int flag) {
			WXWebpageObject webpageObject = new WXWebpageObject();
			LoginActivity.wxLogin = 3;
			webpageObject.webpageUrl = shareInfo.getUrl();
			final WXMediaMessage msg = new WXMediaMessage(webpageObject);

			msg.title = shareInfo.getTitle();
			msg.description = shareInfo.getDescription();
			if (shareInfo.getImageUrl() != null && !"".equals(shareInfo.getImageUrl())) {
				Glide.with(Application.getInstance().getCurrentActivity()).load(shareInfo.getImageUrl()).asBitmap().placeholder(R.mipmap.image_loading).into(new SimpleTarget<Bitmap>(200, 200) {
					@Override
					public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
						// The loaded image is drawn onto a 200x200 canvas filled with white, so
						// transparent pixels in the thumbnail come out white.
						Bitmap newBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
						Canvas canvas = new Canvas(newBitmap);
						canvas.drawColor(Application.getInstance().getCurrentActivity().getResources().getColor(android.R.color.white));
						Paint paint = new Paint();
						canvas.drawBitmap(resource, 0, 0, paint);
						msg.setThumbImage(newBitmap);
						SendMessageToWX.Req req = new SendMessageToWX.Req();
						// The current time in milliseconds serves as the transaction id of this
						// request.
						req.transaction = String.valueOf(System.currentTimeMillis());
						req.message = msg;
						req.scene = flag;
						msgApi.sendReq(req);
					}

					@Override
					public void onLoadFailed(Exception e, Drawable errorDrawable) {
						// When the image fails to load, the loading placeholder is used as the
						// thumbnail so the share still goes out.
						msg.setThumbImage(BitmapFactory.decodeResource(getResources(), R.mipmap.image_loading));
						SendMessageToWX.Req req = new SendMessageToWX.Req();
						req.transaction = String.valueOf(System.currentTimeMillis());
						req.message = msg;
						req.scene = flag;
						msgApi.sendReq(req);
					}
				});
			} else {
				// With a null or empty image URL, the placeholder thumbnail is used and the
				// request is sent at once.
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.image_loading);
				msg.setThumbImage(bitmap);
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = String.valueOf(System.currentTimeMillis());
				req.message = msg;
				req.scene = flag;
				msgApi.sendReq(req);
			}
		}
	}

	/**
	 * Applies praise state delivered from outside this view to an already loaded row. For example,
	 * status 1 with collectNum "12" sets hasPraised 1 and praises 12. Integer.parseInt throws
	 * NumberFormatException if collectNum is not numeric.
	 */
	public void initCollect(int position, int status, String collectNum) {
		if (status == 1) {
			findMyModelLists.get(position).getDate().setHasPraised(1);
		} else {
			findMyModelLists.get(position).getDate().setHasPraised(0);
		}
		findMyModelLists.get(position).getDate().setPraises(Integer.parseInt(collectNum));
		Log.i("eee", collectNum + "---mycontent");
		adapter.notifyItemChanged(position);
	}

	@Override
	public void onClick(View v) {
		// The login view opens login with request code 153. The no-network layout retries: with
		// network it shows the list and reloads the first page, and without network it keeps the
		// no-network layout.
		switch (v.getId()) {
			case R.id.__no_status_login:
				//登录
				Application.getInstance().getCurrentActivity().startActivityForResult(new Intent(getContext(), LoginActivity.class).putExtra("isPager", "MyContent"), 153);
				break;
//			网络
			case R.id.no_wifi__layout:
				if (inspectNet()) {
					refresh.setVisibility(VISIBLE);
					noWifiLayout.setVisibility(GONE);
					getMy("");
				} else {
					refresh.setVisibility(GONE);
					noWifiLayout.setVisibility(VISIBLE);
				}
				break;
		}
	}

	/**
	 * Pull-to-refresh handler, posted to the list so it runs on the main thread.
	 */
	@Override
	public void onRefresh() {
		listView.post(new Runnable() {
			@Override
			public void run() {
				if (inspectNet()) {
					if (adapter != null) {
						// The end footer is removed first, because a fresh first page may have
						// more pages after it.
						adapter.removeFooterView(notLoadingView);
					}
					getMy("");

					// getMy is asynchronous, so the spinner stops as soon as the request is sent,
					// not when the response arrives.
					refresh.setRefreshing(false);
				} else {

					 showTopToast();
					refresh.setRefreshing(false);
				}

			}
		});
	}
}
