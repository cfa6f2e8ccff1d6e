/*
 * Builds the wish-list creation screen: a rotating ring of up to sixteen template bubbles above a
 * draggable image grid, with toolbar actions to clear the grid or go to the next step. The
 * constructor inflates the layout, stores the screen size, hides every bubble and wires the
 * listeners. isNetWork then fetches the template list from the server once, and each returned
 * template id reveals its bubble. Tapping a bubble sets how many grid slots exist and records a
 * status, and Next passes that status and the grid's image list to the publish screen. Next is
 * shown after a bubble tap only when the grid reports every image path set, and clearing or the
 * back key hides it.
 */
package com.elvilio.ixrolix.content;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elvilio.ixrolix.AppManager;
import com.elvilio.ixrolix.Application;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.wish.PublishWishActivity;
import com.elvilio.ixrolix.requestdata.RequestNull;
import com.elvilio.ixrolix.service.OkHttpClientManager;
import com.elvilio.ixrolix.viewutils.CircleLayout;
import com.elvilio.ixrolix.viewutils.wishgrid.DraggableSquareView;
import com.ixrolix.dto.wish.WishTemplate;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the toolbar and no-network layout, and as the ring's
 * item-click and rotation-finished listener.
 */
public class CreatWishPagerContent extends BaseLinearLayout implements View.OnClickListener, CircleLayout.OnItemClickListener, CircleLayout.OnRotationFinishedListener {
    private View view;
    private TextView title;
    private TextView leftClear;
    public TextView rightNext;
    /**
     * Sent as the "status" extra when Next is tapped. It starts at 5, the value bubble five sets,
     * and each bubble tap overwrites it with that bubble's number from 1 to 16.
     */
    public int creatWishStatus = 5;
    public DraggableSquareView draggableSquareView;
    private RelativeLayout parent;
    private CircleLayout circleLayout;
    /**
     * Templates from the last successful fetch. It starts empty and only onResponse replaces it,
     * so while it is empty an offline check shows the no-network layout instead of a toast.
     */
    private List<WishTemplate> response;
    /**
     * One bubble per template position; initWishTemplate hides all of them until a fetched
     * template id reveals one.
     */
    private ImageView wishOne;
    private ImageView wishTwo;
    private ImageView wishThree;
    private ImageView wishFour;
    private ImageView wishFive;
    private ImageView wishSix;
    private ImageView wishSeven;
    private ImageView wishEight;
    private ImageView wishNine;
    private ImageView wishTen;
    private ImageView wishElv;
    private ImageView wishTwel;
    private ImageView wishThir;
    private ImageView wishFourteen;
    private ImageView wishFif;
    private ImageView wishSixteen;


    public CreatWishPagerContent(Context context) {
        this(context, null);
    }

