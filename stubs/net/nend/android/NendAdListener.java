/*
 * Stand-in for the nend ad SDK (not the real SDK): the callbacks of an ad view.
 */
package net.nend.android;

public interface NendAdListener {

    void onReceiveAd(NendAdView adView);

    void onFailedToReceiveAd(NendAdView adView);

    void onClick(NendAdView adView);

    void onDismissScreen(NendAdView adView);
}
