/*
 * Serializable holder of six public string fields, so it can be passed in an Intent or a Bundle.
 */
package com.mivinex.pingke.model.vo;

import java.io.Serializable;

public class ADSwitchInfo implements  Serializable{
    public String banner;
    public String interstitial;
    public String nativeAd;
    public String wall;
    public String channel;
    public String ver;
}
