/*
 * Stand-in for one Xiaomi feed (native) ad (the ad SDK is not served here): its texts name the
 * placement, and its images point at no real creative.
 */
package com.xiaomi.ad.mediation.feedad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdImage;

import java.util.Collections;
import java.util.List;

public class MMFeedAd {
    private final String tagId;

    public interface FeedAdInteractionListener {
        void onAdClicked(MMFeedAd ad);

        void onAdShown(MMFeedAd ad);

        void onAdError(MMFeedAd ad, MMAdError error);
    }

    MMFeedAd(String tagId) {
        this.tagId = tagId;
    }

    public String getTitle() {
        return "Ad " + tagId;
    }

    public String getDescription() {
        return "Stand-in ad for placement " + tagId;
    }

    public MMAdImage getIcon() {
        return new MMAdImage("https://ad.invalid/" + tagId + "/icon.png");
    }

    public List<MMAdImage> getImageList() {
        return Collections.singletonList(new MMAdImage("https://ad.invalid/" + tagId + "/image.png"));
    }

    /** Makes the click views report clicks, and reports the ad as shown once it is bound. */
    public void registerView(Context context, ViewGroup container, View content, List<View> clickViews,
                             List<View> creativeViews, FrameLayout.LayoutParams params,
                             final FeedAdInteractionListener listener, Object videoListener) {
        for (View view : clickViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClicked(MMFeedAd.this);
                }
            });
        }
        listener.onAdShown(this);
    }
}
