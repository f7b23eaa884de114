/*
 * Stand-in for Unity's player (the engine is not part of this project): a plain View that the
 * activity shows. It prints and keeps each call the activity forwards, and each message the
 * app sends to the game, so runs and tests can read what the app told Unity.
 */
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.InputEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {

    /** "object.method:message" for each UnitySendMessage, in order. */
    public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
    /** The calls the activity made on this player, in order. */
    public final List<String> calls = new ArrayList<String>();

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(40, 60, 90));
        setFocusable(true);
    }

    /**
     * This stub only prints and records the message, unlike Unity's player, which delivers msg to
     * the named method of the named GameObject.
     */
    public static void UnitySendMessage(String obj, String method, String msg) {
        String line = obj + "." + method + ":" + msg;
        System.out.println("-> Unity " + line);
        messages.add(line);
    }

    public void quit() { record("quit"); }

    public void pause() { record("pause"); }

    public void resume() { record("resume"); }

    public void configurationChanged(Configuration newConfig) { record("configurationChanged"); }

    public void windowFocusChanged(boolean hasFocus) { record("windowFocusChanged:" + hasFocus); }

    public boolean injectEvent(InputEvent event) {
        record(event.getClass().getSimpleName());
        return true;
    }

    private void record(String call) {
        System.out.println("-> Unity player " + call);
        calls.add(call);
    }
}
