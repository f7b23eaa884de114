/*
 * Routes the game's ad requests to Xiaomi mediation ad types and reports each outcome back to the
 * game. doAd posts to the main thread and picks the ad type by slot id. Each request gets a Reply,
 * whose answer method calls U3dPlugin's doSuccess or doAdFail by reflection at most once. The
 * banner, the Cad and the native click view are created and changed only inside main-thread posts,
 * so those changes happen in posting order. Native ads are drawn by Unity from an image sent
 * through U3dPlugin.SendMessage, while a 1x1 view here takes the clicks.
 */
package torsavan.work.com.admodel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dorronix.sdk.U3dPlugin;
import com.squareup.picasso.Picasso;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MiMoNewSdk;
import com.xiaomi.ad.mediation.feedad.MMAdFeed;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import torsavan.work.com.admodel.AdStyleBean.AdStyleBean;
import torsavan.work.com.admodel.nativead.AdListener;
import torsavan.work.com.admodel.nativead.NativeBanner;
import torsavan.work.com.admodel.nativead.NativeFreeAd;

/**
 * The game's ads on the Xiaomi ad SDK: splash, rewarded videos for billing points, the
 * interstitial "Cad" (NativeFreeAd), the banner (NativeBanner) and native ads that Unity draws.
 * Views are made and changed on the UI thread; each doAd answers the game once.
 */
public class AdModel {
    private static final String TAG = "Admodel";
    /** The slots whose ad is the Cad; the game asks for them again every 30 s. */
    private static final List<String> CAD_IDS = Arrays.asList("104", "126", "128", "129");
    /**
     * A main-looper handler: every view change below is posted through it, so each one runs on the
     * UI thread in posting order.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static Activity activity;
    private static NativeBanner banner;
    /**
     * The Cad view, either preloaded by loadCad or built by showCad; it is always set together
     * with cadReply.
     */
    private static NativeFreeAd cad;
    /**
     * The Reply of the current Cad. A null id marks a Cad preloaded by loadCad, and its shown flag
     * records whether that Cad has displayed.
     */
    private static Reply cadReply;
    /**
     * The 1x1 view that takes native-ad clicks; each bindNativeAd replaces it and closeNativeAd
     * removes it.
     */
    private static View nativeView;

    /**
     * Keeps the activity that the banner and the Cad show in; until then (before consent) neither
     * is loaded.
     */
    public AdModel(Activity activity) {
        AdModel.activity = activity;
    }

    public static void initAdSdk(Context context, String appId, String appName) {
        MiMoNewSdk.init(context, appId, appName);
    }

