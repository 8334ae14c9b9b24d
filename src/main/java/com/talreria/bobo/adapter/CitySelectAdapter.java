/*
 * Lists cities in a RecyclerView with alternating gray and white rows and lets the user pick one
 * by tapping. A tap stores the row's adapter position and the city's code, then rebinds every row
 * so the old highlight goes and the picked row turns blue. The caller reads the pick through
 * getSelectedCode and can preset a highlighted row with setSelectedPosition.
 */
package com.talreria.bobo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talreria.bobo.R;
import com.talreria.bobo.bean.CityInfo;

import java.util.List;

public class CitySelectAdapter extends RecyclerView.Adapter {

    private List<CityInfo> cities;
    private Context context;
    private OnCitySelectListener listener;
    /**
     * -1 means no row is highlighted. The highlight follows the position, not the city, so it
     * stays on the same index if the list changes.
     */
    private int selectedPosition = -1;
    /**
     * Null until a row is tapped; setSelectedPosition does not change it.
     */
    private String selectedCode;

    public CitySelectAdapter(Context context, List<CityInfo> cities, OnCitySelectListener listener) {
        this.cities = cities;
        this.context = context;
        this.listener = listener;
    }

    public CityViewHolder createHolder(ViewGroup parent, int viewType) {
        return new CityViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_city_select, parent, false));
    }

    public void bindViewHolder(CityViewHolder holder, int position) {
        final CityInfo cityInfo = cities.get(position);
        final String code = cityInfo.getCode();
        final String name = cityInfo.getName();
        holder.cityName.setText(name);
        // Even positions are gray and odd ones white, so position 4 gets gray and position 3
        // white.
        if (position % 2 == 0) {
            holder.cityItem.setBackgroundResource(R.color.gray_EEEEEE);
        } else {
            holder.cityItem.setBackgroundResource(android.R.color.white);
        }
        // Checked after the stripe so the highlight wins. Because the stripe is always set first,
        // a reused row loses any old highlight.
        if (position == selectedPosition) {
            holder.cityItem.setBackgroundResource(R.color.blue_9EC6F4);
        }
        final CityViewHolder finalHolder = holder;
        holder.cityItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at tap time, because the position captured at bind may be
                // stale. notifyDataSetChanged then rebinds all rows to move the highlight.
                selectedPosition = finalHolder.getAdapterPosition();
                selectedCode = code;
                CitySelectAdapter.this.notifyDataSetChanged();

            }
        });
    }

    @Override
    public int getItemCount() {
        return cities == null ? 0 : cities.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((CityViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public String getSelectedCode() {
        return selectedCode;
    }

    public void setSelectedPosition(int selectedPosition) {
        // Does not notify the adapter, so the highlight appears on the next bind.
        this.selectedPosition = selectedPosition;
    }

    public class CityViewHolder extends RecyclerView.ViewHolder {

        private TextView cityName;
        private RelativeLayout cityItem;

        public CityViewHolder(View v) {
            super(v);
            com.zhy.autolayout.utils.AutoUtils.autoSize(v);
            cityName = (TextView) v.findViewById(R.id.tv_city);
            cityItem = (RelativeLayout) v.findViewById(R.id.rl_city);
        }
    }

    public interface OnCitySelectListener {
    }
}
