/*
 * Shows the home page: a frame of theme cards loaded from the server, a closing "coming soon"
 * card, and a no-network page that can be tapped to retry. The constructor inflates the layout and
 * calls initView, which builds the bottom card and resets the isOne flag. isNetWork then requests
 * the theme list once while the network is up. Otherwise it shows the no-network page or a toast,
 * depending on whether themes are already loaded. A successful response replaces list and installs
 * a new HomeAdapter on homeFrameLayout.
 */
package com.elvilio.ixrolix.content;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fasterxml.jackson.core.type.TypeReference;
import com.elvilio.ixrolix.Application;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.adapter.HomeAdapter;
import com.elvilio.ixrolix.helputils.SharePrefUtil;
import com.elvilio.ixrolix.requestdata.RequestNull;
import com.elvilio.ixrolix.service.OkHttpClientManager;
import com.elvilio.ixrolix.viewutils.home.HomeFrameLayout;
import com.ixrolix.dto.index.ThemeInfo;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class HomePagerContent extends BaseLinearLayout implements View.OnClickListener {

    private View view;
    private TextView title;
    private HomeFrameLayout homeFrameLayout;
    private LinearLayout noWifiLayout;
    /**
     * Stays empty until the first successful response, which replaces it. In isNetWork, its size
     * picks between the no-network page and a toast.
     */
    List<ThemeInfo> list = new ArrayList<>();

    public HomePagerContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as root attaches the layout, so the findViewById calls in initView
        // can find its children.
        view = inflate(context, R.layout.fragment_home_pager, this);
        initView();
    }

    public HomePagerContent(Context context){
        this(context,null);
    }


    public void initView() {
        title = (TextView) findViewById(R.id.base_toolbar__text);
        title.setText(getResources().getString(R.string.app_name));
        homeFrameLayout = (HomeFrameLayout) findViewById(R.id.fragment_home__layout);
        noWifiLayout = (LinearLayout) findViewById(R.id.no_wifi__layout);


        /** 底部的 敬请期待 页面*/
        View bottomView = inflate(getContext(), R.layout.item_home, null);
        // The card is inflated without a parent. Only its inner FrameLayout is given MATCH_PARENT
        // params and handed to addBottomContent.
        FrameLayout parentView = (FrameLayout) bottomView.findViewById(R.id.item_home__parent);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        parentView.setLayoutParams(layoutParams);
        TextView textView = (TextView) bottomView.findViewById(R.id.item_home__title);
        textView.setText("更多产品，敬请期待");
        ImageView shadowView = (ImageView) bottomView.findViewById(R.id.item_home__shadow);
        /*** 设置阴影*/
        shadowView.setAlpha(0.2f);

        ImageView backImage = (ImageView) bottomView.findViewById(R.id.item_home__background);

        // The default value is "", so an empty result means no image URL is stored and the bundled
        // image is used instead.
        String ixrolixStr = SharePrefUtil.getString("ixrolix", "theme_defaultImages", "", Application.getInstance().getCurrentActivity());
        if (!"".equals(ixrolixStr)) {
            Glide.with(getContext()).load(ixrolixStr).placeholder(R.mipmap.image_loading).into(backImage);
        } else {
            backImage.setImageResource(R.mipmap.guide_one);
        }
        /** 设置底部的view*/
        homeFrameLayout.addBottomContent(parentView);
        noWifiLayout.setOnClickListener(this);
        // Clearing the flag here makes the first isNetWork call with a working network issue the
        // request.
        isOne = false;

    }

    /**
     * With the network up, this requests at most once per isOne reset and shows the content.
     * Without it, the page is replaced only when no themes are loaded yet, so shown content is
     * kept.
     */
    public void isNetWork(){
        if (inspectNet()) {//网络正常
            /** 用标志位判断是否已请求过数据*/
            if(!isOne){
                getHomeType();
                // The flag is set as soon as the async call is issued, not on success, so a failed
                // request is not repeated by later isNetWork calls.
                isOne = true;
            }
            homeFrameLayout.setVisibility(VISIBLE);
            noWifiLayout.setVisibility(GONE);
        } else {//无网络
            if (list.size() <= 0) {//显示无网页面
                homeFrameLayout.setVisibility(GONE);
                noWifiLayout.setVisibility(VISIBLE);
            } else {//显示Toast
                showTopToast();
            }
        }
    }

    private void getHomeType() {
        RequestNull requestNull = new RequestNull();
        // The RequestNull body is posted as-is, and the TypeReference tells the manager to parse
        // the reply as a List of ThemeInfo.
        OkHttpClientManager.postAsyn("index/themeList", new OkHttpClientManager.ResultCallback<List<ThemeInfo>>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                Log.e("xxxxxx", "onError , Error = " + info.getInfo());
                Toast.makeText(HomePagerContent.this.getContext(), info.getInfo(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(List<ThemeInfo> response) {
                list = response;
                // Each successful response builds a fresh adapter rather than updating the old
                // one.
                HomeAdapter adapter = new HomeAdapter(list);
                homeFrameLayout.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onOtherError(Request request, Exception exception) {
                // Errors that reach this callback are only logged, with no toast for the user.
                Log.e("xxxxxx", "onError , e = " + exception.getMessage());
            }
        }, requestNull, new TypeReference<List<ThemeInfo>>() {
        });
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Tapping the no-network page retries: with the network up, it requests again whatever
            // isOne holds.
            case R.id.no_wifi__layout:
                if (inspectNet()) {
                    homeFrameLayout.setVisibility(VISIBLE);
                    noWifiLayout.setVisibility(GONE);
                    getHomeType();
                } else {
                    homeFrameLayout.setVisibility(GONE);
                    noWifiLayout.setVisibility(VISIBLE);
                }
                break;
            default:break;
        }
    }
}
