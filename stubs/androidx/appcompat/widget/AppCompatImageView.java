// Stand-in for androidx's AppCompatImageView: a plain ImageView.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class p_2 extends ImageView {
    public p_2(Context context) {
        super(context);
    }

    public p_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
