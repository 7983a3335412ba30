// Stand-in for androidx LinearLayoutManager: tells the stand-in RecyclerView to lay one item a row, top to bottom.
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager {
    public static final int VERTICAL = 1;
    final int spanCount;

    /**
     * Only the vertical, top-to-bottom order is laid out, the one the app asks for.
     */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this(1);
    }

    LinearLayoutManager(int spanCount) {
        this.spanCount = spanCount;
    }
}
