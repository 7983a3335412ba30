// Stand-in for the Autofit library's AutofitHelper: sets the text size of its TextView; it does no fitting.
package me.grantland.widget;

import android.widget.TextView;

public class AutofitHelper {
    private final TextView textView;

    /**
     * Autofit builds helpers through create(), not a constructor.
     */
    AutofitHelper(TextView textView) {
        this.textView = textView;
    }

    /** The text size; with no fitting it is the size the text gets. */
    public void setTextSize(int unit, float size) {
        textView.setTextSize(unit, size);
    }
}
