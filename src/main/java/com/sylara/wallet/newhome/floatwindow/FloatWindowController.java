package com.sylara.wallet.newhome.floatwindow;

import com.sylara.wallet.newhome.floatwindow.ui.FloatWindowView;

/**
 * Keeps the wallet home's float window that is on screen, so that a timer, a swipe or a tap can
 * close it with its reason.
 */
public class FloatWindowController {
    private static final FloatWindowController INSTANCE = new FloatWindowController();

    private FloatWindowView current;

    public static FloatWindowController getInstance() {
        return INSTANCE;
    }

    /** The view now on screen: it hands itself over when it shows. */
    public void attach(FloatWindowView view) {
        current = view;
    }

    /** Closes the window on screen (if any) with the reason, and forgets it. */
    public void close(int closeType) {
        FloatWindowView view = current;
        current = null;
        if (view != null) {
            view.close(closeType);
        }
    }
}
