/*
 * Checks the consent dialog shown at launch: what its confirm, agreement and privacy buttons do,
 * where consent is stored, and how the ChannelTool flags and app ids 9487, 9488 and 9489 change
 * the dialog's style and the moment permissions are asked.
 */
package com.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dorronix.sdk.ChannelTool;
import com.dorronix.sdk.StringBean;
import com.dorronix.sdk.U3dPlugin;
import com.gartaza.mi.R;
import com.util.sp.MLog;
import com.xiaomi.ad.mediation.MiMoNewSdk;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;

import pay.com.sns.myapplication.ChannelUtil;

public class ConsentTest extends Harness {
    /**
     * The toast expected when confirm is pressed without the box ticked.
     */
    private static final String ASK = "请阅读和同意用户协议和隐私政策";

    /**
     * Consent is the boolean mIshavePermission in the Notification_Permission preferences, read as
     * false when it was never written.
     */
    private static boolean consented(UnityPlayerActivity activity) {
        return activity.getSharedPreferences("Notification_Permission", Context.MODE_PRIVATE).getBoolean("mIshavePermission", false);
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    @Test
    public void classicConsentIsStoredOnlyWithTheBoxTicked() {
        UnityPlayerActivity activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Confirm alone only shows the toast: the dialog stays and nothing is stored.
        click(dialog, R.id.qc_confirm);
        assertEquals(ASK, ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertFalse(consented(activity));

        // Ticking the box first makes confirm close the dialog, store consent, ask for permissions
        // and turn MLog.isLog on.
        click(dialog, R.id.qc_checkBox_yd);
        click(dialog, R.id.qc_confirm);
        assertFalse(dialog.isShowing());
        assertTrue(consented(activity));
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
        assertTrue(MLog.isLog);

        // Stored consent carries over: the second launch opens no new dialog, so the shown list
        // still holds only the first one, and it asks for permissions straight away.
        UnityPlayerActivity next = launch();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertNotNull(shadowOf(next).getLastRequestedPermission());
    }

    @Test
    public void switchesSkipTheDialog() {
        // With showYS off there is no dialog, yet permissions are asked and logging is on, as
        // after consent.
        ChannelTool.showYS = false;
        UnityPlayerActivity direct = launch();
        assertNull(ShadowDialog.getLatestDialog());
        assertNotNull(shadowOf(direct).getLastRequestedPermission());
        assertTrue(MLog.isLog);

        // isLog is cleared first, so the assertions below can show that the isApackage launch
        // neither turns logging on nor asks for permissions.
        MLog.isLog = false;
        ChannelTool.isApackage = true;
        UnityPlayerActivity apackage = launch();
        assertNull(shadowOf(apackage).getLastRequestedPermission());
        assertFalse(MLog.isLog);
    }

    @Test
    public void agreementAndPrivacyShowTheServersTexts() throws Exception {
        launch();
        // Both texts arrive from the server asynchronously, so the test waits until neither is
        // empty.
        assertTrue(await(() -> !StringBean.getSingleton().getYhxy().isEmpty() && !StringBean.getSingleton().getYszc().isEmpty()));
        Dialog consent = ShadowDialog.getLatestDialog();
        String[][] cases = {{"用户协议", "yhxy"}, {"隐私政策", "yszc"}};
        for (String[] c : cases) {
            // Each button opens a text dialog whose title and body must match the file named after
            // its key; closing it leaves the consent dialog still showing.
            click(consent, c[1].equals("yhxy") ? R.id.qc_button_yhxy : R.id.qc_button_yszc);
            Dialog text = ShadowDialog.getLatestDialog();
            assertEquals(c[0], ((TextView) text.findViewById(R.id.qc_yhxy_title)).getText().toString());
            String served = new String(Files.readAllBytes(Paths.get("stubs/server/" + c[1] + ".txt")), StandardCharsets.UTF_8);
            assertEquals(served, ((TextView) text.findViewById(R.id.qc_yhxy)).getText().toString());
            click(text, R.id.qc_yhxy_confirm);
            assertFalse(text.isShowing());
            assertTrue(consent.isShowing());
        }
    }

    @Test
    public void newStyleFor9487TakesConsentFromTheBox() throws Exception {
        // App id 9487 gives the new-style dialog, which cannot be cancelled and shows the box.
        ChannelTool.AppId = "9487";
        UnityPlayerActivity activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        CheckBox box = dialog.findViewById(R.id.qc_checkBox_yd);
        assertEquals(View.VISIBLE, box.getVisibility());
        click(dialog, R.id.qc_confirm);
        assertEquals(ASK, ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // The box is set directly rather than clicked; confirm then stores consent, sends
        // doUserAgreed to ChannelUtil, starts the ad SDK with the app id and shows the ad for slot
        // 103.
        box.setChecked(true);
        click(dialog, R.id.qc_confirm);
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(consented(activity));
        assertTrue(ChannelUtil.getInstance().calls.contains("doUserAgreed"));
        assertEquals("YOUR_MI_APP_ID", MiMoNewSdk.appId);
        assertTrue(await(() -> shows(activity, "AD YOUR_MI_AD_TAG_103_0")));
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void newStyleDismissalInitsAdsWithoutConsentAndNoFinishes() {
        // The new style can also come from the flags, and when it is cancelable the box is hidden.
        ChannelTool.isUseNewStyle = true;
        ChannelTool.isCancelable = true;
        UnityPlayerActivity activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.findViewById(R.id.qc_checkBox_yd).getVisibility());
        // Cancelling still starts the ad SDK and asks for permissions, but stores no consent.
        dialog.cancel();
        idle();
        assertEquals("YOUR_MI_APP_ID", MiMoNewSdk.appId);
        assertFalse(consented(activity));
        assertNotNull(shadowOf(activity).getLastRequestedPermission());

        UnityPlayerActivity refused = launch();
        // The refuse button finishes the activity.
        click(ShadowDialog.getLatestDialog(), R.id.qc_confirm_no);
        assertTrue(refused.isFinishing());
    }

    @Test
    public void permissionsAreAskedOncePerResult() {
        // App id 9488 asks only for phone state.
        ChannelTool.AppId = "9488";
        UnityPlayerActivity activity = ready();
        PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Collections.singletonList(Manifest.permission.READ_PHONE_STATE), Arrays.asList(first.requestedPermissions));
        // While a request waits for its result, getPerms asks nothing new; after a result, even a
        // denial, it asks again.
        activity.getPerms();
        assertSame(first, shadowOf(activity).getLastRequestedPermission());
        activity.onRequestPermissionsResult(first.requestCode, first.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        activity.getPerms();
        assertNotSame(first, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void app9489AsksPermissionsOnMessage800() throws Exception {
        ChannelTool.AppId = "9489";
        UnityPlayerActivity activity = ready();
        // App id 9489 asks nothing at launch; init800 brings the request for storage and then
        // phone state, in that order.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        init800();
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
    }
}
