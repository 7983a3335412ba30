// Stand-in for androidx.core's ActivityCompat: asks the platform for runtime permissions.
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Goes straight to the platform call, unlike androidx, which also answers permission
        // requests on versions before API 23.
        activity.requestPermissions(permissions, requestCode);
    }
}
