package com.calbeTec.czRGRPAb.fA07Kj9O;

import android.content.Context;

/**
 * Holds the application context that the SDK's helpers work on; null until InitSDKContext.
 */
public class CoreContext {

    private Context context;
    private static volatile CoreContext _instance = null;

    /**
     * Lazily creates the single instance; synchronized so two first callers still share one
     * object.
     */
    public static synchronized CoreContext getInstance() {
        if (_instance == null)
            _instance = new CoreContext();
        return _instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
