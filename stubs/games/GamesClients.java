// Stand-in for the Play Games clients: a local session that records unlocks, increments and best scores while signed in, and answers with intents for its screens.
package games;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.google.android.gms.tasks.Task;

public class GamesClients {
    public static final Set<String> unlocked = new HashSet<>();
    public static final Map<String, Integer> steps = new HashMap<>();
    public static final Map<String, Long> scores = new HashMap<>();

    public static AchievementsClient getAchievementsClient(Context context) {
        return new AchievementsClient();
    }

    public static LeaderboardsClient getLeaderboardsClient(Context context) {
        return new LeaderboardsClient();
    }

    public static SignInClient getSignInClient(Context context) {
        return new SignInClient();
    }

    private static Task<Intent> screen(Intent intent) {
        return SignInClient.signedIn ? new Task<>(intent, null) : new Task<>(null, new IllegalStateException("Not signed in"));
    }

    public static class AchievementsClient {
        public void increment(String id, int numSteps) {
            if (SignInClient.signedIn) {
                steps.put(id, steps.getOrDefault(id, 0) + numSteps);
            }
        }

        public void unlock(String id) {
            if (SignInClient.signedIn) {
                unlocked.add(id);
            }
        }

        public Task<Intent> getAchievementsIntent() {
            return screen(new Intent("games.SHOW_ACHIEVEMENTS"));
        }
    }

    public static class LeaderboardsClient {
        public Task<Intent> getLeaderboardIntent(String leaderboardId) {
            return screen(new Intent("games.SHOW_LEADERBOARD").putExtra("leaderboardId", leaderboardId));
        }

        public void submitScore(String leaderboardId, long score) {
            if (SignInClient.signedIn && score > scores.getOrDefault(leaderboardId, Long.MIN_VALUE)) {
                scores.put(leaderboardId, score);
            }
        }
    }
}
