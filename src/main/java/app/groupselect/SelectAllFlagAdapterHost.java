/*
 * Shows the select-all control in a header adapter built with this host's presenter; both
 * callbacks only call notifyDataSetChanged and do not pass their arguments on.
 */
package app.groupselect;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import com.baidu.hi.characterselector.groupmember.selectallflag.GMSelectAllFlagHeaderAdapter;

/**
 * 适配器全选
 */
public class SelectAllFlagAdapterHost extends SelectAllFlagHost {

    @NonNull
    public final GMSelectAllFlagHeaderAdapter adapter;

    public SelectAllFlagAdapterHost(@NonNull SelectAllStatusListener listener) {
        super(listener);
        // getPresenter already works here, because the superclass constructor creates the
        // presenter first.
        this.adapter = new GMSelectAllFlagHeaderAdapter(getPresenter());
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void applySelectAll(boolean visible) {
        adapter.notifyDataSetChanged();
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void updateSelectAllTitle(boolean selectAll) {
        adapter.notifyDataSetChanged();
    }

    @NonNull
    public GMSelectAllFlagHeaderAdapter getAdapter() {
        return adapter;
    }
}
