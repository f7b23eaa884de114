package com.calbeTec.czRGRPAb.fA07Kj9O.helper;

/**
 * The keys and defaults shared by the helpers.
 */
public class Constant {

    /**
     * DBHelper key of the server address that overrides URL_SDK[0].
     */
    public static final String DEVICEINFOKEY_SERVERIP = "serverip";

    /**
     * The operations server addresses; the first is the default.
     */
    public static final String[] URL_SDK = new String[]{"http://YOUR_SDK_SERVER"};
}
