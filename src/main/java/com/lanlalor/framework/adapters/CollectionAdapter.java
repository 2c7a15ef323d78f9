/*
 * Adapts a list for a RecyclerView. onCreateViewHolder inflates the subclass's card layout and
 * wraps it with createHolder. onBindViewHolder takes the item at the position, lets bindHolder
 * fill the holder, reports the position to the scroll listener and sets a tap handler that passes
 * item, holder and position on. The list is held by reference, so changeDataSet swaps it and
 * redraws every row, while removeItem changes it without telling the RecyclerView.
 */
package com.lanlalor.framework.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanlalor.framework.callbacks.AdapterScrollCallBack;
import com.lanlalor.framework.holders.Holder;

import java.util.List;

/**
 * RecyclerView adapter over a List kept by reference. Each bound position goes to the scroll
 * listener, and a row tap goes to the OnItemClickListener.
 */
public abstract class CollectionAdapter<T, H extends Holder> extends RecyclerView.Adapter<H> {

    /**
     * Gets the item and position captured when the row was last bound, not as they are at tap
     * time.
     */
    public interface OnItemClickListener<T, H extends Holder> {
        void onItemClick(T item, H holder, int position);
    }

    private final Context context;
    private List<T> items;
    private OnItemClickListener<T, H> onItemClickListener;
    private AdapterScrollCallBack scrollListener;

    public CollectionAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    protected abstract int getCardViewResource();

    protected abstract H createHolder(View cardView, int viewType);

    protected abstract void bindHolder(T item, H holder, int position);

    @Override
    public H onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself;
        // parent only supplies the layout params.
        View cardView = LayoutInflater.from(parent.getContext()).inflate(getCardViewResource(), parent, false);
        return createHolder(cardView, viewType);
    }

    @Override
    public void onBindViewHolder(final H holder, final int position) {
        final T item = items.get(position);
        bindHolder(item, holder, position);
        // Runs on every bind, including rebinds of rows already seen, so the callback can get the
        // same position many times.
        if (scrollListener != null) scrollListener.onScrollEnded(position);
        // A new listener replaces the old one on each bind. Item and position are fixed now, but
        // onItemClickListener is read at tap time, so a listener set later still applies to rows
        // already bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) onItemClickListener.onItemClick(item, holder, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public Context getContext() {
        return context;
    }

    public void changeDataSet(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Removes from the list only; the caller notifies.
     */
    public void removeItem(int position) {
        // Later items shift down by one; for example, removing position 2 of 5 moves the old
        // position 3 to 2 and makes getItemCount return 4 at once.
        items.remove(position);
    }

    public void setOnItemClickListener(OnItemClickListener<T, H> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setScrollListener(AdapterScrollCallBack scrollListener) {
        this.scrollListener = scrollListener;
    }
}
