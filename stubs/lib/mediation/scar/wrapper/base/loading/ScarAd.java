/*
 * Stand-in for lib.mediation.scar.wrapper.base.loading.ScarAd (Unity SCAR wrapper base; no registry
 * serves it here), written from the project's callers in com/unity3d/scar/adapter.
 */
package lib.mediation.scar.wrapper.base.loading;

import android.app.Activity;

/**
 * A loaded-or-not ad the wrapper can ask to show.
 */
public interface ScarAd {
    void show(Activity activity);
}
