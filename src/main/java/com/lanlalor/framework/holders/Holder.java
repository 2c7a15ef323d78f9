/*
 * Base class for RecyclerView view holders that passes its view up unchanged.
 */
package com.lanlalor.framework.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class Holder extends RecyclerView.ViewHolder {
    public Holder(View view){
        super(view);
    }
}
