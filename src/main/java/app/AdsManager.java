/*
 * Wraps two AdSource objects, one interstitial and one rewarded, and turns their boolean results
 * into AdCallback hooks. The constructor initializes AdSource before either source is built, then
 * fires readyCallback itself, so the ready signal comes before the constructor returns.
 */
package app;

import android.app.Activity;
import android.content.Context;

import ads.AdSource;

import app.effects.AnimationCallback;

/**
 * The app's one ad manager (GamePreference.adsManager): it starts the ad source, tells the
 * callback once ready, and loads and shows the interstitial and the rewarded ad.
 */
public class AdsManager {
    private final Activity activity;
    private final AdSource interstitial;
    private final AdSource rewarded;

    public AdsManager(Activity activity, Context context, AnimationCallback readyCallback) {
        this.activity = activity;
        AdSource.initialize(context);
        interstitial = new AdSource(AdSource.INTERSTITIAL);
        rewarded = new AdSource(AdSource.REWARDED);
        if (readyCallback != null) {
            readyCallback.onEnd();
        }
    }

    public void loadInterstitialAd(AdCallback callback) {
        load(interstitial, callback);
    }

    public void loadRewardAd(AdCallback callback) {
        load(rewarded, callback);
    }

    /**
     * Loads the rewarded ad first when none is ready; the reward is reported only when the ad was
     * watched to the end.
     */
    public void showRewardedAd(final AdCallback callback) {
        // A ready ad is shown as it is; otherwise one load is tried, and a failed load ends with
        // onFailed and no show.
        if (!rewarded.isLoaded() && !rewarded.load()) {
            callback.onFailed();
            return;
        }
        if (rewarded.show(activity)) {
            callback.onRewarded();
        }
        // Reloads after every show attempt, rewarded or not, so a fresh ad is requested for the
        // next call.
        rewarded.load();
    }

    private void load(AdSource source, AdCallback callback) {
        if (source.load()) {
            callback.onLoaded();
        } else {
            callback.onFailed();
        }
    }
}
