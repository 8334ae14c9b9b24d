package com.mivinex.pingke.common.util;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;

/** Builds the animations of the old home's flash. */
public class AnimationFactory {

	/** A move over duration ms, started after startOffset ms, kept at its end when fillAfter is 1. */
	public TranslateAnimation createTranslateAnimation(float fromX, float toX, float fromY, float toY, long duration,
			int startOffset, int fillAfter) {
		TranslateAnimation animation = new TranslateAnimation(fromX, toX, fromY, toY);
		setUp(animation, duration, startOffset, fillAfter);
		return animation;
	}

	/** A fade from fromAlpha to toAlpha; the last two as for createTranslateAnimation. */
	public AlphaAnimation createAlphaAnimation(float fromAlpha, float toAlpha, long duration, int startOffset,
			int fillAfter) {
		AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
		setUp(animation, duration, startOffset, fillAfter);
		return animation;
	}

	/** The animations run together; interpolator and listener may be null. */
	public AnimationSet createAnimationSet(Interpolator interpolator, Animation.AnimationListener listener,
			Animation... animations) {
		AnimationSet set = new AnimationSet(interpolator != null);
		if (interpolator != null) {
			set.setInterpolator(interpolator);
		}
		set.setAnimationListener(listener);
		for (Animation animation : animations) {
			set.addAnimation(animation);
		}
		return set;
	}

	private static void setUp(Animation animation, long duration, int startOffset, int fillAfter) {
		animation.setDuration(duration);
		animation.setStartOffset(startOffset);
		animation.setFillAfter(fillAfter == 1);
	}
}
