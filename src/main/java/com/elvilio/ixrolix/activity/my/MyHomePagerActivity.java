/*
 * Shows the signed-in user's own profile page: a collapsing header with avatar, nickname, sex icon
 * and follower counts, above three swipeable pages for wishes, gifts and collected items. onCreate
 * reads the user id from the launching intent, builds every view and page, then checks the
 * network: if connected it requests the user's details and shows the main layout, otherwise it
 * shows the offline layout, and tapping that layout repeats the same check. Tab labels and the
 * pager stay in step both ways: a tab click moves the pager, and a page change recolours the tabs.
 * The app bar offset drives the collapsing toolbar title, and onResume and onPause report page
 * visits to analytics.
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
 * The activity listens for its own clicks and app bar offsets, so one onClick switch handles every
 * tappable view and onOffsetChanged handles all header scrolling.
 */
public class MyHomePagerActivity extends AbstractActivity implements View.OnClickListener,AppBarLayout.OnOffsetChangedListener {

    private LinearLayout noWifi;
    private ImageView back,backOne;
    private TextView title,titleOne;
    private LockableViewPager viewPager;
    /**
     * Passed to the adapter next to the page list built in initView, so this order (wish, gift,
     * collect) must match the order the pages are added.
     */
    private final String[] titles = {"我的心愿", "我的赠礼", "我的收藏"};
    private TextView myWish,myGift,myCollect,myCommunity;
    private View myWishLine,myGiftLine,myCollectLine,myCommunityLine;
    private ContentAdapter adapter;

    private WishContent wishContent;
    private CollectContent collectContent;
    private GiftContent giftContent;

    /**
     * Only one of parent and noWifiLayout is visible at a time; each includes its own copy of the
     * base toolbar.
     */
    private LinearLayout parent;
    private LinearLayout noWifiLayout;

    /**
     * Comes from the "userId" intent extra and is used both to build the wish and gift pages and
     * as the user in the detail request, so it must be read before initView runs.
     */
    private String userId;

    private CollapsingToolbarLayout collapsingToolbar;

    private CircleImageView headImage;//头像
    private TextView nickName;//昵称
    private ImageView sex;//性别图标
    private TextView follow;
    private TextView fans;
    private TextView followNmu;
    private TextView fansNum;

