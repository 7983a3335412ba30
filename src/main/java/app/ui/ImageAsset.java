package app.ui;

/**
 * One image an animation asks for: its file name and the size it is drawn at.
 */
public interface ImageAsset {
    String getFileName();

    int getWidth();

    int getHeight();
}
