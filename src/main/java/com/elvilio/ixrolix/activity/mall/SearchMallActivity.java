/*
 * Runs a mall search screen that shows hot search words as tags and, while the user types, a list
 * of product names filtered from the keyword. initView binds the toolbar and content views and
 * wires the listeners, then initData fills hotWords and goodsNames, either from the Application
 * cache or from the "shop/hotWords" request, whose result it caches. The text watcher switches
 * between the hot-word layout and the result list and calls queryTextCode to rebuild the list from
 * goodsNames. Each tag tap, list tap, search key or toolbar tap goes through goSearchListActivity,
 * and onActivityResult puts a returned name back into the search box.
 */
package com.elvilio.ixrolix.activity.mall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvilio.ixrolix.Application;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.AbstractActivity;
import com.elvilio.ixrolix.adapter.BaseAdapter;
import com.elvilio.ixrolix.adapter.SearchAdapter;
import com.elvilio.ixrolix.adapter.TagAdapter;
import com.elvilio.ixrolix.requestdata.RequestNull;
import com.elvilio.ixrolix.service.OkHttpClientManager;
import com.elvilio.ixrolix.viewutils.FlowLayout;
import com.elvilio.ixrolix.viewutils.TagFlowLayout;
import com.ixrolix.dto.response.shop.ProductHotWordsResponse;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener only for the back arrow and the toolbar search text; the other
 * views get their own anonymous listeners.
 */
