/*
 * Wraps the Play Games SDK for one Activity: it signs the player in, submits the stored high
 * score, and unlocks, increments and shows achievements and the leaderboard. Silent sign-in runs
 * trySignIn, then the authentication task, then handleSignInResult, which submits the high score
 * when authenticated and starts interactive sign-in otherwise. Every call fetches its SDK client
 * from the shared activity field, which attach can swap. Achievement updates check hasSignedIn,
 * which never starts a sign-in; isSignedIn may start one.
 */
package app;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import app.effects.AppHelper;
import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;

import res.StringRes;

import utility.GamePreference;

public class PlayGamesHelper {
    /**
     * Used for resources, SDK clients and launching result screens; attach replaces it without
     * initializing the SDK again.
     */
    private Activity activity;
    private final String logTag = "__LeaderBoardLogin__";

    public PlayGamesHelper(Activity activity) {
        // Runs before any PlayGames client is requested through this helper, so later calls find
        // the SDK initialized.
        PlayGamesSdk.initialize(activity);
        this.activity = activity;
    }

    // Submits the high score once authenticated, otherwise falls back to an interactive sign-in.
    private void handleSignInResult(GamesSignInClient signInClient, Task<AuthenticationResult> task) {
        // The short-circuit means getResult is read only from a successful task; reading it from a
        // failed task would throw.
        boolean signInSuccessful = task.isSuccessful() && task.getResult().isAuthenticated();
        Log.d(logTag, "isSignedIn: signInClient isAuthenticated " + signInSuccessful);
        if (signInSuccessful) {
            // Each successful silent sign-in pushes the stored high score again, so
            // setActive(true) re-submits it.
            submitHighScore();
        } else {
            signInClient.signIn();
        }
    }

    public void incrementAchievement(String achievementName, int incrementAmount) {
        // No SDK call is made for an activity that is closing.
        if (activity.isFinishing()) return;
        // Stricter than unlockAchievement: it also needs a last signed-in Google account to be
        // non-null.
        if (AppHelper.getInstance().isNetworkConnected(activity)
                && hasSignedIn() && GoogleSignIn.getLastSignedInAccount(activity) != null) {
            // For example, "first_win" becomes the resource name "achievement_first_win", and that
            // string resource's value is passed as the achievement id. If no such resource exists,
            // getIdentifier returns 0 and getString throws Resources.NotFoundException, which
            // nothing here catches.
            String achievementKey = "achievement_" + achievementName;
            Log.d(logTag, "IncrementAchievements: " + achievementKey);
            PlayGames.getAchievementsClient(activity).increment(
                    activity.getResources().getString(
                            activity.getResources().getIdentifier(
                                    achievementKey,
                                    "string",
                                    activity.getPackageName()
                            )
                    ),
                    incrementAmount

            );
        }
    }

