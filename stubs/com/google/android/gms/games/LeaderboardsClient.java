// Stand-in for the Play Games leaderboards client: keeps the best score of each leaderboard in the local session while signed in.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class LeaderboardsClient {
    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return PlayGames.screen(new Intent("games.SHOW_LEADERBOARD").putExtra("leaderboardId", leaderboardId));
    }

    public void submitScore(String leaderboardId, long score) {
        // Keeps the highest score; Play Games leaderboards may instead rank the lowest score
        // first.
        if (GamesSignInClient.signedIn && score > PlayGames.scores.getOrDefault(leaderboardId, Long.MIN_VALUE)) {
            PlayGames.scores.put(leaderboardId, score);
        }
    }
}
