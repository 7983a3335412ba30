/*
 * One static setter that writes a display cutout mode into the window layout parameters it is
 * given.
 */
package res;

import android.view.WindowManager;

public final class WindowHelper {
    /**
     * Sets how the window is laid out around a display cutout (API 28 and up).
     */
    public static void setCutoutMode(WindowManager.LayoutParams attrs, int mode) {
        attrs.layoutInDisplayCutoutMode = mode;
    }
}
