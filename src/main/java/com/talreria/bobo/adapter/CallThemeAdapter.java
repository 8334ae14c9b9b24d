/*
 * Shows call themes in a RecyclerView as cards with a name, a cover image and a red dot that marks
 * an unseen update. onCreateViewHolder delegates to createHolder to inflate a row, and
 * onBindViewHolder casts the holder and fills it in bindHolder. The dot compares each theme's
 * newVer with a version stored in ConfigPrefs under a per-theme key. A card click writes newVer to
 * that key, calls the listener, then rebinds the row so the dot disappears.
 */
package com.talreria.bobo.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talreria.bobo.R;
import com.talreria.bobo.bean.CallThemeBean;
import com.talreria.bobo.config.Config;
import com.talreria.bobo.utils.ConfigPrefs;
import com.talreria.bobo.utils.Logger;

import java.util.List;

public class CallThemeAdapter extends RecyclerView.Adapter {
    private Context context;
    private CallThemeClickListener listener;
    private List<CallThemeBean> themeList;

    public CallThemeAdapter(Context context, List<CallThemeBean> themeList, CallThemeClickListener listener) {
        this.themeList = themeList;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty rather than failing.
        return themeList == null ? 0 : themeList.size();
    }

    public class CallThemeViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivCover;
        private TextView tvName;
        private ImageView ivRedDot;
        private CardView cvTheme;

        public CallThemeViewHolder(View view) {
            super(view);
            com.zhy.autolayout.utils.AutoUtils.autoSize(view);

            ivCover = (ImageView) view.findViewById(R.id.iv_theme);
            ivRedDot = (ImageView) view.findViewById(R.id.iv_red_dot);
            tvName = (TextView) view.findViewById(R.id.tv_theme);
            cvTheme = (CardView) view.findViewById(R.id.cv_theme);
        }

    }

    public interface CallThemeClickListener {
        public void onItemClick(View v, int position);
    }

    /**
     * Inflates against the parent to get its layout params, but with attachToRoot false because
     * RecyclerView attaches the row itself.
     */
    public CallThemeViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_rv_call_theme, parent, false);
        return new CallThemeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder( (CallThemeViewHolder) holder,position);
    }

    public void bindHolder(final CallThemeViewHolder holder, int position) {
        final CallThemeBean bean = themeList.get(position);
        final String themeId = bean.getId();
        String name = bean.getName();
        holder.tvName.setText(name);
        int newVersion = bean.getNewVer();
        // A missing key reads as 0; for example, theme id "12" reads the key
        // call_theme_version_suffix12.
        int savedVersion = ConfigPrefs.getInt(context,
                "call_theme_version_suffix" + themeId, 0);
        // The dot shows only when a stored version exists and is older: saved 2 with newVer 3
        // shows it, and saved 3 with newVer 3 hides it.
        if (newVersion > savedVersion) {
            if (savedVersion != 0) holder.ivRedDot.setVisibility(View.VISIBLE);
        } else {
            holder.ivRedDot.setVisibility(View.GONE);
        }

        String imgUrl = bean.getCover();
        // Relative cover paths get Config.hostUrl in front, so "/a.png" becomes hostUrl +
        // "/a.png". Paths starting with http, https included, and empty or null paths are left
        // unchanged.
        if (!TextUtils.isEmpty(imgUrl) && !imgUrl.startsWith("http")) {
            imgUrl = Config.hostUrl + imgUrl;
        }
        Logger.logWarning("pppppp", "imgUrl: " + imgUrl);
        // Loads the cover with full disk caching and shows the default theme drawable while
        // loading and on failure.
        Glide.with(context)
                .load(imgUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_call_theme_default)
                .error(R.drawable.ic_call_theme_default)
                .crossFade()
                .into(holder.ivCover);

        holder.cvTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored before notifyItemChanged so that the rebind reads the new version and
                // hides the dot.
                ConfigPrefs.putInt(context, "call_theme_version_suffix" + themeId, newVersion);

                if (listener != null) {
                    // Reads the position at click time rather than using the bound position, since
                    // items may have moved after binding.
                    listener.onItemClick(view, holder.getAdapterPosition());
                }
                CallThemeAdapter.this.notifyItemChanged(holder.getAdapterPosition());
            }
        });
    }

    // 父类规定的方法让子类来实现
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Delegates so that createHolder can return the concrete holder type.
        return createHolder(parent, viewType);
    }
}
