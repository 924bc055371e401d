/*
 * Wraps another RecyclerView adapter and appends a list of footer views after its items. Positions
 * below the wrapped item count go to the wrapped adapter unchanged, and positions from that count
 * onward map to items in order. Each footer carries its own view type, counted up from
 * ITEM_TYPE_OFFSET, and onCreateViewHolder uses that type to find the footer view.
 * attachSpanLookup must be called after the RecyclerView has its layout manager so footers span
 * the full width in grids, while observer registration and attach or detach are forwarded so the
 * wrapped adapter's own change notifications reach the RecyclerView.
 */
package widget.recycler;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 在RecyclerView中显示footer
 */
public class HeaderFooterWrapperAdapter extends RecyclerView.Adapter {

    /**
     * Footer view types start at ITEM_TYPE_OFFSET, and a footer keeps its type until it is removed.
     * The wrapped adapter must not use view types starting at -2048.
     */
    public static final int ITEM_TYPE_OFFSET = -2048;

    /**
     * One footer: the view shown and the view type addFooter assigned to it.
     */
    public static class FixedView {
        public View view;
        public int viewType;
    }

    /**
     * Footers in display order; a list passed to the constructor is used directly, not copied, so
     * later changes to that list affect this adapter.
     */
    public final List<FixedView> items;
    public final RecyclerView.Adapter wrappedAdapter;
    /**
     * Set by attachSpanLookup for a staggered layout manager; createFixedViewHolder reads it to
     * pick full-span layout params.
     */
    public boolean isStaggered;

    public HeaderFooterWrapperAdapter(RecyclerView.Adapter adapter)
    {
        this(adapter, null);
    }

    public HeaderFooterWrapperAdapter(RecyclerView.Adapter adapter, List<FixedView> fixedItems) {
        this.wrappedAdapter = adapter;
        if (fixedItems == null) {
            items = new ArrayList<FixedView>();
        } else {
            items = fixedItems;
        }
    }

    /**
     * 设置footer
     */
    @SuppressLint("NotifyDataSetChanged")
    public void addFooter(View view) {
        if (view != null) {
            FixedView item = new FixedView();
            item.view = view;
            // One more than the last footer's type, so the first footer gets -2048 and the second
            // -2047.
            item.viewType = items.isEmpty() ? ITEM_TYPE_OFFSET : items.get(items.size() - 1).viewType + 1;
            this.items.add(item);
            notifyDataSetChanged();
        }
    }

    /**
     * 处理list 和 grid item宽度显示问题
     */
    public void attachSpanLookup(RecyclerView recyclerView) {
        // For a grid, footer positions take all spanCount columns and each wrapped item one
        // column, replacing any lookup the manager had; with 3 columns and 5 items, position 5
        // gets span 3.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager layoutManager = (GridLayoutManager) (recyclerView.getLayoutManager());
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isFooterPosition(position) ? layoutManager.getSpanCount() : 1;
                }
            });
        }
        // For a staggered grid only the flag is set here; the full span is applied later through
        // each footer's layout params.
        if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            isStaggered = true;
        }
    }

    /**
     * 判断是否是footer pos
     */
    public boolean isFooterPosition(int position) {
        // Example: with 10 wrapped items, positions 10 and above are footers.
        return position >= wrappedAdapter.getItemCount();
    }

    //判断是否是footer类型
    public final boolean isFooterViewType(int viewType) {
        // Only the types the current footers carry qualify.
        return indexOfViewType(viewType) >= 0;
    }

    /**
     * Linear search giving the index in items of the first footer with this view type, or -1 when
     * no current footer has it.
     */
    private int indexOfViewType(int viewType) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).viewType == viewType) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Compares views by reference, not with equals.
     */
    public boolean containsView(View view) {
        for (int i = 0; i < items.size(); i++) {
            FixedView fv = items.get(i);
            if (fv.view == view) {
                return true;
            }
        }
        return false;
    }

    @SuppressLint("NotifyDataSetChanged")
    public boolean removeFooter(View v) {
        // Removal is by reference and affects only the first footer holding this view; returns
        // false when the view is not a footer.
        for (int i = 0; i < items.size(); i++) {
            FixedView fv = items.get(i);
            if (fv.view == v) {
                items.remove(i);
                notifyDataSetChanged();
                return true;
            }

        }
        return false;
    }

    //总大小=Footer + 原来的大小
    @Override
    public int getItemCount() {
        return items.size() + wrappedAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isFooterPosition(position)) {
            // Example: with 10 wrapped items, position 11 reads items[1], so it returns the second
            // footer's type.
            return items.get(position - wrappedAdapter.getItemCount()).viewType;
        }

        return wrappedAdapter.getItemViewType(position);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Attach and detach are forwarded so the wrapped adapter also sees the RecyclerView it is
        // shown in.
        wrappedAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The footer is found by its type, which stays the same when an earlier footer is
        // removed.
        int footerIndex = indexOfViewType(viewType);
        if (footerIndex >= 0) {
            return createFixedViewHolder(items.get(footerIndex).view);
        }

        // Any type not held by a current footer is created by the wrapped adapter.
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Footer holders are never bound; their views were supplied complete to addFooter.
        if (position >= wrappedAdapter.getItemCount()) {
            return;
        }

        wrappedAdapter.onBindViewHolder(holder, position);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        wrappedAdapter.onDetachedFromRecyclerView(recyclerView);
    }


    /**
     * 创建带LayoutParms的ViewHolder
     */
    public final RecyclerView.ViewHolder createFixedViewHolder(View view) {

        // being used for grid view,
        // column will fill it's parents
        if (isStaggered) {
            // Both branches give the footer view match-parent width and wrap-content height,
            // replacing its layout params; the staggered branch also sets full span so the footer
            // crosses every column.
            StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setFullSpan(true);
            view.setLayoutParams(layoutParams);

        } else {

            // being used for list view,
            // RecyclerView.VERTICAL
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(layoutParams);
        }

        // A bare anonymous ViewHolder is enough because footer holders are never bound.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void registerAdapterDataObserver(@NonNull RecyclerView.AdapterDataObserver observer) {
        // Registering the same observer on the wrapped adapter lets its item change notifications
        // reach the RecyclerView directly; the positions match because footers come after every
        // wrapped item.
        super.registerAdapterDataObserver(observer);
        wrappedAdapter.registerAdapterDataObserver(observer);
    }

    @Override
    public void unregisterAdapterDataObserver(@NonNull RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
        // Unregistering mirrors registration, so the observer is removed from both adapters.
        wrappedAdapter.unregisterAdapterDataObserver(observer);
    }

}
