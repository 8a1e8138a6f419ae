/*
 * Contract for a preloaded full-screen ad: show it with a callback, or check readiness.
 */
package app.ads;

public interface AdDisplay {
    boolean show(AdCallback callback);
    boolean isReady();
}
