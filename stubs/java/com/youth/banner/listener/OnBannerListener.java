// Stand-in for the banner library (com.youth.banner, 1.4.x API), written for this project.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
