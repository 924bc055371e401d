/*
 * Backs a RecyclerView of tasks with two lists, currentTasks then finishedTasks, which getTask
 * addresses as one index range, and picks each row's layout from the task's createTime and
 * finishTime fields. Mutators such as onAddTask, onAddTaskFinish, onDataOverride and
 * replaceCurrentList only change the lists, so callers must follow them with a notify call, while
 * remove and onUpdateMoreButton send their own notifications. The static showFinished flag is
 * shared by every adapter instance and by MoreViewHolder, whose click flips it and reports the new
 * value to TaskActionListener. Each view holder formats the task's title and times and routes
 * clicks back through that same listener.
 */
package com.baidu.hi.task.views.v2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.task.logics.TaskLogic;
import com.baidu.hi.task.models.OATask;
import com.baidu.hi.utils.ShareContentUtil;
import com.baidu.hi.widget.GifView;
import com.baidu.hi.widget.list.SwipeRevealLayout;
import com.baidu.hi.widget.list.recyler.ExtendAdapter;
import com.baidu.hi.widget.list.recyler.ExtendRecyclerView;

import java.util.ArrayList;
import java.util.List;

import task.SelectedTaskHolder;

/**
 * 任务列表适配器（v2）。
 *
 * <p>按“未完成列表 → 更多项 → 已完成列表”的顺序展示，并按条目类型切换布局。
 *
 * <p>同时对任务标题做清洗，对时间做统一格式化，
 * 并根据截止/提醒时间是否已过动态着色。
 **/
public class TasksAdapter extends ExtendAdapter<TasksAdapter.BaseViewHolder> implements ExtendRecyclerView.ExtendStateProvider {
    /**
     * Static, so one value is shared by every adapter and read by MoreViewHolder when it binds;
     * the constructor, onUpdateMoreButton and toggleShowFinished change it.
     */
    public static boolean showFinished;
    // 当前未完成任务列表（顺序即展示顺序）
    public final List<OATask> currentTasks = new ArrayList<>();
    // 已完成任务列表（顺序即展示顺序）
    public final List<OATask> finishedTasks = new ArrayList<>();
    // 任务操作事件回调
    public final TaskActionListener listener;
    // 负责在未完成列表中插入/移除“更多”项
    public final SelectedTaskHolder moreHelper;

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder; each maps
     * to its own item layout.
     */
    public static final int TYPE_CURRENT = 0;
    public static final int TYPE_FINISHED = 1;
    public static final int TYPE_MORE = 2;

    public TasksAdapter(TaskActionListener listener, Context context) {
        super(context);
        this.listener = listener;
        this.moreHelper = new SelectedTaskHolder();
        // Creating any adapter resets the shared flag, which also affects instances that already
        // exist.
        showFinished = false;
    }

    /**
     * 获取指定位置的任务，未完成在前、已完成在后。
     * @param pos 位置下标
     * @return OATask 对象
     */
    public final OATask getTask(int pos) {
        // Positions past the current list fall into the finished list: with 3 current tasks,
        // position 4 reads finishedTasks.get(1). A position at or beyond getItemCount() throws
        // IndexOutOfBoundsException.
        return pos < currentTasks.size() ?
                currentTasks.get(pos) :
                finishedTasks.get(pos - currentTasks.size());
    }

    @Override
    public int getItemViewType(int position) {
            // The type comes from the task's fields, not from which list holds it. A createTime of
            // 0 is checked first, so such an entry shows as the more row even if finishTime is
            // set, and a task in currentTasks with a nonzero finishTime still gets the finished
            // layout.
            OATask task = getTask(position);
            if (task.createTime == 0) {
                return TYPE_MORE;
            } else if (task.finishTime != 0) {
                return TYPE_FINISHED;
            } else {
                return TYPE_CURRENT;
            }
    }

    /**
     * 根据操作结果通知刷新当前新增的位置。
     * @param position 指定位置
     * @param anim 是否动画
     */
    public void notifyDataAnim(int position, boolean anim) {
        // Without animation the whole list is rebound and position is ignored.
        if (!anim) {
            notifyDataSetChanged();
            return;
        }
        // With animation requested, a negative position sends no notification at all.
        if (position > -1) {
            // When the inserted item is the only one, a full refresh is used instead of a single
            // insert.
            if (getItemCount() == 1) {
                notifyDataSetChanged();
            } else {
                notifyItemInserted(position);
            }
        }
    }

