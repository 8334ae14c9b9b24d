package com.android.message.info;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Plain stand-in for the Wanpu ad / offer SDK: no ads, an empty offer list. */
public class AppConnect {
    private static AppConnect instance;

    public static synchronized AppConnect getInstance(Context context) {
        if (instance == null) {
            instance = new AppConnect();
        }
        return instance;
    }

    public List<AdInfo> getAdInfoList() {
        return new ArrayList<AdInfo>();
    }

    /** Opens the ad's page; there are no ads to open. */
    public void clickAd(Context context, String adId) {
    }

    /** Sets the SDK up with the app's id and publisher id; the stand-in has nothing to set up. */
    public static synchronized AppConnect getInstance(String appId, String pid, Context context) {
        return getInstance(context);
    }

    /** Loads the ad list; there are no ads. */
    public void initAdInfo() {
    }

    /** Prepares the pop-up ad; there is none to show. */
    public void initPopAd(Context context) {
    }

    /** Releases the SDK. */
    public void close() {
    }
}
