/*
 * Builds a ListView over the item strings, sets it as the dialog's content and shows it right away
 * unless the activity is finishing. A negative checkedPosition picks the plain item layout. Zero
 * or more picks the single-choice layout, and a position inside the items is also marked checked.
 * Icons pair with items by position. A tap dismisses the dialog first, then calls the listener
 * with the tapped position.
 */
package device;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * Titled list dialog that shows itself on creation. A tap closes it and reports the position.
 * Items may carry an icon each, and one item may be shown checked.
 */
public class ListPopupDialog extends Dialog {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public ListPopupDialog(Activity activity, String title, String[] items, OnItemClickListener listener) {
        // -1 means no checked item, so the plain one-line layout is used and nothing is marked.
        this(activity, title, null, items, listener, -1);
    }

    public ListPopupDialog(Activity activity, String title, final int[] icons, String[] items,
                           final OnItemClickListener listener, int checkedPosition) {
        super(activity);
        setTitle(title);
        setCanceledOnTouchOutside(true);
        ListView listView = new ListView(activity);
        int itemLayout = checkedPosition >= 0 ? android.R.layout.simple_list_item_single_choice
                : android.R.layout.simple_list_item_1;
        listView.setAdapter(new ArrayAdapter<String>(activity, itemLayout, items) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                // Icons are matched by index. Items past the end of the icons array, and all items
                // when icons is null, show text only.
                if (icons != null && position < icons.length) {
                    view.setCompoundDrawablesWithIntrinsicBounds(icons[position], 0, 0, 0);
                }
                return view;
            }
        });
        // A checkedPosition at or past the item count still gets the single-choice layout, but
        // nothing is checked.
        if (checkedPosition >= 0 && checkedPosition < items.length) {
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            listView.setItemChecked(checkedPosition, true);
        }
        listView.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            listener.onItemClick(position);
        });
        setContentView(listView);
        // Showing a dialog for a finishing activity can fail on its window token, so the dialog is
        // built but never shown.
        if (!activity.isFinishing()) {
            show();
        }
    }
}
