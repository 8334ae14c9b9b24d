/*
 * Shows call themes in a RecyclerView, each row with its title, a cycling background and a
 * selected mark read from ConfigPrefs. createItemViewHolder builds the rows and bindThemeItem
 * fills them, attaching a click handler that flips the stored flag and rebinds the row. Turning on
 * the theme whose id is "vip" first checks a VIP type and a monthly use count kept in ConfigPrefs.
 * The selection state lives only in preferences, so every bind reads it afresh.
 */
package com.talreria.bobo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talreria.bobo.R;
import com.talreria.bobo.bean.CallThemeBean;
import com.talreria.bobo.utils.ConfigPrefs;
import com.talreria.bobo.utils.DateTimeUtils;
import com.talreria.bobo.utils.ToastUtils;

import java.util.List;

public class IntelligentThemeAdapter extends RecyclerView.Adapter {
    /**
     * Row backgrounds are picked from this table by position modulo its length, so adding entries
     * changes how often colours repeat.
     */
    private static final int[] THEME_BACKGROUNDS = new int[] {
            R.drawable.shape_item_intelligent_theme,
            R.drawable.shape_item_intelligent_theme2,
            R.drawable.shape_item_intelligent_theme3,
            R.drawable.shape_item_intelligent_theme4,
            R.drawable.shape_item_intelligent_theme5,
            R.drawable.shape_item_intelligent_theme6
    };

    private List<CallThemeBean> themes;
    private Context context;
    private CallThemeListener listener;

    public IntelligentThemeAdapter(Context context, List<CallThemeBean> themes, CallThemeListener listener) {
        this.themes = themes;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return themes == null ? 0 : themes.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindThemeItem((ThemeViewHolder) holder, position);
    }

    public ThemeViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_rv_intelligent_theme, viewGroup, false);
        return new ThemeViewHolder(itemView);
    }

    public void bindThemeItem(final ThemeViewHolder holder, final int position) {
        final CallThemeBean bean = themes.get(position);
        String title = bean.getName();
        final String id = bean.getId();
        // An empty or null name leaves the view's current text untouched.
        if (!TextUtils.isEmpty(title)) holder.titleView.setText(title);

        // Each theme id gets its own preference flag, which reads as unselected when absent.
        final String key = "isThemeSelected" + id;
        final boolean selected = ConfigPrefs.getBoolean(context, key, false);
        if (selected) holder.selectedIcon.setVisibility(View.VISIBLE);
        else holder.selectedIcon.setVisibility(View.GONE);

        // Example: adapter position 7 gives 7 % 6 = 1, the second drawable, so colours repeat
        // every six rows.
        holder.container.setBackgroundResource(THEME_BACKGROUNDS[holder.getAdapterPosition() % THEME_BACKGROUNDS.length]);
        holder.container.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                // VIP主题仅对VIP用户开放
                if (TextUtils.equals(id, "vip") && !selected) {
                    // Reached only when turning the vip theme on; turning it off skips every check
                    // below. A missing type reads as 0, which is refused.
                    int vipType = ConfigPrefs.getInt(context, "sp_key_vip_type", 0);
                    // 每个月使用次数置0
                    long currentTime = System.currentTimeMillis();
                    long lastUseTime = ConfigPrefs.getLong(context, "last_use_call_wallpaper_time", 0L);
                    int currentMonth = DateTimeUtils.getMonth(currentTime);
                    int lastMonth = DateTimeUtils.getMonth(lastUseTime);
                    // When the month of the current time differs from the month of the last stored
                    // use, the count is reset before it is read below.
                    if (currentMonth != lastMonth) {
                        ConfigPrefs.putInt(context, "use_vip_call_wallpaper_times", 0);
                    }

                    int useTimes = ConfigPrefs.getInt(context, "use_vip_call_wallpaper_times", 0);
                    ToastUtils.showToastQuietly(context, "type=" + vipType + "   useVipCallWallpaperTimes=" + useTimes);
                    // Type limits: 0 or less is refused, 1 allows up to 5 uses per month, 2 up to
                    // 20, 3 has no cap, any other value is refused. Example: type 1 with 5 uses is
                    // refused; with 4 it goes through.
                    if (vipType <= 0) {
                        ToastUtils.showToastOnMainThread(context, "仅对VIP用户开放！");
                        return;
                    }
                    else if (vipType == 1) {
                        if (useTimes >= 5) {
                            ToastUtils.showToast(context, "当月使用VIP主题次数已达到上限！");
                            return;
                        }
                    }
                    else if (vipType == 2) {
                        if (useTimes >= 20) {
                            ToastUtils.showToast(context, "当月使用VIP主题次数已达到上限！");
                            return;
                        }
                    }
                    else if (vipType != 3) {
                        ToastUtils.showToastOnMainThread(context, "VIP状态异常");
                        return;
                    }
                }

                // Stores the opposite of the state read at bind time, then rebinds so the icon and
                // the captured selected value are both refreshed.
                ConfigPrefs.putBoolean(context, key, !selected);
                // The position is read at click time rather than bind time, so the right row
                // refreshes after items move.
                notifyItemChanged(holder.getAdapterPosition());
            }
        });
    }

    public class ThemeViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private ImageView selectedIcon;
        private RelativeLayout container;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            selectedIcon = (ImageView) itemView.findViewById(R.id.iv_selected);
            container = (RelativeLayout) itemView.findViewById(R.id.rl_intelligent);
        }
    }

    /**
     * Declares no methods; the adapter only stores the instance passed in.
     */
    public interface CallThemeListener {

    }
}
