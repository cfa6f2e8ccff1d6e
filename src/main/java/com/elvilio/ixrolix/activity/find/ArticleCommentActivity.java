/*
 * Shows the comment thread for one featured article, identified by the "id" intent extra, and lets
 * the user post and delete comments. Comment pages are fetched with a cursor string. An empty
 * cursor loads the first page and rebuilds the adapter, while a non-empty cursor appends the page
 * to the existing adapter. The server's hasMore flag and next cursor are kept in fields for the
 * load-more callback. commentInfoLists mirrors the shown rows, so positions from item clicks,
 * posting and deleting can be matched to comments. Posting needs the stored login flag to differ
 * from "0"; otherwise the login screen opens with request code 153, and a successful return
 * rereads the flag and reloads from the first page.
 */
package com.elvilio.ixrolix.activity.find;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.elvilio.ixrolix.Application;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.AbstractActivity;
import com.elvilio.ixrolix.activity.LoginActivity;
import com.elvilio.ixrolix.adapter.ArticleCommentAdapter;
import com.elvilio.ixrolix.adapter.BaseAdapter;
import com.elvilio.ixrolix.helputils.SharePrefUtil;
import com.elvilio.ixrolix.requestdata.PagerRequest;
import com.elvilio.ixrolix.requestdata.RequestId;
import com.elvilio.ixrolix.service.OkHttpClientManager;
import com.elvilio.ixrolix.viewutils.CircleImageView;
import com.elvilio.ixrolix.viewutils.CustomDialog;
import com.ixrolix.dto.response.blessing.CommentBean;
import com.ixrolix.dto.response.comment.AddCommentInfo;
import com.ixrolix.dto.response.discover.SelectionCommentListResponse;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：精选文章评论
 */

