/*
 * Holds the title and body text of a notification, mapped by Gson from the matching JSON keys.
 */
package com.quatatix.popcornpelis.core.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Notification implements Serializable {

    @SerializedName("body")
    public String body;

    @SerializedName("title")
    public String title;

}
