/*
 * View holder for one comment row. It looks up the avatar image and the comment and date text
 * views once at construction, so later binding can set them without searching the layout again.
 */
package com.quatatix.popcornpelis.core.holder;

import android.view.View;

import com.lanlalor.framework.holders.Holder;
import com.lanlalor.framework.views.TextView;
import com.quatatix.popcornpelis.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class CommentsHolder extends Holder {

    public TextView comments, date;
    public CircleImageView avatar;

    public CommentsHolder(View itemView) {
        super(itemView);

        // Each cast must match the view type in the row layout, or construction throws
        // ClassCastException.
        avatar = (CircleImageView) itemView.findViewById(R.id.avatar);
        comments = (TextView) itemView.findViewById(R.id.comments);
        date = (TextView) itemView.findViewById(R.id.date);
    }
}
