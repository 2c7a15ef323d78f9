// Stand-in for the Skippables SDK: a banner size, its height in dp.
package com.cylevel.skippables;

public class SkiAdSize {

    public static final SkiAdSize BANNER = new SkiAdSize(50);

    final int height;

    private SkiAdSize(int height) {
        this.height = height;
    }
}
