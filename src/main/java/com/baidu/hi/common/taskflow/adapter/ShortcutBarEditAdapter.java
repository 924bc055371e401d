package com.baidu.hi.common.taskflow.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.R;
import com.baidu.hi.common.taskflow.entity.ShortcutBarEntity;

import java.util.Collections;
import java.util.List;

import touch.ItemTouchAdapter;

/**
 * 编辑快捷栏的列表：行类型即 ShortcutBarEntity 的 type。1 快捷栏标题，2 已加入的项（拖动排序、移出），
 * 3 无已加入项的占位，4 更多标题，5 可加入的推荐项，6 无推荐的占位。
 */
public class ShortcutBarEditAdapter extends CommonAdapter<ShortcutBarEntity> implements ItemTouchAdapter {

    public RecyclerView recyclerView;
    public ItemTouchHelper itemTouchHelper;

    public ShortcutBarEditAdapter(Context context, List<ShortcutBarEntity> data) {
        super(context, data, R.layout.item_shortcut_bar_edit);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setItemTouchHelper(ItemTouchHelper itemTouchHelper) {
        this.itemTouchHelper = itemTouchHelper;
    }

    public List<ShortcutBarEntity> getData() {
        return mData;
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).getType();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 2 || viewType == 5) {
            View itemView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
            return viewType == 2 ? new OnDragViewHolder(itemView) : new ViewHolder(itemView);
        }
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_shortcut_bar_edit_title, parent, false));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void convert(ViewHolder holder, int position) {
        ShortcutBarEntity entity = mData.get(position);
        int type = entity.getType();
        if (type != 2 && type != 5) {
            holder.setText(R.id.shortcut_bar_edit_title, entity.getName());
            return;
        }
        holder.setText(R.id.shortcut_bar_edit_name, entity.getName());
        holder.setText(R.id.shortcut_bar_edit_action, mContext.getString(type == 2 ? R.string.shortcut_bar_remove : R.string.add));
        // The last row of each group has no divider under it.
        int next = position + 1;
        holder.setViewVisibility(R.id.divider_line, next < mData.size() && mData.get(next).getType() == type ? View.VISIBLE : View.GONE);
        holder.setViewVisibility(R.id.shortcut_bar_edit_drag, type == 2 ? View.VISIBLE : View.GONE);
        holder.getView(R.id.shortcut_bar_edit_action).setOnClickListener(v -> {
            int current = holder.getBindingAdapterPosition();
            if (current == RecyclerView.NO_POSITION) {
                return;
            }
            if (mData.get(current).getType() == 2) {
                remove(current);
            } else {
                add(current);
            }
        });
        if (type == 2) {
            // Long press does not drag (see ItemTouchCallback); touching the handle does.
            holder.getView(R.id.shortcut_bar_edit_drag).setOnTouchListener((v, event) -> {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN && itemTouchHelper != null) {
                    itemTouchHelper.startDrag(holder);
                }
                return false;
            });
        }
    }

    /**
     * Position of the first row of the given type, or -1.
     */
    public int getItemPosition(int type) {
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getType() == type) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Rows are added at the end of the bar, so the last added one sits just above the "more"
     * title; -1 when the bar is empty.
     */
    public int getLastAddedPosition() {
        int position = getItemPosition(4) - 1;
        return position >= 0 && mData.get(position).getType() == 2 ? position : -1;
    }

    @Override
    public void onMove(int fromPosition, int toPosition) {
        Collections.swap(mData, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Takes a row out of the bar and offers it again first among the recommendations.
     */
    public void remove(int position) {
        ShortcutBarEntity entity = mData.remove(position);
        entity.setType(5);
        if (getItemPosition(2) < 0) {
            mData.add(position, new ShortcutBarEntity(mContext.getString(R.string.shortcut_bar_none), 3));
        }
        int placeholder = getItemPosition(6);
        if (placeholder >= 0) {
            mData.remove(placeholder);
        }
        mData.add(getItemPosition(4) + 1, entity);
        refresh();
    }

    /**
     * Puts a recommendation at the end of the bar.
     */
    public void add(int position) {
        ShortcutBarEntity entity = mData.remove(position);
        entity.setType(2);
        int placeholder = getItemPosition(3);
        if (placeholder >= 0) {
            mData.remove(placeholder);
        }
        mData.add(getItemPosition(4), entity);
        if (getItemPosition(5) < 0) {
            mData.add(new ShortcutBarEntity(mContext.getString(R.string.no_more_recommend), 6));
        }
        refresh();
    }

    @SuppressLint("NotifyDataSetChanged")
    private void refresh() {
        // remove() can come from the drag callback while the list is drawing, so the redraw waits
        // for the next frame.
        if (recyclerView != null) {
            recyclerView.post(this::notifyDataSetChanged);
        } else {
            notifyDataSetChanged();
        }
    }
}
