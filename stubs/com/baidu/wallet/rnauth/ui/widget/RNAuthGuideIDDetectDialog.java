// Stand-in for com.baidu.wallet.rnauth.ui.widget.RNAuthGuideIDDetectDialog (wallet SDK): the guide
// shown before photographing the ID card; its button asks the screen to take the picture.
package com.baidu.wallet.rnauth.ui.widget;

public class RNAuthGuideIDDetectDialog extends com.baidu.wallet.base.widget.dialog.PromptDialog {
    public interface OnTakePictureListener {
        void onTackPictureButtonClick();
    }

    public RNAuthGuideIDDetectDialog(android.content.Context context, final OnTakePictureListener listener) {
        super(context);
        setPositiveBtn(context.getString(android.R.string.ok), v -> {
            if (listener != null) {
                listener.onTackPictureButtonClick();
            }
        });
    }
}
