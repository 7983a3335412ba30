// Stand-in for Firebase's RemoteMessage: a received push message.
package com.google.firebase.messaging;

/**
 * No data or getters, unlike Firebase's class.
 */
public class RemoteMessage {
}
