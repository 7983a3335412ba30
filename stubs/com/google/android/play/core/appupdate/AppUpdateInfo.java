// Stand-in for Play in-app update's update info: availability code (1 none, 2 available) and whether an update type may run.
package com.google.android.play.core.appupdate;

public class AppUpdateInfo {
    private final int availability;

    public AppUpdateInfo(int availability) {
        this.availability = availability;
    }

    public int updateAvailability() {
        return availability;
    }

    public boolean isUpdateTypeAllowed(int updateType) {
        // Ignores the update type; Play allows each type separately.
        return availability == 2;
    }
}
