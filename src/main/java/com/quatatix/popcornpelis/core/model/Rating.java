package com.quatatix.popcornpelis.core.model;

import com.google.gson.annotations.SerializedName;
import com.lanlalor.framework.models.Session;

import java.io.Serializable;

/**
 * One user rating of a movie, with its comment and the session of the user who wrote it.
 */
public class Rating implements Serializable {

    @SerializedName("comment")
    public String comment;

    @SerializedName("value")
    public int value;

    @SerializedName("createdAt")
    public String createdAt;

    @SerializedName("user")
    public Session user;

}
