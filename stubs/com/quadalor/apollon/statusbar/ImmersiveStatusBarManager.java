// Stand-in for com.quadalor.apollon.statusbar.ImmersiveStatusBarManager (wallet base SDK): lays the
// screen under the status bar with light or dark status bar text.
package com.quadalor.apollon.statusbar;

import android.app.Activity;
import android.view.View;
import android.view.Window;

public class ImmersiveStatusBarManager {
    public static void setTopBar(Activity activity, View topBar, boolean darkText) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (darkText) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
        window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
        if (topBar != null) {
            topBar.setVisibility(View.VISIBLE);
        }
    }
}
