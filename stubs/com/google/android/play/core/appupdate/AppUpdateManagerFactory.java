// Stand-in for Play in-app update's manager factory.
package com.google.android.play.core.appupdate;

import android.content.Context;

public class AppUpdateManagerFactory {
    /**
     * The context is ignored in this stub, unlike Play's factory.
     */
    public static AppUpdateManager create(Context context) {
        return new AppUpdateManager();
    }
}
