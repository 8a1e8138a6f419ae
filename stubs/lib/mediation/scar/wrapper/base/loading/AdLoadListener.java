/*
 * Stand-in for lib.mediation.scar.wrapper.base.loading.AdLoadListener (Unity SCAR wrapper base; no
 * registry serves it here), written from the project's callers in com/unity3d/scar/adapter.
 */
package lib.mediation.scar.wrapper.base.loading;

public interface AdLoadListener {
    void onAdLoaded();
}
