/*
 * AdsManager reports load results and rewards through these hooks; override only the ones needed.
 */
package app;

/**
 * Answers of the ad manager; every hook does nothing by default.
 */
public class AdCallback {
    public void onLoaded() {
    }

    public void onFailed() {
    }

    public void onRewarded() {
    }
}
