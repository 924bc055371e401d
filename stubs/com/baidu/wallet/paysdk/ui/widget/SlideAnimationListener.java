// Stand-in for com.baidu.wallet.paysdk.ui.widget.SlideAnimationListener (wallet SDK: end of the pay result dialog's slide; a slide-out closes the dialog).
package com.baidu.wallet.paysdk.ui.widget;

public class SlideAnimationListener implements android.view.animation.Animation.AnimationListener {
    private final android.app.Dialog dialog;
    private final boolean dismiss;

    public SlideAnimationListener(android.app.Dialog dialog, boolean dismiss) {
        this.dialog = dialog;
        this.dismiss = dismiss;
    }

    @Override
    public void onAnimationStart(android.view.animation.Animation animation) {
    }

    @Override
    public void onAnimationEnd(android.view.animation.Animation animation) {
        if (dismiss && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onAnimationRepeat(android.view.animation.Animation animation) {
    }
}
