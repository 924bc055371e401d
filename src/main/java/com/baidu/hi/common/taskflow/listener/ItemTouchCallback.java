/*
 * Drives drag-to-reorder for the shortcut bar edit list through ItemTouchHelper. Items move only
 * up and down, and swiping is off. onChildDraw limits the drag offset near the list's upper and
 * lower bounds. It also removes the most recently added item when that item is released more than
 * 60dp down. onMove reorders only items of the same non-1 view type, switches the divider lines
 * around the last added position and passes the move to the adapter. The public animating flag is
 * shared by these callbacks.
 */
package com.baidu.hi.common.taskflow.listener;

import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.R;
import com.baidu.hi.common.taskflow.adapter.OnDragViewHolder;
import com.baidu.hi.common.taskflow.adapter.ShortcutBarEditAdapter;
import com.baidu.hi.common.taskflow.adapter.ViewHolder;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;

import touch.ItemTouchAdapter;

public class ItemTouchCallback extends ItemTouchHelper.Callback {

    public static final String TAG = "ItemTouchCallback";

    /**
     * Set to true when the helper asks for an animation duration. It is cleared by clearView, by
     * onMove and after a removal. onChildDraw removes an item only while this flag is true.
     */
    public boolean animating;
    @Override
    public boolean isLongPressDragEnabled() {
        // Long-press drag is off, so a drag starts only when startDrag is called on the helper.
        return false;
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        LogUtil.i(TAG, "clearView::");
        // Only OnDragViewHolder items get their background reset to white, which replaces the
        // highlight set in onSelectedChanged.
        if (viewHolder instanceof OnDragViewHolder) {
            animating = false;
            viewHolder.itemView.setBackgroundColor(Color.WHITE);
        }
        super.clearView(recyclerView, viewHolder);
    }

    @Override
    public long getAnimationDuration(@NonNull RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {
        LogUtil.i(TAG, "getAnimationDuration:: animationType->" + animationType);
        // The helper asks for this duration when a released view animates back, so a true flag
        // here marks the settle after release.
        animating = true;
        return super.getAnimationDuration(recyclerView, animationType, animateDx, animateDy);
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        LogUtil.i(TAG, "getMovementFlags" + viewHolder.getLayoutPosition());
        // Swipe flags are 0, so onSwiped is never reached.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        LogUtil.i(TAG, "onChildDraw:: actionState->" + actionState + "isCurrentlyActive->" + isCurrentlyActive);
        ShortcutBarEditAdapter adapter = (ShortcutBarEditAdapter) recyclerView.getAdapter();
        if (adapter == null) {
            return;
        }
        // 第二项向上拖动不超过10dp
        if (viewHolder.getBindingAdapterPosition() == 1 && dY <= -Utils.dpToPxInt(viewHolder.itemView.getContext(), 10.0F)) {
            dY = -Utils.dpToPxInt(viewHolder.itemView.getContext(), 10.0F);
        }
        // 向下拖动不超过类型4的项下方的剩余距离
        RecyclerView.ViewHolder anchorHolder = recyclerView.findViewHolderForAdapterPosition(adapter.getItemPosition(4));
        if (anchorHolder != null) {
            View view = anchorHolder.itemView;
            // Example at 3x density: a list bottom of 1000, an anchor bottom of 800 and a height
            // of 100 give 1000 - 800 - 50 + 30 = 180, so a downward dY of 250 is cut to 180.
            int lastItemShouldAnimatorDy = recyclerView.getBottom() - view.getBottom() - view.getHeight() / 2 + Utils.dpToPxInt(viewHolder.itemView.getContext(), 10.0F);
            if (dY > 0 && dY >= lastItemShouldAnimatorDy) {
                dY = lastItemShouldAnimatorDy;
            }
        }
        int animatorPosition = adapter.getLastAddedPosition();
        // Returning before super skips drawing the removed view for this frame. Clearing animating
        // makes the removal happen only once.
        if (viewHolder.getBindingAdapterPosition() == animatorPosition && dY > Utils.dpToPxInt(viewHolder.itemView.getContext(), 60.0F) && animating) {
            adapter.remove(viewHolder.getBindingAdapterPosition());
            animating = false;
            return;
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
        // Items of view type 1 never move, and an item never moves onto a holder of a different
        // type. Returning false leaves the list as it was for this target.
        if (source.getItemViewType() == target.getItemViewType() && source.getItemViewType() != 1 && target.getItemViewType() != 1) {
            animating = false;
            int fromPosition = source.getBindingAdapterPosition();
            int toPosition = target.getBindingAdapterPosition();
            // 拖过最近添加项时切换分隔线的显示
            try {
                ShortcutBarEditAdapter adapter = (ShortcutBarEditAdapter) recyclerView.getAdapter();
                int animatorPosition = adapter == null ? 0 : adapter.getLastAddedPosition();
                // Any failure in these casts or visibility changes is only logged, and the move
                // still goes ahead.
                ViewHolder sourceHolder = (ViewHolder) source;
                ViewHolder targetHolder = (ViewHolder) target;
                // When the last added item moves, its divider shows and the target's divider
                // hides. When another item lands on that position, the two swap roles.
                if (fromPosition == animatorPosition) {
                    targetHolder.setViewVisibility(R.id.divider_line, View.GONE);
                    sourceHolder.setViewVisibility(R.id.divider_line, View.VISIBLE);
                }
                if (toPosition == animatorPosition) {
                    targetHolder.setViewVisibility(R.id.divider_line, View.VISIBLE);
                    sourceHolder.setViewVisibility(R.id.divider_line, View.GONE);
                }
            } catch (Throwable e) {
                LogUtil.e(TAG, "", e);
            }

            // 更新位置变动
            ItemTouchAdapter itemTouchAdapter = (ItemTouchAdapter) recyclerView.getAdapter();
            if (itemTouchAdapter != null) {
                // Returning true tells ItemTouchHelper that the move took place, and the drag
                // continues from the new position.
                itemTouchAdapter.onMove(fromPosition, toPosition);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        LogUtil.i(TAG, "onSelectedChanged:: actionState->" + actionState);
        // On release the helper passes IDLE with a null holder, so the highlight is reset in
        // clearView instead.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder != null) {
            viewHolder.itemView.setBackgroundResource(R.drawable.shortcut_bar_selected);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }
}
