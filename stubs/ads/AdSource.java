// Stand-in for an ad network's SDK: no ad network is reachable here, so an ad loads at once and a shown rewarded ad counts as watched.
package ads;

import android.app.Activity;
import android.content.Context;

public class AdSource {
    public static final int INTERSTITIAL = 0;
    public static final int REWARDED = 1;
    private static boolean initialized;
    private final int format;
    private boolean loaded;

    public AdSource(int format) {
        this.format = format;
    }

    public static void initialize(Context context) {
        initialized = true;
    }

    public boolean load() {
        loaded = initialized;
        return loaded;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Shows the loaded ad once; true when a rewarded ad was watched to the end.
     */
    public boolean show(Activity activity) {
        if (!loaded) {
            return false;
        }
        loaded = false;
        return format == REWARDED;
    }
}
