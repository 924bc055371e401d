/*
 * Serves as a base RecyclerView adapter that answers the state queries of ExtendRecyclerView. The
 * error and has-more states come from two flags the caller sets, and emptiness comes from
 * getItemCount. Each footer state gets a default tip layout, inflated with no parent. The setters
 * only store flags and notify nothing, so callers set them before notifyDataSetChanged, whose
 * observer in the list is where they are read.
 */
package com.baidu.hi.widget.list.recyler;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.R;

public abstract class ExtendAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> implements ExtendRecyclerView.ExtendStateProvider {
    public final Context mContext;

    public boolean moreAvailable = false;
    public boolean errored;

    public ExtendAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public View onErrorViewCreate(View.OnClickListener retry) {
        final View errorView = View.inflate(mContext, R.layout.tips_default_failed, null);
        // The retry listener goes on the layout's retry button only, not on the whole inflated
        // view.
        errorView.findViewById(R.id.retry_btn).setOnClickListener(retry);

        return errorView;
    }

    public void setHasError(boolean hasError) {
        this.errored = hasError;
    }

    @Override
    public View onLoadViewCreate() {
        return View.inflate(mContext, R.layout.tips_default_loading, null);
    }

    public void setHasMore(boolean hasMore) {
        moreAvailable = hasMore;
    }

    @Override
    public boolean hasMore() {
        return moreAvailable;
    }

    @Override
    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    @Override
    public boolean isError() {
        return errored;
    }

    @Override
    public View onEmptyViewCreate() {
        return View.inflate(mContext, R.layout.tips_default_empty, null);
    }

    @Override
    public View onMoreViewCreate() {
        return View.inflate(mContext, R.layout.tips_default_more, null);
    }

}
