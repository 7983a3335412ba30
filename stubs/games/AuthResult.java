// Stand-in for the Play Games authentication result.
package games;

public class AuthResult {
    private final boolean authenticated;

    public AuthResult(boolean authenticated) {
        this.authenticated = authenticated;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }
}
