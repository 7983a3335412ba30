/*
 * Checks PathParser by the bounds of the path it builds: absolute, relative and run-together
 * spellings of one rectangle must give the same box, and an arc command must be refused.
 */
package app.effects;

import static org.junit.Assert.assertEquals;

import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PathParserTest {

    private RectF bounds(String data) {
        RectF rect = new RectF();
        new PathParser().createPath(data).computeBounds(rect, true);
        return rect;
    }

    @Test
    public void relativeAndAbsoluteCommandsDrawTheSameShape() {
        RectF expected = new RectF(10, 20, 40, 60);
        assertEquals(expected, bounds("M10,20 L40,20 40,60 H10 Z"));
        // Lower case moves from the current point and pairs after m are lines.
        assertEquals(expected, bounds("m10 20 30 0v40h-30z"));
        // Run-together numbers: "30.5.5" is 30.5 and .5, "0-.5" is 0 and -.5.
        assertEquals(new RectF(10, 20, 40.5f, 60), bounds("m10 20 30.5.5l0-.5v40H10z"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownCommandIsRefused() {
        new PathParser().createPath("M0 0A5 5 0 0 1 10 10");
    }
}
