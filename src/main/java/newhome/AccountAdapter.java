/*
 * getCount and getItem read the caller's account list directly. getView fills the platform's
 * one-line row with the address and gives the row a click listener that carries that row's
 * account.
 */
package newhome;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** Lists the synced accounts by address; a tap on a row hands its account to the listener. */
public class AccountAdapter extends BaseAdapter {

    public interface OnAccountClickListener {
        void onAccountClick(AccountInfo account);
    }

    private final Context context;
    private final List<AccountInfo> accounts;
    private OnAccountClickListener listener;

    public AccountAdapter(Context context, List<AccountInfo> accounts) {
        this.context = context;
        // The list is kept by reference, so changes made by the caller show once the adapter is
        // told to refresh.
        this.accounts = accounts;
    }

    public void setOnAccountClickListener(OnAccountClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list shows as empty, so getItem is never asked for a row.
        return accounts == null ? 0 : accounts.size();
    }

    @Override
    public AccountInfo getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes when accounts are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when there is one, so every field set below must be set again
        // for each position.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        final AccountInfo account = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(account.getEmail());
        // The click listener is replaced on every bind, so a recycled row never reports the
        // account it showed before.
        view.setOnClickListener(v -> {
            // The listener is read at tap time, so one set after the rows are drawn still gets the
            // clicks.
            if (listener != null) {
                listener.onAccountClick(account);
            }
        });
        return view;
    }
}
