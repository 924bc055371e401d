// Stand-in for com.baidu.wallet.base.widget.BdMenu (wallet SDK): a popup menu under a view, listing its
// items in the order added.
package com.baidu.wallet.base.widget;

import android.view.View;
import android.widget.PopupMenu;

import java.util.ArrayList;
import java.util.List;

public class BdMenu {
    protected final View anchor;
    private final List<BdMenuItem> items = new ArrayList<>();
    private BdMenuItem.OnItemClickListener listener;
    private PopupMenu popup;

    public BdMenu(View anchor) {
        this.anchor = anchor;
    }

    public BdMenuItem add(int itemId, CharSequence title, String iconUrl) {
        BdMenuItem item = new BdMenuItem(itemId, title, iconUrl);
        items.add(item);
        return item;
    }

    public BdMenuItem findItem(int itemId) {
        for (BdMenuItem i : items) {
            if (i.getItemId() == itemId) {
                return i;
            }
        }
        return null;
    }

    public void removeItem(int itemId) {
        BdMenuItem i = findItem(itemId);
        if (i != null) {
            items.remove(i);
        }
    }

    public void setMenuItemClickListener(BdMenuItem.OnItemClickListener l) {
        listener = l;
    }

    /** Rebuilds the popup from the items when it is next shown. */
    public void notifyMenuSetChanged() {
        popup = null;
    }

    public void show() {
        if (popup == null) {
            popup = new PopupMenu(anchor.getContext(), anchor);
            for (int i = 0; i < items.size(); i++) {
                popup.getMenu().add(0, i, i, items.get(i).getTitle());
            }
            popup.setOnMenuItemClickListener(m -> {
                if (listener != null && m.getItemId() < items.size()) {
                    listener.onClick(items.get(m.getItemId()));
                }
                return true;
            });
        }
        popup.show();
    }

    public void dismiss() {
        if (popup != null) {
            popup.dismiss();
        }
    }
}
