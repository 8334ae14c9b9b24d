package com.talreria.bobo;

import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host harness, not app code: replaces Robolectric's list-only TabHost and TabSpec shadows and its
 * TabActivity shadow (whose getTabHost hands out a detached TabHost with no indicator layout), so
 * the real TabActivity and TabHost run and each tab's screen is hosted in tabcontent (through
 * ShadowLocalActivityManager). Registered in robolectric.properties.
 */
@Implements(TabHost.class)
public class ShadowRealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class ShadowRealTabSpec {
    }

    @Implements(TabActivity.class)
    public static class ShadowRealTabActivity extends ShadowActivityGroup {
    }
}
