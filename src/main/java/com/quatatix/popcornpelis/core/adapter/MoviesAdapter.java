/*
 * Binds a list of Movie items in which each row is either a movie card or a Facebook native banner
 * ad. Movie rows show the title, the day and month, and a poster loaded by Picasso. Ad rows read
 * the ad chosen by the item's native banner index from the static MainActivity.nativeBannerAd
 * array, fill the ad views and register the row for clicks. setResource swaps the card layout.
 */
package com.quatatix.popcornpelis.core.adapter;

import android.content.Context;
import android.view.View;

import com.lanlalor.framework.adapters.CollectionAdapter;
import com.facebook.ads.AdChoicesView;
import com.squareup.picasso.Picasso;
import com.quatatix.popcornpelis.R;
import com.quatatix.popcornpelis.core.holder.MoviesHolder;
import com.quatatix.popcornpelis.core.model.Movie;
import com.quatatix.popcornpelis.core.utils.DateUtil;
import com.quatatix.popcornpelis.core.utils.Utils;
import com.quatatix.popcornpelis.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class MoviesAdapter extends CollectionAdapter<Movie, MoviesHolder> {
    private ArrayList<View> clickables = new ArrayList<>();
    int resource = R.layout.cardview_movies_items;
    public MoviesAdapter(Context context, List<Movie> items) {
        super(context, items);
    }

    public void setResource(int resource) {
        this.resource = resource;
    }

    @Override
    protected int getCardViewResource() {

        return resource;
    }

    @Override
    protected MoviesHolder createHolder(View cardView, int viewType) {
        return new MoviesHolder(cardView);
    }

    @Override
    protected void bindHolder(Movie item, MoviesHolder holder, int position) {

        // Both containers are set on each bind because holders are reused between movie and ad
        // rows.
        if (!item.isIs_ad()) {
            holder.ad_container.setVisibility(View.GONE);
            holder.normal_container.setVisibility(View.VISIBLE);
            holder.name.setText(item.title);
            holder.date.setText(DateUtil.getDate(item.createdAt, "dd MMMM"));
            try {
                // A failure while starting the poster load is printed so the row still binds.
                Picasso.with(getContext()).load(item.poster).into(holder.image);
            } catch (Exception e) {

                e.printStackTrace();
            }
        } else {

            holder.ad_container.setVisibility(View.VISIBLE);
            holder.normal_container.setVisibility(View.GONE);

            // The ad fields are filled and registered only when the ad selected for this item
            // reports loaded.
            if (MainActivity.nativeBannerAd[item.getNativeBannerSelected()].isAdLoaded()) {


                String advertiserName = MainActivity.nativeBannerAd[item.getNativeBannerSelected()].getAdvertiserName();

                holder.title_ad.setText(advertiserName);

                AdChoicesView adChoicesView = new AdChoicesView(getContext(), MainActivity.nativeBannerAd[item.getNativeBannerSelected()], true);
                holder.adChoices.removeAllViews();
                holder.adChoices.addView(adChoicesView);
                String callToAction = MainActivity.nativeBannerAd[item.getNativeBannerSelected()].getAdCallToAction();
                String adBody = MainActivity.nativeBannerAd[item.getNativeBannerSelected()].getAdBodyText();
                holder.actioncall.setText(callToAction);
                holder.description.setText(adBody);


                // Each bind takes a new list holding only this holder's three views, so an ad is
                // never registered with another row's views.
                clickables = new ArrayList<>();
                clickables.add(holder.title_ad);
                clickables.add(holder.button_action);
                clickables.add(holder.ad_icon);

                // Registers the whole ad container with this row's clickables.
                MainActivity.nativeBannerAd[item.getNativeBannerSelected()].registerViewForInteraction(holder.ad_container, holder.ad_icon, clickables);

                // After each loaded ad is bound, Utils.ChangeNative runs and
                // MainActivity.reloadNativeBanners is called, so this shared static state changes
                // on every such bind.
                Utils.ChangeNative();
                MainActivity.reloadNativeBanners();

            }


        }

    }
}
