/*
 * Shows a paged list of the wishes the user helped others fulfil, fetched from "user/wish/partake"
 * through OkHttpClientManager. The constructor inflates the layout and calls initView. isNetWork
 * loads the first page once, and onLoadMoreRequested fetches later pages with the pagable cursor
 * the server returns. Every page is appended to presentDetailReponseLists, which the click and
 * praise handlers index by adapter position. The shared position field is set on each item click
 * and then used to open the wish detail screen, to pick the share info for the WeChat popup, or to
 * toggle a praise through "social/praise".
 */
package com.elvilio.ixrolix.content.mywish;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.elvilio.ixrolix.Application;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.LoginActivity;
import com.elvilio.ixrolix.activity.my.MyWishInfoActivity;
import com.elvilio.ixrolix.adapter.BaseAdapter;
import com.elvilio.ixrolix.adapter.SatisfyGiftAdapter;
import com.elvilio.ixrolix.content.BaseLinearLayout;
import com.elvilio.ixrolix.model.ShopCartNum;
import com.elvilio.ixrolix.requestdata.PraiseRequest;
import com.elvilio.ixrolix.requestdata.RequestId;
import com.elvilio.ixrolix.service.Error;
import com.elvilio.ixrolix.service.OkHttpClientManager;
import com.elvilio.ixrolix.viewutils.CustomDialog;
import com.ixrolix.dto.common.share.ShareInfo;
import com.ixrolix.dto.response.user.UserWishResponse;
import com.ixrolix.dto.response.wish.WishDetailResponse;
import com.squareup.okhttp.Request;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助他人愿望单Content
 */

public class SatisfyHerWishContent extends BaseLinearLayout implements BaseAdapter.RequestLoadMoreListener, BaseAdapter.OnRecyclerViewItemChildClickListener, View.OnClickListener {

    /**
     * Set from the server's hasMore value, where 1 means true. While false, onLoadMoreRequested
     * ends paging without sending a request.
     */
    private boolean hasMore = false;
    /**
     * Paging cursor from the last response. An empty value makes getGift treat the reply as the
     * first page, so it clears the list and creates a new adapter instead of appending.
     */
    private String pagable = "";
    /**
     * Wait in milliseconds before a load-more request is sent.
     */
    private int delayMillis = 1000;
    private RecyclerView listView;
    private View view;
    /**
     * The first list holds only the page just received. The second accumulates every page in
     * display order, so positions from adapter callbacks index into it.
     */
    private List<WishDetailResponse> presentDetailReponseList, presentDetailReponseLists;
    /**
     * Footer that is added to the list only when a load-more attempt finds no network.
     */
    private View notLoadingView;
    private CustomDialog customDialog;
    private TextView nodata;
    private ImageView nodataImage;
    private RelativeLayout parent;
    private LinearLayout noStatusLayout;
    /**
     * Field initializers run after the super constructor has set the context, so getContext() is
     * usable here and msgApi already exists when the constructor body registers it.
     */
    public IWXAPI msgApi = WXAPIFactory.createWXAPI(getContext(), null);

    public SatisfyHerWishContent(Context context) {
        this(context, null);
    }

    // inflate xml 文件
    public SatisfyHerWishContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 将应用注册到微信
        msgApi.registerApp("YOUR_WX_APP_ID");
        // Inflating with this as the root attaches the layout to this view, which is what lets
        // initView find its children. It must therefore come before initView.
        view = inflate(context, R.layout.my_wish_pager, this);
        // The dialog is tied to whichever activity is current when this view is constructed.
        customDialog = new CustomDialog(Application.getInstance().getCurrentActivity(), "加载中...");
        // 初始化控件
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        parent = (RelativeLayout) findViewById(R.id.my_wish_pager__parent);
        noStatusLayout = (LinearLayout) findViewById(R.id.__no_status);
        nodata = (TextView) findViewById(R.id.not_data_loading__text);
        nodata.setText("您还未帮他人完成过心愿");
        nodataImage = (ImageView) findViewById(R.id.not_data_loading__imageview);
        nodataImage.setImageResource(R.mipmap.no_text_status);
        noWifiLayout = (LinearLayout) findViewById(R.id.no_wifi__layout);
        listView = (RecyclerView) findViewById(R.id.my_wish_pager__listview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        listView.setLayoutManager(linearLayoutManager);
        // The parent is passed only to supply layout params. attachToRoot is false, so nothing
        // appears until the footer is added after a failed load.
        notLoadingView = LayoutInflater.from(getContext()).inflate(R.layout.not_loading, (ViewGroup) listView.getParent(), false);
        presentDetailReponseLists = new ArrayList<>();
        pagable = "";
        noWifiLayout.setOnClickListener(this);
        // Reset so that the first isNetWork call with a connection requests page one.
        isOne = false;
    }

