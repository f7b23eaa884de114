/*
 * Forwards an error message with its tag to Android's Log.e.
 */
package torsavan.work.com.admodel;

import android.util.Log;

public class MLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
