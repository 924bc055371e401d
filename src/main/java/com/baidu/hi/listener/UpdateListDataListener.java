/*
 * Abstract source for a paged list: loadData returns items for an initial, older-page or newer
 * load, hasMore tells whether more exist, and refresh and updateData are left to subclasses.
 */
package com.baidu.hi.listener;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public abstract class UpdateListDataListener<T> {

    public static final int LOAD_TYPE_INIT = 0;
    public static final int LOAD_TYPE_MORE = -1;
    public static final int LOAD_TYPE_NEW = 1;

    public abstract List<T> loadData(@LoadType int loadType);

    public abstract void refresh();

    public abstract boolean hasMore();

    public abstract void updateData(List<T> result);

    /**
     * IntDef with source retention, so lint limits loadData's argument to these three constants;
     * nothing checks it at runtime.
     */
    @IntDef({LOAD_TYPE_INIT, LOAD_TYPE_MORE, LOAD_TYPE_NEW})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LoadType {
    }
}