    /**
     * 判断 网络
     * 弹出 吐司
     */
    public void isNetWork() {
        //判断是否有网络
        if (inspectNet()) {
            // isOne makes the first-page request happen only once. Later calls with a connection
            // only hide the no-network layout.
            if (!isOne){
                getGift(pagable);
                isOne = true;
            }
            // 讲Wi-Fi设置为不可见
            noWifiLayout.setVisibility(View.GONE);
        } else if (presentDetailReponseLists.size() <= 0){
            // 没有网络，讲列表设置为不可见，Wi-Fi设置为可见
            listView.setVisibility(GONE);
            noWifiLayout.setVisibility(VISIBLE);
        }else {
            // 弹出 没有网络
            showTopToast();
        }
    }


    /**
     * 请求网络
     * 获取 帮助他人完成的心愿
     *
     * @param pagables
     */
    public void getGift(final String pagables) {
        // Shown before the request. Each of the three callbacks below dismisses it.
        customDialog.show();
        RequestId requestId = new RequestId();
        requestId.setPagable(pagables);
        OkHttpClientManager.postAsyn("user/wish/partake", new OkHttpClientManager.ResultCallback<UserWishResponse>() {
            @Override
            public void onError(Request request, Error e) {
                Log.e("xxxxxx", "onError , e = " + e.getInfo());
                Toast.makeText(getContext(), e.getInfo(), Toast.LENGTH_SHORT).show();
                customDialog.dismiss();
            }

            @Override
            public void onResponse(UserWishResponse UserWishUserResponse) {
                customDialog.dismiss();
                presentDetailReponseList = UserWishUserResponse.getItems();
                // An empty pagables means a first load or a reload. For example, getGift("")
                // clears the accumulated list and rebuilds the adapter, while getGift("c2")
                // appends the new page to the current one.
                if ("".equals(pagables)) {
                    presentDetailReponseLists.clear();
                    presentDetailReponseLists.addAll(presentDetailReponseList);
                    // The adapter starts with the first page. Later pages reach it through
                    // notifyDataChangedAfterLoadMore.
                    adapter = new SatisfyGiftAdapter(presentDetailReponseList, false);
                    adapter.openLoadAnimation();
                    listView.setAdapter(adapter);
                    adapter.openLoadMore(presentDetailReponseList.size(), true);
                    if (UserWishUserResponse.getHasMore() == 1) {
                        hasMore = true;
                    } else {
                        hasMore = false;
                    }
                    // On the first page the cursor is stored whatever hasMore is, because
                    // onLoadMoreRequested checks hasMore before it uses the cursor.
                    pagable = UserWishUserResponse.getPagable();
                } else {
                    presentDetailReponseLists.addAll(presentDetailReponseList);
                    if (UserWishUserResponse.getHasMore() == 1) {
                        hasMore = true;
                        // For example, a page with hasMore 1 and cursor "c2" stores "c2" for the
                        // next load. A page with hasMore 0 resets pagable to "", so a later retry
                        // through onClick reloads and replaces the list.
                        pagable = UserWishUserResponse.getPagable();
                        adapter.notifyDataChangedAfterLoadMore(presentDetailReponseList, true);
                    } else {
                        adapter.notifyDataChangedAfterLoadMore(presentDetailReponseList, true);
                        hasMore = false;
                        pagable = "";
                    }
                }
                // Listeners are set again after every response because a first-page response
                // replaces the adapter.
                adapter.setOnLoadMoreListener(SatisfyHerWishContent.this);
                adapter.setOnRecyclerViewItemChildClickListener(SatisfyHerWishContent.this);
                // Visibility is decided from the accumulated list, not from the page just
                // received.
                if ("null".equals(presentDetailReponseLists) || presentDetailReponseLists == null || presentDetailReponseLists.size() == 0) {
                    noStatusLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    noStatusLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onOtherError(Request request, Exception e) {
                Log.e("xxxxxx", "onError , e = " + e.getMessage());
                customDialog.dismiss();
            }
        }, requestId, UserWishResponse.class);
    }

    /**
     * 点赞事件
     * ItemId
     * ItemType
     */
    private void isPraise(String itemId, int type, String op) {
        // The position is copied into a final local so the response updates the row that was
        // clicked, even if another click changes the field before the reply arrives.
        final int praisedPosition = position;
        PraiseRequest praiseRequest = new PraiseRequest();
        praiseRequest.setItemId(itemId);
        praiseRequest.setItemType(type);
        praiseRequest.setOp(op);
        // The reply is parsed as ShopCartNum only to read its count, which becomes the new praise
        // total.
        OkHttpClientManager.postAsyn("social/praise", new OkHttpClientManager.ResultCallback<ShopCartNum>() {
            @Override
            public void onError(Request request, Error e) {
                Log.e("xxxxxx", "onError , e = " + e.getInfo());
                Toast.makeText(getContext(), e.getInfo(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(ShopCartNum response) {
                // The local praised flag is flipped rather than read back from the server. It
                // matches the op chosen in onItemChildClick.
                if (presentDetailReponseLists.get(praisedPosition).getHasPraised() == 1) {
                    presentDetailReponseLists.get(praisedPosition).setHasPraised(0);
                } else {
                    presentDetailReponseLists.get(praisedPosition).setHasPraised(1);
                }
                // The praised row's index is captured when the request is sent.
                presentDetailReponseLists.get(praisedPosition).setPraises(Long.parseLong(response.getCount() + ""));
                // Only the changed row is redrawn, not the whole list.
                adapter.notifyItemChanged(praisedPosition);
            }

            @Override
            public void onOtherError(Request request, Exception e) {
                Log.e("xxxxxx", "onError , e = " + e.getMessage());
            }
        }, praiseRequest, ShopCartNum.class);

    }

    private SatisfyGiftAdapter adapter;
    private int position;
    private ShareInfo shareInfo;

    @Override
    public void onItemChildClick(BaseAdapter adapter, View view, int position) {
        // 实际对应的 position
        this.position = position;
        // 比对 ID 进行 按钮事件点击
        switch (view.getId()) {
            case R.id.item_gift_parent_layout:
                // 心愿详情
                Application.getInstance().getCurrentActivity().startActivityForResult(new Intent(getContext(), MyWishInfoActivity.class).putExtra("wishId", presentDetailReponseLists.get(position).getId()).putExtra("position", position), 0x23);
                break;
            case R.id.item_gift__share_layout:
                // 分享
                shareInfo = presentDetailReponseLists.get(position).getShare();
                // The popup shows itself in its constructor, so no reference to it is kept.
                new PopupWindows(getContext(), parent);
                break;
            case R.id.item_gift__collect_layout:
                // 点赞
                String op = null;
                // The op sent is the opposite of the current state: "remove" when already praised
                // (1), "add" otherwise. These rows are wishes, item type 1.
                if (presentDetailReponseLists.get(position).getHasPraised() == 1) {
                    op = "remove";
                } else {
                    op = "add";
                }
                // The wish id is sent as a string.
                isPraise(presentDetailReponseLists.get(position).getId() + "", 1, op);
                break;
        }
    }

    /*
    无网络状态
     */
    @Override
    public void onClick(View v) {
        // Retry tap on the no-network layout. With a connection it requests using the current
        // cursor, which reloads from page one when pagable is empty.
        if (inspectNet()) {
            listView.setVisibility(VISIBLE);
            noWifiLayout.setVisibility(GONE);
            getGift(pagable);
        } else if (presentDetailReponseLists.size() <= 0) {
            listView.setVisibility(GONE);
            noWifiLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 加载更多 请求
     */
    @Override
    public void onLoadMoreRequested() {
        // Posting to the list's queue runs the work on the UI thread after the adapter's callback
        // returns, rather than inside it.
        listView.post(new Runnable() {
            @Override
            public void run() {
                // With no further pages, the adapter is told that loading more has ended and no
                // request is made.
                if (!hasMore) {
                    adapter.notifyDataChangedAfterLoadMore(false);
                    return;
                }
                // The Handler is created inside the posted runnable, so it is bound to the UI
                // thread. The request fires after delayMillis, which is 1000 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (inspectNet()) {
                            getGift(pagable);
                        } else {
                            showTopToast();
                            adapter.notifyDataChangedAfterLoadMore(false);
                            // The "not loading" footer marks the end of the list after a failed
                            // load-more.
                            adapter.addFooterView(notLoadingView);
                        }
                    }
                }, delayMillis);
            }
        });
    }

    /**
     * 分享微信
     */
    class PopupWindows extends PopupWindow {

        /**
         * Builds the share sheet, dims the current activity's window to alpha 0.5, shows the sheet
         * at the bottom of parent, and restores alpha to 1 when it is dismissed. Each button
         * shares and then dismisses it.
         */
        public PopupWindows(final Context mContext, View parent) {
            View view = View.inflate(mContext, R.layout.popupwindows_share, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in));
            LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_out));
            setWidth(LayoutParams.MATCH_PARENT);
            setHeight(LayoutParams.WRAP_CONTENT);
            // A background drawable is set together with setOutsideTouchable so that a touch
            // outside the popup closes it.
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            View friends = view.findViewById(R.id.popupwindows_friend);
            View monents = view.findViewById(R.id.popupwindows_moment);
            setAnimationStyle(R.style.mypopwindow_anim_style);
            // The same attributes object is captured by the dismiss listener, which sets its alpha
            // back on the same window.
            final WindowManager.LayoutParams lp = Application.getInstance().getCurrentActivity().getWindow().getAttributes();
            lp.alpha = 0.5f;
            Application.getInstance().getCurrentActivity().getWindow().setAttributes(lp);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            setOnDismissListener(new OnDismissListener() {
                // 在dismis()方法执行之后回调
                @Override
                public void onDismiss() {
                    lp.alpha = 1f;
                    Application.getInstance().getCurrentActivity().getWindow().setAttributes(lp);
                }
            });
            monents.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Scene 1 is the WeChat timeline. The friends button below uses scene 0, a
                    // chat session.
                    share(1);
                    dismiss();
                }
            });
            friends.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    share(0);
                    dismiss();
                }
            });
        }

        /**
         * Builds a webpage message from the shareInfo field and sends it with flag as the scene. A
         * non-empty image URL is loaded through Glide at 200x200 to make the thumbnail. A missing
         * image or a failed load falls back to the loading placeholder. Each path ends in the same
         * sendReq.
         */
        private void share(final int flag) {
            WXWebpageObject webpageObject = new WXWebpageObject();
            LoginActivity.wxLogin = 3;
            webpageObject.webpageUrl = shareInfo.getUrl();
            final WXMediaMessage msg = new WXMediaMessage(webpageObject);
            msg.title = shareInfo.getTitle();
            msg.description = shareInfo.getDescription();
            if (shareInfo.getImageUrl() != null && !"".equals(shareInfo.getImageUrl())) {
                Glide.with(Application.getInstance().getCurrentActivity())
                        .load(shareInfo.getImageUrl())
                        .asBitmap()
                        .placeholder(R.mipmap.image_loading)
                        .into(new SimpleTarget<Bitmap>(200, 200) {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                                // The image is drawn at the top-left of a white 200x200 bitmap, so
                                // transparent or smaller images get a white background.
                                Bitmap newBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(newBitmap);
                                canvas.drawColor(Application.getInstance().getCurrentActivity().getResources().getColor(android.R.color.white));
                                Paint paint = new Paint();
                                canvas.drawBitmap(resource, 0, 0, paint);
                                msg.setThumbImage(newBitmap);
                                SendMessageToWX.Req req = new SendMessageToWX.Req();
                                // The current time in milliseconds serves as the transaction id
                                // for this request.
                                req.transaction = String.valueOf(System.currentTimeMillis());
                                req.message = msg;
                                req.scene = flag;
                                msgApi.sendReq(req);
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                // A failed image load still sends the share, using the placeholder
                                // image as the thumbnail.
                                msg.setThumbImage(BitmapFactory.decodeResource(getResources(), R.mipmap.image_loading));
                                SendMessageToWX.Req req = new SendMessageToWX.Req();
                                req.transaction = String.valueOf(System.currentTimeMillis());
                                req.message = msg;
                                req.scene = flag;
                                msgApi.sendReq(req);
                            }
                        });
            } else {
                // With no image URL, the placeholder image is sent as the thumbnail straight away.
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
}
