// Stand-in for com.baidu.wallet.rnauth.ui.widget.RNAuthDialog (wallet SDK): asks the user to confirm
// the ID number typed: the number as the message, the question as the title.
package com.baidu.wallet.rnauth.ui.widget;

public class RNAuthDialog extends com.baidu.wallet.base.widget.dialog.PromptDialog {
    public RNAuthDialog(android.content.Context context) {
        super(context);
    }

    public void setContent(String content) {
        setMessage(content);
    }

    public void setContentTip(String tip) {
        setTitle(tip);
    }
}
