/*
 * Holds one movie as Gson maps it from JSON, with its text fields, a view count and lists of
 * ratings, video strings and Genres. The lists start empty, so a response that omits one of them
 * still leaves an empty list, while an explicit JSON null replaces it with null.
 */
package com.quatatix.popcornpelis.core.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Movie implements Serializable {

    @SerializedName("_id")
    public String id;

    @SerializedName("title")
    public String title;

    @SerializedName("originalTitle")
    public String originalTitle;

    @SerializedName("poster")
    public String poster;

    @SerializedName("overview")
    public String overview;

    /**
     * The score arrives as a String, not a number, so callers must parse it before any arithmetic.
     */
    @SerializedName("average")
    public String average;

    @SerializedName("releaseDate")
    public String releaseDate;

    @SerializedName("views")
    public int views;

    @SerializedName("createdAt")
    public String createdAt;

    @SerializedName("permanLink")
    public String permanLink;

    @SerializedName("rating")
    public List<Rating> rating = new ArrayList<>();

    @SerializedName("videos")
    public List<String> videos = new ArrayList<>();

    @SerializedName("genres")
    public List<Genres> genres = new ArrayList<>();

    /**
     * These two fields have no SerializedName, so Gson matches them by their Java names; the
     * accessors below use the is_ad spelling instead.
     */
    private boolean Isad;
    private int NativeBannerSelected;

    public boolean isIs_ad() {
        return Isad;
    }

    public void setIs_ad(boolean is_ad) {
        this.Isad = is_ad;
    }

    public int getNativeBannerSelected() {
        return NativeBannerSelected;
    }

    public void setNativeBannerSelected(int nativeBannerSelected) {
        NativeBannerSelected = nativeBannerSelected;
    }
}
