/*
 * Stores and reads string values by key in one private SharedPreferences file whose name is built
 * from a byte array. Each call opens that file through the held Context, and failures are printed
 * and swallowed.
 */
package com.calbeTec.czRGRPAb.fA07Kj9O.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesHelper {

    private Context _context;
    private static final String SHAREDPREFERENCESNAME = new String(new byte[]{85, 77}); //sp名称

    public SharedPreferencesHelper(Context context)
    {
        _context = context;
    }

    public void setSharedPreferences(String key,String value)
    {
        try{
                SharedPreferences.Editor sp = _context.getSharedPreferences(SHAREDPREFERENCESNAME, Context.MODE_PRIVATE).edit();
                sp.putString(key, value);
                // commit writes synchronously on the calling thread, and its boolean result is
                // ignored.
                sp.commit();
        } catch (Exception e) { e.printStackTrace(); }
    }

    public String getSharedPreferences(String key)
    {
        try{
            return _context.getSharedPreferences(SHAREDPREFERENCESNAME, Context.MODE_PRIVATE).getString(key, null);
        } catch (Exception e) { e.printStackTrace(); }
        return null;
    }

}
