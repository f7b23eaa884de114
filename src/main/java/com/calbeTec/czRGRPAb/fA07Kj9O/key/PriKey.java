/*
 * Holds a process-wide session key in a lazily created singleton. get_key creates the key on first
 * use and replaces it once the current time passes an expiry set one hour ahead, so a caller
 * holding an old value does not see renewals.
 */
package com.calbeTec.czRGRPAb.fA07Kj9O.key;

import android.text.TextUtils;
import android.util.Log;

import com.calbeTec.czRGRPAb.fA07Kj9O.CoreContext;
import com.calbeTec.czRGRPAb.fA07Kj9O.helper.TimeHelper;

import java.util.Calendar;
import java.util.UUID;

public class PriKey {

    private String _key;
    private String _time;
    private static volatile PriKey _instance = null;

    public String get_key() {

        String currTime = TimeHelper.getCurrTime();
        if(TextUtils.isEmpty(_key))
        {
            Log.e("key","new1");
            _key = PriKey.CreatePriKey(CoreContext.getInstance().getContext());
            _time = TimeHelper.getNewTimeout(Calendar.HOUR,1);
        }
        else if(!TextUtils.isEmpty(_time))
            if(TimeHelper.compareTime(currTime,_time)==1)
            {
                Log.e("key","new2");
                _key = PriKey.CreatePriKey(CoreContext.getInstance().getContext());
                _time = TimeHelper.getNewTimeout(Calendar.HOUR,1);
            }

        return _key;
    }

    public void set_key(String _key) {
        this._key = _key;
    }

    public static synchronized PriKey getInstance() {
        if(_instance==null)
        {
            synchronized (PriKey.class)
            {
                if(_instance==null)
                    _instance = new PriKey();
            }
        }
        return _instance;
    }

    public static String CreatePriKey(Object o)//获取唯一id
    {
        // The key is "sns" plus 13 hex characters taken from a random UUID with its dashes
        // removed, starting at index 1.
        return "sns" + UUID.randomUUID().toString().replace("-", "").substring(1, 14);
    }

}
