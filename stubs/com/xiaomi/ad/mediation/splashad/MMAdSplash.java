/*
 * Stand-in for the Xiaomi ad SDK's splash ad (the ad SDK is not served here): a placeholder panel
 * in the given container, dismissed after five seconds.
 */
package com.xiaomi.ad.mediation.splashad;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MiMoNewSdk;

public class MMAdSplash {
    public static final long SHOW_MILLIS = 5000;
    private final Context context;
    private final String tagId;

    public interface SplashAdInteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdDismissed();

        void onError(MMAdError error);
    }

    public MMAdSplash(Context context, String tagId) {
        this.context = context;
        this.tagId = tagId;
    }

    public void onCreate() {
    }

    public void load(final MMAdConfig config, final SplashAdInteractionListener listener) {
        final MMAdError error = MiMoNewSdk.loadError(tagId);
        MiMoNewSdk.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onError(error);
                    return;
                }
                TextView panel = new TextView(context);
                panel.setText("AD " + tagId);
                panel.setGravity(Gravity.CENTER);
                panel.setTextColor(Color.WHITE);
                panel.setBackgroundColor(Color.rgb(200, 90, 30));
                panel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdClick();
                    }
                });
                config.getSplashContainer().addView(panel, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                listener.onAdShow();
                MiMoNewSdk.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdDismissed();
                    }
                }, SHOW_MILLIS);
            }
        }, 0);
    }
}
