// Stand-in for the Skippables SDK: a banner that loads at once as a grey box saying "Ad".
package com.cylevel.skippables;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class SkiAdView extends TextView {

    public SkiAdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(SkiAdSize adSize) {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (adSize.height * getResources().getDisplayMetrics().density)));
    }

    public void load(SkiAdRequest request) {
        setBackgroundColor(Color.LTGRAY);
        setText("Ad");
    }
}
