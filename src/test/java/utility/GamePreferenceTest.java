/*
 * Checks GamePreference values on a fresh install, read through the Application, which is a
 * GamePreference. It also checks that addInt and addLong add to the stored value, or to the
 * default when nothing is stored.
 */
package utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GamePreferenceTest {

    @Test
    public void defaultsOfAFreshInstall() {
        GamePreference prefs = (GamePreference) RuntimeEnvironment.getApplication();
        assertTrue(prefs.getBoolean("Sound") && prefs.getBoolean("Notify") && prefs.getBoolean("TShown"));
        assertFalse(prefs.getBoolean("Rated"));
        for (String power : new String[]{"p_ham", "p_ver", "p_hor", "p_plus", "p_sN", "p_bomb"}) {
            assertEquals(2, prefs.getLong(power));
        }
        assertEquals(30, prefs.getLong("Diam"));
        assertEquals(30, prefs.getLong("HDiam"));
        assertEquals(0, prefs.getLong("HScore"));
        // Game size defaults to 720 by 1280.
        assertEquals(720, prefs.getGameWidth());
        assertEquals(1280, prefs.getGameHeight());
    }

    @Test
    public void countersAddToTheStoredOrDefaultValue() {
        GamePreference prefs = (GamePreference) RuntimeEnvironment.getApplication();
        prefs.addInt("RCount", 5);
        prefs.addInt("RCount", 1);
        // RCount has no stored value, so it starts at 0: 0 + 5 + 1 = 6.
        assertEquals(6, prefs.getInt("RCount"));
        prefs.addLong("p_ham", -1);
        // The negative amount is added to the default 2, giving 1.
        assertEquals(1, prefs.getLong("p_ham"));
        // Without a Play Games helper the lifetime total stays as it was.
        prefs.addLong("Diam", 10);
        // 30 + 10 = 40.
        assertEquals(40, prefs.getLong("Diam"));
        assertEquals(30, prefs.getLong("HDiam"));
    }
}
