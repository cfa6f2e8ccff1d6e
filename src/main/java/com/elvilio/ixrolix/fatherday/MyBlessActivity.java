/*
 * Shows the user's blessings in a two-column grid, loaded page by page from bless/myBlessList.
 * Each request carries a pagable cursor: an empty string asks for the first page, which rebuilds
 * the adapter, and any other value appends a page through the adapter's load-more path. Each
 * response updates hasMore and pagable, and onLoadMoreRequested reads them to decide whether to
 * fetch again. Tapping an item opens FatherMovieDetailsActivity for a result, and the returned
 * data can change that item's praise count or remove it.
 */
package com.elvilio.ixrolix.fatherday;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.AbstractActivity;
import com.elvilio.ixrolix.adapter.BaseAdapter;
import com.elvilio.ixrolix.fatherday.adapter.MoviesGridAdapter;
import com.elvilio.ixrolix.fatherday.model.MyBlessModel;
import com.elvilio.ixrolix.requestdata.PagerRequest;
import com.elvilio.ixrolix.service.OkHttpClientManager;
import com.elvilio.ixrolix.viewutils.CustomDialog;
import com.ixrolix.dto.response.blessing.BlessingInfoResponse;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的祝福页
 */
public class MyBlessActivity extends AbstractActivity implements View.OnClickListener, BaseAdapter.RequestLoadMoreListener, BaseAdapter.OnRecyclerViewItemChildClickListener {

    private TextView title;
    private ImageView back;

    private RecyclerView listView;
    private MoviesGridAdapter adapter;

    private CustomDialog customDialog;

    /**
     * Holds only the page from the most recent response.
     */
    private List<BlessingInfoResponse> blessList;
    /**
     * All loaded items in display order. Item-click and result positions index into this list, so
     * it must hold the same items in the same order as the adapter.
     */
    private List<BlessingInfoResponse> blessLists;

    private LinearLayout noStatusLayout;

    /**
     * Paging state: an empty pagable requests the first page, and once hasMore is false, load-more
     * stops fetching.
     */
    private boolean hasMore = true;
    private String pagable = "";

