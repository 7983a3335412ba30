// Stand-in for Firebase Analytics: no analytics service is reachable here; the collection switch has nothing to switch.
package com.google.firebase.analytics;

import android.content.Context;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public static FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Empty here, unlike Firebase, which records the collection setting.
     */
    public void setAnalyticsCollectionEnabled(boolean enabled) {
    }
}
