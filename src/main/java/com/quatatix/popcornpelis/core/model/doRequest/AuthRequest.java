/*
 * Carries the email, name and avatar strings of an auth request, which Gson maps to keys of the
 * same names.
 */
package com.quatatix.popcornpelis.core.model.doRequest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AuthRequest implements Serializable {

    @SerializedName("email")
    public String email;

    @SerializedName("name")
    public String name;

    @SerializedName("avatar")
    public String avatar;

}
