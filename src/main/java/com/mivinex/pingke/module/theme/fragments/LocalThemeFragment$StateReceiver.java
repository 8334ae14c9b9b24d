package com.mivinex.pingke.module.theme.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

public class LocalThemeFragment$StateReceiver extends BroadcastReceiver {
    final LocalThemeFragment fragment;
    private Context context;

    public LocalThemeFragment$StateReceiver(LocalThemeFragment fragment, Context context)
    {
        super();
        this.fragment = fragment;
        this.context = context;
    }

    public void registerAction(String action)
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction(action);
        context.registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent data)
    {
        Bundle bundle;
        bundle = null;
        if(data.getAction().equals("themedeleteaction"))
        {
            boolean delete = false;
            bundle = data.getExtras();
            if(bundle.containsKey("state"))
                delete = bundle.getBoolean("state");
            if(fragment.adapter != null)
            {
                if(delete)
                    fragment.bottomLayout.setVisibility(8);
                else
                    fragment.bottomLayout.setVisibility(0);
                fragment.adapter.setDeleteMode(delete);
                fragment.adapter.setOnDeleteListener(new AdapterDeleteListener(this));
                fragment.adapter.notifyDataSetChanged();
            }
        }
        if(data.getAction().equals("deletesuccessaction"))
        {
            // After a single delete, ask the list to reload its data
            Intent viewintent = new Intent();
            viewintent.setAction("listviewupdate");
            fragment.getActivity().sendBroadcast(viewintent);
        }
        if(data.getAction().equals("listviewupdate"))
            fragment.refreshList();
        if(data.getAction().equals("localviewupdate"))
        {
            bundle = data.getExtras();
            if(bundle != null)
            {
                int position = 0;
                String price = "";
                if(bundle.containsKey("position"))
                    position = bundle.getInt("position");
                if(bundle.containsKey("txt"))
                    price = bundle.getString("txt");
                fragment.onViewUpdate(position, price);
            }
        }
    }
}
