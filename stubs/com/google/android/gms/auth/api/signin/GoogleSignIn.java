// Stand-in for Google Sign-In: the account of the local games session, or null while signed out.
package com.google.android.gms.auth.api.signin;

import android.content.Context;

import com.google.android.gms.games.GamesSignInClient;

public class GoogleSignIn {
    public static String getLastSignedInAccount(Context context) {
        // Gives a fixed string where Google Sign-In returns an account object.
        return new GamesSignInClient().isAuthenticated().getResult().isAuthenticated() ? "player" : null;
    }
}
