// Stand-in for the Play Games sign-in client: signed out until signIn(), which signs the player in for the session at once.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;

public class GamesSignInClient {
    static boolean signedIn;

    public Task<AuthenticationResult> isAuthenticated() {
        return new Task<>(new AuthenticationResult(signedIn), null);
    }

    public Task<AuthenticationResult> signIn() {
        // Succeeds at once; Play Games may show a screen and can fail.
        signedIn = true;
        return isAuthenticated();
    }
}
