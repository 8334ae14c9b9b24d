/*
 * Shows call themes as cards, each with a cover picture and a name, from the bean list given at
 * construction. A card tap goes to the listener with the row's current adapter position, and the
 * caller looks up the theme from that. Relative cover paths are joined to Config.hostUrl before
 * Glide loads them.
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

import java.util.List;

public class CurrentThemeAdapter extends RecyclerView.Adapter{

    private OnThemeClickListener listener;
    private Context context;
    /**
     * Read by position in bindViewHolder; a null list counts as empty in getItemCount.
     */
    private List<CallThemeBean> themes;

    public CurrentThemeAdapter(Context context, List<CallThemeBean> themes, OnThemeClickListener listener) {
        this.themes = themes;
        this.context = context;
        this.listener = listener;
    }

    public ThemeViewHolder createHolder(ViewGroup parent, int viewType) {
        return new ThemeViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_rv_current_intelligent_theme, parent, false));
    }

    public void bindViewHolder(final ThemeViewHolder holder, int position) {
        CallThemeBean bean = themes.get(position);
        String id = bean.getId();
        String name = bean.getName();
        holder.themeName.setText(name);
        String picUrl = bean.getCover();

        // Covers that start with http, and null or empty covers, load as they are; any other cover
        // gets the host prefix.
        if (!TextUtils.isEmpty(picUrl) && !picUrl.startsWith("http")) {
            picUrl = Config.hostUrl + picUrl;
        }
        // The placeholder and the error image are the same default drawable, so a failed cover
        // looks the same as one still loading.
        Glide.with(context).load(picUrl).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ic_call_theme_default)
                .error(R.drawable.ic_call_theme_default).crossFade().into(holder.themeImage);
        // The position is read at tap time and is RecyclerView.NO_POSITION if the row is no longer
        // bound by then. With a null listener, taps do nothing.
        holder.themeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return themes == null ? 0 : themes.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always creates a ThemeViewHolder.
        bindViewHolder((ThemeViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Looks up the card's views once when the row is created.
     */
    public class ThemeViewHolder extends RecyclerView.ViewHolder {

        private ImageView redDot;
        private TextView themeName;
        private ImageView themeImage;
        private CardView themeCard;

        public ThemeViewHolder(View v) {
            super(v);
            com.zhy.autolayout.utils.AutoUtils.autoSize(v);
            themeImage = (ImageView) v.findViewById(R.id.iv_theme);
            redDot = (ImageView) v.findViewById(R.id.iv_red_dot);
            themeName = (TextView) v.findViewById(R.id.tv_theme);
            themeCard = (CardView) v.findViewById(R.id.cv_theme);
        }
    }

    /**
     * Receives the tapped card view and its adapter position.
     */
    public interface OnThemeClickListener {
        void onItemClick(View view, int position);
    }
}
