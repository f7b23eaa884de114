/*
 * Shows one MMAdFeed feed ad as a banner view and reports its lifecycle to an AdListener. The
 * constructor inflates a portrait or landscape layout, resolves the ad slot id from id and
 * location through ChannelTool, and immediately starts loading. On a successful load the listener
 * hears onAdReady, and the first ad goes to renderAd. renderAd registers the container with the
 * SDK, fills in the title, description and picture, and wires up the close button. The ad
 * container is the shared state: it is hidden at construction, shown by renderAd, and hidden again
 * on click, SDK error, close or destroyAd.
 */
package torsavan.work.com.admodel.nativead;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.xiaomi.ad.common.util.MLog;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.feedad.MMAdFeed;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

import java.util.ArrayList;
import java.util.List;

import torsavan.work.com.admodel.AdModel;
import torsavan.work.com.admodel.ChannelTool;
import torsavan.work.com.admodel.R;

public class NativeBanner extends RelativeLayout {

    private AdListener adListener;

    private String id = "";
    private String adId = "";
    private MMAdFeed mmAdFeed;
    private Context mContext;
    private Activity mActivity;
    /**
     * Root of the inflated layout; renderAd looks up the title, description and icon views inside
     * it.
     */
    View view;
    ImageView closeBtn;
    ImageView logoImageView;
    private int location;
    private String columnId = "0";

    /**
     * 广告展示布局
     */
    private ViewGroup  mAdViewContainer, mAdContent;


    /**
     * Constructor with no XML attributes; mActivity must not be null, because its resources and
     * layout inflater are used at once.
     */
    public NativeBanner(Context mContext, Activity mActivity, String id, int location, AdListener adListener) {
        this(mContext, mActivity, null, id, location, adListener);
    }

    public NativeBanner(Context mContext, Activity mActivity, AttributeSet attrs, final String id, int location, final AdListener adListener) {
        super(mContext, attrs, 0);
        this.mContext = mContext;
        this.mActivity = mActivity;
        this.id = id;
        this.location = location;
        this.adListener = adListener;
        // Portrait gets its own layout; any other orientation value, including undefined, uses the
        // landscape layout.
        if(mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            view = mActivity.getLayoutInflater().inflate(R.layout.native_banner_new_portrait, null);
        } else {
            view = mActivity.getLayoutInflater().inflate(R.layout.native_banner_new, null);
        }
        mAdContent =  view.findViewById(R.id.view_ad_view);
        mAdViewContainer = view.findViewById(R.id.view_ad_container);
        closeBtn = view.findViewById(R.id.close_btn);
        logoImageView = view.findViewById(R.id.ad_logo);
        addView(view);
        // adId must be resolved before loadAd, which passes it to the MMAdFeed constructor.
        getAdId();
        initData();
        // The container starts hidden; only renderAd makes it visible.
        mAdViewContainer.setVisibility(View.GONE);
    }

    public void getAdId() {
        adId = ChannelTool.getADID(id, location);
    }

    private void initData() {
        loadAd();
    }

    /**
     * Each call builds a fresh MMAdFeed, replaces the previous one in mmAdFeed, and requests a
     * single ad with a 240 by 240 image.
     */
    public void loadAd() {
        mmAdFeed = new MMAdFeed(mActivity.getApplication(), adId);
        mmAdFeed.onCreate();
        MMAdConfig mmAdConfig = new MMAdConfig();
        mmAdConfig.imageWidth = 240;
        mmAdConfig.imageHeight = 240;
        mmAdConfig.adCount = 1;
        mmAdFeed.load(mmAdConfig, new MMAdFeed.FeedAdListener() {
            @Override
            public void onFeedAdLoaded(List<MMFeedAd> ads) {
                // A null or empty list counts as a failure: the listener gets onAdFailed and never
                // onAdReady.
                if (ads == null || ads.size() == 0) {
                    adListener.onAdFailed("adlist is null");
                    return;
                }
                // onAdReady is sent before rendering, so the listener hears ready before any
                // shown, click or close event.
                onReadyListener();
                renderAd(ads.get(0));
            }
            @Override
            public void onFeedAdLoadError(MMAdError error) {
                MLog.e("Admodel", "nativeBanner fail 1");
                // Load errors go both to the listener and to the AdModel progress log under the
                // SDK_NATIVE_BANNER tag.
                adListener.onAdFailed("error code:" + error.errorCode);
                AdModel.upLogProgressGame("SDK_NATIVE_BANNER", "ERROR CODE:" + error.errorCode);
            }
        });
    }

