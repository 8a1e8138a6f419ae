/*
 * Fans each ad event out to several hook names, so a subclass can override whichever name it uses
 * and still be called. The interstitial close and the rewarded close reach the same close hooks,
 * and a display failure reaches both failure hooks.
 */
package app.ads;

/**
 * Listener for a full-screen ad. The ad helpers fire the ad events; the events are passed on to
 * the screen hooks below, which callers override. Every method does nothing by default.
 * A rewarded ad passes on its close only after the user earned the reward, so a reward hook never
 * runs for an ad closed early.
 */
public abstract class AdCallback {

    public void onAdLoaded() {
    }

    public void onAdClicked() {
    }

    public void onAdShown() {
    }

    /**
     * Interstitial closed.
     */
    public void onAdHidden() {
        // These three close hooks run in the same order as the tail of onRewardedHidden, so an
        // override of any one of them runs for both ad kinds.
        onAdClosed();
        onAdFinished();
        onClosed();
    }

    public void onAdDisplayFailed() {
        onAdFailed();
        onAdShowFailed();
    }

    /**
     * Reward earned, while the rewarded ad is still on screen.
     */
    public void onUserRewarded() {
        onRewardGranted();
        onRewardEarned();
    }

    /**
     * Rewarded ad closed after the reward was earned.
     */
    public void onRewardedHidden() {
        onRewarded();
        onAdDismissed();
        onAdClosed();
        onAdFinished();
        onClosed();
    }

    public void onAdClosed() {
    }

    public void onAdFinished() {
    }

    public void onClosed() {
    }

    public void onAdFailed() {
    }

    public void onAdShowFailed() {
    }

    public void onRewardGranted() {
    }

    public void onRewardEarned() {
    }

    public void onRewarded() {
    }

    public void onAdDismissed() {
    }
}
