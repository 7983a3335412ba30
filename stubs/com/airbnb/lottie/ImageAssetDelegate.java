// Stand-in for Lottie's ImageAssetDelegate: the callers' bitmap source for an animation's images; the stand-in view never asks it.
package com.airbnb.lottie;

import android.graphics.Bitmap;

/**
 * Supplies the bitmap for one image asset of an animation, in place of loading it from the
 * animation's files.
 */
public interface ImageAssetDelegate {
    Bitmap fetchBitmap(LottieImageAsset asset);
}
