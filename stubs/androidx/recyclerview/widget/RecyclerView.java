// Stand-in for androidx RecyclerView: a ScrollView over a vertical column of rows; it creates and binds one holder per position (no recycling), puts span-count cells in each row, and scrolls a position into view.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class RecyclerView extends ScrollView {
    private final LinearLayout column;
    private LinearLayoutManager layoutManager;
    private Adapter adapter;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        fill();
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerView = null;
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.recyclerView = this;
        }
        fill();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    /**
     * Scrolls the least distance that shows the row of the given position; a row taller than the
     * list is lined up with the top. An unknown position does nothing.
     */
    public void scrollToPosition(int position) {
        // Before the first layout every row has top and height 0, so nothing scrolls; androidx
        // keeps the position and applies it at the next layout.
        if (layoutManager == null || position < 0 || position / layoutManager.spanCount >= column.getChildCount()) {
            return;
        }
        View row = column.getChildAt(position / layoutManager.spanCount);
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (row.getTop() < getScrollY() || row.getHeight() > height) {
            scrollTo(0, row.getTop());
        } else if (row.getBottom() > getScrollY() + height) {
            scrollTo(0, row.getBottom() - height);
        }
    }

    /**
     * Builds every row again: one new holder per position, bound at once, spanCount cells a row.
     */
    void fill() {
        column.removeAllViews();
        if (adapter == null || layoutManager == null) {
            return;
        }
        int span = layoutManager.spanCount;
        LinearLayout row = null;
        for (int position = 0; position < adapter.getItemCount(); position++) {
            ViewHolder holder = adapter.onCreateViewHolder(this, adapter.getItemViewType(position));
            adapter.onBindViewHolder(holder, position);
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            LinearLayout.LayoutParams cell = params instanceof MarginLayoutParams ? new LinearLayout.LayoutParams((MarginLayoutParams) params)
                    : new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            if (span == 1) {
                column.addView(holder.itemView, cell);
                continue;
            }
            if (position % span == 0) {
                row = new LinearLayout(getContext());
                row.setWeightSum(span);
                column.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            cell.width = 0;
            cell.weight = 1;
            row.addView(holder.itemView, cell);
        }
    }

    public abstract static class Adapter {
        /**
         * Only the last list given this adapter is refreshed by it; androidx notifies every list
         * the adapter is attached to.
         */
        RecyclerView recyclerView;

        public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(ViewHolder holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                // Rebuilds at once with new holders; androidx reuses holders and rebinds them on
                // the next layout pass.
                recyclerView.fill();
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
