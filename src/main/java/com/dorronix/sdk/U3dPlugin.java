/*
 * Bridges a Unity game and the Android SDKs for ads, payment, analytics and logging. Unity calls
 * the public static methods with a numeric ID string. U3dCallIOS routes that ID by fixed service
 * codes, or else to an ad slot (above 100) or a billing point (below 100) chosen by ChannelTool's
 * state for that ID. Results go back to Unity through UnityPlayer.UnitySendMessage on the
 * "UnityCallSDK" object, mostly as a bare ID to its SDKCallU3D method. The static activity field
 * is shared by all calls, and several ad actions are invoked on AdModel by reflection with any
 * error swallowed.
 */
package com.dorronix.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;

import com.calbeTec.czRGRPAb.fA07Kj9O.OperationsSDK;
import com.calbeTec.czRGRPAb.fA07Kj9O.layout.InitCallback;
import com.game.UnityPlayerActivity;
import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.UnityPlayer;
import com.util.sp.MLog;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import torsavan.work.com.admodel.AdModel;

import org.json.JSONException;
import org.json.JSONObject;

import pay.com.sns.myapplication.Pay;
import pay.com.sns.myapplication.PayInterface;

public class U3dPlugin {
    public static int jfID;

    private static String[] payName = new String[]{""};
    private static String[] name = new String[]{""
            , ""
            , ""
            , ""
            , ""
            , ""
            , ""
            , ""
            , ""
            , ""
            , ""
            , ""
            , ""
            , ""
            , ""
            , ""
            , ""
            , ""
    };
    private static String[] money_zhen = new String[]{"2"
            , "1"
            , "2"
            , "3"
            , "4"
            , "5"
            , "6"
            , ""
            , ""
            , ""
            , ""
            , ""
            , ""
            , ""
            , ""
            , "1"
            , "3"
            , "1"
    };
    private static String[] money_fen = new String[]{"200"
            , "100"
            , "200"
            , "300"
            , "400"
            , "500"
            , "600"
            , ""
            , ""
            , ""
            , ""
            , ""
            , ""
            , ""
            , ""
            , "100"
            , "300"
            , "100"
    };
    private static String[] money_yuan = new String[]{"2.00"
            , "1.00"
            , "2.00"
            , "3.00"
            , "4.00"
            , "5.00"
            , "6.00"
            , ""
            , ""
            , ""
            , ""
            , ""
            , ""
            , ""
            , ""
            , "1.00"
            , "3.00"
            , "1.00"
    };
    /**
     * Indexed by the billing ID in doZYTask. It has 38 entries, so only IDs 0 to 37 resolve, and
     * each of them maps to column "1".
     */
    private static String[] columnid = new String[]{"1"
            , "1"
            , "1"
            , "1"
            , "1"
            , "1"
            , "1"
            , "1"
            , "1"
            , "1"
            , "1"
            , "1"
            , "1"
            , "1"
            , "1"
            , "1"
            , "1"
            , "1"
            , "1"
            , "1"
            , "1"
            , "1"
            , "1"
            , "1"
            , "1"
            , "1"
            , "1"
            , "1"
            , "1"
            , "1"
            , "1"
            , "1"
            , "1"
            , "1"
            , "1"
            , "1"
            , "1"
            , "1"

    };

    /**
     * Filled once when the class loads and reassigned by U3dCallIOS, doKP and the doInitSDK
     * thread; dopay, doAd and StartVibrator use whatever instance was stored last.
     */
    public static UnityPlayerActivity activity = UnityPlayerActivity.getActivity();

    public static String GAMEMESSAGE = "gameLog";
    public static String GAMEPROGRESS = "gameProgress";
    private static String mid = "";

    /**
     * Sends an ID to Unity's SDKCallU3D handler. Success, failure, cancel and init results all
     * arrive through this one method, so Unity tells them apart by the ID value alone.
     */
    public static void SendMessage(String ID) {
        MLog.e("ddy" + "SendMessage", "SDKCallU3D id:" + ID);
        upLogProgress(GAMEMESSAGE, "App给game发送消息,消息为:" + ID);
        UnityPlayer.UnitySendMessage("UnityCallSDK", "SDKCallU3D", ID);

    }

