/*
 * Launch test: it finds the launcher activity the way a launcher would and runs Splash with that
 * intent. It checks that Splash records the process id, hands over to HomeScreen between 1.5 and
 * 2.1 seconds, finishes, and stores the game size and notch offset from its views. HomeScreen is
 * then built from the very intent Splash started. save draws a whole window into a PNG so each
 * screen can be looked at after the run.
 */
package com.dorlario.puzzles2048;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Process;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.effects.AppHelper;
import utility.GamePreference;

/**
 * Starts the app as the launcher does, lets the splash hand over, and saves a PNG of each screen
 * under target/ (`mvn -B test -Dtest=LaunchApp`).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    @Test
    public void launcherIntentStartsSplashThenHomeScreen() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The package manager answers with the activities declared for the main launcher intent,
        // and the first must be Splash.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        assertEquals(Splash.class.getName(), found.get(0).activityInfo.name);
        launch.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);

        Splash splash = Robolectric.buildActivity(Splash.class, launch).setup().get();
        GamePreference prefs = (GamePreference) splash.getApplication();
        // PidRestartTest shows other screens comparing their process id against this value.
        assertEquals(Process.myPid(), prefs.getInt("PidID"));
        save(splash, "screen-1-splash.png");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // At 1.5 s nothing has started; 0.6 s later HomeScreen has, so the hand-over falls within
        // that window.
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeScreen.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        View root = splash.findViewById(res.IdRes.SPLASH_ROOT);
        // Width is the root view's shorter side and height its longer, whatever the orientation.
        assertEquals(Math.min(root.getWidth(), root.getHeight()), prefs.getGameWidth());
        assertEquals(Math.max(root.getWidth(), root.getHeight()), prefs.getGameHeight());
        int[] onScreen = new int[2];
        int[] inWindow = new int[2];
        splash.findViewById(android.R.id.content).getLocationOnScreen(onScreen);
        splash.findViewById(android.R.id.content).getLocationInWindow(inWindow);
        // notchOffset is the content view's vertical offset between screen and window coordinates.
        assertEquals(onScreen[1] - inWindow[1], AppHelper.getInstance().notchOffset);

        HomeScreen home = Robolectric.buildActivity(HomeScreen.class, next).setup().get();
        // Two seconds of idling lets HomeScreen's start-up work finish before the screenshot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        save(home, "screen-2-home.png");
        System.out.println("Landed on: " + home.getClass().getSimpleName());
        assertTrue(home.findViewById(res.IdRes.btnPlay).isShown());
    }

    private static void save(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // NATIVE graphics mode makes this draw produce real pixels at the decor view's laid-out
        // size.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The target directory must exist, or opening the stream throws.
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getPath());
    }
}
