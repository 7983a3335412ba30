// Stand-in for the Autofit library's AutofitTextView: a TextView whose helper sets its text size; it does no fitting.
package me.grantland.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AutofitTextView extends TextView {
    private final Helper helper = new Helper();

    public AutofitTextView(Context context) {
        super(context);
    }

    public AutofitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Helper getAutofitHelper() {
        return helper;
    }

    public class Helper {
        /** The largest text size; with no fitting it is the size the text gets. */
        public void p(int unit, float size) {
            setTextSize(unit, size);
        }
    }
}