    public static boolean getORInit() {
        return ChannelTool.orInit;
    }

    /**
     * Main entry from Unity. ID is parsed before any other check, so a non-numeric value throws
     * NumberFormatException. ag1 and ag2 are only forwarded for ad requests, through
     * sendFreeAdInfo.
     */
    public static void U3dCallIOS(String ID, String ag1, String ag2) {
        MLog.e("xyb" + "U3dCallIOS", "U3dCallIOS id:" + ID + " ag1:" + ag1 + " ag2:" + ag2);
        upLogProgress(GAMEMESSAGE, "游戏发送消息,id:" + ID + " ,ag1:" + ag1 + " ,ag2:" + ag2);
        int mesid = Integer.parseInt(ID);
        activity = UnityPlayerActivity.getActivity();
        // For channel app 9483, slot 106 is answered at once by doFail, which echoes "106" because
        // it is not below 100; no ad is shown.
        if (ChannelTool.AppId.equals("9483") && ID.equals("106")) {
            Log.i("admodel", "50s返回");
            doFail(ID);
            return;
        }

        switch (mesid) {
            case 100:
            case 101:
            case 102:
                break;
            case 103:
                // The splash runs only once ChannelTool.orInit is set. isDoKP is raised in that
                // case, but doKP is called here only when the new style is off; otherwise this
                // branch just raises the flag.
                if (ChannelTool.orInit) {
                    UnityPlayerActivity.isDoKP = true;
                    if (!ChannelTool.isUseNewStyle) {
                        doKP();
                    }
                }
                break;
            case 111:
                activity.exit(true);
                break;
            case 112:
                closeBanner();
                break;
            case 155:
                openBanner();
                break;
            case 500:
                UnityPlayerActivity.login();
                break;
            case 800:
                UnityPlayerActivity.getActivity().getMiPerms();

                showCompanyName();

                // isBeginInit is set before the init condition is checked. If neither orInit nor
                // isUseNewStyle holds, the SDK is not initialised and a later 800 will not retry.
                if (!ChannelTool.isBeginInit) {
                    ChannelTool.isBeginInit = true;
                    if (ChannelTool.orInit || ChannelTool.isUseNewStyle) {
                        doInitSDK();
                    }
                }
                break;
            case 900:
            case 901:
            case 902:
                break;
            case 904:
                AgeAppropriateView.getInstance().insertAgeView(activity);
                break;
            case 905:
                AgeAppropriateView.getInstance().hideAgeView();
                break;
            case 903:
                AdModel.doKaipingAD("903", activity);
                break;
            case 906:
                doClearCad();
                break;
            default:
                // IDs without a fixed case: values above 100 are ad slots, and values under 100
                // are billing points.
                if (mesid > 100) {
                    // 广告位

                    MLog.e("xyb" + "U3d", "固定广告位 id = " + ID);
                    doAd(ID);
                    sendFreeAdInfo(ag1, ag2);
                } else {
                    // 计费点
                    MLog.e("xyb" + "U3d", "计费点 id = " + ID);
                    // The billing state picks payment or ad. "0" pays. "1" shows an ad and passes
                    // ag1/ag2 on if hasAd reports "1", else pays. "2" and "3" make the same choice
                    // through payZiYou, but without sendFreeAdInfo. Any other state does nothing,
                    // and Unity gets no reply.
                    String state = ChannelTool.getState(ID);
                    switch (state) {
                        case "0":
                            dopay(ID);
                            break;
                        case "1":
                            if (ChannelTool.hasAd(ID).equals("1")) {
                                doAd(ID);
                                sendFreeAdInfo(ag1, ag2);
                            } else {
                                dopay(ID);
                            }
                            break;
                        case "2":
                            payZiYou(ID);
                            break;
                        case "3":
                            payZiYou(ID);
                            break;

                    }

                }
                break;
        }
    }

