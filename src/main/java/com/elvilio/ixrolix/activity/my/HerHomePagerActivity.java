/*
 * Shows another user's profile page: onCreate reads the target userId from the launching Intent,
 * binds the views, then either fetches the profile or shows a no-network layout whose tap retries
 * the same check. A successful "user/detail" POST fills the header with nickname, sex icon, avatar
 * and fan/follow counts. The pager holds a single WishContent page built for that userId, and the
 * tab strip hides every tab except the wish tab. An AppBarLayout offset listener keeps a
 * three-state collapse flag and changes the collapsing toolbar's title only when that flag
 * changes.
 */
package com.elvilio.ixrolix.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvilio.ixrolix.AppManager;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.AbstractActivity;
import com.elvilio.ixrolix.adapter.ContentAdapter;
import com.elvilio.ixrolix.content.homepager.CollectContent;
import com.elvilio.ixrolix.content.homepager.GiftContent;
import com.elvilio.ixrolix.content.homepager.WishContent;
import com.elvilio.ixrolix.requestdata.RequestId;
import com.elvilio.ixrolix.service.OkHttpClientManager;
import com.elvilio.ixrolix.viewutils.CircleImageView;
import com.elvilio.ixrolix.viewutils.LockableViewPager;
import com.ixrolix.dto.response.user.UserDetailResponse;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 她的主页界面
 */
public class HerHomePagerActivity extends AbstractActivity implements View.OnClickListener, AppBarLayout.OnOffsetChangedListener {

    /**
     * Id of the user whose page is shown; read once in onCreate and passed to both the profile
     * request and WishContent.
     */
    private String userId;
    private CollapsingToolbarLayout collapsingToolbar;
    /**
     * 标题栏有关位置的一些变量
     */
    private TextView title;
    private ImageView back;

    /**
     * Root shown when the network check passes; it and noWifiLayout are toggled together so
     * exactly one is visible.
     */
    private LinearLayout parent;
    private TextView titleOne;
    private ImageView backOne;
    private LinearLayout noWifi;

    /**
     * 头像区域
     */
    private CircleImageView headImage;
    private TextView nickName;
    private ImageView sex;
    private LinearLayout followAndFansLayout;
    private TextView follow;
    private TextView followNmu;
    private TextView fans;
    private TextView fansNum;
    private TextView addFollow;

    /**
     * 自定义添加 TabView
     */

    private LockableViewPager viewPager;
    /**
     * One title for the one view handed to ContentAdapter, so the array length matches the page
     * count.
     */
    private final String[] titles = {"TA的心愿"};
    private ContentAdapter adapter;
    /**
     * 她的心愿
     */
    private WishContent wishContent;

    /**
     * Which band the app bar offset was last in; used to skip repeated title updates within one
     * band.
     */
    private enum CollapsingToolbarLayoutState {
        EXPANDED,
        COLLAPSED,
        INTERNEDIATE
    }
    private TextView myWish;
    private TextView myGift;
    private TextView myCollect;
    private TextView myCommunity;
    private View myWishLine;
    private View myGiftLine;
    private View myCollectLine;
    private View myCommunityLine;
    private CollectContent collectContent;
    private GiftContent giftContent;


