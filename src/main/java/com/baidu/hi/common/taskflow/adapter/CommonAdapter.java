package com.baidu.hi.common.taskflow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import newhome.ItemViewTypeProvider;

/**
 * 通用 RecyclerView 适配器：每一项用 layoutId 生成（或由 ItemViewTypeProvider 按行选布局），由子类在 convert 中绑定数据
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    public final Context mContext;
    public List<T> mData;
    public final int mLayoutId;
    /** Null for a single layout; otherwise each row's view type is the layout id it picks. */
    public final ItemViewTypeProvider<T> mViewTypeProvider;

    public CommonAdapter(Context context, List<T> data, int layoutId) {
        this.mContext = context;
        this.mData = data;
        this.mLayoutId = layoutId;
        this.mViewTypeProvider = null;
    }

    public CommonAdapter(Context context, List<T> data, ItemViewTypeProvider<T> viewTypeProvider) {
        this.mContext = context;
        this.mData = data;
        this.mLayoutId = 0;
        this.mViewTypeProvider = viewTypeProvider;
    }

    @Override
    public int getItemViewType(int position) {
        if (mViewTypeProvider != null) {
            return mViewTypeProvider.getLayoutId(position, mData.get(position));
        }
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutId = mViewTypeProvider != null ? viewType : mLayoutId;
        View itemView = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        convert(holder, position);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public abstract void convert(ViewHolder holder, int position);

    /**
     * Binding from the item alone, for subclasses that bind that way; the rows are bound through
     * convert(ViewHolder, int), so this does nothing unless a subclass calls it from there.
     */
    public void convert(ViewHolder holder, T item) {
    }
}
