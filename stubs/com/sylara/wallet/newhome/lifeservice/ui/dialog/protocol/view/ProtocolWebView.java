// Stand-in for com.sylara.wallet.newhome.lifeservice.ui.dialog.protocol.view.ProtocolWebView (wallet home SDK: the web view an agreement loads in, on android.webkit.WebView).
package com.sylara.wallet.newhome.lifeservice.ui.dialog.protocol.view;

public class ProtocolWebView extends android.webkit.WebView {
    /** Page load events. */
    public interface PageListener {
        void onPageStarted();

        void onPageFinished();
    }

    private PageListener pageListener;
    private boolean proLoad;

    public ProtocolWebView(android.content.Context context) {
        super(context);
        setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public void onPageStarted(android.webkit.WebView view, String url, android.graphics.Bitmap favicon) {
                if (pageListener != null) {
                    pageListener.onPageStarted();
                }
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                if (pageListener != null) {
                    pageListener.onPageFinished();
                }
            }
        });
    }

    public void setPageListener(PageListener listener) {
        pageListener = listener;
    }

    public void setProLoad(boolean proLoad) {
        this.proLoad = proLoad;
    }

    public boolean isProLoad() {
        return proLoad;
    }
}
