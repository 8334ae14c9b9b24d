/*
 * Supplies a fixed three-page ViewPager in which only the middle page, position 1, gets content.
 * That page shows the call wallpaper currently chosen, plus a weather block for weather
 * wallpapers; pages 0 and 2 are the bare inflated layout. The intelligent-mode flag in ConfigPrefs
 * decides whether the fixed or the random wallpaper is shown, and the same flag picks the matching
 * id and type. Each page's root view is its key object, so destroyItem can cancel the page's Glide
 * load and remove it.
 */
package com.talreria.bobo.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talreria.bobo.R;
import com.talreria.bobo.utils.AnalyticsUtils;
import com.talreria.bobo.utils.CallShowHelper;
import com.talreria.bobo.utils.ConfigPrefs;
import com.talreria.bobo.utils.Logger;

public class CallWallpaperPagerAdapter extends PagerAdapter{
    private WallpaperListener wallpaperListener;
    private PreviewListener previewListener;
    private Context context;

    public CallWallpaperPagerAdapter(Context context, PreviewListener previewListener, WallpaperListener wallpaperListener) {
        this.context = context;
        this.previewListener = previewListener;
        this.wallpaperListener = wallpaperListener;
    }

    @Override
    public int getCount() {
        // Always three pages, though content is built only for the middle one.
        return 3;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so an identity comparison matches a view
        // to its key.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object != null) {
            View view = (View) object;
            // Clears any Glide request on the view before it leaves the pager, so a late load does
            // not write into a removed page.
            Glide.clear(view);
            container.removeView(view);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without attaching. It is added to the container at the end, so every page, with
        // content or not, joins the pager.
        View view = LayoutInflater.from(context).inflate(R.layout.item_vp_call_wallpaper, container, false);
        ImageView callWallpaperImage = (ImageView) view.findViewById(R.id.iv_call_wallpaper);
        RelativeLayout weatherLayout = (RelativeLayout) view.findViewById(R.id.rl_weather);
        TextView cityText = (TextView) view.findViewById(R.id.tv_city);
        TextView tempText = (TextView) view.findViewById(R.id.tv_temp);
        TextView tempRangeText = (TextView) view.findViewById(R.id.tv_temp_range);
        TextView descriptionText = (TextView) view.findViewById(R.id.tv_weather_description);
        TextView airQualityText = (TextView) view.findViewById(R.id.tv_air_quality);
        if (position == 1) {
            Logger.logDebug("popTest", "1: ");
            // Both the fixed and the random values are read. isIntelligent then picks one of each
            // pair for the picture, the analytics id and the weather check.
            final String callWallpaperId = ConfigPrefs.getString(context, "call_wallpaper_id", "");
            final String randomCallWallpaperId = ConfigPrefs.getString(context, "random_call_wallpaper_id", "");
            String callWallpaperUrl = CallShowHelper.getThemePicPath();
            String randomCallWallpaperUrl = CallShowHelper.getRandomThemePicPath();
            final String callWallpaperType = ConfigPrefs.getString(context, "call_wallpaper_type", "");
            final String randomCallWallpaperType = ConfigPrefs.getString(context, "random_call_wallpaper_type", "");
            final boolean isIntelligent = ConfigPrefs.getBoolean(context, "is_intelligent_call_theme_model", false);

            // With an empty path for the chosen mode no load starts, and the image keeps whatever
            // the layout shows.
            if (!TextUtils.isEmpty(isIntelligent ? randomCallWallpaperUrl : callWallpaperUrl)) {
                Logger.logDebug("popTest", "2:    randomImgPath=" + randomCallWallpaperUrl + "\n      imgPath=" + callWallpaperUrl);
                try {
                    // Both caches are skipped, so the picture is read from its path each time the
                    // page is created and a file changed at the same path shows fresh.
                    Glide.with(context).load(isIntelligent ? randomCallWallpaperUrl : callWallpaperUrl).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                            .placeholder(R.drawable.ic_call_theme_default).error(R.drawable.ic_call_theme_default_2)
                            .listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                                @Override
                                public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model,
                                        com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    // A view is counted only once the picture has loaded, and it
                                    // uses the id of the wallpaper the mode chose.
                                    AnalyticsUtils.onEventWithLabel(context, "popCallWallpaper", "themeId",
                                            isIntelligent ? randomCallWallpaperId : callWallpaperId);
                                    return false;
                                }

                                @Override
                                public boolean onException(Exception e, String model,
                                        com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                                    Logger.logError("popTest", "error: ", e);
                                    // Returning false lets Glide show the error drawable.
                                    return false;
                                }
                            }).into(callWallpaperImage);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logError("popTest", "error2: ", e);
                }
            }

            // The weather block shows only for a weather wallpaper that has a stored city; every
            // other case hides it.
            if (TextUtils.equals(isIntelligent ? randomCallWallpaperType : callWallpaperType, "weather")) {
                String weatherCity = ConfigPrefs.getString(context, "weather_info_city", "");
                if (!TextUtils.isEmpty(weatherCity)) {
                    weatherLayout.setVisibility(View.VISIBLE);
                    String tempString = ConfigPrefs.getString(context, "weather_info_wendu", "");
                    String aqiString = ConfigPrefs.getString(context, "weather_info_aqi", "");
                    String temRangeString = ConfigPrefs.getString(context, "weather_info_tem_range", "");
                    String descriptionString = ConfigPrefs.getString(context, "weather_info_type", "");
                    cityText.setText(weatherCity);
                    tempText.setText(tempString);
                    airQualityText.setText(aqiString);
                    tempRangeText.setText(temRangeString);
                    descriptionText.setText(descriptionString);
                } else {
                    weatherLayout.setVisibility(View.GONE);
                }
            } else {
                weatherLayout.setVisibility(View.GONE);
            }
        }
        container.addView(view);
        return view;
    }

    public interface WallpaperListener {

    }

    public interface PreviewListener {

    }
}
