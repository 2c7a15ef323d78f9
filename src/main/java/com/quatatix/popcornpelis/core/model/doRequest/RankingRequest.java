/*
 * Carries a float rating value and a comment string, which Gson maps to the value and comment
 * keys.
 */
package com.quatatix.popcornpelis.core.model.doRequest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RankingRequest implements Serializable {

    @SerializedName("value")
    public float value;

    @SerializedName("comment")
    public String comment;

}
