/*
 * The application class: on startup it initializes the ads SDK, passes the share message string to
 * GlobalConfig, schedules the night notification and auto-switch alarms, refreshes the
 * notification, and starts a remote config fetch.
 */
package com.lantarix.meenight.app;

import com.google.android.gms.ads.MobileAds;
import com.lantarix.meegasdk.core.app.GlobalConfig;
import com.lantarix.meenight.R;
import com.lantarix.meenight.util.AlarmUtils;
import com.lantarix.meenight.util.NotificationUtils;

public class Application extends com.lantarix.meegasdk.core.app.Application {

    @Override
    public void onCreate()
    {
        super.onCreate();

        MobileAds.initialize(getApplicationContext(), "YOUR_ADMOB_APP_ID");
        GlobalConfig.setToken(getString(R.string.share_message));

        // Alarms are set again on every process start.
        AlarmUtils.scheduleNightNotification();
        AlarmUtils.rescheduleAutoSwitch();
        NotificationUtils.updateNotification();

        RemoteConfig.fetchAndActivate();
    }

    /**
     * Supplies the key the base application class asks for.
     */
    @Override
    protected final String getApiKey()
    {
        return "YOUR_API_KEY";
    }
}
