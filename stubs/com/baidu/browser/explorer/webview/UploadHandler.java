// Stand-in for com.baidu.browser.explorer.webview.UploadHandler (browser kit): lets a page pick a file
// to upload: opens the system's picker from the web view's activity and hands the picked file (or
// nothing) back to the page once.
package com.baidu.browser.explorer.webview;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

public class UploadHandler {
    public static final int REQUEST_CODE = 0x5a17;
    private final com.baidu.browser.explorer.main.normal.BdExploreViewController controller;
    private ValueCallback<Uri> pending;
    private boolean handled;

    public UploadHandler(com.baidu.browser.explorer.main.normal.BdExploreViewController controller) {
        this.controller = controller;
    }

    @SuppressWarnings("unchecked")
    public void openFileChooser(ValueCallback callback, String acceptType, String capture) {
        if (pending != null) {
            return;
        }
        pending = callback;
        handled = false;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType(acceptType == null || acceptType.isEmpty() ? "*/*" : acceptType);
        android.app.Activity a = controller.getActivity();
        if (a == null) {
            onActivityResult(0, null);
            return;
        }
        a.startActivityForResult(Intent.createChooser(i, null), REQUEST_CODE);
    }

    public void onActivityResult(int resultCode, Intent data) {
        Uri uri = resultCode == android.app.Activity.RESULT_OK && data != null ? data.getData() : null;
        if (pending != null) {
            pending.onReceiveValue(uri);
            pending = null;
        }
        handled = true;
    }

    public boolean isHandled() {
        return handled;
    }
}
