/*
 * Stand-in for lib.mediation.scar.wrapper.base.InterstitialAdListener (Unity SCAR wrapper base; no
 * registry serves it here), written from the project's callers in com/unity3d/scar/adapter.
 */
package lib.mediation.scar.wrapper.base;

public interface InterstitialAdListener {
    void onAdLoaded();

    void onAdFailedToLoad();

    void onAdOpened();

    void onAdClosed();

    void onAdClicked();
}
