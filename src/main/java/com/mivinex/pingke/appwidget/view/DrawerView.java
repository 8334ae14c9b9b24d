/*
 * A vertical drawer made of a top panel stacked above a list panel. It moves by changing its own
 * scrollY between 0 and the top panel's height, and isOpen is true at the far end, where the top
 * panel has scrolled out of view. open, close and settleScroll start a Scroller animation that
 * computeScroll applies frame by frame. dispatchTouchEvent watches the list reaching its top or
 * bottom edge to close or open the drawer. onInterceptTouchEvent decides whether a drag belongs to
 * the drawer or to the list, and onTouchEvent drags within range and snaps to the nearer end on
 * release.
 */
package com.mivinex.pingke.appwidget.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.talreria.bobo.R;
import com.mivinex.pingke.common.util.AppUtils;

public class DrawerView extends ViewGroup {

	private static final String logTag = DrawerView.class.getName();

	private FrameLayout topLayout;
	private RelativeLayout listLayout;

	private ImageView spinButton;
	private ImageView spinHolder;
	private FanShapedAnimtion spinAnimation;

	private ListView entrustList;

	TextView guideText;

	// 是否打开了抽屉
	boolean isOpen = false;
	// 滚动器
	private Scroller scroller = null;
	// 0：静止，1：拖动中
	private int interceptState = 0;
	private int touchSlop = 0;
	private float lastTouchY = 0;
	private VelocityTracker velocityTracker = null;

	/**
	 * One listener instance serves both the spin button and spinHolder.
	 */
	private View.OnClickListener spinClickHandler = new SpinClickListener(this);

	public DrawerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public DrawerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public DrawerView(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		scroller = new Scroller(getContext());
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

		LayoutInflater inflater = LayoutInflater.from(getContext());
		// inflate抽屉的topView
		topLayout = (FrameLayout) inflater.inflate(R.layout.view_lazy_top, null);
		spinButton = (ImageView) topLayout.findViewById(R.id.spin_but);
		spinButton.setOnClickListener(spinClickHandler);
		guideText = (TextView) topLayout.findViewById(R.id.guide_txt);

		// The top panel is added before the list, and onLayout stacks children in child order, so
		// the top panel sits above the list.
		addView(topLayout);

		// inflate抽屉的listView
		listLayout = (RelativeLayout) inflater.inflate(R.layout.view_lazy_list,
				null);
		entrustList = (ListView) listLayout.findViewById(R.id.entrust_list);

		spinAnimation = (FanShapedAnimtion) topLayout.findViewById(R.id.spin_bg);

		spinHolder = (ImageView) listLayout.findViewById(R.id.spin_holder);
		spinHolder.setOnClickListener(spinClickHandler);

		addView(listLayout);

		spinAnimation.setAnimationListener(new SpinAnimationListener(this));
		updateSpinBackground();
	}

	/**
	 * Both branches hide spinAnimation; only the spin button's background depends on whether
	 * entrust is open.
	 */
	final void updateSpinBackground() {
		if (AppUtils.isEntrustOpen(getContext())) {
			spinAnimation.setVisibility(GONE);
			spinButton.setBackgroundResource(R.drawable.entrust_open_bg);
		} else {
			spinAnimation.setVisibility(GONE);
			spinButton.setBackgroundResource(R.drawable.entrust_no_open);
		}
	}

	// 打开抽屉
	final void open() {
		isOpen = true;

		// Always animates from scrollY 0 to the top height over 1000 ms, whatever the current
		// offset. close does the reverse, starting from the top height.
		scroller.startScroll(0, 0, 0, topLayout.getHeight(), 1000);
		invalidate();
	}

	// 关闭抽屉
	final void close() {
		isOpen = false;

		scroller.startScroll(0, topLayout.getHeight(), 0,
				-topLayout.getHeight(), 1000);
		invalidate();
	}

	// 松手时滑动到关闭或者打开状态
	private void settleScroll() {
		int startY = 0;
		int moveY = 0;

		// Snaps to whichever end is nearer. Example: with a top height of 300, scrollY 120 is
		// under 150, so moveY is -120 and the drawer closes over 240 ms. With scrollY 200 it moves
		// 100 and opens over 200 ms.
		startY = getScrollY();
		moveY = topLayout.getHeight() - this.getScrollY();

		// 判断回缩还是放开
		int willOpenY = topLayout.getHeight() / 2;

		if (startY < willOpenY) {
			// 关闭
			moveY = -startY;
			isOpen = false;
		} else if (startY >= willOpenY) {
			isOpen = true;
		}

		scroller.startScroll(0, getScrollY(), 0, moveY, Math.abs(moveY) * 2);
		invalidate();
	}

