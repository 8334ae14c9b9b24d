/*
 * Feeds a ViewPager with one cover image per wallpaper type, loaded by Glide with an animated
 * placeholder and an error image. Page clicks are reported by position to OnPageItemClickListener.
 * destroyItem cancels a page's Glide request before removing it.
 */
package com.talreria.bobo.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talreria.bobo.R;
import com.talreria.bobo.bean.WallpaperPicType;
import com.talreria.bobo.config.Config;

import java.util.List;

public class WallpaperTypePagerAdapter extends PagerAdapter {
    private Context context;
    private OnPageItemClickListener listener;
    private List<WallpaperPicType> types;

    public WallpaperTypePagerAdapter(Context context, List<WallpaperPicType> types, OnPageItemClickListener listener) {
        this.context = context;
        this.types = types;
        this.listener = listener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object != null) {
            View view = (View) object;
            Glide.clear(view);
            container.removeView(view);
        }
    }

    @Override
    public int getCount() {
        // A null list gives no pages; positions 0 to size-1 map straight to list entries.
        return types == null ? 0 : types.size();
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, final int position) {
        String pic = types.get(position).getCover();
        // relative paths are resolved against the base URL
        if (!TextUtils.isEmpty(pic) && !pic.startsWith("http")) pic = Config.baseUrl + pic;
        final View contentView = LayoutInflater.from(context).inflate(R.layout.pic_type, viewGroup, false);
        // The inflated root is the ImageView, so the view added and the key returned are the same
        // object.
        final ImageView imageView = (ImageView)contentView;
        try {
            AnimationDrawable ad = (AnimationDrawable) context.getResources().getDrawable(R.drawable.loading_animated_drawable);
            ad.start();
            Glide.with(context).load(pic).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(ad)
                    .error(R.drawable.ic_load_img_error)
                    .crossFade()
                    .into(imageView);
            // The click works whether or not the cover loaded, unlike the wallpaper pager, which
            // waits for the image.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onItemClick(position);
                }
            });
        } catch (Exception e) {
            // If the placeholder cast or the Glide call throws, the page is still added, with no
            // click handler when the throw came before it.
            e.printStackTrace();
        }
        viewGroup.addView(imageView);
        return contentView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The identity match works because each page's key is its own view.
        return view == object;
    }

    public interface OnPageItemClickListener {
        void onItemClick(int position);
    }
}
