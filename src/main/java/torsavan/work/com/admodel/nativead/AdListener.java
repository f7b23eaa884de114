package torsavan.work.com.admodel.nativead;

/**
 * What NativeBanner and NativeFreeAd report of their ad.
 */
public interface AdListener {
    void onAdReady();

    void onAdShow();

    void onAdClick();

    void onAdClosed();

    /**
     * msg is the failure text, e.g. "error code:-300".
     */
    void onAdFailed(String msg);
}
