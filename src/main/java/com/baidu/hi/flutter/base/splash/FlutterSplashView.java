/*
 * Stacks a splash view over a FlutterView and removes the splash once Flutter reports its first
 * displayed frame. displayFlutterViewWithSplash replaces any earlier pair, and removeSplash undoes
 * both the splash and the first-frame listener.
 */
package com.baidu.hi.flutter.base.splash;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.flutterview.FirstFrameListener;
import io.flutter.embedding.android.FlutterView;
import newhome.SplashScreen;

/**
 * Holds a FlutterView with a splash on top; the splash goes once Flutter draws its first frame.
 */
public class FlutterSplashView extends FrameLayout {

    public FlutterView flutterView;
    public SplashScreen splashScreen;
    public View splashView;

    /**
     * After the first frame, the splash screen is asked to dismiss, and removeSplash runs as its
     * completion callback.
     */
    public final FirstFrameListener firstFrameListener = new FirstFrameListener() {
        @Override
        public void onFlutterUiDisplayed() {
            if (splashScreen != null) {
                splashScreen.dismiss(FlutterSplashView.this::removeSplash);
            }
        }

        @Override
        public void onFlutterUiNoLongerDisplayed() {
        }
    };

    public FlutterSplashView(@NonNull Context context) {
        super(context);
    }

    public void displayFlutterViewWithSplash(@NonNull FlutterView flutterView, @NonNull SplashScreen splashScreen) {
        // Before a new view is attached, the old one loses its listener and is removed, and any
        // old splash goes as well.
        if (this.flutterView != null) {
            this.flutterView.removeOnFirstFrameRenderedListener(firstFrameListener);
            removeView(this.flutterView);
        }
        removeSplash();
        this.flutterView = flutterView;
        this.splashScreen = splashScreen;
        addView(flutterView);
        // If the splash screen returns no view, no listener is added and the Flutter view shows at
        // once.
        splashView = splashScreen.createView(getContext(), null);
        if (splashView != null) {
            addView(splashView);
            flutterView.addOnFirstFrameRenderedListener(firstFrameListener);
        }
    }

    /**
     * Can be called repeatedly; it also detaches the listener so later first-frame reports do not
     * dismiss again.
     */
    public final void removeSplash() {
        if (splashView != null) {
            removeView(splashView);
            splashView = null;
        }
        if (flutterView != null) {
            flutterView.removeOnFirstFrameRenderedListener(firstFrameListener);
        }
    }
}