    /**
     * Calls AdModel's static doClearCad by reflection. getDeclaredMethod finds only a method
     * declared on AdModel itself, and setAccessible allows a private one. Any exception is
     * swallowed, so a missing method does nothing and Unity is not told.
     */
    private static void doClearCad() {
        try {
            Class<?> clz = Class.forName("torsavan.work.com.admodel.AdModel");
            Method fun = clz.getDeclaredMethod("doClearCad");
            fun.setAccessible(true);
            fun.invoke(null);
        } catch (Exception e) {

        }
    }

    /**
     * Passes the two extra Unity arguments to AdModel.setFreeAdInfo after doAd has been called,
     * using the same reflective pattern.
     */
    private static void sendFreeAdInfo(String ag1, String ag2) {
        try {
            Class<?> clz = Class.forName("torsavan.work.com.admodel.AdModel");
            Method fun = clz.getDeclaredMethod("setFreeAdInfo", String.class, String.class);
            fun.setAccessible(true);
            fun.invoke(null, ag1, ag2);
        } catch (Exception e) {

        }
    }

    /**
     * Same ad-or-pay choice as state "1" in U3dCallIOS.
     */
    private static void payZiYou(String id) {
        if (ChannelTool.hasAd(id).equals("1")) {
            doAd(id);
        } else {
            dopay(id);
        }
    }

    /**
     * Logs the attempt through doZYTask before payment starts. Each Pay outcome is then mapped to
     * a message for Unity. The ID is parsed again as the payment point number given to Pay.pay.
     */
    private static void dopay(String id) {
        doZYTask(id);

        Pay pay = new Pay(payName, new PayInterface() {
            @Override
            public void success() {
                doSuccess(id);
            }

            @Override
            public void fail() {
                doFail(id);
            }

            @Override
            public void cancel() {
                doCancel(id);
            }
        });
        pay.pay(activity, Integer.parseInt(id));
    }

    private static void doZYTask(String id) {
        // The token is a random UUID's 36-character form minus its four hyphens, so it is 32 hex
        // characters. An ID above 37 throws ArrayIndexOutOfBoundsException here, before payment
        // begins.
        OperationsSDK.upGetOnlineLog(columnid[Integer.parseInt(id)], UUID.randomUUID().toString().replace("-", ""));
    }

    /**
     * Shows an ad only when kpSwitch is on and OperationsSDK.isAdSp accepts this ID. Otherwise the
     * request fails at once through doAdFail, so Unity still gets an answer.
     */
    private static void doAd(String id) {
        if (ChannelTool.kpSwitch) {
            if (OperationsSDK.isAdSp(id)) {
                AdModel.doAd(id, activity);
            } else {
                doAdFail(id);
            }
        } else {
            doAdFail(id);
        }

    }

    private static void doVAd(String id) {
        doAdFail(id);
    }

    /**
     * Success for both ads and payments is reported by sending the ID itself back.
     */
    private static void doSuccess(String id) {
        MLog.e("xyb" + "AdSuccess", " id = " + id);
        SendMessage(id);
    }

    /**
     * Billing IDs under 100 collapse to "102", while ad IDs are echoed. Example: doFail("5") sends
     * "102", and doFail("106") sends "106".
     */
    private static void doFail(String id) {
        MLog.e("xyb" + "Fail", " id = " + id);
        if (Integer.valueOf(id) < 100) {
            SendMessage("102");
            MLog.e("xyb" + "Fail", " msg = 115");
        } else {
            SendMessage(id);
            MLog.e("xyb" + "Fail", " msg = " + id);
        }

    }

    /**
     * Unlike doFail, a billing point whose ad could not run reports "115", so Unity can tell an ad
     * failure from a payment failure; for example, doAdFail("7") sends "115". Ad slots still echo
     * their own ID.
     */
    private static void doAdFail(String id) {
        MLog.e("xyb" + "AdFail", " id = " + id);
        if (Integer.valueOf(id) < 100) {
            SendMessage("115");
            MLog.e("xyb" + "AdFail", " msg = 115");
        } else {
            SendMessage(id);
            MLog.e("xyb" + "AdFail", " msg = " + id);
        }
    }

