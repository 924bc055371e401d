// Stand-in for com.baidu.wallet.scancode.ui.widget.ShowCodeMenu (wallet SDK): a type the SDK's own files name; its members are not written yet.
package com.baidu.wallet.scancode.ui.widget;

public class ShowCodeMenu {
}
