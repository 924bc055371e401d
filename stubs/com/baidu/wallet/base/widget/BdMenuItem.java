// Stand-in for com.baidu.wallet.base.widget.BdMenuItem (wallet SDK): one item of a wallet menu: its
// id, title and icon address.
package com.baidu.wallet.base.widget;

public class BdMenuItem {
    public interface OnItemClickListener {
        void onClick(com.baidu.wallet.base.widget.BdMenuItem item);
    }

    private final int itemId;
    private final CharSequence title;
    private final String iconUrl;

    public BdMenuItem(int itemId, CharSequence title, String iconUrl) {
        this.itemId = itemId;
        this.title = title;
        this.iconUrl = iconUrl;
    }

    public int getItemId() {
        return itemId;
    }

    public CharSequence getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
