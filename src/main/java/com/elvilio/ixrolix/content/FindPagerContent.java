/*
 * Hosts the find screen: three page views for articles, "my" and the community, placed in a
 * non-swipeable pager under a tab bar with an add button. A tab tap, or initTopView reapplying the
 * current flag, resets all three tab styles, highlights one, moves the pager and asks that page to
 * check the network. initTopViews reloads the current page, and initCollect forwards collect and
 * read counts to a page. The add button sends logged-out users to the login screen and everyone
 * else to the publish screen.
 */
package com.elvilio.ixrolix.content;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvilio.ixrolix.Application;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.LoginActivity;
import com.elvilio.ixrolix.activity.find.PublishActivity;
import com.elvilio.ixrolix.adapter.ContentAdapter;
import com.elvilio.ixrolix.content.findpager.ArticleContent;
import com.elvilio.ixrolix.content.findpager.CommunityContent;
import com.elvilio.ixrolix.content.findpager.MyContent;
import com.elvilio.ixrolix.helputils.SharePrefUtil;
import com.elvilio.ixrolix.viewutils.LockableViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Page with three tabs, articles, "my" and the community posts. Pages change only by tapping a tab, which keeps the flag,
 * the highlight and the visible page in step.
 */
public class FindPagerContent extends LinearLayout implements View.OnClickListener {
    private View view;
    private TextView article;
    private TextView my;
    private TextView community;
    private LockableViewPager viewPager;

    private ContentAdapter adapter;
    private ArticleContent articleContent;
    private MyContent myContent;
    private CommunityContent communityContent;
    /**
     * Current tab: 1 is articles at page 0, 2 is "my" at page 1, 3 is the community at page 2. It starts on "my".
     */
    private int flag = 2;

    public FindPagerContent(Context context) {
        this(context, null);
    }

    public FindPagerContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        view = inflate(context, R.layout.fragment_find_pager, this);
        initView();
    }

    private void initView() {
        article = (TextView) findViewById(R.id.fragment_find__community);
        my = (TextView) findViewById(R.id.fragment_find__my);
        community = (TextView) findViewById(R.id.fragment_find__posts);
        viewPager = (LockableViewPager) findViewById(R.id.fragment_find__viewpager);

        initPagerContent();
        // The order of adding fixes the pager positions that the flag branches rely on; reordering
        // would show the wrong page for a tab.
        List<android.view.View> list = new ArrayList<>();
        list.add(articleContent);
        list.add(myContent);
        list.add(communityContent);
        adapter = new ContentAdapter(list, null);
        viewPager.setSwipeable(false);
        viewPager.setAdapter(adapter);
        article.setOnClickListener(this);
        my.setOnClickListener(this);
        community.setOnClickListener(this);
        findViewById(R.id.fragment_find__add).setOnClickListener(this);

    }

    /**
     * Restores the current tab without a tap. Unlike onClick it runs even when the flag is
     * unchanged, so each call highlights the tab again, moves the pager and repeats that page's
     * network check.
     */
    public void initTopView() {
        initTextColor();
        if (flag == 1) {
            article.setTextColor(getResources().getColor(R.color.yellow_text));
            TextPaint communityTp = article.getPaint();
            communityTp.setFakeBoldText(true);
            viewPager.setCurrentItem(0);
            articleContent.isNetWork();
        } else if (flag == 2) {
            my.setTextColor(getResources().getColor(R.color.yellow_text));
            TextPaint myTp = my.getPaint();
            myTp.setFakeBoldText(true);
            viewPager.setCurrentItem(1);
            myContent.isNetWork();
        } else if (flag == 3) {
            community.setTextColor(getResources().getColor(R.color.yellow_text));
            community.getPaint().setFakeBoldText(true);
            viewPager.setCurrentItem(2);
            communityContent.isNetWork();
        }
    }

    /**
     * Reloads whichever page the flag selects, passing an empty string. The community page is
     * reached through a static method on its class rather than through communityContent.
     */
    public void initTopViews() {
        if (flag == 1) {
            articleContent.getArticle("");
        } else if (flag == 2) {
            myContent.getMy("");
        } else if (flag == 3) {
            CommunityContent.getCommunity("");
        }
    }

    private void initPagerContent() {
        // Each page is created with this view's context before initView puts it in the adapter
        // list.
        articleContent = new ArticleContent(getContext());
        myContent = new MyContent(getContext());
        communityContent = new CommunityContent(getContext());
    }

    /**
     * Returns all three tabs to white, non-bold text. Each caller then highlights exactly one, so
     * at most one tab looks selected.
     */
    private void initTextColor() {
        article.setTextColor(getResources().getColor(R.color.white_F9F9F9));
        my.setTextColor(getResources().getColor(R.color.white_F9F9F9));
        TextPaint communityTp = article.getPaint();
        communityTp.setFakeBoldText(false);
        TextPaint myTp = my.getPaint();
        myTp.setFakeBoldText(false);
        community.setTextColor(getResources().getColor(R.color.white_F9F9F9));
        community.getPaint().setFakeBoldText(false);

    }

    /**
     * Routes updated counts to a page. Type "article" goes to the article page along with the read
     * count; any other type goes to the "my" page and readNum is not used. The community page
     * never receives these counts.
     */
    public void initCollect(String type, int position, int status, String collectNum, String readNum) {
        if ("article".equals(type)) {
            articleContent.initCollect(position, status, collectNum, readNum);
        } else {
            myContent.initCollect(position, status, collectNum);
        }
        Log.i("eee",collectNum+"---find");
    }

    @Override
    public void onClick(View v) {
        // Tapping the tab that is already current does nothing, so it triggers no network check.
        switch (v.getId()) {
            case R.id.fragment_find__community:
                if (flag != 1) {
                    flag = 1;
                    initTextColor();
                    article.setTextColor(getResources().getColor(R.color.yellow_text));
                    TextPaint communityTp = article.getPaint();
                    communityTp.setFakeBoldText(true);
                    viewPager.setCurrentItem(0);
                    articleContent.isNetWork();
                }
                break;
            case R.id.fragment_find__my:
                if (flag != 2) {
                    flag = 2;
                    initTextColor();
                    my.setTextColor(getResources().getColor(R.color.yellow_text));
                    TextPaint myTp = my.getPaint();
                    myTp.setFakeBoldText(true);
                    viewPager.setCurrentItem(1);
                    myContent.isNetWork();
                }

                break;
            case R.id.fragment_find__posts:
                if (flag != 3) {
                    flag = 3;
                    initTextColor();
                    community.setTextColor(getResources().getColor(R.color.yellow_text));
                    community.getPaint().setFakeBoldText(true);
                    viewPager.setCurrentItem(2);
                    communityContent.isNetWork();
                }
                break;

            case R.id.fragment_find__add:
                // Login state is read from the "flag" key of the "ixrolix" preferences, defaulting
                // to "0", which counts as logged out.
                String isLogin = SharePrefUtil.getString("ixrolix", "flag", "0", getContext());
                if ("0".equals(isLogin)) {
                    // Starts login for a result with request code 153 and tags the launch with
                    // this page's name in the isPager extra.
                    Application.getInstance().getCurrentActivity().startActivityForResult(new Intent(getContext(), LoginActivity.class).putExtra("isPager", "FindPagerContent"), 153);
                } else {
                    Application.getInstance().getCurrentActivity().startActivity(new Intent(getContext(), PublishActivity.class));
                }
                break;
        }
    }
}
