package com.android.message.info;

/** Plain stand-in for the Wanpu ad SDK's ad record (the SDK serves no ads here). */
public class AdInfo {
    String adId;
    String adName;
    String adText;

    public String getAdId() {
        return adId;
    }

    public String getAdName() {
        return adName;
    }

    public String getAdText() {
        return adText;
    }
}
