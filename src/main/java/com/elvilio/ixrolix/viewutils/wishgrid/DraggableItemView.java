/*
 * A grid cell that shows either an add placeholder or a picture loaded with Glide, and moves
 * itself with two Rebound springs, one for each axis. Each spring update shifts the view so that
 * its left or top equals the spring value. Callers drive it: saveAnchorInfo and
 * startAnchorAnimation pull the cell toward a touch point, computeDraggingX and computeDraggingY
 * add up drag deltas, and onDragRelease or switchPosition send the cell to the slot position that
 * the parent view reports for its index. setParentView must run before initMatch, switchPosition
 * or onDragRelease.
 */
package com.elvilio.ixrolix.viewutils.wishgrid;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.elvilio.ixrolix.MainActivity;
import com.elvilio.ixrolix.R;

public class DraggableItemView extends FrameLayout {
	/**center view's width*/
	private int centerWidth;
	/**center view's height*/
	private int centerHeight;
	/**
	 * Set after the first global layout copies the laid-out left and top into the springs, so
	 * later layouts leave the spring values alone.
	 */
	private boolean hasSetCurrentSpringValue = false;
	/**
	 * Slot number in the grid, used to look up the slot's origin position and passed to the
	 * activity when picking an image.
	 */
	private int index;
	// 父视图
	private DraggableSquareView parentView;

	/**the spring is used to restore to its origin position*/
	private Spring springX;
	private Spring springY;
	/**slightly halt,like an anchor */
	private SpringConfig springConfigCommon = SpringConfig
			.fromOrigamiTensionAndFriction(140, 7);

	/**save the next destination on DOWN event, for using on the UP event*/
	private int moveDstX = Integer.MIN_VALUE;
	private int moveDstY = Integer.MIN_VALUE;
	
	private ImageView imageView;
	private ImageView border;
	private ImageView bg;
	private String imagePath;
	private FrameLayout parent;
	private View addView;
	
	public DraggableItemView(Context context) {
		this(context, null);
	}

	public DraggableItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DraggableItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// The empty string means the cell has no picture, and isDraggable and fillImageView both
		// test for it.
		imagePath="";
		inflate(context, R.layout.item_creat_wish_grid, this);

		bg=(ImageView) findViewById(R.id.item_creat_wish__imag_bg);
		imageView = (ImageView) findViewById(R.id.item_creat_wish__image);
		imageView.setVisibility(GONE);
		border = (ImageView) findViewById(R.id.item_creat_wish__border);
		parent = (FrameLayout) findViewById(R.id.item_creat_wish__parent_layout);
		addView=findViewById(R.id.item_creat_wish__add);
		
	
		// The springs start at zero, so the first layout seeds them with the view's real position;
		// otherwise the first animation would begin at 0,0.
		getViewTreeObserver().addOnGlobalLayoutListener( 
					new ViewTreeObserver.OnGlobalLayoutListener() { 
						public void onGlobalLayout() {
							if (!hasSetCurrentSpringValue) {
								adjustImageView();
								hasSetCurrentSpringValue = true;
							}
						} 
				});
		
