/*
 * Runs once at process start to set up the SDK. It stores the context and credentials in
 * GlobalConfig before anything reads them, starts the thread pool and activates Facebook app
 * events. It then initializes Amplitude with getApiKey and hands that instance to LogDog.
 */
package com.lantarix.meegasdk.core.app;

import com.amplitude.api.Amplitude;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.lantarix.meegasdk.core.log.LogDog;
import com.lantarix.meegasdk.core.util.ThreadPool;

public class Application extends android.app.Application {
    @Override
    public void onCreate() {
        super.onCreate();
        GlobalConfig.setContext(this);
        GlobalConfig.setClientId("YOUR_CLIENT_ID");
        GlobalConfig.setSecret("YOUR_CLIENT_SECRET");
        ThreadPool.init();  // Launch Thread Pool

        // Facebook sdk
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

        // Amplitude
        Amplitude.getInstance().initialize(this, getApiKey()).enableForegroundTracking(this);
        LogDog.init(Amplitude.getInstance());
    }

    protected String getApiKey() {
        return null;
    }
}
