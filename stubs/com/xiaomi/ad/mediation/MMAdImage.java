/*
 * Stand-in for an image of a Xiaomi ad (the ad SDK is not served here).
 */
package com.xiaomi.ad.mediation;

public class MMAdImage {
    private final String url;

    public MMAdImage(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
