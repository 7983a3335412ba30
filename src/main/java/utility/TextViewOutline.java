/*
 * Outlined text label: the setters store the stroke width and colour and ask for a redraw. onDraw
 * strokes the text layout in the outline colour, then lets TextView's own draw fill the text on
 * top. With a size of 0, or before there is a layout, only the normal draw runs.
 */
package utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A TextView that draws its text twice: first stroked in the outline colour, then filled in the
 * text colour on top.
 */
public class TextViewOutline extends TextView {
    private int outlineSize = 0;
    private int outlineColor = 0xFF000000;

    public TextViewOutline(Context context) {
        super(context);
    }

    public TextViewOutline(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOutlineSize(int size) {
        outlineSize = size;
        invalidate();
    }

    public void setOutlineColor(int color) {
        outlineColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        if (outlineSize > 0 && layout != null) {
            // The stroke is drawn straight from the text layout, placed as TextView places it, so
            // the text colour itself is never changed while drawing.
            int space = getHeight() - getExtendedPaddingTop() - getExtendedPaddingBottom();
            int gravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
            // Matches TextView's vertical placement: with 100 px of space and a 60 px layout,
            // CENTER_VERTICAL gives 20 and BOTTOM gives 40, while a layout as tall as the space
            // gets 0.
            int offset = layout.getHeight() >= space ? 0 : gravity == Gravity.BOTTOM ? space - layout.getHeight()
                    : gravity == Gravity.CENTER_VERTICAL ? (space - layout.getHeight()) / 2 : 0;
            Paint paint = getPaint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(outlineSize);
            paint.setColor(outlineColor);
            canvas.save();
            canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop() + offset);
            layout.draw(canvas);
            canvas.restore();
            // Only the style is reset here, because TextView's own draw sets the paint colour from
            // the text colour before filling.
            paint.setStyle(Paint.Style.FILL);
        }
        super.onDraw(canvas);
    }
}
