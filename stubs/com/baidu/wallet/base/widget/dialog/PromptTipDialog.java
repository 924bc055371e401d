// Stand-in for com.baidu.wallet.base.widget.dialog.PromptTipDialog (wallet SDK): a tip dialog with a
// title line, a message and one button that closes it.
package com.baidu.wallet.base.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class PromptTipDialog extends AlertDialog {
    public PromptTipDialog(Context context) {
        super(context);
        setButton(DialogInterface.BUTTON_POSITIVE, context.getText(android.R.string.ok), (d, w) -> dismiss());
    }

    public void setTitleMessage(String title) {
        setTitle(title);
    }
}
