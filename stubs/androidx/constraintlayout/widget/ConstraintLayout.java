// Stand-in for androidx ConstraintLayout: a FrameLayout (children placed by layout_gravity and margins; a centred child sits in the room between its margins) whose params also carry a horizontal and vertical bias.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ConstraintLayout extends FrameLayout {
    public ConstraintLayout(Context context) {
        super(context);
    }

    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A child whose bias is set (0..1) is moved to that share of the free space on its axis, the
     * room left between its margins; a child centred on an axis without a set bias takes half of it,
     * as a child held on both sides does.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child.getLayoutParams() instanceof LayoutParams)) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            float horizontal = lp.horizontalBias >= 0 ? lp.horizontalBias : (lp.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL ? 0.5f : -1;
            float vertical = lp.verticalBias >= 0 ? lp.verticalBias : (lp.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL ? 0.5f : -1;
            if (horizontal >= 0) {
                int free = right - left - child.getMeasuredWidth() - lp.leftMargin - lp.rightMargin;
                child.offsetLeftAndRight((int) (lp.leftMargin + free * horizontal) - child.getLeft());
            }
            if (vertical >= 0) {
                int free = bottom - top - child.getMeasuredHeight() - lp.topMargin - lp.bottomMargin;
                child.offsetTopAndBottom((int) (lp.topMargin + free * vertical) - child.getTop());
            }
        }
    }

    @Override
    public FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected FrameLayout.LayoutParams generateDefaultLayoutParams() {
        // Defaults to MATCH_PARENT both ways, whereas androidx ConstraintLayout defaults to
        // WRAP_CONTENT.
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return new LayoutParams(lp);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    /**
     * Layout params with the biases; -1 leaves the child where gravity puts it.
     */
    public static class LayoutParams extends FrameLayout.LayoutParams {
        public float horizontalBias = -1;
        public float verticalBias = -1;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            // The layout file's app:layout_constraintVertical_bias, where it gives one.
            TypedArray a = c.obtainStyledAttributes(attrs, new int[]{c.getResources().getIdentifier("layout_constraintVertical_bias", "attr", c.getPackageName())});
            verticalBias = a.getFloat(0, -1);
            a.recycle();
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