    /**
     * Cancel uses the same mapping as doFail: "102" for IDs under 100, otherwise the ID.
     */
    private static void doCancel(String id) {
        if (Integer.valueOf(id) < 100) {
            SendMessage("102");
        } else {
            SendMessage(id);
        }
    }

    public static String U3dCallSDKReissueProp(String ID, String ag1, String ag2) {
        MLog.e("xyb" + "U3dCallSDKReissueProp", "U3dCallSDKReissueProp id:" + ID + " ag1:" + ag1 + " ag2:" + ag2);
        // Logs the request and always answers "0".
        return "0";
    }

    /**
     * Synchronous status query. ID "600" returns the channel AppId at once. Otherwise it returns
     * "state,interval,clicks,60". An empty or "0" interval becomes "30" for IDs 104, 126, 128 and
     * 129 and "0" for the rest, and an empty click count becomes "0". Example: ID "104" with state
     * "1", interval "" and clicks "" gives "1,30,0,60".
     */
    public static String U3dCallIOSBackString(String ID, String ag1, String ag2) {
        if (ID.equals("600")) {
            return ChannelTool.AppId;
        }
        MLog.e("xyb" + "U3dCallIOSBackString", "U3dCallIOSBackString id:" + ID + " ag1:" + ag1 + " ag2:" + ag2);
        String state = ChannelTool.getState(ID);
        String timeInterval = ChannelTool.getADTime(ID);
        String totalClickTime = ChannelTool.getADTCT(ID);
        if ("".equals(timeInterval) || timeInterval.equals("0")) {
            if (ID.equals("104") || ID.equals("126") || ID.equals("128") || ID.equals("129")) {
                timeInterval = "30";
            } else {
                timeInterval = "0";
            }
        }
        if ("".equals(totalClickTime)) {
            totalClickTime = "0";
        }
        return state + "," + timeInterval + "," + totalClickTime + "," + "60";
    }

    public static void getGameProgress(String Type, String Content, String Event) {
        // Overload that leaves event2 and event3 empty.
        getGameProgress(Type, Content, Event, "", "");
    }

    /**
     * Reports progress twice. MobclickAgent.onEvent gets Type as the event id and all five values
     * as attributes. OperationsSDK gets Content and Event joined by an underscore under the Type
     * key, so "level3" and "win" give "level3_win".
     */
    public static void getGameProgress(String Type, String Content, String Event, String Event2, String Event3) {
        Log.i("xybU3DGameProgress", "   type: " + Type + "   content: " + Content + "   event: " + Event + "   time: " + Event2 + "   s1: " + Event3);
        Map<String, String> map = new HashMap<>();
        map.put("type_id", Type);
        map.put("content", Content);
        map.put("event", Event);
        map.put("event2", Event2);
        map.put("event3", Event3);
        MobclickAgent.onEvent(UnityPlayerActivity.getActivity(), Type, map);

        upLogProgressGame(Type, Content + "_" + Event);
    }

