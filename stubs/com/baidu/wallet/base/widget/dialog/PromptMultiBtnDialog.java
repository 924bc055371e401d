// Stand-in for com.baidu.wallet.base.widget.dialog.PromptMultiBtnDialog (wallet SDK): a message dialog
// with three buttons.
package com.baidu.wallet.base.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class PromptMultiBtnDialog extends AlertDialog {
    public PromptMultiBtnDialog(Context context) {
        super(context);
    }

    private void button(final int which, int textId, final View.OnClickListener listener) {
        setButton(which, getContext().getText(textId), (d, w) -> {
            if (listener != null) {
                listener.onClick(getButton(which));
            }
        });
    }

    public void setFirstBtn(int textId, View.OnClickListener listener) {
        button(DialogInterface.BUTTON_POSITIVE, textId, listener);
    }

    public void setSecondBtn(int textId, View.OnClickListener listener) {
        button(DialogInterface.BUTTON_NEUTRAL, textId, listener);
    }

    public void setThirdBtn(int textId, View.OnClickListener listener) {
        button(DialogInterface.BUTTON_NEGATIVE, textId, listener);
    }
}
