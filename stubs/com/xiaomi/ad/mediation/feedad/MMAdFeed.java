/*
 * Stand-in for the Xiaomi ad SDK's feed (native) ad loader (the ad SDK is not served here).
 */
package com.xiaomi.ad.mediation.feedad;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MiMoNewSdk;

import java.util.ArrayList;
import java.util.List;

public class MMAdFeed {
    private final Context context;
    private final String tagId;

    public interface FeedAdListener {
        void onFeedAdLoaded(List<MMFeedAd> ads);

        void onFeedAdLoadError(MMAdError error);
    }

    public MMAdFeed(Context context, String tagId) {
        this.context = context;
        this.tagId = tagId;
    }

    public void onCreate() {
    }

    /**
     * Unlike the real Xiaomi SDK, which requests ads from its service, this stub ignores the
     * config and answers with exactly one ad, or the fill error.
     */
    public void load(MMAdConfig config, final FeedAdListener listener) {
        final MMAdError error = MiMoNewSdk.loadError(tagId);
        MiMoNewSdk.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onFeedAdLoadError(error);
                    return;
                }
                List<MMFeedAd> ads = new ArrayList<MMFeedAd>();
                ads.add(new MMFeedAd(context, tagId));
                listener.onFeedAdLoaded(ads);
            }
        }, 0);
    }
}
