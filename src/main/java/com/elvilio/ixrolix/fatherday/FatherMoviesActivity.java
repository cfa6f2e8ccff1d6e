/*
 * Shows a two-column grid of blessing entries fetched page by page from the "bless/blessList"
 * endpoint, with a theme banner as the grid header, and starts a short video recording when the
 * banner is tapped. onCreate builds the views and, if the network check passes, asks for the first
 * page with an empty paging token. Each response either rebuilds the adapter (first page) or
 * appends to it (later pages). The paging token and the hasMore flag are kept in fields between
 * calls, and blessLists mirrors every loaded entry so click and result handlers can look entries
 * up by position.
 */
package com.elvilio.ixrolix.fatherday;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.elvilio.ixrolix.AppManager;
import com.elvilio.ixrolix.Application;
import com.elvilio.ixrolix.MainActivity;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.AbstractActivity;
import com.elvilio.ixrolix.adapter.BaseAdapter;
import com.elvilio.ixrolix.fatherday.adapter.MoviesGridAdapter;
import com.elvilio.ixrolix.helputils.DeviceUtils;
import com.elvilio.ixrolix.helputils.SharePrefUtil;
import com.elvilio.ixrolix.helputils.StringUtils;
import com.elvilio.ixrolix.requestdata.ThemeRequest;
import com.elvilio.ixrolix.service.OkHttpClientManager;
import com.elvilio.ixrolix.viewutils.CustomDialog;
import com.ixrolix.dto.response.blessing.BlessingInfoResponse;
import com.ixrolix.dto.response.blessing.BlessingListResponse;
import com.squareup.okhttp.Request;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mabeijianxi.camera.MediaRecorderActivity;
import mabeijianxi.camera.VCamera;
import mabeijianxi.camera.model.MediaRecorderConfig;

/**
 * Acts as its adapter's load-more listener and child-click listener, and handles toolbar and
 * retry-layout clicks itself.
 */
public class FatherMoviesActivity extends AbstractActivity implements BaseAdapter.RequestLoadMoreListener, BaseAdapter.OnRecyclerViewItemChildClickListener, View.OnClickListener {

    private RecyclerView giftGridView;
    private NestedScrollView scrollView;
    private TextView title, rightText, shopCartNum;
    private ImageView back, shoppingCart, banner, bannerShadow;
    private LinearLayout noData;
    private TextView themeName;
    private GridLayoutManager gridLayoutManager;
    private MoviesGridAdapter gridAdapter;
    private String isLogin;
    /**
     * Paging token returned by the last response; an empty string means the first page is being
     * requested.
     */
    private String pagable = "";
    private String themeId = "";
    /**
     * Set from the response's hasMore value; onLoadMoreRequested uses it to decide whether another
     * page is fetched or the footer is shown.
     */
    private boolean hasMore = false;
    /**
     * Intent extra "back"; when it equals "true", leaving this screen opens MainActivity before
     * finishing.
     */
    private String backs = "";
    /**
     * Holds only the most recently received page.
     */
    private List<BlessingInfoResponse> blessList;
    /**
     * Holds every page received so far, in adapter order, and is indexed by position on item
     * clicks and detail results.
     */
    private List<BlessingInfoResponse> blessLists;

