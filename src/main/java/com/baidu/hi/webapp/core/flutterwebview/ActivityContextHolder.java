/*
 * Adapts a Context to ActivityHost so web view code can drive the Activity behind it. getActivity
 * resolves that Activity as either the context itself or the base context of a wrapper. Each
 * styling method forwards only when that Activity is a FlutterWebViewActivity. Back press, close
 * click and close trigger all go through finish, which closes the Activity only while it is on top
 * of ActivityStackManager's stack.
 */
package com.baidu.hi.webapp.core.flutterwebview;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import com.baidu.hi.ActivityStackManager;
import com.baidu.hi.flutter.base.FlutterBaseActivity;
import com.baidu.hi.flutter.base.FlutterWebViewActivity;

/**
 * wrap context into activity to call activity method
 */
public class ActivityContextHolder implements ActivityHost {

    /**
     * Public and mutable; getActivity re-resolves from it on each call, so replacing it changes
     * which Activity later calls act on.
     */
    public Context context;

    public ActivityContextHolder(Context context) {
        this.context = context;
    }

    @Override
    public void finish() {
        Activity topInstance = ActivityStackManager.getTopActivity();
        if (topInstance != null) {
            // Keeps finish from closing some other screen when this holder's Activity is not on
            // top.
            if (topInstance.equals(getActivity())) {
                topInstance.finish();
            }
        }
    }

    @Override
    public Activity getActivity() {
        if (context instanceof Activity) {
            return (Activity) context;
        }
        // Looks through exactly one wrapper layer; an Activity nested two wrappers deep is not
        // found and ends in the exception below.
        if (context instanceof ContextWrapper) {
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            if (baseContext instanceof Activity) {
                return (Activity) baseContext;
            }
        }
        // So finish, the styling setters and the back and close handlers all throw
        // IllegalArgumentException when no Activity is found.
        throw new IllegalArgumentException("context is not a activity");
    }

    @Override
    public void setCustomizeColor(int color, int alpha) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Activities of any other type ignore styling requests silently.
        if (activity instanceof FlutterWebViewActivity) {
            ((FlutterBaseActivity) activity).setCustomizeColor(color, alpha);
        }
    }

    @Override
    public void setCustomizeNaviBar(int color) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (activity instanceof FlutterWebViewActivity) {
            ((FlutterBaseActivity) activity).setCustomizeNaviBar(color);
        }
    }

    @Override
    public void setStatusBarColor() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (activity instanceof FlutterWebViewActivity) {
            ((FlutterBaseActivity) activity).setStatusBarColor();
        }
    }

    @Override
    public void setSwipeBackEnable(boolean isEnable) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (activity instanceof FlutterWebViewActivity) {
            ((FlutterBaseActivity) activity).setSwipeBackEnable(isEnable);
        }
    }

    @Override
    public void setCustomizeColor(int color, boolean isTranslucent) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (activity instanceof FlutterWebViewActivity) {
            ((FlutterBaseActivity) activity).setCustomizeColor(color, isTranslucent);
        }
    }

    @Override
    public boolean isBackDisabled() {
        return false;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCloseClicked() {
        finish();
    }

    @Override
    public void onCloseTriggered() {
        finish();
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public Resources getResources() {
        // Uses the stored context, not the resolved Activity, so resources and strings work even
        // where getActivity would throw.
        return getContext().getResources();
    }

    @Override
    public String getString(int resId) {
        return getContext().getString(resId);
    }
}
