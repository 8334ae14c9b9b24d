/*
 * Feeds a ViewPager with wallpaper pages, loading each picture through Glide with an animated
 * placeholder, plus one ad page after the last wallpaper when an ad config is given.
 * instantiateItem inflates an ImageView page, picks the ad or wallpaper branch by position and
 * adds the page to the pager. destroyItem cancels the page's Glide request and removes it. Clicks
 * reach OnWallpaperClickListener only once an image has loaded, and a wallpaper that fails to load
 * gets a retry click instead.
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
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.talreria.bobo.R;
import com.talreria.bobo.bean.PingKeConfig;
import com.talreria.bobo.bean.WallpaperInfo;
import com.talreria.bobo.config.Config;
import com.talreria.bobo.utils.AdDisplayPrefs;
import com.talreria.bobo.utils.AnalyticsUtils;

import java.util.List;

public class WallpaperPagerAdapter extends PagerAdapter {
    private Context context;
    private OnWallpaperClickListener listener;
    private List<WallpaperInfo> wallpapers;

    private PingKeConfig.WallpaperAdsBean adConfig;

    public WallpaperPagerAdapter(Context context, List<WallpaperInfo> wallpapers, PingKeConfig.WallpaperAdsBean adConfig, OnWallpaperClickListener listener) {
        this.context = context;
        this.wallpapers = wallpapers;
        this.adConfig = adConfig;
        this.listener = listener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object != null) {
            View view = (View) object;
            // Cancels any pending load for the page before it leaves the pager.
            Glide.clear(view);
            container.removeView(view);
        }
    }

    // one extra page for the ad when an ad is configured
    @Override
    public int getCount() {
        // Example: 3 wallpapers with an ad config give 4 pages, with the ad at index 3; an empty
        // or null list gives 0 even when an ad is configured.
        return wallpapers == null ? 0 : wallpapers.size() < 1 ? 0
                : adConfig == null ? wallpapers.size() : (wallpapers.size() + 1);
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, final int position) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.wallpaper_selected, viewGroup, false);

        // The layout's root is itself the ImageView, so one object serves as the page, the image
        // target and the key returned below.
        final ImageView imageView = (ImageView) contentView;
        // An index equal to the list size is the extra ad page, which exists only when adConfig is
        // non-null, as getCount shows.
        if (position == wallpapers.size()) {
            final String adId = adConfig.getId();
            adConfig.getName();
            String adPic = adConfig.getPic();
            adConfig.getPkgName();
            adConfig.getType();
            adConfig.getUrl();
            adConfig.getIcon();

            // Counted each time the ad page is built, including rebuilds after the pager destroyed
            // it.
            AdDisplayPrefs.incrementShowTimes(context, adId);

            try {
                // The cast expects the loading drawable to be an AnimationDrawable, started before
                // Glide shows it as the placeholder.
                AnimationDrawable ad = (AnimationDrawable) context.getResources().getDrawable(R.drawable.loading_animated_drawable);
                ad.start();
                Glide.with(context).load(adPic).placeholder(ad).crossFade()
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                // The display is logged only when the ad picture actually arrives,
                                // and only then does the page become clickable.
                                AnalyticsUtils.onEventWithLabel(context, "myWallpaperAdDisp", "adId", adId);

                                imageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (listener != null) {
                                            listener.onWallpaperClick(position);
                                        }
                                    }
                                });
                                // Returning false lets Glide still put the image into the view.
                                return false;
                            }
                        })
                        .into(imageView);
            } catch (Exception e) {
                // Any failure here, including the cast, is printed, and the page is still added
                // without an image.
                e.printStackTrace();
            }

            viewGroup.addView(contentView);
        } else {
            String pic = wallpapers.get(position).getPic();
            // Example: a pic of "img/a.jpg" becomes Config.baseUrl + "img/a.jpg"; values starting
            // with http, which includes https, stay as they are, and empty ones reach Glide
            // unchanged.
            if (!TextUtils.isEmpty(pic) && !pic.startsWith("http")) pic = Config.baseUrl + pic;
            loadImage(position, imageView, pic);

            viewGroup.addView(contentView);
        }

        return contentView;
    }

    // on failure, a click on the image retries the load
    private void loadImage(final int position, final ImageView imageView, final String url) {
        // Keeps the original download on disk and leaves memory caching on; the error drawable
        // shows on failure while the listener swaps the click action.
        try {
            AnimationDrawable ad = (AnimationDrawable) context.getResources().getDrawable(R.drawable.loading_animated_drawable);
            ad.start();
            Glide.with(context).load(url).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(ad)
                    .error(R.drawable.ic_load_img_error)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (listener != null) listener.onWallpaperClick(position);
                                }
                            });
                            return false;
                        }

                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            // Replaces the click action with a retry that starts the whole load
                            // again for the same position and URL; a later success swaps it back
                            // to the wallpaper click.
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadImage(position, imageView, url);
                                }
                            });
                            return false;
                        }
                    })
                .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their own view, so an identity check is enough.
        return view == object;
    }

    public interface OnWallpaperClickListener {
        void onWallpaperClick(int position);
    }
}
