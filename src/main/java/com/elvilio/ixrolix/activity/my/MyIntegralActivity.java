/*
 * Shows the member's points balance and the three membership tiers, each with its point threshold
 * and its list of benefits. On start it posts to "member/equity" to fill in the tier labels,
 * thresholds and benefit lists, plus the intro and rule entries. Only after that reply does it
 * post to "member/integral" for the member's own card, point count and tier. Both replies call
 * cardTypeDefault, which greys out every tier and then lights one. The second call wins, so the
 * member's own tier ends up lit. Tapping a tier lights it and shows its benefits in a four-column
 * grid.
 */
package com.elvilio.ixrolix.activity.my;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.AbstractActivity;
import com.elvilio.ixrolix.adapter.IntegralRightsAdapter;
import com.elvilio.ixrolix.requestdata.RequestNull;
import com.elvilio.ixrolix.service.OkHttpClientManager;
import com.elvilio.ixrolix.viewutils.CustomDialog;
import com.ixrolix.dto.response.user.MemberCardInfo;
import com.ixrolix.dto.response.user.MemberCardResponse;
import com.ixrolix.dto.response.user.MemberEquityInfo;
import com.ixrolix.dto.response.user.MemberEquityResponse;
import com.ixrolix.dto.response.user.MemberFeatureInfo;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 我的积分
 */

public class MyIntegralActivity extends AbstractActivity implements View.OnClickListener {
	/**
	 * Loading dialog. getIntegralDetails shows it; after a successful equity reply it stays open
	 * until getIntegralNum's callbacks dismiss it, so both requests share one spinner.
	 */
	private CustomDialog customerDialog;

