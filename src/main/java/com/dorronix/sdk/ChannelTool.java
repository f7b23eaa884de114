package com.dorronix.sdk;

import com.calbeTec.czRGRPAb.fA07Kj9O.OperationsSDK;

/**
 * This build's channel settings, and the server config per billing point or ad slot ID.
 */
public class ChannelTool {
    public static String AppId = "YOUR_APP_ID";
    public static String companyName = "YOUR_COMPANY_NAME";
    /** With this package, no consent dialog, permission request or init at launch. */
    public static boolean isApackage = false;
    /**
     * The new-style consent flow: only it starts the Xiaomi ad SDK (UnityPlayerActivity.doXmInit,
     * with splash 103), so this Xiaomi build takes it.
     */
    public static boolean isUseNewStyle = true;
    /** Whether the consent dialog is shown. */
    public static boolean showYS = true;
    public static boolean isOverseas = false;
    public static boolean isCancelable = false;
    /** Whether the SDK init and permission requests run. */
    public static boolean orInit = true;
    /** The ad switch. */
    public static boolean kpSwitch = true;
    /** Set once the SDK init succeeded. */
    public static boolean isSuccessKP = false;
    /** Set by the first message 800. */
    public static boolean isBeginInit = false;

    /**
     * These lookups return the raw string the server config holds under that ID. Each gives ""
     * when the section or key is absent, or before SDKInit succeeds.
     */
    public static String getState(String ID) {
        return OperationsSDK.getConfig(ID, "state");
    }

    public static String hasAd(String ID) {
        return OperationsSDK.getConfig(ID, "hasAd");
    }

    public static String getADTime(String ID) {
        return OperationsSDK.getConfig(ID, "adTime");
    }

    public static String getADTCT(String ID) {
        return OperationsSDK.getConfig(ID, "adTCT");
    }

    public static String getADRange(String ID) {
        return OperationsSDK.getConfig(ID, "adRange");
    }

    public static String getADRPB(String ID) {
        return OperationsSDK.getConfig(ID, "adRPB");
    }
}
