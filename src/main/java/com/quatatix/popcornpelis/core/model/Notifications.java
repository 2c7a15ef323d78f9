/*
 * Wraps a single Notification under the JSON key notification, as Gson maps it.
 */
package com.quatatix.popcornpelis.core.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Notifications implements Serializable {

    @SerializedName("notification")
    public Notification notification;

}