public class ArticleCommentActivity extends AbstractActivity implements
        View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener,
        BaseAdapter.RequestLoadMoreListener,
        BaseAdapter.OnRecyclerViewItemChildClickListener {

    /*ToolBar*/
    private TextView title;  //标题
    private ImageView back;  //返回键

    /*下拉刷新控件*/
    private SwipeRefreshLayout refresh;
    /**
     * Set from the server's hasMore field, where 1 means another page exists; when false,
     * onLoadMoreRequested shows the end footer instead of fetching.
     */
    private boolean hasMore = true;//判断是否加载更多
    /**
     * Paging cursor returned by the server; an empty value means the first page, and
     * getCommentList treats an empty argument as a full reload.
     */
    private String pagable = "";//获取数据的位置
    /**
     * Adapter position of the comment whose bubble was last tapped; the popup's delete button
     * reads it.
     */
    private int position;//当前操作的是第几个数据

    /*数据适配控件*/
    private RecyclerView listView;//数据列表
    private ArticleCommentAdapter adapter;
    private LinearLayout noStatusLayout;//无状态布局
    private ImageView noStatusImage;//无状态图标
    private TextView login;//跳转登录
    /**
     * Inflated once in initView and added as a footer whenever no further page can be loaded.
     */
    private View notLoadingView;//到底加载不出来提示

    /*评论布局控件*/
    private CircleImageView headImage;//用户头像
    private EditText editComment;//评论编辑框
    private TextView sendTv;//发送评论
    private String headUrl;//头像Url
    /**
     * Shared loading dialog, shown before each request and dismissed in each callback.
     */
    private CustomDialog customDialog;

    /**
     * The page most recently returned by the list request; on a first page, the adapter is also
     * built from this list.
     */
    private List<AddCommentInfo> commentInfoList;//列表数据
    /**
     * Every comment fetched or posted so far, with new posts at index 0; item-click positions
     * index into this list.
     */
    private List<AddCommentInfo> commentInfoLists;//列表数据

    /**
     * Sent as the comment type with each new comment.
     */
    private String commentType = "2";//精选文章评论类型
    private String id;//文章的id
    /**
     * Login flag read from shared preferences; "0", which is also the default when the key is
     * absent, means not logged in.
     */
    private String isLogin;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_comment);
        //获取是否有登录信息，登录与未登录显示的效果不同
        isLogin= SharePrefUtil.getString("ixrolix", "flag", "0", this);
        // Article id, sent with both the list request and the add request.
        id = getIntent().getStringExtra("id");
        initView();
        // inspectNet is inherited; when offline, the list is hidden and the no-network layout is
        // shown, and tapping that layout retries in onClick.
        if(inspectNet()){
            getCommentList(pagable);
            refresh.setVisibility(View.VISIBLE);
        }else {
            noWifiLayout.setVisibility(View.VISIBLE);
            refresh.setVisibility(View.GONE);
        }
    }

    /**
     * Binds views and listeners; it must run before getCommentList, because the request callbacks
     * use the dialog, the list and the status layouts.
     */
    private void initView() {
        customDialog = new CustomDialog(this,"加载中...");
        /*ToolBar*/
        title = (TextView) findViewById(R.id.base_toolbar__text);
        title.setText("评论");
        back = (ImageView) findViewById(R.id.base_toolbar__left);
        back.setVisibility(View.VISIBLE);
        back.setImageResource(R.mipmap.left_arrow);

        /*下拉刷新控件*/
        refresh = (SwipeRefreshLayout) findViewById(R.id.content_article_comment__refresh);
        refresh.setColorSchemeColors(getResources().getColor(R.color.yellow_light));
        refresh.setOnRefreshListener(this);
        listView = (RecyclerView) findViewById(R.id.content_article_comment__listview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseContext());
        listView.setLayoutManager(linearLayoutManager);
        /*数据适配控件*/
        noStatusLayout = (LinearLayout) findViewById(R.id.__no_status);
        noWifiLayout = (LinearLayout) findViewById(R.id.no_wifi__layout);
        noStatusImage = (ImageView) findViewById(R.id.__no_status_image);
        login = (TextView) findViewById(R.id.__no_status_login);
        /*评论布局控件*/
        headImage = (CircleImageView) findViewById(R.id.content_article_comment__head_image);
        editComment = (EditText) findViewById(R.id.content_article_comment__edit);
        sendTv = (TextView) findViewById(R.id.content_article_comment__send);

        // Avatar URL saved in preferences; Glide shows the placeholder until the image loads.
        headUrl = SharePrefUtil.getString("ixrolix", "headImage", "", this);
        Glide
                .with(getBaseContext())
                .load(headUrl)
                .placeholder(R.mipmap.head_image_default)
                .into(headImage);

        login.setOnClickListener(this);
        // Inflated against the list's parent for layout params but not attached (false), so it can
        // later be added to the adapter as a footer.
        notLoadingView = LayoutInflater.from(Application.getInstance().getCurrentActivity()).inflate(R.layout.not_loading, (ViewGroup) listView.getParent(), false);
        noStatusLayout.setVisibility(View.GONE);
        login.setVisibility(View.GONE);
        noWifiLayout.setVisibility(View.GONE);
        noWifiLayout.setOnClickListener(this);
        // Created here, before any response arrives, because both getCommentList and addComment
        // add to it.
        commentInfoLists = new ArrayList<>();
        back.setOnClickListener(this);
        sendTv.setOnClickListener(this);
        bottomCommentView();
    }

    /*发送评论*/
    private void bottomCommentView() {
        // The keyboard send action mirrors the send button: it routes to login when logged out,
        // and otherwise rejects blank text or posts it.
        editComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (isLogin.equals("0")) {
                        // 当用户未登录时
                        startActivityForResult(new Intent(ArticleCommentActivity.this, LoginActivity.class)
                                .putExtra("isPager", "ArticleCommentActivity"), 153);
                    } else {
                        String comment = editComment.getText().toString().trim();
                        if (comment.length() > 0) {
                            // The keyboard is hidden before posting, and the box is cleared after
                            // the request is issued; comment already holds the text.
                            imm.hideSoftInputFromWindow(editComment.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            addComment(comment);
                            editComment.setText("");
                        } else {
                            showShortToast("评论内容不能为空");
                        }
                    }
                }
                // Returning false leaves the editor's default handling of the action in place.
                return false;
            }
        });
    }

    /*获取评论列表*/
    public void getCommentList(final String pagables) {
        customDialog.show();
        PagerRequest pagerRequest = new PagerRequest();
        pagerRequest.setId(id);
        pagerRequest.setPagable(pagables);
        OkHttpClientManager.postAsyn("selection/comment/list", new OkHttpClientManager.ResultCallback<SelectionCommentListResponse>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                Log.e("xxxxxx", "onError , e = " + info.getInfo());
                Toast.makeText(Application.getInstance().getBaseContext(), info.getInfo(), Toast.LENGTH_SHORT).show();
                customDialog.dismiss();
            }
            @Override
            public void onResponse(SelectionCommentListResponse response) {
                customDialog.dismiss();
                // A null list leaves the adapter and cursor untouched and only updates the
                // empty-state layout.
                commentInfoList = response.getList();
                if(commentInfoList != null){
                    // An empty cursor means a reload: the tracking list is reset, and a fresh
                    // adapter replaces the old one along with any footers it held.
                    if ("".equals(pagables)) {
                        commentInfoLists.clear();
                        commentInfoLists.addAll(commentInfoList);
                        adapter = new ArticleCommentAdapter(commentInfoList);
                        adapter.openLoadAnimation();
                        // Load-more is enabled with the size of this page.
                        adapter.openLoadMore(commentInfoList.size(), true);
                        listView.setAdapter(adapter);
                        if (response.getHasMore() == 1){
                            hasMore = true;
                        } else {
                            hasMore = false;
                        }
                        // On the first page, the cursor is saved whatever hasMore says.
                        pagable = response.getPagable();
                    } else{
                        commentInfoLists.addAll(commentInfoList);
                        // For a later page, the cursor advances while more remain; otherwise
                        // footers are dropped, the cursor is emptied and hasMore turns false, so
                        // the next load-more request shows the end footer.
                        if (response.getHasMore() == 1){
                            hasMore = true;
                            pagable = response.getPagable();
                            adapter.notifyDataChangedAfterLoadMore(commentInfoList, true);
                        } else {
                            adapter.removeAllFooterView();
                            adapter.notifyDataChangedAfterLoadMore(commentInfoList, true);
                            hasMore = false;
                            pagable = "";
                        }
                    }
                    // Listeners are attached after each response, because a first-page response
                    // installs a new adapter.
                    adapter.setOnLoadMoreListener(ArticleCommentActivity.this);
                    adapter.setOnRecyclerViewItemChildClickListener(ArticleCommentActivity.this);
                    // The empty state depends on the accumulated list, not just on this page.
                    if (commentInfoLists.size() == 0) {
                        noStatusLayout.setVisibility(View.VISIBLE);
                    } else {
                        noStatusLayout.setVisibility(View.GONE);
                    }
                }else {
                    // In this branch the page list is null, so the empty-state layout is shown.
                    if (commentInfoList == null || commentInfoList.size() == 0) {
                        noStatusLayout.setVisibility(View.VISIBLE);
                    } else {
                        noStatusLayout.setVisibility(View.GONE);
                    }
                }
            }
            @Override
            public void onOtherError(Request request, Exception exception) {
                Log.e("xxxxxx", "onError , e = " + exception.getMessage());
                customDialog.dismiss();
            }
        }, pagerRequest, SelectionCommentListResponse.class);
    }

    //添加评论
    private void addComment(String comment) {
        customDialog.show();
        RequestId request = new RequestId();
        request.setId(id);
        request.setComment(comment);
        request.setCommentType(commentType);
        OkHttpClientManager.postAsyn("comment/add", new OkHttpClientManager.ResultCallback<AddCommentInfo>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                Log.e("xxxxxx", "onError , e = " + info.getInfo());
                showShortToast(info.getInfo().toString());
                customDialog.dismiss();
            }
            @Override
            public void onResponse(AddCommentInfo response) {
                customDialog.dismiss();
                if (response != null) {
                    // If the list request never produced a list, an empty adapter is created here
                    // so the new comment has somewhere to go.
                    if (commentInfoList == null) {
                        commentInfoList = new ArrayList<>();
                        commentInfoLists.clear();
                        commentInfoLists.addAll(commentInfoList);
                        refresh.setVisibility(View.VISIBLE);
                        noStatusLayout.setVisibility(View.GONE);
                        adapter = new ArticleCommentAdapter(commentInfoList);
                        listView.setAdapter(adapter);
                        adapter.setOnRecyclerViewItemChildClickListener(ArticleCommentActivity.this);
                    }
                    refresh.setVisibility(View.VISIBLE);
                    noStatusLayout.setVisibility(View.GONE);
                    // Inserting at index 0 in both lists keeps their positions aligned, so later
                    // item clicks resolve to the right comment.
                    commentInfoLists.add(0, response);
                    adapter.add(0, response);
                    // Load-more is re-enabled with the size of the page list after the insert.
                    adapter.openLoadMore(commentInfoList.size(), true);
                    adapter.notifyDataSetChanged();
                }
            }
            @Override
            public void onOtherError(Request request, Exception exception) {
                Log.e("xxxxxx", "onError , e = " + exception.getMessage());
                customDialog.dismiss();
            }
        }, request, AddCommentInfo.class);
    }

    //删除评论
    private void deleteComment(final long id) {
        customDialog.show();
        RequestId request = new RequestId();
        // The numeric id is sent as text, for example 42 becomes "42".
        request.setId(id+"");
        OkHttpClientManager.postAsyn("comment/del", new OkHttpClientManager.ResultCallback<CommentBean>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                Log.e("xxxxxx", "onError , e = " + info.getInfo());
                showShortToast(info.getInfo().toString());
                customDialog.dismiss();
            }
            @Override
            public void onResponse(CommentBean response) {
                customDialog.dismiss();
                // The same index i is removed from both lists, which relies on the two lists
                // holding the same order.
                for (int i = 0; i < commentInfoLists.size(); i++) {
                    if (commentInfoLists.get(i).getId().longValue() == id) {
                        commentInfoLists.remove(i);
                        adapter.remove(i);
                    }
                }
                if (commentInfoLists.size() > 0) {
                    adapter.openLoadMore(commentInfoList.size(), true);
                    adapter.notifyDataSetChanged();
                } else {
                    refresh.setVisibility(View.GONE);
                    noStatusLayout.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onOtherError(Request request, Exception exception) {
                Log.e("xxxxxx", "onError , e = " + exception.getMessage());
                customDialog.dismiss();
            }
        }, request, CommentBean.class);
    }

    @Override
    public void onRefresh() {
        listView.post(new Runnable() {
            @Override
            public void run() {
                if (inspectNet()) {
                    if (adapter != null) {
                        // Removes the end-of-list footer left by an earlier page before reloading.
                        adapter.removeFooterView(notLoadingView);
                    }
                    pagable = "";
                    getCommentList(pagable);
                    refresh.setRefreshing(false);
                } else {
                    showTopToast();
                    refresh.setRefreshing(false);
                }
            }
        });
    }
    @Override
    public void onLoadMoreRequested() {
        listView.post(new Runnable() {
            @Override
            public void run() {
                if (!hasMore) {
                    adapter.notifyDataChangedAfterLoadMore(false);
                    // All footers are cleared first so the end footer is not added twice.
                    adapter.removeAllFooterView();
                    adapter.addFooterView(notLoadingView);
                } else {
                    //延时1秒后获取下一页数据
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (inspectNet()) {
                                getCommentList(pagable);
                            } else {
                                showTopToast();
                                // Offline: loading stops and the end footer is shown; hasMore and
                                // the cursor stay unchanged.
                                adapter.notifyDataChangedAfterLoadMore(false);
                                adapter.addFooterView(notLoadingView);
                            }
                        }
                    }, 1000);
                }
            }
        });
    }
    @Override
    public void onItemChildClick(BaseAdapter baseAdapter, View view, int position) {
        switch (view.getId()) {
            case R.id.item_article_comment__layout: //评论泡泡布局
                // Stored so the popup's delete button in onClick knows which comment to remove.
                this.position = position;
                // The popup opens only for comments the server marks with canDelete equal to 1;
                // position indexes commentInfoLists.
                if (commentInfoLists.get(position).getCanDelete().intValue()==1) {
                    // 如果和发布者是同一人,则popup出是否删除
                    showDeletePopup();
                }
                break;
            default:
                break;
        }
    }

    /*删除评论弹出窗口*/
    PopupWindow mPopupWindow;
    /**
     * Builds a delete/cancel popup at the bottom of the screen and dims the window to alpha 0.6,
     * which is restored to 1 on dismiss; both buttons are handled in onClick.
     */
    private void showDeletePopup(){
        // A newly inflated copy of the activity layout is used only as the anchor view for
        // showAtLocation.
        View parent = View.inflate(this, R.layout.activity_article_comment, null);

        // 引入窗口配置文件
        View view = View.inflate(this, R.layout.popupwindows_delete, null);
        // 加载动画
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
        // 创建PopupWindow对象
        mPopupWindow = new PopupWindow(view);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Setting a background drawable together with outside-touchable lets taps outside the
        // popup dismiss it.
        BitmapDrawable dw = new BitmapDrawable();
        // 设置弹出框体背景
        mPopupWindow.setBackgroundDrawable(dw);
        // 能够得到焦点
        mPopupWindow.setFocusable(true);
        // 允许点击外部区域
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setContentView(view);

        // The dismiss listener captures this same params object so it can restore the alpha.
        final WindowManager.LayoutParams lp = getWindow().getAttributes();

        // 改变背景透明度
        lp.alpha = 0.6f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);

        // 从底部弹出，parent只作为参照
        mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        // 消失时恢复背景透明度
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });

        TextView delete = (TextView) view.findViewById(R.id.item_popupwindows_delete);
        TextView cancel = (TextView) view.findViewById(R.id.item_popupwindows_cancel);
        cancel.setOnClickListener(this);
        delete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //toolbar
            case R.id.base_toolbar__left:
                finish();
                break;
            //发送评论
            case R.id.content_article_comment__send:
                if (isLogin.equals("0")) {
                    // 当用户未登录时
                    startActivityForResult(new Intent(ArticleCommentActivity.this, LoginActivity.class)
                            .putExtra("isPager", "ArticleCommentActivity"), 153);
                } else {
                    String comment = editComment.getText().toString().trim();
                    if (comment.length() > 0) {
                        imm.hideSoftInputFromWindow(editComment.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        // The text is already captured in comment, so clearing the box first does
                        // not change what is posted.
                        editComment.setText("");
                        addComment(comment);
                    } else {
                        showShortToast("评论内容不能为空");
                    }
                }
                break;
            //删除
            case R.id.item_popupwindows_delete:
                // position was set in onItemChildClick before the popup opened.
                deleteComment(commentInfoLists.get(position).getId());
                mPopupWindow.dismiss();
                break;
            //取消
            case R.id.item_popupwindows_cancel:
                mPopupWindow.dismiss();
                break;
            case R.id.no_wifi__layout:
                // Retry from the no-network layout: when online, the layout is hidden and the list
                // reloads from the first page.
                if (inspectNet()) {
                    noWifiLayout.setVisibility(View.GONE);
                    refresh.setVisibility(View.VISIBLE);
                    pagable = "";
                    getCommentList(pagable);
                } else {
                    showTopToast();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //如果从登录中返回，就刷新一遍数据
        if(25==resultCode){
            switch (requestCode) {
                case 153:
                    if(data.getBooleanExtra("isSuccess",false)){
                        isLogin= SharePrefUtil.getString("ixrolix", "flag", "0", this);
                        if(inspectNet()){
                            if (adapter != null) {
                                // Clears stale footers; the first-page response then replaces the
                                // adapter in any case.
                                adapter.removeAllFooterView();
                            }
                            pagable = "";
                            getCommentList(pagable);
                            refresh.setVisibility(View.VISIBLE);
                        }else {
                            noWifiLayout.setVisibility(View.VISIBLE);
                            refresh.setVisibility(View.GONE);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the analytics page record and session timing, which onPause ends.
        MobclickAgent.onPageStart("ArticleCommentActivity");//统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page record under the same name used in onResume.
        MobclickAgent.onPageEnd("ArticleCommentActivity");//统计页面
        MobclickAgent.onPause(this);
    }

}
