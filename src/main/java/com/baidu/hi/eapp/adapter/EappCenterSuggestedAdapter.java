/*
 * Adapter for the workbench's suggested apps, which shows BaseValueSource items through one
 * delegate registered for view type 1. onCreateViewHolder takes the layout from that delegate and
 * attaches a click listener. onBindViewHolder hands each item to the delegate with mode 0 and the
 * FiveValueSource flag false. Clicks go to OnSuggestedItemClickListener with the holder's current
 * layout position. updateRemoveEappNew clears one app's new flag and returns its index, and
 * because this adapter sends no notify call itself, the caller must refresh that row.
 */
package com.baidu.hi.eapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import eapp.ui.ItemViewManager;

import com.baidu.hi.eapp.viewholder.ViewHolder;
import com.baidu.hi.utils.LogUtil;

import app.entity.EappDetail;

import app.base.BaseValueSource;

import delegate.EappSuggestedDelegate;

import java.util.List;

/**
 * 工作台推荐应用Adapter
 */
public class EappCenterSuggestedAdapter <T> extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    public static final String TAG = "EappCenterSuggestedAdapter";
    public List<T> datas;
    public final Context context;
    public final ItemViewManager<T> delegateManager = new ItemViewManager<>();

    /** item点击事件 */
    public OnSuggestedItemClickListener onItemClickListener;


    public List<T> getDatas() {
        return datas;
    }

    @Override
    public int getItemCount() {
        if (datas == null) {
            return 0;
        }
        return datas.size();
    }

    public EappCenterSuggestedAdapter(Context context, List<T> datas) {
        this.context = context;
        this.datas = datas;
        initDelegates();
    }

    public final void initDelegates() {
        delegateManager.addItemView(new EappSuggestedDelegate<>(), 1);
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutId = delegateManager.getLayoutId(viewType);
        ViewHolder holder=ViewHolder.createViewHolder(context, parent, layoutId);
        setupClickListener(holder, viewType);
        return holder;
    }

    /**
     * 为itemView设置点击事件
     */
    public final void setupClickListener( final ViewHolder holder, int viewType) {
        LogUtil.i(TAG, "setListener:: viewType->" + viewType );
        // Rows of type 1 or 4 get a click listener, but only type 1 has a delegate registered in
        // this adapter.
        if (viewType == 1 || viewType == 4) {
            holder.itemView.setOnClickListener(v-> {
                dispatchClick(holder, v);
            });
        }
    }

    private void dispatchClick(ViewHolder holder, View v) {
        LogUtil.i(TAG, "setListener::onClick:: mOnItemClickListener->" + onItemClickListener);

        if (onItemClickListener == null) {
            return;
        }
        // The position is read at click time, so it reflects the row's current place. A negative
        // value means the holder is detached, and the click is dropped.
        int position = holder.getLayoutPosition();
        if (position < 0) {
            return;
        }
        onItemClickListener.onItemClick(v, holder, position);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (datas == null) {
            return;
        }
        if (position >= datas.size()) {
            LogUtil.e(TAG, "getItemViewType:: position->" + position + " mDatas.size()->" + datas.size());
            return;
        }
        // Unlike EappCenterAdapter, the mode is fixed at 0 and the FiveValueSource flag at false
        // for every row.
        delegateManager.bindViewHolder(holder, position, datas.get(position), 0, false);

    }

    @Override
    public int getItemViewType(int position) {
        if (datas == null) {
            return super.getItemViewType(position);
        }
        if (position >= datas.size()) {
            LogUtil.e(TAG, "getItemViewType:: position->" + position + " mDatas.size()->" + datas.size());
            // Positions past the end, like a null list, fall back to RecyclerView's default view
            // type.
            return super.getItemViewType(position);
        }
        return ((BaseValueSource) datas.get(position)).getItemType();
    }

    public void setmDatas(List<T> mDatas) {
        this.datas = mDatas;
    }

    /**
     * Only the first EappDetail with the given agent id is changed. A null or empty list, or no
     * match, returns -1.
     */
    public int updateRemoveEappNew(long agentId) {
        if (datas == null || datas.size() == 0) {
            return -1;
        }
        for (int i = 0; i < datas.size(); i++) {
            T entity = datas.get(i);
            if (entity instanceof EappDetail) {
                if (((EappDetail)entity).getAgentId() == agentId) {
                    ((EappDetail)entity).setHasNew(false);
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * item点击事件监听
     */
    public interface OnSuggestedItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

    }

    public void setOnItemClickListener(OnSuggestedItemClickListener mOnItemClickListener) {
        this.onItemClickListener = mOnItemClickListener;
    }
}
