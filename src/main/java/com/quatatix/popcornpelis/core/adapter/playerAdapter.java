/*
 * A RecyclerView adapter that always shows exactly one player_item row, whose icon is set to the
 * ic_flix_logo drawable.
 */
package com.quatatix.popcornpelis.core.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quatatix.popcornpelis.R;

public class playerAdapter extends RecyclerView.Adapter<playerAdapter.HolderPlayer> {


    private Context mContext;

    public playerAdapter(Context mContext) {
    this.mContext = mContext;
    }




    class HolderPlayer extends RecyclerView.ViewHolder {
        private ImageView icon;
        public HolderPlayer(View v) {
            super(v);
            icon = (ImageView) v.findViewById(R.id.icon_item);
        }
    }

    @NonNull
    @Override
    public HolderPlayer onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.player_item, parent, false);
        return new HolderPlayer(v);
    }

    @Override
    public void onBindViewHolder(@NonNull HolderPlayer holder, int position) {
        // Only position 0 gets an image, and with a count of one it is the only position bound.
        if (position == 0){
            holder.icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_flix_logo));
        }
    }

    @Override
    public int getItemCount() {
        // Fixed at one whatever the data, so the list never grows.
        return 1;
    }


}
