/*
 * Robolectric tests of SettingsDialog, opened from HomeScreen's settings button after Notify is
 * stored as false. They check that the checkboxes show and write the Sound and Notify preferences,
 * and that each button starts its intent through home, toasts when no activity handles it, or
 * closes the dialog.
 */
package dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import com.dorlario.puzzles2048.HomeScreen;
import com.dorlario.puzzles2048.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import res.IdRes;
import utility.GamePreference;

@RunWith(RobolectricTestRunner.class)
public class SettingsDialogTest {
    private HomeScreen home;
    private SettingsDialog settings;

    /**
     * Idles one second before every click, so each tap comes at least that long after the previous
     * one.
     */
    private void tap(int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settings.findViewById(id).performClick();
    }

    @Before
    public void openSettings() {
        home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        // Written before the dialog opens, so the notify checkbox starts unchecked while Sound
        // keeps its default true.
        GamePreference.getInstance().putBoolean("Notify", false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        home.findViewById(IdRes.btnSettings).performClick();
        settings = (SettingsDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void checkboxesShowAndStoreSoundAndNotify() {
        CheckBox sound = settings.findViewById(IdRes.checkSound);
        CheckBox notify = settings.findViewById(IdRes.checkNotify);
        assertTrue(sound.isChecked());
        assertFalse(notify.isChecked());

        sound.performClick();
        notify.performClick();
        assertFalse(GamePreference.getInstance().getBoolean("Sound"));
        assertTrue(GamePreference.getInstance().getBoolean("Notify"));
    }

    @Test
    public void buttonsFireTheirIntentsToastWhenUnhandledAndClose() {
        // This button sets Rated and starts a market details intent for the app's package.
        tap(IdRes.btnFacebook);
        assertTrue(GamePreference.getInstance().getBoolean("Rated"));
        assertEquals("market://details?id=com.dorlario.puzzles2048", shadowOf(home).getNextStartedActivity().getDataString());

        tap(IdRes.btnEmail);
        Intent mail = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        // With activity checking on, Robolectric throws ActivityNotFoundException for intents no
        // installed activity resolves. The privacy button's intent then ends in the NoBrowserFound
        // toast.
        shadowOf(home.getApplication()).checkActivities(true);
        tap(IdRes.btnPrivacy);
        assertEquals(home.getString(R.string.NoBrowserFound), ShadowToast.getTextOfLatestToast());

        tap(IdRes.btnClose);
        assertFalse(settings.isShowing());
    }
}
