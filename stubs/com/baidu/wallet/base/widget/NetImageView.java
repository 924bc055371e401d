// Stand-in for com.baidu.wallet.base.widget.NetImageView (wallet SDK): the base SDK's image view for a
// picture at a URL.
package com.baidu.wallet.base.widget;

public class NetImageView extends com.baidu.apollon.base.widget.NetImageView {
    public NetImageView(android.content.Context context) {
        super(context);
    }

    public NetImageView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
}
