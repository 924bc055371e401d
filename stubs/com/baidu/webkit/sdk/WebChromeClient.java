// Stand-in for com.baidu.webkit.sdk.WebChromeClient (web engine SDK): the nested types the app uses,
// each built over android.webkit's.
package com.baidu.webkit.sdk;

import android.content.Intent;

public class WebChromeClient {
    public interface CustomViewCallback {
        void onCustomViewHidden();
    }

    public abstract static class FileChooserParams {
        public static final int MODE_OPEN = 0;
        public static final int MODE_OPEN_MULTIPLE = 1;
        public static final int MODE_SAVE = 3;

        public abstract int getMode();

        public abstract String[] getAcceptTypes();

        public abstract boolean isCaptureEnabled();

        public abstract CharSequence getTitle();

        public abstract String getFilenameHint();

        public abstract Intent createIntent();

        /** Wraps android.webkit's parameters. */
        public static FileChooserParams of(final android.webkit.WebChromeClient.FileChooserParams p) {
            return new FileChooserParams() {
                @Override public int getMode() { return p.getMode(); }
                @Override public String[] getAcceptTypes() { return p.getAcceptTypes(); }
                @Override public boolean isCaptureEnabled() { return p.isCaptureEnabled(); }
                @Override public CharSequence getTitle() { return p.getTitle(); }
                @Override public String getFilenameHint() { return p.getFilenameHint(); }
                @Override public Intent createIntent() { return p.createIntent(); }
            };
        }
    }
}
