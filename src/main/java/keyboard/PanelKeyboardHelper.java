package keyboard;

import android.view.View;

/**
 * Toggles between the soft keyboard and the panel layout shown in its place.
 */
public class PanelKeyboardHelper extends InputKeyboardHelper {
    private PanelKeyboardHelper() {
    }

    public static void toggleSoftKeyboard(View panelLayout, View focusView) {
        if (panelLayout.getVisibility() == View.VISIBLE) {
            showKeyboard(panelLayout, focusView);
        } else {
            showPanel(panelLayout);
            KeyboardUtil.hideKeyboard(focusView);
        }
    }
}
