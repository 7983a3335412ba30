// Stand-in for Play in-app update's manager: no store is reachable, so no update is ever offered, downloaded or installed.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.IntentSender;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.install.InstallStateUpdatedListener;

public class AppUpdateManager {
    private final List<InstallStateUpdatedListener> listeners = new ArrayList<>();

    /** The update info: availability 1, no update. */
    public Task<AppUpdateInfo> getAppUpdateInfo() {
        return new Task<>(new AppUpdateInfo(1), null);
    }

    /** Whether an update flow can start: only for an info that offers one, which getAppUpdateInfo() never gives. */
    public boolean startUpdateFlowForResult(AppUpdateInfo info, int updateType, Activity activity, int requestCode) throws IntentSender.SendIntentException {
        return info.isUpdateTypeAllowed(updateType);
    }

    /** Installs a downloaded update: none is ever downloaded here. */
    public void completeUpdate() {
    }

    public void registerListener(InstallStateUpdatedListener listener) {
        // Stored but never called, as nothing here downloads; Play reports install states to them.
        listeners.add(listener);
    }

    public void unregisterListener(InstallStateUpdatedListener listener) {
        listeners.remove(listener);
    }
}
