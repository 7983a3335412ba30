// Stand-in for Lottie's LottieImageAsset: only the getters the callers read.
package com.airbnb.lottie;

/**
 * One image an animation asks for: its file name and the size it is drawn at.
 */
public interface LottieImageAsset {
    String getFileName();

    int getWidth();

    int getHeight();
}
