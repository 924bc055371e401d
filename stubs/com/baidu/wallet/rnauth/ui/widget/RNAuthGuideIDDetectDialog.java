// Stand-in for com.baidu.wallet.rnauth.ui.widget.RNAuthGuideIDDetectDialog (wallet SDK).
package com.baidu.wallet.rnauth.ui.widget;

public interface RNAuthGuideIDDetectDialog {

    public interface OnTakePictureListener {
    }
}
