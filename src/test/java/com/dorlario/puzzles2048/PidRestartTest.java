/*
 * Checks that a screen started when the stored PidID differs from this process's id finishes at
 * once and starts Splash instead.
 */
package com.dorlario.puzzles2048;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import utility.GamePreference;

@RunWith(RobolectricTestRunner.class)
public class PidRestartTest {

    @Test
    public void aScreenOfAnOldProcessGoesBackToSplash() {
        ((GamePreference) RuntimeEnvironment.getApplication()).putInt("PidID", Process.myPid() + 1);
        ActivityController<ThemeStore> controller = Robolectric.buildActivity(ThemeStore.class).create().start().resume();
        // The check has run by the end of resume.
        assertTrue(controller.get().isFinishing());
        assertEquals(Splash.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
