/*
 * Process-wide access point that hands out interstitial and rewarded ads from whichever AdProvider
 * was set last; setProvider must run before either getter, or the getters dereference a null
 * provider.
 */
package app.ads;

import android.app.Activity;

public class AdManager {
    private AdProvider provider;

    /**
     * Holder idiom: the instance is built on the first getInstance call, and JVM class
     * initialization makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static final AdManager instance = new AdManager();
    }

    public static AdManager getInstance() {
        return InstanceHolder.instance;
    }

    public AdDisplay getInterstitial(Activity activity, String unitId) {
        return provider.createInterstitial(activity, unitId);
    }

    public AdDisplay getRewarded(Activity activity, String unitId) {
        return provider.createRewarded(activity, unitId);
    }

    public void setProvider(AdProvider provider) {
        this.provider = provider;
    }
}