		parent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pickImage();
			}
		});
		
		initSpring();
	}

	private void pickImage(){
		// The cast assumes the view lives in MainActivity; any other context throws
		// ClassCastException.
		MainActivity mainActivity=(MainActivity) getContext();
		mainActivity.pickImage(index, isDraggable());
	}
	
	private void initSpring() {
		// Each cell gets its own spring system. The listeners turn every spring value into an
		// absolute left or top.
		final SpringSystem mSpringSystem = SpringSystem.create();
		springX = mSpringSystem.createSpring();
		springY = mSpringSystem.createSpring();
		springX.addListener(new SimpleSpringListener() {
			public void onSpringUpdate(Spring spring) {
				int xPos = (int) spring.getCurrentValue();
				setScreenX(xPos);
			}
		});
		springY.addListener(new SimpleSpringListener() {
			public void onSpringUpdate(Spring spring) {
				int yPos = (int) spring.getCurrentValue();
				setScreenY(yPos);
			}
		});
		springX.setSpringConfig(springConfigCommon);
		springY.setSpringConfig(springConfigCommon);
	}

	private void adjustImageView() {
		setCurrentSpringPos(getLeft(), getTop());
	}

	/**
	 *  当前view 空出的位置
	 * @param toIndex
	 */
	public void switchPosition(int toIndex) {
		// Being asked to move to its current index is treated as a broken state and throws.
		if (this.index == toIndex) {
			throw new RuntimeException("程序错乱");
		}
		this.index = toIndex;
		// 切换位置的职责
		Point point = parentView.getOriginViewPos(index);
		moveDstX = point.x;
		moveDstY = point.y;
		animTo(moveDstX, moveDstY);
	}

	/**
	 * 回到目标
	 * @param xPos
	 * @param yPos
	 */
	public void animTo(int xPos, int yPos) {
		springX.setEndValue(xPos);
		springY.setEndValue(yPos);
	}

	public void saveAnchorInfo(int downX, int downY) {
		// Stores the top-left corner that would center the cell under the touch. For example, a
		// touch at (300, 200) with centers 80 and 60 gives (220, 140).
		moveDstX = downX - centerWidth;
		moveDstY = downY - centerHeight;
	}

	public void startAnchorAnimation() {
		if (moveDstX == Integer.MIN_VALUE || moveDstX == Integer.MIN_VALUE) {
			return;
		}
		// Clamping stops the spring at the target instead of overshooting it while anchoring.
		springX.setOvershootClampingEnabled(true);
		springY.setOvershootClampingEnabled(true);
		animTo(moveDstX, moveDstY);
	}

	public void setScreenX(int screenX) {
		// Shifts by the difference instead of laying the view out again: a left of 100 and a
		// target of 130 give an offset of 30.
		this.offsetLeftAndRight(screenX - getLeft());
	}

	public void setScreenY(int screenY) {
		this.offsetTopAndBottom(screenY - getTop());
	}

	public int computeDraggingX(int dx) {
		// Adds each delta to the last target, so the value keeps building over a drag that began
		// at the anchor point.
		moveDstX += dx;
		return moveDstX;
	}

	public int computeDraggingY(int dy) {
		moveDstY += dy;
		return moveDstY;
	}

	//重置弹簧坐标采用的策略，只是重新赋值
	private void setCurrentSpringPos(final int xPos, final int yPos) {
		springX.setCurrentValue(xPos);
		springY.setCurrentValue(yPos);
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	public void setParentView(DraggableSquareView parentView) {
		this.parentView = parentView;
	}

	public void onDragRelease() {
		// Undoes the clamping that startAnchorAnimation set, so the return to the slot can bounce.
		springX.setOvershootClampingEnabled(false);
		springY.setOvershootClampingEnabled(false);
		springX.setSpringConfig(springConfigCommon);
		springY.setSpringConfig(springConfigCommon);

		Point point = parentView.getOriginViewPos(index);
		// Syncs the springs to where the view actually sits, so the return animation starts from
		// where the drag left it.
		setCurrentSpringPos(getLeft(), getTop());
		moveDstX = point.x;
		moveDstY = point.y;
		animTo(moveDstX, moveDstY);
	}

	
	public void fillImageView(String imagePath){
		this.imagePath=imagePath;
		// An empty path shows the gray add state. Any other path shows the border and loads the
		// picture, with the loading icon shown both while loading and on error.
		if("".equals(imagePath)){
			bg.setBackgroundResource(R.drawable.bg_radius_gray_2);
			imageView.setVisibility(GONE);
			addView.setVisibility(VISIBLE);
			border.setVisibility(GONE);
		}else{
			addView.setVisibility(GONE);
			border.setVisibility(VISIBLE);
			imageView.setVisibility(VISIBLE);
			bg.setBackgroundResource(R.drawable.bg_radius_white_2);
			Glide.with(getContext())
					.load(imagePath)
					.placeholder(R.mipmap.image_loading)
          .error(R.mipmap.image_loading)
					.into(imageView);
		}
	}
	public boolean isDraggable(){
		// True only when imagePath is non-empty.
		return !"".endsWith(imagePath);
	}
	public void setWidth(int width){
		// Makes the picture square with the given side, whatever the cell's height is.
		ViewGroup.LayoutParams params=imageView.getLayoutParams();
		params.width=width;
		params.height=width;
		imageView.setLayoutParams(params);
	}
	public void setCenterLength(int centerWidth,int centerHeight){
		this.centerWidth=centerWidth;
		this.centerHeight=centerHeight;
	}
	public void initMatch(int width,int height){
		// One params object is applied to the background, border and click layer, so all three
		// share one size.
		ViewGroup.LayoutParams params=bg.getLayoutParams();
		params.width=width;
		params.height=height;
		bg.setLayoutParams(params);
		border.setLayoutParams(params);
		parent.setLayoutParams(params);
		
		
		// The status and the index choose which cells use the height as the picture side: statuses
		// 3, 4 and 5 for every cell, 10 and 13 for index 4, and 11 for index 3. Every other case
		// uses the width.
		switch (parentView.creatWishStatus) {
		case 3:
		case 4:
		case 5:
			setWidth(height);
			break;
		case 10:
		case 13:
			switch (index) {
			case 4:
				setWidth(height);
				break;

			default:
				setWidth(width);
				break;
			}
			break;
		case 11:
			switch (index) {
			case 3:
				setWidth(height);
				break;

			default:
				setWidth(width);
				break;
			}
			break;
		default:
			setWidth(width);
			break;
		}
	}
	public int getCenterWidth()
	{
		return centerWidth;
	}
	public int getCenterHeight()
	{
		return centerHeight;
	}
	/**
	 * Gives the same empty state as fillImageView with an empty path, but leaves any Glide request
	 * alone.
	 */
	public void clearView(){
		
		imagePath="";
		imageView.setVisibility(GONE);
		bg.setBackgroundResource(R.drawable.bg_radius_gray_2);
		border.setVisibility(GONE);
		addView.setVisibility(VISIBLE);
	}
	
}
