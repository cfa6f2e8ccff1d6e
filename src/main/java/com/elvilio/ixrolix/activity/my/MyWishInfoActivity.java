/*
 * Shows one wish's detail screen for the wish id passed in the intent and lets the viewer act on
 * it according to its status. The wish is fetched from "wish/detail", and each response goes
 * through initDate, which resets the controls, decides which buttons, address, tips, giver rows
 * and share icon to show, and builds the wish template view. Button clicks call the server
 * endpoints for praise, remove, confirmAddr and receipt, open related screens, or open a popup
 * that shares to WeChat. Every click except back and the no-network retry first needs the stored
 * login flag to be set. Results go back to the caller with result code 25 and the caller's list
 * position.
 */
package com.elvilio.ixrolix.activity.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.elvilio.ixrolix.AppManager;
import com.elvilio.ixrolix.Application;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.AbstractActivity;
import com.elvilio.ixrolix.activity.LoginActivity;
import com.elvilio.ixrolix.activity.returngoods.ApplyReturnGoodsActivity;
import com.elvilio.ixrolix.activity.returngoods.ApplyReturnGoodsInfoActivity;
import com.elvilio.ixrolix.activity.wish.PublishConsigneeInfoActivity;
import com.elvilio.ixrolix.helputils.ChangeUtils;
import com.elvilio.ixrolix.helputils.CreatWishViewUtils;
import com.elvilio.ixrolix.helputils.SharePrefUtil;
import com.elvilio.ixrolix.model.SendGiftUserInfo;
import com.elvilio.ixrolix.model.ShopCartNum;
import com.elvilio.ixrolix.model.SkuModel;
import com.elvilio.ixrolix.model.WishSkuModel;
import com.elvilio.ixrolix.requestdata.PraiseRequest;
import com.elvilio.ixrolix.requestdata.WishInfoRequest;
import com.elvilio.ixrolix.service.Error;
import com.elvilio.ixrolix.service.OkHttpClientManager;
import com.elvilio.ixrolix.service.OkHttpClientManager.ResultCallback;
import com.elvilio.ixrolix.service.ResponseData;
import com.elvilio.ixrolix.viewutils.CircleImageView;
import com.elvilio.ixrolix.viewutils.ClickSpan;
import com.elvilio.ixrolix.viewutils.VerticalImageSpan;
import com.ixrolix.dto.common.share.ShareInfo;
import com.ixrolix.dto.response.wish.CreateWishResponse;
import com.ixrolix.dto.response.wish.WishDetailResponse;
import com.ixrolix.dto.user.UserAddressInfo;
import com.ixrolix.dto.wish.WishAddress;
import com.ixrolix.dto.wish.WishGoodInfo;
import com.squareup.okhttp.Request;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的心愿详情
 */
public class MyWishInfoActivity extends AbstractActivity implements View.OnClickListener {

	/**
	 * Index of this wish in the caller's list (-1 if not passed); echoed back in every result
	 * intent so the caller can update or drop that row.
	 */
	private int position;

	private LinearLayout collectAndShareLayout, bottomLayout, sendLayout, remarkLayout, address_parent_layout,
			address_layout;

	private ImageView back, collect, share, statusImage;

	private LinearLayout wishLayout, parent;

	private TextView title, userName, address_tip, words, time, collectNum, orderLook, applyReturnGoods,
			applyReturnGoodsIng, statusText;

	private ScrollView scrollView;

	private CircleImageView headImage;

	/**
	 * Id of the wish on screen, -1 if absent from the intent; replaced by the "id" extra returned
	 * from the return-goods screens.
	 */
	private long wishId;

	private EditText remarkEd;

	private TextView confirmAddr, publish, delete, confirm;

	private LinearLayout tipLayout;

	private View tipLine, addressLine;

	/**
	 * Latest server detail; null until the first "wish/detail" response arrives, and replaced by
	 * the "wish/confirmAddr" response as well.
	 */
	private WishDetailResponse wishDetailResponse = null;

	/**
	 * Praise state mirrored for the result intent: 1 when praised, 0 otherwise, kept in step with
	 * hasPraised by initDate and isPraise.
	 */
	private int status;

	/**
	 * collcetNumStr stays empty until a praise call succeeds, so the "collectNum" extra is only
	 * meaningful when isUpdate is true; isLogin holds the "flag" preference ("0" means not logged
	 * in), and showExpress enables the logistics button when it equals "1".
	 */
	private String collcetNumStr = "", isLogin, showExpress;

	/**
	 * WeChat API handle, static and recreated on every onCreate; the share popup registers and
	 * sends through it.
	 */
	public static IWXAPI msgApi;

	private TextView name, phone, address;

	/**
	 * addrId stays -1 until an address is picked on the address screen; while it is -1,
	 * confirmAddr sends the displayed name, phone and detail plus areaId taken from the server
	 * address.
	 */
	private long addrId = -1, areaId = -1;

	private LinearLayout collectLayout, shareLayout;

	/**
	 * isUpdate becomes true only after a successful praise call and decides whether leaving sends
	 * a result. deleteOrconfrim is set only in initDate for an owner's status-2 wish with no
	 * givers; it then sends the delete dialog through confirmAddr instead of "wish/remove".
	 */
	private boolean isUpdate, deleteOrconfrim = false;

	/**
	 * Set to true only in initDate for status 5, or status 2 with a giver; it gates opening the
	 * address picker.
	 */
	private boolean addressClickble = false; // 地址是否可修改

