// Stand-in for the Play Games sign-in client: signed out until signIn(), which signs the player in for the session at once.
package games;

import com.google.android.gms.tasks.Task;

public class SignInClient {
    static boolean signedIn;

    public Task<AuthResult> isAuthenticated() {
        return new Task<>(new AuthResult(signedIn), null);
    }

    public Task<AuthResult> signIn() {
        signedIn = true;
        return isAuthenticated();
    }
}
