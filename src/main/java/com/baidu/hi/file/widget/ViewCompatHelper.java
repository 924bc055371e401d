/*
 * Thin static wrappers route postOnAnimation, setBackground and setLayerType through nested helper
 * classes. Each helper calls the View method directly, with no API level check anywhere along the
 * way.
 */
package com.baidu.hi.file.widget;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * ViewCompat 操作帮助类
 */
public class ViewCompatHelper {

    /**
     * Holds the calls that the outer methods forward to; each is a one-line delegation to View.
     */
    public static class ViewApi16Helper {
        public static void postOnAnimation(View view, Runnable runnable) {
            view.postOnAnimation(runnable);
        }

        public static void setBackground(View view, Drawable background) {
            view.setBackground(background);
        }
    }

    public static class LayerTypeHelper {
        public static void setLayerType(View view, int layerType) {
            // A null Paint is passed, so the layer uses default paint settings.
            view.setLayerType(layerType, null);
        }
    }

    /**
     * Compat method for {@link View#postOnAnimation(Runnable)}
     */
    public static void postOnAnimation(View view, Runnable runnable) {
        ViewApi16Helper.postOnAnimation(view, runnable);
    }

    /**
     * Compat method for {@link View#setBackground(Drawable)}
     */
    public static void setBackground(View view, Drawable background) {
        ViewApi16Helper.setBackground(view, background);
    }

    /**
     * Compat method for {@link View#setLayerType}
     */
    public static void setLayerType(View view, int layerType) {
        LayerTypeHelper.setLayerType(view, layerType);
    }
}
