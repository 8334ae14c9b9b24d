/*
 * Binds a list of call wallpapers into RecyclerView rows. Each row loads its picture with Glide,
 * shows a usage count and, for weather wallpapers, the weather values stored in ConfigPrefs. The
 * set and preview buttons get handlers only once the picture has loaded; a failed load instead
 * makes the picture tappable to bind the row again. Ordinary rows go straight to applyWallpaper,
 * while rows marked vip == 1 first pass a login check, a VIP check and a monthly use cap.
 * applyWallpaper tells the item listener, saves the picture through CallShowHelper unless this
 * adapter already saved it, and may set the ring.
 */
package com.talreria.bobo.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talreria.bobo.R;
import com.talreria.bobo.activity.CallWallpaperPreviewActivity;
import com.talreria.bobo.bean.CallWallpaperBean;
import com.talreria.bobo.bean.WXUserInfo;
import com.talreria.bobo.bean.event.OptionalThemeSelectedEvent;
import com.talreria.bobo.config.Config;
import com.talreria.bobo.utils.AnalyticsUtils;
import com.talreria.bobo.utils.CallShowHelper;
import com.talreria.bobo.utils.ConfigPrefs;
import com.talreria.bobo.utils.DateTimeUtils;
import com.talreria.bobo.utils.Logger;
import com.talreria.bobo.utils.RxBus;
import com.talreria.bobo.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class CallWallpaperAdapter extends RecyclerView.Adapter{
    /**
     * Backing list, read by position in bindViewHolder; a null list counts as empty in
     * getItemCount.
     */
    private List<CallWallpaperBean> wallpapers;
    private Context context;
    /**
     * May be null. When set, it hears every set tap that reaches applyWallpaper, before any save
     * happens.
     */
    private OnItemClickListener listener;
    /**
     * Picture URLs saved during this adapter's life. It stays null until the first save succeeds
     * and is kept only in memory, so a new adapter starts with none.
     */
    private List<String> appliedWallpapers;

    public CallWallpaperAdapter(Context context, List<CallWallpaperBean> wallpapers, OnItemClickListener listener) {
        this.wallpapers = wallpapers;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Inflates the row without attaching it and leaves the RecyclerView to add it.
     */
    public CallWallpaperViewHolder createHolder(ViewGroup parent, int viewType) {
        return new CallWallpaperViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_call_theme_show, parent, false));
    }

    /**
     * Saves the picture as the call wallpaper (once per picture) and sets its ring when rings are
     * allowed.
     */
    private void applyWallpaper(final CallWallpaperViewHolder holder, final String picUrl, final String type, final int id,
            final String ringUrl) {
        // Runs before the repeat check, so the listener hears repeat taps too. getAdapterPosition
        // gives RecyclerView.NO_POSITION if the row is no longer bound to an item.
        if (listener != null) {
            listener.onItemClick(holder.wallpaperImage, holder.getAdapterPosition());
        }
        // A URL this adapter has already saved only shows a success toast and is not saved again.
        if (appliedWallpapers != null && appliedWallpapers.contains(picUrl)) {
            ToastUtils.showToast(context, "已设置成功！");
        } else {
            // The URL is recorded, the event posted and the theme switched only inside the save
            // callback. A save that never reports back therefore leaves appliedWallpapers
            // unchanged, and the same picture can be tried again.
            CallShowHelper.saveCallWallpaper(context, false, picUrl, type, id, new CallShowHelper.SaveWallpaperCallback() {
                @Override
                public void onWallpaperSaved() {
                    ToastUtils.showToast(context, "设置成功！");
                    if (appliedWallpapers == null) {
                        appliedWallpapers = new ArrayList<>();
                    }
                    appliedWallpapers.add(picUrl);
                    // Subscribers on RxBus hear of the choice before the switch to the optional
                    // theme is made.
                    RxBus.getInstance().post(new OptionalThemeSelectedEvent());
                    CallShowHelper.switchToOptionalTheme();
                }
            });
        }
        // Runs whether or not the picture was saved before, and without waiting for the save. The
        // ring is set while the is_allow_ring preference is true, which is its default.
        if (ConfigPrefs.getBoolean(context, "is_allow_ring", true)) {
            CallShowHelper.setRingtoneFromUrl(context, ringUrl);
        }
    }

    /**
     * Fills one row from its bean and wires its handlers. The failed-load retry calls it again, so
     * each call sets the weather block, the count text and the handlers again rather than relying
     * on earlier state.
     */
    private void bindItem(final CallWallpaperViewHolder holder, final CallWallpaperBean bean) {
        final int id = bean.getId();
        final String type = bean.getType();
        final int vip = bean.getVip();
        // An empty stored city hides the weather block even for a weather wallpaper.
        final String weatherCity = ConfigPrefs.getString(context, "weather_info_city", "");
        if (TextUtils.equals(type, "weather") && !TextUtils.isEmpty(weatherCity)) {// 天气
            holder.weatherLayout.setVisibility(View.VISIBLE);
            String tempString = ConfigPrefs.getString(context, "weather_info_wendu", "");
            String aqiString = ConfigPrefs.getString(context, "weather_info_aqi", "");
            String temRangeString = ConfigPrefs.getString(context, "weather_info_tem_range", "");
            String descriptionString = ConfigPrefs.getString(context, "weather_info_type", "");
            holder.cityText.setText(weatherCity);
            holder.tempText.setText(tempString);
            holder.airQualityText.setText(aqiString);
            holder.tempRangeText.setText(temRangeString);
            holder.descriptionText.setText(descriptionString);
        } else {
            holder.weatherLayout.setVisibility(View.GONE);
        }
        // The count is shown in units of ten thousand with one decimal. For 23456 favorites,
        // integer division gives 23456 / 1000 = 23, then 23 / 10.0 = 2.3. A count of zero or less
        // clears the text, so a reused row shows nothing.
        int favoritesCount = bean.getFavorites();
        if ( favoritesCount > 0) {
            double starsCount = (favoritesCount / 1000/ 10.0);
            holder.starsText.setText(starsCount + "万人使用");
        } else {
            holder.starsText.setText("");
        }
        String ring = bean.getRing();
        // Relative ring and picture paths get Config.hostUrl in front. Values that start with
        // http, and null or empty values, are used as they are.
        if (!TextUtils.isEmpty(ring) && !ring.startsWith("http")) {
            ring = Config.hostUrl + ring;
        }
        String pic = bean.getPic();
        if (!TextUtils.isEmpty(pic) && !pic.startsWith("http")) {
            pic = Config.hostUrl + pic;
        }
        // Final copies let the click handlers and the Glide listener below capture the resolved
        // URLs.
        final String picUrl = pic;
        final String ringUrl = ring;
        // A reused row drops the last item's retry, set and preview handlers until this load ends.
        holder.wallpaperImage.setOnClickListener(null);
        holder.setButton.setOnClickListener(null);
        holder.previewButton.setOnClickListener(null);
        // Glide caches the picture on disk in all forms, shows the placeholder while loading and
        // the error drawable on failure. Both listener methods return false, so Glide still puts
        // the result or the error drawable into the view itself.
        Glide.with(context).load(pic).diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_call_theme_default).error(R.drawable.ic_loading_fail).crossFade()
                .listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model,
                            com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                        Logger.logError("pppppp", picUrl, e);
                        // 加载失败时点击图片重新绑定
                        holder.wallpaperImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Rebinding reads the weather preferences again and starts a fresh
                                // load for the same bean.
                                bindItem(holder, bean);
                            }
                        });
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model,
                            com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // Only a successful load attaches the set and preview handlers; after a
                        // failed load the buttons stay inert until a retry succeeds.
                        holder.setButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap is counted for analytics before any login or VIP check.
                        AnalyticsUtils.onEventWithLabel(context, "setCallWallpaper", "callWallpaperId", bean.getId() + "");
                        // Rows with vip == 1 need a WeChat login, a VIP check and the monthly cap;
                        // other rows are set at once.
                        if (vip == 1) {
                            // A failed login check only shows a toast. On success, the user info
                            // callback carries the chain on.
                            CallShowHelper.checkWxAuth(new CallShowHelper.WxAuthFailCallback() {
                                @Override
                                public void onAuthFailed() {
                                    ToastUtils.showToastOnMainThread(context, "请先登录！");
                                }
                            }, new CallShowHelper.WxUserInfoCallback() {
                                @Override
                                public void onUserInfo(WXUserInfo info) {
                                    // A null user info ends the chain with a toast.
                                    if (info != null) {
                                        String openid = info.getOpenid();
                                        String nickname = info.getNickname();
                                        if (!TextUtils.isEmpty(nickname)) {
                                            // The nickname is stored only when it is non-empty, so
                                            // an empty one keeps the value stored earlier.
                                            ConfigPrefs.putString(context, "wx_nickname", nickname);
                                        }
                                        CallShowHelper.checkVip(new CallShowHelper.VipCheckCallback() {
                                            @Override
                                            public void onVipResult(String result) {
                                                // If fastjson cannot parse the result, jsonObject
                                                // stays null and the tap ends with no toast and no
                                                // wallpaper.
                                                JSONObject jsonObject = null;
                                                try {
                                                    jsonObject = JSON.parseObject(result);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                if (jsonObject != null) {
                                                    int retCode = jsonObject.getIntValue("retcode");
                                                    // retcode 0 is read as not VIP. The stored VIP type
                                                    // and end time are reset to 0 and the wallpaper is
                                                    // not set.
                                                    if (retCode == 0) {
                                                        ConfigPrefs.putInt(context, "sp_key_vip_type", 0);
                                                        ConfigPrefs.putLong(context, "vip_end_time", 0);
                                                        ToastUtils.showToastOnMainThread(context, "当前主题仅对VIP用户开放！");
                                                    } else {
                                                        ToastUtils.showToastQuietly(context, "VIP用户");
                                                        // Any other retcode counts as VIP, and the end time
                                                        // and type from the reply are stored for later
                                                        // reads.
                                                        long end_time = jsonObject.getLongValue("vipEndTime");// 设置VIP到期时间
                                                        ConfigPrefs.putLong(context, "vip_end_time", end_time);
                                                        int vipType = jsonObject.getIntValue("vipType");
                                                        ConfigPrefs.putInt(context, "sp_key_vip_type", vipType);

                                                        // 每月最多可用VIP来电秀主题次数
                                                        long time = System.currentTimeMillis();
                                                        int currentMonth = DateTimeUtils.getMonth(time);
                                                        long lastTime = ConfigPrefs.getLong(context, "last_use_call_wallpaper_time", 0);
                                                        int lastMonth = DateTimeUtils.getMonth(lastTime);
                                                        // The use counter restarts at 0 whenever
                                                        // DateTimeUtils.getMonth gives different values for now
                                                        // and for the last recorded use. That use is read as
                                                        // 0 when none is stored.
                                                        if (currentMonth != lastMonth) {
                                                            ConfigPrefs.putInt(context, "use_vip_call_wallpaper_times", 0);
                                                        }
                                                        // This is read after the possible reset, so the
                                                        // first use in a new month sees 0.
                                                        int useVipCallWallpaperTimes = ConfigPrefs.getInt(context, "use_vip_call_wallpaper_times", 0);
                                                        ToastUtils.showToastQuietly(context, "type=" + vipType + "   useVipCallWallpaperTimes=" + useVipCallWallpaperTimes);
                                                        // Monthly caps by vipType: 1 allows 5 uses, 2 allows
                                                        // 20, 3 has no cap, and any other value aborts. For
                                                        // vipType 1 with 5 stored uses, the check 5 >= 5
                                                        // stops the tap before the counter changes.
                                                        if (vipType == 1) {
                                                            if (useVipCallWallpaperTimes >= 5) {
                                                                ToastUtils.showToast(context, "当月使用VIP主题次数已达到上限！");
                                                                return;
                                                            }
                                                        } else if (vipType == 2) {
                                                            if (useVipCallWallpaperTimes >= 20) {
                                                                ToastUtils.showToast(context, "当月使用VIP主题次数已达到上限！");
                                                                return;
                                                            }
                                                        } else if (vipType == 3) {
                                                            // 不限次数
                                                        } else {
                                                            ToastUtils.showToastOnMainThread(context, "VIP状态异常");
                                                            return;
                                                        }
                                                        // The count and time of use are stored before
                                                        // applyWallpaper runs. A use is therefore counted
                                                        // once the checks pass, even if this adapter had
                                                        // already set that picture.
                                                        ConfigPrefs.putInt(context, "use_vip_call_wallpaper_times", useVipCallWallpaperTimes + 1);
                                                        ConfigPrefs.putLong(context, "last_use_call_wallpaper_time", time);
                                                        applyWallpaper(holder, picUrl, type, id, ringUrl);
                                                    }
                                                }
                                            }
                                        });// check vip
                                    } else {
                                        ToastUtils.showToastOnMainThread(context, "获取用户信息失败！");
                                    }
                                }
                            });
                        } else {
                            applyWallpaper(holder, picUrl, type, id, ringUrl);
                        }
                    }
                });

                // The preview screen receives the already resolved picture URL, the type and the
                // resolved ring URL as extras.
                holder.previewButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, CallWallpaperPreviewActivity.class);
                        intent.putExtra("preview_pic_url", picUrl);
                        intent.putExtra("preview_type", type);
                        intent.putExtra("preview_ring_url", ringUrl);
                        context.startActivity(intent);
                    }
                });
                        return false;
                    }
                }).into(holder.wallpaperImage);

        // A long press toasts the wallpaper id. Returning false leaves the press unconsumed, so a
        // click listener on the picture, such as the retry, can still run when it is released.
        holder.wallpaperImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ToastUtils.showToastSilently(context, id + "");
                return false;
            }
        });
    }

    /**
     * Binds the bean at this position; the position must lie within wallpapers.
     */
    public void bindViewHolder(CallWallpaperViewHolder holder, int position) {
        bindItem(holder, wallpapers.get(position));
    }

    @Override
    public int getItemCount() {
        return wallpapers == null ? 0 : wallpapers.size();
    }

    /**
     * The cast holds because onCreateViewHolder always creates a CallWallpaperViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((CallWallpaperViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Holds the row's views, looked up once by id when the row is created so that later binds
     * reuse them.
     */
    public class CallWallpaperViewHolder extends RecyclerView.ViewHolder {

        private ImageView wallpaperImage;
        private RelativeLayout setButton;
        private RelativeLayout previewButton;
        private RelativeLayout weatherLayout;
        private TextView cityText;
        private TextView descriptionText;
        private TextView tempText;
        private TextView tempRangeText;
        private TextView airQualityText;
        private TextView starsText;

        public CallWallpaperViewHolder(View v) {
            super(v);
            // Applies AutoUtils sizing to the whole row before its child views are looked up.
            com.zhy.autolayout.utils.AutoUtils.autoSize(v);
            wallpaperImage = (ImageView) v.findViewById(R.id.iv_theme);
            weatherLayout = (RelativeLayout) v.findViewById(R.id.rl_weather);
            cityText = (TextView) v.findViewById(R.id.tv_city);
            tempText = (TextView) v.findViewById(R.id.tv_temp);
            tempRangeText = (TextView) v.findViewById(R.id.tv_temp_range);
            airQualityText = (TextView) v.findViewById(R.id.tv_air_quality);
            descriptionText = (TextView) v.findViewById(R.id.tv_weather_description);
            setButton = (RelativeLayout) v.findViewById(R.id.rl_set_call_wallpaper);
            previewButton = (RelativeLayout) v.findViewById(R.id.rl_preview_call_wallpaper);
            starsText = (TextView) v.findViewById(R.id.tv_call_wallpaper_stars);
        }
    }

    /**
     * Receives each set tap that reaches applyWallpaper, with the picture view and the row's
     * adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
