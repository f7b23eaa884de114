/*
 * Fetches a key once from the /sdk/getFK endpoint and keeps it in a lazily created singleton. The
 * base URL comes from the stored device info, and when none is stored the first entry of
 * Constant.URL_SDK is used.
 */
package com.calbeTec.czRGRPAb.fA07Kj9O.key;

import android.text.TextUtils;

import com.calbeTec.czRGRPAb.fA07Kj9O.helper.ConnectionHelper;
import com.calbeTec.czRGRPAb.fA07Kj9O.helper.Constant;
import com.calbeTec.czRGRPAb.fA07Kj9O.helper.DBHelper;

public class PubKey {

    private String _key;
    private static volatile PubKey _instance = null;

    public String get_key() {
        if(TextUtils.isEmpty(_key))
        {
            DBHelper dbh = new DBHelper();
            String url = dbh.getDeviceInfoValueFromDB(Constant.DEVICEINFOKEY_SERVERIP);
            if(TextUtils.isEmpty(url))
                url = Constant.URL_SDK[0];
            // The path is appended to the base unchanged, so a stored base ending in "/" gives a
            // double slash.
            url +=  "/sdk/getFK";
            _key = ConnectionHelper.httpGet(url,null,null);
            int i = 0;
            while (TextUtils.isEmpty(_key))
            {
                // Gives up after 22 retries at 500 ms each, about 11 s, or when the thread is
                // interrupted, and then may return an empty value.
                if(i++>20) break;
                try {Thread.sleep(500L);}
                catch (InterruptedException e) { e.printStackTrace(); Thread.currentThread().interrupt(); break; }
                _key = ConnectionHelper.httpGet(url,null,null);
            }
        }
        // An empty result is not kept as a key, so the next call starts the fetch and its retries
        // again.
        return _key;
    }

    public void set_key(String _key) {
        this._key = _key;
    }

    public static synchronized PubKey getInstance() {
        if(_instance==null)
        {
            synchronized (PubKey.class)
            {
                if(_instance==null)
                    _instance = new PubKey();
            }
        }
        return _instance;
    }

}
