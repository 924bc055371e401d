package com.baidu.hi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal row of equal-width items (the heads of the chats of the chat screen) where the
 * selected item settles in the middle. The adapter given to setAdapter is wrapped so the first and
 * last items can reach the middle too. When the user lets go, the row snaps to the nearest item.
 */
public class AutoLocateHorizontalView extends RecyclerView {

    public interface OnViewSelectedListener {
        /**
         * The row scrolled by dx pixels.
         */
        void onScrollOffsetChanged(float dx);

        void onSelectedPositionChanged(int position, boolean fromUser);
    }

    @Nullable
    public WrapperAdapter wrapAdapter;
    @Nullable
    public OnViewSelectedListener selectedListener;
    public int scrolledLength;
    public int selectPos;
    public int lastExcess;
    public boolean userDragging;

    public AutoLocateHorizontalView(@NonNull Context context) {
        this(context, null);
    }

    public AutoLocateHorizontalView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_DRAGGING) {
                    userDragging = true;
                } else if (newState == SCROLL_STATE_IDLE && userDragging) {
                    userDragging = false;
                    snapToNearest();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                scrolledLength += dx;
                if (selectedListener != null) {
                    selectedListener.onScrollOffsetChanged(dx);
                }
            }
        });
    }

    public void setOnSelectedPositionChangedListener(OnViewSelectedListener listener) {
        selectedListener = listener;
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        wrapAdapter = adapter == null ? null : new WrapperAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    /**
     * How far the row is scrolled from its start, in pixels.
     */
    public int getScrolledLength() {
        return scrolledLength;
    }

    private int itemWidth() {
        return wrapAdapter == null ? 0 : wrapAdapter.getItemWidth();
    }

    /**
     * Slides the row so the item settles in the middle.
     */
    public void setSelectPos(int position) {
        selectPos = position;
        lastExcess = 0;
        smoothScrollBy(position * itemWidth() - scrolledLength, 0);
        if (selectedListener != null) {
            selectedListener.onSelectedPositionChanged(position, false);
        }
    }

    private void snapToNearest() {
        int width = itemWidth();
        if (width <= 0 || wrapAdapter == null) {
            return;
        }
        int count = wrapAdapter.inner.getItemCount();
        int nearest = Math.max(0, Math.min(count - 1, Math.round(scrolledLength / (float) width)));
        selectPos = nearest;
        smoothScrollBy(nearest * width - scrolledLength, 0);
        if (selectedListener != null) {
            selectedListener.onSelectedPositionChanged(nearest, true);
        }
    }

    /**
     * Follows the pages of the chat while they are swiped: with scroll set the row moves by what
     * the selector can't show any more (scrollLength past its boundary), else it stays.
     */
    public void setCurrentIndex(boolean scroll, int position, float offset, int scrollLength) {
        selectPos = position;
        if (scroll) {
            scrollBy(scrollLength - lastExcess, 0);
            lastExcess = scrollLength;
        } else {
            lastExcess = 0;
        }
    }

    /**
     * Scrolls so the item touches the right edge (toRight) or the left edge of the row.
     */
    public void scrollToScreenBoundary(int position, boolean toRight) {
        if (wrapAdapter == null) {
            return;
        }
        int width = itemWidth();
        int itemLeft = wrapAdapter.getHeaderFooterWidth() + position * width - scrolledLength;
        int target = toRight ? getWidth() - width : 0;
        lastExcess = 0;
        scrollBy(itemLeft - target, 0);
    }

    /**
     * The inner adapter with a blank item before and after it, half the row less half an item wide.
     */
    public class WrapperAdapter extends Adapter<ViewHolder> {
        public static final int TYPE_EDGE = Integer.MIN_VALUE;
        public final Adapter inner;
        public int itemWidth;

        @SuppressWarnings("unchecked")
        public WrapperAdapter(Adapter inner) {
            this.inner = inner;
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        public int getItemWidth() {
            if (itemWidth <= 0) {
                View first = getChildCount() > 1 ? getChildAt(1) : null;
                itemWidth = first == null ? 0 : first.getWidth();
            }
            return itemWidth;
        }

        public int getHeaderFooterWidth() {
            return Math.max(0, (getWidth() - getItemWidth()) / 2);
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0 || position == getItemCount() - 1) {
                return TYPE_EDGE;
            }
            return inner.getItemViewType(position - 1);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_EDGE) {
                View edge = new View(parent.getContext());
                edge.setLayoutParams(new LayoutParams(getHeaderFooterWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
                return new ViewHolder(edge) {
                };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            if (getItemViewType(position) == TYPE_EDGE) {
                ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                params.width = getHeaderFooterWidth();
                holder.itemView.setLayoutParams(params);
                return;
            }
            inner.onBindViewHolder(holder, position - 1);
        }

        @Override
        public int getItemCount() {
            return inner.getItemCount() + 2;
        }
    }
}
