/*
 * Starts the AdMob and AppLovin MAX SDKs through two independent methods. Each returns silently
 * for a null context, and each only logs once its SDK reports that initialization has finished.
 */
package app.ads;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.elvador.utils.DebugLog;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MediationInitializer {
    public static void initAdMob(Context context) {
        if (context == null) {
            return;
        }
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                DebugLog.logInfo("AdMediationInitHolder", "Admob onInitializationComplete");
            }
        });
    }

    public static void initAppLovin(Context context) {
        if (context == null) {
            return;
        }
        // The mediation provider is set on the SDK instance before initializeSdk starts, so
        // initialization runs with it already in place.
        AppLovinSdk.getInstance(context).setMediationProvider("max");
        AppLovinSdk.initializeSdk(context, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
                DebugLog.logInfo("AdMediationInitHolder", "Max onInitializationComplete");
            }
        });
    }
}
