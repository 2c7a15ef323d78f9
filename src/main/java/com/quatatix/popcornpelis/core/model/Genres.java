/*
 * Holds one genre as Gson maps it from JSON: a numeric id, a display name and a permanLink string.
 */
package com.quatatix.popcornpelis.core.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Genres implements Serializable {

    @SerializedName("_id")
    public int id;

    @SerializedName("name")
    public String name;

    @SerializedName("permanLink")
    public String permanLink;

}