    private GridLayoutManager gridLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_father_my_bless);
        initView();
        if (inspectNet()) {
            // The empty cursor marks a first-page load, which replaces the adapter.
            pagable = "";
            getMyBless(pagable);
            listView.setVisibility(View.VISIBLE);
            noWifiLayout.setVisibility(View.GONE);
        } else {
            noWifiLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    private void initView() {
        customDialog = new CustomDialog(MyBlessActivity.this, "加载中...");
        title = (TextView) findViewById(R.id.base_toolbar__text);
        title.setText("我的祝福");

        back = (ImageView) findViewById(R.id.base_toolbar__left);
        back.setVisibility(View.VISIBLE);
        back.setImageResource(R.mipmap.left_arrow);


        noStatusLayout = (LinearLayout) findViewById(R.id.__no_status);

        listView = (RecyclerView) findViewById(R.id.content_father_my_bless__listview);
        noWifiLayout = (LinearLayout) findViewById(R.id.no_wifi__layout);


        blessLists = new ArrayList<>();
        gridLayoutManager = new GridLayoutManager(getBaseContext(), 2);
        listView.setLayoutManager(gridLayoutManager);
        // Footer added when a load-more attempt finds no network. It is inflated against the
        // list's parent without being attached, so its layout params come from that parent.
        notLoadingView = LayoutInflater.from(getBaseContext()).inflate(R.layout.not_loading, (ViewGroup) listView.getParent(), false);


        back.setOnClickListener(this);
        noWifiLayout.setOnClickListener(this);
    }

    /**
     * Requests one page for the given cursor and applies it. Because pagables is final, the
     * callbacks can tell a first-page load ("") from a load-more.
     */
    private void getMyBless(final String pagables) {
        customDialog.show();

        PagerRequest pagerRequest = new PagerRequest();
        pagerRequest.setPagable(pagables);
        OkHttpClientManager.postAsyn("bless/myBlessList", new OkHttpClientManager.ResultCallback<MyBlessModel>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error error) {
                Log.e("xxxxxx", "onError , e = " + error.getInfo());
                showShortToast(error.getInfo());
                customDialog.dismiss();
            }

            @Override
            public void onResponse(MyBlessModel response) {
                customDialog.dismiss();

                if (response != null) {
                    blessList = response.getBlessList();
                    // First page: the aggregate list is reset, a new adapter is built from this
                    // page alone and given the page size for load-more, and hasMore and pagable
                    // are taken from the response as they are.
                    if ("".equals(pagables)) {
                        blessLists.clear();
                        blessLists.addAll(blessList);
                        adapter = new MoviesGridAdapter(blessList);
                        adapter.openLoadAnimation();
                        adapter.openLoadMore(blessList.size(), true);
                        listView.setAdapter(adapter);

                        // A hasMore value of 1 means more pages exist; any other value ends
                        // paging.
                        if (response.getHasMore() == 1)
                            hasMore = true;
                        else
                            hasMore = false;

                        pagable = response.getPagable();
                    } else {

                        blessLists.addAll(blessList);
                        // Load-more: the page has already been appended to blessLists and is now
                        // appended to the adapter. When the server reports no further pages,
                        // hasMore becomes false and the cursor is reset to empty.
                        if (response.getHasMore() == 1) {
                            hasMore = true;
                            pagable = response.getPagable();
                            adapter.notifyDataChangedAfterLoadMore(blessList, true);
                        } else {
                            adapter.notifyDataChangedAfterLoadMore(blessList, true);
                            hasMore = false;
                            pagable = "";
                        }
                    }
                    // Listeners are set again after every response because the first-page branch
                    // creates a new adapter.
                    adapter.setOnLoadMoreListener(MyBlessActivity.this);
                    adapter.setOnRecyclerViewItemChildClickListener(MyBlessActivity.this);

                    // The empty-state layout depends on the aggregate list, not on the page just
                    // received.
                    if (blessLists.size() == 0) {
                        noStatusLayout.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        noStatusLayout.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onOtherError(Request request, Exception e) {
                Log.e("xxxxxx", "onError , e = " + e.getMessage());
                customDialog.dismiss();
                showTopToast();
                // A failed first page brings up the no-network layout. A failed later page only
                // ends the adapter's loading state, and only when an adapter already exists.
                if ("".equals(pagables)) {
                    noWifiLayout.setVisibility(View.VISIBLE);
                } else if (adapter != null) {
                    adapter.notifyDataChangedAfterLoadMore(false);
                }
            }
        }, pagerRequest, MyBlessModel.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_toolbar__left:
                finish();
                break;
            case R.id.no_wifi__layout:
                if (inspectNet()) {
                    pagable = "";
                    getMyBless(pagable);
                    listView.setVisibility(View.VISIBLE);
                    noWifiLayout.setVisibility(View.GONE);
                } else {
                    noWifiLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadMoreRequested() {
        listView.post(new Runnable() {
            @Override
            public void run() {
                // With no more pages, loading ends and the footers are removed. Otherwise the next
                // page is fetched after delayMillis, or, when offline, a toast appears and the
                // notLoadingView footer is added.
                if (!hasMore) {
                    adapter.notifyDataChangedAfterLoadMore(false);
                    adapter.removeAllFooterView();
                } else {
                    (new Handler()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (inspectNet()) {
                                getMyBless(pagable);
                            } else {
                                showTopToast();
                                adapter.notifyDataChangedAfterLoadMore(false);
                                adapter.addFooterView(notLoadingView);
                            }
                        }
                    }, delayMillis);
                }
            }
        });
    }

    @Override
    public void onItemChildClick(BaseAdapter adapter, View view, int position) {
        // Passes the item's id, position, avatar, name and isMyBless=true. The position comes back
        // in the result so onActivityResult can update this list under request code 1010.
        startActivityForResult(new Intent(MyBlessActivity.this, FatherMovieDetailsActivity.class).putExtra("id", blessLists.get(position).getId() + "").putExtra("position", position).putExtra("headImage", blessLists.get(position).getHeadImg()).putExtra("userName", blessLists.get(position).getUserName()).putExtra("isMyBless", true), 1010);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with resultCode 25 are handled. Request 153 reloads from the first page,
        // and request 1010 applies changes reported by the details screen.
        if (resultCode == 25) {
            switch (requestCode) {
                case 153:

                    if (inspectNet()) {
                        pagable = "";
                        getMyBless(pagable);
                        listView.setVisibility(View.VISIBLE);
                        noWifiLayout.setVisibility(View.GONE);
                    } else {
                        noWifiLayout.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }


                    break;
                case 1010:
                    // collectStatus is read as an int into a long and becomes the item's praise
                    // count. The update runs only when both this value and position differ from
                    // -1.
                    long status = data.getIntExtra("collectStatus", -1);
                    int position = data.getIntExtra("position", -1);
                    if (status != -1 && position != -1) {
                        blessLists.get(position).setPraiseNum(status);
                        adapter.notifyDataSetChanged();
                    }
                    // When the delete extra equals "true", the item is removed from both lists.
                    // The grid then either switches to the empty state or animates the removal.
                    if ("true".equals(data.getStringExtra("delete"))) {
                        blessLists.remove(position);
                        adapter.remove(position);
                        if (blessLists.size() <= 0) {
                            noStatusLayout.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        } else
                            adapter.notifyItemRemoved(position);

                    }
                    break;
                default:
                    break;
            }
        }
    }
}
