/*
 * Checks AppHelper's count formatting and the timer it reads from the FDTimer preference.
 */
package app.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import utility.GamePreference;

@RunWith(RobolectricTestRunner.class)
public class AppHelperTest {
    private final AppHelper helper = AppHelper.getInstance();

    @Test
    public void formatCountGroupsBelowTenMillionAndShortensAbove() {
        assertEquals("0", helper.formatCount(0));
        assertEquals("9,999,999", helper.formatCount(9_999_999));
        assertEquals("25.0M", helper.formatCount(25_000_000));
        // 12,345,678 shows as 12.34M, not 12.35M, so extra digits are cut rather than rounded;
        // billions and trillions also keep two decimals.
        assertEquals("12.34M", helper.formatCount(12_345_678));
        assertEquals("10.05M", helper.formatCount(10_050_000));
        assertEquals("1.50B", helper.formatCount(1_500_000_000L));
        assertEquals("1.23T", helper.formatCount(1_234_000_000_000L));
    }

    @Test
    public void timerLeavesThirtyMinutesThenRunsOutAndIsZeroWhenUnset() {
        assertEquals(0, helper.getTimerRemaining());

        GamePreference.getInstance().putString("FDTimer", helper.getExpiryTime());
        long left = helper.getTimerRemaining();
        // A fresh expiry string leaves just under 30 minutes; the one-minute floor absorbs the
        // time the test takes to run.
        assertTrue(left > 29 * 60_000 && left <= 30 * 60_000);

        GamePreference.getInstance().putString("FDTimer", "01/01/2000 10:00:00");
        // A time in the past gives a negative result, not a clamped 0.
        assertTrue(helper.getTimerRemaining() < 0);
    }
}
