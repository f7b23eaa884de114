/*
 * Stand-in for the Xiaomi channel SDK's login and lifecycle entry (not served here; sign-in is not
 * rebuilt): it prints and records each call, so runs and tests can see what the app told the channel.
 */
package pay.com.sns.myapplication;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ChannelUtil {
    private static ChannelUtil instance;
    public final List<String> calls = new ArrayList<String>();

    public static void Init() {
        instance = new ChannelUtil();
    }

    public static ChannelUtil getInstance() {
        return instance;
    }

    public void initSdk(Context context, String appId, String appKey) { record("initSdk:" + appId); }

    public void doCreate(Activity activity) { record("doCreate"); }

    public void login(Activity activity) { record("login"); }

    public void doUserAgreed(Activity activity) { record("doUserAgreed"); }

    public void doExit(Activity activity) { record("doExit"); }

    public void doDestroy() { record("doDestroy"); }

    private void record(String call) {
        System.out.println("-> channel " + call);
        calls.add(call);
    }
}
