// Stand-in for com.baidu.wallet.base.widget.dialog.PromptDialog (outside SDK).
package com.baidu.wallet.base.widget.dialog;

public class PromptDialog {
}
