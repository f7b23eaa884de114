package com.game;

import static org.junit.Assert.*;

import android.app.Dialog;

import com.dorronix.sdk.U3dPlugin;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SmokeTest extends Harness {
    @Test
    public void boots() throws Exception {
        UnityPlayerActivity a = launch();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        U3dPlugin.U3dCallIOS("800", "", "");
        assertTrue(awaitUnity("UnityCallSDK.SDKCallU3D:801"));
        System.out.println(com.unity3d.player.UnityPlayer.messages);
    }
}
