/*
 * Shows a list of rows, each with a name, a comment and a switch, and reports each user toggle
 * through SwitchListener with the bound bean and the new state. The adapter keeps its own copy of
 * the beans. updateData replaces that copy by snapshotting the current list on the UI thread,
 * computing a DiffUtil result on TaskExecutor and posting it back. A generation counter lets only
 * the most recently scheduled update be applied, so stale diffs are dropped.
 */
package com.baidu.hi.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.bean.FunControlSwitchSingleBean;
import com.baidu.hi.utils.TaskExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FunControlSwitchSingleAdapter extends RecyclerView.Adapter<FunControlSwitchSingleAdapter.ViewHolder> {

  public interface SwitchListener {
    void onSwitchChanged(FunControlSwitchSingleBean bean, boolean check);
  }

  public static class ViewHolder extends RecyclerView.ViewHolder {

    public final TextView nameView;
    public final TextView commentView;
    public final SwitchCompat switchView;
    public final SwitchListener listener;

    public ViewHolder(@NonNull View itemView, @NonNull SwitchListener lisener) {
      super(itemView);
      this.nameView = itemView.findViewById(R.ViewIds.tv_name);
      this.commentView = itemView.findViewById(R.ViewIds.tv_comment);
      this.switchView = itemView.findViewById(R.ViewIds.switch_enable_state);
      this.listener = lisener;
    }

    public void bind(FunControlSwitchSingleBean bean) {
      this.nameView.setText(bean.getName());
      this.commentView.setText(bean.getComment());
      // Detaching the listener before setChecked stops the programmatic change on a recycled row
      // from firing a callback for the bean it showed before.
      this.switchView.setOnCheckedChangeListener(null);
      this.switchView.setChecked(bean.isCheck());
      this.switchView.setOnCheckedChangeListener((buttonView, isChecked) -> handleCheckChanged(bean, buttonView, isChecked));
    }

    private void handleCheckChanged(FunControlSwitchSingleBean bean, CompoundButton buttonView, boolean check) {
      listener.onSwitchChanged(bean, check);
    }

  }

  /**
   * Filled by copying the constructor's list, then replaced only in applyDiffResult.
   */
  public final List<FunControlSwitchSingleBean> items = new ArrayList<>();

  public final SwitchListener listener;

  /**
   * Read and written only inside UI-thread tasks, in diffAndDispatch and in the posted result
   * check, so no locking is used.
   */
  private int maxScheduledGeneration;

  public FunControlSwitchSingleAdapter(@NonNull List<FunControlSwitchSingleBean> items, @NonNull SwitchListener listener) {
    this.items.addAll(items);
    this.listener = listener;
  }

  @NonNull
  @Override
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    View itemLayout = inflater.inflate(R.layout.item_fun_control_switch_single, parent, false);
    return new ViewHolder(itemLayout, this.listener);
  }

  @Override
  public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
    FunControlSwitchSingleBean bean = this.items.get(position);
    holder.bind(bean);
  }

  @Override
  public int getItemCount() {
    return this.items.size();
  }

  public void updateData(@NonNull List<FunControlSwitchSingleBean> newItems) {
    // Moving to the UI thread first means the snapshot and the generation bump never run alongside
    // a bind or while an earlier result is being applied.
    HiApplication.getInstance().runOnUIThread(() -> diffAndDispatch(newItems));
  }

  private void diffAndDispatch(List<FunControlSwitchSingleBean> newList) {
    // A copy of this.items is taken on the UI thread; only the newest scheduled result is applied.
    final List<FunControlSwitchSingleBean> oldList = new ArrayList<>(this.items);
    // Example: updates A then B take generations 1 and 2. Whichever diff ends first, A's result
    // sees 2 and is dropped, so items still equals B's snapshot when B's result is applied.
    final int generation = ++this.maxScheduledGeneration;
    TaskExecutor.getInstance().execute(() -> {
      // newList is read here on the executor thread and later copied into items, so the caller
      // should leave it unchanged until then.
      DiffUtil.DiffResult result = DiffUtil.calculateDiff(new ItemDiffCallback(oldList, newList));

      HiApplication.getInstance().runOnUIThread(() -> {
        if (generation == this.maxScheduledGeneration) {
          applyDiffResult(result, newList);
        }
      });
    });
  }

  private void applyDiffResult(DiffUtil.DiffResult result, List<FunControlSwitchSingleBean> newItems) {
    // The notifications and the list swap run in the same UI-thread task, so the layout pass they
    // trigger binds from the new items.
    result.dispatchUpdatesTo(this);
    this.items.clear();
    this.items.addAll(newItems);
  }

  public static class ItemDiffCallback extends DiffUtil.Callback {
    public final List<FunControlSwitchSingleBean> oldList;

    public final List<FunControlSwitchSingleBean> newList;

    public ItemDiffCallback(List<FunControlSwitchSingleBean> oldList, List<FunControlSwitchSingleBean> newList) {
      this.oldList = oldList;
      this.newList = newList;
    }

    @Override
    public int getOldListSize() {
      return this.oldList.size();
    }

    @Override
    public int getNewListSize() {
      return this.newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
      // Rows are matched by name alone, so two beans that share a name count as one item for moves
      // and changes.
      return this.oldList.get(oldItemPosition).getName()
          .equals(this.newList.get(newItemPosition).getName());
    }

    /**
     * Name, comment and checked state are compared, so a change to any of them rebinds the row.
     */
    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
      FunControlSwitchSingleBean oldBean = this.oldList.get(oldItemPosition);
      FunControlSwitchSingleBean newBean = this.newList.get(newItemPosition);
      return oldBean.getName().equals(newBean.getName())
          && oldBean.isCheck() == newBean.isCheck()
          && Objects.equals(oldBean.getComment(), newBean.getComment());
    }

    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
      // The base class supplies no payload, so a row with changed contents is rebound in full
      // through onBindViewHolder.
      return super.getChangePayload(oldItemPosition, newItemPosition);
    }

  }

}
