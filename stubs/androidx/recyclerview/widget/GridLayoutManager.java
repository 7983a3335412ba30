// Stand-in for androidx GridLayoutManager: tells the stand-in RecyclerView to lay spanCount equal cells a row, top to bottom.
package androidx.recyclerview.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {
    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        // Orientation and reverse order are ignored, where androidx honors both.
        super(spanCount);
    }
}
