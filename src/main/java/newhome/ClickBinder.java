package newhome;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.sylara.wallet.newhome.middleground.common.datamodel.ClickItem;

/**
 * Ties a wallet home view to the item it shows: a tap logs the item's click statistics, lets the
 * caller's listener see it first, then opens where the item leads.
 */
public final class ClickBinder {
    private static final String TAG = "ClickBinder";

    /** Returns true when it handled the tap itself, so the item's link is not opened. */
    public interface OnItemClickListener {
        boolean onClick(View view);
    }

    private ClickBinder() {
    }

    public static void bind(final View view, final ClickItem item, final boolean share, final OnItemClickListener listener) {
        if (view == null || item == null) {
            return;
        }
        view.setTag(item);
        view.setOnClickListener(v -> {
            EventLogger.logClick(item.stat);
            EventLogger.logClick(item.new_stat);
            if (listener != null && listener.onClick(v)) {
                return;
            }
            open(v.getContext(), item, share, null);
        });
    }

    /** Opens where the tapped view's item (its tag) leads. */
    public static void performClick(Context context, View view, boolean share, Runnable onOpened) {
        if (view != null && view.getTag() instanceof ClickItem) {
            open(context, (ClickItem) view.getTag(), share, onOpened);
        }
    }

    /** Opens the item's address as a view intent; onOpened runs once it has been started. */
    public static void open(Context context, ClickItem item, boolean share, Runnable onOpened) {
        if (context == null || item == null || !item.isClickable()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.link_addr));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "nothing opens " + item.link_addr + (share ? " (shareable)" : ""));
            return;
        }
        if (onOpened != null) {
            onOpened.run();
        }
    }
}
