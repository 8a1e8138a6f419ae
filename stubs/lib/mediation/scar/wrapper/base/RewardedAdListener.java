/*
 * Stand-in for lib.mediation.scar.wrapper.base.RewardedAdListener (Unity SCAR wrapper base; no
 * registry serves it here), written from the project's callers in com/unity3d/scar/adapter.
 */
package lib.mediation.scar.wrapper.base;

public interface RewardedAdListener {
    void onAdLoaded();

    void onAdFailedToLoad();

    void onUserEarnedReward();

    void onAdOpened();

    void onAdFailedToShow();

    void onAdClosed();
}
