/*
 * Checks how UnityPlayerActivity passes lifecycle, input, the exit dialog and network loss on to
 * the recording UnityPlayer, ChannelUtil and the toast shadow, judged by what these recorders
 * collected.
 */
package com.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.dorronix.sdk.ChannelTool;
import com.dorronix.sdk.U3dPlugin;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import pay.com.sns.myapplication.ChannelUtil;

public class ActivityTest extends Harness {
    /**
     * Prefix of each message recorded in UnityPlayer.messages; the message code follows it.
     */
    private static final String UNITY = "UnityCallSDK.SDKCallU3D:";

    @Test
    public void lifecycleReachesSdkAndUnity() throws Exception {
        // Switches off the consent dialog, as switchesSkipTheDialog shows, so setup reaches the
        // game directly.
        ChannelTool.showYS = false;
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityPlayerActivity activity = controller.get();
        List<String> calls = activity.mUnityPlayer.calls;
        controller.pause().resume();
        // The list may already hold earlier calls, so only its last two entries are compared.
        assertEquals(Arrays.asList("pause", "resume"), calls.subList(calls.size() - 2, calls.size()));

        // Message 103 must reach Unity on the next resume after the call, and only once: after the
        // list is cleared, another resume does not send it again.
        U3dPlugin.U3dCallIOS("103", "", "");
        controller.pause().resume();
        assertTrue(UnityPlayer.messages.contains(UNITY + "103"));
        UnityPlayer.messages.clear();
        controller.pause().resume();
        assertFalse(UnityPlayer.messages.contains(UNITY + "103"));

        init800();
        // With the importance cached and the activity stopped, the server must get a request with
        // type=online, while 151 must wait for the return to the foreground.
        importance(activity, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        controller.pause().stop();
        assertTrue(awaitServer("type=online"));
        assertFalse(UnityPlayer.messages.contains(UNITY + "151"));
        importance(activity, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        controller.restart().resume();
        assertTrue(UnityPlayer.messages.contains(UNITY + "151"));
        // Half a second of looper time plus an idle let the ad for slot 132 appear, with the id
        // that getADID builds for 132 at location 0.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        idle();
        assertTrue(shows(activity, "AD YOUR_MI_AD_TAG_132_0"));
    }

    @Test
    public void inputGoesToUnityAndBackExits() {
        UnityPlayerActivity activity = ready();
        List<String> calls = activity.mUnityPlayer.calls;
        calls.clear();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        MotionEvent touch = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0);
        activity.onTouchEvent(touch);
        activity.onGenericMotionEvent(touch);
        // The two key events, the touch and the generic motion each reach the player once, in
        // dispatch order.
        assertEquals(Arrays.asList("KeyEvent", "KeyEvent", "MotionEvent", "MotionEvent"), calls);

        // A back key down alone is enough for the activity to call doExit on ChannelUtil.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ChannelUtil.getInstance().calls.contains("doExit"));
    }

    @Test
    public void exitConfirmSpeaksTheChannelsLanguage() {
        ready();
        // Message 111 opens the exit confirmation, and its negative button dismisses it.
        U3dPlugin.U3dCallIOS("111", "", "");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出游戏?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());

        // With isOverseas set, the same message shows the English text.
        ChannelTool.isOverseas = true;
        U3dPlugin.U3dCallIOS("111", "", "");
        assertEquals("Confirmed exit?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void networkLossShowsToast() {
        UnityPlayerActivity activity = ready();
        // A connectivity broadcast while a network is active shows no toast; only after the active
        // network is removed does the next broadcast raise one.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals("没有连接网络", ShadowToast.getTextOfLatestToast());
    }
}
