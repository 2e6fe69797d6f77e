// Stand-in for the Google Mobile Ads SDK's ad listener (not served here); no ad ever calls it.
package com.google.android.gms.ads;

/**
 * Has only three callbacks here; the SDK's AdListener also has others, such as onAdFailedToLoad.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