	/**
	 * Reads the intent extras and stored preferences before initView, because initView may start
	 * the detail request right away.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wish_info);
		msgApi = WXAPIFactory.createWXAPI(getApplicationContext(), null);
		wishId = getIntent().getLongExtra("wishId", -1);
		position = getIntent().getIntExtra("position", -1);
		isLogin = SharePrefUtil.getString("ixrolix", "flag", "0", this);
		showExpress = SharePrefUtil.getString("ixrolix", "show_express", "", this);
		isUpdate = false;
		initView();
	}

	/**
	 * Binds views and listeners, then loads the wish only if the network check passes; otherwise
	 * it shows the no-network layout, whose click listener retries the same check and load.
	 */
	private void initView() {
		parent = (LinearLayout) findViewById(R.id.content_publish_end__parent);
		title = (TextView) findViewById(R.id.base_toolbar__text);
		title.setText("心愿单详情");
		back = (ImageView) findViewById(R.id.base_toolbar__left);
		back.setVisibility(View.VISIBLE);
		scrollView = (ScrollView) findViewById(R.id.content_wish_info__parent);
		noWifiLayout = (LinearLayout) findViewById(R.id.no_wifi__layout);
		headImage = (CircleImageView) findViewById(R.id.item_wish__head_img);
		userName = (TextView) findViewById(R.id.item_wish__nick_name);
		words = (TextView) findViewById(R.id.item_wish__word);
		wishLayout = (LinearLayout) findViewById(R.id.item_wish__layout);
		collect = (ImageView) findViewById(R.id.item_wish__collect);
		collectNum = (TextView) findViewById(R.id.item_wish__collect_num);
		time = (TextView) findViewById(R.id.item_wish__time);
		share = (ImageView) findViewById(R.id.item_wish__share);
		collectLayout = (LinearLayout) findViewById(R.id.item_wish__collect_layout);
		shareLayout = (LinearLayout) findViewById(R.id.item_wish__share_layout);
		tipLayout = (LinearLayout) findViewById(R.id.content_wish_info__tip_layout);
		tipLine = findViewById(R.id.content_wish_info__tip_line);
		addressLine = findViewById(R.id.content_wish_info__address_line);
		address_parent_layout = (LinearLayout) findViewById(R.id.content_wish_info__address_layout);
		remarkLayout = (LinearLayout) findViewById(R.id.content_wish_info__memo_layout);
		remarkEd = (EditText) findViewById(R.id.content_wish_info__memo);
		sendLayout = (LinearLayout) findViewById(R.id.content_wish_info__send_layout);
		collectAndShareLayout = (LinearLayout) findViewById(R.id.item_wish__collect_and_share_layout);
		bottomLayout = (LinearLayout) findViewById(R.id.content_wish_info__bottom_layout);
		orderLook = (TextView) findViewById(R.id.content_wish_info__express_info);
		statusImage = (ImageView) findViewById(R.id.content_wish_info__image);
		statusText = (TextView) findViewById(R.id.content_wish_info__tip);
		delete = (TextView) findViewById(R.id.content_wish_info__delete);
		publish = (TextView) findViewById(R.id.content_wish_info__publish);
		confirm = (TextView) findViewById(R.id.content_wish_info__confirm);
		confirmAddr = (TextView) findViewById(R.id.content_wish_info__confirm_addr);
		applyReturnGoods = (TextView) findViewById(R.id.content_wish_info__apply);
		applyReturnGoodsIng = (TextView) findViewById(R.id.content_wish_info__apply_ing);

		back.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		collectLayout.setOnClickListener(this);
		delete.setOnClickListener(this);
		publish.setOnClickListener(this);
		confirm.setOnClickListener(this);
		orderLook.setOnClickListener(this);
		confirmAddr.setOnClickListener(this);
		address_parent_layout.setOnClickListener(this);
		applyReturnGoods.setOnClickListener(this);
		applyReturnGoodsIng.setOnClickListener(this);
		noWifiLayout.setOnClickListener(this);

		if (inspectNet()) {
			getWishInfo();
			scrollView.setVisibility(View.VISIBLE);
			noWifiLayout.setVisibility(View.GONE);
		} else {
			scrollView.setVisibility(View.GONE);
			noWifiLayout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 重置各控件的可见性
	 */
	private void initVisibility() {
		// Needed because initDate runs again after a retry, a login or a return-goods refresh;
		// without this reset, buttons from an earlier status would stay visible. remarkLayout and
		// addressLine are not reset here.
		tipLayout.setVisibility(View.GONE);
		tipLine.setVisibility(View.GONE);
		delete.setVisibility(View.GONE);
		publish.setVisibility(View.GONE);
		confirm.setVisibility(View.GONE);
		confirmAddr.setVisibility(View.GONE);
		orderLook.setVisibility(View.GONE);
		applyReturnGoods.setVisibility(View.GONE);
		applyReturnGoodsIng.setVisibility(View.GONE);
		address_parent_layout.setVisibility(View.GONE);
		bottomLayout.setVisibility(View.GONE);
		sendLayout.setVisibility(View.GONE);
		collectAndShareLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Rebuilds the whole screen from wishDetailResponse; it is called only from the detail
	 * response callback, so the field is set by then.
	 */
	private void initDate() {
		initVisibility();
		// Keeps the first child of the giver list and drops rows added by an earlier load, so
		// repeated loads don't stack duplicate giver rows.
		sendLayout.removeViews(1, sendLayout.getChildCount() - 1);
		// Clears the previous template view, since addWish appends a new one on each load.
		wishLayout.removeAllViews();
		words.setText(wishDetailResponse.getTitle());
		userName.setText(wishDetailResponse.getUser().getNickName());
		words.setText(wishDetailResponse.getTitle());
		// A null time fails the second test, so both null and empty time show the unpublished
		// text.
		if (!"".equals(wishDetailResponse.getPublishTime()) && wishDetailResponse.getPublishTime() != null) {
			time.setText(ChangeUtils.changeTimeFormat(wishDetailResponse.getPublishTime()));
		} else {
			time.setText("心愿单未发布");
		}
		// load avator
		Glide.with(getBaseContext()).load(wishDetailResponse.getUser().getHeadImgUrl())
				.placeholder(R.mipmap.head_image_default).into(headImage);
		collectNum.setText("" + wishDetailResponse.getPraises());
		collect.setImageResource(R.mipmap.collect_new_default);
		// Praise icon and status start as "not praised" and switch only when hasPraised is exactly
		// 1.
		status = 0;
		if (wishDetailResponse.getHasPraised() == 1) {
			collect.setImageResource(R.mipmap.collect_new_select);
			status = 1;
		}
		// if is me
		if (wishDetailResponse.getIsMe() == 1) {
			// Status 1: unpublished; the owner may delete or publish, and collect/share is hidden.
			if (wishDetailResponse.getStatus() == 1) { // 未发布
				bottomLayout.setVisibility(View.VISIBLE);
				delete.setVisibility(View.VISIBLE);
				publish.setVisibility(View.VISIBLE);
				collectAndShareLayout.setVisibility(View.GONE);
			} else if (wishDetailResponse.getStatus() == 2) {
				// Status 2: any goods entry with a giver makes flag true. For example, three goods
				// with one giver lead to the confirm-address path; with no givers, only delete is
				// offered.
				boolean flag = false;
				for (int i = 0; i < wishDetailResponse.getGoods().size(); i++) {
					if (wishDetailResponse.getGoods().get(i).getUser() != null) {
						flag = true;
					}
				}
				if (flag) { // 赠送过的心愿单不可删除，只能确认地址
					bottomLayout.setVisibility(View.VISIBLE);
					confirmAddr.setVisibility(View.VISIBLE);
					remarkLayout.setVisibility(View.VISIBLE);
					if (wishDetailResponse.getMemo() != null) {
						remarkEd.setText(wishDetailResponse.getMemo().toString());
					}
					addressClickble = true;
				} else { // 未赠送过的心愿单可删除
					deleteOrconfrim = true;
					bottomLayout.setVisibility(View.VISIBLE);
					delete.setVisibility(View.VISIBLE);
				}
			} else if (wishDetailResponse.getStatus() == 3) {
				bottomLayout.setVisibility(View.GONE);
				confirmAddr.setVisibility(View.GONE);
				remarkLayout.setVisibility(View.GONE);
			} else if (wishDetailResponse.getStatus() == 5) { // 未填写地址
				bottomLayout.setVisibility(View.VISIBLE);
				confirmAddr.setVisibility(View.VISIBLE);
				remarkLayout.setVisibility(View.VISIBLE);
				if (wishDetailResponse.getMemo() != null) {
					remarkEd.setText(wishDetailResponse.getMemo().toString());
				}
				addressClickble = true;
			} else if (wishDetailResponse.getStatus() == 6) { // 已删除

			} else if (wishDetailResponse.getStatus() == 14 || wishDetailResponse.getStatus() == 16
					|| wishDetailResponse.getStatus() == 8) {
				bottomLayout.setVisibility(View.VISIBLE);
				applyReturnGoodsIng.setVisibility(View.VISIBLE);
			}

			// Status 4 offers confirm receipt and status 9 offers a return request; the logistics
			// link is added to either only when the stored show_express preference is "1".
			if (showExpress.equals("1")) {
				if (wishDetailResponse.getStatus() == 4) {
					bottomLayout.setVisibility(View.VISIBLE);
					confirm.setVisibility(View.VISIBLE);
					orderLook.setVisibility(View.VISIBLE);
				} else if (wishDetailResponse.getStatus() == 9) {
					bottomLayout.setVisibility(View.VISIBLE);
					applyReturnGoods.setVisibility(View.VISIBLE);
					orderLook.setVisibility(View.VISIBLE);
				}
			} else {
				if (wishDetailResponse.getStatus() == 4) {
					bottomLayout.setVisibility(View.VISIBLE);
					confirm.setVisibility(View.VISIBLE);
				} else if (wishDetailResponse.getStatus() == 9) {
					bottomLayout.setVisibility(View.VISIBLE);
					applyReturnGoods.setVisibility(View.VISIBLE);
				}
			}
			// The status tip is always shown to the owner; its image loads only when the tip has
			// an image URL, and the text is title and description on two lines.
			tipLayout.setVisibility(View.VISIBLE);
			tipLine.setVisibility(View.VISIBLE);
			if (wishDetailResponse.getTip().getImageUrl() != null) {
				Glide.with(getBaseContext()).load(wishDetailResponse.getTip().getImageUrl())
						.placeholder(R.mipmap.image_loading).into(statusImage);
			}
			statusText.setText(
					wishDetailResponse.getTip().getTitle() + "\n" + wishDetailResponse.getTip().getDescription());
			// Address views are filled from the server copy here; a later pick on the address
			// screen overwrites them in onActivityResult.
			initAddress(wishDetailResponse.getAddress());
		} else { // if not me
			bottomLayout.setVisibility(View.GONE);
		}
		// shareLayout
		if (!"null".equals(wishDetailResponse.getShare()) && wishDetailResponse.getShare() != null) {
			share.setVisibility(View.VISIBLE);
		} else {
			share.setVisibility(View.GONE);
		}

		// 文本和视频
		if (wishDetailResponse.getVideoUrl() != null && wishDetailResponse.getVideoUrl().toString().trim().length() > 0) {
			String icon = "icon";
			String end = icon + " 查看视频";
			// For example, the title "Gift" gives "Gift icon 查看视频", where end starts at index 5
			// and is 9 chars long. The click span covers 5..14 and the video image replaces chars
			// 5..9.
			String txt = wishDetailResponse.getTitle() + " " + end;
			SpannableString span = new SpannableString(txt);
			Log.i("ee", "-----"+wishDetailResponse.getVideoUrl());
			ClickSpan clickSpan = new ClickSpan(end, wishDetailResponse.getVideoUrl(),wishDetailResponse.getVideoImageUrl());
			// The clickable range covers the text "icon 查看视频". The image range below covers only
			// the word "icon". The clickable range is found with indexOf, the first occurrence in
			// the combined title text; the image range starts at the last occurrence of the text.
			span.setSpan(clickSpan, txt.indexOf(end), txt.indexOf(end) + end.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.video);
			Drawable drawable = new BitmapDrawable(bitmap);
			drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
			VerticalImageSpan imageSpan = new VerticalImageSpan(drawable);
			span.setSpan(imageSpan, txt.lastIndexOf(end), txt.lastIndexOf(end) + icon.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			words.setText(span);
			// A zero highlight color keeps a tapped span from getting a colored background, and
			// LinkMovementMethod is what routes taps on the text to ClickSpan.
			words.setHighlightColor(0);
			words.setMovementMethod(LinkMovementMethod.getInstance());
		}
		// skuList
		List<WishSkuModel> wishSkuModelList = new ArrayList<WishSkuModel>();
		for (int i = 0; i < wishDetailResponse.getGoods().size(); i++) {
			WishSkuModel wishSkuModel = new WishSkuModel();
			SkuModel skuModel = new SkuModel();
			skuModel.setId(wishDetailResponse.getGoods().get(i).getGood().getId());
			skuModel.setImageUrl(wishDetailResponse.getGoods().get(i).getGood().getImageUrl());
			wishSkuModel.setSkuModel(skuModel);
			wishSkuModel.setIsMe(1);
			wishSkuModel.setWishGoodId(wishDetailResponse.getGoods().get(i).getGood().getWishGoodId());
			// Only goods that have a giver carry user info; for the owner, each such entry also
			// adds one giver row under the kept header, and the first one makes the section
			// visible.
			if (wishDetailResponse.getGoods().get(i).getUser() != null) {
				SendGiftUserInfo sendGiftUserInfo = new SendGiftUserInfo();
				sendGiftUserInfo.setName(wishDetailResponse.getGoods().get(i).getGood().getName());
				sendGiftUserInfo.setFinishTime(wishDetailResponse.getGoods().get(i).getGood().getFinishTime());
				sendGiftUserInfo.setNickName(wishDetailResponse.getGoods().get(i).getUser().getNickName());
				sendGiftUserInfo.setId(wishDetailResponse.getGoods().get(i).getUser().getId());
				sendGiftUserInfo.setHeadImage(wishDetailResponse.getGoods().get(i).getUser().getHeadImgUrl());
				wishSkuModel.setUserInfo(wishDetailResponse.getGoods().get(i).getUser());
				// 赠送记录
				if (wishDetailResponse.getIsMe() == 1) {
					if (sendLayout.getVisibility() == View.GONE) {
						sendLayout.setVisibility(View.VISIBLE);
					}
					sendLayout.addView(initSendList(sendGiftUserInfo));
				}
			}
			wishSkuModelList.add(wishSkuModel);
		}
		// 按模板生成心愿单视图
		addWish(Integer.parseInt("" + wishDetailResponse.getTemplate()), wishLayout, wishSkuModelList,
				wishDetailResponse.getId());
	}

	/**
	 * Looks the address views up again on every call; the address block becomes visible only when
	 * the server address has a phone number, and areaId is saved then for the confirmAddr
	 * fallback.
	 */
	private void initAddress(WishAddress wishAddress) {
		address_layout = (LinearLayout) findViewById(R.id.order_info_address__layout);
		name = (TextView) findViewById(R.id.order_info_address__name);
		phone = (TextView) findViewById(R.id.order_info_address__phone);
		address = (TextView) findViewById(R.id.order_info_address__address);
		address_tip = (TextView) findViewById(R.id.order_info_address__tip);
		address_tip.setVisibility(View.GONE);
		if (wishAddress.getPhone() != null) {
			addressLine.setVisibility(View.VISIBLE);
			areaId = wishAddress.getAreaId();
			address_parent_layout.setVisibility(View.VISIBLE);
			address_layout.setVisibility(View.VISIBLE);
			name.setText(wishAddress.getUserName());
			phone.setText(wishAddress.getPhone());
			address.setText(wishAddress.getArea() + wishAddress.getDetail());
		}
	}

	/**
	 * 赠送记录
	 */
	private View initSendList(SendGiftUserInfo sendGiftUserInfo) {
		// One giver row: avatar, nickname, finish time in the format from ChangeUtils, and the
		// gifted goods name.
		View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.item_wish_info_send, null, false);
		CircleImageView headImage = (CircleImageView) view.findViewById(R.id.item_wish_info_send__head_image);
		TextView nickName = (TextView) view.findViewById(R.id.item_wish_info_send__nick_name);
		TextView time = (TextView) view.findViewById(R.id.item_wish_info_send__time);
		TextView content = (TextView) view.findViewById(R.id.item_wish_info_send__content);
		// load avator
		Glide.with(getBaseContext()).load(sendGiftUserInfo.getHeadImage()).placeholder(R.mipmap.head_image_default)
				.into(headImage);
		nickName.setText(sendGiftUserInfo.getNickName());
		time.setText(ChangeUtils.changeTimeFormat(sendGiftUserInfo.getFinishTime()));
		content.setText(sendGiftUserInfo.getName());
		return view;
	}

	/**
	 * @desc 得到心愿信息 
	 */
	private void getWishInfo() {
		// Posts the wish id; on success the response replaces the stored detail and the screen is
		// rebuilt. A server error shows its message, and other failures are only logged.
		WishInfoRequest wishInfoRequest = new WishInfoRequest();
		wishInfoRequest.setWishId(wishId);
		OkHttpClientManager.postAsyn("wish/detail", new ResultCallback<WishDetailResponse>() {

			@Override
			public void onError(Request request, Error error) {
				Log.e("xxxxxx", "onError , e = " + error.getInfo());
				showShortToast(error.getInfo());
			}

			@Override
			public void onResponse(WishDetailResponse response) {
				wishDetailResponse = response;
				initDate();
			}

			@Override
			public void onOtherError(Request request, Exception e) {
				Log.e("xxxxxx", "onError , e = " + e.getMessage());
			}
		}, wishInfoRequest, WishDetailResponse.class);
	}

	/**
	 * @desc 删除心愿单
	 */
	private void removeWish() {
		// With deleteOrconfrim set, the delete dialog runs confirmAddr rather than "wish/remove".
		if (deleteOrconfrim) { // 填写地址
			confirmAddr();
		} else { // 删除心愿
			WishInfoRequest wishInfoRequest = new WishInfoRequest();
			wishInfoRequest.setWishId(wishId);
			OkHttpClientManager.postAsyn("wish/remove", new ResultCallback<ResponseData>() {

				@Override
				public void onError(Request request, Error error) {
					Log.e("xxxxxx", "onError , e = " + error.getInfo());
					showShortToast(error.getInfo());
				}

				@Override
				public void onResponse(ResponseData response) {
					showShortToast("删除成功");
					// Result 25 with delete "true" and the position, so the caller can remove that
					// row.
					setResult(25, new Intent().putExtra("position", position).putExtra("delete", "true"));
					finish();
				}

				@Override
				public void onOtherError(Request request, Exception e) {
					Log.e("xxxxxx", "onError , e = " + e.getMessage());
				}
			}, wishInfoRequest, ResponseData.class);
		}
	}

	/**
	 * Maps the server template number to a CreatWishViewUtils builder pair, where the numbers
	 * don't match the builder names (1 uses Seven, 2 uses One, 3 uses Two, and so on). Each case
	 * creates the view, attaches it through initParams, then fills it with the goods list and wish
	 * id.
	 */
	private void addWish(int template, LinearLayout parent, List<WishSkuModel> list, long wishId) {
		View viewStatus = null;
		switch (template) {
		case 1:
			viewStatus = CreatWishViewUtils.initWishSeven(getBaseContext());
			initParams(viewStatus, parent);
			CreatWishViewUtils.initWishSevenDate(getBaseContext(), viewStatus, list, true, wishId);
			break;
		case 2:
			viewStatus = CreatWishViewUtils.initWishOne(getBaseContext());
			initParams(viewStatus, parent);
			CreatWishViewUtils.initWishOneDate(getBaseContext(), viewStatus, list, true, wishId);
			break;
		case 3:
			viewStatus = CreatWishViewUtils.initWishTwo(getBaseContext());
			initParams(viewStatus, parent);
			CreatWishViewUtils.initWishTwoDate(getBaseContext(), viewStatus, list, true, wishId);
			break;
		case 4:
			viewStatus = CreatWishViewUtils.initWishThree(getBaseContext());
			initParams(viewStatus, parent);
			CreatWishViewUtils.initWishThreeDate(getBaseContext(), viewStatus, list, true, wishId);
			break;
		case 5:
			viewStatus = CreatWishViewUtils.initWishFour(getBaseContext());
			initParams(viewStatus, parent);
			CreatWishViewUtils.initWishFourDate(getBaseContext(), viewStatus, list, true, wishId);
			break;
		case 6:
			viewStatus = CreatWishViewUtils.initWishFive(getBaseContext());
			initParams(viewStatus, parent);
			CreatWishViewUtils.initWishFiveDate(getBaseContext(), viewStatus, list, true, wishId);
			break;
		case 7:
			viewStatus = CreatWishViewUtils.initWishSix(getBaseContext());
			initParams(viewStatus, parent);
			CreatWishViewUtils.initWishSixDate(getBaseContext(), viewStatus, list, true, wishId);
			break;
		case 8:
			viewStatus = CreatWishViewUtils.initWishEight(getBaseContext());
			initParams(viewStatus, parent);
			CreatWishViewUtils.initWishEightDate(getBaseContext(), viewStatus, list, true, wishId);
			break;
		case 9:
			viewStatus = CreatWishViewUtils.initWishNine(getBaseContext());
			initParams(viewStatus, parent);
			CreatWishViewUtils.initWishNineDate(getBaseContext(), viewStatus, list, true, wishId);
			break;
		case 10:
			viewStatus = CreatWishViewUtils.initWishTen(getBaseContext());
			initParams(viewStatus, parent);
			CreatWishViewUtils.initWishTenDate(getBaseContext(), viewStatus, list, true, wishId);
			break;
		case 11:
			viewStatus = CreatWishViewUtils.initWishElv(getBaseContext());
			initParams(viewStatus, parent);
			CreatWishViewUtils.initWishElvDate(getBaseContext(), viewStatus, list, true, wishId);
			break;
		case 12:
			viewStatus = CreatWishViewUtils.initWishTwel(getBaseContext());
			initParams(viewStatus, parent);
			CreatWishViewUtils.initWishTwelDate(getBaseContext(), viewStatus, list, true, wishId);
			break;
		case 13:
			viewStatus = CreatWishViewUtils.initWishThir(getBaseContext());
			initParams(viewStatus, parent);
			CreatWishViewUtils.initWishThirDate(getBaseContext(), viewStatus, list, true, wishId);
			break;
		case 14:
			viewStatus = CreatWishViewUtils.initWishFourteen(getBaseContext());
			initParams(viewStatus, parent);
			CreatWishViewUtils.initWishFourteenDate(getBaseContext(), viewStatus, list, true, wishId);
			break;
		case 15:
			viewStatus = CreatWishViewUtils.initWishFif(getBaseContext());
			initParams(viewStatus, parent);
			CreatWishViewUtils.initWishFifDate(getBaseContext(), viewStatus, list, true, wishId);
			break;
		case 16:
			viewStatus = CreatWishViewUtils.initWishSixteen(getBaseContext());
			initParams(viewStatus, parent);
			CreatWishViewUtils.initWishSixteenDate(getBaseContext(), viewStatus, list, true, wishId);
			break;
		}
	}

	/**
	 * Sizes the container as a square two thirds of the width from AppManager, dividing before
	 * multiplying: a width of 1000 gives 1000/3=333, times 2 = 666 px each side. The template view
	 * is then added to it.
	 */
	private void initParams(View viewStatus, LinearLayout parent) {
		parent.measure(0, 0);
		parent.setLayoutParams(new LinearLayout.LayoutParams(AppManager.getInstance().getWidth() / 3 * 2,
				AppManager.getInstance().getWidth() / 3 * 2));
		parent.addView(viewStatus);
	}

	/**
	 * @desc 收藏
	 * @param itemType
	 *            1：心愿单
	 * @param op
	 *            操作（add, remove）
	 */
	private void isPraise(final int itemType, final String op) {
		PraiseRequest praiseRequest = new PraiseRequest();
		praiseRequest.setItemId("" + wishId);
		praiseRequest.setItemType(itemType);
		praiseRequest.setOp(op);
		OkHttpClientManager.postAsyn("social/praise", new ResultCallback<ShopCartNum>() {

			@Override
			public void onError(Request request, Error error) {
				Log.e("xxxxxx", "onError , e = " + error.getInfo());
				showShortToast(error.getInfo());
			}

			@Override
			public void onResponse(ShopCartNum response) {
				isUpdate = true;
				if (wishDetailResponse.getHasPraised() == 1) {
					status = 0;
					wishDetailResponse.setHasPraised(0);
					collect.setImageResource(R.mipmap.collect_new_default);
				} else {
					status = 1;
					wishDetailResponse.setHasPraised(1);
					collect.setImageResource(R.mipmap.collect_new_select);
				}
				collcetNumStr = "" + response.getCount();
				collectNum.setText(collcetNumStr);
			}

			@Override
			public void onOtherError(Request request, Exception e) {
				Log.e("xxxxxx", "onError , e = " + e.getMessage());
			}
		}, praiseRequest, ShopCartNum.class);
	}

	/**
	 * Back and the no-network retry are checked before the login gate; any other click while
	 * isLogin is "0" opens login with request 153, and onActivityResult handles the reply.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.base_toolbar__left) {
			if (isUpdate) {
				setResult(25, new Intent().putExtra("position", position).putExtra("status", status).putExtra(
						"collectNum", collcetNumStr));
			}
			finish();
		} else if (v.getId() == R.id.no_wifi__layout) {
			if (inspectNet()) {
				getWishInfo();
				scrollView.setVisibility(View.VISIBLE);
				noWifiLayout.setVisibility(View.GONE);
			} else {
				scrollView.setVisibility(View.GONE);
				noWifiLayout.setVisibility(View.VISIBLE);
			}
		} else if ("0".equals(isLogin)) {
			startActivityForResult(new Intent(MyWishInfoActivity.this, LoginActivity.class).putExtra("isPager",
					"MyWishInfoActivity"), 153);
		} else {
			switch (v.getId()) {
			case R.id.base_toolbar__right_text:
				if (wishDetailResponse.getStatus() == 1 && wishDetailResponse.getIsMe() == 1) {
					CreateWishResponse createWishResponse = new CreateWishResponse();
					createWishResponse.setWishId(wishId);
					List<UserAddressInfo> userAddressInfoList = new ArrayList<UserAddressInfo>();
					createWishResponse.setAddresses(userAddressInfoList);
					Intent intent = new Intent(this, PublishConsigneeInfoActivity.class);
					intent.putExtra("creatWish", createWishResponse);
					startActivity(intent);
				}
				break;
			// Open the address picker only in states where initDate allowed address edits; its
			// result comes back as request 8.
			case R.id.content_wish_info__address_layout:
				if (addressClickble) {
					Intent intent = new Intent(this, MyAddressActivity.class);
					intent.putExtra("address_flag", "0");
					startActivityForResult(intent, 8);
				}
				break;
			case R.id.content_wish_info__delete:
				showDeleteDialog();
				break;
			case R.id.content_wish_info__publish:
				CreateWishResponse createWishResponse = new CreateWishResponse();
				createWishResponse.setWishId(wishId);
				List<UserAddressInfo> userAddressInfoList = new ArrayList<UserAddressInfo>();
				createWishResponse.setAddresses(userAddressInfoList);
				Intent intent = new Intent(this, PublishConsigneeInfoActivity.class);
				intent.putExtra("creatWish", createWishResponse);
				startActivity(intent);
				break;
			case R.id.content_wish_info__confirm:
				receiptWish();
				break;
			case R.id.content_wish_info__confirm_addr:
				showConfrimDialog();
				break;
			// Requests 35 and 36 both fall into the default branch of onActivityResult, which
			// reads the "id" and "isFresh" extras.
			case R.id.content_wish_info__apply:
				startActivityForResult(new Intent(getBaseContext(), ApplyReturnGoodsActivity.class).putExtra("flag",
						"wishId").putExtra("id", "" + wishId), 35);
				break;
			case R.id.content_wish_info__apply_ing:
				startActivityForResult(new Intent(getBaseContext(), ApplyReturnGoodsInfoActivity.class).putExtra(
						"flag", "wishId").putExtra("id", "" + wishId).putExtra("isFresh", "false"), 36);
				break;
			case R.id.content_wish_info__express_info:
				startActivity(new Intent(getBaseContext(), MyLogisticsInfoActivity.class).putExtra("orderId",
						"" + wishId).putExtra("flag", "1"));
				break;
			case R.id.item_wish__collect_layout:
				// The op is chosen from the current hasPraised, so each tap toggles the state;
				// item type 1 is used for wishes.
				if (inspectNet()) {
					String op;
					if (wishDetailResponse.getHasPraised() == 1) {
						op = "remove";
					} else {
						op = "add";
					}
					isPraise(1, op);
				} else {
					showTopToast();
				}
				break;
			case R.id.item_wish__share_layout:
				new PopupWindows(Application.getInstance().getApplicationContext(), parent);
				break;
			}

		}
	}

	/**
	 * @desc 确认收货地址
	 */
	private void confirmAddr() {
		// The memo is always sent. A picked address is sent by id; otherwise the displayed name,
		// phone and text are sent with areaId. Since "" + -1 is "-1", the string test is true
		// exactly when nothing was picked.
		WishInfoRequest wishInfoRequest = new WishInfoRequest();
		wishInfoRequest.setWishId(wishId);
		wishInfoRequest.setMemo(remarkEd.getText().toString());
		if (!"-1".equals("" + addrId)) {
			wishInfoRequest.setAddrId("" + addrId);
		} else {
			wishInfoRequest.setUserName(name.getText().toString().trim());
			wishInfoRequest.setPhone(phone.getText().toString().trim());
			wishInfoRequest.setArea("" + areaId);
			wishInfoRequest.setDetail(address.getText().toString().trim());
		}

		OkHttpClientManager.postAsyn("wish/confirmAddr", new ResultCallback<WishDetailResponse>() {

			@Override
			public void onError(Request request, Error error) {
				Log.e("xxxxxx", "onError , e = " + error.getInfo());
				showShortToast(error.getInfo());
			}

			@Override
			public void onResponse(WishDetailResponse response) {
				// On the delete path the screen closes with the delete result only when the
				// returned status is 6; otherwise it stays open. The normal path toasts and closes
				// without a result.
				wishDetailResponse = response;
				if (deleteOrconfrim) {
					if (wishDetailResponse.getStatus() == 6) {
						setResult(25, new Intent().putExtra("position", position).putExtra("delete", "true"));
						finish();
					}
				} else {
					showShortToast("确认发货成功");
					finish();
				}
			}

			@Override
			public void onOtherError(Request request, Exception e) {
				Log.e("xxxxxx", "onError , e = " + e.getMessage());
			}
		}, wishInfoRequest, WishDetailResponse.class);
	}

	/**
	 * @desc 确认收货
	 */
	private void receiptWish() {
		// Confirms receipt for this wish id and closes on success, with no result for the caller.
		WishInfoRequest wishInfoRequest = new WishInfoRequest();
		wishInfoRequest.setWishId(wishId);
		OkHttpClientManager.postAsyn("wish/receipt", new ResultCallback<ResponseData>() {

			@Override
			public void onError(Request request, Error error) {
				Log.e("xxxxxx", "onError , e = " + error.getInfo());
				showShortToast(error.getInfo());
			}

			@Override
			public void onResponse(ResponseData response) {
				showShortToast("确认收货成功");
				finish();
			}

			@Override
			public void onOtherError(Request request, Exception e) {
				Log.e("xxxxxx", "onError , e = " + e.getMessage());
			}
		}, wishInfoRequest, ResponseData.class);
	}

	/**
	 * @dese 确认发货的dialog
	 */
	private void showConfrimDialog() {
		// The dialog cannot be dismissed by touching outside; only its own buttons close it, and
		// submit checks the network again before calling confirmAddr.
		View layout = LayoutInflater.from(this).inflate(R.layout.alert_dialog, null);
		final AlertDialog builder = new AlertDialog.Builder(this).create();
		builder.setView(layout);
		builder.setCancelable(false); // 弹框以外无法取消
		builder.show();
		TextView title = (TextView) layout.findViewById(R.id.alert_dialog_title);
		TextView message = (TextView) layout.findViewById(R.id.alert_dialog_message);
		TextView cancelOder = (TextView) layout.findViewById(R.id.alert_dialog__submit);
		cancelOder.setText("确认发货");
		title.setText(getResources().getString(R.string.app_name) + " 提醒");
		message.setText("请确定详细信息填写无误");
		layout.findViewById(R.id.alert_dialog__cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				builder.dismiss();
			}
		});

		layout.findViewById(R.id.alert_dialog__submit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				builder.dismiss();
				if (inspectNet()) {
					confirmAddr();
				} else {
					showTopToast();
				}
			}
		});
	}

	/**
	 * @dese 删除心愿的dialog
	 */
	private void showDeleteDialog() {
		// Same dialog layout as the confirm dialog; submit checks the network before removeWish,
		// which may itself divert to confirmAddr.
		View layout = LayoutInflater.from(this).inflate(R.layout.alert_dialog, null);
		final AlertDialog builder = new AlertDialog.Builder(this).create();
		builder.setView(layout);
		builder.setCancelable(false); // 弹框以外无法取消
		builder.show();
		TextView title = (TextView) layout.findViewById(R.id.alert_dialog_title);
		TextView message = (TextView) layout.findViewById(R.id.alert_dialog_message);
		title.setText(getResources().getString(R.string.app_name) + " 提醒");
		message.setText("是否删除此心愿单?");
		layout.findViewById(R.id.alert_dialog__cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				builder.dismiss();
			}
		});

		layout.findViewById(R.id.alert_dialog__submit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				builder.dismiss();
				if (inspectNet()) {
					removeWish();
				} else {
					showTopToast();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only replies with result code 25 are handled; any other result code is ignored.
		if (resultCode == 25) {
			switch (requestCode) {
			// Request 8: show the picked address and save its id, so the next confirmAddr sends
			// the id instead of the displayed fields.
			case 8:
				address_tip.setVisibility(View.GONE);
				address_layout.setVisibility(View.VISIBLE);
				UserAddressInfo addressInfo = (UserAddressInfo) data.getSerializableExtra("address");
				name.setText(addressInfo.getUserName());
				phone.setText(addressInfo.getPhone());
				address.setText(addressInfo.getArea() + addressInfo.getDetail());
				addrId = addressInfo.getId();
				break;
			// Request 153: after a successful login the flag is re-read and the wish reloaded; a
			// failed or abandoned login closes this screen.
			case 153:
				if (data.getBooleanExtra("isSuccess", false)) {
					isLogin = SharePrefUtil.getString("ixrolix", "flag", "0", this);
					if (inspectNet()) {
						getWishInfo();
						scrollView.setVisibility(View.VISIBLE);
						noWifiLayout.setVisibility(View.GONE);
					} else {
						scrollView.setVisibility(View.GONE);
						noWifiLayout.setVisibility(View.VISIBLE);
					}
				} else {
					finish();
				}
				break;
			// Return-goods replies (35, 36): the wish id is taken from the "id" string extra and
			// reloaded only when "isFresh" is "true"; parseLong throws if the id is not a number.
			default:
				wishId = Long.parseLong(data.getStringExtra("id"));
				if (data.getStringExtra("isFresh").equals("true")) {
					if (inspectNet()) {
						getWishInfo();
					} else {
						showTopToast();
					}
				}
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same result logic as the toolbar back button; the repeat count check ignores
		// auto-repeated key events from holding the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (isUpdate) {
				setResult(25, new Intent().putExtra("position", position).putExtra("status", status).putExtra(
						"collectNum", collcetNumStr));
			}
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end calls pair across onResume and onPause so the analytics session for
		// this screen covers only its visible time.
		MobclickAgent.onPageStart("MyWishInfoActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyWishInfoActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * 分享框
	 */
	class PopupWindows extends PopupWindow {
		/**
		 * Bottom share sheet. While it is shown, the current activity's window is dimmed to alpha
		 * 0.5, and the dismiss listener restores full opacity. The moments button sends scene 1
		 * and the friends button scene 0, which in the WeChat SDK are timeline and chat session.
		 */
		public PopupWindows(Context mContext, View parent) {
			View view = View.inflate(mContext, R.layout.popupwindows_share, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in));
			LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_out));
			setWidth(LayoutParams.MATCH_PARENT);
			setHeight(LayoutParams.WRAP_CONTENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			View friends = view.findViewById(R.id.popupwindows_friend);
			View monents = view.findViewById(R.id.popupwindows_moment);

			setAnimationStyle(R.style.mypopwindow_anim_style);
			final WindowManager.LayoutParams lp = Application.getInstance().getCurrentActivity().getWindow()
					.getAttributes();
			lp.alpha = 0.5f;
			Application.getInstance().getCurrentActivity().getWindow().setAttributes(lp);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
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
		 * Builds a WeChat webpage message from the wish's share info and sends it to the given
		 * scene. With no image URL it sends the bundled image at once; otherwise the request goes
		 * out from the Glide callback once the image has loaded or failed.
		 */
		private void share(final int flag) {
			final ShareInfo shareInfo = wishDetailResponse.getShare();
			// Sets the static wxLogin on LoginActivity to 3 before the request goes out.
			LoginActivity.wxLogin = 3;
			msgApi.registerApp("YOUR_WECHAT_APP_ID");
			WXWebpageObject webpageObject = new WXWebpageObject();
			webpageObject.webpageUrl = shareInfo.getUrl();
			final WXMediaMessage msg = new WXMediaMessage(webpageObject);
			msg.title = shareInfo.getTitle();
			msg.description = shareInfo.getDescription();
			if (shareInfo.getImageUrl() == null || "".equals(shareInfo.getImageUrl())) {
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.image_loading);
				msg.setThumbImage(bitmap);
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// The current time in milliseconds serves as the request's transaction id.
				req.transaction = String.valueOf(System.currentTimeMillis());
				req.message = msg;
				req.scene = flag;
				msgApi.sendReq(req);
			} else {
				Glide.with(getBaseContext()).load(shareInfo.getImageUrl()).asBitmap()
						.placeholder(R.mipmap.image_loading).into(new SimpleTarget<Bitmap>(200, 200) {

							@Override
							public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
								// The image, loaded at 200x200, is drawn onto a white 200x200 ARGB
								// bitmap, so transparent areas show white in the thumbnail.
								Bitmap newBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
								Canvas canvas = new Canvas(newBitmap);
								canvas.drawColor(Application.getInstance().getCurrentActivity().getResources()
										.getColor(android.R.color.white));
								Paint paint = new Paint();
								canvas.drawBitmap(resource, 0, 0, paint);
								msg.setThumbImage(newBitmap);
								SendMessageToWX.Req req = new SendMessageToWX.Req();
								req.transaction = String.valueOf(System.currentTimeMillis());
								req.message = msg;
								req.scene = flag;
								msgApi.sendReq(req);
							}

							@Override
							public void onLoadFailed(Exception e, Drawable errorDrawable) {
								// A failed load still shares, using the bundled image as the
								// thumbnail.
								msg.setThumbImage(BitmapFactory.decodeResource(getResources(), R.mipmap.image_loading));
								SendMessageToWX.Req req = new SendMessageToWX.Req();
								req.transaction = String.valueOf(System.currentTimeMillis());
								req.message = msg;
								req.scene = flag;
								msgApi.sendReq(req);
							}
						});
			}

		}

	}

}
