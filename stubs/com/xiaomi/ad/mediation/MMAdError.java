/*
 * Stand-in for the Xiaomi ad SDK's error (the ad SDK is not served here).
 */
package com.xiaomi.ad.mediation;

public class MMAdError {
    public static final int NO_FILL = -300;
    public int errorCode;
    public String errorMessage;

    public MMAdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
