/*
 * Profile ("my") page view that inflates its layout, hooks its header and menu rows to one click
 * handler, and shows the user's profile once logged in. isNetWork reads the login flag from the
 * "ixrolix" preferences and, on the first call made while online and logged in, runs
 * getMyPagerInfo. That call fetches user/index asynchronously and fills the nickname, sex icon,
 * avatar and points, keeping the hotline list and QR code URL for later clicks. onClick reads the
 * flag again and either opens the login screen or starts the screen for the tapped row through the
 * application's current activity. The constructor runs initView first, because every other method
 * uses the views it looks up.
 */
package com.elvilio.ixrolix.content;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvilio.ixrolix.Application;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.LoginActivity;
import com.elvilio.ixrolix.activity.mall.ShoppingCartActivity;
import com.elvilio.ixrolix.activity.my.MyAddressActivity;
import com.elvilio.ixrolix.activity.my.MyCollectActivity;
import com.elvilio.ixrolix.activity.my.MyCouponActivity;
import com.elvilio.ixrolix.activity.my.MyGiftActivity;
import com.elvilio.ixrolix.activity.my.MyInfoActivity;
import com.elvilio.ixrolix.activity.my.MyIntegralActivity;
import com.elvilio.ixrolix.activity.my.MyOrderActivity;
import com.elvilio.ixrolix.activity.my.MyServiceActivity;
import com.elvilio.ixrolix.activity.my.MySettingActivity;
import com.elvilio.ixrolix.activity.my.MyWishActivity;
import com.elvilio.ixrolix.activity.my.SuggestionActivity;
import com.elvilio.ixrolix.helputils.SharePrefUtil;
import com.elvilio.ixrolix.requestdata.RequestNull;
import com.elvilio.ixrolix.service.OkHttpClientManager;
import com.elvilio.ixrolix.viewutils.CircleImageView;
import com.ixrolix.dto.response.user.UserIndexResponse;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.util.List;

/**
 * 我的页面
 */
public class MyPagerContent extends BaseLinearLayout implements View.OnClickListener {

    private TextView title;//标题
    private TextView right;//设置
    /**
     * Static, so every instance shares these two references, and each construction's initView
     * replaces them with that instance's views.
     */
    public static CircleImageView headImage;//头像
    public static TextView nickName;//昵称
    public  ImageView sex;//性别
    private LinearLayout followAndFansLayout;//关注和粉丝
    private TextView fans;//粉丝
    private TextView follow;//关注
    private TextView fansNum;//粉丝数量
    private TextView followNmu;//关注数量
    private TextView integral;//积分数量
    private LinearLayout wishLayout;//愿望清单
    private LinearLayout giftLayout;//礼物
    private LinearLayout shoppingLayout;//购物车
    private LinearLayout orderLayout;//订单
    private LinearLayout collectLayout;//收藏
    private LinearLayout addressLayout;//收货地址
    private LinearLayout pointsLayout;//积分
    private LinearLayout couponLayout;//优惠券
    private LinearLayout serviceLayout;//在线客服
    private LinearLayout suggestionLayout;//投诉和建议
    private LinearLayout settingLayout;//设置

