/*
 * Stand-in for one Xiaomi feed (native) ad (the ad SDK is not served here): its texts name the
 * placement, and its icon and image are one placeholder creative, a small solid-colour PNG that it
 * writes in the app's cache and addresses as a file URL.
 */
package com.xiaomi.ad.mediation.feedad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class MMFeedAd {
    private final String tagId;
    private final String creative;

    public interface FeedAdInteractionListener {
        void onAdClicked(MMFeedAd ad);

        void onAdShown(MMFeedAd ad);

        void onAdError(MMFeedAd ad, MMAdError error);
    }

    MMFeedAd(Context context, String tagId) {
        this.tagId = tagId;
        File file = new File(context.getCacheDir(), "ad_creative.png");
        if (!file.exists()) {
            Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(40, 150, 90));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                // The ad then points at an image that can't be had.
            }
        }
        creative = Uri.fromFile(file).toString();
    }

    public String getTitle() {
        return "Ad " + tagId;
    }

    public String getDescription() {
        return "Stand-in ad for placement " + tagId;
    }

    public MMAdImage getIcon() {
        return new MMAdImage(creative);
    }

    public List<MMAdImage> getImageList() {
        return Collections.singletonList(new MMAdImage(creative));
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
