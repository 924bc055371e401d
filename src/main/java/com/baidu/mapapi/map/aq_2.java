/*
 * Animator listener that, once the animation ends, sets the captured view's visibility to 4,
 * View.INVISIBLE. The view is hidden but keeps its layout space, and then the base implementation
 * is called.
 */
package com.baidu.mapapi.map;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class aq_2 extends AnimatorListenerAdapter {
    public final View a;
    public final WearMapView b;

    public aq_2(WearMapView wearMapView, View view) {
        this.b = wearMapView;
        this.a = view;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationEnd(Animator animation) {
        this.a.setVisibility(4);
        super.onAnimationEnd(animation);
    }
}
