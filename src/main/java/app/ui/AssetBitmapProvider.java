package app.ui;

import android.graphics.Bitmap;

/**
 * Supplies the bitmap for one image asset of an animation, in place of loading it from the
 * animation's files.
 */
public interface AssetBitmapProvider {
    Bitmap fetchBitmap(ImageAsset asset);
}
