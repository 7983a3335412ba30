// Stand-in for the Play Games SDK initializer: each application process gets a fresh local games session, signed out with nothing recorded.
package games;

import android.content.Context;

public class GamesInitializer {
    private static Context application;

    public static void initialize(Context context) {
        if (context.getApplicationContext() != application) {
            application = context.getApplicationContext();
            SignInClient.signedIn = false;
            GamesClients.unlocked.clear();
            GamesClients.steps.clear();
            GamesClients.scores.clear();
        }
    }
}
