package com.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calbeTec.czRGRPAb.fA07Kj9O.CoreContext;
import com.calbeTec.czRGRPAb.fA07Kj9O.Iq5f9XLPE;
import com.calbeTec.czRGRPAb.fA07Kj9O.helper.Constant;
import com.calbeTec.czRGRPAb.fA07Kj9O.helper.DBHelper;
import com.dorronix.sdk.AgeAppropriateView;
import com.dorronix.sdk.ChannelTool;
import com.dorronix.sdk.StringBean;
import com.unity3d.player.UnityPlayer;
import com.xiaomi.ad.mediation.MiMoNewSdk;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import pay.com.sns.myapplication.Pay;
import torsavan.work.com.admodel.AdModel;

/**
 * Runs the app under Robolectric against the stand-in server (one per JVM, started as the README
 * starts it), and puts the app's static state back before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {
    /** Each line the stand-in server printed. */
    public static final List<String> serverLines = Collections.synchronizedList(new ArrayList<String>());
    private static String serverUrl;

    public static synchronized String server() throws Exception {
        if (serverUrl == null) {
            String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
            final Process process = new ProcessBuilder(java, "stubs/server/SdkServer.java", "0").redirectErrorStream(true).start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            final BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
            String first = out.readLine();
            serverUrl = first.substring(first.indexOf("http://"));
            Thread reader = new Thread(() -> {
                try {
                    for (String line; (line = out.readLine()) != null; ) serverLines.add(line);
                } catch (Exception ignored) {
                }
            });
            reader.setDaemon(true);
            reader.start();
        }
        return serverUrl;
    }

    /** The server setting: where the SDK and the consent texts are fetched from. */
    public static void pointAt(String url) {
        CoreContext.getInstance().setContext(RuntimeEnvironment.getApplication());
        new DBHelper().setDeviceInfoValueToDB(Constant.DEVICEINFOKEY_SERVERIP, url);
    }

    @Before
    public void resetApp() throws Exception {
        ChannelTool.AppId = "YOUR_APP_ID";
        ChannelTool.isApackage = ChannelTool.isUseNewStyle = ChannelTool.isOverseas = ChannelTool.isCancelable = false;
        ChannelTool.isSuccessKP = ChannelTool.isBeginInit = false;
        ChannelTool.showYS = ChannelTool.orInit = ChannelTool.kpSwitch = true;
        UnityPlayerActivity.isDoKP = false;
        setStatic(UnityPlayerActivity.class, "isLoginVivo", false);
        setStatic(Iq5f9XLPE.class, "config", null);
        setStatic(StringBean.class, "singleton", null);
        setStatic(AgeAppropriateView.class, "instance", null);
        for (String view : new String[]{"activity", "banner", "cad", "nativeView"}) setStatic(AdModel.class, view, null);
        MiMoNewSdk.fill = true;
        MiMoNewSdk.appId = null;
        Pay.nextResult = "fail";
        UnityPlayer.messages.clear();
        pointAt(server());
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    public static UnityPlayerActivity launch() {
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for up to 15 s. */
    public static boolean await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            idle();
            if (condition.call()) return true;
            Thread.sleep(50);
        }
        return false;
    }

    public static boolean awaitUnity(String message) throws Exception {
        return await(() -> UnityPlayer.messages.contains(message));
    }

    public static boolean awaitServer(String text) throws Exception {
        return await(() -> {
            synchronized (serverLines) {
                for (String line : serverLines) if (line.contains(text)) return true;
            }
            return false;
        });
    }
}