    /**
     * Login flag from the "ixrolix" preferences. It is re-read on every isNetWork and click, so a
     * login finished in another activity is picked up. isNetWork treats only "1" as logged in,
     * while onClick treats only "0" as logged out.
     */
    private String flag;//登錄用的標誌位
    private View view;
    /**
     * Stays null until a user/index response arrives, and is passed as it stands to the settings
     * and service screens.
     */
    private List<String> phoneList=null;//电话列表
    private UserIndexResponse userIndexResponse = null;
    /**
     * Set from the response's QR code URL and passed only to the service screen.
     */
    private String orCode =null;
    public MyPagerContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as the root attaches the layout to this view, so the findViewById
        // calls in initView can resolve its children.
        view = inflate(context, R.layout.fragment_my_pager, this);
        initView();
    }

    public MyPagerContent(Context context) {
        // Passes null attributes to the two-argument constructor, so both constructors inflate the
        // layout and run initView the same way.
        this(context,null);
    }

    /**
     * Looks up every view, puts the header in its logged-out state (placeholder nickname, sex icon
     * and follow/fans row hidden) and registers this class as the click listener. The toolbar's
     * right text is hidden but still gets the listener. The follow and fans texts are listened to
     * but have no case in onClick, so when logged in a tap on them does nothing.
     */
    private void initView() {
        title = (TextView) findViewById(R.id.base_toolbar__text);
        title.setText("我的");
        right = (TextView) findViewById(R.id.base_toolbar__right_text);
        right.setVisibility(View.GONE);
        right.setText("设置");
        headImage = (CircleImageView) findViewById(R.id.fragment_my__head_img);
        nickName = (TextView) findViewById(R.id.fragment_my__nick_name);
        nickName.setText("登录之后才会有更多信息哦");
        sex = (ImageView) findViewById(R.id.fragment_my__sex);
        followAndFansLayout = (LinearLayout) findViewById(R.id.fragment_my__follow_fans_layout);
        follow = (TextView) findViewById(R.id.fragment_my__follow);
        followNmu = (TextView) findViewById(R.id.fragment_my__follow_num);
        fans = (TextView) findViewById(R.id.fragment_my__fans);
        fansNum = (TextView) findViewById(R.id.fragment_my__fans_num);
        wishLayout = (LinearLayout) findViewById(R.id.fragment_my__wish_layout);
        giftLayout = (LinearLayout) findViewById(R.id.fragment_my__gift_layout);
        shoppingLayout = (LinearLayout) findViewById(R.id.fragment_my__shopping_layout);
        orderLayout = (LinearLayout) findViewById(R.id.fragment_my__order_layout);
        collectLayout = (LinearLayout) findViewById(R.id.fragment_my__collect_layout);
        addressLayout = (LinearLayout) findViewById(R.id.fragment_my__address_layout);
        pointsLayout = (LinearLayout) findViewById(R.id.fragment_my__points_layout);
        couponLayout = (LinearLayout) findViewById(R.id.fragment_my__coupon_layout);
        serviceLayout = (LinearLayout) findViewById(R.id.fragment_my__service_layout);
        suggestionLayout = (LinearLayout) findViewById(R.id.fragment_my__suggestion_layout);
        settingLayout = (LinearLayout) findViewById(R.id.fragment_my__setting_layout);
        integral = (TextView) findViewById(R.id.fragment_my__integral);

        right.setOnClickListener(this);
        follow.setOnClickListener(this);
        headImage.setOnClickListener(this);
        followNmu.setOnClickListener(this);
        fans.setOnClickListener(this);
        fansNum.setOnClickListener(this);
        wishLayout.setOnClickListener(this);
        giftLayout.setOnClickListener(this);
        shoppingLayout.setOnClickListener(this);
        orderLayout.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        pointsLayout.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        serviceLayout.setOnClickListener(this);
        suggestionLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);

        sex.setVisibility(View.GONE);
        followAndFansLayout.setVisibility(View.GONE);
        // Cleared so that the first isNetWork made while logged in fetches the profile.
        isOne = false;
    }

    /**
     * Four outcomes. Offline, it only shows the top toast. On the first online call while logged
     * in, it fetches the profile and sets isOne. On the first online call while logged out, it
     * hides the sex icon. On a later online call while logged out, it restores the logged-out
     * header. A later call while logged in does nothing, so after a logout and a new login this
     * method does not fetch again, and getMyPagerInfo has to be called directly.
     */
    public void isNetWork() {
        // A missing key reads as "0", so a fresh install counts as logged out.
        flag = SharePrefUtil.getString("ixrolix", "flag", "0", getContext());
        if (inspectNet()) {
            if (!isOne) {
                if ("1".equals(flag)) {
                    getMyPagerInfo();
                    isOne = true;
                } else {
                    sex.setVisibility(View.GONE);
                }
            } else {
                if (!("1".equals(flag))) {
                    nickName.setText("登录之后才会有更多信息哦");
                    headImage.setImageResource(R.mipmap.head_image_default);
                    sex.setVisibility(View.GONE);
                }
            }
        } else {
            showTopToast();
        }
    }

    /**
     * 获取头像，昵称，积分，电话列表，二维码
     */
    public void getMyPagerInfo() {
        // No fields are set on this request; the endpoint is posted with an empty body object.
        RequestNull requestNull = new RequestNull();
        OkHttpClientManager.postAsyn("user/index", new OkHttpClientManager.ResultCallback<UserIndexResponse>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                // Both error paths only log, so the header keeps whatever it showed before.
                Log.e("xxxxxx", "onError , e = " + info.getInfo());
            }
            @Override
            public void onResponse(UserIndexResponse response) {
                Log.i("ee",response.getHeadImgUrl()+"---"+response.getNickName());
                userIndexResponse = response;
                nickName.setText(userIndexResponse.getNickName());
                // Only 1 picks the boy icon; any other value, 0 included, shows the girl icon.
                if (userIndexResponse.getSex()==1){
                    sex.setImageResource(R.mipmap.sex_boy_small);
                }else {
                    sex.setImageResource(R.mipmap.sex_girl_small);
                }
                sex.setVisibility(View.VISIBLE);
                // The default head image is both the placeholder and the error image, so a missing
                // or failed URL still shows an avatar; dontAnimate stops a fade on the circular
                // view.
                Glide.with(Application.getInstance().getCurrentActivity().getBaseContext()).load(userIndexResponse.getHeadImgUrl()).dontAnimate().placeholder(R.mipmap.head_image_default).error(R.mipmap.head_image_default).into(headImage);
                // Points are stored as a string so other screens can read them, e.g. 120 is saved
                // as "120".
                SharePrefUtil.putString("ixrolix","integral",""+userIndexResponse.getPoints(), Application.getInstance().getCurrentActivity());
                integral.setText(""+userIndexResponse.getPoints());
                phoneList = userIndexResponse.getServiceHotline();
                orCode = userIndexResponse.getQrCodeUrl();
            }
            @Override
            public void onOtherError(Request request, Exception exception) {
                Log.e("xxxxxx", "onError , e = " + exception.getMessage());
            }
        }, requestNull, UserIndexResponse.class);
    }

    @Override
    public void onClick(View v) {
        // Read on every tap, so a login finished elsewhere applies at once. Only "0" sends the
        // user to login; any other value goes on to the switch.
        flag = SharePrefUtil.getString("ixrolix", "flag", "0", getContext());
        if ("0".equals(flag)) {
            // Started for a result with request code 153, and the isPager extra names this page as
            // the caller.
            Application.getInstance().getCurrentActivity().startActivityForResult(new Intent(Application.getInstance().getCurrentActivity(), LoginActivity.class).putExtra("isPager","MyPagerContent"),153);
        } else {
            switch (v.getId()) {
                case R.id.base_toolbar__right_text:
                    // Hidden in initView, but if shown it opens settings with the hotline list,
                    // which the settings row further down does not pass.
                    Intent phoneIntent = new Intent(Application.getInstance().getCurrentActivity(), MySettingActivity.class);
                    phoneIntent.putExtra("phoneList", (Serializable) phoneList);
                    Application.getInstance().getCurrentActivity().startActivity(phoneIntent);
                    break;

                case R.id.fragment_my__head_img:
                    Intent intent = new Intent(getContext(), MyInfoActivity.class);
                    // Sends the nickname text as it is shown. Before the profile loads, this is
                    // the logged-out placeholder. Result code 23.
                    intent.putExtra("nickName", nickName.getText().toString());
                    Application.getInstance().getCurrentActivity().startActivityForResult(intent, 23);
                    break;

                case R.id.fragment_my__wish_layout:
                    // 愿望清单
                    Application.getInstance().getCurrentActivity().startActivity(new Intent(Application.getInstance().getCurrentActivity(), MyWishActivity.class));
                    break;

                case R.id.fragment_my__gift_layout:
                    //礼物
                    Application.getInstance().getCurrentActivity().startActivity(new Intent(Application.getInstance().getCurrentActivity(), MyGiftActivity.class));
                    break;

                case R.id.fragment_my__shopping_layout://购物车
                    Application.getInstance().getCurrentActivity().startActivity(new Intent(Application.getInstance().getCurrentActivity(),
                            ShoppingCartActivity.class));
                    break;

                case R.id.fragment_my__order_layout://我的订单
                    Application.getInstance().getCurrentActivity().startActivity(new Intent(Application.getInstance().getCurrentActivity(), MyOrderActivity.class));
                    break;

                case R.id.fragment_my__collect_layout://我的收藏
                    Application.getInstance().getCurrentActivity().startActivity(new Intent(Application.getInstance().getCurrentActivity(), MyCollectActivity.class));
                    break;

                case R.id.fragment_my__address_layout:
                    Intent addressIntent = new Intent(Application.getInstance().getCurrentActivity(), MyAddressActivity.class);
                    // The "1" address_flag is sent as it stands to the address screen.
                    addressIntent.putExtra("address_flag", "1");
                    Application.getInstance().getCurrentActivity().startActivity(addressIntent);
                    break;

                case R.id.fragment_my__points_layout:
                    //积分
                    Application.getInstance().getCurrentActivity().startActivity(new Intent(Application.getInstance().getCurrentActivity(), MyIntegralActivity.class));
                    break;

                case R.id.fragment_my__coupon_layout:
                    //优惠券
                    Application.getInstance().getCurrentActivity().startActivity(new Intent(Application.getInstance().getCurrentActivity(), MyCouponActivity.class));
                    break;

                // Both extras come from the last profile response, so before one arrives they are
                // null.
                case R.id.fragment_my__service_layout:
                    //在线客服
                    Application.getInstance().getCurrentActivity().startActivity(new Intent(Application.getInstance().getCurrentActivity(), MyServiceActivity.class)
                    .putExtra("phoneList", (Serializable) phoneList).putExtra("orCode",orCode));
                    break;

                case R.id.fragment_my__suggestion_layout:
                    // 意见建议
                    Application.getInstance().getCurrentActivity().startActivity(new Intent(Application.getInstance().getCurrentActivity(), SuggestionActivity.class));
                    break;

                // Opens the same settings screen as the toolbar case, but without the phoneList
                // extra.
                case R.id.fragment_my__setting_layout:
                    // 设置
                    Application.getInstance().getCurrentActivity().startActivity(new Intent(Application.getInstance().getCurrentActivity(), MySettingActivity.class));
                    break;
            }
        }
    }
}
