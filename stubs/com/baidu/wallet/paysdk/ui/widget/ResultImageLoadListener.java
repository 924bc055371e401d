// Stand-in for com.baidu.wallet.paysdk.ui.widget.ResultImageLoadListener (wallet SDK: puts the loaded picture into the pay result dialog).
package com.baidu.wallet.paysdk.ui.widget;

public class ResultImageLoadListener implements com.baidu.apollon.imagemanager.ImageLoader.OnGetBitmapListener {
    private final java.lang.ref.WeakReference<android.app.Dialog> dialog;

    public ResultImageLoadListener(android.app.Dialog dialog) {
        this.dialog = new java.lang.ref.WeakReference<>(dialog);
    }

    /** Stops when the dialog is gone. */
    @Override
    public boolean needCancel(String url, Object tag) {
        android.app.Dialog d = dialog.get();
        return d == null || !d.isShowing();
    }

    @Override
    public void onError(String url, Object tag) {
    }

    @Override
    public void onGetBitmap(String url, Object tag, android.graphics.Bitmap bitmap) {
    }
}
