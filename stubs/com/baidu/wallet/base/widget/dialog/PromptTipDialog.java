// Stand-in for com.baidu.wallet.base.widget.dialog.PromptTipDialog (outside SDK).
package com.baidu.wallet.base.widget.dialog;

public class PromptTipDialog {
}
