// Stand-in for com.baidu.wallet.scancode.ui.widget.ShowCodeMenu (wallet SDK): the pay code screen's
// "more" menu, a popup under the title bar's right button listing the given actions.
package com.baidu.wallet.scancode.ui.widget;

import android.view.View;
import android.widget.PopupMenu;

import com.baidu.wallet.paysdk.ui.widget.O2OMenuView;

public class ShowCodeMenu {
    private final PopupMenu popup;
    private O2OMenuView.OnO2OMenuItemSelectListener listener;

    public ShowCodeMenu(View anchor, String[] actions) {
        popup = new PopupMenu(anchor.getContext(), anchor);
        if (actions != null) {
            for (String a : actions) {
                popup.getMenu().add(a);
            }
        }
        popup.setOnMenuItemClickListener(item -> {
            if (listener != null) {
                listener.onMenuItemClick(String.valueOf(item.getTitle()));
            }
            return true;
        });
    }

    public void setOnMenuItemSelectListener(O2OMenuView.OnO2OMenuItemSelectListener l) {
        listener = l;
    }

    public void show() {
        popup.show();
    }

    public void dismiss() {
        popup.dismiss();
    }
}
