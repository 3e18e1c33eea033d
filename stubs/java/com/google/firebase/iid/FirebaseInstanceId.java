// Stand-in for Firebase instance id (not served here): a push service, so the token is made on
// this device, and a new one that the host hands to the messaging service replaces it.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        // A random UUID, where the real token comes from the Firebase servers.
        if (token == null) token = UUID.randomUUID().toString();
        return token;
    }

    /** Called by the messaging service stand-in when the host delivers a new token. */
    public synchronized void setToken(String token) {
        this.token = token;
    }
}
