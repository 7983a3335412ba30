// Stand-in for the Play Games SDK initializer: each application process gets a fresh local games session, signed out with nothing recorded.
package com.google.android.gms.games;

import android.content.Context;

public class PlayGamesSdk {
    private static Context application;

    public static void initialize(Context context) {
        // Resets on a new application context; the real initializer keeps the player's recorded
        // progress.
        if (context.getApplicationContext() != application) {
            application = context.getApplicationContext();
            GamesSignInClient.signedIn = false;
            PlayGames.unlocked.clear();
            PlayGames.steps.clear();
            PlayGames.scores.clear();
        }
    }
}
