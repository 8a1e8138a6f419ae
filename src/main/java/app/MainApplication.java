/*
 * Application subclass that keeps multidex support and logs one startup debug line.
 */
package app;

import androidx.multidex.MultiDexApplication;

import com.elvador.utils.DebugLog;

public class MainApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        DebugLog.logDebug("luck");
    }
}
