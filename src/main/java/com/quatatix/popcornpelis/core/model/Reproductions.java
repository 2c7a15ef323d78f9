/*
 * Pairs a title with a url string as two public fields, with no serialization annotations.
 */
package com.quatatix.popcornpelis.core.model;

import java.io.Serializable;

public class Reproductions implements Serializable {
    public String title;
    public String url;
}
