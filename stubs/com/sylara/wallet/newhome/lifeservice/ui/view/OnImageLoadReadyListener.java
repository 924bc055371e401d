// Stand-in for com.sylara.wallet.newhome.lifeservice.ui.view.OnImageLoadReadyListener (wallet home SDK: told when a coupon's background picture is loaded).
package com.sylara.wallet.newhome.lifeservice.ui.view;

public interface OnImageLoadReadyListener {
    void onImageLoadReady();
}