    private LinearLayout followAndFansLayout;//关注和粉丝

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_her_home_pager);
         userId = getIntent().getStringExtra("userId");
        Log.i("ee",userId+"----");
        AppManager.getInstance().initWidthHeight(this);
        initView();
        // The same connected-or-offline switch is repeated in onClick when the offline layout is
        // tapped, which acts as a retry.
        if(inspectNet()){
            getMyInfo();
            parent.setVisibility(View.VISIBLE);
            noWifiLayout.setVisibility(View.GONE);
        }else {
            parent.setVisibility(View.GONE);
            noWifiLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
         parent = (LinearLayout)findViewById(R.id.her_home_pager__parent);
        noWifiLayout = (LinearLayout)findViewById(R.id.no_wifi__parent_layout);
        // Both layouts include a toolbar with the same ids, so lookups are scoped to each parent
        // layout to get two separate title and back views.
        title = (TextView)parent.findViewById(R.id.base_toolbar__text);
        title.setText(getResources().getString(R.string.app_name));
        back = (ImageView)parent.findViewById(R.id.base_toolbar__left);
        back.setVisibility(View.VISIBLE);
        back.setImageResource(R.mipmap.left_arrow);

        titleOne = (TextView)noWifiLayout.findViewById(R.id.base_toolbar__text);
        titleOne.setText(getResources().getString(R.string.app_name));
        backOne = (ImageView)noWifiLayout.findViewById(R.id.base_toolbar__left);
        backOne.setVisibility(View.VISIBLE);
        backOne.setImageResource(R.mipmap.left_arrow);

        noWifi = (LinearLayout)findViewById(R.id.no_wifi__layout);
        headImage = (CircleImageView)findViewById(R.id.fragment_my__head_img);
        nickName = (TextView)findViewById(R.id.fragment_my__nick_name);
        sex = (ImageView)findViewById(R.id.fragment_my__sex);
        follow = (TextView)findViewById(R.id.fragment_my__follow);
        followNmu = (TextView)findViewById(R.id.fragment_my__follow_num);
        fans = (TextView)findViewById(R.id.fragment_my__fans);
        fansNum = (TextView)findViewById(R.id.fragment_my__fans_num);
        addFollow = (TextView)findViewById(R.id.fragment_my__add_follow);

        followAndFansLayout = (LinearLayout)findViewById(R.id.fragment_my__follow_fans_layout);
        // The follow and fans row is hidden on this screen, although its counts are still filled
        // in when the details arrive.
        followAndFansLayout.setVisibility(View.GONE);
        myWish = (TextView)findViewById(R.id.tablayout__wish);
        myGift = (TextView)findViewById(R.id.tablayout__gift);
        myCollect = (TextView)findViewById(R.id.tablayout__collect);
        myCommunity = (TextView)findViewById(R.id.tablayout__community);
        myWishLine = findViewById(R.id.tablayout__wish_line);
        myGiftLine = findViewById(R.id.tablayout__gift_line);
        myCollectLine = findViewById(R.id.tablayout__collect_line);
        myCommunityLine = findViewById(R.id.tablayout__community_line);
        // The fourth tab and its underline are hidden because only three pages are added to the
        // pager.
        myCommunity.setVisibility(View.GONE);
        myCommunityLine.setVisibility(View.GONE);
        myWish.setText("我的心愿");
        myGift.setText("我的赠礼");
        myCollect.setText("我的收藏");

        viewPager = (LockableViewPager)findViewById(R.id.content_my_home_pager__viewpager);
        // Must run before the list below is built, otherwise the three page fields would still be
        // null when added.
        initPagerContent();
        List<View> list = new ArrayList<>();
        list.add(wishContent);
        list.add(giftContent);
        list.add(collectContent);
        adapter = new ContentAdapter(list,titles);
        viewPager.setSwipeable(true);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Resets all tabs to grey text with a white underline, then highlights only the
                // tab at the selected position in yellow.
                initTablayout();
                if (position == 0){
                    myWish.setTextColor(getResources().getColor(R.color.yellow_text));
                    myWishLine.setBackgroundColor(getResources().getColor(R.color.yellow_text));
                }
                else if (position == 1){
                    myGift.setTextColor(getResources().getColor(R.color.yellow_text));
                    myGiftLine.setBackgroundColor(getResources().getColor(R.color.yellow_text));
                }
                else if (position == 2){
                    myCollect.setTextColor(getResources().getColor(R.color.yellow_text));
                    myCollectLine.setBackgroundColor(getResources().getColor(R.color.yellow_text));

                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        collapsingToolbar = (CollapsingToolbarLayout)findViewById(R.id.her_home_pager__collapsing_toolbar);

        AppBarLayout app_bar = (AppBarLayout) findViewById(R.id.her_home_pager__appbar);
        app_bar.addOnOffsetChangedListener(this);
        back.setOnClickListener(this);
        backOne.setOnClickListener(this);
        myWish.setOnClickListener(this);
        myGift.setOnClickListener(this);
        myCollect.setOnClickListener(this);
        noWifi.setOnClickListener(this);
    }

    /**
     * Wish and gift pages are built for the given user id; the collect page takes only a context.
     */
    private void initPagerContent(){
        wishContent = new WishContent(getBaseContext(),userId);
        collectContent = new CollectContent(getBaseContext());
        giftContent = new GiftContent(getBaseContext(),userId);

    }

    private TextView addFollow;
    /**
     * 获取用户信息并显示
     */
    private void getMyInfo(){
        // Wraps the user id in a request body and posts it asynchronously to "user/detail"; the
        // callbacks below update the header views.
        RequestId  myRequest = new RequestId();
        myRequest.setUserId(userId);
        OkHttpClientManager.postAsyn("user/detail",new OkHttpClientManager.ResultCallback<UserDetailResponse>() {

            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                // Server-side errors are logged and shown to the user as a short toast.
                Log.e("xxxxxx", "onError , e = " + info.getInfo());
                showShortToast(info.getInfo());
            }

            @Override
            public void onResponse(UserDetailResponse response) {
                Log.e("ee","-----getherinfo--------");
                nickName.setText(response.getUser().getNickName() );
                // A sex value of 1 selects the boy icon; any other value, 0 or 2 for example,
                // shows the girl icon.
                if (response.getUser().getSex() == 1){
                    sex.setImageResource(R.mipmap.sex_boy_small);
                }
                else {
                    sex.setImageResource(R.mipmap.sex_girl_small);
                }
                // Glide shows the default head image while loading and also if the URL fails to
                // load.
                Glide.with(getBaseContext()).load(response.getUser().getHeadImgUrl()).dontAnimate().placeholder(R.mipmap.head_image_default).error(R.mipmap.head_image_default).into(headImage);
                // String concatenation turns the counts into text before they are set on the
                // TextViews.
                fansNum.setText(""+response.getUser().getFanNum());
                followNmu.setText(""+response.getUser().getAttentionNum());
            }

            @Override
            public void onOtherError(com.squareup.okhttp.Request request, Exception e) {
                // Other failures, such as an exception while sending the request, are only logged,
                // with no toast.
                Log.e("xxxxxx", "onError , e = " + e.getMessage());
            }

        },myRequest,UserDetailResponse.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Both back buttons share this id because they come from the same toolbar layout, so
            // this one case finishes the activity from either the normal or the offline layout.
            case R.id.base_toolbar__left :
                finish();
                break;
            case R.id.tablayout__wish :
                // Setting the current item fires onPageSelected, which recolours the tabs, so the
                // click handlers do not touch the tab colours themselves.
                viewPager.setCurrentItem(0);
                break;
            case R.id.tablayout__gift :
                viewPager.setCurrentItem(1);
                break;
            case R.id.tablayout__collect :
                viewPager.setCurrentItem(2);
                break;
            case R.id.tablayout__community :
                viewPager.setCurrentItem(3);
                break;

            // Retries the network check; on success it loads the user info and swaps back to the
            // main layout.
            case R.id.no_wifi__layout :
                if(inspectNet()){
                    getMyInfo();
                    parent.setVisibility(View.VISIBLE);
                    noWifiLayout.setVisibility(View.GONE);
                }else {
                    parent.setVisibility(View.GONE);
                    noWifiLayout.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
    /**
     * Clears every tab, including the hidden fourth one, to its unselected look before one is
     * highlighted.
     */
    private void initTablayout(){
        myWish.setTextColor(getResources().getColor(R.color.gray));
        myGift.setTextColor(getResources().getColor(R.color.gray));
        myCollect.setTextColor(getResources().getColor(R.color.gray));
        myCommunity.setTextColor(getResources().getColor(R.color.gray));
        myCommunityLine.setBackgroundColor(getResources().getColor(R.color.white));
        myWishLine.setBackgroundColor(getResources().getColor(R.color.white));
        myGiftLine.setBackgroundColor(getResources().getColor(R.color.white));
        myCollectLine.setBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * Starts as null, so the first offset callback always sets a title and state whichever branch
     * it takes.
     */
    private CollapsingToolbarLayoutState state;
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // An offset of 0 means the app bar is fully expanded; offsets grow negative as it
        // collapses.
        if (verticalOffset == 0) {
            // Checking the stored state means the title is set only when the bar moves into a new
            // state, not on every pixel of scrolling.
            if (state != CollapsingToolbarLayoutState.EXPANDED) {
                state = CollapsingToolbarLayoutState.EXPANDED;//修改状态标记为展开
                collapsingToolbar.setTitle("EXPANDED");//设置title为EXPANDED
            }
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            if (state != CollapsingToolbarLayoutState.COLLAPSED) {

                collapsingToolbar.setTitle("");//设置title不显示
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

    /**
     * The three positions the app bar can be in, as worked out from its vertical offset in
     * onOffsetChanged.
     */
    private enum CollapsingToolbarLayoutState {
        EXPANDED,
        COLLAPSED,
        INTERNEDIATE
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 25 for request code 153 is handled, and only when the returned
        // intent carries "isSuccess" set to true.
        if(resultCode == 25){
            switch (requestCode){
                case 153 :
                    if (data.getBooleanExtra("isSuccess",false)){
                        // Tells the wish and gift pages to refresh their login-dependent state;
                        // the collect page is not updated.
                        wishContent.updateIsLogin();
                        giftContent.updateIsLogin();
                    }
                    break;
                default : break;
            }
        }
    }

    // 统计
    public void onResume() {
        super.onResume();
        // The page name given to onPageStart here must match the one given to onPageEnd in onPause
        // so the analytics can pair the two calls.
        MobclickAgent.onPageStart("MyHomePagerActivity");
        MobclickAgent.onResume(this);
    }

    // 统计
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyHomePagerActivity");
        MobclickAgent.onPause(this);
    }


}