    /**
     * Puts the task at the head of finishedTasks only while finished tasks are shown and returns
     * 0, its index in that list; otherwise the task is not kept and -1 is returned. No change is
     * notified here.
     */
    public int onAddTaskFinish(OATask task) {
        if (showFinished) {
            // 添加到已完成列表头部
            finishedTasks.add(0, task);
            return 0;
        }
        return -1;
    }

    /**
     * Refills currentTasks in place with the elements of list; with cleanOperation set,
     * moreHelper.addTask is also run on the new contents and its returned position is ignored.
     * Nothing is notified.
     */
    public void onDataOverride(List<OATask> list, boolean cleanOperation) {
        currentTasks.clear();
        currentTasks.addAll(list);
        if (cleanOperation) {
            moreHelper.addTask(currentTasks);
        }
    }

    /**
     * Refills finishedTasks in place; an empty list just leaves it empty. Nothing is notified.
     */
    public void onDataOverrideFinishList(List<OATask> list) {
        finishedTasks.clear();
        if (list.size() > 0) {
            finishedTasks.addAll(list);
        }
    }

    @Override
    public View onEmptyViewCreate() {
        // The empty, error and load views share the common_gif_view layout and differ only in the
        // type code passed to changeImageByType; the null check covers a layout without gif_view.
        View view = View.inflate(mContext, R.layout.common_gif_view, null);
        view.setVisibility(View.VISIBLE);
        GifView gifView = view.findViewById(R.id.gif_view);
        if (gifView != null) {
            gifView.changeImageByType(10);
        }
        return view;
    }

    @Override
    public View onErrorViewCreate(View.OnClickListener errorClickListener) {
        View view = View.inflate(mContext, R.layout.common_gif_view, null);
        view.setVisibility(View.VISIBLE);
        GifView gifView = view.findViewById(R.id.gif_view);
        if (gifView != null) {
            gifView.changeImageByType(1);
        }
        // The whole error view is the click target for the supplied listener.
        view.setOnClickListener(errorClickListener);
        return view;
    }

    @Override
    public View onLoadViewCreate() {
        View view = View.inflate(mContext, R.layout.common_gif_view, null);
        view.setVisibility(View.VISIBLE);
        GifView gifView = view.findViewById(R.id.gif_view);
        if (gifView != null) {
            gifView.changeImageByType(0);
        }
        return view;
    }

    /**
     * moreHelper reports the affected adapter position, or -1 when nothing changed, in which case
     * no notification is sent.
     */
    public void onUpdateMoreButton(boolean append) {
        if (append) {
            // 插入“更多”项
            int position = moreHelper.addTask(currentTasks);
            if (position != -1) {
                // A successful append resets showFinished to false.
                showFinished = false;
                // Position 0 triggers a full refresh; any other position gets an insert plus a
                // rebind of that row.
                if (position == 0) {
                    notifyDataSetChanged();
                } else {
                    notifyItemInserted(position);
                    notifyItemChanged(position);
                }
            }
        } else {
            // 移除“更多”项
            int position = moreHelper.removeTask(currentTasks);
            // Removal mirrors the append path but leaves showFinished untouched.
            if (position != -1) {
                if (position == 0) {
                    notifyDataSetChanged();
                } else {
                    // The rebind range of 1 refreshes only the row that moves into the removed
                    // slot.
                    notifyItemRemoved(position);
                    notifyItemRangeChanged(position, 1);
                }
            }

        }
    }

    /**
     * Each id removes at most its first match, searching currentTasks before finishedTasks. The
     * position is the last removed task's index, counting the finished tasks after the current
     * ones.
     */
    public void remove(List<Long> idList, boolean isRefresh) {
        int position = -1;
        int removed = 0;
        // Each id is searched after earlier removals, so indexes reflect the shrunken lists; a
        // finished index is offset by the current list's size at that moment, e.g. with 3 current
        // tasks left, finished index 1 becomes position 4.
        for (int i = 0; i < idList.size(); ++i) {
            int index = removeFirst(currentTasks, idList.get(i));
            if (index == -1) {
                index = removeFirst(finishedTasks, idList.get(i));
                if (index != -1) {
                    index += currentTasks.size();
                }
            }
            if (index != -1) {
                position = index;
                removed++;
            }
        }

        if (removed > 0) {
            // The animated removal applies only when isRefresh is set, one item was removed and
            // items remain; otherwise the whole list is refreshed. The rebind range covers at
            // least one item.
            if (isRefresh && removed == 1 && getItemCount() != 0) {
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, Math.max(1, getItemCount()));
            } else {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Removes the first task with the given id and returns its index, or -1 when none matches.
     */
    private static int removeFirst(List<OATask> tasks, Long taskId) {
        // Returning right after remove(i) keeps the loop from running on with shifted indexes, so
        // at most one task is removed per call.
        for (int i = 0; i < tasks.size(); ++i) {
            if (tasks.get(i).taskId == taskId) {
                tasks.remove(i);
                return i;
            }
        }
        return -1;
    }

    public void replaceCurrentList(List<OATask> list) {
        // Each incoming task replaces only the first current task with the same taskId; tasks
        // without a match, and finishedTasks, are left as they are, and no change is notified.
        for (OATask task : list) {
            for (int i = 0; i < currentTasks.size(); ++i) {
                if (currentTasks.get(i).taskId == task.taskId) {
                    currentTasks.set(i, task);
                    break;
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // The bind-time position is captured by the delete click handlers, so onTaskDelete
        // receives the position the row had when last bound.
        holder.bind(getTask(position), listener, position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The type codes come only from getItemViewType; any other value falls through to null.
        switch (viewType) {
            case TYPE_CURRENT:
                return new CurrentViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_task_current, parent, false));
            case TYPE_FINISHED:
                return new FinishedViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_task_finished, parent, false));
            case TYPE_MORE:
                return new MoreViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_task_more, parent, false));
        }
        return null;
    }

