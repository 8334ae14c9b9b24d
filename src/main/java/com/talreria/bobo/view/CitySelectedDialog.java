/*
 * Dialog for picking a province in a NumberPickerView and a city from a RecyclerView list, both
 * read from the asset city.json. The constructor parses the JSON once into cityData, restores the
 * last province index from ConfigPrefs and loads that province's cities. Each picker change
 * reloads the list through loadCities. The complete button saves the province index and, when a
 * city is chosen, saves its code and refreshes the weather.
 */
package com.talreria.bobo.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talreria.bobo.R;
import com.talreria.bobo.adapter.CitySelectAdapter;
import com.talreria.bobo.bean.CityInfo;
import com.talreria.bobo.utils.AnalyticsUtils;
import com.talreria.bobo.utils.CallShowHelper;
import com.talreria.bobo.utils.ConfigPrefs;
import com.talreria.bobo.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class CitySelectedDialog extends Dialog {

    @BindView(R.id.nv_province)
    NumberPickerView mNvProvince;
    @BindView(R.id.rv_city)
    RecyclerView mRvCity;
    @BindView(R.id.btn_complete)
    Button mBtnComplete;

    private String cityJson;
    private JSONObject cityData;
    private List<CityInfo> cities;
    private CitySelectAdapter cityAdapter;

    public CitySelectedDialog(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_city_selected, null);
        ButterKnife.bind(this, view);

        // Picker indexes run from 0 to 23; the restore below uses the saved index directly as a
        // position in getDisplayedValues.
        mNvProvince.setMaxValue(23);
        mNvProvince.setMinValue(0);

        // If reading or parsing fails, cityData stays null and loadCities does nothing, so the
        // city list stays empty.
        try {
            cityJson = FileUtils.readAssetFile("city.json");
            cityData = JSON.parseObject(cityJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        cities = new ArrayList<>();
        cityAdapter = new CitySelectAdapter(context, cities, null);
        mRvCity.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        mRvCity.setAdapter(cityAdapter);
        // A saved index outside the displayed values, or a missing array, throws here and is only
        // printed. The dialog then opens on the picker's default value with no cities loaded.
        try {
            int selectProvinceValue = ConfigPrefs.getInt(context, "selected_province_value", 0);
            String selectProvinceName = mNvProvince.getDisplayedValues()[selectProvinceValue];
            mNvProvince.setValue(selectProvinceValue);
            loadCities(selectProvinceName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mNvProvince.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                String selectProvince = mNvProvince.getContentByCurrValue();
                loadCities(selectProvince);
            }
        });
        mBtnComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selectProvinceValue = mNvProvince.getValue();
                ConfigPrefs.putInt(context, "selected_province_value", selectProvinceValue);
                // An empty code means no city row is selected. The province index is still saved,
                // but the stored city code and the weather stay unchanged.
                String cityCode = cityAdapter.getSelectedCode();
                if (!TextUtils.isEmpty(cityCode)) {
                    AnalyticsUtils.onEventWithLabel(context, "selectCity", "city", mNvProvince.getContentByCurrValue());
                    ConfigPrefs.putString(context, "selected_city_code", cityCode);
                    CallShowHelper.fetchWeather();
                }
                // Clearing the selection before dismissing means a later show starts with no city
                // marked; onShow then redraws the list to match.
                cityAdapter.setSelectedPosition(-1);
                dismiss();
            }
        });
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                cityAdapter.notifyDataSetChanged();
            }
        });

        // 设置对话框参数
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    private void loadCities(String provinceName) {
        // An empty or null name leaves the current list untouched.
        if (TextUtils.isEmpty(provinceName)) {
            return;
        }
        try {
            if (cityData != null) {
                // The province's value in city.json is a JSON array string parsed into CityInfo
                // objects. The list given to the adapter is then refilled in place and its
                // selection cleared, since an old position would point into the previous
                // province's cities.
                List<CityInfo> data = JSON.parseArray(cityData.getString(provinceName), CityInfo.class);
                cities.clear();
                cities.addAll(data);
                cityAdapter.setSelectedPosition(-1);
                // The refresh is posted to the picker's message queue, so it runs after the
                // current value-change callback or the constructor returns.
                mNvProvince.post(new Runnable() {
                    @Override
                    public void run() {
                        cityAdapter.notifyDataSetChanged();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
