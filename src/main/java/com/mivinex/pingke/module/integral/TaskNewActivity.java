/*
 * Shows the ads from AppConnect as a recommended list. Each AdInfo is wrapped in an AdItem, and
 * TaskItemClickListener handles row clicks.
 */
package com.mivinex.pingke.module.integral;

import android.os.Bundle;
import android.widget.ListView;

import com.android.message.info.AdInfo;
import com.android.message.info.AppConnect;
import com.talreria.bobo.R;
import com.mivinex.pingke.frame.activity.BaseTitleActivity;
import com.mivinex.pingke.model.vo.AdItem;

import java.util.ArrayList;
import java.util.List;

public class TaskNewActivity extends BaseTitleActivity {

    private ListView listView;
    private TaskNewAdapter adapter;

    List<AdItem> adInfos = new ArrayList<AdItem>();

    private void initViews() {
        setTitleText("精品推荐");
        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(new TaskItemClickListener(this));
    }

    private void loadAds() {
        List<AdInfo> ads = AppConnect.getInstance(this).getAdInfoList();
        // If the ad list is null, no adapter is set and the list stays empty.
        if (ads != null) {
            // Clears the list before refilling it, so a repeated load does not duplicate items.
            adInfos.clear();
            for (int i = 0; i < ads.size(); i++) {
                AdItem adItem = new AdItem();
                adItem.setAdInfo(ads.get(i));
                adInfos.add(adItem);
            }
            adapter = new TaskNewAdapter(this, adInfos);
            listView.setAdapter(adapter);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_list);

        initViews();

        loadAds();

    }
}
