/*
 * Singleton View subclass that turns asset paths into Android drawables: a three-state
 * StateListDrawable built from image files, a raw asset stream, or one drawable from either a
 * color string or an asset file. All loading goes through the Context captured by the first
 * getInstance call.
 */
package com.mivinex.plugin.call.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * 返回一个资源图片或者其他样式等
 */
public class DrawableManager extends View {

	static DrawableManager instance = null;

	Context context;

	private DrawableManager(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * 返回DrawableManager实例
	 * 
	 * @return DrawableManager
	 */
	public static DrawableManager getInstance(Context context) {
		// Only the first caller's context is kept; later calls return that same instance and
		// ignore their argument.
		if (instance == null) {
			instance = new DrawableManager(context);
		}

		return instance;
	}

	/**
	 * 生成状态Drawable
	 * @param normalPath  普通状态图片路径
	 * @param focusedPath 获得焦点状态图片路径
	 * @param pressedPath 按下状态图片路径
	 * @return StateListDrawable
	 */
	public Drawable createStateDrawable(String normalPath, String focusedPath, String pressedPath) {
		Bitmap btm = null;
		BitmapDrawable drawablePressed = null, drawableFocused = null, drawableNormal = null;
		// Images are decoded in the order normal, focused, pressed; an IOException skips the
		// remaining ones, leaving those drawables null.
		try {
			btm = BitmapFactory.decodeStream(context.getAssets().open(normalPath));
			drawableNormal = new BitmapDrawable(btm);

			btm = BitmapFactory.decodeStream(context.getAssets().open(focusedPath));
			drawableFocused = new BitmapDrawable(btm);

			btm = BitmapFactory.decodeStream(context.getAssets().open(
					pressedPath));
			drawablePressed = new BitmapDrawable(btm);
		} catch (IOException e2) {
			e2.printStackTrace();
		}

		StateListDrawable drawable = new StateListDrawable();
		// StateListDrawable uses the first state set that matches, so pressed is added before
		// focused, and the empty set goes last as the catch-all.
		drawable.addState(View.PRESSED_ENABLED_STATE_SET, drawablePressed);
		drawable.addState(View.ENABLED_FOCUSED_STATE_SET, drawableFocused);
		drawable.addState(View.ENABLED_STATE_SET, drawableNormal);
		drawable.addState(View.FOCUSED_STATE_SET, drawableFocused);
		drawable.addState(View.EMPTY_STATE_SET, drawableNormal);

		return drawable;
	}

	/** 
	 * 返回assets 路径下的流对象
	 * @param urlPath 流对象文件全路径
	 * @return InputStream 流对象
	 */
	public InputStream openAsset(String urlPath) {
		// Returns null when the asset cannot be opened; the caller owns the returned stream and
		// must close it.
		InputStream is = null;
		try {
			is = context.getAssets().open(urlPath);
		} catch (IOException e) {
			e.printStackTrace();
		} 
		return is;
	}

	/**
	 * 从Assets文件夹中以相对于 Assets 目录的完整路径的形式获取指定文件的资源对象
	 * 
	 * @param urlPath 流对象文件全路径
	 * @return Drawable
	 */
	public Drawable loadDrawable(String urlPath) {
		Drawable d = null;
		InputStream is = null;
		// urlPath must be non-empty, since its first character is read here; a leading '#' is
		// parsed as a color such as "#RRGGBB", and anything else is opened as an asset.
		if (urlPath.charAt(0) == '#') {
			try {
				d = new ColorDrawable(Color.parseColor(urlPath));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				is = context.getAssets().open(urlPath);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (is != null) {
				d = Drawable.createFromStream(is, urlPath);
			}
		}
		// Every failure ends in this fixed opaque color, so the method never returns null.
		if(d == null){
			d = new ColorDrawable(0xFF00FFFF);
		}
		return d;
	}
}