    public void showAchievements() {
        if (activity.isFinishing()) return;
        if (!AppHelper.getInstance().isNetworkConnected(activity)) {
            Toast.makeText(activity, activity.getResources().getString(StringRes.noInternetMessage), Toast.LENGTH_SHORT).show();
        } else if (!hasSignedIn()) {
            trySignIn(false);
        } else {
            // Only a signed-in player gets the achievements screen; the others are signed in first.
            PlayGames.getAchievementsClient(activity).getAchievementsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
                public void startAchievementsActivity(Intent intent) {
                    // The screen's result comes back under request code 9003, and onActivityResult
                    // here ignores it.
                    PlayGamesHelper.this.activity.startActivityForResult(intent, 9003);
                }

                @Override
                public void onSuccess(Intent result) {
                    startAchievementsActivity(result);
                }
            });
        }
    }

    public void unlockAchievement(String achievementName) {
        // There is no isFinishing check and no last-account check, so this can run on a closing
        // activity.
        if (AppHelper.getInstance().isNetworkConnected(activity) && hasSignedIn()) {
            PlayGames.getAchievementsClient(activity).unlock(
                    activity.getResources().getString(
                            activity.getResources().getIdentifier(
                                    "achievement_" + achievementName,
                                    "string",
                                    activity.getPackageName()
                            )
                    )
            );
        }
    }

    public void onActivityCreated(Activity activity) {
    }

    public void attach(Activity activity) {
        this.activity = activity;
    }

    // Once active, the silent sign-in is tried; it falls back to the interactive one.
    public void setActive(boolean active) {
        if (active) {
            trySignIn(true);
        }
    }

    public boolean isSignedIn() {
        Task<AuthenticationResult> authTask = PlayGames.getGamesSignInClient(activity).isAuthenticated();
        // Not a pure query: when not authenticated, or not yet known, this starts a silent
        // sign-in, which may fall through to the interactive flow, and returns false at once
        // without waiting for it.
        if (!authTask.isSuccessful() || !authTask.getResult().isAuthenticated()) {
            trySignIn(true);
            return false;
        }
        Log.d(logTag, "-------------------- isSignedIn: signInClient -------------------");
        Log.d(logTag, "isSignedIn: signInClient isSuccessful " + authTask.isSuccessful());
        Log.d(logTag, "isSignedIn: signInClient isComplete " + authTask.isComplete());
        Log.d(logTag, "isSignedIn: signInClient isSuccessful " + authTask.getResult());
        Log.d(logTag, "isSignedIn: signInClient isAuthenticated " + authTask.getResult().isAuthenticated());
        // Only reached when the task succeeded and reports authenticated, so it returns true.
        return authTask.isSuccessful();
    }

    public boolean hasSignedIn() {
        Task<AuthenticationResult> authTask = PlayGames.getGamesSignInClient(activity).isAuthenticated();
        // Unlike isSignedIn, this never starts a sign-in, so it can be called freely before
        // achievement calls. A check that has not finished, or failed, counts as signed out.
        if (!authTask.isSuccessful() || !authTask.getResult().isAuthenticated()) {
            return false;
        }
        return authTask.isSuccessful();
    }

    /**
     * Results for request codes 9003 and 9004 arrive here and are dropped.
     */
    public void onActivityResult(Intent intent, int requestCode) {
    }

    public void showLeaderboards() {
        try {
            // The failure listener only logs; no sign-in is attempted, so an unauthenticated
            // player sees nothing.
            PlayGames.getLeaderboardsClient(activity).getLeaderboardIntent(activity.getString(StringRes.leaderboardId)).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception exception) {
                    Log.e(logTag, "onFailure" + exception.getMessage());
                }
            }).addOnSuccessListener(new OnSuccessListener<Intent>() {
                public void startLeaderboardActivity(Intent intent) {
                    // The activity may have closed before the asynchronous intent arrives, so the
                    // launch is guarded.
                    if (intent != null && activity != null && !activity.isFinishing()) {
                        activity.startActivityForResult(intent, 9004);
                    } else {
                        Log.e(logTag, "Leaderboard intent is null.");
                    }
                }

                @Override
                public void onSuccess(Intent result) {
                    startLeaderboardActivity(result);
                }
            });
        } catch (Exception exception) {
            // Only exceptions thrown while building the request are caught here, such as a missing
            // string resource; task failures go to the failure listener.
            exception.printStackTrace();
        }
    }

    // A silent attempt checks the current authentication first; otherwise the sign-in flow is started directly.
    public void trySignIn(boolean silent) {
        GamesSignInClient signInClient = PlayGames.getGamesSignInClient(activity);
        if (silent) {
            // The completion listener runs for failed tasks too, and handleSignInResult treats a
            // failure as signed out.
            signInClient.isAuthenticated().addOnCompleteListener(task -> handleSignInResult(signInClient, task));
        } else {
            Log.d(logTag, "on SilentSign Ask For Login: ");
            // The outcome of this interactive sign-in is not observed, so no high score submission
            // follows it.
            signInClient.signIn();
        }
    }

    public void submitHighScore() {
        try {
            // Runs without a sign-in check; the submit task's outcome is not observed, so a
            // rejected score is not reported.
            PlayGames.getLeaderboardsClient(activity).submitScore(
                    activity.getResources().getString(StringRes.leaderboardId),
                    GamePreference.getInstance().getLong("HScore")
            );
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
