// Stand-in for the Autofit library's AutofitTextView: a TextView whose helper sets its text size; it does no fitting.
package me.grantland.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AutofitTextView extends TextView {
    private final AutofitHelper helper = new AutofitHelper(this);

    public AutofitTextView(Context context) {
        super(context);
    }

    /**
     * Autofit's sizing attributes in attrs are ignored here, unlike Autofit.
     */
    public AutofitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutofitHelper getAutofitHelper() {
        return helper;
    }
}
