/*
 * Helpers that overlay tip views on a RecyclerView through a TipsContainer parent, and start or
 * stop a tip's frame animation. showTips wraps the list in a TipsContainer the first time it is
 * needed. Later calls and hideTips reuse that parent.
 */
package com.baidu.hi.widget.list.tips;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public class TipsUtils {

    /**
     * Checks direct children only, not deeper descendants, and returns the first one whose id
     * matches.
     */
    public static View findChildViewById(ViewGroup parent, int id) {
        View child = null;

        int tipsCount = parent.getChildCount();
        for (int i = 0; i < tipsCount; i++) {
            child = parent.getChildAt(i);
            if (child.getId() == id) {
                return child;
            }
        }
        return null;
    }

    /**
     * Does nothing unless the RecyclerView is already wrapped, which only happens after showTips
     * has run.
     */
    public static void hideTips(RecyclerView recyclerView, View tipsView) {
        if (tipsView == null) {
            return;
        }

        if (recyclerView.getParent() instanceof TipsContainer) {
            TipsContainer tipsContainer = (TipsContainer) recyclerView.getParent();
            tipsContainer.removeView(tipsView);
        }
    }

    /**
     * Acts only when the view is an ImageView holding an AnimationDrawable. The isRunning checks
     * make repeated calls harmless.
     */
    public static void playImageView(View tipsView, boolean play) {
        if (tipsView instanceof ImageView) {
            ImageView animalImgView = (ImageView) tipsView;
            if (animalImgView.getDrawable() != null && animalImgView.getDrawable() instanceof AnimationDrawable) {
                AnimationDrawable currentAni = (AnimationDrawable) animalImgView.getDrawable();
                if (play) {
                    if (!currentAni.isRunning()) {
                        currentAni.start();
                    }
                } else {
                    if (currentAni.isRunning()) {
                        currentAni.stop();
                    }
                }
            }
        }
    }

    /**
     * A RecyclerView with no parent is left as it is, and the tip is not added.
     */
    public static void showTips(RecyclerView recyclerView, View tips) {
        ViewParent recyclerParent = recyclerView.getParent();
        if (recyclerParent == null) {
            return;
        }

        ViewGroup tipsContainer = null;
        if (recyclerParent instanceof TipsContainer) {
            tipsContainer = (TipsContainer) recyclerParent;
        } else {
            // Assumes the non-container parent is a ViewGroup. The index and layout params are
            // captured before removal so the container takes the list's exact place.
            ViewGroup realParent = (ViewGroup) recyclerParent;
            int index = realParent.indexOfChild(recyclerView);
            ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
            realParent.removeView(recyclerView);

            tipsContainer = new TipsContainer(recyclerView.getContext());
            realParent.addView(tipsContainer, index, params);
            // Inside the container the list fills the whole area, so tips added later are laid
            // over it.
            tipsContainer.addView(recyclerView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        tipsContainer.addView(tips);
    }
}
