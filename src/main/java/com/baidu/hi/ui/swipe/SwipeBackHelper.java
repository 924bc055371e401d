package com.baidu.hi.ui.swipe;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import ui.activity.TranslucentUtils;

/**
 * Gives an activity swipe-back: onActivityCreate prepares the window and the layout, onPostCreate
 * puts the activity's content into the layout.
 */
public class SwipeBackHelper {
    public final Activity activity;
    public SwipeBackLayout swipeBackLayout;

    public SwipeBackHelper(Activity activity) {
        this.activity = activity;
    }

    public void onActivityCreate() {
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        activity.getWindow().getDecorView().setBackgroundDrawable(null);
        swipeBackLayout = new SwipeBackLayout(activity);
    }

    /**
     * @param convertFromTranslucent also makes the window opaque again once the content is attached
     */
    public void onPostCreate(boolean convertFromTranslucent) {
        swipeBackLayout.attachToActivity(activity);
        if (convertFromTranslucent) {
            TranslucentUtils.convertFromTranslucent(activity);
        }
    }

    /**
     * Looks the id up in the swipe layout, which holds the activity's content after onPostCreate.
     */
    public View findViewById(int id) {
        if (swipeBackLayout != null) {
            return swipeBackLayout.findViewById(id);
        }
        return null;
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }
}
