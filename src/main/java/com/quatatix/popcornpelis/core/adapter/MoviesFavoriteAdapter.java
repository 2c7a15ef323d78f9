/*
 * Binds favourite movies to cards that show the title, the day and month, a poster and a delete
 * button. Pressing delete removes the movie from the favourites database by id and then from the
 * adapter's list, so stored favourites and the shown rows stay in step.
 */
package com.quatatix.popcornpelis.core.adapter;

import android.content.Context;
import android.view.View;

import com.lanlalor.framework.adapters.CollectionAdapter;
import com.squareup.picasso.Picasso;
import com.quatatix.popcornpelis.R;
import com.quatatix.popcornpelis.core.favorite.DatabaseHelper;
import com.quatatix.popcornpelis.core.holder.FavoritesHolder;
import com.quatatix.popcornpelis.core.model.Movie;
import com.quatatix.popcornpelis.core.utils.DateUtil;

import java.util.List;

public class MoviesFavoriteAdapter extends CollectionAdapter<Movie, FavoritesHolder> {
    int resource = R.layout.favorite_movies_items;
    Context context;

    public MoviesFavoriteAdapter(Context context, List<Movie> items) {
        super(context, items);
        this.context = context;
    }

    public void setResource(int resource) {
        this.resource = resource;
    }

    @Override
    protected int getCardViewResource() {

        return resource;
    }

    @Override
    protected FavoritesHolder createHolder(View cardView, int viewType) {
        return new FavoritesHolder(cardView);
    }

    @Override
    protected void bindHolder(Movie item, FavoritesHolder holder, int position) {

        holder.name.setText(item.title);
        holder.date.setText(DateUtil.getDate(item.createdAt, "dd MMMM"));

        // The listener captures the item and the position from this bind, and each click opens a
        // new DatabaseHelper on the stored context.
        holder.deleted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                DatabaseHelper db = new DatabaseHelper(context);
                db.removeFavouriteById(item.id);

                // The list removal follows the database delete, and the adapter is told of both
                // the removed row and a full data change.
                MoviesFavoriteAdapter.this.removeItem(position);
                MoviesFavoriteAdapter.this.notifyItemRemoved(position);
                MoviesFavoriteAdapter.this.notifyDataSetChanged();


            }
        });

        // A failure while starting the poster load is printed and ignored.
        try {
            Picasso.with(getContext()).load(item.poster).into(holder.image);
        } catch (Exception e) {

            e.printStackTrace();
        }

    }
}