    private void renderAd(MMFeedAd mmFeedAd) {
        // Only mAdContent is registered as clickable; the creative list holds a single null entry,
        // and the layout params are 0 by 0.
        List<View> clickViews = new ArrayList<View>();
        clickViews.add(mAdContent);
        List<View> creativeViews = new ArrayList<View>();
        creativeViews.add(null);
        FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(0, 0);
        mAdViewContainer.setVisibility(View.VISIBLE);
        mmFeedAd.registerView(mContext, mAdViewContainer, mAdContent,
                clickViews, creativeViews, mLayoutParams,
                new MMFeedAd.FeedAdInteractionListener() {
                    @Override
                    public void onAdClicked(MMFeedAd mmFeedAd) {
                        MLog.e("Admodel", "nativeBanner onAdClicked");
                        adListener.onAdClick();
                        // The listener is told first, and then the banner hides itself after the
                        // click.
                        mAdViewContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdShown(MMFeedAd mmFeedAd) {
                        MLog.e("Admodel", "nativeBanner onAdShown");
                        adListener.onAdShow();
                    }

                    @Override
                    public void onAdError(MMFeedAd mmFeedAd, MMAdError error) {
                        MLog.e("Admodel", "nativeBanner fail 2");
                        adListener.onAdFailed(error.errorCode + ",errmessage" + error.errorMessage);
                        mAdViewContainer.setVisibility(View.GONE);
                        AdModel.upLogProgressGame("SDK_NATIVE_BANNER", "ERROR CODE:" + error.errorCode);
                    }
                }, null);
        closeBtn.setVisibility(View.VISIBLE);
        logoImageView.setVisibility(View.VISIBLE);
        // A title that is null or only whitespace falls back to the ad_title string resource, and
        // that fallback gets no marquee.
        if(mmFeedAd.getTitle() != null && mmFeedAd.getTitle() != "" && !mmFeedAd.getTitle().trim().isEmpty()) {
            ((TextView)view.findViewById(R.id.view_title)).setText(mmFeedAd.getTitle());
            // Selecting the view lets the MARQUEE ellipsize scroll; a repeat limit of -1 keeps it
            // scrolling indefinitely.
            view.findViewById(R.id.view_title).setSelected(true);
            ((TextView)view.findViewById(R.id.view_title)).setEllipsize(TextUtils.TruncateAt.MARQUEE);
            ((TextView)view.findViewById(R.id.view_title)).setMarqueeRepeatLimit(-1);
            view.findViewById(R.id.view_title).setFocusable(true);
        } else {
            ((TextView)view.findViewById(R.id.view_title)).setText(R.string.ad_title);
        }
        if(mmFeedAd.getDescription() != null && mmFeedAd.getDescription() != "" && !mmFeedAd.getDescription().trim().isEmpty()) {
            ((TextView)view.findViewById(R.id.view_desc)).setText(mmFeedAd.getDescription());
            view.findViewById(R.id.view_desc).setSelected(true);
            ((TextView)view.findViewById(R.id.view_desc)).setEllipsize(TextUtils.TruncateAt.MARQUEE);
            ((TextView)view.findViewById(R.id.view_desc)).setMarqueeRepeatLimit(-1);
            view.findViewById(R.id.view_desc).setFocusable(true);
        } else {
            ((TextView)view.findViewById(R.id.view_desc)).setText(R.string.ad_content);
            view.findViewById(R.id.view_desc).setSelected(true);
            ((TextView)view.findViewById(R.id.view_desc)).setEllipsize(TextUtils.TruncateAt.MARQUEE);
            ((TextView)view.findViewById(R.id.view_desc)).setMarqueeRepeatLimit(-1);
            view.findViewById(R.id.view_desc).setFocusable(true);
        }
        ImageView mPosterImage = view.findViewById(R.id.view_icon);
        // The icon is preferred; without it the first entry of the image list is used, and only
        // that path forces the poster view visible. With neither, nothing is loaded and only a log
        // line is written.
        if(mmFeedAd.getIcon() != null) {
            Glide.with(mActivity)
                    .load(mmFeedAd.getIcon().getUrl())
                    .into(mPosterImage);
        } else if(mmFeedAd.getImageList().size() > 0) {
            Glide.with(mActivity)
                    .load(mmFeedAd.getImageList().get(0).getUrl())
                    .into(mPosterImage);
            mPosterImage.setVisibility(View.VISIBLE);
        } else {
            MLog.e("Admodel", "nativeBanner 返回的图片资源为空");
        }
        // Closing reports onAdClosed and hides the container, the same effect as destroyAd.
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                adListener.onAdClosed();
                mAdViewContainer.setVisibility(View.GONE);
            }
        });
    }

    public void closeListener() { adListener.onAdClosed(); }

    public void showListener() { adListener.onAdShow(); }

    public void onClickListener() { adListener.onAdClick(); }

    public void onReadyListener() { adListener.onAdReady(); }

    /**
     * Hides the banner and reports onAdClosed, whereas destroyAd2 hides it without notifying the
     * listener.
     */
    public void destroyAd() {
        mAdViewContainer.setVisibility(View.GONE);
        closeListener();
    }

    public void destroyAd2() {
        mAdViewContainer.setVisibility(View.GONE);
    }

}