	public void showLoading() {
		spinAnimation.setVisibility(VISIBLE);
		spinButton.setBackgroundResource(R.drawable.entrust_open_process);
		// Shows the fan animation over 1000 ms in place of the static background.
		spinAnimation.startSpin(1000, Color.parseColor("#E74D58"));
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			// Negative offsets are clamped to 0, so an animation never scrolls above the top; no
			// upper bound is applied here.
			y = y <= 0 ? 0 : y;
			scrollTo(scroller.getCurrX(), y);
			postInvalidate();
		}
	}

	private int lastRawY;
	private int footerCount;
	private int topThreshold;

	/**
	 * Runs for every event before interception. On a move, it compares the raw Y with the previous
	 * event's raw Y. Because topThreshold and footerCount stay 0, the top edge means item 0 is
	 * first visible with its top at the list padding, and the bottom edge means the last item is
	 * visible and fully shown.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		try {
			int action = ev.getAction();
			int rawY = (int) ev.getRawY();

			switch (action) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				ignoreTouch = false;
				break;
			case MotionEvent.ACTION_MOVE:
				int visibleCount = entrustList.getChildCount();
				if (visibleCount != 0) {

					// Footer rows are left out of the count, so the bottom check refers to the
					// last real item.
					int count = entrustList.getAdapter().getCount()
							- footerCount;

					int moveY = rawY - lastRawY;
					// 最上边容器View距离上边的距离
					int topView = entrustList.getChildAt(0).getTop();
					// 容器的内容最上方
					int firstChild = entrustList.getListPaddingTop();
					// 最下边容器View距离下方的距离
					int bottomView = entrustList.getChildAt(visibleCount - 1)
							.getBottom();
					// 容器的内容最下方
					int lastChild = entrustList.getHeight()
							- entrustList.getPaddingBottom();
					int first = entrustList.getFirstVisiblePosition();
					// Pulling down past the touch slop with the list at its top closes an open
					// drawer; pushing up at the list's end opens a closed one.
					if (first <= topThreshold && topView >= firstChild
							&& moveY > 0) {
						// 这是针对listView滚动列表到了最顶部的问题处理的
						if (isOpen && Math.abs(moveY) > touchSlop) {
							close();
						}
					} else if (first + visibleCount >= count
							&& bottomView <= lastChild && moveY < 0) {
						// 这是针对listView滚动至最后一条的问题处理的
						if (!isOpen && Math.abs(moveY) > touchSlop) {
							open();
						}
					}
				}
				break;
			}
			// Updated on every event, so moveY is the change since the previous event rather than
			// since touch-down.
			lastRawY = rawY;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * A move during an ongoing drag returns true without re-checking. A touch-down inside the list
	 * but outside spinHolder sets ignoreTouch, so later moves leave the gesture to the list. The
	 * down event itself is intercepted only while a scroll animation is still running.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercept = true;
		final int action = ev.getAction();
		int state = interceptState;
		if ((action != MotionEvent.ACTION_MOVE)
				|| (state == 0)) {
			final float y = ev.getY();
			final int rawX = (int) ev.getRawX();
			final int rawY = (int) ev.getRawY();

			switch (action) {
			case MotionEvent.ACTION_DOWN:
				listLayout.getGlobalVisibleRect(listRect);
				spinHolder.getGlobalVisibleRect(holderRect);
				topLayout.getGlobalVisibleRect(topRect);
				if (listRect.contains(rawX, rawY)
						&& !holderRect.contains(rawX, rawY)) {
					ignoreTouch = true;
				}

				lastTouchY = y;
				interceptState = scroller.isFinished() ? 0 : 1;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				ignoreTouch = false;
				interceptState = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				// Measured against the Y of the touch-down, not the previous move.
				int diff = (int) Math.abs(lastTouchY - y);
				if (diff > touchSlop && !ignoreTouch) {
					interceptState = 1;
				}
				break;
			}
			state = interceptState;
			intercept = state != 0;
		}
		return intercept;
	}

	// listView触摸事件拦截的过滤
	private Rect listRect = new Rect();
	private Rect holderRect = new Rect();
	private Rect topRect = new Rect();
	private boolean ignoreTouch = false;

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = getChildCount();
		int childTop = 0;
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			// GONE children are skipped and take no vertical space.
			if (child.getVisibility() != GONE) {
				child.layout(0, childTop, child.getMeasuredWidth(), childTop
						+ child.getMeasuredHeight());
				childTop += child.getMeasuredHeight();
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);

		// Children get exactly the width and at most the height measured here.
		final int measuredWidth = MeasureSpec.makeMeasureSpec(width,
				MeasureSpec.EXACTLY);
		final int measuredHeight = MeasureSpec.makeMeasureSpec(height,
				MeasureSpec.AT_MOST);
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(measuredWidth, measuredHeight);
		}

	}

	public void setAdapter(ListAdapter adapter) {
		entrustList.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
		entrustList.setOnItemClickListener(l);
	}

	public void setSpinButClick(View.OnClickListener listener) {
		spinButListener = listener;
	}

	public static int lazySensitivity = 600;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		float y = event.getY();

		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			int offset = getScrollY();
			int moveY = (int) (lastTouchY - y);
			// A move is applied only if both the current and the resulting offset lie within 0 to
			// the top height; otherwise it is dropped, not clamped. Example: with a height of 300,
			// offset 290 and moveY 20 gives 310, so nothing scrolls.
			if (offset >= 0 && offset + moveY >= 0) {
				int bottomHeight = topLayout.getHeight();
				if ((offset <= bottomHeight && offset + moveY <= bottomHeight)) {
					scrollBy(0, moveY);
				}
			}
			lastTouchY = y;
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			interceptState = 0;
			break;
		case MotionEvent.ACTION_UP:
			final VelocityTracker velocityTracker = this.velocityTracker;
			velocityTracker.computeCurrentVelocity(1000);

			int velocityY = (int) velocityTracker.getYVelocity();
			if (velocityY > lazySensitivity && isOpen) {
				settleScroll();
			} else if (velocityY < -lazySensitivity && !isOpen) {
				settleScroll();
			} else {
				settleScroll();
			}
			// The tracker is released after each gesture and obtained again lazily on the next
			// event.
			if (this.velocityTracker != null) {
				this.velocityTracker.recycle();
				this.velocityTracker = null;
			}
			interceptState = 0;
			break;
		}
		return super.onTouchEvent(event);
	}

	OnClickListener spinButListener;

	public void setGuideVisibility(String tip) {
		if (!TextUtils.isEmpty(tip)) {
			guideText.setText(tip);
		}
		guideText.setVisibility(VISIBLE);
		// An empty tip keeps the previous text; the guide is shown and HideGuideRunnable is posted
		// 3000 ms later.
		guideText.postDelayed(new HideGuideRunnable(this), 3000);
	}

}
