// Stand-in for com.quadalor.wallet.base.widget.dialog.PromptDialog (wallet SDK): a message dialog with
// a positive and an optional negative button.
package com.quadalor.wallet.base.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class PromptDialog extends AlertDialog {
    public PromptDialog(Context context) {
        super(context);
    }

    public void setMessage(String message) {
        super.setMessage(message);
    }

    public void setPositiveBtn(String text, final View.OnClickListener listener) {
        setButton(DialogInterface.BUTTON_POSITIVE, text, (d, w) -> {
            if (listener != null) {
                listener.onClick(getButton(DialogInterface.BUTTON_POSITIVE));
            }
        });
    }

    public void setPositiveBtn(int textId, View.OnClickListener listener) {
        setPositiveBtn(getContext().getString(textId), listener);
    }

    public void hideNegativeButton() {
        setButton(DialogInterface.BUTTON_NEGATIVE, null, (DialogInterface.OnClickListener) null);
    }
}
