/*
 * Shows the select-all control as the action bar's forward button. applySelectAll shows or hides
 * it, and a tap goes through the presenter to the status listener. updateSelectAllTitle swaps the
 * button text between the select_all and select_no2 strings.
 */
package app.groupselect;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.baidu.hi.R;
import com.baidu.hi.widget.HiActionBar;

/**
 * 操作栏全选
 */
public class ActionBarSelectAllHost extends SelectAllFlagHost {

    @NonNull
    public final HiActionBar actionBar;

    public ActionBarSelectAllHost(@NonNull HiActionBar actionBar, @NonNull SelectAllStatusListener listener) {
        super(listener);
        this.actionBar = actionBar;
    }

    @Override
    public void applySelectAll(boolean visible) {
        if (visible) {
            actionBar.setForwardVisibility(View.VISIBLE);
            actionBar.setForwardTitle(getContext().getString(R.string.select_all));
            actionBar.setForwardListener(this::onForwardClicked);
        } else {
            // Clearing the listener while hidden stops taps from reaching the presenter.
            actionBar.setForwardVisibility(View.GONE);
            actionBar.setForwardListener(null);
        }
    }

    private void onForwardClicked(View v) {
        getPresenter().notifyStatusChanged();
    }

    @Override
    public void updateSelectAllTitle(boolean selectAll) {
        actionBar.setForwardTitle(getContext().getString(selectAll? R.string.select_no2 : R.string.select_all));
    }

    public final Context getContext() {
        return actionBar.getContext();
    }
}
