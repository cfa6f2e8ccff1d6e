/*
 * Arranges up to nine image tiles inside a square view in one of sixteen layouts chosen by
 * creatWishStatus, and lets the user drag one tile onto another to swap them. onMeasure makes the
 * view as tall as it is wide. onLayoutView turns a slot index into pixel bounds for the current
 * layout, and onLayout applies those bounds to each DraggableItemView and records each slot's
 * top-left corner. A touch first passes through dispatchTouchEvent, which records the down point,
 * raises and shrinks the touched tile once the finger moves, and on release performs the swap.
 * onInterceptTouchEvent and onTouchEvent feed a ViewDragHelper whose callback recomputes fromSize
 * and toSize as the tile moves. The field list holds one model per slot and is shared by the swap
 * code, fillItemImage, resetView, clearAllView and getImageList, all of which address it by slot
 * index.
 */
package com.elvilio.ixrolix.viewutils.wishgrid;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.model.SkuModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every child is a DraggableItemView: onLayout, getItemViewByIndex and the touch code cast each
 * child to that type, so adding any other kind of view to this group would throw
 * ClassCastException.
 */
public class DraggableSquareView  extends ViewGroup {
    /**
     * Slot index given to each tile, in creation order. initGridView makes one child per entry,
     * and the hit tests read allSize[k] for the k-th slot of a layout, so the array needs as many
     * entries as the current layout has slots (nine for status 16). The default three entries fit
     * the default status 5, which uses slots 0 to 2.
     */
    private int[] allSize = new int[]{0,1,2};
    /**
     * Minimum size of a single scroll step that MoveDetector counts as a move; the constructor
     * replaces this default with the platform's scaled touch slop.
     */
    private int mTouchSlop = 5;
    /**
     * Gap in pixels between tiles and around the border; the constructor loads it from the size_5
     * dimension, truncated to int, and every layout edge and hit-test boundary is built from it.
     */
    private int spaceInterval = 4;
    /**
     * Moves the captured tile; DragHelperCallback decides which child may be captured, where it
     * may go and what happens as it moves.
     */
    private final ViewDragHelper mDragHelper;
    /**
     * Top-left corner of each slot, looked up by slot index and rewritten in place on every layout
     * pass; getOriginViewPos hands out these same Point objects.
     */
    private List<Point> originViewPositionList = new ArrayList<Point>();
    /**
     * Child last offered to tryCaptureView during the current gesture; it is cleared on ACTION_UP
     * and ACTION_CANCEL.
     */
    private DraggableItemView draggingView;
    /**
     * Wall-clock time of the latest ACTION_DOWN; onInterceptTouchEvent takes over the gesture once
     * more than INTERCEPT_TIME_SLOP milliseconds have passed since it.
     */
    private long downTime = 0L;
    /**
     * Slot under the dragged tile's center, recomputed on every move by switchPositionIfNeeded,
     * with -1 meaning none; toSize holds the dragged tile's own index. ACTION_UP swaps only when
     * both are set and differ.
     */
    private int fromSize = -1;
    private int toSize = -1;
    /**
     * Layout code, 1 to 16 in every switch below; it selects the tile bounds, the hit-test regions
     * and the slot count in getImageList. Changing it through setCreatWishStatus rebuilds the
     * tiles, while writing this public field directly leaves the old tiles in place.
     */
    public int creatWishStatus = 5;
    /**
     * One model per slot, addressed by slot index. The constructor fills nine placeholders, one
     * for each slot of the largest layout, and the code here only ever replaces entries with set,
     * so the size stays nine.
     */
    public  List<SkuModel> list = new ArrayList<SkuModel>();
    private boolean isSwitch = false;
    /**
     * Size of the touched tile before bringToFrontWhenTouchDown shrinks it; release puts it back
     * when no swap takes place.
     */
    private int originalWidth = 0;
    private int originalHeight = 0;
    /**
     * Becomes true on the first move of more than 10 pixels on either axis, so the
     * raise-and-shrink step runs only once per gesture; cleared on ACTION_UP or ACTION_CANCEL.
     */
    boolean isMove = false;
    /**
     * Long press is turned off so that holding the finger still before dragging does not put the
     * detector into long-press mode, in which it stops reporting scrolls to MoveDetector.
     */
    private GestureDetectorCompat moveDetector;
    //点中某项，超过多长时间拖动浮窗出现
    private static final int INTERCEPT_TIME_SLOP = 200;
    /**
     * Timer for the anchor animation, started in bringToFrontWhenTouchDown and interrupted and
     * dropped on release or as soon as a scroll step passes the slop.
     */
    private 	Thread moveAnchorThread;
    /**
     * Down point in this view's coordinates, used both for the 10-pixel move check and to pick the
     * tile under the first touch.
     */
    private int downX;
    private int downY;
    /**
     * One-shot flag: setCreatWishStatus clears it, and the next onLayout sets it after giving the
     * first child it visits an extra initMatch call.
     */
    private boolean isUIUpdate = false;

    private Handler anchorHandler;
    /**
     * Replaces the slot indices without touching existing tiles; they take effect only when
     * initGridView runs again, which setCreatWishStatus does only for a status different from the
     * current one, so call this before changing the status. The array reference is kept, so later
     * writes by the caller also show up here.
     */
    public void setAllSize(int[] all){
        allSize = all;
    }
    // 当前创建view的样式
    public void setCreatWishStatus(int creatWishStatus1) {
        // 如果是不同的view 移除上一个view重新绘制一个viewgroup
        if(creatWishStatus1!=creatWishStatus) {
            // The order matters: isUIUpdate is cleared so the next layout calls initMatch again,
            // the old tiles are removed, new ones are built from allSize, and resetView then packs
            // the images held in list to the front and fills the new tiles. Passing the current
            // status does nothing, not even a refill.
            this.creatWishStatus = creatWishStatus1;
            isUIUpdate = false;
            removeAllViews();
            initGridView();
            resetView();
        }
    }

    /**
     * Adds nothing to the superclass; the tiles are created in the constructor, not taken from
     * inflated XML.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }
    /**
     * Both shorter constructors chain to the three-argument one, so all setup happens there.
     */
    public DraggableSquareView(Context context) {
        this(context, null);
    }

