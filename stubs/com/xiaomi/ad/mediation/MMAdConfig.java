/*
 * Stand-in for the Xiaomi ad SDK's load settings (the ad SDK is not served here).
 */
package com.xiaomi.ad.mediation;

import android.view.ViewGroup;

public class MMAdConfig {
    public int imageWidth;
    public int imageHeight;
    public int adCount;
    ViewGroup splashContainer;

    public void setSplashContainer(ViewGroup container) {
        splashContainer = container;
    }

    public ViewGroup getSplashContainer() {
        return splashContainer;
    }
}
