// Stand-in for the Facebook SDK: an access token; it keeps the profile the me-request answers.
package com.facebook;

import org.json.JSONObject;

public class AccessToken {

    final String token;
    final JSONObject profile;

    AccessToken(String token, JSONObject profile) {
        this.token = token;
        this.profile = profile;
    }
}
