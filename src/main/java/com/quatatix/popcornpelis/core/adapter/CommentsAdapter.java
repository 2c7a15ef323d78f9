/*
 * Binds each Rating to a comments card: the comment text, the user's avatar loaded by Picasso, and
 * the creation date shown as day, full month name and year.
 */
package com.quatatix.popcornpelis.core.adapter;

import android.content.Context;
import android.view.View;

import com.lanlalor.framework.adapters.CollectionAdapter;
import com.squareup.picasso.Picasso;
import com.quatatix.popcornpelis.R;
import com.quatatix.popcornpelis.core.holder.CommentsHolder;
import com.quatatix.popcornpelis.core.model.Rating;
import com.quatatix.popcornpelis.core.utils.DateUtil;

import java.util.List;

public class CommentsAdapter extends CollectionAdapter<Rating, CommentsHolder> {


    public CommentsAdapter(Context context, List<Rating> items) {
        super(context, items);
    }

    @Override
    protected int getCardViewResource() {
        return R.layout.cardview_comments_items;
    }

    @Override
    protected CommentsHolder createHolder(View cardView, int viewType) {
        return new CommentsHolder(cardView);
    }

    @Override
    protected void bindHolder(Rating item, CommentsHolder holder, int position) {

        holder.comments.setText(item.comment);

        try {
            // Any exception while starting the avatar load, such as a null user, is printed so the
            // date below is still set.
            Picasso.with(getContext()).load(item.user.avatar).into(holder.avatar);
        } catch (Exception e) {

            e.printStackTrace();
        }

        holder.date.setText(DateUtil.getDate(item.createdAt, "dd MMMM yyyy"));

    }
}
