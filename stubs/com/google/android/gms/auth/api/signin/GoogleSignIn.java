// Stand-in for Google Sign-In: the account of the local games session, or null while signed out.
package com.google.android.gms.auth.api.signin;

import android.content.Context;

import games.GamesClients;

public class GoogleSignIn {
    public static String getLastSignedInAccount(Context context) {
        return GamesClients.getSignInClient(context).isAuthenticated().getResult().isAuthenticated() ? "player" : null;
    }
}