public class SearchMallActivity extends AbstractActivity implements View.OnClickListener {
    private TextView title;
    private ImageView back;
    private TagFlowLayout flowLayout;
    private LinearLayout serachLayout;
    private RecyclerView searchListView;
    private LinearLayout searchHotLayout;
    private TextView goSearch;
    private EditText searchEt;
    private ImageView cancel;
    /**
     * Hot words shown as tags; tag clicks look up the tapped word here by position, so it must
     * stay in step with the adapter's list.
     */
    private List<String> hotWords;
    /**
     * All product names that queryTextCode filters; set by initData from the response or the
     * Application cache.
     */
    private List<String> goodsNames;
    /**
     * Static handle to the live instance, set in onCreate and cleared in onDestroy.
     */
    public static Activity activity;
    /**
     * List backing the current SearchAdapter; row clicks read the tapped name from it by position.
     */
    private List<String> goodsList;
    /**
     * Buffer reused by every queryTextCode call; goodsList ends up pointing at this same list.
     */
    private List<String> goodsListEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_mall);
        activity = SearchMallActivity.this;
        // initView must run first: it finds flowLayout and the other views that initData uses.
        initView();
        initData();

    }


    /**
     * 展示热搜词
     */
    private void initData() {
        // The request is sent only when both cached lists are null; if either is cached, the else
        // branch reads both from the Application.
        if (Application.getInstance().getGoodsNames() == null && Application.getInstance().getHotWords() == null) {
            RequestNull request = new RequestNull();
            OkHttpClientManager.postAsyn("shop/hotWords", new OkHttpClientManager.ResultCallback<ProductHotWordsResponse>() {
                @Override
                public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                    Log.e("xxxxxx", "onError , Error = " + info.getInfo());
                    Toast.makeText(Application.getInstance().getCurrentActivity(), info.getInfo(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(ProductHotWordsResponse response) {
                    hotWords = response.getHotWords();
                    // goodsList is set from this same response list.
                    goodsNames = response.getGoodsNames();
                    goodsList = goodsNames;
                    // Storing both lists on the Application lets later instances of this screen
                    // skip the request.
                    Application.getInstance().setGoodsNames(goodsNames);
                    Application.getInstance().setHotWords(hotWords);
                    //设置FlowLayout
                    final LayoutInflater inflater = LayoutInflater.from(Application.getInstance().getCurrentActivity());
                    flowLayout.setAdapter(new TagAdapter<String>(hotWords) {
                        @Override
                        public View getView(FlowLayout parent, int position, String word) {
                            TextView tv = (TextView) inflater.inflate(
                                    R.layout.tag_tv,
                                    flowLayout, false);
                            tv.setText(word);
                            return tv;
                        }
                    });
                }

                @Override
                public void onOtherError(Request request, Exception exception) {
                    Log.e("xxxxxx", "onError , e = " + exception.getMessage());
                }
            }, request, ProductHotWordsResponse.class);
        } else {
            hotWords = Application.getInstance().getHotWords();
            goodsNames = Application.getInstance().getGoodsNames();
            //设置FlowLayout
            final LayoutInflater inflater = LayoutInflater.from(Application.getInstance().getCurrentActivity());
            flowLayout.setAdapter(new TagAdapter<String>(hotWords) {
                @Override
                public View getView(FlowLayout parent, int position, String word) {
                    TextView tv = (TextView) inflater.inflate(
                            R.layout.tag_tv,
                            flowLayout, false);
                    tv.setText(word);
                    return tv;
                }
            });
        }

        // Registered in both branches; the word is read from hotWords at tap time, so it uses
        // whatever list was last assigned.
        flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                goSearchListActivity(hotWords.get(position));
                return false;
            }
        });


    }


    private void initView() {
        back = (ImageView) findViewById(R.id.base_toolbar__left);
        back.setVisibility(View.VISIBLE);
        back.setImageResource(R.mipmap.left_arrow);
        goSearch = (TextView) findViewById(R.id.base_toolbar__right_text);
        goSearch.setVisibility(View.VISIBLE);
        goSearch.setText("搜索");
        serachLayout = (LinearLayout) findViewById(R.id.base_toolbar__search_layout);
        serachLayout.setVisibility(View.VISIBLE);
        searchEt = (EditText) findViewById(R.id.base_toolbar__search);
        cancel = (ImageView) findViewById(R.id.base_toolbar__cancel);
        flowLayout = (TagFlowLayout) findViewById(R.id.content_search_mall__flowlayout);
        searchHotLayout = (LinearLayout) findViewById(R.id.content_search_mall__search_hot_layout);
        searchListView = (RecyclerView) findViewById(R.id.content_search_mall__listView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        searchListView.setLayoutManager(linearLayoutManager);
        hotWords = new ArrayList<>();
        goodsNames = new ArrayList<>();
        goodsList = new ArrayList<>();
        goodsListEnd = new ArrayList<>();
        back.setOnClickListener(this);
        goSearch.setOnClickListener(this);
        searchEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Focus is forced on each touch before the soft input manager calls below.
                searchEt.setFocusable(true);
                searchEt.setFocusableInTouchMode(true);
                searchEt.requestFocus();
                InputMethodManager imm = (InputMethodManager) Application.getInstance().getCurrentActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                imm.hideSoftInputFromWindow(searchEt.getWindowToken(), 0);
                // Returning false leaves the touch unconsumed, so the EditText still handles it
                // itself, for example to place the cursor.
                return false;
            }
        });

        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires on IME action id 3, or on an Enter key event; event is null for plain IME
                // actions, hence the null check.
                if (actionId == 3 || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    goSearchListActivity(searchEt.getText().toString());
                    /*隐藏软键盘*/
                    imm.hideSoftInputFromWindow(searchEt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // Returning false does not mark the action as handled.
                return false;
            }
        });
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text brings back the hot words and hides the clear icon and the result
                // list; any other text shows the filtered list instead.
                if (searchEt.getText().toString().length() == 0) {
                    cancel.setVisibility(View.GONE);
                    searchHotLayout.setVisibility(View.VISIBLE);
                    searchListView.setVisibility(View.GONE);
                } else {
                    searchHotLayout.setVisibility(View.GONE);
                    searchListView.setVisibility(View.VISIBLE);
                    queryTextCode(searchEt.getText().toString());
                    cancel.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filters again after each change, so a typed letter triggers queryTextCode from
                // both onTextChanged and here.
                queryTextCode(searchEt.getText().toString());
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel.setVisibility(View.GONE);
                // setText("") fires the text watcher, which switches back to the hot-word layout.
                searchEt.setText("");
            }
        });

    }

    /**
     * Keeps each name that contains the keyword, ignoring case, in goodsNames order. Example:
     * keyword "Tea" on ["Green tea", "Coffee"] lowercases to "tea"; "green tea".indexOf("tea") is
     * 6, so it is kept, and "coffee" gives -1, so it is dropped. An empty keyword matches every
     * name, since indexOf("") is 0.
     */
    public void queryTextCode(String keyWords) {
        goodsListEnd.clear();
        //遍历goodsName与搜索的词做对比
        for (String value : goodsNames) {
            if (value.toLowerCase().indexOf(keyWords.toLowerCase()) != -1) {
                goodsListEnd.add(value);
            }
        }
        // goodsList and goodsListEnd now refer to one list, so the next call's clear() also
        // empties what goodsList sees until it is refilled.
        goodsList = goodsListEnd;
        // A new adapter is created and set on each call instead of updating the old one.
        final SearchAdapter searchAdapter = new SearchAdapter(goodsList);
        searchListView.setAdapter(searchAdapter);
        searchAdapter.setOnRecyclerViewItemChildClickListener(new BaseAdapter.OnRecyclerViewItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseAdapter adapter, View view, int position) {
                // The position is looked up in goodsList, which holds the filtered names shown by
                // this adapter.
                goSearchListActivity(goodsList.get(position));
            }
        });


    }

    /**
     * Opens SearchGiftsListActivity with the word in the "qWord" extra. Both branches put the same
     * value.
     */
    private void goSearchListActivity(String words) {
        Intent intent = new Intent(SearchMallActivity.this, SearchGiftsListActivity.class);
        if ("".equals(words)) {
            intent.putExtra("qWord", "");
        } else {
            intent.putExtra("qWord", words);
        }
        // Request code 11222 is what onActivityResult checks to recognise the return from this
        // screen.
        startActivityForResult(intent, 11222);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_toolbar__left:
                finish();
                break;
            case R.id.base_toolbar__right_text:
                // Searches the current text as typed, even when it is empty.
                goSearchListActivity(searchEt.getText().toString());
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only result code 25 returning from request 11222; any other result is ignored.
        if (resultCode == 25 && requestCode == 11222) {
            String valueName = data.getStringExtra("valueName");
            // setText fires the text watcher, so a returned non-empty name hides the hot words and
            // filters the list by that name.
            searchEt.setText(valueName);
            // Moves the cursor to the end of the returned name.
            searchEt.setSelection(valueName.length());
            searchEt.setFocusable(true);
            searchEt.setFocusableInTouchMode(true);
            searchEt.requestFocus();
            InputMethodManager imm = (InputMethodManager) Application.getInstance().getCurrentActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            imm.hideSoftInputFromWindow(searchEt.getWindowToken(), 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page start, paired with the page end of the same name in onPause.
        MobclickAgent.onPageStart("SearchMallActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SearchMallActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        // Cleared only when the field still points at this instance, so a newer instance's
        // reference is left in place.
        if (activity == this) {
            activity = null;
        }
        super.onDestroy();
    }

}
