// Stand-in for com.baidu.wallet.base.widget.PluginEditText (wallet SDK): the wallet's edit field.
package com.baidu.wallet.base.widget;

public class PluginEditText extends android.widget.EditText {
    public PluginEditText(android.content.Context context) {
        super(context);
    }

    public PluginEditText(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
}
