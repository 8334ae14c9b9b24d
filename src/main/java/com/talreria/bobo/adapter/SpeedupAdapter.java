/*
 * Lists installed apps, one row each with icon, label, last update date, size and an uninstall
 * button. The button does not uninstall anything here; it posts an UninstallEvent carrying the
 * package name on RxBus. Sizes come from AppUtils.getPackageSize and are kept in sizeCache by
 * package name. A tag on the size text ties each async result to the row that asked for it. The
 * context must be an Activity, because sizes are written through runOnUiThread on a cast context.
 */
package com.talreria.bobo.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talreria.bobo.R;
import com.talreria.bobo.bean.AppInfo;
import com.talreria.bobo.bean.event.UninstallEvent;
import com.talreria.bobo.utils.AppUtils;
import com.talreria.bobo.utils.DateTimeUtils;
import com.talreria.bobo.utils.RxBus;

import java.util.HashMap;
import java.util.List;

/**
 * 加速手机适配器
 */
public class SpeedupAdapter extends BaseListAdapter<AppInfo> {
    
    /**
     * Kept for the adapter's lifetime, so once a callback fills a package's entry, later binds of
     * that package skip the size request.
     */
    private HashMap<String, Long> sizeCache = new HashMap<>(); // 缓存应用大小
    
    public SpeedupAdapter(List<AppInfo> infoList, Context context) {
        super(infoList, context);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_speedup, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        AppInfo appInfo = items.get(position);
        final String pkgName = appInfo.getPkgName();
        final String appLabel = appInfo.getAppLabel();
        // Cleared on every bind so that a reused row keeps no text from a previous app.
        viewHolder.mTvDeleteAdvice.setText("");
        viewHolder.mIvIcon.setImageDrawable(appInfo.getAppIcon());
        viewHolder.mTvName.setText(appLabel);
        // The timestamp is turned into a string and then formatted with the pattern yyyy-MM-dd.
        viewHolder.mTvLastUpdateTime.setText(DateTimeUtils.formatTimestamp("" + appInfo.getLastUpdateTime(), "yyyy-MM-dd"));
        viewHolder.mBtnUninstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Subscribers to UninstallEvent on RxBus carry out the uninstall; the package name
                // is captured at bind time.
                RxBus.getInstance().post(new UninstallEvent(pkgName));
            }
        });
        // With no cached size, the size is requested with a callback, cached, then written on the
        // UI thread, unless the row has been reused for another package by then.
        final Long cachedSize = sizeCache.get(pkgName);
        final ViewHolder finalHolder = viewHolder;
        // Marks which package this size view now belongs to, so that the callback can compare
        // against it before writing.
        finalHolder.mTvAppSize.setTag(pkgName);
        if (cachedSize == null) {
            // Blanked while the size loads so that a reused row doesn't show another app's size.
            finalHolder.mTvAppSize.setText("");
            AppUtils.getPackageSize(context, pkgName, new AppUtils.PackageSizeCallback() {
                @Override
                public void onSizeCalculated(final long size) {
                    // Cached before the hop to the UI thread, so the size is kept even if the row
                    // no longer shows this package; the cast of context to Activity throws
                    // ClassCastException for any other context.
                    sizeCache.put(pkgName, size);
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (pkgName.equals(finalHolder.mTvAppSize.getTag())) {
                                finalHolder.mTvAppSize.setText(Formatter.formatFileSize(context.getApplicationContext(), size));
                            }
                        }
                    });
                }
            });
        } else {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Written via runOnUiThread, which runs the write at once when getView is
                    // already on the UI thread.
                    finalHolder.mTvAppSize.setText(Formatter.formatFileSize(context.getApplicationContext(), cachedSize));
                }
            });
        }

        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.tv_delete_advice)
        TextView mTvDeleteAdvice;
        @BindView(R.id.iv_icon)
        ImageView mIvIcon;
        @BindView(R.id.tv_name)
        TextView mTvName;
        @BindView(R.id.tv_last_update_time)
        TextView mTvLastUpdateTime;
        @BindView(R.id.btn_uninstall)
        Button mBtnUninstall;
        @BindView(R.id.tv_app_size)
        TextView mTvAppSize;

        ViewHolder(View view) {
            // Binds the six @BindView fields from the row view.
            ButterKnife.bind(this, view);
        }
    }
}
