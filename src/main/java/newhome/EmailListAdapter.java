/*
 * Feeds a single-choice list view with mail accounts, one row per account showing its display
 * name, and reuses a row view when the list hands one back.
 */
package newhome;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.hi.email.store.EmailAccount;

import java.util.List;

/** Lists mail accounts by their display names. */
public class EmailListAdapter extends BaseAdapter {
    private final Context context;
    private final List<EmailAccount> accounts;

    public EmailListAdapter(Context context, List<EmailAccount> accounts) {
        this.context = context;
        this.accounts = accounts;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return accounts == null ? 0 : accounts.size();
    }

    @Override
    public EmailAccount getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays tied to an account only while the list's
        // order stays the same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is kept as it is and only its text1 label is rewritten, so every row must
        // come from a layout that holds text1, as the platform's single-choice layout does.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position).getDisplayName());
        return view;
    }
}
