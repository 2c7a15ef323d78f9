// Stand-in for Google sign-in: the options type (the app only declares a field of its Builder).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {

    public static class Builder {
    }
}
