/*
 * Lists follow entries in a RecyclerView, each with a followFlag that an item child tap toggles
 * between "0" and "1". Entries come from initDate, which builds ten sample maps and appends them
 * to the list field; the same method supplies each load-more page. Load-more stops once
 * mCurrentCounter, refreshed from the adapter's data size, reaches TOTAL_COUNTER.
 */
package com.elvilio.ixrolix.activity.my;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.AbstractActivity;
import com.elvilio.ixrolix.adapter.BaseAdapter;
import com.elvilio.ixrolix.adapter.MyFollowAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFollowActivity extends AbstractActivity implements BaseAdapter.RequestLoadMoreListener, BaseAdapter.OnRecyclerViewItemChildClickListener, View.OnClickListener {

    private TextView title;
    private ImageView back;

    private RecyclerView listView;
    private MyFollowAdapter adapter;
    /**
     * onItemChildClick indexes this list by adapter position. Every initDate call appends ten more
     * maps to it.
     */
    List<Map<String, String>> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_follow);
        initView();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.base_toolbar__text);
        title.setText("关注");

        back = (ImageView) findViewById(R.id.base_toolbar__left);
        back.setVisibility(View.VISIBLE);
        back.setImageResource(R.mipmap.left_arrow);

        listView = (RecyclerView) findViewById(R.id.content_my_follow_listview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        listView.setLayoutManager(linearLayoutManager);
        adapter = new MyFollowAdapter(initDate());
        adapter.openLoadAnimation();
        listView.setAdapter(adapter);
        // The counter starts at the first batch's size, ten entries.
        mCurrentCounter = adapter.getData().size();
        adapter.setOnLoadMoreListener(this);
        adapter.openLoadMore(10, true);
        adapter.setOnRecyclerViewItemChildClickListener(this);

        back.setOnClickListener(this);
    }

    /**
     * Returns the list field itself after appending ten maps with the same nickName. followFlag
     * alternates by index: i=0 gives "0", i=1 gives "1", i=2 gives "0", and so on.
     */
    private List<Map<String, String>> initDate() {

        for (int i = 0; i < 10; i++) {
            Map<String, String> map = new HashMap<>();
            map.put("nickName", "Sample User");
            if (i % 2 == 0) {
                map.put("followFlag", "0");
            } else {
                map.put("followFlag", "1");
            }
            list.add(map);
        }
        return list;
    }

    @Override
    public void onLoadMoreRequested() {
        // Posting to the view runs the check later from the UI thread's message queue, not inside
        // the adapter's callback.
        listView.post(new Runnable() {
            @Override
            public void run() {
                if (mCurrentCounter >= TOTAL_COUNTER) {
                    adapter.notifyDataChangedAfterLoadMore(false);
                } else {
                    // More data is appended after delayMillis. The counter is then re-read from
                    // the adapter, so the next request compares against the new size.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataChangedAfterLoadMore(initDate(), true);
                            mCurrentCounter = adapter.getData().size();
                        }
                    }, delayMillis);
                }
            }
        });
    }

    @Override
    public void onItemChildClick(BaseAdapter adapter, View view, int position) {
        // Values other than "0" or "1" are left as they are. this.adapter is needed because the
        // parameter named adapter shadows the field.
        String flag = list.get(position).get("followFlag");
        if ("0".equals(flag)) {
            list.get(position).put("followFlag", "1");
        } else if ("1".equals(flag)) {
            list.get(position).put("followFlag", "0");
        }
        this.adapter.notifyDataSetChanged();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_toolbar__left:
                finish();
                break;
        }
    }
}
