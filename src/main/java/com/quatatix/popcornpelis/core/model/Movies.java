/*
 * Holds one page of movie results as Gson reads it: the Movie list plus paging data such as the
 * current page, next page, limit, total pages and rows, and whether earlier or later pages exist.
 * The lists start empty, so a response that omits them leaves empty lists.
 */
package com.quatatix.popcornpelis.core.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Movies implements Serializable {

    @SerializedName("results")
    public List<Movie> results = new ArrayList<>();

    @SerializedName("pages")
    public List<Integer> pages = new ArrayList<>();

    @SerializedName("nextPage")
    public int nextPage;

    @SerializedName("totalPages")
    public int totalPages;

    @SerializedName("totalRows")
    public int totalRows;

    @SerializedName("hasPreviousPage")
    public boolean hasPreviousPage;

    @SerializedName("hasNextPage")
    public boolean hasNextPage;

    @SerializedName("limit")
    public int limit;

    @SerializedName("current")
    public int current;

}
