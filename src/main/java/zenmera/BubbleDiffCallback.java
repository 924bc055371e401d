/*
 * Tells DiffUtil how to compare ExpItemEntity rows. Two entries are the same item when both expId
 * and type match, and they are unchanged when their sum, names and user ids are equal, so only
 * changed rows are rebound.
 */
package zenmera;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import expression.ExpItemEntity;

import java.util.Objects;

public class BubbleDiffCallback extends DiffUtil.ItemCallback<ExpItemEntity> {
    @Override
    public boolean areItemsTheSame(@NonNull ExpItemEntity oldItem, @NonNull ExpItemEntity newItem) {
        return oldItem.getExpId().equals(newItem.getExpId()) && oldItem.getType() == newItem.getType();
    }

    @Override
    public boolean areContentsTheSame(@NonNull ExpItemEntity oldItem, @NonNull ExpItemEntity newItem) {
        // getExpSum is boxed so that Objects.equals can compare it; names or uid lists that are
        // null count as equal only to null.
        return Objects.equals(Integer.valueOf(oldItem.getExpSum()), Integer.valueOf(newItem.getExpSum()))
                && Objects.equals(oldItem.getNames(), newItem.getNames())
                && Objects.equals(oldItem.getUIds(), newItem.getUIds());
    }
}
