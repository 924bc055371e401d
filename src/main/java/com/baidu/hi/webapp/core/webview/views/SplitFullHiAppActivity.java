package com.baidu.hi.webapp.core.webview.views;

import android.os.Bundle;

/**
 * The split special full screen to show the app
 */
public class SplitFullHiAppActivity extends HiAppActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned after super.onCreate, so code running inside super.onCreate still sees the
        // inherited value.
        multiTask = false;
    }
}