    private View parentViews;
    private CustomDialog customDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_mall_father);
        AppManager.getInstance().initWidthHeight(this);
        isLogin = SharePrefUtil.getString("ixrolix", "flag", "0", this);
        blessLists = new ArrayList<>();
        backs = getIntent().getStringExtra("back");
        initView();
        initSmallVideo(Application.getInstance().getBaseContext());
        customDialog = new CustomDialog(this,"加载中...");
        boolean flag = inspectNet();
        if(flag){
            initData("");
            noWifiLayout.setVisibility(View.GONE);
        }else{
            noWifiLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds the toolbar and grid views, sets the grid to two columns and resolves which theme id
     * this screen shows.
     */
    private void initView() {
        title = (TextView) findViewById(R.id.base_toolbar__text);
        noData = (LinearLayout) findViewById(R.id.__no_status);
        back = (ImageView) findViewById(R.id.base_toolbar__left);
        back.setVisibility(View.VISIBLE);
        back.setImageResource(R.mipmap.left_arrow);
        rightText = (TextView) findViewById(R.id.base_toolbar__right_text);
        rightText.setText("我的祝福");
        rightText.setVisibility(View.VISIBLE);
        shoppingCart = (ImageView) findViewById(R.id.base_toolbar__right);
        shopCartNum = (TextView) findViewById(R.id.base_toolbar__right_num);
        shopCartNum.setVisibility(View.GONE);
        shoppingCart.setVisibility(View.GONE);
        shoppingCart.setImageResource(R.mipmap.shopcart);
        themeName = (TextView) findViewById(R.id.item_home__title);
        // The banner header is inflated detached with no parent, because it is attached later via
        // addHeaderView on the first-page response.
        parentViews = LayoutInflater.from(getBaseContext()).inflate(R.layout.item_home1, null, false);
        noWifiLayout = (LinearLayout) findViewById(R.id.no_wifi__layout);
        giftGridView = (RecyclerView) findViewById(R.id.content_home_mall__gridview);
        gridLayoutManager = new GridLayoutManager(getBaseContext(), 2);
        giftGridView.setLayoutManager(gridLayoutManager);
        back.setOnClickListener(this);
        rightText.setOnClickListener(this);
        noWifiLayout.setOnClickListener(this);
        notLoadingView = LayoutInflater.from(Application.getInstance().getCurrentActivity()).inflate(R.layout.not_loading, (ViewGroup) giftGridView.getParent(), false);
        Intent intent = getIntent();
        Uri uri = intent.getData();
        // A theme id taken from the launching URI's path wins; the "theme" extra is only read when
        // the URI is absent or yields a null or empty id.
        if (uri != null) {
            String path = uri.getPath();
            themeId = StringUtils.getId(path);
        }
        if (themeId == null || "".equals(themeId)) {
            themeId = getIntent().getStringExtra("theme");
        }
        notLoadingView = LayoutInflater.from(Application.getInstance().getCurrentActivity()).inflate(R.layout.not_loading, (ViewGroup) giftGridView.getParent(), false);
    }

    /**
     * Fetches one page; pass "" for the first page or the stored pagable token for the next one.
     * The same string picks the branch in onResponse and onOtherError.
     */
    private void initData(final String pagables) {
        ThemeRequest themeRequest = new ThemeRequest();
        themeRequest.setPagable(pagables);
        OkHttpClientManager.postAsyn("bless/blessList",
                new OkHttpClientManager.ResultCallback<BlessingListResponse>() {
                    @Override
                    public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                        Log.e("xxxxxx", "onError , Error = " + info.getInfo());
                        Toast.makeText(Application.getInstance().getCurrentActivity(), info.getInfo(), Toast.LENGTH_SHORT).show();
                        customDialog.dismiss();
                    }

                    @Override
                    public void onResponse(BlessingListResponse response) {
                        customDialog.dismiss();
                        title.setText("父亲节专享");
                        blessList = response.getBlessList();
                        // First page: optionally load the banner, reset blessLists, create a fresh
                        // adapter and attach the header. Later pages: append to blessLists and
                        // hand the new page to the existing adapter.
                        if ("".equals(pagables)) {
                            if (response.getTheme() != null) {
                                final FrameLayout bannerParent = (FrameLayout) parentViews.findViewById(R.id.item_home1__parent);
                                bannerParent.setBackgroundColor(getResources().getColor(R.color.bg_gray));
                                banner = (ImageView) parentViews.findViewById(R.id.item_home1__background);
                                bannerShadow = (ImageView) parentViews.findViewById(R.id.item_home1__shadow);
                                final View views = parentViews.findViewById(R.id.item_home1_mall__parent);
                                // The shadow overlay starts fully transparent.
                                bannerShadow.setAlpha(0f);
                                Glide.with(getBaseContext())
                                        .load(response.getTheme()).asBitmap().into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                        int w = bitmap.getWidth();
                                        int h = bitmap.getHeight();
                                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                        params.width = AppManager.getInstance().getWidth();
                                        params.height = (int) ((((float) h) * ((float) (AppManager.getInstance().getWidth()))) / ((float) w));
                                        views.setLayoutParams(params);
                                        banner.setImageBitmap(bitmap);
                                    }
                                });
                            }
                            // Clearing before adding keeps blessLists in step with the new adapter
                            // when the first page is reloaded after a retry.
                            blessLists.clear();
                            blessLists.addAll(blessList);
                            gridAdapter = new MoviesGridAdapter(blessList);
                            gridAdapter.openLoadAnimation();
                            // Enables load-more with the first page's size as the page size.
                            gridAdapter.openLoadMore(blessList.size(), true);
                            giftGridView.setAdapter(gridAdapter);
                            gridAdapter.addHeaderView(parentViews);
                            // Only a hasMore value of exactly 1 means more pages exist; any other
                            // value ends paging.
                            if (response.getHasMore() == 1) {
                                hasMore = true;
                            } else {
                                hasMore = false;
                            }
                            // On the first page the token is stored whatever hasMore is. On later
                            // pages it is cleared to "" once the server reports no more data.
                            pagable = response.getPagable();
                        } else {
                            blessLists.addAll(blessList);
                            if (response.getHasMore() == 1) {
                                hasMore = true;
                                pagable = response.getPagable();
                                gridAdapter.notifyDataChangedAfterLoadMore(blessList, true);
                            } else {
                                gridAdapter.notifyDataChangedAfterLoadMore(blessList, true);
                                hasMore = false;
                                pagable = "";
                            }
                        }
                        // Listeners are set again after every response because the first-page
                        // branch replaces the adapter. The header click also goes to the recorder.
                        gridAdapter.setOnLoadMoreListener(FatherMoviesActivity.this);
                        gridAdapter.setOnRecyclerViewItemChildClickListener(FatherMoviesActivity.this);
                        gridAdapter.getHeaderLayout().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                go();
                            }
                        });
                    }

                    @Override
                    public void onOtherError(Request request, Exception e) {
                        Log.e("xxxxxx", "onError , e = " + e.getMessage());
                        customDialog.dismiss();
                        showTopToast();
                        if ("".equals(pagables)) {
                            noWifiLayout.setVisibility(View.VISIBLE);
                        } else if (gridAdapter != null) {
                            gridAdapter.notifyDataChangedAfterLoadMore(false);
                        }
                    }
                }, themeRequest, BlessingListResponse.class);
    }

    @Override
    public void onClick(View v) {
        isLogin = SharePrefUtil.getString("ixrolix", "flag", "0", this);
        switch (v.getId()) {
            case R.id.base_toolbar__left:
                // Honors the "back" extra so that leaving this screen returns to MainActivity when
                // it was opened that way.
                if ("true".equals(backs)) {
                    Intent intent = new Intent(Application.getInstance().getCurrentActivity(), MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    finish();
                }
                break;
            case R.id.base_toolbar__right_text:
                startActivity(new Intent(this, MyBlessActivity.class));
                break;
            case R.id.item_home__background:
                go();
                break;
            // Retry: repeats the network check and, on success, reloads from the first page.
            case R.id.no_wifi__layout:
                boolean netWork = inspectNet();
                if (netWork) {
                    initData("");
                    noWifiLayout.setVisibility(View.GONE);
                } else {
                    noWifiLayout.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the recorder settings and opens the video recorder, passing BestWishesActivity as the
     * class name.
     */
    public void go() {
        // Records 480x360 H.264 at 8 to 20 fps. Recording length must be between 1.5 s (1500 ms)
        // and 20 s (20000 ms).
        MediaRecorderConfig config = new MediaRecorderConfig.Buidler()
                .doH264Compress(true)
                .smallVideoWidth(480)
                .smallVideoHeight(360)
                .recordTimeMax(20 * 1000)
                .maxFrameRate(20)
                .minFrameRate(8)
                .captureThumbnailsTime(1)
                .recordTimeMin((int) (1.5f * 1000))
                .build();
        MediaRecorderActivity.goSmallVideoRecorder2(this, BestWishesActivity.class.getName(), config, 0x33, "BestWishs");
    }

    @Override
    public void onLoadMoreRequested() {
        // Posting to the RecyclerView runs the work on the UI thread after the current layout
        // pass, instead of changing the adapter while it is being laid out.
        giftGridView.post(new Runnable() {
            @Override
            public void run() {
                // With no more pages, loading is ended and the "not loading" footer is added. The
                // footer view is inflated here if it is still null.
                if (!hasMore) {
                    gridAdapter.notifyDataChangedAfterLoadMore(false);
                    if (notLoadingView == null) {
                        notLoadingView = LayoutInflater.from(Application.getInstance().getCurrentActivity()).inflate(R.layout.not_loading, (ViewGroup) giftGridView.getParent(), false);
                    }
                    gridAdapter.addFooterView(notLoadingView);
                } else {
                    // Waits 1000 ms before requesting the next page. If the network is down at
                    // that point, it stops loading and shows the same footer instead.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            boolean flag = inspectNet();
                            if (flag) {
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
    public void onItemChildClick(BaseAdapter adapter, View view, int position) {
        isLogin = SharePrefUtil.getString("ixrolix", "flag", "0", this);
        switch (view.getId()) {
            case R.id.item_movies__parent:
                // Passes the entry's id (as a string), its position, head image, user name and
                // isMyBless=false, all read from blessLists at the clicked position.
                startActivityForResult(new Intent(FatherMoviesActivity.this, FatherMovieDetailsActivity.class).putExtra("id", "" + blessLists.get(position).getId()).putExtra("position", position).putExtra("headImage", blessLists.get(position).getHeadImg()).putExtra("userName", blessLists.get(position).getUserName()).putExtra("isMyBless", false), 1010);
                break;
            default:
                break;
        }
    }

    /**
     * 录制相关配置
     *
     * @param context 上下文对象
     */
    public void initSmallVideo(Context context) {
        // 设置拍摄视频缓存路径
        File dcim = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // On ZTE devices, when DCIM does not exist at the reported path, the cache path is built
        // by replacing "/sdcard/" with "/sdcard-ext/" in the DCIM path.
        if (DeviceUtils.isZte()) {
            if (dcim.exists()) {
                VCamera.setVideoCachePath(dcim + "/ixrolix/");
            } else {
                VCamera.setVideoCachePath(dcim.getPath().replace("/sdcard/",
                        "/sdcard-ext/")
                        + "/ixrolix/");
            }
        } else {
            VCamera.setVideoCachePath(dcim + "/ixrolix/");
        }
        // 开启log输出
        VCamera.setDebugMode(true);

        // 初始化拍摄SDK
        VCamera.initialize(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses return true, so the event counts as handled and super.onKeyDown is not
        // called. All other keys use the superclass result.
        boolean ifSupRequestCode = true;
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if ("true".equals(backs)) {
                Intent intent = new Intent(Application.getInstance().getCurrentActivity(), MainActivity.class);
                startActivity(intent);
                finish();
            } else {
                finish();
            }
        } else {
            ifSupRequestCode = super.onKeyDown(keyCode, event);
        }
        return ifSupRequestCode;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 25:
                switch (requestCode) {
                    case 1010:
                        int flag = data.getIntExtra("collectStatus", -1);
                        int position = data.getIntExtra("position", -1);
                        // A value of -1 means the extra was missing. Only when both the
                        // collectStatus value and the position are present is the status written
                        // into that entry's praise number and the grid redrawn.
                        if (flag != -1 && position != -1) {
                            blessLists.get(position).setPraiseNum(flag);
                            gridAdapter.notifyDataSetChanged();
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }
}
