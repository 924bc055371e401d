/*
 * Keeps the shelf's tasks in memory and its hidden flag both in a field and in SharedPreferences,
 * so a new instance starts from the stored flag. Each write goes through apply(), which queues the
 * disk write instead of finishing it before the call returns. Only the task count is persisted;
 * the TaskItem objects exist only in this instance.
 */
package shelf;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.hi.multitask.entity.TaskItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The task shelf's state: the tasks it shows and whether the user hid it. Hiding is kept across
 * starts; clearing shows the shelf again.
 */
public class TaskShelfStore {

    public static final String PREFS_NAME = "multi_task_shelf";
    public static final String KEY_SHELF_VISIBLE = "shelf_visible";
    public static final String KEY_TASK_COUNT = "task_count";

    public final SharedPreferences prefs;
    public final List<TaskItem> tasks = new ArrayList<>();
    public boolean shelfVisible;

    public TaskShelfStore(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        shelfVisible = prefs.getBoolean(KEY_SHELF_VISIBLE, true);
    }

    public void saveTasks(List<TaskItem> items) {
        tasks.clear();
        if (items != null) {
            tasks.addAll(items);
        }
        // Only the count is stored. After a restart tasks starts empty, even when the stored count
        // is nonzero.
        prefs.edit().putInt(KEY_TASK_COUNT, tasks.size()).apply();
    }

    public void flush() {
        prefs.edit().putInt(KEY_TASK_COUNT, tasks.size()).putBoolean(KEY_SHELF_VISIBLE, shelfVisible).apply();
    }

    public void clearStore() {
        shelfVisible = true;
        // Removing the key, rather than writing true, lets the constructor's default of true apply
        // on the next start.
        prefs.edit().remove(KEY_SHELF_VISIBLE).apply();
    }

    public void hideStore() {
        shelfVisible = false;
        prefs.edit().putBoolean(KEY_SHELF_VISIBLE, false).apply();
    }

    public boolean isShelfVisible() {
        // Example: shelfVisible true with no tasks gives false, so an empty shelf is never
        // reported visible.
        return shelfVisible && !tasks.isEmpty();
    }
}
