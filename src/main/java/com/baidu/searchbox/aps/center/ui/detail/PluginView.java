/*
 * A LinearLayout that passes window attach and detach events to an optional PluginController and
 * exposes that controller's install callback.
 */
package com.baidu.searchbox.aps.center.ui.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.baidu.searchbox.aps.center.install.api.PluginInstallCallback;

public class PluginView extends LinearLayout {
    private PluginController controller;

    public PluginView(Context context) {
        super(context);
    }

    public PluginView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public PluginView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    public PluginInstallCallback getInstallCallback() {
        // Returns null while no controller is set.
        return this.controller != null ? this.controller.getInstallCallback() : null;
    }

    @Override
	protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.controller != null) {
            // A controller set after attachment gets no attach call until the view is attached
            // again.
            this.controller.onViewAttached();
        }
    }

    @Override
	protected void onDetachedFromWindow() {
        // The controller is notified before super.onDetachedFromWindow runs.
        if (this.controller != null) {
            this.controller.onViewDetached();
        }
        super.onDetachedFromWindow();
    }

    public void setController(PluginController controller) {
        this.controller = controller;
    }
}
