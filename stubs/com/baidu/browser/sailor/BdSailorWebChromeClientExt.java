// Stand-in for com.baidu.browser.sailor.BdSailorWebChromeClientExt (browser kit): text selection and
// long-press events of a BdSailorWebView.
package com.baidu.browser.sailor;

import android.graphics.Rect;

import com.baidu.webkit.sdk.WebView;

public class BdSailorWebChromeClientExt {
    private boolean pastePopupShowing;

    public void performLongClickExt(BdSailorWebView view, WebView.HitTestResult result, int x, int y) {
    }

    public boolean showPastePopupExt(BdSailorWebView view, Rect rect, boolean ignored) {
        pastePopupShowing = true;
        return true;
    }

    public void hidePastePopupExt(BdSailorWebView view) {
        pastePopupShowing = false;
    }

    public void destroyPastePopupExt(BdSailorWebView view) {
        pastePopupShowing = false;
    }

    public boolean isPastePopupShowingExt(BdSailorWebView view) {
        return pastePopupShowing;
    }

    public void showSelectionActionDialogExt(BdSailorWebView view, int x, int y, int width, int height, String selectedText) {
    }

    public void hideSelectionActionDialogExt(BdSailorWebView view) {
    }
}