    /**
     * Returns the ID at once and works out the status on a new thread. The real answer arrives
     * later through ThreadGetState, not through this return value.
     */
    public static String getAndRe(String ID, String ag1, String ag2) {
        Log.i("xybU3dPlugin", "getAndRe = " + ID + "，" + ag1 + "，" + ag2);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                SendJson(ID, ag1, ag2);
            }
        });
        thread.start();
        return ID;
    }

    /**
     * Applies the same defaults as U3dCallIOSBackString but has no "600" shortcut. It sends JSON
     * with id, state, timeInterval, totalClickTime and a fixed act of "60" to Unity's
     * ThreadGetState.
     */
    public static void SendJson(String ID, String ag1, String ag2) {
        Log.i("xybU3dPlugin", "SendJson = " + ID + "，" + ag1 + "，" + ag2);
        String state = ChannelTool.getState(ID);
        String timeInterval = ChannelTool.getADTime(ID);
        String totalClickTime = ChannelTool.getADTCT(ID);
        if ("".equals(timeInterval) || timeInterval.equals("0")) {
            if (ID.equals("104") || ID.equals("126") || ID.equals("128") || ID.equals("129")) {
                timeInterval = "30";
            } else {
                timeInterval = "0";
            }
        }
        if ("".equals(totalClickTime)) {
            totalClickTime = "0";
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", ID);
            jsonObject.put("state", state);
            jsonObject.put("timeInterval", timeInterval);
            jsonObject.put("totalClickTime", totalClickTime);
            jsonObject.put("act", "60");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("xybU3dPlugin", "Json = " + jsonObject.toString());
        UnityPlayer.UnitySendMessage("UnityCallSDK", "ThreadGetState", jsonObject.toString());
    }


    public static void upLogAd(String adPlat, String adId, String outAdId, String adStatus) {
        // Forwards the ad platform, slot IDs and status to OperationsSDK.upLogAD.
        OperationsSDK.upLogAD(adPlat, adId, outAdId, adStatus);
        switch (adStatus) {
            case "0":
                break;
            case "1":
                break;
            case "2":
                break;
            case "3":
                break;
            case "4":
                break;
            case "5":
                break;
            case "6":
                break;
            case "7":
                break;
            case "9":
                break;
        }
    }

    public static void upLogProgress(String CustomizeKey, String message) {

    }

    /**
     * Uploads a custom key/message pair to OperationsSDK; getGameProgress sends its Content_Event
     * string through here.
     */
    public static void upLogProgressGame(String CustomizeKey, String message) {
        Log.e("com.cyn0s.sldtkh: ", "upLogProgress," + "CustomizeKey" + CustomizeKey + "，message" + message);
        OperationsSDK.uploadCustomizeLog(CustomizeKey, message);

    }

    /**
     * VibrationEffect.createOneShot needs API level 26. It throws IllegalArgumentException for a
     * non-positive duration, or for an amplitude outside 1 to 255 other than
     * VibrationEffect.DEFAULT_AMPLITUDE.
     */
    public static void StartVibrator(long milliseconds, int amplitude) {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, amplitude));
    }

    //获取ABTESTpathID，上报ABTESTID

    public static String U3dCallSDKBackStatus(String NodeID, String ag1, String ag2) {
        // Looks up the path for the node and returns it to Unity, reporting the lookup with
        // ANDROIDETYPE.
        Log.i("U3dCallSDKBackStatus", "NodeID" + NodeID);
        String pathID = OperationsSDK.getPathID(NodeID);
        OperationsSDK.upLogAB(NodeID, ANDROIDETYPE);
        Log.i("U3dCallSDKBackStatus", "pathID" + pathID);
        return pathID;
    }

    public static void TestReport(String NodeID, String ag1, String ag2) {
        OperationsSDK.upLogAB(NodeID, UNITYETYPE);
        Log.i("U3dCallSDKTestReport", "NodeID" + NodeID);
    }

    /**
     * Source flags for upLogAB: "0" is sent by U3dCallSDKBackStatus and "1" by TestReport, so one
     * node can be reported from either side.
     */
    public static String ANDROIDETYPE = "0";
    public static String UNITYETYPE = "1";


    /**
     * Returns at once and builds the message on a new thread. It sends id, title, message, image
     * and adRPB to Unity's GetImageBytes. adRPB is filled from getADRPB only when getADRange
     * returns "1", and otherwise stays empty.
     */
    public static void SendMessage(final String ID, final String byteImage, final String Title, final String dec) {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                String sopenflag = ChannelTool.getADRange(ID);
                String adRPB = "";
                if (sopenflag.equals("1")) {//范围
                    adRPB = ChannelTool.getADRPB(ID);
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("id", ID);
                    jsonObject.put("title", Title);
                    jsonObject.put("message", dec);
                    jsonObject.put("image", byteImage);
                    jsonObject.put("adRPB", adRPB);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i("ysw u3dPlugin", "jsonObject:  " + jsonObject.toString());
                UnityPlayer.UnitySendMessage("UnityCallSDK", "GetImageBytes", jsonObject.toString());

            }
        });
        thread.start();

    }

    public static void U3dCallAdListener(String ID, String ag1, String ag2) {
        Log.e("U3dCallAdListener", "U3dCallAdListener id:" + ID);

        // Forwards a native ad click from Unity; the ID and extra arguments are only logged.
        AdModel.clickNativeAd();
    }


    public static void U3dCallCloseAd(String nid, String ag1, String ag2) {

        Log.i("U3dCallCloseAd", "U3dCallCloseAd id:" + nid);
        // Closes the native ad through AdModel.closeNativeAd by reflection, and swallows any
        // error.
        try {
            Class<?> clz = Class.forName("torsavan.work.com.admodel.AdModel");
            Method fun = clz.getDeclaredMethod("closeNativeAd");
            fun.setAccessible(true);
            fun.invoke(null);
        } catch (Exception e) {

        }
    }


    /**
     * Starts the splash for slot 103 only if OperationsSDK.isAdSp accepts it; otherwise nothing
     * happens and Unity is not told.
     */
    public static void doKP() {
        activity = UnityPlayerActivity.getActivity();
        if (OperationsSDK.isAdSp("103")) {
            Log.e("xyb", "走oppo开屏");
            AdModel.doKaipingAD("103", activity);
        }
    }

    /**
     * Initialises OperationsSDK on a new thread, setting the context before the debug flags and
     * SDKInit. Success sends "801", marks isSuccessKP and preloads ads through loadAdPre. Failure
     * sends "802".
     */
    public static void doInitSDK() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                activity = UnityPlayerActivity.getActivity();
                OperationsSDK.InitSDKContext(activity);
                OperationsSDK.isDebug(false);
                OperationsSDK.isSFPBDX(true);


                OperationsSDK.SDKInit(activity, true, new InitCallback() {
                    @Override
                    public void onSuccess() {
                        Log.e("com.cyn0s.sldtkh: ", "SDKInit onSuccess");
                        U3dPlugin.SendMessage("801");
                        ChannelTool.isSuccessKP = true;
                        U3dPlugin.loadAdPre();

                    }

                    @Override
                    public void onFailed() {
                        Log.e("com.cyn0s.sldtkh: ", "SDKInit onFailed");
                        U3dPlugin.SendMessage("802");
                    }
                });
            }
        });
        thread.start();
    }

    public static void closeBanner() {
        // Code 112 ends up here to clear the banner.
        AdModel.doClearBanner();
    }

    /**
     * Code 155 makes the banner visible again through AdModel.setBannerVisible by reflection, and
     * swallows any error.
     */
    private static void openBanner() {
        try {
            Class<?> clz = Class.forName("torsavan.work.com.admodel.AdModel");
            Method fun = clz.getDeclaredMethod("setBannerVisible");
            fun.setAccessible(true);
            fun.invoke(null);
        } catch (Exception e) {

        }
    }

    /**
     * Sends the channel company name to Unity's GetCompanyName handler during the code 800
     * startup.
     */
    public static void showCompanyName() {
        UnityPlayer.UnitySendMessage("UnityCallSDK", "GetCompanyName", ChannelTool.companyName);
    }

    private static String AdVersion() {
        return "3";
    }

    /**
     * Uploads the pair directly, without the MobclickAgent event that getGameProgress also sends.
     */
    public static void getGameProgressZYSDK(String key, String value) {
        OperationsSDK.uploadCustomizeLog(key, value);
        Log.i("xybsbGameProgressZYSDK", "   key: " + key + "   value: " + value);

    }

    /**
     * Runs after a successful init to preload ads through AdModel.loadCad; reflection errors are
     * swallowed.
     */
    private static void loadAdPre() {
        try {
            Class<?> clz = Class.forName("torsavan.work.com.admodel.AdModel");
            Method fun = clz.getDeclaredMethod("loadCad");
            fun.setAccessible(true);
            fun.invoke(null);
        } catch (Exception e) {

        }
    }

    private static void jumpToGameCenter(String id) {

        try {
            int GameCenterID = Integer.parseInt(id);
            String downloadAddress = OkHttpUtils.getInstance().getDownloadAddress(GameCenterID);

            Uri url = Uri.parse(downloadAddress);

            Intent intent = new Intent(Intent.ACTION_VIEW, url);

            activity.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