    /**
     * Null until the first offset callback, so that first callback always sets a title.
     */
    private CollapsingToolbarLayoutState state;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_her_home_pager);
        // May be null if the extra is absent; it is passed on unchanged.
        userId = getIntent().getStringExtra("userId");

        AppManager.getInstance().initWidthHeight(this);


        initView();
        // The same check and toggle run again in onClick when the no-network layout is tapped.
        if(inspectNet()) {
            getHerInfo();
            noWifiLayout.setVisibility(View.GONE);
            parent.setVisibility(View.VISIBLE);
        } else {
            noWifiLayout.setVisibility(View.VISIBLE);
            parent.setVisibility(View.GONE);
        }
    }

    private void initView() {
        //有网络下的父布局：parent | 无网络下的父布局：noWifiLayout
        parent = (LinearLayout) findViewById(R.id.her_home_pager__parent);
        // noWifiLayout must be found before its toolbar children are looked up below.
        noWifiLayout = (LinearLayout) findViewById(R.id.no_wifi__parent_layout);
        // Both roots contain toolbar views with the same ids, so each lookup is scoped to its
        // parent to get that layout's own copy.
        title = (TextView) parent.findViewById(R.id.base_toolbar__text);
        title.setText(getResources().getString(R.string.app_name));
        back = (ImageView) parent.findViewById(R.id.base_toolbar__left);
        back.setVisibility(View.VISIBLE);
        back.setImageResource(R.mipmap.left_arrow);
        //无网络下的TitleParent
        titleOne = (TextView) noWifiLayout.findViewById(R.id.base_toolbar__text);
        titleOne.setText(getResources().getString(R.string.app_name));
        backOne = (ImageView) noWifiLayout.findViewById(R.id.base_toolbar__left);
        backOne.setVisibility(View.VISIBLE);
        backOne.setImageResource(R.mipmap.left_arrow);
        //没网络下的加载
        noWifi = (LinearLayout) findViewById(R.id.no_wifi__layout);
        //用户的个人信息
        headImage = (CircleImageView) findViewById(R.id.fragment_my__head_img);

        nickName = (TextView) findViewById(R.id.fragment_my__nick_name);
        sex = (ImageView) findViewById(R.id.fragment_my__sex);
        follow = (TextView) findViewById(R.id.fragment_my__follow);
        followNmu = (TextView) findViewById(R.id.fragment_my__follow_num);
        fans = (TextView) findViewById(R.id.fragment_my__fans);
        fansNum = (TextView) findViewById(R.id.fragment_my__fans_num);
        addFollow = (TextView) findViewById(R.id.fragment_my__add_follow);
        followAndFansLayout = (LinearLayout) findViewById(R.id.fragment_my__follow_fans_layout);
        // The follow/fans row stays hidden, although getHerInfo still writes counts into it.
        followAndFansLayout.setVisibility(View.GONE);

        // custom tablayout
        myWish = (TextView) findViewById(R.id.tablayout__wish);
        myGift = (TextView) findViewById(R.id.tablayout__gift);
        myCollect = (TextView) findViewById(R.id.tablayout__collect);
        myCommunity = (TextView) findViewById(R.id.tablayout__community);

        myWishLine = findViewById(R.id.tablayout__wish_line);
        myGiftLine = findViewById(R.id.tablayout__gift_line);
        myCollectLine = findViewById(R.id.tablayout__collect_line);
        myCommunityLine = findViewById(R.id.tablayout__community_line);

        myWish.setText("TA的心愿");
        // Only the wish tab remains visible; collect, gift and community are hidden with their
        // underlines.
        myCollect.setVisibility(View.GONE);
        myCollectLine.setVisibility(View.GONE);
        myGift.setVisibility(View.GONE);
        myGiftLine.setVisibility(View.GONE);
        myCommunity.setVisibility(View.GONE);
        myCommunityLine.setVisibility(View.GONE);



        viewPager = (LockableViewPager) findViewById(R.id.content_my_home_pager__viewpager);
        // Must run before the list below is built, since it creates the wishContent that is added
        // to the adapter.
        initPagerContent();

        List<View> list = new ArrayList<>();
        list.add(wishContent);
        adapter = new ContentAdapter(list, titles);
        // Swiping is enabled, but with a single page there is nothing to swipe to.
        viewPager.setSwipeable(true);
        viewPager.setAdapter(adapter);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                //初始化tablayout的字体和图形
                initTablayout();
                if (position == 0) {
                    myWish.setTextColor(getResources().getColor(R.color.yellow_text));
                    myWishLine.setBackgroundColor(getResources().getColor(R.color.yellow_text));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.her_home_pager__collapsing_toolbar);

        AppBarLayout app_bar = (AppBarLayout) findViewById(R.id.her_home_pager__appbar);
        app_bar.addOnOffsetChangedListener(this);

        // Both back buttons share the id base_toolbar__left, so one onClick case serves either
        // layout.
        back.setOnClickListener(this);
        backOne.setOnClickListener(this);

        myWish.setOnClickListener(this);
        myGift.setOnClickListener(this);
        myCommunity.setOnClickListener(this);
        noWifi.setOnClickListener(this);
    }

    /**
     * 初始化ViewPager中的心愿内容界面
     */
    private void initPagerContent() {
        // Uses the userId already read in onCreate, so the wish list is loaded for the viewed
        // user.
        wishContent  =  new WishContent(getBaseContext(), userId);
    }

    /**
     * 从网络获取她的用户信息
     */
    private void getHerInfo() {
        RequestId requestId = new RequestId();
        requestId.setUserId(userId);
        // Asynchronous POST with a body holding only the userId; results arrive in the callbacks
        // below, so the header stays blank until onResponse runs.
        OkHttpClientManager.postAsyn("user/detail", new OkHttpClientManager.ResultCallback<UserDetailResponse>() {

            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                // Server-reported errors are logged and shown as a short toast.
                Log.e("xxxxxx", "onError , e = " + info.getInfo());
                showShortToast(info.getInfo());
            }

            @Override
            public void onResponse(UserDetailResponse response) {
                Log.e("ee", "-----getherinfo--------");
                nickName.setText(response.getUser().getNickName());
                // A sex value of 1 gives the boy icon; any other value, including unset, gives the
                // girl icon.
                if(response.getUser().getSex() == 1) {
                    sex.setImageResource(R.mipmap.sex_boy_small);
                } else {
                    sex.setImageResource(R.mipmap.sex_girl_small);
                }
                // The default head image is shown while loading and also if the URL fails to load.
                Glide.with(getBaseContext()).load(response.getUser().getHeadImgUrl()).dontAnimate().placeholder(R.mipmap.head_image_default).error(R.mipmap.head_image_default).into(headImage);
                // Appending an empty string turns each count into a String so it is displayed as
                // text.
                fansNum.setText(response.getUser().getFanNum() + "");
                followNmu.setText(response.getUser().getAttentionNum() + "");
            }

            @Override
            public void onOtherError(final Request request, final Exception e) {
                Log.e("xxxxxx", "onError , e = " + e.getMessage());
            }
        }, requestId, UserDetailResponse.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_toolbar__left:
                finish();
                break;
            case R.id.tablayout__wish:
                //点击Tablayout的切换View
                viewPager.setCurrentItem(0);
                break;
            case R.id.tablayout__community:
                viewPager.setCurrentItem(1);
                break;
            case R.id.no_wifi__layout:
                //当没网络时，点击重新加载
                if(inspectNet()) {
                    getHerInfo();
                    noWifiLayout.setVisibility(View.GONE);
                    parent.setVisibility(View.VISIBLE);
                } else {
                    noWifiLayout.setVisibility(View.VISIBLE);
                    parent.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refresh happens only for result code 25 together with request code 153 and an isSuccess
        // extra of true; a missing extra counts as false.
        if(resultCode == 25) {
            switch (requestCode) {
                case 153:
                    if(data.getBooleanExtra("isSuccess", false)) {
                        // 若登陆成功，刷新心愿页面的登录状态
                        wishContent.updateIsLogin();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Resets gray text and white underline on the wish, gift and community tabs; the collect tab
     * is not touched.
     */
    private void initTablayout() {
        myWish.setTextColor(getResources().getColor(R.color.gray));
        myGift.setTextColor(getResources().getColor(R.color.gray));
        myCommunity.setTextColor(getResources().getColor(R.color.gray));
        myWishLine.setBackgroundColor(getResources().getColor(R.color.white));
        myGiftLine.setBackgroundColor(getResources().getColor(R.color.white));
        myCommunityLine.setBackgroundColor(getResources().getColor(R.color.white));
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Example with a total scroll range of 300: offset 0 is EXPANDED, -300 or beyond is
        // COLLAPSED, and -120 falls in the middle band.
        if (verticalOffset == 0) {
            if (state != CollapsingToolbarLayoutState.EXPANDED) {
                state = CollapsingToolbarLayoutState.EXPANDED;//修改状态标记为展开
                collapsingToolbar.setTitle("EXPANDED");//设置title为EXPANDED
            }
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            if (state != CollapsingToolbarLayoutState.COLLAPSED) {
                collapsingToolbar.setTitle("");
                state = CollapsingToolbarLayoutState.COLLAPSED;//修改状态标记为折叠
            }
        } else {
            if (state != CollapsingToolbarLayoutState.INTERNEDIATE) {
                if (state == CollapsingToolbarLayoutState.COLLAPSED) {
                }
                collapsingToolbar.setTitle("INTERNEDIATE");//设置title为INTERNEDIATE
                state = CollapsingToolbarLayoutState.INTERNEDIATE;//修改状态标记为中间
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start here pairs with page end in onPause under the same page name, so the
        // analytics library can time each visit.
        MobclickAgent.onPageStart("HerHomePagerActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HerHomePagerActivity");
        MobclickAgent.onPause(this);
    }
}
