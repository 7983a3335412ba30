// Stand-in for Firebase Crashlytics: no crash service is reachable here; the collection switch has nothing to switch.
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    /**
     * Does nothing here, unlike Crashlytics, which stores this override.
     */
    public void setCrashlyticsCollectionEnabled(boolean enabled) {
    }
}
