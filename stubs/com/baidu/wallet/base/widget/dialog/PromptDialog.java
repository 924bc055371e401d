// Stand-in for com.baidu.wallet.base.widget.dialog.PromptDialog (wallet SDK): a message dialog with a
// positive and an optional negative button.
package com.baidu.wallet.base.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class PromptDialog extends AlertDialog {
    public PromptDialog(Context context) {
        super(context);
    }

    private void button(final int which, CharSequence text, final View.OnClickListener listener) {
        setButton(which, text, (d, w) -> {
            if (listener != null) {
                listener.onClick(getButton(which));
            }
        });
    }

    public void setPositiveBtn(String text, View.OnClickListener listener) {
        button(DialogInterface.BUTTON_POSITIVE, text, listener);
    }

    public void setPositiveBtn(int textId, View.OnClickListener listener) {
        button(DialogInterface.BUTTON_POSITIVE, getContext().getText(textId), listener);
    }

    public void setNegativeBtn(String text, View.OnClickListener listener) {
        button(DialogInterface.BUTTON_NEGATIVE, text, listener);
    }

    public void setNegativeBtn(int textId, View.OnClickListener listener) {
        button(DialogInterface.BUTTON_NEGATIVE, getContext().getText(textId), listener);
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    public void hideNegativeButton() {
        setButton(DialogInterface.BUTTON_NEGATIVE, null, (DialogInterface.OnClickListener) null);
    }
}
