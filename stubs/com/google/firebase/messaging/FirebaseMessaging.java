// Stand-in for Firebase Messaging: no messaging service is reachable here; the auto-init switch has nothing to switch.
package com.google.firebase.messaging;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    /** Turns automatic token registration on or off. */
    public void setAutoInitEnabled(boolean enabled) {
    }
}
