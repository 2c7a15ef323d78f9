/*
 * View holder for a movie list row whose layout contains two containers. One is a normal movie
 * entry (image, name, date); the other is a native ad (title, icon, choices area, description,
 * call-to-action button and text). Every view of both containers is looked up once at
 * construction.
 */
package com.quatatix.popcornpelis.core.holder;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanlalor.framework.holders.Holder;
import com.lanlalor.framework.views.TextView;
import com.facebook.ads.AdIconView;
import com.quatatix.popcornpelis.R;

public class MoviesHolder extends Holder {
    public TextView name, date;
    public ImageView image;
    public View normal_container, ad_container;

    //NATIVE ADS
    public RelativeLayout adChoices;
    /**
     * The ad text views use the platform TextView class, while name and date use the framework's
     * TextView. Each cast below must match the layout's actual view type, or construction throws
     * ClassCastException.
     */
    public android.widget.TextView title_ad;
    public AdIconView ad_icon;
    public CardView button_action;
    public android.widget.TextView actioncall, description;

    public MoviesHolder(View itemView) {
        super(itemView);

        // findViewById returns null for an id missing from the inflated layout, so a row layout
        // without one of these containers leaves that field null.
        normal_container = itemView.findViewById(R.id.movie_normal);
        ad_container = itemView.findViewById(R.id.native_ad_layout);
        image = (ImageView) itemView.findViewById(R.id.image);
        name = (TextView) itemView.findViewById(R.id.name);
        date = (TextView) itemView.findViewById(R.id.date);
        title_ad = (android.widget.TextView) itemView.findViewById(R.id.title_ad);
        adChoices = (RelativeLayout) itemView.findViewById(R.id.ad_choices_cont);
        ad_icon = (AdIconView) itemView.findViewById(R.id.icon_ad);
        button_action = (CardView) itemView.findViewById(R.id.action_button);
        actioncall = (android.widget.TextView) itemView.findViewById(R.id.action);
        description = (android.widget.TextView) itemView.findViewById(R.id.descr_ad);

    }

}
