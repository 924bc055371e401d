/*
 * Wraps one Dialog built from a fixed layout and exposes its title, message, list and two buttons
 * as final fields, so callers set each part up through set and hide methods before showing the
 * dialog. Setting text or items also makes that part visible, and hiding sets it to GONE. Every
 * button click and item click dismisses the dialog first and only then reaches the caller's
 * listener.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.hi.R;

/**
 * Fills the common dialog layout (title, message, item list, negative and positive buttons); each
 * part shows until hidden. A button click dismisses the dialog before its listener runs.
 */
public class DialogBuilder {
    public final Dialog dialog;
    public final TextView titleView;
    public final TextView messageView;
    public final ListView listView;
    public final Button negativeButton;
    public final Button positiveButton;

    public DialogBuilder(Context context) {
        dialog = new Dialog(context, R.style.hi_dialog_style);
        // The content view has to be set before the findViewById calls below, or they find no
        // views.
        dialog.setContentView(R.layout.custom_dialog);
        titleView = dialog.findViewById(R.id.dialog_title);
        messageView = dialog.findViewById(R.id.dialog_msg);
        listView = dialog.findViewById(R.id.dialog_list);
        negativeButton = dialog.findViewById(R.id.dialog_left_bt);
        positiveButton = dialog.findViewById(R.id.dialog_right_bt);
        // The top, middle and bottom sections are forced visible here; single parts are hidden
        // afterwards through the hide methods.
        dialog.findViewById(R.id.dialog_top).setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.dialog_middle).setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.dialog_bottom).setVisibility(View.VISIBLE);
        // Installing wrapped null listeners at construction makes both buttons dismiss the dialog
        // even if the caller never sets a listener.
        setPositiveListener(null);
        setNegativeListener(null);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    public void hideTitle() {
        titleView.setVisibility(View.GONE);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }

    public void hideMessage() {
        messageView.setVisibility(View.GONE);
    }

    public void setPositiveText(CharSequence text) {
        positiveButton.setText(text);
        positiveButton.setVisibility(View.VISIBLE);
    }

    public void hidePositiveButton() {
        positiveButton.setVisibility(View.GONE);
    }

    public void setPositiveListener(View.OnClickListener listener) {
        // A later call replaces the previous handler; passing null still leaves a handler that
        // dismisses.
        positiveButton.setOnClickListener(dismissThen(listener));
    }

    public void setNegativeText(CharSequence text) {
        negativeButton.setText(text);
        negativeButton.setVisibility(View.VISIBLE);
    }

    public void hideNegativeButton() {
        negativeButton.setVisibility(View.GONE);
    }

    public void setNegativeListener(View.OnClickListener listener) {
        negativeButton.setOnClickListener(dismissThen(listener));
    }

    public void setItems(Context context, CharSequence[] items) {
        // Each item's text is bound to the context_menu_list_item view of the item layout, in
        // array order.
        listView.setAdapter(new ArrayAdapter<>(context, R.layout.context_menu_list_item_center, R.id.context_menu_list_item, items));
        listView.setVisibility(View.VISIBLE);
    }

    public void hideItems() {
        listView.setVisibility(View.GONE);
    }

    /** The dialog is dismissed before the listener hears the click. */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener((parent, view, position, id) -> {
            dialog.dismiss();
            listener.onItemClick(parent, view, position, id);
        });
    }

    public void setCancelable(boolean cancelable) {
        // Back-key cancelling and touch-outside cancelling always follow the same flag.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
    }

    /**
     * Returns a handler that dismisses first and then calls listener, or only dismisses when
     * listener is null.
     */
    private View.OnClickListener dismissThen(View.OnClickListener listener) {
        return v -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        };
    }
}
