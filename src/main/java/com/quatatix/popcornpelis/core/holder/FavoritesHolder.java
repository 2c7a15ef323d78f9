/*
 * Looks up the four views of a favourites row once, when the holder is made, so binding code can
 * set the poster, name, date and delete button without calling findViewById again.
 */
package com.quatatix.popcornpelis.core.holder;

import android.view.View;
import android.widget.ImageView;

import com.lanlalor.framework.holders.Holder;
import com.lanlalor.framework.views.TextView;
import com.quatatix.popcornpelis.R;

/**
 * Binds one favourite row: poster, title, date and the delete button.
 */
public class FavoritesHolder extends Holder {

    public TextView name, date;
    public ImageView image, deleted;

    public FavoritesHolder(View itemView) {
        super(itemView);

        image = (ImageView) itemView.findViewById(R.id.image);
        name = (TextView) itemView.findViewById(R.id.name);
        date = (TextView) itemView.findViewById(R.id.date);
        deleted = (ImageView) itemView.findViewById(R.id.deleted);
    }
}
