// Stand-in for com.baidu.wallet.base.widget.dialog.PromptMultiBtnDialog (outside SDK).
package com.baidu.wallet.base.widget.dialog;

public class PromptMultiBtnDialog {
}