    public CreatWishPagerContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates with this view as the root, so the findViewById calls below search the inflated
        // layout.
        view = inflate(context, R.layout.fragment_creat_wish_pager, this);
        // The screen size must be stored before the first layout pass, because the global-layout
        // listener reads it to place the circle.
        AppManager.getInstance().initWidthHeight(context);//获取屏幕宽高
        initView();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.base_toolbar__text);
        title.setText("创建心愿单");
        leftClear = (TextView) findViewById(R.id.base_toolbar__left_text);
        leftClear.setText("清空");
        leftClear.setVisibility(VISIBLE);
        rightNext = (TextView) findViewById(R.id.base_toolbar__right_text);
        rightNext.setText("下一步");
        parent = (RelativeLayout) findViewById(R.id.fragment_creat_wish__layout);
        noWifiLayout = (LinearLayout) findViewById(R.id.no_wifi__layout);
        draggableSquareView = (DraggableSquareView) findViewById(R.id.fragment_creat_wish__gridview);
        draggableSquareView.requestLayout();
        circleLayout = (CircleLayout) findViewById(R.id.fragment_creat_wish__circle_layout);
        // The margin is deferred to the first global layout. The listener removes itself first, so
        // the margin is applied once rather than on every later layout pass.
        ViewTreeObserver vto = circleLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                circleLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) circleLayout.getLayoutParams();
                // The bottom margin is minus the screen height plus half the width; on a 1080 by
                // 1920 screen that is -(1920 + 540) = -2460 pixels.
                layoutParams.setMargins(0, 0, 0, -(AppManager.getInstance().getHeight() + AppManager.getInstance().getWidth() / 2));
                circleLayout.setLayoutParams(layoutParams);
            }
        });

        // isOne is inherited state that marks templates as already requested; clearing it here
        // lets the first isNetWork call fetch them.
        isOne = false;
        response = new ArrayList<WishTemplate>();
        circleLayout.setOnItemClickListener(this);
        circleLayout.setOnRotationFinishedListener(this);
        noWifiLayout.setOnClickListener(this);
        leftClear.setOnClickListener(this);
        rightNext.setOnClickListener(this);
        noWifiLayout.setOnClickListener(this);
        // Runs last, so every bubble starts hidden before any fetch can reveal some.
        initWishTemplate();
    }

    /**
     * Called from outside when the page should check connectivity. Online, it fetches templates
     * only on the first call and shows the content. Offline, it swaps in the no-network layout
     * only if nothing has loaded yet; otherwise it keeps the loaded bubbles and shows a toast.
     */
    public void isNetWork() {
        if (inspectNet()) {
            if (!isOne) {
                getTemplate();
                // Set right after the asynchronous request starts, not on success, so later calls
                // here never fetch again; the tap on the no-network layout is the path that can
                // fetch once more.
                isOne = true;
            }
            parent.setVisibility(VISIBLE);
            noWifiLayout.setVisibility(GONE);
        } else {
            if (response.size() <= 0) {
                parent.setVisibility(GONE);
                noWifiLayout.setVisibility(VISIBLE);
            } else {
                showTopToast();
            }
        }
    }

    /**
     * Binds all sixteen bubbles by resource id and hides each one, so only templates the server
     * returns become visible.
     */
    private void initWishTemplate() {
        wishOne = (ImageView) findViewById(R.id.item_creat_wish_1);
        wishTwo = (ImageView) findViewById(R.id.item_creat_wish_2);
        wishThree = (ImageView) findViewById(R.id.item_creat_wish_3);
        wishFour = (ImageView) findViewById(R.id.item_creat_wish_4);
        wishFive = (ImageView) findViewById(R.id.item_creat_wish_5);
        wishSix = (ImageView) findViewById(R.id.item_creat_wish_6);
        wishSeven = (ImageView) findViewById(R.id.item_creat_wish_7);
        wishEight = (ImageView) findViewById(R.id.item_creat_wish_8);
        wishNine = (ImageView) findViewById(R.id.item_creat_wish_9);
        wishTen = (ImageView) findViewById(R.id.item_creat_wish_10);
        wishElv = (ImageView) findViewById(R.id.item_creat_wish_11);
        wishTwel = (ImageView) findViewById(R.id.item_creat_wish_12);
        wishThir = (ImageView) findViewById(R.id.item_creat_wish_13);
        wishFourteen = (ImageView) findViewById(R.id.item_creat_wish_14);
        wishFif = (ImageView) findViewById(R.id.item_creat_wish_15);
        wishSixteen = (ImageView) findViewById(R.id.item_creat_wish_16);

        wishOne.setVisibility(GONE);
        wishTwo.setVisibility(GONE);
        wishThree.setVisibility(GONE);
        wishFour.setVisibility(GONE);
        wishFive.setVisibility(GONE);
        wishSix.setVisibility(GONE);
        wishSeven.setVisibility(GONE);
        wishEight.setVisibility(GONE);
        wishNine.setVisibility(GONE);
        wishTen.setVisibility(GONE);
        wishElv.setVisibility(GONE);
        wishTwel.setVisibility(GONE);
        wishThir.setVisibility(GONE);
        wishFourteen.setVisibility(GONE);
        wishFif.setVisibility(GONE);
        wishSixteen.setVisibility(GONE);
    }

    /**
     * Handles a bubble tap from the ring. Each bubble maps to a status equal to its number and to
     * an array of slot indices for the grid. The slot counts are 1 for bubble 1, 2 for bubbles 2
     * and 3, 3 for bubbles 4 to 7, 4 for bubbles 8 and 15, 5 for bubbles 9 to 11, 6 for bubbles 12
     * and 13, 7 for bubble 14 and 9 for bubble 16.
     */
    @Override
    public void onItemClick(View view) {
        switch (view.getId()) {
            case R.id.item_creat_wish_1:
                // The grid is resized before its status is set, and the field mirrors the status
                // so that Next can pass it on.
                draggableSquareView.setAllSize(new int[]{0});
                draggableSquareView.setCreatWishStatus(1);
                creatWishStatus = 1;
                break;

            case R.id.item_creat_wish_2:
                draggableSquareView.setAllSize(new int[]{0, 1});
                draggableSquareView.setCreatWishStatus(2);
                creatWishStatus = 2;
                break;

            case R.id.item_creat_wish_3:
                draggableSquareView.setAllSize(new int[]{0, 1});
                draggableSquareView.setCreatWishStatus(3);
                creatWishStatus = 3;
                break;

            case R.id.item_creat_wish_4:
                draggableSquareView.setAllSize(new int[]{0, 1, 2});
                draggableSquareView.setCreatWishStatus(4);
                creatWishStatus = 4;
                break;

            case R.id.item_creat_wish_5:
                draggableSquareView.setAllSize(new int[]{0, 1, 2});
                draggableSquareView.setCreatWishStatus(5);
                creatWishStatus = 5;
                break;

            case R.id.item_creat_wish_6:
                draggableSquareView.setAllSize(new int[]{0, 1, 2});
                draggableSquareView.setCreatWishStatus(6);
                creatWishStatus = 6;
                break;

            case R.id.item_creat_wish_7:
                draggableSquareView.setAllSize(new int[]{0, 1, 2});
                draggableSquareView.setCreatWishStatus(7);
                creatWishStatus = 7;
                break;

            case R.id.item_creat_wish_8:
                draggableSquareView.setAllSize(new int[]{0, 1, 2, 3});
                draggableSquareView.setCreatWishStatus(8);
                creatWishStatus = 8;
                break;

            case R.id.item_creat_wish_9:
                draggableSquareView.setAllSize(new int[]{0, 1, 2, 3, 4});
                draggableSquareView.setCreatWishStatus(9);
                creatWishStatus = 9;
                break;

            case R.id.item_creat_wish_10:
                draggableSquareView.setAllSize(new int[]{0, 1, 2, 3, 4});
                draggableSquareView.setCreatWishStatus(10);
                creatWishStatus = 10;
                break;

            case R.id.item_creat_wish_11:
                draggableSquareView.setAllSize(new int[]{0, 1, 2, 3, 4});
                draggableSquareView.setCreatWishStatus(11);
                creatWishStatus = 11;
                break;

            case R.id.item_creat_wish_12:
                draggableSquareView.setAllSize(new int[]{0, 1, 2, 3, 4, 5});
                draggableSquareView.setCreatWishStatus(12);
                creatWishStatus = 12;
                break;

            case R.id.item_creat_wish_13:
                draggableSquareView.setAllSize(new int[]{0, 1, 2, 3, 4, 5});
                draggableSquareView.setCreatWishStatus(13);
                creatWishStatus = 13;
                break;

            case R.id.item_creat_wish_14:
                draggableSquareView.setAllSize(new int[]{0, 1, 2, 3, 4, 5, 6});
                draggableSquareView.setCreatWishStatus(14);
                creatWishStatus = 14;
                break;

            case R.id.item_creat_wish_15:
                draggableSquareView.setAllSize(new int[]{0, 1, 2, 3});
                draggableSquareView.setCreatWishStatus(15);
                creatWishStatus = 15;
                break;

            case R.id.item_creat_wish_16:
                draggableSquareView.setAllSize(new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8});
                draggableSquareView.setCreatWishStatus(16);
                creatWishStatus = 16;
                break;
        }
        // Runs after every tap, including an id that matches no case. Such an id leaves the status
        // as it was but still recomputes Next's visibility from the grid.
        boolean isAll = draggableSquareView.isAllImagePath();
        if (isAll) {
            rightNext.setVisibility(VISIBLE);
        } else {
            rightNext.setVisibility(GONE);
        }
    }

    /**
     * Called when the ring stops turning; the view that came to rest is made fully opaque. The
     * cast requires every item in the ring to be an ImageView.
     */
    @Override
    public void onRotationFinished(View view) {
        Log.i("ee", "旋转结束");

        ((ImageView) view).setAlpha(1f);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.base_toolbar__left_text:
                // Clearing empties the grid and hides Next, since no slot holds an image any more.
                draggableSquareView.clearAllView();
                rightNext.setVisibility(GONE);
                break;
            case R.id.base_toolbar__right_text:
                // The intent is built from the application context but started from the current
                // activity.
                Intent intent = new Intent(Application.getInstance().getBaseContext(), PublishWishActivity.class);
                intent.putExtra("status", creatWishStatus);
                // The grid's image list is cast to Serializable so it can travel as an intent
                // extra alongside the status.
                Serializable serializable = (Serializable) draggableSquareView.getImageList();
                intent.putExtra("imageList", serializable);
                Application.getInstance().getCurrentActivity().startActivity(intent);
                break;
            // Retry tap on the no-network layout. Unlike isNetWork, it fetches whenever the device
            // is online, without checking or setting isOne. Offline, with templates already
            // loaded, it changes nothing.
            case R.id.no_wifi__layout:
                boolean netWork = inspectNet();
                if (netWork) {
                    getTemplate();
                    parent.setVisibility(VISIBLE);
                    noWifiLayout.setVisibility(GONE);
                } else {
                    if (response.size() <= 0) {
                        parent.setVisibility(GONE);
                        noWifiLayout.setVisibility(VISIBLE);
                    }
                }
                break;
        }
    }

    /**
     * Posts an empty request to the wish/template endpoint and parses the reply as a list of
     * WishTemplate through the TypeReference. Both error callbacks only log, so response and the
     * bubbles stay as they were.
     */
    private void getTemplate() {
        RequestNull req = new RequestNull();
        String url = "wish/template";
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<List<WishTemplate>>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                Log.e("xxxxxx", "onError , e = " + info.getInfo());
            }

            @Override
            public void onResponse(List<WishTemplate> Response) {
                Log.e("ee", "wish----" + Response.size());//根据返回的id来显示对应的气泡
                // The new list replaces the old one, but bubbles shown by an earlier fetch are not
                // hidden again.
                response = Response;
                // Template ids do not map one to one at the start: id 1 reveals bubble seven, ids
                // 2 to 7 reveal bubbles one to six, and ids 8 to 16 reveal the bubble with the
                // same number. Any other id reveals nothing.
                for (int i = 0; i < Response.size(); i++) {
                    if (Response.get(i).getId() == 2) {
                        wishOne.setVisibility(VISIBLE);
                    } else if (Response.get(i).getId() == 3) {
                        wishTwo.setVisibility(VISIBLE);
                    } else if (Response.get(i).getId() == 4) {
                        wishThree.setVisibility(VISIBLE);
                    } else if (Response.get(i).getId() == 5) {
                        wishFour.setVisibility(VISIBLE);
                    } else if (Response.get(i).getId() == 6) {
                        wishFive.setVisibility(VISIBLE);
                    } else if (Response.get(i).getId() == 7) {
                        wishSix.setVisibility(VISIBLE);
                    } else if (Response.get(i).getId() == 1) {
                        wishSeven.setVisibility(VISIBLE);
                    } else if (Response.get(i).getId() == 8) {
                        wishEight.setVisibility(VISIBLE);
                    } else if (Response.get(i).getId() == 9) {
                        wishNine.setVisibility(VISIBLE);
                    } else if (Response.get(i).getId() == 10) {
                        wishTen.setVisibility(VISIBLE);
                    } else if (Response.get(i).getId() == 11) {
                        wishElv.setVisibility(VISIBLE);
                    } else if (Response.get(i).getId() == 12) {
                        wishTwel.setVisibility(VISIBLE);
                    } else if (Response.get(i).getId() == 13) {
                        wishThir.setVisibility(VISIBLE);
                    } else if (Response.get(i).getId() == 14) {
                        wishFourteen.setVisibility(VISIBLE);
                    } else if (Response.get(i).getId() == 15) {
                        wishFif.setVisibility(VISIBLE);
                    } else if (Response.get(i).getId() == 16) {
                        wishSixteen.setVisibility(VISIBLE);
                    }
                    // Runs inside the loop, once per returned template, turning the ring so its
                    // fifth child comes to the center; an empty list skips it.
                    circleLayout.rotateViewToCenter(circleLayout.getChildAt(4));
                }
            }

            @Override
            public void onOtherError(Request request, Exception e) {
                Log.e("xxxxxx", "onError , e = " + e.getMessage());
            }
        }, req, new TypeReference<List<WishTemplate>>() {
        });
    }

    /**
     * The back key, on its first press rather than a held repeat, clears the grid, hides Next and
     * returns true so the event goes no further. Every other key takes the parent's handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 是否触发按键为back键
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            draggableSquareView.clearAllView();
            rightNext.setVisibility(GONE);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