    /**
     * A splash ad over the whole game, removed when it is dismissed or fails.
     */
    public static void doKaipingAD(final String id, final Activity activity) {
        // Posted because the container joins the view tree, which has to happen on the UI thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                final FrameLayout container = new FrameLayout(activity);
                // The full-screen container covers the existing content and is detached on dismiss
                // or error, which reveals the game again.
                activity.addContentView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                MMAdSplash splash = new MMAdSplash(activity, ChannelTool.getADID(id, 0));
                splash.onCreate();
                MMAdConfig config = new MMAdConfig();
                config.setSplashContainer(container);
                splash.load(config, new MMAdSplash.SplashAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        MLog.e(TAG, "splash " + id + " shown");
                    }

                    @Override
                    public void onAdClick() {
                        MLog.e(TAG, "splash " + id + " clicked");
                    }

                    @Override
                    public void onAdDismissed() {
                        detach(container);
                    }

                    @Override
                    public void onError(MMAdError error) {
                        MLog.e(TAG, "splash " + id + " fail " + error.errorCode);
                        detach(container);
                        // Only the error path reports to the game's progress log; a dismissed
                        // splash just removes its container.
                        upLogProgressGame("SDK_SPLASH", "ERROR CODE:" + error.errorCode);
                    }
                });
            }
        });
    }

    /**
     * The ad for that slot: a rewarded video for a billing point (id below 100), the Cad for its
     * slots, else a native ad that Unity draws.
     */
    public static void doAd(final String id, final Activity activity) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Reply reply = new Reply(id);
                // Billing points are ids below 100: for example "12" gives a rewarded video, "104"
                // is in CAD_IDS and gives the Cad, and "130" gives a native ad.
                if (Integer.parseInt(id) < 100) {
                    showRewardVideo(id, activity, reply);
                } else if (CAD_IDS.contains(id)) {
                    showCad(id, activity, reply);
                } else {
                    showNativeAd(id, activity, reply);
                }
            }
        });
    }

    private static void showRewardVideo(String id, final Activity activity, final Reply reply) {
        MMAdRewardVideo rewardVideo = new MMAdRewardVideo(activity, ChannelTool.getADID(id, 0));
        rewardVideo.onCreate();
        rewardVideo.load(new MMAdConfig(), new MMAdRewardVideo.RewardVideoAdListener() {
            @Override
            public void onRewardVideoAdLoaded(MMRewardVideoAd ad) {
                ad.setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() {
                    @Override
                    public void onAdShown(MMRewardVideoAd ad) {
                        MLog.e(TAG, "reward video " + reply.id + " shown");
                    }

                    // onAdReward answers doSuccess. The close that follows then finds the Reply
                    // already answered, so only a close without a reward yields doAdFail.
                    @Override
                    public void onAdReward(MMRewardVideoAd ad) {
                        reply.answer("doSuccess");
                    }

                    @Override
                    public void onAdClosed(MMRewardVideoAd ad) {
                        reply.onAdClosed();
                    }
                });
                // The video is shown as soon as it loads, on the activity passed to doAd.
                ad.showAd(activity);
            }

            @Override
            public void onRewardVideoAdLoadError(MMAdError error) {
                // A load error answers doAdFail immediately, and no video is shown.
                reply.onAdFailed("error code:" + error.errorCode);
            }
        });
    }

    /**
     * Shows the Cad preloaded by loadCad, or loads a new one, where setFreeAdInfo placed it.
     */
    private static void showCad(String id, Activity activity, Reply reply) {
        // A preloaded Cad is reused only when loadCad made it (its Reply has no id) and it has
        // already reported a show. Otherwise a new NativeFreeAd is built for this slot.
        boolean preloaded = cad != null && cadReply.id == null && cadReply.shown;
        // Detaching first lets the same view be added again below, because adding a view that
        // still has a parent throws.
        detach(cad);
        cadReply = reply;
        if (preloaded) {
            // The preloaded view reports through NativeFreeAd's static listener, which is pointed
            // at this request's Reply before display.
            NativeFreeAd.adListener = reply;
        } else {
            cad = new NativeFreeAd(activity, id, ChannelTool.getADID(id, 0), reply);
        }
        activity.addContentView(cad, freeAdParams());
        if (preloaded) {
            // A preloaded Cad already reported its show before this request existed, so the show
            // is reported here, which answers doSuccess at once.
            reply.onAdShow();
        }
    }

    private static void showNativeAd(final String id, final Activity activity, final Reply reply) {
        MMAdFeed feed = new MMAdFeed(activity.getApplication(), ChannelTool.getADID(id, 0));
        feed.onCreate();
        MMAdConfig config = new MMAdConfig();
        // Asks for one ad with 240x240 images; only the first ad and its first image are used.
        config.imageWidth = 240;
        config.imageHeight = 240;
        config.adCount = 1;
        feed.load(config, new MMAdFeed.FeedAdListener() {
            @Override
            public void onFeedAdLoaded(List<MMFeedAd> ads) {
                if (ads == null || ads.size() == 0) {
                    reply.onAdFailed("ad list is null");
                    return;
                }
                final MMFeedAd ad = ads.get(0);
                // Unity draws the ad from its first image, sent as PNG in Base64; the image is
                // fetched off the UI thread, and an ad without one fails as a failed load does.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Bitmap image = Picasso.with(activity).load(ad.getImageList().get(0).getUrl()).get();
                            ByteArrayOutputStream png = new ByteArrayOutputStream();
                            // PNG is lossless, so the quality argument 100 does not change the
                            // output.
                            image.compress(Bitmap.CompressFormat.PNG, 100, png);
                            // NO_WRAP keeps the Base64 text on one line; the title and description
                            // go along so that Unity can draw the whole ad.
                            U3dPlugin.SendMessage(id, Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP), ad.getTitle(), ad.getDescription());
                        } catch (Exception e) {
                            reply.onAdFailed("image: " + e);
                            // Returning skips the binding, so an ad whose image failed never gets
                            // a click view; onAdFailed runs on this worker thread.
                            return;
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                bindNativeAd(ad, activity, reply);
                            }
                        });
                    }
                }).start();
            }

            @Override
            public void onFeedAdLoadError(MMAdError error) {
                reply.onAdFailed("error code:" + error.errorCode);
            }
        });
    }

    private static void bindNativeAd(MMFeedAd ad, Activity activity, final Reply reply) {
        // Removes the previous native ad's click view, so at most one stays attached.
        detach(nativeView);
        // Unity draws the ad; this view only takes the clicks it reports.
        FrameLayout view = new FrameLayout(activity);
        // At 1x1 pixels the view is attached but takes almost no space; clicks reach it through
        // clickNativeAd's performClick.
        activity.addContentView(view, new FrameLayout.LayoutParams(1, 1));
        nativeView = view;
        List<View> clickViews = new ArrayList<View>();
        clickViews.add(view);
        ad.registerView(activity, view, view, clickViews, new ArrayList<View>(), new FrameLayout.LayoutParams(0, 0),
                new MMFeedAd.FeedAdInteractionListener() {
                    @Override
                    public void onAdClicked(MMFeedAd ad) {
                        reply.onAdClick();
                    }

                    @Override
                    public void onAdShown(MMFeedAd ad) {
                        // For a native request, the shown event is what answers doSuccess; a later
                        // onAdError then finds the Reply already answered.
                        reply.onAdShow();
                    }

                    @Override
                    public void onAdError(MMFeedAd ad, MMAdError error) {
                        reply.onAdFailed("error code:" + error.errorCode);
                    }
                }, null);
    }

    /**
     * Unity reports a click on the native ad it draws.
     */
    public static void clickNativeAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (nativeView != null) {
                    // Does nothing when no native ad is bound or closeNativeAd has already run.
                    nativeView.performClick();
                }
            }
        });
    }

    private static void closeNativeAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                detach(nativeView);
                // Cleared so that clickNativeAd ignores reports after the close.
                nativeView = null;
            }
        });
    }

    private static void setBannerVisible() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Before the constructor has run there is no activity, so no banner is made.
                if (activity == null) {
                    return;
                }
                if (banner == null) {
                    // The banner's Reply has no id, so its events are only logged and never answer
                    // the game.
                    banner = new NativeBanner(activity, activity, "155", 0, new Reply(null));
                    activity.addContentView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
                } else {
                    // Later calls reload the existing banner instead of adding another view.
                    banner.loadAd();
                }
            }
        });
    }

    public static void doClearBanner() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (banner != null) {
                    // destroyAd leaves the banner field and its view in place, so a later
                    // setBannerVisible reloads the same banner.
                    banner.destroyAd();
                }
            }
        });
    }

    private static void loadCad() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (activity == null) {
                    return;
                }
                // The preload uses slot 104 and a Reply with no id; it is not attached until
                // showCad picks it up.
                cadReply = new Reply(null);
                cad = new NativeFreeAd(activity, "104", ChannelTool.getADID("104", 0), cadReply);
            }
        });
    }

    private static void doClearCad() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cad != null) {
                    // Destroyed, detached and dropped, so the next Cad request builds a new one.
                    cad.destory();
                    detach(cad);
                    cad = null;
                }
            }
        });
    }

    /**
     * The game's free ad position "x,y" and size "width,height".
     */
    private static void setFreeAdInfo(String ag1, String ag2) {
        // Both strings must hold two comma-separated parts. For example, "30,40" and "300,200"
        // store x 30, y 40, width 300 and height 200.
        String[] position = ag1.split(",");
        String[] size = ag2.split(",");
        AdStyleBean style = AdStyleBean.getInstance();
        style.setX(position[0]);
        style.setY(position[1]);
        style.setWidth(size[0]);
        style.setHeight(size[1]);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Only a Cad that is on screen is moved; a detached one picks up the new params
                // when showCad adds it.
                if (cad != null && cad.getParent() != null) {
                    cad.setLayoutParams(freeAdParams());
                }
            }
        });
    }

    private static FrameLayout.LayoutParams freeAdParams() {
        AdStyleBean style = AdStyleBean.getInstance();
        // A width or height of 0 or less fills the parent. For example, width 0 and height 200
        // give a full-width strip 200 px high, offset by x and y.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                style.getWidth() > 0 ? style.getWidth() : ViewGroup.LayoutParams.MATCH_PARENT,
                style.getHeight() > 0 ? style.getHeight() : ViewGroup.LayoutParams.MATCH_PARENT);
        params.leftMargin = style.getX();
        params.topMargin = style.getY();
        return params;
    }

    private static void detach(View view) {
        // Null or already detached views are skipped, so detaching twice does nothing.
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public static void upLogProgressGame(String key, String msg) {
        U3dPlugin.upLogProgressGame(key, msg);
    }

    /**
     * Answers the game once for one doAd, through U3dPlugin's own doSuccess / doAdFail; with no
     * id (banner, preloaded Cad) it only logs.
     */
    private static class Reply implements AdListener {
        /**
         * Null for the banner and the preloaded Cad, which turns answer into a no-op.
         */
        private final String id;
        /**
         * Set on the first show; showCad reads it to decide whether a preloaded Cad can be reused.
         */
        private boolean shown;
        /**
         * Allows only a single answer per request, whichever event comes first.
         */
        private boolean answered;

        Reply(String id) {
            this.id = id;
        }

        @Override
        public void onAdReady() {
        }

        @Override
        public void onAdShow() {
            shown = true;
            // Every show answers doSuccess; for a Cad, the Reply also records the show so that the
            // Cad can be reused.
            answer("doSuccess");
        }

        @Override
        public void onAdClick() {
            MLog.e(TAG, "ad " + id + " clicked");
        }

        @Override
        public void onAdClosed() {
            // A close after a success is ignored; a close with no earlier show or reward tells the
            // game the ad failed.
            answer("doAdFail");
        }

        @Override
        public void onAdFailed(String msg) {
            MLog.e(TAG, "ad " + id + " failed: " + msg);
            answer("doAdFail");
        }

        void answer(String method) {
            if (answered || id == null) {
                return;
            }
            // Set before the call, so a failing lookup or call still counts as the one answer and
            // is never retried.
            answered = true;
            try {
                // The method is found by name even if it is not public, so method must be
                // "doSuccess" or "doAdFail" with one String parameter. It is invoked as static,
                // and any failure is only logged.
                Method fun = U3dPlugin.class.getDeclaredMethod(method, String.class);
                fun.setAccessible(true);
                fun.invoke(null, id);
            } catch (Exception e) {
                MLog.e(TAG, method + " " + id + ": " + e);
            }
        }
    }
}
