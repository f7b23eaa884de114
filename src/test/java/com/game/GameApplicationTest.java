/*
 * Checks what GameApplication.onCreate starts: analytics through UMConfigure, the page mode, the
 * channel SDK, and the static context.
 */
package com.game;

import static org.junit.Assert.*;

import android.content.Context;

import com.dorronix.sdk.ChannelTool;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import pay.com.sns.myapplication.ChannelUtil;

public class GameApplicationTest extends Harness {
    private final GameApplication app = (GameApplication) RuntimeEnvironment.getApplication();

    @Test
    public void startInitsAnalyticsAndChannel() {
        // onCreate is called here by hand, so the calls recorded earlier are cleared first.
        UMConfigure.calls.clear();
        app.onCreate();
        assertEquals(Arrays.asList("preInit:YOUR_UMENG_APPKEY:mi", "init:YOUR_UMENG_APPKEY:mi"), UMConfigure.calls);
        assertEquals(MobclickAgent.PageMode.AUTO, MobclickAgent.pageMode);
        assertEquals(Collections.singletonList("initSdk:YOUR_MI_APP_ID"), ChannelUtil.getInstance().calls);
        // getContext must return this very application object.
        assertSame(app, GameApplication.getContext());
    }

    @Test
    public void app9489InitsAnalyticsOnlyAfterConsent() {
        // For 9489, analytics only pre-initialises until consent is stored; commit writes
        // synchronously, so the next onCreate already finds the consent and initialises.
        ChannelTool.AppId = "9489";
        UMConfigure.calls.clear();
        app.onCreate();
        assertEquals(Collections.singletonList("preInit:YOUR_UMENG_APPKEY:mi"), UMConfigure.calls);
        app.getSharedPreferences("Notification_Permission", Context.MODE_PRIVATE).edit().putBoolean("mIshavePermission", true).commit();
        UMConfigure.calls.clear();
        app.onCreate();
        assertTrue(UMConfigure.calls.contains("init:YOUR_UMENG_APPKEY:mi"));
    }
}
