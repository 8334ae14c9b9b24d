/*
 * A view that draws a filled pie slice in fillColor, starting at 90° (the bottom of its bounds)
 * and sweeping clockwise by sweepAngle. startSpin resets the sweep, splits the spin time into 16
 * ms frames with an equal angle per frame, and starts a FanSpinThread. That thread, like
 * frameHandler, receives this view.
 */
package com.mivinex.pingke.appwidget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

public class FanShapedAnimtion extends View {

	private final int startAngleStep = 1;
	private final int endAngleStep = 2;
	float angleStep = 0;
	float sweepAngle;
	int frameCount = 0;

	Handler frameHandler = new FanFrameHandler(this);

	Animation.AnimationListener animationListener;

	public FanShapedAnimtion(Context context) {
		super(context);
	}

	public FanShapedAnimtion(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FanShapedAnimtion(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void startSpin(long spinTime, int color) {
		fillColor = color;
		// Integer division: 1000 ms gives 62 frames and an angleStep of about 5.81°. A spinTime
		// under 16 gives 0 frames, and the float division yields Infinity.
		frameCount = (int) (spinTime / 16);
		angleStep = 360f / frameCount;
		sweepAngle = 0;
		new FanSpinThread(this).start();
	}

	Paint paint = new Paint();
	private int fillColor;
	/**
	 * Built lazily from the size at the first draw and not rebuilt if the view is resized later.
	 */
	RectF arcRect = null;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		if (arcRect == null) {
			arcRect = new RectF(0, 0, w, h);
		}
		paint.setColor(fillColor);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		// useCenter is true, so the arc is closed through the center into a wedge.
		canvas.drawArc(arcRect, 90, sweepAngle, true, paint);
	}

	public void setAnimationListener(Animation.AnimationListener animationListener) {
		this.animationListener = animationListener;
	}

}
