// Stand-in for the Play Games achievements client: records increments and unlocks in the local session while signed in.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class AchievementsClient {
    public void increment(String id, int numSteps) {
        if (GamesSignInClient.signedIn) {
            // Sums without a cap; Play Games stops at the achievement's total and unlocks it.
            PlayGames.steps.put(id, PlayGames.steps.getOrDefault(id, 0) + numSteps);
        }
    }

    public void unlock(String id) {
        if (GamesSignInClient.signedIn) {
            PlayGames.unlocked.add(id);
        }
    }

    public Task<Intent> getAchievementsIntent() {
        return PlayGames.screen(new Intent("games.SHOW_ACHIEVEMENTS"));
    }
}
