/*
 * Drives drag-to-reorder for the workbench list backed by EappCenterAdapter, with swiping turned
 * off. During a drag, canDropOver decides whether the held row may pass over another row. onMove
 * then reorders the adapter's own data list and reports the move, and clearView runs once the drag
 * ends to reset the row and save a report. Long-press dragging can be switched on or off at
 * runtime through dragAble.
 */
package com.baidu.hi.eapp;

import android.graphics.Canvas;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.R;
import com.baidu.hi.eapp.adapter.EappCenterAdapter;
import com.baidu.hi.eapp.logreport.EappReport;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.ReportManager;
import com.baidu.hi.utils.Utils;

import app.entity.EappCategory;
import app.entity.EappDetail;

import app.base.BaseValueSource;

import java.util.Collections;
import java.util.List;

public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {
    public static final String TAG = "SimpleItemTouchHelperCallback";
    public final EappCenterAdapter<BaseValueSource> adapter;
    /**
     * Returned by isLongPressDragEnabled, so setting it to false stops new long-press drags from
     * starting.
     */
    public boolean dragAble = true;

    public SimpleItemTouchHelperCallback(EappCenterAdapter<BaseValueSource> adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return dragAble;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(@androidx.annotation.NonNull RecyclerView recyclerView, @androidx.annotation.NonNull RecyclerView.ViewHolder viewHolder) {
        // Rows may be dragged up, down, left or right; the swipe flags are zero, so no swipe is
        // ever reported.
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN |
            ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        int swipeFlags = 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(@androidx.annotation.NonNull RecyclerView recyclerView, @androidx.annotation.NonNull RecyclerView.ViewHolder source, @androidx.annotation.NonNull RecyclerView.ViewHolder target) {
        //得到拖动ViewHolder的position
        try {
            int fromPosition = source.getLayoutPosition();
            //得到目标ViewHolder的position
            int toPosition = target.getLayoutPosition();

            // Moves the dragged item to the target index and keeps the other items in order.
            // Adjacent positions need one swap. Otherwise the item is bubbled step by step: from 1
            // to 4 it swaps (1,2), (2,3), (3,4), which leaves the old items at 2 to 4 at indices 1
            // to 3. The list changed here is the one the adapter binds from, so data and views
            // agree after notifyItemMoved.
            if ((fromPosition + 1 == toPosition) || (fromPosition - 1 == toPosition)) { //相邻两个位置直接交换
                Collections.swap(adapter.getDatas(), fromPosition, toPosition);//交换position
            } else {
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) { //position对应的数据交换
                        Collections.swap(adapter.getDatas(), i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) { //position对应的数据交换
                        Collections.swap(adapter.getDatas(), i, i - 1);
                    }
                }
            }
            //通知Adapter刷新
            adapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        } catch (Exception e) {
            LogUtil.e(TAG, "onMove:: 移动过程中发生异常 e->"+e.getMessage());
            return false;
        }

    }

    @Override
    public void onSwiped(@androidx.annotation.NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onChildDraw(@androidx.annotation.NonNull Canvas c, @androidx.annotation.NonNull RecyclerView recyclerView, @androidx.annotation.NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public boolean canDropOver(@androidx.annotation.NonNull RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        // The drop rules are these. A category row never moves, and items of different item types
        // never cross. Two EappDetail items may pass each other when their modes match or when
        // both are enabled; otherwise a hint toast is shown. Any other pair of the same
        // non-category type is refused.
        int fromPosition = current.getLayoutPosition();
        int toPosition = target.getLayoutPosition();
        List<BaseValueSource> datas = adapter.getDatas();
        BaseValueSource source = datas.get(fromPosition);
        BaseValueSource target1 = datas.get(toPosition);

        if (source instanceof EappCategory) {
            return false;
        }
        if (target1.getItemType() != source.getItemType()) {
            return false;
        }
        if (source instanceof EappDetail && target1 instanceof EappDetail) {
            EappDetail sourceEapp = (EappDetail) source;
            EappDetail targetEapp= (EappDetail) target1;
            if (sourceEapp.getMode() == targetEapp.getMode()) {
                return true;
            }
            if (sourceEapp.isEnabled() && targetEapp.isEnabled()) {
                return true;
            }
            Utils.showShortToastResDirect(R.string.eapp_move_hint);
        }
        return false;
    }

    //拖拽结束后，恢复状态等
    @Override
    public void clearView(@androidx.annotation.NonNull RecyclerView recyclerView, @androidx.annotation.NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Resets the row background to none (resource id 0) once the drag ends, and each finished
        // drag saves one EappReport through ReportManager.
        viewHolder.itemView.setBackgroundResource(0);
        EappReport report = new EappReport(14);
        ReportManager.getInstance().saveLog(report);

    }

    public void setDragAble(boolean dragAble) {
        this.dragAble = dragAble;
    }

    public boolean isDragAble() {
        return dragAble;
    }
}
