/*
 * Exercises NativeBanner and NativeFreeAd through the AdListener they report to. events records
 * each callback in order, so one list checks both what was reported and in what sequence, while
 * view visibility checks what is shown.
 */
package com.game;

import static org.junit.Assert.*;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartaza.mi.R;
import com.xiaomi.ad.mediation.MiMoNewSdk;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import torsavan.work.com.admodel.nativead.AdListener;
import torsavan.work.com.admodel.nativead.NativeBanner;
import torsavan.work.com.admodel.nativead.NativeFreeAd;

public class AdViewsTest extends Harness {
    private final List<String> events = new ArrayList<>();
    private final AdListener listener = new AdListener() {
        public void onAdReady() { events.add("ready"); }
        public void onAdShow() { events.add("show"); }
        public void onAdClick() { events.add("click"); }
        public void onAdClosed() { events.add("closed"); }
        public void onAdFailed(String msg) { events.add("failed " + msg); }
    };

    @Test
    public void bannerRendersTheAdAndHidesOnClickOrClose() throws Exception {
        UnityPlayerActivity activity = ready();
        NativeBanner banner = new NativeBanner(activity, activity, "155", 0, listener);
        View container = banner.findViewById(R.id.view_ad_container);
        // The container stays hidden until the ad has loaded, and the load completes only when
        // idle runs.
        assertEquals(View.GONE, container.getVisibility());
        idle();
        assertEquals(Arrays.asList("ready", "show"), events);
        assertEquals(View.VISIBLE, container.getVisibility());
        // Title and text carry the ad unit id in the form getADID gives for slot 155 at location
        // 0.
        assertEquals("Ad YOUR_MI_AD_TAG_155_0", ((TextView) banner.findViewById(R.id.view_title)).getText().toString());
        assertEquals("Stand-in ad for placement YOUR_MI_AD_TAG_155_0", ((TextView) banner.findViewById(R.id.view_desc)).getText().toString());
        assertEquals(View.VISIBLE, banner.findViewById(R.id.close_btn).getVisibility());
        ImageView icon = banner.findViewById(R.id.view_icon);
        // The icon starts as a GradientDrawable and is replaced later, so the check waits instead
        // of reading it once.
        assertTrue(await(() -> !(icon.getDrawable() instanceof GradientDrawable)));

        // Clicking the ad hides the container and reports click; loadAd then reuses the same
        // banner for a second round that ends with close.
        banner.findViewById(R.id.view_ad_view).performClick();
        assertEquals(View.GONE, container.getVisibility());
        banner.loadAd();
        idle();
        banner.findViewById(R.id.close_btn).performClick();
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(Arrays.asList("ready", "show", "click", "ready", "show", "closed"), events);
    }

    @Test
    public void freeAdRendersTheAdAndHidesOnClickOrClose() {
        UnityPlayerActivity activity = ready();
        NativeFreeAd ad = new NativeFreeAd(activity, "104", "tag", listener);
        idle();
        View group = ad.findViewById(R.id.ad_view);
        assertEquals(View.VISIBLE, group.getVisibility());
        ad.findViewById(R.id.native_video_view).performClick();
        assertEquals(View.GONE, group.getVisibility());

        // A second ad is needed because the first one is already hidden; its close button reports
        // closed.
        NativeFreeAd second = new NativeFreeAd(activity, "104", "tag", listener);
        idle();
        second.findViewById(R.id.native_close).performClick();
        assertEquals(View.GONE, second.findViewById(R.id.ad_view).getVisibility());
        assertEquals(Arrays.asList("ready", "show", "click", "ready", "show", "closed"), events);
    }

    @Test
    public void loadFailuresAreReported() {
        UnityPlayerActivity activity = ready();
        // With fill off, each load fails and both views report the same error; the banner's
        // container never becomes visible.
        MiMoNewSdk.fill = false;
        NativeBanner banner = new NativeBanner(activity, activity, "155", 0, listener);
        new NativeFreeAd(activity, "104", "tag", listener);
        idle();
        assertEquals(Collections.nCopies(2, "failed error code:-300"), events);
        assertEquals(View.GONE, banner.findViewById(R.id.view_ad_container).getVisibility());
    }
}
