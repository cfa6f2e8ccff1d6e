/*
 * Hosts five page views that sit in the layout together, with one visible at a time, and routes
 * tab clicks, key presses and activity results to them. showTab records the selected index in
 * current, updates visibility and tab colours, then asks the newly shown page to load. pickImage
 * stores which wish slot is being filled before it starts the product list. onActivityResult uses
 * that stored slot when request 24 returns. The static fields expose this activity and the mall
 * page to other code.
 */
package com.elvilio.ixrolix;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.elvilio.ixrolix.activity.AbstractActivity;
import com.elvilio.ixrolix.activity.mall.GiftsRecommendListActivity;
import com.elvilio.ixrolix.content.CreatWishPagerContent;
import com.elvilio.ixrolix.content.FindPagerContent;
import com.elvilio.ixrolix.content.HomePagerContent;
import com.elvilio.ixrolix.content.MallPagerContent;
import com.elvilio.ixrolix.content.MyPagerContent;
import com.elvilio.ixrolix.model.SkuModel;

/**
 * The main shell: five tab pages (首页, 商城, 创建, 发现, 我的) over a bottom tab bar. The String extra "flag"
 * picks the first tab ("商城" or "创建"). Results of screens the pages start come back here and go to the pages.
 */
public class MainActivity extends AbstractActivity implements View.OnClickListener {
    /**
     * Both statics are assigned in onCreate and point at the most recently created MainActivity
     * and its mall page.
     */
    public static MainActivity mainActivity;
    public static MallPagerContent mallPagerContent;
    private HomePagerContent homePagerContent;
    private CreatWishPagerContent creatWishPagerContent;
    private FindPagerContent findPagerContent;
    private MyPagerContent myPagerContent;
    private View[] pages;
    private TextView[] tabs;
    /**
     * Index of the visible tab, from 0 to 4. onActivityResult and onKeyDown read it to decide
     * which page gets a refresh or the key.
     */
    private int current;
    /**
     * The slot index and draggable flag are saved by pickImage and read back when request 24
     * returns, because the result itself does not carry them.
     */
    private int pickIndex;
    private boolean pickModify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = this;
        setContentView(R.layout.activity_main);
        homePagerContent = (HomePagerContent) findViewById(R.id.main__home);
        mallPagerContent = (MallPagerContent) findViewById(R.id.main__mall);
        creatWishPagerContent = (CreatWishPagerContent) findViewById(R.id.main__creat);
        findPagerContent = (FindPagerContent) findViewById(R.id.main__find);
        myPagerContent = (MyPagerContent) findViewById(R.id.main__my);
        // pages and tabs must keep the same order, because showTab and onClick pair them by index;
        // index 1 is both the mall page and the mall tab.
        pages = new View[]{homePagerContent, mallPagerContent, creatWishPagerContent, findPagerContent, myPagerContent};
        tabs = new TextView[]{(TextView) findViewById(R.id.main__tab_home), (TextView) findViewById(R.id.main__tab_mall),
                (TextView) findViewById(R.id.main__tab_creat), (TextView) findViewById(R.id.main__tab_find),
                (TextView) findViewById(R.id.main__tab_my)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        String flag = getIntent().getStringExtra("flag");
        // Any other flag, including a missing one, opens tab 0. For example, flag "创建" opens the
        // create page at index 2.
        showTab("商城".equals(flag) ? 1 : "创建".equals(flag) ? 2 : 0);
    }

    private void showTab(int index) {
        current = index;
        for (int i = 0; i < pages.length; i++) {
            pages[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
            tabs[i].setTextColor(getResources().getColor(i == index ? R.color.yellow_text : R.color.gray));
        }
        // Every selection triggers that page's load, so switching back to a tab loads it again.
        // The find page at index 3 uses initTopView instead of isNetWork.
        switch (index) {
            case 0:
                homePagerContent.isNetWork();
                break;
            case 1:
                mallPagerContent.isNetWork();
                break;
            case 2:
                creatWishPagerContent.isNetWork();
                break;
            case 3:
                findPagerContent.initTopView();
                break;
            case 4:
                myPagerContent.isNetWork();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            // Compares the clicked view by identity against the five tab views; each view matches
            // at most one index.
            if (tabs[i] == v) {
                showTab(i);
            }
        }
    }

    /** Opens the product picker for a wish slot; the chosen SkuModel comes back on request 24. */
    public void pickImage(int index, boolean isDraggable) {
        pickIndex = index;
        pickModify = isDraggable;
        // Passes flag 1 and the create page's current creatWishStatus to the list screen.
        startActivityForResult(new Intent(this, GiftsRecommendListActivity.class).putExtra("flag", 1)
                .putExtra("status", creatWishPagerContent.creatWishStatus), 24);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 40 refreshes the find page whatever the result code or data, before the checks
        // below.
        if (requestCode == 40) {
            findPagerContent.initTopViews();
            return;
        }
        // Every other request needs result code 25 and non-null data. Anything else, such as a
        // cancel with RESULT_CANCELED, is ignored.
        if (resultCode != 25 || data == null) {
            return;
        }
        switch (requestCode) {
            case 24:
                SkuModel skuModel = (SkuModel) data.getSerializableExtra("skuModel");
                if (skuModel != null) {
                    // The returned flag alone decides whether rightNext is shown after the slot is
                    // filled.
                    boolean full = creatWishPagerContent.draggableSquareView.fillItemImage(pickIndex, skuModel, pickModify);
                    creatWishPagerContent.rightNext.setVisibility(full ? View.VISIBLE : View.GONE);
                }
                break;
            case 153:
                if (data.getBooleanExtra("isSuccess", false)) {
                    // Login state is updated on the mall page first, then only the visible page
                    // among mall, find and my is reloaded. The home and create tabs get no reload
                    // here.
                    mallPagerContent.updateIsLogin();
                    if (current == 1) {
                        mallPagerContent.isNetWork();
                    } else if (current == 3) {
                        findPagerContent.initTopViews();
                    } else if (current == 4) {
                        myPagerContent.getMyPagerInfo();
                    }
                }
                break;
            case 35:
                // position and collectStatus default to 0 when the extras are absent.
                mallPagerContent.initCollect(data.getIntExtra("position", 0), data.getIntExtra("collectStatus", 0));
                break;
            case 36:
                mallPagerContent.isNetWork();
                break;
            case 23:
                myPagerContent.getMyPagerInfo();
                break;
            case 39:
                findPagerContent.initCollect("article", data.getIntExtra("position", 0), data.getIntExtra("status", 0),
                        data.getStringExtra("collectNum"), data.getStringExtra("readNum"));
                break;
            case 11:
                // "delete" is a string extra compared with "true", not a boolean. On deletion the
                // whole find list reloads; otherwise one item is updated and the read count is
                // passed as null.
                if ("true".equals(data.getStringExtra("delete"))) {
                    findPagerContent.initTopViews();
                } else {
                    findPagerContent.initCollect("my", data.getIntExtra("position", 0), data.getIntExtra("status", 0),
                            data.getStringExtra("collectNum"), null);
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the mall and create tabs get first claim on key events. If their handler returns
        // false, the default activity handling runs.
        if (current == 1 && mallPagerContent.onKeyDown(keyCode, event)) {
            return true;
        }
        if (current == 2 && creatWishPagerContent.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
