/*
 * Custom view that draws a slide-to-answer control. It draws a grey bottom strip, a track with a
 * draggable block, a refuse button at the right, and hint text with a moving light band. Bitmaps
 * come from assets in init and are scaled by screen density. onSizeChanged then lays out the
 * refuse, strip, track, block and text rectangles. Touch handling works as a small state machine:
 * a press on the block starts a drag (slideState 1), and moves drag the block along the track.
 * Reaching the track end calls onAnswer, while an early release snaps the block back. A press and
 * a release both inside the refuse button call onRefuse. Once detached, the bitmaps are recycled
 * and drawing stops.
 */
package com.mivinex.plugin.call.appwidget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/*
 * IOS风格的滑动接听
 */
public class IOSSlideView extends View implements GestureDetector.OnGestureListener {

	private Rect slideBounds;//滑动区域
	private Rect textBounds;//左右滑动文字区域
	private Rect blockRect;//滑动块位置
	/**
	 * Applied only above and below a rectangle, and converted to pixels on each hit test.
	 */
	private int touchSlop = 30;//触摸判定的上下容差(dp)
	private Rect gradientRect;//进行文字的移动
	private Rect blockStartRect;//滑动块的起始位置
	/**
	 * 1 while the block is being dragged, 0 otherwise. Resetting it to 0 is what stops onAnswer
	 * firing twice.
	 */
	private int  slideState;//滑动状态
	
	private int[] gradientColors;
	private boolean showText;//左右滑动文字提示显示标识
	private boolean detached = false;//是否已经删除
	private Shader textShader;//动态滑动文字
	Handler handler;
	private Paint paint;
	Bitmap slideBackground;//滑动背景
	private Bitmap blockBitmap;//中间进度按钮
	private Bitmap iconBitmap;
	private Bitmap refuseBitmap;//拒绝按钮
	private Bitmap bottomLine;//下方灰色背景图
	private int viewWidth;
	
	private Rect bottomRect; //底部区域

	float lastTouchY;
	private Context context;
	private boolean recycled = false;
	private Rect refuseRect; //拒绝区域
	private boolean refusePressed;
	private CallSlideListener callListener;
	private boolean touchLocked;
	private int margin;
	
