package com.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calbeTec.czRGRPAb.fA07Kj9O.CoreContext;
import com.calbeTec.czRGRPAb.fA07Kj9O.OperationsSDK;
import com.calbeTec.czRGRPAb.fA07Kj9O.helper.Constant;
import com.calbeTec.czRGRPAb.fA07Kj9O.helper.DBHelper;
import com.calbeTec.czRGRPAb.fA07Kj9O.key.PubKey;
import com.dorronix.sdk.AgeAppropriateView;
import com.dorronix.sdk.ChannelTool;
import com.dorronix.sdk.StringBean;
import com.dorronix.sdk.U3dPlugin;
import com.unity3d.player.UnityPlayer;
import com.util.sp.MLog;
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
import java.net.ServerSocket;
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
    /**
     * The base URL of the shared server, cut from its first printed line; null until server() is
     * first called.
     */
    private static String serverUrl;

    public static synchronized String server() throws Exception {
        if (serverUrl == null) {
            // Port 0 is handed to the server as its argument, and the real address is read back
            // from what it prints.
            startServer(0);
            serverUrl = serverLines.get(0).substring(serverLines.get(0).indexOf("http://"));
        }
        return serverUrl;
    }

    /** Starts the stand-in server as the README does, once it listens; its lines go to serverLines. */
    public static Process startServer(int port) throws Exception {
        // Uses the launcher of the JVM running the tests, so the server runs on the same Java
        // runtime.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // Launches the server's source file directly, with a path relative to the working
        // directory. Error output is merged into standard output, so both reach serverLines
        // through one pipe.
        Process process = new ProcessBuilder(java, "stubs/server/SdkServer.java", String.valueOf(port)).redirectErrorStream(true).start();
        // Each call registers its own hook, so every process started here is destroyed when the
        // JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
        // readLine blocks until the first line arrives, so the method only returns once the server
        // has printed something. If the process ends silently, null is stored.
        serverLines.add(out.readLine());
        // Keeps draining the output so the child never stalls on a full pipe, and so awaitServer
        // can see later lines.
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = out.readLine()) != null; ) serverLines.add(line);
            } catch (Exception ignored) {
            }
        }, "server-output");
        // Daemon, so this reader never keeps the JVM alive after the tests end.
        reader.setDaemon(true);
        reader.start();
        return process;
    }

    /** The server setting: where the SDK and the consent texts are fetched from. */
    public static void pointAt(String url) {
        CoreContext.getInstance().setContext(RuntimeEnvironment.getApplication());
        // Stores the URL under the server-address key of the device-info table, replacing the
        // previous value.
        new DBHelper().setDeviceInfoValueToDB(Constant.DEVICEINFOKEY_SERVERIP, url);
    }

    /**
     * Runs before every test. The static state below survives from one test to the next inside the
     * JVM, so each flag is put back explicitly. server() comes last, so the first test also pays
     * for starting the server.
     */
    @Before
    public void resetApp() throws Exception {
        ChannelTool.AppId = "YOUR_APP_ID";
        ChannelTool.isApackage = ChannelTool.isUseNewStyle = ChannelTool.isOverseas = ChannelTool.isCancelable = false;
        ChannelTool.isSuccessKP = ChannelTool.isBeginInit = false;
        ChannelTool.showYS = ChannelTool.orInit = ChannelTool.kpSwitch = true;
        UnityPlayerActivity.isDoKP = false;
        // Set through reflection by name, which works whatever the field's access modifier.
        setStatic(UnityPlayerActivity.class, "isLoginVivo", false);
        setStatic(OperationsSDK.class, "config", null);
        setStatic(StringBean.class, "singleton", null);
        setStatic(AgeAppropriateView.class, "instance", null);
        for (String view : new String[]{"activity", "banner", "cad", "nativeView"}) setStatic(AdModel.class, view, null);
        MiMoNewSdk.fill = true;
        MiMoNewSdk.appId = null;
        // Payments fail by default; tests that need success set this to "success".
        Pay.nextResult = "fail";
        // The message list is static, so replies from an earlier test would otherwise satisfy
        // awaitUnity.
        UnityPlayer.messages.clear();
        MLog.isLog = false;
        PubKey.getInstance().set_key(null);
        pointAt(server());
    }

    /**
     * getDeclaredField finds only fields declared on that exact class, not inherited ones.
     * set(null, …) needs a static field, and a static final one makes it throw.
     */
    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    static Object getStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /** A launch past the consent dialog: permissions asked and init() run. */
    public static UnityPlayerActivity ready() {
        ChannelTool.showYS = false;
        return launch();
    }

    /**
     * Throws instead of returning false, so a test stops right there if init gets no 801 reply
     * within about 15 s.
     */
    public static void init800() throws Exception {
        U3dPlugin.U3dCallIOS("800", "", "");
        if (!awaitUnity("UnityCallSDK.SDKCallU3D:801")) throw new AssertionError("no 801");
    }

    /** Whether a shown view of the activity has exactly that text. */
    public static boolean shows(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // This flag makes the search a case-insensitive match on contained text, so the loop
        // checks exact equality again. isShown also rejects views hidden by a parent.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) if (view.isShown() && ((TextView) view).getText().toString().equals(text)) return true;
        return false;
    }

    /** Where the app's process stands for the system: in the foreground or not. */
    public static void importance(Context context, int importance) {
        // A single process entry with pid 1 and the app's own process name. setProcesses replaces
        // the whole list, so the app sees only this process.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(context.getApplicationInfo().processName, 1, null);
        info.importance = importance;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
    }

    public static int freePort() throws Exception {
        // Binding port 0 makes the system pick a free port. The socket is closed on return, so the
        // port is only known to be free at that moment; tests use it as an address where nothing
        // listens yet.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    public static UnityPlayerActivity launch() {
        // setup() takes the activity through create, start and resume. idle() then runs what those
        // steps posted to the main looper.
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        // Runs every main-looper task that is due now; tasks posted with a later delay stay
        // queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for up to 15 s. */
    public static boolean await(Callable<Boolean> condition) throws Exception {
        // 300 rounds of 50 ms is about 15 s of sleep, plus the time spent idling. The condition is
        // checked after each idle. On timeout the method returns false rather than throwing, and
        // an exception from the condition propagates.
        for (int i = 0; i < 300; i++) {
            idle();
            if (condition.call()) return true;
            Thread.sleep(50);
        }
        return false;
    }

    public static boolean awaitUnity(String message) throws Exception {
        // Needs an exact match of the whole "object.method:message" line.
        return await(() -> UnityPlayer.messages.contains(message));
    }

    public static boolean awaitServer(String text) throws Exception {
        return await(() -> {
            // Iterating a synchronizedList must hold its lock; otherwise an add from the reader
            // thread could throw ConcurrentModificationException. Lines match by substring.
            synchronized (serverLines) {
                for (String line : serverLines) if (line.contains(text)) return true;
            }
            return false;
        });
    }
}
