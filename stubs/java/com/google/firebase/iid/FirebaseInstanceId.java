// Stand-in for Firebase Instance ID: the messaging token is a random id made once per process,
// unless a run or a test sets it with setToken.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private static String token;
    private static boolean made;

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    /** Sets the token getToken answers (null for none). */
    public static void setToken(String value) {
        token = value;
        made = true;
    }

    public String getToken() {
        if (!made) setToken(UUID.randomUUID().toString());
        return token;
    }
}