	public IOSSlideView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public IOSSlideView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		this.context = context;
		init();
	}
	
	public IOSSlideView(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);
		this.context = context;
		init();
	}
	
	@SuppressWarnings("deprecation")
	private void init() {
		recycled  = false;
		slideBackground = loadBitmap("bcg_slideimg.png");//滑动背景
		blockBitmap = loadBitmap("bcg_block.png");// 滑动块
		bottomLine =  loadBitmap("bcg_bottom_line.png");//下灰色背景
		refuseBitmap = loadBitmap("passedrefuse_no.png");
		slideBounds = new Rect();
		textBounds = new Rect();
		blockRect = new Rect();
		gradientRect= new Rect();
		bottomRect = new Rect();
		refuseRect = new Rect();
		// With no positions given, the stops are spread evenly. The single white stop therefore
		// forms a narrow bright band against grey, and this band sweeps across the text.
		gradientColors = new int[] {0xFFFFFFFF,0xFF888888,0xFF888888,0xFF888888,0xFF888888,0xFF888888,0xFF888888};
		showText = true;
		paint = new Paint();
		handler = new SlideHandler(this);
		// The handler holds this view. Its first message, what=10, is posted one second after
		// construction.
		handler.sendEmptyMessageDelayed(10, 1000);
	}

	private void moveBlock(float x) {
		try {
			// Half the height difference between track and block, which centres the block
			// vertically. For example, a track of 100px and a block of 80px give an indent of 10.
			int blockIndent = (slideBackground.getHeight() - blockBitmap.getHeight()) / 2;
			// Centres the block under the finger, but never lets it go left of its start position.
			blockRect.left = (int) (x - blockBitmap.getWidth() / 2);
			if (blockRect.left < blockStartRect.left) {
				blockRect.left = blockStartRect.left;
			}
			blockRect.top = blockStartRect.top;
			blockRect.right = blockRect.left + blockBitmap.getWidth();
			// 添加最右边判断，移动到末尾了，就不再移动，并且执行相应的回调
			if (blockRect.right > slideBounds.right) {
				blockRect.right = slideBounds.right - blockIndent; 
				blockRect.left = blockRect.right - blockBitmap.getWidth();
			}
			// After clamping, this is reached whenever the finger passes the end. slideState is
			// cleared first, so onAnswer fires once per drag.
			if (blockRect.right >= slideBounds.right - blockIndent) {
				if (slideState == 1) {
					slideState = 0;
					if (callListener != null) {
						callListener.onAnswer();
					}				
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private boolean isInBlock(float x, float y) {
		return isPointInRect(blockRect, x, y);
	}

	private boolean isInSlideBounds(float x, float y) {
		return isPointInRect(slideBounds, x, y);
	}
	
	/**
	 * Exact horizontal bounds, with a touchSlop tolerance vertically. For example, 30dp at 320 dpi
	 * adds 60px above and below.
	 */
	private boolean isPointInRect(Rect rect, float x, float y) {
		if (x >= rect.left 
				&& x <= rect.right 
				&& y >= rect.top - dpToPx(touchSlop) 
				&& y <= rect.bottom + dpToPx(touchSlop)) {
			return true;
		}
		return false;
	}
	
	private int measureWidth(int specWidth) {
		int mode = MeasureSpec.getMode(specWidth);
		int size = MeasureSpec.getSize(specWidth);
		// For wrap_content, the view takes the full screen width.
		if (mode == MeasureSpec.AT_MOST) {
			size = getResources().getDisplayMetrics().widthPixels;
		}
		return size;
	}

	private int measureHeight(int specHeight) {
		int mode = MeasureSpec.getMode(specHeight);
		int size = MeasureSpec.getSize(specHeight);

		// For wrap_content, the height becomes the bottom strip bitmap's height.
		if (mode == MeasureSpec.AT_MOST && bottomLine != null) {
			size = bottomLine.getHeight();
		}
		return size;
	}

	private Bitmap loadBitmap(String bitmapAssetPath) {
		return decodeScaledBitmap(context, bitmapAssetPath);
	}

	private void resetGradientRect() {
		gradientRect.left = textBounds.left;
		gradientRect.top = textBounds.top;
		gradientRect.right = textBounds.right;
		gradientRect.bottom = textBounds.bottom;
	}
	
	private void computeBlockRect() {
		int blockIndent = (slideBackground.getHeight() - blockBitmap.getHeight()) / 2;
		blockRect.left = slideBounds.left + blockIndent;
		blockRect.top = slideBounds.top + blockIndent;
		blockRect.right = blockRect.left + blockBitmap.getWidth();
		blockRect.bottom = blockRect.top + blockBitmap.getHeight();
		// A copy of the initial position. Drags are clamped to it and releases snap back to it.
		blockStartRect = new Rect(blockRect);
	}
	
	public Bitmap decodeScaledBitmap(Context context, String assetPath) {
		InputStream inputStream = openAsset(assetPath);
		Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

		// A missing or undecodable asset gives null here rather than an exception.
		if (bitmap == null) {
			return null;
		}

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		int densityDPI = context.getResources().getDisplayMetrics().densityDpi;
		// Bitmaps are scaled against a 240 dpi baseline. At 480 dpi they double, and at 160 dpi
		// they shrink to two thirds.
		float scale = ((float) densityDPI) / 240;

		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);

		return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	}

	public InputStream openAsset(String assetPath) {
		InputStream inputStream = null;
		try {
			// An IOException is printed and swallowed, leaving a null stream.
			inputStream = getContext().getAssets().open(assetPath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return inputStream;
	}
	
	public void recycleBitmaps() {
		try {
			// The flag is set first so onDraw stops touching the bitmaps even if a recycle throws.
			recycled = true;
			if (slideBackground != null && !slideBackground.isRecycled()) {
				slideBackground.recycle();
				slideBackground = null;
			}
			if (blockBitmap != null && !blockBitmap.isRecycled()) {
				blockBitmap.recycle();
				blockBitmap = null;
			}
			if (iconBitmap != null && !iconBitmap.isRecycled()) {
				iconBitmap.recycle();
				iconBitmap = null;
			}
			if (bottomLine != null && !bottomLine.isRecycled()) {
				bottomLine.recycle();
				bottomLine = null;
			}
			if (refuseBitmap != null && !refuseBitmap.isRecycled()) {
				refuseBitmap.recycle();
				refuseBitmap = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	protected void onDetachedFromWindow() {
		detached  = true;
		recycleBitmaps();
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn once the bitmaps have been released on detach.
		if (recycled) {
			return;
		}
		try {
			
			canvas.drawBitmap(bottomLine, null, bottomRect, paint);
			canvas.drawBitmap(slideBackground, null, slideBounds, paint);
			
			// The paint colour is saved and restored, so the grey text colour does not leak into
			// later draws.
			int paintColor = paint.getColor();
			if (showText) {
				paint.setColor(Color.GRAY);
				paint.setTextSize(dpToPx(20.0f));
				// A new shader is built each frame from the current gradientRect position.
				textShader = new LinearGradient(gradientRect.left, gradientRect.top, 
						gradientRect.right, gradientRect.bottom, 
						gradientColors, null, Shader.TileMode.MIRROR);
				paint.setShader(textShader);
				canvas.drawText("滑动接听电话", textBounds.left + dpToPx(20.0f), textBounds.top,
						paint);
				paint.setShader(null);
				// The band shifts 10dp per frame. Once its left edge passes the text's right edge,
				// it restarts at the text's left.
				gradientRect.left += dpToPx(10.0f);
				gradientRect.right += dpToPx(10.0f);
				if (gradientRect.left > textBounds.right) {
					resetGradientRect();
				}
			}

			canvas.drawBitmap(refuseBitmap, null, refuseRect, paint);

			// The block is drawn unscaled at the top-left of blockRect. moveBlock changes only
			// that position.
			canvas.drawBitmap(blockBitmap, blockRect.left, blockRect.top, paint);
			
			if (iconBitmap != null && !iconBitmap.isRecycled()) {
			  canvas.drawBitmap(iconBitmap, blockRect.left + dpToPx(10.0f), blockRect.top, paint);
			}
			paint.setColor(paintColor);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int width = measureWidth(widthMeasureSpec);
		int height = measureHeight(heightMeasureSpec);

		setMeasuredDimension(width, height);
	}
 
	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
	}

	/**
	 * 将dp转换成像素
	 */
	private int dpToPx(float dp) {
		// Uses the standard 160 dpi baseline. For example, 10dp at 480 dpi is 30px.
		final float scale = context.getResources().getDisplayMetrics().densityDpi / 160f;
		return (int) (dp * scale);
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		try {
			viewWidth = w;
			margin = dpToPx(10.0f);
			// Layout runs from the right edge. For example, at width 1080 with a 30px margin, the
			// refuse button's right edge sits at 1050.
			refuseRect.right = viewWidth - margin;
			refuseRect.left = refuseRect.right - refuseBitmap.getWidth();
			// Vertically centred within the bottom strip's height.
			refuseRect.top = (bottomLine.getHeight() - refuseBitmap.getHeight()) / 2;
			refuseRect.bottom = refuseRect.top + refuseBitmap.getHeight(); 
			
			bottomRect.left = 0;
			bottomRect.top = 0;
			bottomRect.right = viewWidth;
			bottomRect.bottom = bottomLine.getHeight();
			
			slideBounds.left = margin;
			slideBounds.top = (bottomLine.getHeight() - slideBackground.getHeight()) / 2;
			// The track ends one margin to the left of the refuse button.
			slideBounds.right = refuseRect.left - margin;
			slideBounds.bottom = slideBounds.top + slideBackground.getHeight();
			
			// Must run after slideBounds is set, because the block and its start copy are placed
			// inside it.
			computeBlockRect();
			
			textBounds.left = blockRect.left + blockBitmap.getWidth();
			// The text baseline sits half the block height plus half the text size below the
			// block's top. It uses the paint's current text size, which onDraw sets to 20dp only
			// when it draws text.
			textBounds.top = (int) (blockRect.top + (blockBitmap.getHeight() + paint.getTextSize()) / 2);
			textBounds.right = slideBounds.right;
			textBounds.bottom = textBounds.top + blockBitmap.getHeight();
			resetGradientRect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}
	
	

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While locked, touches are not consumed and nothing changes.
		if (touchLocked) {
			return false;
		}
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN: // 点下
			// 滑块滑下
			if(isInBlock(event.getX(), event.getY())) {
				slideState = 1;
				showText = false;
			}
			if (refuseRect.contains((int)event.getX(), (int)event.getY())) {
				refusePressed = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			try {
				if (slideState == 1) {
					// 判断滑块是否已到达滑动区域末端3dp以内
					if (blockRect.right >= slideBounds.right - dpToPx(3.0f)) {
						slideState = 0;
						// 模拟接听
						if (callListener != null) {
							callListener.onAnswer();
						}				
					} else {
						// An early release snaps the block to its start position and restarts the
						// hint text.
						slideState = 0;
						blockRect.left = blockStartRect.left;
						resetGradientRect();
						showText = true;
					}
				} else {
					slideState = 0;
					blockRect.left = blockStartRect.left;
					resetGradientRect();
					showText = true;
				}
				// Refuse needs both the press and the release inside the button. Moving outside in
				// between clears refusePressed.
				if (refuseRect.contains((int)event.getX(), (int)event.getY())) {
					if (refusePressed) { // 手指抬起在拒绝按钮之内，并且点下在拒绝按钮之内
						if (callListener != null) {
							callListener.onRefuse();
						}
					}
				}					
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (slideState == 1) {
				// The block follows the finger only while the finger stays within the track,
				// including the vertical slop.
				if (isInSlideBounds(event.getX(), event.getY())) {
	        moveBlock(event.getX());
				}
			}
			if (!refuseRect.contains((int)event.getX(), (int)event.getY())) {
				refusePressed = false;
			}
			break;

		}
			
		// Returning true for every event keeps MOVE and UP events coming to this view.
		return true;
	}
	
	public void setOnCallListener(CallSlideListener callListener) {
		this.callListener = callListener;
	}

}