	private ScrollView scrollView;
	private TextView title;
	private ImageView back;
	private ImageView cardImage,integralLogoImage;
	private TextView integralNum;//积分数量
	private ImageView ordinaryBubble,silverBubble,goldBubble;//泡泡
	private View ordinaryLine,silverLine,goldLine;//线条
	private View ordinaryDot,silverDot,goldDot;//圆点
	private TextView ordinaryNum,silverNum,goldNum;//对应的积分
	private LinearLayout desLayout,ruleLayout,desContentLayout,ruleContentLayout;
	private View desLine,ruleLine;
	private RecyclerView listView;
	private LinearLayout ordinaryLayout,silverLayout,goldLayout;//普通、银、金的整体布局
	private TextView ordinary,silver,gold;//对应的标签
	private IntegralRightsAdapter adapter;//积分权益列表的适配器
	private GridLayoutManager gridLayoutManager;//网格列表管理器
	/**
	 * Set by the "member/integral" reply; stays null until that reply arrives.
	 */
	private MemberCardInfo memberCardInfo;//会员信息
	private MemberEquityResponse memberEquityResponse;//会员积分信息和权益
	/**
	 * Benefit lists per tier, filled from the equity reply by tier type 1, 2 or 3; each stays null
	 * until its tier appears in that reply.
	 */
	private List<MemberFeatureInfo> ordinaryRights,silverRights,goldRights;//普通银金权益


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_integral);
		customerDialog = new CustomDialog(this, "加载中。。。");
		initView();
		// Requests are only sent when the network check passes; otherwise the no-network layout
		// replaces the scroll view.
		if (inspectNet()) {
			getIntegralDetails();//获取积分权益信息,并给view赋值
			scrollView.setVisibility(View.VISIBLE);
			noWifiLayout.setVisibility(View.GONE);
		} else {
			noWifiLayout.setVisibility(View.VISIBLE);
			scrollView.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		title=(TextView)findViewById(R.id.base_toolbar__text);
		title.setText("积分权益");
		back=(ImageView)findViewById(R.id.base_toolbar__left);
		back.setVisibility(View.VISIBLE);
		back.setImageResource(R.mipmap.left_arrow);
		scrollView=(ScrollView)findViewById(R.id.scrollview);
		noWifiLayout=(LinearLayout)findViewById(R.id.no_wifi__layout);
		noWifiLayout.setVisibility(View.GONE);
		cardImage=(ImageView)findViewById(R.id.content_my_integral__card_image);//卡片图片
		integralLogoImage=(ImageView)findViewById(R.id.content_my_integral__integral_image);//积分图标
		integralNum=(TextView)findViewById(R.id.content_my_integral__num);//积分数量
		ordinaryLayout=(LinearLayout) findViewById(R.id.content_my_integral__ordinary_layout);//普通会员
		silverLayout=(LinearLayout) findViewById(R.id.content_my_integral__silver_layout);//银会员
		goldLayout=(LinearLayout)findViewById(R.id.content_my_integral__gold_layout);//金会员

		ordinary=(TextView)findViewById(R.id.content_my_integral__ordinary);//普通会员
		silver=(TextView)findViewById(R.id.content_my_integral__silver);//银会员
		gold=(TextView)findViewById(R.id.content_my_integral__gold);//金会员

		ordinaryBubble=(ImageView)findViewById(R.id.content_my_integral__ordinary_bubble);//普通气泡
		silverBubble=(ImageView)findViewById(R.id.content_my_integral__silver_bubble);//银气泡
		goldBubble=(ImageView)findViewById(R.id.content_my_integral__gold_bubble);//金气泡
		ordinaryLine=findViewById(R.id.content_my_integral__ordinary_line);//普通线条
		silverLine=findViewById(R.id.content_my_integral__silver_line);//银线条
		goldLine=findViewById(R.id.content_my_integral__gold_line);//金线条
		ordinaryDot=findViewById(R.id.content_my_integral__ordinary_dot);//普通圆点
		silverDot=findViewById(R.id.content_my_integral__silver_dot);//银圆点
		goldDot=findViewById(R.id.content_my_integral__gold_dot);//金圆点
		
		desLayout=(LinearLayout)findViewById(R.id.content_my_integral__des_layout);//简介的整体布局
		desLine=findViewById(R.id.content_my_integral__des_line);//简介标题下方线条
		desContentLayout=(LinearLayout)findViewById(R.id.content_my_integral__des_details_layout);//简介内容的布局
		ruleLayout=(LinearLayout)findViewById(R.id.content_my_integral__rule_layout);//规则的整体布局
		ruleLine=findViewById(R.id.content_my_integral__rule_line);//规则标题下方线条
		ruleContentLayout=(LinearLayout)findViewById(R.id.content_my_integral__rule_details_layout);//内容的布局

		ordinaryNum=(TextView)findViewById(R.id.content_my_integral__ordinary_num);//普通会员积分额度
		silverNum=(TextView)findViewById(R.id.content_my_integral__silver_num);//银会员积分额度
		goldNum=(TextView)findViewById(R.id.content_my_integral__gold_num);//金会员积分额度

		listView=(RecyclerView) findViewById(R.id.content_my_integral__rights);//积分权益列表
		// Four columns with vertical scrolling turned off, so the outer ScrollView does all the
		// scrolling and the grid lays out every item; six benefits give two rows.
		gridLayoutManager=new GridLayoutManager(getBaseContext(),4){
			@Override
			public boolean canScrollVertically() {
				return false;
			}
		};//4列且不可纵向滚动的网格列表管理器
		listView.setLayoutManager(gridLayoutManager);
		
		// The intro section starts hidden and is shown only when the equity reply has
		// introductions, while the rule section starts visible even before any data arrives.
		desLayout.setVisibility(View.GONE);//隐藏简介
		desLine.setVisibility(View.GONE);//隐藏简介
		ruleLayout.setVisibility(View.VISIBLE);//显示规则

		ruleLine.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		ordinaryLayout.setOnClickListener(this);
		silverLayout.setOnClickListener(this);
		goldLayout.setOnClickListener(this);

	}

	/**
	 * 获取积分数额
	 */
	private void getIntegralNum() {
		// Called only from the equity reply's success path, so the tier lists and labels are
		// already set when this reply lights the member's tier.
		RequestNull requestNull = new RequestNull();
		OkHttpClientManager.postAsyn("member/integral", new OkHttpClientManager.ResultCallback<MemberCardResponse>() {
			@Override
			public void onError(Request request, com.elvilio.ixrolix.service.Error e) {
				// On a server error the balance falls back to the default points icon and "0积分",
				// and the shared loading dialog is closed.
				Log.e("xxxxxx", "onError , e = " + e.getInfo());
				showShortToast(e.getInfo().toString());
				integralLogoImage.setImageResource(R.mipmap.integral);
				integralNum.setText("0积分");
				customerDialog.dismiss();
			}

			@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onResponse(MemberCardResponse response) {
				customerDialog.dismiss();
				memberCardInfo = response.getMemberInfo();//获取会员卡信息
				if (memberCardInfo != null) {//有对应的积分
					integralNum.setText(memberCardInfo.getIntegral() + "积分");
					// The card and points images are loaded only for a non-null, non-empty URL;
					// otherwise the image already in the view stays.
					if (memberCardInfo.getCardUrl() != null && !"".equals(memberCardInfo.getCardUrl())) {//会员卡url
						Glide.with(getBaseContext()).load(memberCardInfo.getCardUrl()).placeholder(R.mipmap.image_loading).into(cardImage);
					}
					if (memberCardInfo.getInteImage() != null && !"".equals(memberCardInfo.getInteImage())) {//积分logo的url
						Glide.with(getBaseContext()).load(memberCardInfo.getInteImage()).placeholder(R.mipmap.image_loading).into(integralLogoImage);
					}
					// Lights the member's own tier, overriding any tier lit by the checked flag in
					// the equity reply; for example, checked silver followed by card type 3 leaves
					// gold lit and goldRights in the grid. A type outside 1 to 3 leaves the
					// earlier highlight as it was.
					switch (memberCardInfo.getType()) {//会员卡类型（1:普通卡；2:银卡；3：金卡）
						case 1://普通卡
							cardTypeDefault(1,ordinaryRights);
							break;
						case 2://银卡
							cardTypeDefault(2,silverRights);
							break;
						case 3://金卡
							cardTypeDefault(3,goldRights);
							break;
					}
				} else {//没有积分
					integralLogoImage.setImageResource(R.mipmap.integral);
					integralNum.setText("0积分");
				}
			}

			@Override
			public void onOtherError(Request request, Exception e) {
				// The dialog is closed here too, so a transport failure does not leave the spinner
				// open.
				customerDialog.dismiss();
				Log.e("xxxxxx", "onError , e = " + e.getMessage());
			}

		}, requestNull, MemberCardResponse.class);

	}

	/**
	 * 获取会员积分权益信息
	 */
	private void getIntegralDetails() {
		// Opens the shared dialog for both chained requests; this method's own error callbacks
		// close it and do not go on to fetch the balance.
		customerDialog.show();
		RequestNull requestNull = new RequestNull();
		OkHttpClientManager.postAsyn("member/equity", new OkHttpClientManager.ResultCallback<MemberEquityResponse>() {
			@Override
			public void onError(Request request, com.elvilio.ixrolix.service.Error e) {
				Log.e("xxxxxx", "onError , e = " + e.getInfo());
				showShortToast(e.toString());
				customerDialog.dismiss();
			}

			@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onResponse(MemberEquityResponse response) {
				memberEquityResponse = response;
				if (memberEquityResponse != null) {
					// Each equity entry fills its tier's label, threshold and benefit list by
					// type. An entry with a type outside 1 to 3 is skipped by the switch, but it
					// can still be lit if it is checked.
					if (memberEquityResponse.getEquity() != null && memberEquityResponse.getEquity().size() > 0) {
						for (int i = 0; i < memberEquityResponse.getEquity().size(); i++) {
							MemberEquityInfo memberEquityInfo = memberEquityResponse.getEquity().get(i);
							switch (memberEquityInfo.getType()) {//会员卡类型，1普通会员，2银卡会员，3金卡会员
								case 1:
									ordinaryRights = memberEquityInfo.getFeature();//普通会员权益
									ordinary.setText(memberEquityInfo.getName());//普通会员标签
									ordinaryNum.setText(memberEquityInfo.getPoint()); //普通会员积分要求
									break;
								case 2:
									silverRights = memberEquityInfo.getFeature();//银会员权益
									silver.setText(memberEquityInfo.getName());//银会员标签
									silverNum.setText(memberEquityInfo.getPoint()); //银会员积分要求
									break;
								case 3:
									goldRights =memberEquityInfo.getFeature();//金会员权益
									gold.setText(memberEquityInfo.getName());//金会员标签
									goldNum.setText(memberEquityInfo.getPoint()); //金会员积分要求
									break;
							}
							// An entry flagged checked == 1 is lit and its benefits shown. If
							// several are flagged, the last one wins, because each call first
							// resets all three tiers.
							if (memberEquityInfo.getChecked() == 1) {//默认选择
								cardTypeDefault(memberEquityInfo.getType(),memberEquityInfo.getFeature());
							}

						}
					}
					if (memberEquityResponse.getIntroductions() != null && memberEquityResponse.getIntroductions().size() > 0) {
						//简介
						desLayout.setVisibility(View.VISIBLE);//显示简介
						desLine.setVisibility(View.VISIBLE);//显示简介线条
						for (int i = 0; i < memberEquityResponse.getIntroductions().size(); i++) {
							// Each introduction string becomes one inflated row appended below any
							// rows already in the layout.
							desContentLayout.addView(addDesOrRule(memberEquityResponse.getIntroductions().get(i)));
						}
					}
					if (memberEquityResponse.getRule() != null && memberEquityResponse.getRule().size() > 0) {
						//规则
						ruleLayout.setVisibility(View.VISIBLE);//显示规则
						ruleLine.setVisibility(View.VISIBLE);
						for (int i = 0; i < memberEquityResponse.getRule().size(); i++) {
							ruleContentLayout.addView(addDesOrRule(memberEquityResponse.getRule().get(i)));
						}
					}
				}
				// Runs even when the reply is null, so the balance request still goes out and its
				// callbacks close the dialog.
				getIntegralNum();//获取积分数额
			}

			@Override
			public void onOtherError(Request request, Exception e) {
				customerDialog.dismiss();
				Log.e("xxxxxx", "onError , e = " + e.getMessage());
			}

		}, requestNull, MemberEquityResponse.class);

	}

	/**
	 * 根据获取的积分情况，点亮角标,显示对应的等级的权益
	 * @param type 会员类型
	 * @param rightsList 对应的权益
	 */
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
	private void cardTypeDefault(int type,List<MemberFeatureInfo> rightsList) {
		//默认为暗色
		ordinaryBubble.setImageResource(R.mipmap.bubble_default);//普通气泡
		// Every tier is first reset to the grey bubble, line, dot and threshold colour, so at most
		// one tier is lit after the switch below.
		ordinaryLine.setBackgroundColor(getResources().getColor(R.color.gray_light));//普通线条
		ordinaryDot.setBackground(getResources().getDrawable(R.drawable.circle_gray));//普通圆点
		ordinaryNum.setTextColor(getResources().getColor(R.color.gray));//普通会员积分额度

		silverBubble.setImageResource(R.mipmap.bubble_default);//银气泡
		silverLine.setBackgroundColor(getResources().getColor(R.color.gray_light));//银线条
		silverDot.setBackground(getResources().getDrawable(R.drawable.circle_gray));//银圆点
		silverNum.setTextColor(getResources().getColor(R.color.gray));//银会员积分额度

		goldBubble.setImageResource(R.mipmap.bubble_default);//金气泡
		goldLine.setBackgroundColor(getResources().getColor(R.color.gray_light));//金线条
		goldDot.setBackground(getResources().getDrawable(R.drawable.circle_gray));//金圆点
		goldNum.setTextColor(getResources().getColor(R.color.gray));//金会员积分额度
		//点亮角标
		switch (type) {//会员卡类型，1普通会员，2银卡会员，3金卡会员
			case 1://普通卡
				ordinaryBubble.setImageResource(R.mipmap.bubble_select);//普通气泡
				ordinaryLine.setBackgroundColor(getResources().getColor(R.color.yellow_text));//普通线条
				ordinaryDot.setBackground(getResources().getDrawable(R.drawable.circle_yellow));//普通圆点
				ordinaryNum.setTextColor(getResources().getColor(R.color.yellow_text));//普通会员积分额度
				break;
			case 2://银卡
				silverBubble.setImageResource(R.mipmap.bubble_select);//银气泡
				silverLine.setBackgroundColor(getResources().getColor(R.color.yellow_text));//银线条
				silverDot.setBackground(getResources().getDrawable(R.drawable.circle_yellow));//银圆点
				silverNum.setTextColor(getResources().getColor(R.color.yellow_text));//银会员积分额度
				break;
			case 3://金卡
				goldBubble.setImageResource(R.mipmap.bubble_select);//金气泡
				goldLine.setBackgroundColor(getResources().getColor(R.color.yellow_text));//金线条
				goldDot.setBackground(getResources().getDrawable(R.drawable.circle_yellow));//金圆点
				goldNum.setTextColor(getResources().getColor(R.color.yellow_text));//金会员积分额度
				break;
		}
		//根据权益排列
		if (rightsList != null && rightsList.size() > 0) {
			adapter=new IntegralRightsAdapter(rightsList);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * 根据传入内容，添加对应的简介或者规则条目
	 * @param s 传入的内容
	 * @return  返回添加后的view
	 */
	private View addDesOrRule (String s) {
		// Inflated with a null parent, so the item root's layout_* attributes are not applied;
		// addView then gives the row the container's default layout params.
		View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.item_integral_rule, null, false);
		TextView content = (TextView) view.findViewById(R.id.item_integral_rule__content);
		content.setText(s);
		return  view;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 25 with request code 153 is handled; any other combination is ignored.
		if (resultCode == 25) {
			switch (requestCode) {
				case 153:
					// On success the data is reloaded under the same network check as onCreate.
					// Otherwise result 25 with isSuccess false is passed back to the caller and
					// the screen closes.
					if (data.getBooleanExtra("isSuccess", false)) {
						if (inspectNet()) {
							getIntegralDetails();//获取积分权益信息
							scrollView.setVisibility(View.VISIBLE);
							noWifiLayout.setVisibility(View.GONE);
						} else {
							noWifiLayout.setVisibility(View.VISIBLE);
							scrollView.setVisibility(View.GONE);
						}
					} else {
						setResult(25, new Intent().putExtra("isSuccess", false));//直接退出
						finish();
					}
					break;
			}
		}
	}

	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onClick(View v) {
		// Each tier row relights its tier and shows that tier's stored benefit list, which is
		// still null if the equity reply has not filled it.
		switch (v.getId()) {
			case R.id.base_toolbar__left://返回
				finish();
				break;
			case R.id.content_my_integral__ordinary_layout://普通会员积分权益
				cardTypeDefault(1,ordinaryRights);
				break;
			case R.id.content_my_integral__silver_layout://银会员积分权益
				cardTypeDefault(2,silverRights);
				break;
			case R.id.content_my_integral__gold_layout://金会员积分权益
				cardTypeDefault(3,goldRights);
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking starts here and is ended in onPause with the same page name; the two names
		// must match for the page to be counted.
		MobclickAgent.onPageStart("MyIntegralActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the page started in onResume, keeping the start and end calls paired.
		MobclickAgent.onPageEnd("MyIntegralActivity");
		MobclickAgent.onPause(this);
	}


}
