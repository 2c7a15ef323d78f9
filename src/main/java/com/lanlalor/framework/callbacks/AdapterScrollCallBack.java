package com.lanlalor.framework.callbacks;

/**
 * Told the position of each row a CollectionAdapter binds.
 */
public interface AdapterScrollCallBack {
    void onScrollEnded(int position);
}
