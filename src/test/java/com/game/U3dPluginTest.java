/*
 * Drives the plugin's static entry points with numeric message ids, as the game would call them,
 * against the shared server and the ad, pay and analytics stubs. Results are read from three
 * places: replies collected by the UnityPlayer stub, views added over the activity's content
 * frame, and lines the server printed. Most tests first run ready() and init800(), since many ids
 * answer differently before init.
 */
package com.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.os.Vibrator;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calbeTec.czRGRPAb.fA07Kj9O.key.PubKey;
import com.dorronix.sdk.ChannelTool;
import com.dorronix.sdk.U3dPlugin;
import com.gartaza.mi.R;
import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.UnityPlayer;
import com.xiaomi.ad.mediation.MiMoNewSdk;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

import pay.com.sns.myapplication.ChannelUtil;
import pay.com.sns.myapplication.Pay;
import torsavan.work.com.admodel.AdModel;
import torsavan.work.com.admodel.nativead.NativeBanner;
import torsavan.work.com.admodel.nativead.NativeFreeAd;

public class U3dPluginTest extends Harness {
    /**
     * The stub records a send to object UnityCallSDK, method SDKCallU3D, as this prefix followed
     * by the message.
     */
    private static final String UNITY = "UnityCallSDK.SDKCallU3D:";

    private static void call(String id) {
        U3dPlugin.U3dCallIOS(id, "", "");
    }

    /** Calls id and waits for the game's reply. */
    private static void expect(String id, String reply) throws Exception {
        // Clearing first means an earlier reply with the same id cannot satisfy the wait.
        UnityPlayer.messages.clear();
        call(id);
        assertTrue(id + " -> " + reply, awaitUnity(UNITY + reply));
    }

