/*
 * Drives one scripted session: play builds and starts the activity, installs a security manager
 * that refuses only System.exit, and hands over to playLines, which turns each script line into an
 * Android event or a reflective U3dPlugin call. After every line, settle runs the looper and waits
 * for quiet. It then prints only what changed, comparing against the remembered fields shown,
 * serverSeen, toasts and asked. exitStatus is the value shared with other threads: checkExit sets
 * it on whichever thread attempts exit, and playLines reads it to tell a refused exit from a real
 * failure and to stop the script.
 */
package com.game;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbeTec.czRGRPAb.fA07Kj9O.helper.DBHelper;
import com.dorronix.sdk.U3dPlugin;
import com.unity3d.player.UnityPlayer;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start: boots GameApplication and UnityPlayerActivity under Robolectric, as the build's
 * settings are, with the server setting pointed at the stand-in server (or at -Dserver), then plays
 * the game's side and the person's from a file of lines (-Dplay, default src/start/play.txt):
 * "click <view id>" clicks that view of the open dialog (the app's ids, then the framework's),
 * "allow" / "deny" answer the open permission request, "back" presses the back key, "touch X Y"
 * touches the screen, "background" / "foreground" leave the app and come back, "network off" takes
 * the network away, any other line is a U3dPlugin call and its arguments ("" for an empty one).
 * Prints each return value, each message to Unity, the permissions asked, the vibrations, and what
 * the app shows. When a line makes the app finish, or end its process (System.exit is refused for
 * the play's duration), the activity is taken through its end and no further line plays.
 */
public class GameStart extends Harness {
    /**
     * A quoted token yields its inside in group 1, possibly empty, and anything else yields a run
     * of non-space characters in group 2; U3dCallIOS "103" "" "" gives U3dCallIOS, 103 and two
     * empty strings.
     */
    private static final Pattern ARG = Pattern.compile("\"([^\"]*)\"|(\\S+)");
    private ActivityController<UnityPlayerActivity> controller;
    private UnityPlayerActivity activity;
    /**
     * The last permission request settle has printed, compared by identity so each new request is
     * printed once.
     */
    private PermissionsRequest asked;
    /**
     * The last request answered by allow or deny, so one request cannot be answered twice.
     */
    private PermissionsRequest answered;
    /**
     * The overlay text printed last; settle prints again only when it differs.
     */
    private String shown = "";
    /**
     * How many entries of serverLines have been printed; settle resumes from here.
     */
    private int serverSeen;
    /**
     * Toast count at the last settle, so that only toasts that appeared since then are printed.
     */
    private int toasts;
    /**
     * Written by checkExit on whichever thread calls System.exit and read on the test thread,
     * hence volatile.
     */
    private volatile Integer exitStatus;

    /** The build's own settings stay; only the server setting points at the stand-in. */
    @Override
    public void resetApp() throws Exception {
        // A -Dserver property wins over the harness's default server address.
        pointAt(System.getProperty("server", server()));
    }

    @Test
    public void play() throws Exception {
        // Printed first so the output shows which server address the app actually reads.
        System.out.println("server " + DBHelper.getServerUrl());
        // setup() takes the activity through create, start and resume; settle then lets its
        // start-up work finish before any line plays.
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        activity = controller.get();
        settle();
        SecurityManager before = System.getSecurityManager();
        // Every other permission check passes, so the app and the JVM work as usual.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkPermission(Permission permission, Object context) {
            }

            @Override
            public void checkExit(int status) {
                // Recorded before throwing, so playLines sees the attempt even when the exception
                // is caught elsewhere in the app.
                exitStatus = status;
                throw new SecurityException("System.exit(" + status + ") refused by the start");
            }
        });
        try {
            playLines();
        } finally {
            // Restored even when a line fails, so code after the play runs under the previous
            // manager.
            System.setSecurityManager(before);
        }
    }

    private void playLines() throws Exception {
        for (String line : Files.readAllLines(Paths.get(System.getProperty("play", "src/start/play.txt")), StandardCharsets.UTF_8)) {
            // Only a # in the very first column marks a comment; whitespace-only lines are
            // skipped, so args below is never empty.
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            List<String> args = new ArrayList<>();
            for (Matcher m = ARG.matcher(line); m.find(); ) args.add(m.group(1) != null ? m.group(1) : m.group(2));
            String name = args.remove(0);
            try {
                if (name.equals("network")) {
                    // Any line whose first word is network removes the active network, whatever
                    // follows it; the broadcast lets registered receivers notice.
                    shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
                    activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
                } else if (name.equals("click")) {
                    Resources res = activity.getResources();
                    // getIdentifier returns 0 for a name the app does not define, so the
                    // framework's ids, such as an AlertDialog's button1, are tried next.
                    int id = res.getIdentifier(args.get(0), "id", activity.getPackageName());
                    openDialog().findViewById(id != 0 ? id : res.getIdentifier(args.get(0), "id", "android")).performClick();
                } else if (name.equals("allow") || name.equals("deny")) {
                    PermissionsRequest open = shadowOf(activity).getLastRequestedPermission();
                    // A request counts as open only if it is a different object from the one last
                    // answered.
                    if (open == null || open == answered) throw new IllegalStateException("no permission request is open");
                    answered = open;
                    int[] results = new int[open.requestedPermissions.length];
                    // Every permission in the request gets the same answer.
                    Arrays.fill(results, name.equals("allow") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                    // Granting in the shadow application as well makes later permission checks
                    // agree with the results passed below.
                    if (name.equals("allow")) shadowOf(activity.getApplication()).grantPermissions(open.requestedPermissions);
                    activity.onRequestPermissionsResult(open.requestCode, open.requestedPermissions, results);
                } else if (name.equals("back")) {
                    // Both down and up are sent, as a real key press would send them.
                    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                } else if (name.equals("touch")) {
                    // Down and up share one timestamp and position: a tap with no movement.
                    long now = SystemClock.uptimeMillis();
                    for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
                        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, Float.parseFloat(args.get(0)), Float.parseFloat(args.get(1)), 0));
                } else if (name.equals("background")) {
                    // The importance is set before the lifecycle calls, so it is already in place
                    // when onPause and onStop run.
                    importance(activity, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
                    controller.pause().stop();
                } else if (name.equals("foreground")) {
                    importance(activity, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
                    // restart() runs onRestart and onStart, and then resume() runs onResume, the
                    // path back from a stop.
                    controller.restart().resume();
                } else {
                    Object result = call(name, args);
                    // Void methods return null, so only real return values are printed.
                    if (result != null) System.out.println("= " + result);
                }
                settle();
            } catch (Exception e) {
                // Once an exit has been refused, the SecurityException, possibly wrapped by
                // method.invoke, is expected and swallowed; any other failure ends the test.
                if (exitStatus == null) throw e;
            }
            // The script goes on unless the app tried to exit or is finishing.
            if (exitStatus == null && !activity.isFinishing()) continue;
            if (exitStatus != null) System.out.println("the app ends its process (status " + exitStatus + ")");
            System.out.println("the app closes");
            // Pause, stop and destroy run the activity's end callbacks; the final settle prints
            // what they cause before the script stops.
            controller.pause().stop().destroy();
            settle();
            return;
        }
    }

    /**
     * Takes the first public U3dPlugin method with this name and argument count. Each argument is
     * parsed to long or int when its parameter has that type and is otherwise passed as the
     * string, so "12" becomes 12 for an int parameter. Invoking with a null target needs the
     * method to be static.
     */
    private static Object call(String name, List<String> args) throws Exception {
        for (Method method : U3dPlugin.class.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (!method.getName().equals(name) || types.length != args.size()) continue;
            Object[] values = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                String arg = args.get(i);
                values[i] = types[i] == long.class ? Long.valueOf(arg) : types[i] == int.class ? Integer.valueOf(arg) : arg;
            }
            return method.invoke(null, values);
        }
        throw new IllegalArgumentException("no U3dPlugin." + name + " with " + args.size() + " arguments");
    }

    /** The app's own threads (U3dPlugin's, the SDK's logs) have the JVM's default names. */
    private static boolean appThreadsRunning() {
        // Any live thread with a default Thread-N name counts, whoever started it.
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread.getName().startsWith("Thread-") && thread.isAlive()) return true;
        return false;
    }

    private static Dialog openDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Walks from the newest shown dialog backwards, so the topmost dialog still showing is
        // used.
        for (int i = dialogs.size() - 1; i >= 0; i--) if (dialogs.get(i).isShowing()) return dialogs.get(i);
        throw new IllegalStateException("no dialog is open");
    }

    /** Lets the app's threads and the main looper (its clock as real time) run until they are done and Unity hears nothing new for half a second. */
    private void settle() throws Exception {
        int heard = -1;
        // Each round advances the looper's clock 100 ms and sleeps 100 ms of real time, keeping
        // the two clocks together. quiet counts consecutive rounds with no new Unity message and
        // no app thread alive. Five such rounds, half a second, end the wait, and 300 rounds cap
        // it at about 30 seconds. heard starts at -1, so the first round is never quiet: a message
        // in round 3 resets quiet, and rounds 4 to 8 then end the loop.
        for (int quiet = 0, rounds = 0; quiet < 5 && rounds < 300; rounds++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            quiet = UnityPlayer.messages.size() == heard && !appThreadsRunning() ? quiet + 1 : 0;
            heard = UnityPlayer.messages.size();
        }
        // The list is locked while read, as other threads may append to it.
        synchronized (serverLines) {
            for (; serverSeen < serverLines.size(); serverSeen++) System.out.println("server: " + serverLines.get(serverSeen));
        }
        StringBuilder now = new StringBuilder();
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog.isShowing()) now.append("dialog ").append(texts(dialog.getWindow().getDecorView())).append('\n');
        // Child 0 of the content frame is skipped; only views added after it, which draw over it,
        // are reported.
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 1; i < content.getChildCount(); i++)
            if (content.getChildAt(i).isShown())
                now.append("over the game: ").append(describe(content.getChildAt(i))).append('\n');
        // Printed only on change; an empty state gets a line of its own, so the disappearance of
        // an overlay shows.
        if (!now.toString().equals(shown)) System.out.print(now.length() == 0 ? "(nothing over the game)\n" : now);
        shown = now.toString();
        // Only the latest toast's text is printed, even if several appeared since the last settle.
        if (ShadowToast.shownToastCount() > toasts) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        toasts = ShadowToast.shownToastCount();
        PermissionsRequest open = shadowOf(activity).getLastRequestedPermission();
        if (open != null && open != asked) System.out.println("permissions asked: " + Arrays.toString(open.requestedPermissions));
        asked = open;
        ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
        // The vibrator state is reset each time, so only vibrations started since the previous
        // settle are printed.
        if (vibrator.getMilliseconds() > 0) System.out.println("vibrates " + vibrator.getMilliseconds() + " ms");
        ShadowVibrator.reset();
    }

    private static String describe(View view) {
        // Overlay views must carry margin layout params, or this cast fails; width and height are
        // the params' raw values, so -1 and -2 mean MATCH_PARENT and WRAP_CONTENT.
        ViewGroup.MarginLayoutParams at = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        return view.getClass().getSimpleName() + " at " + at.leftMargin + "," + at.topMargin + " size " + at.width + "x" + at.height + " " + texts(view);
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden view contributes nothing, and neither does any of its subtree.
        if (!view.isShown()) return texts;
        // Buttons and check boxes are TextViews too, so their labels are included; newlines become
        // spaces to keep each dialog on one output line.
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }
}
