/*
 * Fills a menu list from MenuBean items and recycles rows through a ViewHolder kept in each row's
 * tag. Items named with one of five fixed local_ names get a built-in icon and title. The city
 * entry among them shows the saved weather city when one exists. Every other item shows its own
 * name, loads its icon URL with Glide, and shows a red dot when its newVer is above the version
 * stored in ConfigPrefs under its id.
 */
package com.talreria.bobo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.talreria.bobo.R;
import com.talreria.bobo.bean.PingKeConfig.MenuBean;
import com.talreria.bobo.utils.ConfigPrefs;

import java.util.List;

public class MenuAdapter extends BaseListAdapter<MenuBean> {
    
    public MenuAdapter(List<MenuBean> infoList, Context context) {
        super(infoList, context);
    }
    
    @Override
    public int getCount() {
        // items and context come from BaseListAdapter, and a null list gives an empty menu.
        return items == null ? 0 : items.size();
    }
    
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A holder is inflated and bound only for new rows; a reused row gets its holder back from
        // the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_menu_layout, null);
            com.zhy.autolayout.utils.AutoUtils.autoSize(convertView);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        final MenuBean menuBean = items.get(position);
        String name = menuBean.getName();
        // Names are matched exactly, so an item must carry the full local_ name to get the
        // built-in icon and title.
        if ("local_当前主题".equals(name)) {
            viewHolder.ivIcon.setImageResource(R.drawable.ic_my_theme);
            viewHolder.tvTitle.setText("当前主题");
        } else if ("local_城市选择".equals(name)) {
            viewHolder.ivIcon.setImageResource(R.drawable.ic_location);
            String city = ConfigPrefs.getString(context, "weather_info_city", "");
            // An empty saved city falls back to the fixed label.
            if (TextUtils.isEmpty(city)) {
                viewHolder.tvTitle.setText("城市选择");
            } else {
                viewHolder.tvTitle.setText(city);
            }
        } else if ("local_炫酷铃音".equals(name)) {
            viewHolder.ivIcon.setImageResource(R.drawable.ic_ring);
            viewHolder.tvTitle.setText("炫酷铃音");
        } else if ("local_设置".equals(name)) {
            viewHolder.ivIcon.setImageResource(R.drawable.ic_setting);
            viewHolder.tvTitle.setText("设置");
        } else if ("local_意见反馈".equals(name)) {
            viewHolder.ivIcon.setImageResource(R.drawable.ic_feed_back);
            viewHolder.tvTitle.setText("意见反馈");
        } else {
            String id = menuBean.getId();
            // Stored versions default to 0, so newVer 1 on a never-seen item shows the dot, while
            // newVer 2 against a stored 2 hides it.
            int currentVerNum = ConfigPrefs.getInt(context, id, 0);
            int newVersionCode = menuBean.getNewVer();
            if (newVersionCode > currentVerNum) {
                viewHolder.ivRedDot.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ivRedDot.setVisibility(View.GONE);
            }
            String imgUrl = menuBean.getIcon();
            viewHolder.tvTitle.setText(name);
            // The icon URL is used as given, with img_default shown while loading and on failure.
            Glide.with(context)
                    .load(imgUrl)
                    .placeholder(R.drawable.img_default)
                    .error(R.drawable.img_default)
                    .into(viewHolder.ivIcon);
        }
        
        return convertView;
    }
    
    static class ViewHolder {
        @BindView(R.id.iv_icon)
        ImageView ivIcon;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.iv_red_dot)
        ImageView ivRedDot;
        
        ViewHolder(View view) {
            // Fills the three @BindView fields from the row view, so it must run before the holder
            // is used.
            ButterKnife.bind(this, view);
        }
    }
}
