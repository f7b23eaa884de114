/*
 * Shows one MMAdFeed feed ad for a given ad slot id and reports its lifecycle to an AdListener.
 * The constructor inflates the layout, finds the views and starts loadAD at once. A successful
 * load signals ready and passes the first ad to renderAd. renderAd makes the ad area visible,
 * reports shown, registers the views with the SDK, and loads the first image with Picasso. Clicks,
 * SDK errors and the close button hide the ad area again.
 */
package torsavan.work.com.admodel.nativead;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.feedad.MMAdFeed;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

import java.util.ArrayList;
import java.util.List;

import torsavan.work.com.admodel.AdModel;
import torsavan.work.com.admodel.MLog;
import torsavan.work.com.admodel.R;

public class NativeFreeAd extends FrameLayout {

    /**
     * Static, so every instance shares one listener: constructing another NativeFreeAd sends the
     * callbacks of earlier instances to the new listener.
     */
    public static AdListener adListener;
    private String id = "";
    private String adId = "";
    private Activity myActivity;
    private MMAdFeed mmAdFeed;

    View ad_view;
    private ImageView img_poster;
    private ViewGroup mWebSiteAdView;

    private final ViewGroup web_relative;
    private ImageView mClose_image;
    private boolean isSuccessAd;

    public NativeFreeAd(Activity act, String id, String adId, AdListener adlistener) {
        this(act, id, adId, adlistener, null);
    }

    public NativeFreeAd(Activity act, String id, String adId, AdListener adlistener, AttributeSet attrs) {
        super(act, attrs);
        adListener = adlistener;
        this.id = id;
        // The slot id is used exactly as given, not derived from id.
        this.adId = adId;
        this.myActivity = act;
        View layout = act.getLayoutInflater().inflate(R.layout.native_free_ad, null);
        addView(layout);
        img_poster = layout.findViewById(R.id.ad_media);
        ad_view = layout.findViewById(R.id.native_video_view);
        web_relative = layout.findViewById(R.id.ad_view);
        mClose_image = layout.findViewById(R.id.native_close);
        // mWebSiteAdView and web_relative refer to the same view group, so hiding either one hides
        // the whole ad area.
        mWebSiteAdView = web_relative;
        loadAD();
    }

    /**
     * load AD
     */
    public void loadAD() {
        mmAdFeed = new MMAdFeed(myActivity.getApplication(), adId);
        mmAdFeed.onCreate();
        MMAdConfig mmAdConfig = new MMAdConfig();
        mmAdConfig.imageWidth = 240;
        mmAdConfig.imageHeight = 240;
        mmAdConfig.adCount = 1;
        mmAdFeed.load(mmAdConfig, new MMAdFeed.FeedAdListener() {
            @Override
            public void onFeedAdLoaded(List<MMFeedAd> ads) {
                if (ads == null || ads.size() == 0) {
                    // A null or empty list is reported as a failure, and onAdReady is not sent.
                    onFailedListener("ad list is null");
                    return;
                }
                onReadyListener();
                renderAd(ads.get(0));
            }
            @Override
            public void onFeedAdLoadError(MMAdError error) {
                MLog.e("Admodel", "nativeCad fail 1");
                // Load errors reach only the listener; render-time SDK errors are also sent to the
                // AdModel progress log.
                onFailedListener("error code:" + error.errorCode);
            }
        });
    }

    private void renderAd(MMFeedAd mmNativeAd) {
        List<View> clickViews = new ArrayList<View>();
        clickViews.add(ad_view);
        List<View> creativeViews = new ArrayList<View>();
        creativeViews.add(null);
        FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(0, 0);
        web_relative.setVisibility(View.VISIBLE);
        // onAdShow fires here, when the area becomes visible, and isSuccessAd is set; the SDK's
        // own onAdShown callback below does nothing.
        showListener();
        mmNativeAd.registerView(myActivity, web_relative, ad_view, clickViews, creativeViews, mLayoutParams, new MMFeedAd.FeedAdInteractionListener() {
            @Override
            public void onAdClicked(MMFeedAd mmNativeAd) {
                onClickListener();
                // After a click the listener is notified, and then both the ad area and the
                // clickable view are hidden.
                destory();
            }

            @Override
            public void onAdShown(MMFeedAd mmNativeAd) {
            }

            @Override
            public void onAdError(MMFeedAd mmFeedAd, MMAdError error) {
                onFailedListener("error code:" + error.errorCode);
                destory();
                AdModel.upLogProgressGame("SDK_NATIVE_CAD", "ERROR CODE:" + error.errorCode);
            }
        },null);
        // Only the first image is used, scaled with fit() to the poster view's size and shown
        // without a fade; the icon is ignored.
        if(mmNativeAd.getImageList().size() > 0) {
            Picasso.with(myActivity)
                    .load(mmNativeAd.getImageList().get(0).getUrl()).noFade()
                    .fit()
                    .into(img_poster);
        } else {
            MLog.e("Admodel", "nativeCad 返回的图片资源为空");
        }
        mClose_image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button hides only the outer ad area and does not call destory, so
                // ad_view keeps its visibility.
                adListener.onAdClosed();
                mWebSiteAdView.setVisibility(View.GONE);
            }
        });
    }

    public void showListener() { isSuccessAd = true; adListener.onAdShow(); }

    public void onClickListener() { adListener.onAdClick(); }

    public void onReadyListener() { adListener.onAdReady(); }

    /**
     * 销毁NATIVECAD中动态加载的元素
     */
    public void destory() {
        // Hides the outer ad area and the clickable view, checking each for null first.
        if (mWebSiteAdView != null) mWebSiteAdView.setVisibility(View.GONE);
        if (ad_view != null) ad_view.setVisibility(View.GONE);
    }

    /**
     * 广告加载失败，通知监听器
     */
    private void onFailedListener(String errorMsg) { adListener.onAdFailed(errorMsg); }
}