    /**
     * Looks only at direct children of the content frame and returns the first of that type, or
     * null.
     */
    private static <T extends View> T over(UnityPlayerActivity activity, Class<T> type) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++)
            if (type.isInstance(content.getChildAt(i))) return type.cast(content.getChildAt(i));
        return null;
    }

    /**
     * Waits until any message mentions the method anywhere, then parses what follows the first
     * colon in the last message for that method. For example, "UnityCallSDK.GetImageBytes:{…}"
     * yields the JSON object.
     */
    private static JSONObject lastJson(String method) throws Exception {
        assertTrue(await(() -> UnityPlayer.messages.toString().contains(method)));
        String last = null;
        for (String message : UnityPlayer.messages) if (message.startsWith("UnityCallSDK." + method + ":")) last = message;
        return new JSONObject(last.substring(last.indexOf(':') + 1));
    }

    /**
     * Counts the server's "init " lines under the list's lock, as awaitServer does.
     */
    private static int initsSeen() {
        synchronized (serverLines) {
            int inits = 0;
            for (String line : serverLines) if (line.startsWith("init ")) inits++;
            return inits;
        }
    }

    @Test
    public void message800InitsOnceAgainstTheServer() throws Exception {
        ready();
        init800();
        assertTrue(UnityPlayer.messages.contains("UnityCallSDK.GetCompanyName:YOUR_COMPANY_NAME"));
        assertTrue(ChannelTool.isSuccessKP);
        assertTrue(await(() -> getStatic(AdModel.class, "cad") != null));
        int inits = initsSeen();
        UnityPlayer.messages.clear();
        call("800");
        // Gives a second init time to reach the server; neither a new init line nor a new 801
        // reply may appear.
        Thread.sleep(500);
        assertEquals(inits, initsSeen());
        assertFalse(UnityPlayer.messages.contains(UNITY + "801"));
    }

    @Test
    public void message800AnswersFailureWhenTheServerIsDown() throws Exception {
        ready();
        pointAt("http://localhost:" + freePort());
        PubKey.getInstance().set_key("kept");
        call("800");
        assertTrue(awaitUnity(UNITY + "802"));
        assertFalse(ChannelTool.isSuccessKP);
    }

    @Test
    public void billingPointsFollowTheServersState() throws Exception {
        ready();
        init800();
        // The reset left Pay.nextResult at "fail", so purchase 2 answers 102. After it is set to
        // "success", ids 2, 1 and 3 echo themselves. With fill off, id 1 answers 115.
        expect("2", "102");
        Pay.nextResult = "success";
        expect("2", "2");
        expect("1", "1");
        expect("3", "3");
        MiMoNewSdk.fill = false;
        expect("1", "115");
    }

    @Test
    public void adSlotsNeedTheSwitchAndTheConfig() throws Exception {
        UnityPlayerActivity activity = ready();
        init800();
        ChannelTool.kpSwitch = false;
        expect("105", "105");
        ChannelTool.kpSwitch = true;
        expect("107", "107");
        // With this app id, 106 still answers 106, but no native ad data is sent to the game.
        ChannelTool.AppId = "9483";
        expect("106", "106");
        assertFalse(UnityPlayer.messages.toString().contains("GetImageBytes"));

        ChannelTool.AppId = "YOUR_APP_ID";
        UnityPlayer.messages.clear();
        // The position "10,20" and size "300,200" must become the left and top margins and the
        // width and height of the NativeFreeAd frame.
        U3dPlugin.U3dCallIOS("104", "10,20", "300,200");
        assertTrue(awaitUnity(UNITY + "104"));
        idle();
        ViewGroup.MarginLayoutParams at = (ViewGroup.MarginLayoutParams) over(activity, NativeFreeAd.class).getLayoutParams();
        assertArrayEquals(new int[]{10, 20, 300, 200}, new int[]{at.leftMargin, at.topMargin, at.width, at.height});
        ImageView poster = over(activity, NativeFreeAd.class).findViewById(R.id.ad_media);
        // Waits until the media image is no longer a GradientDrawable, that is, until the ad's
        // creative has been set on it.
        assertTrue(await(() -> !(poster.getDrawable() instanceof GradientDrawable)));
    }

    @Test
    public void bannerAndCadMessages() throws Exception {
        UnityPlayerActivity activity = ready();
        init800();
        assertTrue(await(() -> getStatic(AdModel.class, "cad") != null));
        // 155 shows the banner's ad container, 112 hides it again, and 906 clears the stored cad.
        call("155");
        assertTrue(await(() -> over(activity, NativeBanner.class) != null
                && over(activity, NativeBanner.class).findViewById(R.id.view_ad_container).isShown()));
        call("112");
        assertTrue(await(() -> !over(activity, NativeBanner.class).findViewById(R.id.view_ad_container).isShown()));
        call("906");
        assertTrue(await(() -> getStatic(AdModel.class, "cad") == null));
    }

    @Test
    public void splashAgeBadgeAndLoginMessages() throws Exception {
        UnityPlayerActivity activity = ready();
        // Splash id 903 shows its ad even before init. After init, 103 sets isDoKP and shows the
        // ad for its own tag.
        call("903");
        assertTrue(await(() -> shows(activity, "AD YOUR_MI_AD_TAG_903_0")));
        init800();
        call("103");
        assertTrue(UnityPlayerActivity.isDoKP);
        assertTrue(await(() -> shows(activity, "AD YOUR_MI_AD_TAG_103_0")));

        // 904 adds an ImageView over the content and 905 removes it.
        call("904");
        assertTrue(await(() -> over(activity, ImageView.class) != null));
        call("905");
        assertTrue(await(() -> over(activity, ImageView.class) == null));

        call("500");
        call("500");
        // Two 500 messages must lead to exactly one login call on the channel stub.
        assertEquals(1, java.util.Collections.frequency(ChannelUtil.getInstance().calls, "login"));
    }

    @Test
    public void stateQueriesAnswerFromTheConfig() throws Exception {
        ready();
        init800();
        // The answer reads "state,interval,clicks,act". For 105 that is 1, 20, 3 and 60, the same
        // values the ThreadGetState JSON carries below. An unknown id such as 999 gives an empty
        // state, zeros and 60.
        assertEquals("1,30,5,60", U3dPlugin.U3dCallIOSBackString("104", "", ""));
        assertEquals("1,20,3,60", U3dPlugin.U3dCallIOSBackString("105", "", ""));
        assertEquals(",0,0,60", U3dPlugin.U3dCallIOSBackString("999", "", ""));
        assertEquals("YOUR_APP_ID", U3dPlugin.U3dCallIOSBackString("600", "", ""));
        // Returns the id and also sends the ThreadGetState JSON to the game.
        assertEquals("105", U3dPlugin.getAndRe("105", "", ""));
        JSONObject state = lastJson("ThreadGetState");
        assertEquals("{\"id\":\"105\",\"state\":\"1\",\"timeInterval\":\"20\",\"totalClickTime\":\"3\",\"act\":\"60\"}", state.toString());
    }

    @Test
    public void logsReachTheServer() throws Exception {
        ready();
        init800();
        U3dPlugin.getGameProgress("lv1", "start", "ok");
        assertTrue(MobclickAgent.events.get(MobclickAgent.events.size() - 1).startsWith("lv1:"));
        // One progress call reaches both the analytics stub and the server's log.
        assertTrue(awaitServer("key=lv1, session=") && awaitServer("type=customize, value=start_ok"));
        U3dPlugin.getGameProgressZYSDK("zy", "done");
        assertTrue(awaitServer("type=customize, value=done"));
        U3dPlugin.upLogAd("mi", "105", "tag", "4");
        assertTrue(awaitServer("adId=105, adPlat=mi, adStatus=4, outAdId=tag"));
        // Node 1001 answers "B" and 1003 an empty string. Each is also logged on the server with
        // type 0, while TestReport logs type 1.
        assertEquals("B", U3dPlugin.U3dCallSDKBackStatus("1001", "", ""));
        assertEquals("", U3dPlugin.U3dCallSDKBackStatus("1003", "", ""));
        assertTrue(awaitServer("nodeId=1001") && awaitServer("type=0"));
        U3dPlugin.TestReport("1002", "", "");
        assertTrue(awaitServer("type=1"));
    }

    @Test
    public void nativeAdGoesToUnityAndTakesItsClicks() throws Exception {
        UnityPlayerActivity activity = ready();
        init800();
        expect("105", "105");
        JSONObject ad = lastJson("GetImageBytes");
        assertEquals("Ad YOUR_MI_AD_TAG_105_0", ad.getString("title"));
        assertEquals("50", ad.getString("adRPB"));
        byte[] png = Base64.decode(ad.getString("image"), Base64.DEFAULT);
        // A PNG file begins with one byte followed by the ASCII letters "PNG", so bytes 1 to 3
        // prove the image really is a PNG.
        assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));
        File creative = new File(activity.getCacheDir(), "ad_creative.png");
        // The decoded pixels must match the creative the feed stub cached.
        assertTrue(BitmapFactory.decodeByteArray(png, 0, png.length).sameAs(BitmapFactory.decodeFile(creative.getPath())));
        expect("106", "106");
        // Placement 106 carries an empty adRPB, where 105 carried "50".
        assertEquals("", lastJson("GetImageBytes").getString("adRPB"));

        ShadowLog.clear();
        U3dPlugin.U3dCallAdListener("106", "", "");
        idle();
        // The ad listener call must write at least one log line under the "Admodel" tag.
        assertFalse(ShadowLog.getLogsForTag("Admodel").isEmpty());
        View clickView = (View) getStatic(AdModel.class, "nativeView");
        U3dPlugin.U3dCallCloseAd("106", "", "");
        idle();
        // Closing must detach the stored native view from its parent.
        assertNull(clickView.getParent());

        // A directory now stands where the creative was. The feed stub sees that the file exists
        // and does not rewrite it, but the image cannot be read, so 105 still answers and yet
        // sends no image data.
        assertTrue(creative.delete() && creative.mkdir());
        expect("105", "105");
        assertFalse(UnityPlayer.messages.toString().contains("GetImageBytes"));
    }

    @Test
    public void vibratorRunsForTheGivenTime() {
        U3dPlugin.activity = ready();
        U3dPlugin.StartVibrator(200, 100);
        // The shadow reports the first argument, 200, as the vibration length; the 100 is not used
        // as the duration.
        assertEquals(200, shadowOf((Vibrator) U3dPlugin.activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void plainAnswers() {
        UnityPlayerActivity activity = ready();
        assertEquals("0", U3dPlugin.U3dCallSDKReissueProp("1", "", ""));
        assertTrue(U3dPlugin.getORInit());
        assertEquals("奇幻大冒险", activity.appName());
        assertEquals(ChannelTool.companyName, activity.companyName());
    }
}
