/*
 * Stand-in for one Xiaomi rewarded video (the ad SDK is not served here): shown, it plays through
 * at once, rewards and closes.
 */
package com.xiaomi.ad.mediation.rewardvideoad;

import android.app.Activity;

import com.xiaomi.ad.mediation.MiMoNewSdk;

public class MMRewardVideoAd {
    private RewardVideoAdInteractionListener listener;

    public interface RewardVideoAdInteractionListener {
        void onAdShown(MMRewardVideoAd ad);

        void onAdReward(MMRewardVideoAd ad);

        void onAdClosed(MMRewardVideoAd ad);
    }

    public void setInteractionListener(RewardVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        MiMoNewSdk.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShown(MMRewardVideoAd.this);
                listener.onAdReward(MMRewardVideoAd.this);
                listener.onAdClosed(MMRewardVideoAd.this);
            }
        }, 0);
    }
}
