// Stand-in for com.sylara.wallet.newhome.lifeservice.ui.dialog.protocol.view.ProtocolWebView (outside SDK).
package com.sylara.wallet.newhome.lifeservice.ui.dialog.protocol.view;

public class ProtocolWebView {

    public interface PageListener {
        void onPageStarted();

        void onPageFinished();
    }
}
