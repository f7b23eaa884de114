/*
 * Sets up MultiDex and JLibrary in attachBaseContext, which runs before onCreate, then initializes
 * Umeng analytics and the channel SDK, and keeps the application Context in a static field for
 * getContext.
 */
package com.game;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.bun.miitmdid.core.JLibrary;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.dorronix.sdk.ChannelTool;

import pay.com.sns.myapplication.ChannelUtil;

public class GameApplication extends Application {
    private static Context context;
    @Override
    public void onCreate() {
        super.onCreate();
        //友盟预初始化
        UMConfigure.preInit(this, "YOUR_UMENG_APPKEY", "mi");
        // Full Umeng init runs only when the stored permission flag is true or ChannelTool.AppId
        // is not "9489"; otherwise only preInit has run.
        if (getSharedPreferences("Notification_Permission",MODE_PRIVATE).getBoolean("mIshavePermission",false) || !ChannelTool.AppId.equals("9489")) {
            UMConfigure.init(this, "YOUR_UMENG_APPKEY", "mi", UMConfigure.DEVICE_TYPE_PHONE,null);
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        }
        ChannelUtil.Init();
        ChannelUtil.getInstance().initSdk(this, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY");
        context=getApplicationContext();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install must run here, before any class from a secondary dex is loaded.
        MultiDex.install(this);
        try {
            JLibrary.InitEntry(base);
        }catch (Exception d){
            d.printStackTrace();
        }
    }
    /**
     * Returns null until onCreate has run.
     */
    public static Context getContext(){
        return context;
    }
}
