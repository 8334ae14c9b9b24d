/*
 * Shows hot theme pictures in a RecyclerView, one rounded image per row, and reports taps to a
 * HotClickListener. onCreateViewHolder delegates to createHolder to inflate a row, and
 * onBindViewHolder casts the holder and hands off to bindHolder. bindHolder builds the picture
 * URL, loads it with Glide and attaches the tap handler only once the image has loaded. A tap
 * passes the image view and the current adapter position to the listener.
 */
package com.talreria.bobo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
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
import com.talreria.bobo.bean.HotBean;
import com.talreria.bobo.config.Config;
import com.talreria.bobo.utils.Logger;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class HotAdapter extends RecyclerView.Adapter {
    private Context context;
    private HotClickListener listener;
    private List<HotBean> hotList;

    public HotAdapter(Context context, List<HotBean> hotList, HotClickListener listener) {
        this.hotList = hotList;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return hotList == null ? 0 : hotList.size();
    }

    public class HotViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivHot;

        public HotViewHolder(View view) {
            super(view);
            com.zhy.autolayout.utils.AutoUtils.autoSize(view);

            ivHot = (ImageView) view.findViewById(R.id.iv_hot);
        }

    }

    public interface HotClickListener {
        public void onItemClick(View v, int position);
    }

    /**
     * attachToRoot is false because RecyclerView adds the row itself.
     */
    public HotViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_rv_call_hot_theme, parent, false);
        return new HotViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder( (HotViewHolder) holder,position);
    }

    public void bindHolder(final HotViewHolder holder, int position) {
        HotBean hotBean = hotList.get(position);
        String imgUrl = hotBean.getPic();
        // Relative picture paths get Config.hostUrl in front, while absolute http or https URLs
        // and empty paths stay as they are.
        if (!TextUtils.isEmpty(imgUrl) && !imgUrl.startsWith("http")) {
            imgUrl = Config.hostUrl + imgUrl;
        }
        Logger.logWarning("pppppp", "imgUrl: " + imgUrl);
        // Each image is first center-cropped to the view and then given corners of radius 30 on
        // all four sides with no margin. The small default drawable serves as both placeholder and
        // error image.
        Glide.with(context)
                .load(imgUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(context),
                        new RoundedCornersTransformation(context, 30, 0,
                                RoundedCornersTransformation.CornerType.ALL))
                .placeholder(R.drawable.ic_call_theme_default_small)
                .error(R.drawable.ic_call_theme_default_small)
                .crossFade()
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // Returning false lets Glide go on to show the error drawable.
                        Logger.logError("pppppp", "onException: ", e);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // The click handler is set only after a successful load and only when a
                        // listener was given, so a picture that fails to load gets no handler from
                        // this bind.
                        if (listener != null) {
                            holder.ivHot.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Reads the position at tap time so that a moved item reports
                                    // where it is now.
                                    listener.onItemClick(holder.ivHot, holder.getAdapterPosition());
                                }
                            });
                        }
                        // Returning false leaves Glide to put the drawable into ivHot itself.
                        return false;
                    }
                })
                .into(holder.ivHot);
    }

    // 父类规定的方法让子类来实现
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Delegates to createHolder for the concrete holder type.
        return createHolder(parent, viewType);
    }

}
