/*
 * Shows a themed mall page. It reads a theme id from a deep-link URI path or an intent extra,
 * posts that id to the theme endpoint and builds the screen from the reply. The reply fills up to
 * three sections, each with a header image and a stack of tappable item images, plus a two-column
 * product grid inside a ScrollView. Grid clicks open gift details or toggle a favorite; the server
 * confirms the toggle before the product bean and its grid cell change, and results from the
 * detail and login screens update the same beans and the cached login flag. productInfos and
 * gridAdapter are set only in initData's response, so grid callbacks depend on that request having
 * succeeded.
 */
package com.elvilio.ixrolix.activity.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.elvilio.ixrolix.AppManager;
import com.elvilio.ixrolix.Application;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.AbstractActivity;
import com.elvilio.ixrolix.activity.LoginActivity;
import com.elvilio.ixrolix.activity.mall.GiftDetailActivity;
import com.elvilio.ixrolix.activity.mall.ShoppingCartActivity;
import com.elvilio.ixrolix.adapter.BaseAdapter;
import com.elvilio.ixrolix.adapter.MallGiftGridOneAdapter;
import com.elvilio.ixrolix.helputils.SharePrefUtil;
import com.elvilio.ixrolix.helputils.StringUtils;
import com.elvilio.ixrolix.model.HomeMallData;
import com.elvilio.ixrolix.model.ShopCartNum;
import com.elvilio.ixrolix.requestdata.CollectRequest;
import com.elvilio.ixrolix.requestdata.RequestNull;
import com.elvilio.ixrolix.requestdata.ThemeRequest;
import com.elvilio.ixrolix.service.OkHttpClientManager;
import com.elvilio.ixrolix.service.ResponseData;
import com.elvilio.ixrolix.viewutils.AutoRecyclerView;
import com.elvilio.ixrolix.viewutils.CustomDialog;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class HomeMallOneActivity extends AbstractActivity implements BaseAdapter.OnRecyclerViewItemChildClickListener, View.OnClickListener, BaseAdapter.RequestLoadMoreListener {

    private ImageView back;

    private TextView title;

    private ImageView shoppingCart;

    private TextView shopCartNum;

    /**
     * Decides the branch in onLoadMoreRequested: false ends load-more at once, true waits a second
     * and reloads through initData.
     */
    private boolean hasMore = false;

    private AutoRecyclerView giftGridView;

    private String pagable = "";

    /**
     * Grid index of the last child click, written by onItemChildClick just before setIsFavorite
     * reads it.
     */
    private int position;

    /**
     * The grid's backing list, taken from the theme reply; favorite changes are written into these
     * beans and then redrawn by index.
     */
    private List<HomeMallData.OtherProductListBean> productInfos;

    private GridLayoutManager gridLayoutManager;

    private MallGiftGridOneAdapter gridAdapter;

    private ScrollView scrollView;

    private ImageView oneView;

    private ImageView twoView;

    private ImageView threeView;

    private LinearLayout parentViewOne;

    private LinearLayout parentViewTwo;

    private LinearLayout parentViewThree;

    private CustomDialog customDialog;

    /**
     * Cached login flag from shared preferences, where "0" (also the default when unset) is
     * treated as logged out; the click handlers read it again before each use.
     */
    private String isLogin;

    /**
     * Theme id sent in the theme request: first taken from the deep-link path, then from the
     * "theme" extra when the path gives nothing.
     */
    private String themeId = "";

    /**
     * Last theme reply, replaced whole by each successful initData.
     */
    private HomeMallData homeMallData;

    private TextView themeName;

    private LinearLayout noData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_mall_one);
        // Screen width from AppManager is what every loaded image is scaled to, so it is set up
        // before any view or request.
        AppManager.getInstance().initWidthHeight(this);
        isLogin = SharePrefUtil.getString("ixrolix", "flag", "0", this);
        initView();
        // The dialog is created after initView and before initData, which shows it at once and
        // hides it in every callback.
        customDialog = new CustomDialog(this, "加载中...");
        // With no network the request is never sent and only the no-wifi layout shows; tapping
        // that layout retries through onClick.
        if (inspectNet()) {
            initData();
            scrollView.setVisibility(View.VISIBLE);
            noWifiLayout.setVisibility(View.GONE);
        } else {
            scrollView.setVisibility(View.GONE);
            noWifiLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are paired across onResume and onPause so each visit is timed under
        // this page name.
        MobclickAgent.onPageStart("HomeMallOneActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HomeMallOneActivity"); //统计页面
        MobclickAgent.onPause(this);
    }

    private void initView() {
        title = (TextView) findViewById(R.id.base_toolbar__text);
        // The toolbar title comes from the "themeName" extra, falling back to a fixed default when
        // the extra is absent.
        if (getIntent().getStringExtra("themeName") != null) {
            title.setText(getIntent().getStringExtra("themeName"));
        } else {
            title.setText("用馨送");
        }
        noData = (LinearLayout) findViewById(R.id.__no_status);
        back = (ImageView) findViewById(R.id.base_toolbar__left);
        back.setVisibility(View.VISIBLE);
        back.setImageResource(R.mipmap.left_arrow);
        shoppingCart = (ImageView) findViewById(R.id.base_toolbar__right);
        shopCartNum = (TextView) findViewById(R.id.base_toolbar__right_num);
        // The cart icon and its count badge start hidden; getShopCartNum shows the badge only when
        // the count is not zero.
        shopCartNum.setVisibility(View.GONE);
        shoppingCart.setVisibility(View.GONE);
        shoppingCart.setImageResource(R.mipmap.shopcart);
        parentViewOne = (LinearLayout) findViewById(R.id.item_home_mall_one__parent);
        parentViewTwo = (LinearLayout) findViewById(R.id.item_home_mall_two__parent);
        parentViewThree = (LinearLayout) findViewById(R.id.item_home_mall_three__parent);
        oneView = (ImageView) findViewById(R.id.item_home_mall_one_image);
        twoView = (ImageView) findViewById(R.id.item_home_mall_two_image);
        threeView = (ImageView) findViewById(R.id.item_home_mall_three_image);
        noWifiLayout = (LinearLayout) findViewById(R.id.no_wifi__layout);
        scrollView = (ScrollView) findViewById(R.id.item_home_mall_one__scrollview);
        // Puts the scroll view at the top before content loads.
        scrollView.smoothScrollTo(0, 0);
        giftGridView = (AutoRecyclerView) findViewById(R.id.content_home_mall_one__gridview);
        shoppingCart.setOnClickListener(this);
        back.setOnClickListener(this);
        noWifiLayout.setOnClickListener(this);

        Intent intent = getIntent();
        Uri uri = intent.getData();
        // A deep link carries the theme id in its URI path, which StringUtils.getId turns into the
        // id.
        if (uri != null) {
            String path = uri.getPath();
            themeId = StringUtils.getId(path);
        }

        // The extra is used only when the path gave a null or empty id; if the extra is missing
        // too, themeId stays null and is sent that way.
        if (themeId == null || "".equals(themeId)) {
            themeId = getIntent().getStringExtra("theme");
        }
        // Inflated against the grid's parent so it gets matching layout params, but not attached;
        // it is added as the grid footer once products arrive.
        notLoadingView = LayoutInflater.from(this).inflate(R.layout.not_loading, (ViewGroup) giftGridView.getParent(), false);
    }

    private void initData() {
        customDialog.show();
        ThemeRequest themeRequest = new ThemeRequest();
        themeRequest.setThemeId(themeId);
        // Asynchronous post of the theme id; exactly one of the three callbacks below runs, and
        // each dismisses the loading dialog.
        OkHttpClientManager.postAsyn("index/getByJson", new OkHttpClientManager.ResultCallback<HomeMallData>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                // A server-reported error only shows its message; the layout is left as it was.
                Log.e("xxxxxx", "onError , Error = " + info.getInfo());
                showShortToast(info.getInfo());
                customDialog.dismiss();
            }

            @Override
            public void onResponse(HomeMallData response) {
                customDialog.dismiss();
                homeMallData = response;
                productInfos = homeMallData.getOtherProductList();
                // Each of the three sections is optional, and its header image and item list are
                // checked for null separately.
                if (homeMallData.getSection1() != null) {
                    if (homeMallData.getSection1().getHeaderImageUrl() != null) {
                        // The header is loaded as a Bitmap so its real size is known before the
                        // ImageView is sized.
                        Glide.with(getBaseContext()).load(homeMallData.getSection1().getHeaderImageUrl()).asBitmap().into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                int width = bitmap.getWidth();
                                int height = bitmap.getHeight();
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                layoutParams.width = AppManager.getInstance().getWidth();
                                // Height keeps the image's aspect ratio at full screen width: a
                                // 750x333 bitmap on a 1080-pixel screen gives 333 * 1080 / 750 =
                                // 479.52, truncated to 479.
                                layoutParams.height = (int) ((float) height * AppManager.getInstance().getWidth() / width);
                                oneView.setLayoutParams(layoutParams);
                                oneView.setImageBitmap(bitmap);
                            }
                        });
                    }
                    if (homeMallData.getSection1().getItemList() != null) {
                        for (final HomeMallData.ItemListBean itemListBean : homeMallData.getSection1().getItemList()) {
                            // Each item becomes its own tappable image view, stacked in list order
                            // under the section header.
                            parentViewOne.addView(addImageView(itemListBean));
                        }
                    }
                }
                if (homeMallData.getSection2() != null) {
                    if (homeMallData.getSection2().getHeaderImageUrl() != null) {
                        Glide.with(getBaseContext()).load(homeMallData.getSection2().getHeaderImageUrl()).asBitmap().into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                int width = bitmap.getWidth();
                                int height = bitmap.getHeight();
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                layoutParams.width = AppManager.getInstance().getWidth();
                                layoutParams.height = (int) ((float) height * AppManager.getInstance().getWidth() / width);
                                twoView.setLayoutParams(layoutParams);
                                twoView.setImageBitmap(bitmap);
                            }
                        });
                    }
                    if (homeMallData.getSection2().getItemList() != null) {
                        for (final HomeMallData.ItemListBean itemListBean : homeMallData.getSection2().getItemList()) {
                            parentViewTwo.addView(addImageView(itemListBean));
                        }
                    }
                }
                if (homeMallData.getSection3() != null) {
                    if (homeMallData.getSection3().getHeaderImageUrl() != null) {
                        Glide.with(getBaseContext()).load(homeMallData.getSection3().getHeaderImageUrl()).asBitmap().into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                int width = bitmap.getWidth();
                                int height = bitmap.getHeight();
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                layoutParams.width = AppManager.getInstance().getWidth();
                                layoutParams.height = (int) ((float) height * AppManager.getInstance().getWidth() / width);
                                threeView.setLayoutParams(layoutParams);
                                threeView.setImageBitmap(bitmap);
                            }
                        });
                    }
                    if (homeMallData.getSection3().getItemList() != null) {
                        for (final HomeMallData.ItemListBean itemListBean : homeMallData.getSection3().getItemList()) {
                            parentViewThree.addView(addImageView(itemListBean));
                        }
                    }
                }

                // An empty or null product list shows the no-data layout in place of the grid.
                if (productInfos != null && productInfos.size() > 0) { //礼品信息
                    noData.setVisibility(View.GONE);
                    // Two columns with vertical scrolling turned off, so the grid lays out all
                    // rows and the outer ScrollView does the scrolling.
                    gridLayoutManager = new GridLayoutManager(getBaseContext(), 2) {
                        @Override
                        public boolean canScrollVertically() {
                            return false;
                        }
                    };
                    giftGridView.setLayoutManager(gridLayoutManager);
                    gridAdapter = new MallGiftGridOneAdapter(productInfos);
                    gridAdapter.openLoadAnimation();
                    giftGridView.setAdapter(gridAdapter);
                    // The footer is added after setAdapter, so it appears below the products.
                    gridAdapter.addFooterView(notLoadingView);
                    // Grid child clicks come back to onItemChildClick with the product's index.
                    gridAdapter.setOnRecyclerViewItemChildClickListener(HomeMallOneActivity.this);
                } else {
                    noData.setVisibility(View.VISIBLE);
                }

            }

            @Override

            public void onOtherError(Request request, Exception e) {
                Log.e("xxxxxx", "onError , e1 = " + e.getMessage());
                customDialog.dismiss();
                scrollView.setVisibility(View.GONE);
                noWifiLayout.setVisibility(View.VISIBLE);
            }
        }, themeRequest, HomeMallData.class);
    }

    /**
     * Builds one section item: an image scaled like the headers, plus a click that opens gift
     * details for that item.
     */
    private View addImageView(final HomeMallData.ItemListBean itemListBean) {
        // Inflated with no parent, since the caller adds the returned view to a section container.
        View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.item_home_mall_image, null, false);
        final ImageView image = (ImageView) view.findViewById(R.id.item_home_mall__image);
        Glide.with(getBaseContext()).load(itemListBean.getItemImage()).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.width = AppManager.getInstance().getWidth();
                layoutParams.height = (int) ((float) height * AppManager.getInstance().getWidth() / width);
                image.setLayoutParams(layoutParams);
                image.setImageBitmap(bitmap);
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Application.getInstance().getCurrentActivity(), GiftDetailActivity.class);
                // An id of "0" means the item has no detail page, so the tap does nothing; other
                // ids are parsed to a long for the detail screen.
                if (!"0".equals(itemListBean.getId())) {
                    intent.putExtra("goodId", Long.parseLong(itemListBean.getId()));
                    startActivity(intent);
                }

            }
        });
        return view;
    }

    /**
     * Sends an add or remove favorite for the clicked product; the bean and its grid cell change
     * only after the server accepts it.
     */
    private void setIsFavorite(final String isFavorite) {
        CollectRequest collectRequest = new CollectRequest();
        // Relies on the position field set by onItemChildClick. The position is kept when the
        // request is sent, so the callback updates the item that was requested.
        final int clickedPosition = position;
        collectRequest.setGoodId(productInfos.get(clickedPosition).getId());
        // The op value is the isFavorite argument: "remove" or "add" from onItemChildClick.
        collectRequest.setOp(isFavorite);
        OkHttpClientManager.postAsyn("shop/favorite", new OkHttpClientManager.ResultCallback<ResponseData>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                Log.e("xxxxxx", "onError , Error = " + info.getInfo());
                Toast.makeText(Application.getInstance().getCurrentActivity(), info.getInfo(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(ResponseData response) {
                // Any value other than "remove" is handled as an add and sets the flag to 1.
                if ("remove".equals(isFavorite)) {
                    showShortToast("已取消收藏");
                    productInfos.get(clickedPosition).setIsFavorite(0);//0 本人没有收藏
                } else {
                    showShortToast("已收藏");
                    productInfos.get(clickedPosition).setIsFavorite(1);//1 本人有收藏
                }
                // Redraws only the changed cell so the heart icon matches the new flag.
                gridAdapter.notifyItemChanged(clickedPosition);
            }

            @Override
            public void onOtherError(Request request, Exception e) {
                // Transport failures are only logged, so the favorite flag keeps its old value.
                Log.e("xxxxxx", "onError , e = " + e.getMessage());
            }
        }, collectRequest, ResponseData.class);
    }

    /**
     * Fetches the cart item count for the toolbar badge.
     */
    private void getShopCartNum() {
        RequestNull requestNull = new RequestNull();
        OkHttpClientManager.postAsyn("cart/count", new OkHttpClientManager.ResultCallback<ShopCartNum>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                Log.e("xxxxxx", "onError , Error = " + info.getInfo());
                Toast.makeText(getBaseContext(), info.getInfo(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(ShopCartNum response) {
                // A count of 0 hides the badge; any other count shows it as text.
                if (response.getCount() == 0) {
                    shopCartNum.setVisibility(View.GONE);
                } else {
                    shopCartNum.setVisibility(View.VISIBLE);
                    shopCartNum.setText("" + response.getCount());
                }
            }

            @Override
            public void onOtherError(Request request, Exception e) {
                Log.e("xxxxxx", "onError , e = " + e.getMessage());
            }
        }, requestNull, ShopCartNum.class);
    }

    @Override
    public void onItemChildClick(BaseAdapter adapter, View view, int position) {
        // Stored first so setIsFavorite, called later in this method, knows which product was hit.
        this.position = position;
        // Read again here because the user may have logged in or out since the page opened.
        isLogin = SharePrefUtil.getString("ixrolix", "flag", "0", this);
        switch (view.getId()) {
            case R.id.item_mall_gift__parent:
                Intent intent = new Intent(Application.getInstance().getCurrentActivity(), GiftDetailActivity.class);
                // The detail screen gets the product id and the grid index, and returns both so
                // onActivityResult can update that cell.
                intent.putExtra("goodId", productInfos.get(position).getId());
                intent.putExtra("position", position);
                // Request code 35 matches the detail-return case in onActivityResult.
                Application.getInstance().getCurrentActivity().startActivityForResult(intent, 35);
                break;
            case R.id.item_mall_gift__collection://收藏或者取消收藏
                // A logged-out user goes to login with request code 153; the favorite is not sent,
                // and the user must tap again after logging in.
                if ("0".equals(isLogin)) {
                    startActivityForResult(new Intent(this, LoginActivity.class).putExtra("isPager", "HomeMallActivity"), 153);
                    return;
                }
                if (inspectNet()) {
                    // The current flag picks the op: 1 sends "remove", any other value sends
                    // "add".
                    if (productInfos.get(position).getIsFavorite() == 1) {//1 本人有收藏
                        setIsFavorite("remove");
                    } else {
                        setIsFavorite("add");
                    }
                } else {
                    // With no network nothing is sent and only a top toast shows.
                    showTopToast();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        isLogin = SharePrefUtil.getString("ixrolix", "flag", "0", this);
        switch (v.getId()) {
            case R.id.base_toolbar__left:
                finish();
                break;
            case R.id.base_toolbar__right://购物车
                // The cart needs a login, handled the same way as the favorite button with request
                // code 153.
                if ("0".equals(isLogin)) {
                    startActivityForResult(new Intent(this, LoginActivity.class).putExtra("isPager", "HomeMallActivity"), 153);
                    return;
                }
                startActivity(ShoppingCartActivity.class);
                break;
            case R.id.no_wifi__layout:
                // Retry from the no-wifi layout: runs the same check and load as onCreate.
                if (inspectNet()) {
                    initData();
                    scrollView.setVisibility(View.VISIBLE);
                    noWifiLayout.setVisibility(View.GONE);
                } else {
                    scrollView.setVisibility(View.GONE);
                    noWifiLayout.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Posting to the grid runs the check on the UI thread after the current layout pass, not
        // inside the adapter's callback.
        giftGridView.post(new Runnable() {
            @Override
            public void run() {
                if (!hasMore) {
                    // Ends load-more with no new data; the footer view is inflated again only if
                    // it is null.
                    gridAdapter.notifyDataChangedAfterLoadMore(false);
                    if (notLoadingView == null) {
                        notLoadingView = LayoutInflater.from(Application.getInstance().getCurrentActivity())
                                .inflate(R.layout.not_loading, (ViewGroup) giftGridView.getParent(), false);
                    }
                } else {
                    // Waits one second, then reloads the whole theme through initData when online,
                    // or ends load-more and adds the footer again when offline.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (inspectNet()) {
                                initData();
                            } else {
                                showTopToast();
                                gridAdapter.notifyDataChangedAfterLoadMore(false);
                                gridAdapter.addFooterView(notLoadingView);
                            }
                        }
                    }, 1000); //延迟1s参数
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with code 25 are handled; any other result code leaves the page unchanged.
        if (resultCode == 25) {
            switch (requestCode) {
                case 35: //从商品详情页返回
                    // The detail screen returns its favorite status and the grid index it was
                    // opened with; a status of 1 sets the flag, and any other value, including a
                    // missing one (-1), clears it.
                    int status = data.getIntExtra("collectStatus", -1);
                    int position = data.getIntExtra("position", -1);
                    if (status == 1) {
                        productInfos.get(position).setIsFavorite(1);
                    } else {
                        productInfos.get(position).setIsFavorite(0);
                    }
                    gridAdapter.notifyItemChanged(position);
                    break;
                case 153:
                    // After a successful login the cached flag is read again so the next click
                    // skips the login screen.
                    if (data.getBooleanExtra("isSuccess", false)) {
                        isLogin = SharePrefUtil.getString("ixrolix", "flag", "0", this);
                    }
                    break;
            }
        }
    }
}
