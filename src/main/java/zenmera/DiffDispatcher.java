package zenmera;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.AdapterListUpdateCallback;
import androidx.recyclerview.widget.AsyncDifferConfig;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListUpdateCallback;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.utils.TaskExecutor;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Holds the list the adapter renders and applies diffs to it. Each submission is tagged with a key
 * and a generation, and only the current one is dispatched.
 */
public class DiffDispatcher<T> {

    // Every time we submit a list, we increase the generation.
    // When a diff is complete, we could check if this list is still outdated.
    public int generation = 0;

    // The AdapterHelper for RecyclerView.Adapter.
    public final ListUpdateCallback updateCallback;

    // The diff utility to diff list.
    public final AsyncDifferConfig<T> config;

    // The list we observed until now.
    @Nullable public List<T> currentList;

    // The view model list, unmodifiable but observed by the adapter.
    @NonNull public List<T> currentReadOnly = Collections.emptyList();

    // The current request unique key.
    public String submitKey;

    public DiffDispatcher(@NonNull RecyclerView.Adapter<?> adapter,
                   @NonNull DiffUtil.ItemCallback<T> diffCallback) {
        this.updateCallback = new AdapterListUpdateCallback(adapter);
        // Only the item callback of this config is used here. submitList computes its diff on the
        // calling thread.
        config = new AsyncDifferConfig.Builder<>(diffCallback)
                .setBackgroundThreadExecutor(TaskExecutor.getInstance().getBackgroundExecutor())
                .build();
    }


    /**
     * The list fields are updated before the updates are dispatched, so adapter callbacks already
     * read the new list through getCurrentList.
     */
    @UiThread
    public final void dispatchDiff(@NonNull List<T> newList,
                              @NonNull DiffUtil.DiffResult diffResult,
                              @Nullable Runnable commitLatch) {
        this.currentList = newList;
        this.currentReadOnly = Collections.unmodifiableList(newList);
        diffResult.dispatchUpdatesTo(updateCallback);
        runCallback(commitLatch);
    }

    /**
     * Replaces the current list and dispatches the changes to the adapter,
     * if the key still matches the current request key.
     */
    @UiThread
    public void submitList(@Nullable List<T> newList,
                            @Nullable String newKey,
                            @Nullable Runnable commitLatch) {
        // The generation is bumped before any early return, so every submission invalidates
        // earlier ones.
        final int runGeneration = ++generation;
        final List<T> oldList = currentList;
        // The same reference counts as unchanged even if its contents were mutated. The latch runs
        // without the key being checked.
        if (newList == oldList) {
            // Nothing changed.
            if (commitLatch != null) commitLatch.run();
            return;
        }
        if (newList == null) {
            // oldList cannot be null here, because two null lists returned in the reference check
            // above.
            final int count = oldList.size();
            currentList = null;
            // Empty instead of null!
            currentReadOnly = Collections.emptyList();
            // The state is cleared even when the key differs; only the removal notice is skipped.
            if (Objects.equals(newKey, submitKey)) {
                updateCallback.onRemoved(0, count);
                runCallback(commitLatch);
            }
            // Else we have a new request. Skip this.
            return;
        }
        // As above, the list is stored regardless of the key, and only the insert notice depends
        // on it.
        if (oldList == null) {
            currentList = newList;
            currentReadOnly = Collections.unmodifiableList(newList);
            if (Objects.equals(newKey, submitKey)) {
                updateCallback.onInserted(0, newList.size());
                runCallback(commitLatch);
            }
            // Else skip this task.
            return;
        }

        // Both lists are non-null. Calculate the DiffResult.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldList.size();
            }

            @Override
            public int getNewListSize() {
                return newList.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                final T oldItem = oldList.get(oldItemPosition);
                final T newItem = newList.get(newItemPosition);
                if (oldItem != null && newItem != null) {
                    return config.getDiffCallback().areItemsTheSame(oldItem, newItem);
                }
                // If both items are null we consider them the same.
                return oldItem == null && newItem == null;
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                final T oldItem = oldList.get(oldItemPosition);
                final T newItem = newList.get(newItemPosition);
                if (oldItem != null && newItem != null) {
                    return config.getDiffCallback().areContentsTheSame(oldItem, newItem);
                }
                if (oldItem == null && newItem == null) {
                    return true;
                }
                // areItemsTheSame returns false for a pair where only one item is null, and
                // DiffUtil only compares contents of matching items. Reaching this line is treated
                // as impossible.
                throw new AssertionError();
            }

            @Nullable
            @Override
            public Object getChangePayload(int oldItemPosition, int newItemPosition) {
                final T oldItem = oldList.get(oldItemPosition);
                final T newItem = newList.get(newItemPosition);
                if (oldItem != null && newItem != null) {
                    return config.getDiffCallback().getChangePayload(oldItem, newItem);
                }
                throw new AssertionError();
            }
        });
        // The result is applied only if no newer submit ran and the key still matches. Otherwise
        // it is dropped and the latch never runs.
        if (generation == runGeneration && Objects.equals(newKey, submitKey)) {
            // Another list has not overwritten us, and this key was intended for us.
            dispatchDiff(newList, diffResult, commitLatch);
        }
    }

    /**
     * Returns the data that should be listened by the render of adapter.
     * This method is cheap for immutable design.
     */
    @NonNull
    public List<T> getCurrentList() {
        return currentReadOnly;
    }

    public final void runCallback(@Nullable Runnable callback) {
        if (callback != null) {
            callback.run();
        }
    }

    @UiThread
    public void setKey(String key) {
        this.submitKey = key;
    }

    @UiThread
    public void submit(@Nullable List<T> newList, String newKey) {
        submitList(newList, newKey, null);
    }
}