    public DraggableSquareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Setup order: drag helper and gesture detector first, then spacing and slop from resources,
     * then the handler, then the default three tiles and the nine placeholder models.
     */
    public DraggableSquareView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A sensitivity of 10 divides the helper's own touch slop by ten, so ViewDragHelper starts
        // dragging after a much shorter move: with a scaled slop of 24 px it starts after about 2
        // px.
        mDragHelper = ViewDragHelper.create(this, 10.0f,  new DragHelperCallback());
        moveDetector = new GestureDetectorCompat(context,new MoveDetector());
        //设置是否响应长按事件
        moveDetector.setIsLongpressEnabled(false);
        spaceInterval = (int)getResources().getDimension(R.dimen.size_5);
        ViewConfiguration viewconfiguration = ViewConfiguration.get(getContext());
        mTouchSlop = viewconfiguration.getScaledTouchSlop();
        // Created without a Looper argument, so it belongs to the thread running this constructor,
        // normally the UI thread. The timer thread sends an empty message here and handleMessage
        // starts the animation on that thread; the null check covers a gesture that ended during
        // the wait.
        anchorHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if(draggingView != null){
                    draggingView.startAnchorAnimation();
                }
            }
        };
        // Builds three tiles for the default allSize of 0, 1 and 2.
        initGridView();
        // Nine placeholders, matching the largest layout (status 16), so any slot index from 0 to
        // 8 can be written with set.
        for(int i = 0;i < 9;i ++){
            list.add(new SkuModel(-1L, null, ""));
        }

    }

    /**
     * Creates one DraggableItemView per allSize entry in array order and adds a Point for each to
     * originViewPositionList. Child order changes later through bringChildToFront, so the rest of
     * the class finds tiles by their stored index, never by child position. When rebuilding, the
     * old tiles must be removed first, as setCreatWishStatus does.
     */
    private void initGridView(){
        int len = allSize.length;
        for(int i = 0;i < len;i++){
            DraggableItemView node = new DraggableItemView(getContext());
            node.setIndex(allSize[i]);
            // 设置父view
            node.setParentView(this);
            // Points are only appended here; onLayout reads them by slot index, so each slot index
            // must be smaller than the list's size.
            originViewPositionList.add(new Point());
            addView(node);
        }
    }

    /**
     * Returns the same Point object that onLayout overwrites on each pass, so a caller holding it
     * sees the coordinates of later layouts too.
     */
    public Point getOriginViewPos(int index){
        return originViewPositionList.get(index);
    }

    /**
     * Shows the model's image in the tile whose slot index is index, stores the model in list at
     * that slot, then reports whether all tiles now count as filled. index must belong to an
     * existing tile, since getItemViewByIndex returns null otherwise and the fill call would throw
     * NullPointerException.
     */
    public boolean fillItemImage(int index,SkuModel path,boolean isModify){
        DraggableItemView view = getItemViewByIndex(index);
        view.fillImageView(path.getImageUrl());
        list.set(index, path);
        return isAllImagePath();
    }

    /**
     * is have all image path
     * @return
     */
    public boolean isAllImagePath(){

        // 根据拖拽块儿连接数来匹配
        for(int i= 0;i < allSize.length;i++){
            // Looks up slots 0 to allSize.length-1 by number rather than by the values stored in
            // allSize, and stops at the first tile that reports not draggable. Example: with three
            // slots where slot 1 is not draggable, it returns false after checking slots 0 and 1.
            DraggableItemView item = getItemViewByIndex(i);
            if(!item.isDraggable()){
                return false;
            }
        }
        return true;
    }

    /**
     * Runs on each position change of the dragged tile. It takes the tile's center and finds which
     * slot of the current layout contains it, storing that slot in fromSize and the tile's own
     * index in toSize. Cases 1 to 8 split the square at half the width on each axis; cases 9 to 16
     * use the 3×3 grid lines at spaceInterval+everyLength and twice that. Y is compared against
     * the width because onMeasure makes the view square.
     */
    private void switchPositionIfNeeded(DraggableItemView changedView){
        //3列 4个间隔是为了四个边缘
        int everyLength = (getMeasuredWidth()-spaceInterval*4)/3;
        // With width 1000 and spaceInterval 10, everyLength is (1000-40)/3 = 320, so the grid
        // lines used below sit at 330 and 660.
        int changedCenterX = changedView.getLeft() + changedView.getCenterWidth();
        int changedCenterY = changedView.getTop() + changedView.getCenterHeight();
        // Reset before the switch, so a status outside 1 to 16 leaves fromSize at -1 and no swap
        // can happen on release.
        fromSize = -1;
        toSize = changedView.getIndex();
        switch (creatWishStatus){
       /*
        *********************************************1张图片**********************************************************
        */
            case 1:
                // Single tile: the target is the tile itself, so fromSize equals toSize and
                // release never swaps.
                fromSize = changedView.getIndex();
                break;
       /*
        *********************************************2张图片**********************************************************
        */
            // 1对1
            case 2:
                // Left and right halves; a center exactly at x 500 of 1000 counts as the left slot
                // because the test is <=.
                if(changedCenterX <= getMeasuredWidth()/2){
                    fromSize = allSize[0];
                }else if(changedCenterX > getMeasuredWidth()/2){
                    fromSize = allSize[1];
                }
                break;
            // 1/1
            case 3:
                // Top and bottom halves, split at half the width, which equals half the height.
                if(changedCenterY <= getMeasuredWidth()/2){
                    fromSize = allSize[0];
                }else if(changedCenterY > getMeasuredWidth()/2){
                    fromSize = allSize[1];
                }
                break;
       /*
        *********************************************3张图片**********************************************************
        */
            // 1/1/1
            case 4:
                // Top half is slot 0; the bottom half splits into slot 2 on the left and slot 1 on
                // the right, matching onLayoutView case 4.
                if(changedCenterY <= getMeasuredWidth()/2){
                    fromSize = allSize[0];
                }else if(changedCenterY > getMeasuredWidth()/2){
                     if(changedCenterX <= getMeasuredWidth()/2){
                         fromSize = allSize[2];
                     }else if(changedCenterX > getMeasuredWidth()/2){
                         fromSize = allSize[1];
                     }
                }
                break;
            // /\
            case 5:
                // Top-left quarter is slot 0, top-right quarter slot 1, and the full-width bottom
                // half slot 2.
                if(changedCenterY <= getMeasuredWidth()/2){
                    if(changedCenterX <= getMeasuredWidth()/2){
                        fromSize = allSize[0];
                    }else if(changedCenterX > getMeasuredWidth()/2){
                         fromSize = allSize[1];
                    }
                }else if(changedCenterY > getMeasuredWidth()/2){
                        fromSize = allSize[2];
                }
                break;
            // \/
            case 6:
                // The left column holds slot 0 above slot 2; the whole right half is slot 1.
                if(changedCenterX <= getMeasuredWidth()/2){
                    if(changedCenterY <= getMeasuredWidth()/2){
                        fromSize = allSize[0];
                    }else if(changedCenterY > getMeasuredWidth()/2){
                        fromSize = allSize[2];
                    }
                }else if(changedCenterX > getMeasuredWidth()/2){
                    fromSize = allSize[1];
                }
                break;
            case 7:
                // The whole left half is slot 0; the right column holds slot 1 above slot 2.
                if(changedCenterX <= getMeasuredWidth()/2){
                    fromSize = allSize[0];
                }else if(changedCenterX > getMeasuredWidth()/2){
                    if(changedCenterY <= getMeasuredWidth()/2){
                        fromSize = allSize[1];
                    }else if(changedCenterY > getMeasuredWidth()/2){
                        fromSize = allSize[2];
                    }
                }
                break;
       /*
        *********************************************4张图片**********************************************************
        */
            // ::
            case 8:
                // Quarters numbered clockwise from the top-left: 0, 1, then 2 at bottom-right and
                // 3 at bottom-left.
                if(changedCenterY <= getMeasuredWidth()/2){
                    if(changedCenterX <= getMeasuredWidth()/2){
                        fromSize = allSize[0];
                    }else if(changedCenterX > getMeasuredWidth()/2){
                        fromSize = allSize[1];
                    }
                }else if(changedCenterY > getMeasuredWidth()/2){
                    if(changedCenterX <= getMeasuredWidth()/2){
                        fromSize = allSize[3];
                    }else if(changedCenterX > getMeasuredWidth()/2){
                        fromSize = allSize[2];
                    }
                }
                break;
       /*
        *********************************************5张图片**********************************************************
        */
            // 2/3
            case 9:
                // Slot 0 covers the top-left 2×2 block and slot 1 the upper two cells of the right
                // column; the bottom row runs right to left as 2, 3, 4. With lines at 330 and 660,
                // a center at (400, 700) lands in slot 3.
                if(changedCenterY <= (spaceInterval + everyLength)*2){
                    if(changedCenterX <= (spaceInterval + everyLength)*2){
                        fromSize = allSize[0];
                    }else if(changedCenterX > (spaceInterval + everyLength)*2){
                        fromSize = allSize[1];
                    }
                }else if(changedCenterY > (spaceInterval + everyLength)*2){
                    if(changedCenterX <= spaceInterval + everyLength){
                        fromSize = allSize[4];
                    }else if(changedCenterX > spaceInterval + everyLength && changedCenterX < (spaceInterval + everyLength)*2){
                        fromSize = allSize[3];
                    }else if(changedCenterX >= (spaceInterval + everyLength)*2){
                        fromSize = allSize[2];
                    }
                }
                break;
            // 23/
            case 10:
                // Slot 0 is the 2×2 block and the right column's upper cells are slots 1 and 2;
                // below the block, the two left cells form slot 4 and the bottom-right cell is
                // slot 3, so the bottom split is at the second grid line.
                if(changedCenterY <= (spaceInterval + everyLength)*2){
                    if(changedCenterX <= (spaceInterval + everyLength)*2){
                        fromSize = allSize[0];
                    }else if(changedCenterX > (spaceInterval + everyLength)*2){
                        if(changedCenterY <= spaceInterval + everyLength){
                            fromSize = allSize[1];
                        }else if(changedCenterY > spaceInterval + everyLength){
                            fromSize = allSize[2];
                        }
                    }
                }else if(changedCenterY > (spaceInterval + everyLength)*2){
                    if(changedCenterX <= (spaceInterval + everyLength)*2){
                        fromSize = allSize[4];
                    }else if(changedCenterX > (spaceInterval + everyLength)*2){
                        fromSize = allSize[3];
                    }
                }
                break;
            // /23
            case 11:
                // Same upper part as case 10; the bottom row splits at the first grid line into
                // slot 4 in the left cell and slot 3 spanning the two right cells.
                if(changedCenterY <= (spaceInterval + everyLength)*2){
                    if(changedCenterX <= (spaceInterval + everyLength)*2){
                        fromSize = allSize[0];
                    }else if(changedCenterX > (spaceInterval + everyLength)*2){
                        if(changedCenterY <= spaceInterval + everyLength){
                            fromSize = allSize[1];
                        }else if(changedCenterY > spaceInterval + everyLength){
                            fromSize = allSize[2];
                        }
                    }
                }else if(changedCenterY > (spaceInterval + everyLength)*2){
                    if(changedCenterX <= spaceInterval + everyLength){
                        fromSize = allSize[4];
                    }else if(changedCenterX > spaceInterval + everyLength){
                        fromSize = allSize[3];
                    }
                }
                break;
            //\/  /\
            case 12:

                // Same upper part as case 10; the bottom row is three single cells numbered right
                // to left: 3, 4, 5.
                if(changedCenterY <= (spaceInterval + everyLength)*2){
                    if(changedCenterX <= (spaceInterval + everyLength)*2){
                        fromSize = allSize[0];
                    }else if(changedCenterX > (spaceInterval + everyLength)*2){
                        if(changedCenterY <= spaceInterval + everyLength){
                            fromSize = allSize[1];
                        }else if(changedCenterY > spaceInterval + everyLength){
                            fromSize = allSize[2];
                        }
                    }
                }else if(changedCenterY > (spaceInterval + everyLength)*2){
                    if(changedCenterX <= spaceInterval + everyLength){
                        fromSize = allSize[5];
                    }else if(changedCenterX > spaceInterval + everyLength && changedCenterX < (spaceInterval + everyLength)*2){
                        fromSize = allSize[4];
                    }else if(changedCenterX >= (spaceInterval + everyLength)*2){
                        fromSize = allSize[3];
                    }
                }
                break;
            // \/23
            case 13:
                // 第一排 第一排
                if(changedCenterY <= (spaceInterval + everyLength)*2){
                    // 第一个位置
                    if(changedCenterX <= spaceInterval + everyLength){
                        // Case 13 has two tall tiles in the left and middle columns of the upper
                        // rows, slots 0 and 1, with slots 2 and 3 stacked in the right column; the
                        // bottom row is slot 5 in the left cell and slot 4 spanning the other two.
                        fromSize = allSize[0];
                    }else if(changedCenterX > spaceInterval + everyLength && changedCenterX < (spaceInterval + everyLength)*2){
                        fromSize = allSize[1];
                    }else if(changedCenterX >= (spaceInterval + everyLength)*2){
                        if(changedCenterY <= spaceInterval + everyLength){
                            fromSize = allSize[2];
                        }else if(changedCenterY > spaceInterval + everyLength){
                            fromSize = allSize[3];
                        }
                    }
                    // 第二排 第四个位置
                }else if(changedCenterY > (spaceInterval + everyLength)*2){
                    if(changedCenterX <= spaceInterval + everyLength){
                        fromSize = allSize[5];
                    }else if(changedCenterX > spaceInterval + everyLength){
                        fromSize = allSize[4];
                    }
                }
                break;
            //23/\
            case 14:
                // Like case 13 above the second grid line; the bottom row is three cells numbered
                // right to left: 4, 5, 6. Example: a center at (200, 800) with lines at 330 and
                // 660 gives slot 6.
                if(changedCenterY <= (spaceInterval + everyLength)*2){
                    if(changedCenterX <= spaceInterval + everyLength){
                        fromSize = allSize[0];
                    }else if(changedCenterX > spaceInterval + everyLength && changedCenterX < (spaceInterval + everyLength)*2){
                        fromSize = allSize[1];
                    }else if(changedCenterX >= (spaceInterval + everyLength)*2){
                        if(changedCenterY <= spaceInterval + everyLength){
                            fromSize = allSize[2];
                        }else if(changedCenterY > spaceInterval + everyLength){
                            fromSize = allSize[3];
                        }
                    }
                }else if(changedCenterY > (spaceInterval + everyLength)*2){
                    if(changedCenterX <= spaceInterval + everyLength){
                        fromSize = allSize[6];
                    }else if(changedCenterX > spaceInterval + everyLength && changedCenterX < (spaceInterval + everyLength)*2){
                        fromSize = allSize[5];
                    }else if(changedCenterX >= (spaceInterval + everyLength)*2){
                        fromSize = allSize[4];
                    }
                }
                break;
            // /\23
            case 15:
               // The left two columns at full height are slot 0; the right column stacks slots 1,
               // 2 and 3 from top to bottom. Only this case splits on x first and then uses three
               // y bands.
               if(changedCenterX <= (spaceInterval + everyLength)*2){
                        fromSize = allSize[0];
                }else if(changedCenterX > (spaceInterval + everyLength)*2){
                   if(changedCenterY <= spaceInterval + everyLength){
                       fromSize = allSize[1];
                   }else if(changedCenterY > spaceInterval + everyLength && changedCenterY < (spaceInterval + everyLength)*2){
                       fromSize = allSize[2];
                   }else if(changedCenterY >= (spaceInterval + everyLength)*2){
                       fromSize = allSize[3];
                   }
               }
                break;
       /*
        *********************************************9张图片**********************************************************
        */
            case 16:
                //第一排
                if(changedCenterY <= spaceInterval + everyLength){
                    // Full 3×3 grid in serpentine order: top row 0, 1, 2 left to right, middle row
                    // 3, 4, 5 right to left, bottom row 6, 7, 8 left to right. A center exactly on
                    // the first line goes to the upper band, one exactly on the second goes to the
                    // lower: y 330 is row one, y 660 is row three.
                    if(changedCenterX <= spaceInterval + everyLength){
                        fromSize = allSize[0];
                    }else if(changedCenterX > spaceInterval + everyLength && changedCenterX < (spaceInterval + everyLength)*2){
                        fromSize = allSize[1];
                    }else if(changedCenterX >= (spaceInterval + everyLength)*2){
                        fromSize = allSize[2];
                    }
                //第二排
                }else if(changedCenterY > spaceInterval + everyLength && changedCenterY < (spaceInterval + everyLength)*2){
                    if(changedCenterX <= spaceInterval + everyLength){
                        fromSize = allSize[5];
                    }else if(changedCenterX > spaceInterval + everyLength && changedCenterX < (spaceInterval + everyLength)*2){
                        fromSize = allSize[4];
                    }else if(changedCenterX >= (spaceInterval + everyLength)*2){
                        fromSize = allSize[3];
                    }
                //第三排
                }else if(changedCenterY >= (spaceInterval + everyLength)*2){
                    if(changedCenterX <= spaceInterval + everyLength){
                        fromSize = allSize[6];
                    }else if(changedCenterX > spaceInterval + everyLength && changedCenterX < (spaceInterval + everyLength)*2){
                        fromSize = allSize[7];
                    }else if(changedCenterX >= (spaceInterval + everyLength)*2){
                        fromSize = allSize[8];
                    }
                }
                break;
        }
    }

    /**
     * 交换两个位置的图片
     * @param from
     * @param to
     */
    private boolean switchPosition(int from,int to) {
        // Exchanges the goods (image, id and sku) of slots from and to. The models in list are
        // swapped first, before any check. The item views trade places only when the target view
        // is draggable, and only then are fromSize/toSize cleared. Returns whether the views moved.
        boolean flag = false;
        // 交换list中的位置
        SkuModel fromModel = list.get(from);
        // from is the slot under the dragged tile's center and to is the dragged tile's own index,
        // as switchPositionIfNeeded stores them, so toView below is the tile being dragged.
        list.set(from, list.get(to));
        list.set(to, fromModel);
        DraggableItemView fromView = getItemViewByIndex(from);
        DraggableItemView toView = getItemViewByIndex(to);
        if(toView.isDraggable()){
            flag = true;
            // The requestLayout at the end of dispatchTouchEvent follows this call, so onLayout
            // then places every tile by its index again.
            fromView.switchPosition(to);
            toView.switchPosition(from);
            // Clearing both keeps the old pair from producing another swap on a later release that
            // has no move to recompute them.
            fromSize = -1;
            toSize = -1;
        }
        return flag;
    }

    /**
     * Find item view by index
     * @param index
     * @return
     */
        private DraggableItemView getItemViewByIndex(int index){
            // Searches by the stored slot index because bringChildToFront reorders children, so
            // child position no longer matches slot. It returns null when no tile has that index,
            // for example for the miss value 9 from getStatusByDownPoint.
            int num = getChildCount();
            for(int i = 0;i < num;i ++){
                DraggableItemView item = (DraggableItemView) getChildAt(i);
                if(item.getIndex() == index){
                    return item;
                }
            }
            return null;
        }

        /**
         * For each child it asks onLayoutView for the slot's bounds under the current layout,
         * sizes the child's params to match, records the slot's top-left corner and places the
         * child there. Example for status 16 with width 1000 and spaceInterval 10: everyLength is
         * 320, and slot 4 gets left 340, top 340, right 660, bottom 660. Each pass puts every tile
         * back on its slot, including one that was being dragged.
         */
        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            // Laying out its parent and children.
            int everyLength = (getMeasuredWidth()-spaceInterval*4)/3;
            int num = getChildCount();
            for(int i = 0;i < num;i ++){
                DraggableItemView node = (DraggableItemView) getChildAt(i);
                // Bounds come back as strings in a one-entry list and are parsed here;
                // onLayoutView always fills all four keys, so each lookup finds a value.
                List<Map<String, String>>  arrays = onLayoutView(node.getIndex(),everyLength);
                int itemLeft = Integer.parseInt(arrays.get(0).get("itemLeft").toString());
                int itemRight  = Integer.parseInt(arrays.get(0).get("itemRight").toString());
                int itemTop  = Integer.parseInt(arrays.get(0).get("itemTop").toString());
                int itemBottom  = Integer.parseInt(arrays.get(0).get("itemBottom").toString());
                // This is the child's own LayoutParams object, so the width and height written
                // next change it even when the setLayoutParams call below is skipped during a
                // touch.
                ViewGroup.LayoutParams param = node.getLayoutParams();
                param.width = itemRight - itemLeft;
                param.height = itemBottom - itemTop;
                // isSwitch is true from ACTION_DOWN to ACTION_UP or ACTION_CANCEL. While it holds, layout skips
                // setCenterLength, setLayoutParams and initMatch, so those per-item values are not
                // recomputed during a drag. The bounds below are still applied.
                if(!isSwitch){
                    // Half the slot size is the center offset that switchPositionIfNeeded adds to
                    // the tile's edge; a 320×320 slot gives 160 and 160.
                    node.setCenterLength((itemRight - itemLeft)/2, (itemBottom - itemTop)/2);
                    node.setLayoutParams(param);
                    node.initMatch(itemRight - itemLeft, itemBottom - itemTop);
                }
                // The slot index, not the child position, picks the Point, so the stored corners
                // stay in slot order however the children have been reordered.
                Point pos = originViewPositionList.get(node.getIndex());
                pos.x = itemLeft;
                pos.y = itemTop;
                node.layout(itemLeft, itemTop, itemRight, itemBottom);

                // Runs only for the first child laid out after setCreatWishStatus, even during a
                // touch, so that tile gets initMatch with its new slot size; the flag then stays
                // true until the next status change.
                if(!isUIUpdate){
                    node.initMatch(itemRight - itemLeft, itemBottom - itemTop);
                    isUIUpdate = true;
                }
            }
        }

        /**
         * Measures children with the width spec on both axes and reports a square whose side is
         * the width spec's size, so every tile layout and hit test can treat the height as equal
         * to the width. Example: an exact width of 1000 px gives a 1000×1000 view whatever height
         * the parent offers.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            measureChildren(widthMeasureSpec, widthMeasureSpec);
            int measuredWidth = resolveSizeAndState(MeasureSpec.getSize(widthMeasureSpec),widthMeasureSpec,0);
            setMeasuredDimension(measuredWidth, measuredWidth);
        }

        //此方法在touch事件被分发的时候执行
        //流程是 dispatchTouchEvent->ACTION_DOWN->onInterceptTouchEvent->OnTouchEvent->ACTION_UP->->onInterceptTouchEvent->OnTouchEvent->
        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {

            // Runs for every event before interception, so it sees the whole gesture even after
            // onInterceptTouchEvent has taken it over. Actions are compared with getAction(), so
            // values that carry a pointer index, such as ACTION_POINTER_DOWN, match none of the
            // branches and are only passed on.
            if(ev.getAction() == MotionEvent.ACTION_DOWN){
                // isSwitch stays true until ACTION_UP or ACTION_CANCEL and tells onLayout not to reapply item sizes
                // and centers.
                isSwitch = true;
                // These hold the first touch, so the tile chosen later is the one under the down
                // point, not under the current finger position.
                downX = (int)ev.getX();
                downY = (int)ev.getY();
                // onInterceptTouchEvent reads this during this same dispatch; since it was just
                // set, its 200 ms rule cannot fire on the down event itself.
                downTime = System.currentTimeMillis();
            }else if(ev.getAction() == MotionEvent.ACTION_MOVE){
                // The first move beyond 10 px on either axis, x checked first, raises and shrinks
                // the touched tile once per gesture. Status 1 is skipped because its single tile
                // has nothing to swap with. Both branches do the same work.
                if(isMove == false && Math.abs(ev.getX() - downX) > 10 && creatWishStatus!=1){
                    isMove = true;
                    // Stops an enclosing scrolling parent from taking over the gesture once a drag
                    // has begun.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    bringToFrontWhenTouchDown(downX,downY);
                }else if(isMove == false && Math.abs(ev.getY() - downY) > 10 && creatWishStatus!=1){
                    isMove = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    bringToFrontWhenTouchDown(downX,downY);
                }
            }else if(ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL){
                isMove = false;
                isSwitch = false;
                boolean isChange = false;
               // A swap needs a real release rather than a cancel, a captured tile, and a target
               // slot different from the tile's own. Example: in status 5, dragging the bottom
               // tile (slot 2) over the top-left quarter gives fromSize 0 and toSize 2, so list
               // entries 0 and 2 and the two tiles trade places.
               if(ev.getAction() == MotionEvent.ACTION_UP && creatWishStatus!=1 && draggingView != null && fromSize!=toSize &&fromSize!= -1 && toSize!= -1){
                  isChange = switchPosition(fromSize, toSize);
               }
                // 释放
                if(!isChange&&draggingView != null){
                    ViewGroup.LayoutParams param = draggingView.getLayoutParams();
                    param.width = originalWidth;
                    param.height = originalHeight;
                    draggingView.setLayoutParams(param);
                    draggingView.initMatch(originalWidth, originalHeight);
                }
                draggingView = null;
                // 取消发送消息
                if(moveAnchorThread != null){
                	// Interrupting ends the sleep early, but the thread still posts its message;
                	// draggingView is already null at this point, so handleMessage does nothing
                	// unless a new capture happens first.
                	moveAnchorThread.interrupt();
                	moveAnchorThread = null;
                }
                // With isSwitch now false, the next layout reapplies every tile's size, center and
                // initMatch and puts each tile on its slot, which drops the dragged tile into
                // place.
                requestLayout();
            }
            // Every action goes on to the normal dispatch, so onInterceptTouchEvent, onTouchEvent
            // and the tiles still see the events handled above.
            return super.dispatchTouchEvent(ev);
        }

        // 最后的view是被touch 位置的view
        private void bringToFrontWhenTouchDown(int downX,int downY){
            // 获得被touch的view
            int statusIndex =  getStatusByDownPoint(downX,downY);
            // Finds the tile under the original down point and moves it to the end of the child
            // list so it draws above the others. A draggable tile then has its size saved, is
            // shrunk to a square and gets the anchor timer. Example with width 1000 and
            // spaceInterval 10: the shrunk side is (1000-60)/3 = 313 px, slightly under the 320 px
            // grid cell.
            DraggableItemView view = getItemViewByIndex(statusIndex);
            if (indexOfChild(view) != getChildCount() - 1) {
                bringChildToFront(view);
            }
            // A miss gives slot 9, which matches no tile unless allSize contains 9, so view is
            // null and nothing is shrunk or timed.
            if(view != null && view.isDraggable() ){
                // 初始化参数
                view.saveAnchorInfo(downX, downY);
                // These are only written for draggable tiles, so after a touch on a non-draggable
                // tile they still hold the last draggable tile's size.
                originalWidth = view.getWidth();
                originalHeight = view.getHeight();
                int everyLength = (getMeasuredWidth()-spaceInterval*6)/3;
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.width = everyLength;
                params.height = everyLength;
                view.setLayoutParams(params);
                view.initMatch(everyLength, everyLength);
                //启动定时器，到时后开始锚点动画
                moveAnchorThread = new Thread(){
                	public void run() {
                		try{
                			sleep(INTERCEPT_TIME_SLOP);
                		}catch(InterruptedException e){
                			
                		}
                		Message msg = anchorHandler.obtainMessage();
                		msg.sendToTarget();
                	}
                };
                moveAnchorThread.start();
            }

	    }

        /**
         * 根据触摸点 来判断点击的view
         * @param downX
         * @param downY
         * @return
         */
        private int getStatusByDownPoint(int downX,int downY){
            //3列 4个间隔是为了四个边缘
            int everyWidth = (getMeasuredWidth()-spaceInterval*4)/3;
            // 根据创建view的样式来选决定触摸点的view
            switch (creatWishStatus){
                // Maps a point to the slot index of the current layout, using the same regions as
                // switchPositionIfNeeded and returning 9 when no branch matches. Most tests here
                // are strict, so a point exactly on a boundary matches nothing: in status 2 with
                // width 1000, x 500 returns 9. Status 8 includes its edges. everyWidth is the 3×3
                // cell size, 320 for width 1000 and spaceInterval 10.
                case 1:
                    if(downX > 0 && downX < getMeasuredWidth()){
                        return allSize[0];
                    }
                    break;
                case 2:
                    if(downX < getMeasuredWidth()/2 && downX > 0){
                        return allSize[0];
                    }else if(downX > getMeasuredWidth()/2 && downX < getMeasuredWidth()){
                        return allSize[1];
                    }
                    break;
                case 3:
                    if(downY < getMeasuredWidth()/2 && downY > 0){
                        return allSize[0];
                    }else if(downY > getMeasuredWidth()/2 && downY < getMeasuredWidth()){
                        return allSize[1];
                    }
                    break;
                // 1/1/1
                case 4:
                    if(downY < getMeasuredWidth()/2 && downY > 0){
                        return allSize[0];
                    }else if(downY > getMeasuredWidth()/2 && downY < getMeasuredWidth()){
                        if(downX < getMeasuredWidth()/2 && downX > 0){
                            return allSize[2];
                        }else if(downX > getMeasuredWidth()/2 && downX < getMeasuredWidth()){
                            return allSize[1];
                        }
                    }
                    break;
                case 5:
                    if(downY < getMeasuredWidth()/2 && downY > 0){
                        if(downX < getMeasuredWidth()/2 && downX > 0){
                            return allSize[0];
                        }else if(downX > getMeasuredWidth()/2 && downX < getMeasuredWidth()){
                            return allSize[1];
                        }
                    }else if(downY > getMeasuredWidth()/2 && downY < getMeasuredWidth()){
                        return allSize[2];

                    }
                    break;
                case 6:
                    if(downX < getMeasuredWidth()/2 && downX > 0){
                        if(downY < getMeasuredWidth()/2 && downY > 0){
                            return allSize[0];
                        }else if(downY > getMeasuredWidth()/2 && downY < getMeasuredWidth()){
                            return allSize[2];
                        }
                    }else if(downX > getMeasuredWidth()/2 && downX < getMeasuredWidth()){
                        return allSize[1];
                    }
                    break;
                case 7:
                    if(downX < getMeasuredWidth()/2 && downX > 0){
                        return allSize[0];
                    }else if(downX > getMeasuredWidth()/2 && downX < getMeasuredWidth()){
                        if(downY < getMeasuredWidth()/2 && downY > 0){
                            return allSize[1];
                        }else if(downY > getMeasuredWidth()/2 && downY < getMeasuredWidth()){
                            return allSize[2];
                        }
                    }
                    break;
                case 8:
                    if(downY <= getMeasuredWidth()/2 && downY >= 0 ){
                        if(downX <= getMeasuredWidth()/2 && downX >= 0){
                            return allSize[0];
                        }else if(downX > getMeasuredWidth()/2 && downX <= getMeasuredWidth()){
                            return allSize[1];
                        }
                    }else if(downY > getMeasuredWidth()/2 && downY <= getMeasuredWidth()){
                        if(downX <= getMeasuredWidth()/2 && downX >= 0){
                            return allSize[3];
                        }else if(downX > getMeasuredWidth()/2 && downX <= getMeasuredWidth()){
                            return allSize[2];
                        }
                    }
                    break;
                // Checks columns before rows, the reverse of switchPositionIfNeeded, but the
                // regions are the same: the left 2×2 block is slot 0, the bottom-left cells are 4
                // and 3, and the right column has 1 above 2. Example: (700, 700) with lines at 330
                // and 660 gives slot 2.
                case 9:
                    if(downX < (spaceInterval + everyWidth)*2){
                        if(downY <(spaceInterval + everyWidth)*2){
                            return allSize[0];
                        }else if(downY > (spaceInterval + everyWidth)*2){
                            if(downX < spaceInterval + everyWidth){
                                return allSize[4];
                            }else if(downX > spaceInterval + everyWidth && downX < (spaceInterval + everyWidth)*2){
                                return allSize[3];
                            }
                        }
                    }else if(downX > (spaceInterval + everyWidth)*2){
                        if(downY < (spaceInterval + everyWidth)*2){
                            return allSize[1];
                        }else if(downY > (spaceInterval + everyWidth)*2){
                            return allSize[2];
                        }
                    }
                    break;
                case 10:
                    if(downY <= (spaceInterval + everyWidth)*2){
                        if(downX <= (spaceInterval + everyWidth)*2){
                            return allSize[0];
                        }else if(downX > (spaceInterval + everyWidth)*2){
                            if(downY <= spaceInterval + everyWidth){
                                return allSize[1];
                            }else if(downY > spaceInterval + everyWidth){
                                return allSize[2];
                            }
                        }
                    }else if(downY > (spaceInterval + everyWidth)*2){
                        if(downX <= (spaceInterval + everyWidth)*2){
                            return allSize[4];
                        }else if(downX > (spaceInterval + everyWidth)*2){
                            return allSize[3];
                        }
                    }
                    break;
                case 11:
                    if(downY <= (spaceInterval + everyWidth)*2){
                        if(downX <= (spaceInterval + everyWidth)*2){
                            return allSize[0];
                        }else if(downX > (spaceInterval + everyWidth)*2){
                            if(downY <= spaceInterval + everyWidth){
                                return allSize[1];
                            }else if(downY > spaceInterval + everyWidth){
                                return allSize[2];
                            }
                        }
                    }else if(downY > (spaceInterval + everyWidth)*2){
                        if(downX <= spaceInterval + everyWidth){
                            return allSize[4];
                        }else if(downX > spaceInterval + everyWidth){
                            return allSize[3];
                        }
                    }
                    break;
                // Unlike switchPositionIfNeeded, slot 2 needs y strictly inside the middle band,
                // so a point in the right column at exactly y 330 returns 9.
                case 12:
                    // 第一排 第一排
                    if(downY < (spaceInterval + everyWidth)*2){
                        // 第一个位置
                        if(downX < (spaceInterval + everyWidth)*2){
                            return allSize[0];
                        }else if(downX > (spaceInterval + everyWidth)*2){
                            if(downY < spaceInterval + everyWidth){
                                return allSize[1];
                            }else if(downY > spaceInterval + everyWidth && downY < (spaceInterval + everyWidth)*2){
                                return allSize[2];
                            }
                        }
                        // 第二排 第四个位置
                    }else if(downY > (spaceInterval + everyWidth)*2){
                        if(downX < spaceInterval + everyWidth){
                            return allSize[5];
                        }else if(downX > spaceInterval + everyWidth && downX < (spaceInterval + everyWidth)*2){
                            return allSize[4];
                        }else if(downX > (spaceInterval + everyWidth)*2){
                            return allSize[3];
                        }
                    }
                    break;
                case 13:
                    // 第一排 第一排
                    if(downY < (spaceInterval + everyWidth)*2){
                        // 第一个位置
                        if(downX < spaceInterval + everyWidth){
                            return allSize[0];
                        }else if(downX > spaceInterval + everyWidth && downX < (spaceInterval + everyWidth)*2){
                            return allSize[1];
                        }else if(downX > (spaceInterval + everyWidth)*2){
                            if(downY < spaceInterval + everyWidth){
                                return allSize[2];
                            }else if(downY > spaceInterval + everyWidth ){
                                return allSize[3];
                            }
                        }
                        // 第二排 第四个位置
                    }else if(downY > (spaceInterval + everyWidth)*2){
                        if(downX < spaceInterval + everyWidth){
                            return allSize[5];
                        }else if(downX > spaceInterval + everyWidth){
                            return allSize[4];
                        }
                    }
                    break;
                // Most tests here also exclude the outer edges, so a point at x 0 or y 0 returns
                // 9.
                case 14:
                    if(downY < (spaceInterval + everyWidth)*2 && downY > 0){
                        if(downX < spaceInterval + everyWidth && downX > 0){
                            return allSize[0];
                        }else if(downX > spaceInterval + everyWidth && downX < (spaceInterval + everyWidth)*2){
                            return allSize[1];
                        }else if(downX > (spaceInterval + everyWidth)*2 && downX < getMeasuredWidth()){
                            if(downY < spaceInterval + everyWidth && downY > 0){
                                return allSize[2];
                            }else if(downY > spaceInterval + everyWidth){
                                return allSize[3];
                            }
                        }
                    }else if(downY > (spaceInterval + everyWidth)*2 && downY < getMeasuredWidth()){
                        if(downX < spaceInterval + everyWidth && downX > 0){
                            return allSize[6];
                        }else if(downX > spaceInterval + everyWidth && downX < (spaceInterval + everyWidth)*2){
                            return allSize[5];
                        }else if(downX > (spaceInterval + everyWidth)*2 && downX < getMeasuredWidth()){
                            return allSize[4];
                        }
                    }
                    break;
                // The left region comes first, then the right column's three bands; a point at
                // exactly x 660 returns 9.
                case 15:
                    if(downX < (spaceInterval + everyWidth)*2){
                        return allSize[0];
                    }else if(downX > (spaceInterval + everyWidth)*2){
                        if(downY < spaceInterval + everyWidth){
                            return allSize[1];
                        }else if(downY > spaceInterval + everyWidth && downY < (spaceInterval + everyWidth)*2){
                            return allSize[2];
                        }else if(downY > (spaceInterval + everyWidth)*2){
                            return allSize[3];
                        }
                    }
                    break;
                // Same serpentine numbering as in switchPositionIfNeeded: the middle row reads 5,
                // 4, 3 from left to right.
                case 16:
                    //第一排
                    if(downY < spaceInterval + everyWidth){
                        if(downX < spaceInterval + everyWidth){
                            return allSize[0];
                        }else if(downX > spaceInterval + everyWidth && downX < (spaceInterval + everyWidth)*2){
                            return allSize[1];
                        }else if(downX > (spaceInterval + everyWidth)*2){
                            return allSize[2];
                        }
                        //第二排
                    }else if(downY > spaceInterval + everyWidth && downY < (spaceInterval + everyWidth)*2){
                        if(downX < spaceInterval + everyWidth && downX > 0){
                            return allSize[5];
                        }else if(downX > spaceInterval + everyWidth && downX < (spaceInterval + everyWidth)*2){
                            return allSize[4];
                        }else if(downX > (spaceInterval + everyWidth)*2 && downX < getMeasuredWidth()){
                            return allSize[3];
                        }
                        //第三排
                    }else if(downY > (spaceInterval + everyWidth)*2){
                        if(downX < spaceInterval + everyWidth && downX > 0){
                            return allSize[6];
                        }else if(downX > spaceInterval + everyWidth && downX < (spaceInterval + everyWidth)*2){
                            return allSize[7];
                        }else if(downX > (spaceInterval + everyWidth)*2 && downX < getMeasuredWidth()){
                            return allSize[8];
                        }
                    }
                    break;
            }
            // 9 is the miss value; getItemViewByIndex turns it into null whenever no tile has
            // index 9.
            return 9;
        }

        // 如果onInterceptTouchEvent 返回true 由 onTouchEvent处理消息,onInterceptTouchEvent,onTouchEvent他们两个都有可能包含move事件
        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // 如果只有一张图片就不让拖拽了
            if(creatWishStatus==1){
                // With a single tile nothing can be swapped, so events always pass to the tile and
                // the drag helper never runs.
                return false;
            }
            //add time restriction
        	if(downTime > 0 && (System.currentTimeMillis() - downTime > INTERCEPT_TIME_SLOP)){
        		// Once a touch has lasted more than 200 ms since its down, the view takes every
        		// further event, routing it to onTouchEvent and the drag helper whether or not the
        		// finger has moved.
        		return true;
        	}
            // True only when the helper is already dragging a captured tile.
            final boolean interceptForDrag = mDragHelper.shouldInterceptTouchEvent(ev);
            final int action = ev.getActionMasked();
            if (MotionEvent.ACTION_DOWN == action) {
                // Feeding the down to processTouchEvent lets the helper capture the topmost tile
                // under the finger at once, which calls tryCaptureView and sets draggingView
                // before any move.
                mDragHelper.processTouchEvent(ev);
            }
            // moveDetector must see every event that passes through here, the down included, for
            // its scroll distances to be measured.
            final boolean interceptForMove = moveDetector.onTouchEvent(ev);
            //add to cancel 0.2 seconds intercept action
            if(interceptForMove){
            	if(moveAnchorThread != null){
            		moveAnchorThread.interrupt();
            		moveAnchorThread = null;
            	}
            	if(draggingView != null && draggingView.isDraggable()){
            		draggingView.startAnchorAnimation();
            	}
            }
            // Intercepts only when the helper is dragging and the latest scroll step exceeded
            // mTouchSlop; until then, or until the 200 ms rule takes over, the tiles keep
            // receiving the events.
            return interceptForDrag && interceptForMove;
        }

        /**
         * Every event that reaches this handler goes to the drag helper; an exception from it is
         * printed and swallowed so the gesture can go on. Returning true keeps the rest of the
         * gesture coming here.
         */
        @Override
        public boolean onTouchEvent(MotionEvent e) {
            try {
                mDragHelper.processTouchEvent(e);
            } catch (Exception exc) {
                exc.printStackTrace();
            }

            return true;
        }

        //根据创建的view样式来给与布局
        private List<Map<String, String>> onLayoutView(int status, int everyLength) {
            // Returns the pixel bounds of slot status under the current layout as one map with the
            // keys itemLeft, itemRight, itemTop and itemBottom, wrapped in a list. All edges come
            // from the width, spaceInterval and everyLength; the height is never read because the
            // view is square. A slot the layout lacks, or a status outside 1 to 16, keeps zeros
            // for the unset edges: status 2 slot 2 gets zero width. The local list shadows the
            // field of models.
            List<Map<String, String>> list = new ArrayList<Map<String, String>>();
            Map<String, String> map = new HashMap<String, String>();
            int itemLeft = 0;
            int itemTop = 0;
            int itemRight = 0;
            int itemBottom = 0;
            // 根据创建view的样式来决定每个view的位置
            switch (creatWishStatus){
                // One tile filling the square inside the border: 10 to 990 on both axes for width
                // 1000 and spaceInterval 10.
                case 1:
                    itemLeft = spaceInterval;
                    itemRight = getMeasuredWidth() - spaceInterval;
                    itemTop = spaceInterval;
                    itemBottom = getMeasuredWidth() - spaceInterval;
                    break;
                // Two halves side by side. For width 1000 and a gap of 10, each is (1000-30)/2 =
                // 485 wide: slot 0 spans 10 to 495 and slot 1 spans 505 to 990. Slot 1 ends at
                // width minus the gap, so it takes any pixel lost to integer division.
                case 2:
                    switch(status) {
                        case 0:
                            itemLeft = spaceInterval;
                            itemRight = (getMeasuredWidth() - spaceInterval * 3) / 2 + spaceInterval;
                            break;
                        case 1:
                            itemLeft = (getMeasuredWidth() - spaceInterval * 3) / 2 + spaceInterval * 2;
                            itemRight = getMeasuredWidth() - spaceInterval;
                            break;
                    }
                    itemTop = spaceInterval;
                    itemBottom = getMeasuredWidth() - spaceInterval;
                    break;
                // The case 2 split turned on its side: slot 0 on top, slot 1 below, both full
                // width.
                case 3:
                    switch(status) {
                        case 0:
                            itemTop = spaceInterval;
                            itemBottom = (getMeasuredWidth() - spaceInterval * 3) / 2 + spaceInterval;
                            break;
                        case 1:
                            itemTop = (getMeasuredWidth() - spaceInterval * 3) / 2 + spaceInterval * 2;
                            itemBottom = getMeasuredWidth() - spaceInterval;
                            break;
                    }
                    itemLeft = spaceInterval;
                    itemRight = getMeasuredWidth() - spaceInterval;
                    break;
                // The full-width top half is slot 0; the bottom half holds slot 2 on the left and
                // slot 1 on the right.
                case 4:
                    switch(status){
                        case 0:
                            itemLeft = spaceInterval;
                            itemRight = getMeasuredWidth() - spaceInterval;
                            itemTop = spaceInterval;
                            itemBottom = (getMeasuredWidth() - spaceInterval * 3) / 2 + spaceInterval;
                            break;
                        case 1:
                            itemLeft = (getMeasuredWidth() - spaceInterval * 3) / 2 + spaceInterval * 2;
                            itemRight = getMeasuredWidth() - spaceInterval;
                            itemTop = (getMeasuredWidth() - spaceInterval * 3) / 2 + spaceInterval * 2;
                            itemBottom = getMeasuredWidth() - spaceInterval;
                            break;
                        case 2:
                            itemLeft = spaceInterval;
                            itemRight = (getMeasuredWidth() - spaceInterval * 3) / 2 + spaceInterval;
                            itemTop =  (getMeasuredWidth() - spaceInterval * 3) / 2 + spaceInterval * 2;
                            itemBottom = getMeasuredWidth() - spaceInterval;
                            break;
                    }
                    break;
                // Slots 0 and 1 are the top quarters, left and right; slot 2 is the full-width
                // bottom half.
                case 5:
                    switch(status) {
                        case 0:
                            itemLeft = spaceInterval;
                            itemRight = (getMeasuredWidth() - spaceInterval * 3) / 2 + spaceInterval;
                            itemTop = spaceInterval;
                            itemBottom = (getMeasuredWidth() - spaceInterval * 3) / 2 + spaceInterval;
                            break;
                        case 1:
                            itemLeft = (getMeasuredWidth() - spaceInterval * 3) / 2 + spaceInterval * 2;
                            itemRight = getMeasuredWidth() - spaceInterval;
                            itemTop = spaceInterval;
                            itemBottom = (getMeasuredWidth() - spaceInterval * 3) / 2 + spaceInterval;
                            break;
                        case 2:
                            itemLeft = spaceInterval;
                            itemRight =getMeasuredWidth() - spaceInterval;
                            itemTop =  (getMeasuredWidth() - spaceInterval * 3) / 2 + spaceInterval * 2;
                            itemBottom = getMeasuredWidth() - spaceInterval;
                            break;
                    }
                    break;
                // Slot 0 is the top-left quarter, slot 2 the bottom-left quarter, and slot 1 the
                // full-height right half.
                case 6:
                    switch(status) {
                        case 0:
                            itemLeft = spaceInterval;
                            itemRight =  (getMeasuredWidth() - spaceInterval * 3) / 2 + spaceInterval;
                            itemTop = spaceInterval;
                            itemBottom = (getMeasuredWidth() - spaceInterval * 3) / 2 + spaceInterval;
                            break;
                        case 1:
                            itemLeft = (getMeasuredWidth() - spaceInterval * 3) / 2 + spaceInterval * 2;
                            itemRight = getMeasuredWidth() - spaceInterval;
                            itemTop = spaceInterval;
                            itemBottom = getMeasuredWidth() - spaceInterval;
                            break;
                        case 2:
                            itemLeft = spaceInterval;
                            itemRight =  (getMeasuredWidth() - spaceInterval * 3) / 2 + spaceInterval;
                            itemTop =  (getMeasuredWidth() - spaceInterval * 3) / 2 + spaceInterval * 2;
                            itemBottom = getMeasuredWidth() - spaceInterval;
                            break;
                    }
                    break;
                // Slot 0 is the full-height left half; slots 1 and 2 are the right quarters, top
                // and bottom.
                case 7:
                    switch(status) {
                        case 0:
                            itemLeft = spaceInterval;
                            itemRight =  (getMeasuredWidth() - spaceInterval * 3) / 2 + spaceInterval;
                            itemTop = spaceInterval;
                            itemBottom = getMeasuredWidth() - spaceInterval;
                            break;
                        case 1:
                            itemLeft = (getMeasuredWidth() - spaceInterval * 3) / 2 + spaceInterval * 2;
                            itemRight = getMeasuredWidth() - spaceInterval;
                            itemTop = spaceInterval;
                            itemBottom = (getMeasuredWidth() - spaceInterval * 3) / 2 + spaceInterval;
                            break;
                        case 2:
                            itemLeft = (getMeasuredWidth() - spaceInterval * 3) / 2 + spaceInterval * 2;
                            itemRight = getMeasuredWidth() - spaceInterval;
                            itemTop =  (getMeasuredWidth() - spaceInterval * 3) / 2 + spaceInterval * 2;
                            itemBottom = getMeasuredWidth() - spaceInterval;
                            break;
                    }
                    break;
                // Four quarters, clockwise from the top-left: 0, 1, 2, 3.
                case 8:
                    switch(status) {
                        case 0:
                            itemLeft = spaceInterval;
                            itemRight = (getMeasuredWidth() - spaceInterval * 3) / 2 + spaceInterval;
                            itemTop = spaceInterval;
                            itemBottom = (getMeasuredWidth() - spaceInterval * 3) / 2 + spaceInterval;
                            break;
                        case 1:
                            itemLeft = (getMeasuredWidth() - spaceInterval * 3) / 2 + spaceInterval * 2;
                            itemRight = getMeasuredWidth() - spaceInterval;
                            itemTop = spaceInterval;
                            itemBottom = (getMeasuredWidth() - spaceInterval * 3) / 2 + spaceInterval;
                            break;
                        case 2:
                            itemLeft = (getMeasuredWidth() - spaceInterval * 3) / 2 + spaceInterval * 2;
                            itemRight = getMeasuredWidth() - spaceInterval;
                            itemTop =  (getMeasuredWidth() - spaceInterval * 3) / 2 + spaceInterval * 2;
                            itemBottom = getMeasuredWidth() - spaceInterval;
                            break;
                        case 3:
                            itemLeft = spaceInterval;
                            itemRight =  (getMeasuredWidth() - spaceInterval * 3) / 2 + spaceInterval;
                            itemTop =  (getMeasuredWidth() - spaceInterval * 3) / 2 + spaceInterval * 2;
                            itemBottom = getMeasuredWidth() - spaceInterval;
                            break;
                    }
                    break;
                // From here on the square is a 3×3 grid: with width 1000 and a gap of 10 the cells
                // are 320 wide and the columns run 10–330, 340–660 and 670–990. Slot 0 spans the
                // top-left 2×2 block (10 to 660 both ways), slot 1 the upper two cells of the
                // right column, and the bottom row holds slots 2, 3, 4 from right to left.
                case 9:
                    switch(status) {
                        case 0:
                            itemLeft = spaceInterval;
                            itemRight = (spaceInterval + everyLength) * 2;
                            itemTop = spaceInterval;
                            itemBottom = (spaceInterval + everyLength) * 2;
                            break;
                        case 1:
                            itemLeft = (spaceInterval + everyLength) * 2 + spaceInterval;
                            itemRight = getMeasuredWidth() - spaceInterval;
                            itemTop = spaceInterval;
                            itemBottom = (spaceInterval + everyLength) * 2;
                            break;
                        case 2:
                            itemLeft =  (spaceInterval + everyLength) * 2 + spaceInterval;
                            itemRight = getMeasuredWidth() - spaceInterval;
                            itemTop =  (spaceInterval + everyLength) * 2 + spaceInterval;
                            itemBottom = getMeasuredWidth() - spaceInterval;
                            break;
                        case 3:
                            itemLeft =  everyLength + spaceInterval * 2;
                            itemRight =  (spaceInterval + everyLength) * 2;
                            itemTop =  (spaceInterval + everyLength) * 2 + spaceInterval;
                            itemBottom = getMeasuredWidth() - spaceInterval;
                            break;
                        case 4:
                            itemLeft = spaceInterval;
                            itemRight =  everyLength + spaceInterval;
                            itemTop =  (spaceInterval + everyLength) * 2 + spaceInterval;
                            itemBottom = getMeasuredWidth() - spaceInterval;
                            break;
                    }
                    break;
                // The 2×2 block is slot 0, the right column holds single cells 1, 2, 3 from top to
                // bottom, and slot 4 spans the two bottom-left cells, 10 to 660 wide.
                case 10:
                    switch(status) {
                        case 0:
                            itemLeft = spaceInterval;
                            itemRight = (spaceInterval + everyLength) * 2;
                            itemTop = spaceInterval;
                            itemBottom = (spaceInterval + everyLength) * 2;
                            break;
                        case 1:
                            itemLeft = (spaceInterval + everyLength) * 2 + spaceInterval;
                            itemRight = getMeasuredWidth() - spaceInterval;
                            itemTop = spaceInterval;
                            itemBottom =  everyLength + spaceInterval;
                            break;
                        case 2:
                            itemLeft = (spaceInterval + everyLength) * 2 + spaceInterval;
                            itemRight = getMeasuredWidth() - spaceInterval;
                            itemTop =  everyLength + spaceInterval * 2;
                            itemBottom = (spaceInterval + everyLength) * 2;
                            break;
                        case 3:
                            itemLeft = (spaceInterval + everyLength) * 2 + spaceInterval;
                            itemRight = getMeasuredWidth() - spaceInterval;
                            itemTop =  (spaceInterval + everyLength) * 2 + spaceInterval;
                            itemBottom = getMeasuredWidth() - spaceInterval;
                            break;
                        case 4:
                            itemLeft = spaceInterval;
                            itemRight =  (spaceInterval + everyLength) * 2;
                            itemTop =  (spaceInterval + everyLength) * 2 + spaceInterval;
                            itemBottom = getMeasuredWidth() - spaceInterval;
                            break;
                    }
                    break;
                // Like case 10 above the second grid line; below it, slot 4 is the bottom-left
                // cell and slot 3 spans the two right cells, 340 to 990.
                case 11:
                    switch(status) {
                        case 0:
                            itemLeft = spaceInterval;
                            itemRight = (spaceInterval + everyLength) * 2;
                            itemTop = spaceInterval;
                            itemBottom = (spaceInterval + everyLength) * 2;
                            break;
                        case 1:
                            itemLeft = (spaceInterval + everyLength) * 2 + spaceInterval;
                            itemRight = getMeasuredWidth() - spaceInterval;
                            itemTop = spaceInterval;
                            itemBottom = everyLength + spaceInterval;
                            break;
                        case 2:
                            itemLeft = (spaceInterval + everyLength) * 2 + spaceInterval;
                            itemRight = getMeasuredWidth() - spaceInterval;
                            itemTop =  everyLength + spaceInterval * 2;
                            itemBottom = (spaceInterval + everyLength) * 2;
                            break;
                        case 3:
                            itemLeft =  everyLength + spaceInterval * 2;
                            itemRight = getMeasuredWidth() - spaceInterval;
                            itemTop =  (spaceInterval + everyLength) * 2 + spaceInterval;
                            itemBottom = getMeasuredWidth() - spaceInterval;
                            break;
                        case 4:
                            itemLeft =  spaceInterval;
                            itemRight = everyLength + spaceInterval;
                            itemTop =  (spaceInterval + everyLength) * 2 + spaceInterval;
                            itemBottom = getMeasuredWidth() - spaceInterval;
                            break;
                    }
                    break;
                // The 2×2 block is slot 0, the right column holds 1, 2, 3 from the top, and the
                // bottom row holds 3, 4, 5 from right to left, so slot 3 is the bottom-right
                // corner shared by both runs.
                case 12:
                    switch(status) {
                        case 0:
                            itemLeft = spaceInterval;
                            itemRight = (spaceInterval + everyLength) * 2;
                            itemTop = spaceInterval;
                            itemBottom = (spaceInterval + everyLength) * 2;
                            break;
                        case 1:
                            itemLeft =  (spaceInterval + everyLength) * 2 + spaceInterval;
                            itemRight = getMeasuredWidth() - spaceInterval;
                            itemTop = spaceInterval;
                            itemBottom = everyLength + spaceInterval;
                            break;
                        case 2:
                            itemLeft = (spaceInterval + everyLength) * 2 + spaceInterval;
                            itemRight = getMeasuredWidth() - spaceInterval;
                            itemTop =  everyLength + spaceInterval * 2;
                            itemBottom = (spaceInterval + everyLength) * 2;
                            break;
                        case 3:
                            itemLeft =  (spaceInterval + everyLength) * 2 + spaceInterval;
                            itemRight = getMeasuredWidth() - spaceInterval;
                            itemTop =  (spaceInterval + everyLength) * 2 + spaceInterval;
                            itemBottom = getMeasuredWidth() - spaceInterval;
                            break;
                        case 4:
                            itemLeft =  everyLength + spaceInterval * 2;
                            itemRight = (spaceInterval + everyLength) * 2;
                            itemTop =  (spaceInterval + everyLength) * 2 + spaceInterval;
                            itemBottom = getMeasuredWidth() - spaceInterval;
                            break;
                        case 5:
                            itemLeft =  spaceInterval;
                            itemRight =  everyLength + spaceInterval;
                            itemTop =  (spaceInterval + everyLength) * 2 + spaceInterval;
                            itemBottom = getMeasuredWidth() - spaceInterval;
                            break;
                    }
                    break;
                // Two tall tiles fill the left and middle columns of the upper two rows (slots 0
                // and 1), the right column holds cells 2 and 3, slot 4 spans the bottom middle and
                // right cells, and slot 5 is the bottom-left cell.
                case 13:
                    switch(status) {
                        case 0:
                            itemLeft = spaceInterval;
                            itemRight =  everyLength + spaceInterval;
                            itemTop = spaceInterval;
                            itemBottom = (spaceInterval + everyLength) * 2;
                            break;
                        case 1:
                            itemLeft = everyLength + spaceInterval * 2;
                            itemRight = (spaceInterval + everyLength) * 2;
                            itemTop = spaceInterval;
                            itemBottom = (spaceInterval + everyLength) * 2;
                            break;
                        case 2:
                            itemLeft = (spaceInterval + everyLength) * 2 + spaceInterval;
                            itemRight = getMeasuredWidth() - spaceInterval;
                            itemTop = spaceInterval;
                            itemBottom = everyLength + spaceInterval;
                            break;
                        case 3:
                            itemLeft =  (spaceInterval + everyLength) * 2 + spaceInterval;
                            itemRight = getMeasuredWidth() - spaceInterval;
                            itemTop =  everyLength + spaceInterval *2;
                            itemBottom = (spaceInterval + everyLength) * 2;
                            break;
                        case 4:
                            itemLeft =  everyLength + spaceInterval * 2;
                            itemRight = getMeasuredWidth() - spaceInterval;
                            itemTop =  (spaceInterval + everyLength) * 2 + spaceInterval;
                            itemBottom = getMeasuredWidth() - spaceInterval;
                            break;
                        case 5:
                            itemLeft =  spaceInterval;
                            itemRight =  everyLength + spaceInterval;
                            itemTop =  (spaceInterval + everyLength) * 2 + spaceInterval;
                            itemBottom = getMeasuredWidth() - spaceInterval;
                            break;
                    }
                    break;
                // Same upper part as case 13; the bottom row is three single cells, 4, 5, 6 from
                // right to left.
                case 14:
                    switch(status) {
                        case 0:
                            itemLeft = spaceInterval;
                            itemRight =  everyLength + spaceInterval;
                            itemTop = spaceInterval;
                            itemBottom = (spaceInterval + everyLength) * 2;
                            break;
                        case 1:
                            itemLeft = everyLength + spaceInterval * 2;
                            itemRight = (spaceInterval + everyLength) * 2;
                            itemTop = spaceInterval;
                            itemBottom = (spaceInterval + everyLength) * 2;
                            break;
                        case 2:
                            itemLeft = (spaceInterval + everyLength) * 2 + spaceInterval;
                            itemRight = getMeasuredWidth() - spaceInterval;
                            itemTop = spaceInterval;
                            itemBottom = everyLength + spaceInterval;
                            break;
                        case 3:
                            itemLeft =  (spaceInterval + everyLength) * 2 + spaceInterval;
                            itemRight = getMeasuredWidth() - spaceInterval;
                            itemTop =  everyLength + spaceInterval *2;
                            itemBottom = (spaceInterval + everyLength) * 2;
                            break;
                        case 4:
                            itemLeft =  (spaceInterval + everyLength) * 2 + spaceInterval;
                            itemRight = getMeasuredWidth() - spaceInterval;
                            itemTop =  (spaceInterval + everyLength) * 2 + spaceInterval;
                            itemBottom = getMeasuredWidth() - spaceInterval;
                            break;
                        case 5:
                            itemLeft =  everyLength + spaceInterval * 2;
                            itemRight =  (spaceInterval + everyLength) * 2;
                            itemTop =  (spaceInterval + everyLength) * 2 + spaceInterval;
                            itemBottom = getMeasuredWidth() - spaceInterval;
                            break;
                        case 6:
                            itemLeft =  spaceInterval;
                            itemRight =  everyLength + spaceInterval;
                            itemTop =  (spaceInterval + everyLength) * 2 + spaceInterval;
                            itemBottom = getMeasuredWidth() - spaceInterval;
                            break;
                    }
                    break;
                // Slot 0 covers the left two columns at full height, 10 to 660 wide and 10 to 990
                // tall; the right column stacks single cells 1, 2, 3.
                case 15:
                    switch(status) {
                        case 0:
                            itemLeft = spaceInterval;
                            itemRight = (spaceInterval + everyLength) * 2;
                            itemTop = spaceInterval;
                            itemBottom = getMeasuredWidth() - spaceInterval;
                            break;
                        case 1:
                            itemLeft = (spaceInterval + everyLength) * 2 + spaceInterval;
                            itemRight = getMeasuredWidth() - spaceInterval;
                            itemTop = spaceInterval;
                            itemBottom = everyLength + spaceInterval;
                            break;
                        case 2:
                            itemLeft = (spaceInterval + everyLength) * 2 + spaceInterval;
                            itemRight = getMeasuredWidth() - spaceInterval;
                            itemTop = everyLength + spaceInterval *2;
                            itemBottom = (spaceInterval + everyLength) * 2;
                            break;
                        case 3:
                            itemLeft =  (spaceInterval + everyLength) * 2 + spaceInterval;
                            itemRight = getMeasuredWidth() - spaceInterval;
                            itemTop = (spaceInterval + everyLength) * 2 + spaceInterval;
                            itemBottom = getMeasuredWidth() - spaceInterval;
                            break;
                    }
                    break;
                // Nine single cells in serpentine order; slot 4, the center, spans 340 to 660 on
                // both axes for width 1000.
                case 16:
                    switch(status) {
                        case 0:
                            itemLeft =  spaceInterval;
                            itemRight =  everyLength + spaceInterval;
                            itemTop = spaceInterval;
                            itemBottom = everyLength + spaceInterval;
                            break;
                        case 1:
                            itemLeft = everyLength + spaceInterval * 2;
                            itemRight = (spaceInterval + everyLength) * 2;
                            itemTop = spaceInterval;
                            itemBottom = everyLength + spaceInterval;
                            break;
                        case 2:
                            itemLeft =  (spaceInterval + everyLength) * 2 + spaceInterval;
                            itemRight = getMeasuredWidth() - spaceInterval;
                            itemTop = spaceInterval;
                            itemBottom = everyLength + spaceInterval;
                            break;
                        case 3:
                            itemLeft =  (spaceInterval + everyLength) * 2 + spaceInterval;
                            itemRight = getMeasuredWidth() - spaceInterval;
                            itemTop =  everyLength + spaceInterval *2;
                            itemBottom = (spaceInterval + everyLength) * 2;
                            break;
                        case 4:
                            itemLeft =  everyLength + spaceInterval * 2;
                            itemRight =  (spaceInterval + everyLength) * 2;
                            itemTop =  everyLength + spaceInterval *2;
                            itemBottom = (spaceInterval + everyLength) * 2;
                            break;
                        case 5:
                            itemLeft =  spaceInterval;
                            itemRight =  everyLength + spaceInterval;
                            itemTop =  everyLength + spaceInterval *2;
                            itemBottom = (spaceInterval + everyLength) * 2;
                            break;
                        case 6:
                            itemLeft =  spaceInterval;
                            itemRight =  everyLength + spaceInterval;
                            itemTop = (spaceInterval + everyLength) * 2 + spaceInterval;
                            itemBottom = getMeasuredWidth() - spaceInterval;
                            break;
                        case 7:
                            itemLeft =  everyLength + spaceInterval * 2;
                            itemRight =  (spaceInterval + everyLength) * 2;
                            itemTop =  (spaceInterval + everyLength) * 2 + spaceInterval;
                            itemBottom = getMeasuredWidth() - spaceInterval;
                            break;
                        case 8:
                            itemLeft =  (spaceInterval + everyLength) * 2 + spaceInterval;
                            itemRight = getMeasuredWidth() - spaceInterval;
                            itemTop =  (spaceInterval + everyLength) * 2 + spaceInterval;
                            itemBottom = getMeasuredWidth() - spaceInterval;
                            break;
                    }
                    break;
            }
            // Stored as decimal strings and parsed back to int in onLayout.
            map.put("itemLeft", itemLeft+"");
            map.put("itemRight", itemRight+"");
            map.put("itemTop", itemTop+"");
            map.put("itemBottom", itemBottom+"");
            list.add(map);
            return list;
        }
        /*
        * 清空所有view的图片
        * */
        public void clearAllView(){

            // Empties the tile and the model for slots 0 to allSize.length-1; list entries beyond
            // that keep their models. A slot number with no tile makes getItemViewByIndex return
            // null, and clearView would then throw.
            for(int i = 0;i < allSize.length;i ++){
                DraggableItemView item = getItemViewByIndex(i);
                item.clearView();
                list.set(i,new SkuModel(-1L, null, ""));
            }
        }

        /*
        * 把有图片的项移到前面，并刷新view
        * */
        public void resetView(){
            // Packs the filled entries of list to the front in their current order and refills the
            // tiles. Example: image URLs a, blank, b, blank become a, b, blank, blank: the first
            // loop copies each filled model and blanks its spot, and the second writes the copies
            // back from index 0. Every model's image URL must be non-null, since toString is
            // called on it.
            List<SkuModel> list1 = new ArrayList<SkuModel>();
            SkuModel model = null;
            for(int i = 0;i<list.size();i++){
                model = new SkuModel();
                // 如果是空的没有图片
                if("".equals(list.get(i).getImageUrl().toString().trim())){
                }else{
                    model.setImageUrl(list.get(i).getImageUrl());
                    model.setId(list.get(i).getId());
                    model.setSku(list.get(i).getSku());
                    list1.add(model);
                    SkuModel model1 = new SkuModel(-1L,null,"");
                    list.set(i,model1);
                }
            }
            // If no entry has an image, nothing is written back and no tile is touched, so the
            // tiles keep whatever they showed.
            if(list1.size()!=0){
                for(int i = 0;i < list1.size();i ++){
                    list.set(i, list1.get(i));
                }
                // Only the first allSize.length slots have tiles; packed models beyond that stay
                // in list but are not shown, and tiles after the packed run get the blank entries'
                // URLs.
                for(int i = 0;i < list.size() && i < allSize.length;i ++){
                    DraggableItemView item = getItemViewByIndex(i);
                    item.fillImageView(list.get(i).getImageUrl());
                }
            }
        }

        /**
         * 返回当前所有图片地址
         * @return
         */
        public  List<SkuModel> getImageList(){
            // Returns, in slot order, the models among the first n slots whose image URL is not
            // blank, where n is the current layout's slot count from the switch below. A status
            // outside 1 to 16 gives n = 0 and an empty result. The returned entries are the model
            // objects held in list.
            List<SkuModel> imageList = new ArrayList<SkuModel>();
            int num = 0;
            switch (creatWishStatus){
                case 1:
                    num = 1;
                    break;
                case 2:
                case 3:
                    num = 2;
                    break;
                case 4:
                case 5:
                case 6:
                case 7:
                    num = 3;
                    break;
                case 8:
                case 15:
                    num = 4;
                    break;
                case 9:
                case 10:
                case 11:
                    num = 5;
                    break;
                case 12:
                case 13:
                    num = 6;
                    break;
                case 14:
                    num = 7;
                    break;
                case 16:
                    num = 9;
                    break;
            }

            // Example: status 9 gives n = 5, so with URLs a, blank, b, c, blank, d the result is
            // a, b, c; d in slot 5 is outside the layout and left out.
            for(int i = 0;i<list.size() && i< num  ;i ++){
                if("".equals(list.get(i).getImageUrl().toString().trim())){
                }else{
                    imageList.add(list.get(i));
                }
            }
            return imageList;
        }

        /**
         * Tells onInterceptTouchEvent whether the latest scroll step is big enough to count as a
         * move.
         */
        class MoveDetector extends GestureDetector.SimpleOnGestureListener{
        	@Override
        	public boolean onScroll(MotionEvent e1, MotionEvent e2,
        			float distanceX, float distanceY) {
        		// distanceX and distanceY are the change since the previous onScroll call, not
        		// since the down, and their absolute values are added: with mTouchSlop 8, a step
        		// of 5 and -4 gives 9 and returns true.
        		return Math.abs(distanceY) + Math.abs(distanceX) > mTouchSlop;
        	}
        }
        /**
         * Connects the drag helper to the tiles: capture is allowed only for draggable tiles, each
         * position change updates the swap target, and the tile computes its own clamped position
         * and release behavior.
         */
        private class DragHelperCallback extends ViewDragHelper.Callback {
            /**
             *  拖动的视图位置改变的时候回调
             */
            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx,
                    int dy) {
                // Only the tile captured for this gesture updates fromSize and toSize; movement of
                // any other child is ignored.
                if (changedView == draggingView) {
                    DraggableItemView draggableNode = (DraggableItemView) changedView;
                    switchPositionIfNeeded(draggableNode);
                }
            }

            /**
             *  拖拽开始的触发
             */
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // draggingView is set before the draggable check, so a refused tile is still
                // recorded and dispatchTouchEvent treats it as the dragging view until release.
                draggingView = (DraggableItemView) child;
                return draggingView.isDraggable();
            }
            /**
             *  当拖拽结束的时候回调
             */
            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // By the time this runs, dispatchTouchEvent's ACTION_UP branch has already done
                // the swap or restored the size, because that branch finishes before the event is
                // passed on to onTouchEvent and the helper.
                DraggableItemView draggableNode = (DraggableItemView) releasedChild;
                draggableNode.onDragRelease();
            }

            /**
             * The proposed left is ignored; the tile works out its own x from the step dx alone.
             */
            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                DraggableItemView draggableNode = (DraggableItemView) child;
                return draggableNode.computeDraggingX(dx);
            }

            /**
             * Same for the vertical axis: the proposed top is ignored and the tile computes y from
             * dy.
             */
            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                DraggableItemView draggableNode = (DraggableItemView) child;
                return draggableNode.computeDraggingY(dy);
            }
        }
    }
