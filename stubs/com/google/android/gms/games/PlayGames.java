// Stand-in for the Play Games client factory: a local session that records unlocks, increments and best scores while signed in, and answers with intents for its screens.
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.google.android.gms.tasks.Task;

public class PlayGames {
    public static final Set<String> unlocked = new HashSet<>();
    public static final Map<String, Integer> steps = new HashMap<>();
    public static final Map<String, Long> scores = new HashMap<>();

    public static AchievementsClient getAchievementsClient(Activity activity) {
        return new AchievementsClient();
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity) {
        return new LeaderboardsClient();
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient();
    }

    static Task<Intent> screen(Intent intent) {
        // Fails with an IllegalStateException, where Play Games fails with an ApiException.
        return GamesSignInClient.signedIn ? new Task<>(intent, null) : new Task<>(null, new IllegalStateException("Not signed in"));
    }
}