    // 通过 TaskLogic 格式化任务时间
    public static String formatTime(long millis) {
        // Formatting is delegated to TaskLogic with the application context, so the output follows
        // its rules.
        return TaskLogic.getInstance().formatTaskTime(millis, HiApplication.context);
    }

    /**
     * 清洗任务文本并去除首尾空白。
     *
     * @param value 原始文本
     * @return 清洗后的文本，空则返回空串
     */
    public static String cleanText(String value) {
        // Null or empty input returns the empty string without calling ShareContentUtil.
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        String cleaned = ShareContentUtil.getInstance().stripHtmlNoise(value);
        // Trimming after stripping means text reduced to whitespace also yields the empty string;
        // e.g. "  Buy milk " becomes "Buy milk" when stripping leaves it unchanged.
        cleaned = cleaned.trim();
        if (TextUtils.isEmpty(cleaned)) {
            return "";
        }
        return cleaned;
    }

    /**
     * 给提醒时间与截止时间部分分别着色（两色）。
     * @param spannable 将要设置富文本的对象
     * @param prefixLen 前缀长度（如“提醒时间”）
     * @param splitLen 中间分隔长度（如两个空格）
     * @param prefixColor 前缀颜色资源 id
     * @param suffixColor 后缀颜色资源 id
     */
    public static void setTwoColorSpans(SpannableStringBuilder spannable, int prefixLen, int splitLen, @ColorRes int prefixColor, @ColorRes int suffixColor) {
        // Colors are resolved from the application's resources on every call.
        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(HiApplication.getInstance().getResources().getColor(prefixColor));
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(HiApplication.getInstance().getResources().getColor(suffixColor));
        // The first span covers [0, prefixLen) and the second [prefixLen + splitLen, end), leaving
        // the separator uncolored: with a 10-character alert and splitLen 2, characters 0-9 take
        // prefixColor and 12 onward take suffixColor. SPAN_EXCLUSIVE_INCLUSIVE lets text appended
        // at a span's end take its color.
        spannable.setSpan(colorSpan1, 0, prefixLen, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannable.setSpan(colorSpan2, prefixLen + splitLen, spannable.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    @Override
    public int getItemCount() {
        // The count spans both lists, matching the index range getTask accepts.
        return currentTasks.size() + finishedTasks.size();
    }

    public boolean isShowFinished() {
        return showFinished;
    }

    /**
     * Inserts at the head of currentTasks and returns that position, 0, without notifying, so the
     * caller must notify the insert.
     */
    public int onAddTask(OATask task) {
        currentTasks.add(0, task);
        return 0;
    }

    /**
     * bind is the adapter's single entry point; each subclass supplies bindTask for its own
     * layout.
     */
    public abstract static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        public void bind(OATask task, TaskActionListener listener, int position) {
            bindTask(task, listener, position);
        }

        public abstract void bindTask(OATask task, TaskActionListener listener, int position);
    }

    public static class CurrentViewHolder extends BaseViewHolder {
        public final SwipeRevealLayout swipeLayout;
        public final ImageView ringImage;
        public final TextView titleView;
        public final TextView alertView;
        public final TextView endView;
        public final TextView alertEndView;
        public final View deleteView;
        public final View contentView;

        public CurrentViewHolder(View itemView) {
            super(itemView);
            // The cast requires the item layout's root to be a SwipeRevealLayout; any other root
            // throws ClassCastException.
            this.swipeLayout = (SwipeRevealLayout)itemView;
            this.ringImage = itemView.findViewById(R.id.image_ring);
            this.titleView = itemView.findViewById(R.id.text_title);
            this.alertView = itemView.findViewById(R.id.text_alert);
            this.endView = itemView.findViewById(R.id.text_end);
            this.alertEndView = itemView.findViewById(R.id.text_alert_and_end);
            this.deleteView = itemView.findViewById(R.id.layout_delete);
            this.contentView = itemView.findViewById(R.id.layout_item);
        }

        @Override
        public void bindTask(OATask task, TaskActionListener listener, int position) {
            // The icon is reset on every bind because onRingClick changes it and holders are
            // recycled.
            ringImage.setImageResource(R.drawable.icon_task_current);
            ringImage.setOnClickListener(v -> onRingClick(listener, task, v));

            titleView.setText(cleanText(task.title));

            // All three time views are hidden first so a recycled holder never keeps a line from
            // its previous task; at most one is shown below.
            alertView.setVisibility(View.GONE);
            endView.setVisibility(View.GONE);
            alertEndView.setVisibility(View.GONE);

            if (task.remindTime != 0 && task.deadline != 0) {
                alertEndView.setVisibility(View.VISIBLE);
                String alert = HiApplication.context.getString(R.string.task_format_alert, formatTime(task.remindTime));
                String end = HiApplication.context.getString(R.string.task_format_end, formatTime(task.deadline));

                SpannableStringBuilder spannable = new SpannableStringBuilder();
                spannable.append(alert);
                spannable.append("  ");
                spannable.append(end);

                // Each past time gets its overdue color (remind for the reminder, endtime for the
                // deadline) and each future one task_c_3; e.g. a past deadline with a future
                // reminder colors the reminder task_c_3 and the deadline endtime. The clock is
                // read separately in each comparison.
                if (task.deadline < System.currentTimeMillis() && task.remindTime < System.currentTimeMillis()) {
                    // The 2 matches the two spaces appended between alert and end.
                    setTwoColorSpans(spannable, alert.length(), 2, R.color.remind, R.color.endtime);
                } else if (task.deadline < System.currentTimeMillis()) {
                    setTwoColorSpans(spannable, alert.length(), 2, R.color.task_c_3, R.color.endtime);
                } else if (task.remindTime < System.currentTimeMillis()) {
                    setTwoColorSpans(spannable, alert.length(), 2, R.color.remind, R.color.task_c_3);
                } else {
                    setTwoColorSpans(spannable, alert.length(), 2, R.color.task_c_3, R.color.task_c_3);
                }
                alertEndView.setText(spannable);
            } else if (task.remindTime != 0) {
                String result = HiApplication.context.getString(R.string.task_format_alert, formatTime(task.remindTime));
                alertView.setText(result);
                alertView.setVisibility(View.VISIBLE);

                if (task.remindTime < System.currentTimeMillis()) {
                    alertView.setTextColor(HiApplication.getInstance().getResources().getColor(R.color.remind));
                } else {
                    alertView.setTextColor(HiApplication.getInstance().getResources().getColor(R.color.task_c_3));
                }
            } else if (task.deadline != 0) {
                String result = HiApplication.context.getString(R.string.task_format_end, formatTime(task.deadline));
                endView.setText(result);
                endView.setVisibility(View.VISIBLE);

                if (task.deadline < System.currentTimeMillis()) {
                    endView.setTextColor(HiApplication.getInstance().getResources().getColor(R.color.endtime));
                } else {
                    endView.setTextColor(HiApplication.getInstance().getResources().getColor(R.color.task_c_3));
                }
            }

            // Listeners are set again on every bind so they capture this task and position rather
            // than the holder's previous one.
            swipeLayout.setOnAction(open -> setSwipeOpen(open));
            deleteView.setOnClickListener(v -> onDeleteClick(listener, task, position, v));
            contentView.setOnClickListener(v -> onItemClick(listener, task, v));
        }

        private void setSwipeOpen(boolean open) {
            swipeLayout.setOpen(open, true);
        }

        private void onRingClick(TaskActionListener listener, OATask task, View v) {
            // The restore icon is shown at once, before the listener handles completion; the next
            // bind puts the current icon back.
            ringImage.setImageResource(R.drawable.icon_task_restore);
            listener.onTaskComplete(task);
        }

        public static void onDeleteClick(TaskActionListener listener, OATask task, int position, View v) {
            listener.onTaskDelete(task, position);
        }

        public static void onItemClick(TaskActionListener listener, OATask task, View v) {
            listener.onTaskClick(task);
        }
    }

    public static class FinishedViewHolder extends BaseViewHolder {
        public final SwipeRevealLayout swipeLayout;
        public final ImageView ringImage;
        public final TextView titleView;
        public final TextView alertView;
        public final TextView endView;
        public final TextView alertEndView;
        public final View deleteView;
        public final View contentView;

        public FinishedViewHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.text_title);
            this.alertView = itemView.findViewById(R.id.text_alert);
            this.endView = itemView.findViewById(R.id.text_end);
            this.alertEndView = itemView.findViewById(R.id.text_alert_and_end);
            this.swipeLayout = (SwipeRevealLayout)itemView;
            this.deleteView = itemView.findViewById(R.id.layout_delete);
            this.contentView = itemView.findViewById(R.id.layout_item);
            this.ringImage = itemView.findViewById(R.id.image_ring);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void bindTask(OATask task, TaskActionListener listener, int position) {
            titleView.setText(cleanText(task.title));

            alertView.setVisibility(View.GONE);
            endView.setVisibility(View.GONE);
            alertEndView.setVisibility(View.GONE);

            // Only tasks created by the current user get a restore action; others show the
            // finished icon, and any listener left from a recycled binding is cleared.
            if(!task.isCreatedByCurrentUser()){
                ringImage.setImageResource(R.drawable.icon_task_finished);
                ringImage.setOnClickListener(null);
            } else {
                ringImage.setImageResource(R.drawable.icon_task_restore);
                ringImage.setOnClickListener(v -> onRestoreClick(listener, task, v));
            }

            // Finished tasks show the same time lines as current ones, joined by plain string
            // concatenation and without overdue coloring.
            if (task.remindTime != 0 && task.deadline != 0) {
                alertEndView.setVisibility(View.VISIBLE);
                String alert = HiApplication.context.getString(R.string.task_format_alert, formatTime(task.remindTime));
                String end = HiApplication.context.getString(R.string.task_format_end, formatTime(task.deadline));
                alertEndView.setText(alert + "  " + end);
            } else if (task.remindTime != 0) {
                alertView.setVisibility(View.VISIBLE);
                String alert = HiApplication.context.getString(R.string.task_format_alert, formatTime(task.remindTime));
                alertView.setText(alert);
            } else if (task.deadline != 0) {
                endView.setVisibility(View.VISIBLE);
                String end = HiApplication.context.getString(R.string.task_format_end, formatTime(task.deadline));
                endView.setText(end);
            }

            swipeLayout.setOnAction(open -> setSwipeOpen(open));
            deleteView.setOnClickListener(v -> onDeleteClick(listener, task, position, v));
            contentView.setOnClickListener(v -> onItemClick(listener, task, v));
        }

        private void setSwipeOpen(boolean open) {
            swipeLayout.setOpen(open, true);
        }

        public static void onDeleteClick(TaskActionListener listener, OATask task, int position, View v) {
            listener.onTaskDelete(task, position);
        }

        public static void onItemClick(TaskActionListener listener, OATask task, View v) {
            listener.onTaskClick(task);
        }

        public static void onRestoreClick(TaskActionListener listener, OATask task, View v) {
            listener.onTaskRestore(task);
        }
    }

    public static class MoreViewHolder extends BaseViewHolder {
        public final TextView moreText;

        public MoreViewHolder(View itemView) {
            super(itemView);
            this.moreText = itemView.findViewById(R.id.text_more);
        }

        @Override
        public void bindTask(OATask task, TaskActionListener listener, int position) {
            // The label reflects the shared flag at bind time; toggling does not rebind this row,
            // so the label stays until the row is bound again.
            if (showFinished) {
                moreText.setText(R.string.task_list_close);
            } else {
                moreText.setText(R.string.task_list_open);
            }
            moreText.setOnClickListener(v -> toggleShowFinished(listener, v));
        }

        public static void toggleShowFinished(TaskActionListener listener, View v) {
            // The flag flips before the listener is called, so onShowFinishedChanged receives the
            // new value and every adapter reads it from then on.
            showFinished = ! showFinished;
            listener.onShowFinishedChanged(showFinished);
        }
    }

    /**
     * Callbacks fired by the view holders; onTaskDelete also carries the row's bind-time position.
     */
    public interface TaskActionListener {
        void onTaskClick(OATask task);
        void onTaskComplete(OATask task);
        void onTaskDelete(OATask task, int position);
        void onTaskRestore(OATask task);
        void onShowFinishedChanged(boolean showFinished);
    }
}
