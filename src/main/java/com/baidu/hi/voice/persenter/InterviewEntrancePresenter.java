/*
 * Adds a floating entrance view to the top-right of a given ConstraintLayout and opens the
 * interview space page when it is tapped. The constructor builds the view with margins that depend
 * on orientation, then wires its listeners. When the float view reports a configuration change,
 * the margins are recomputed from the current resources and applied again.
 */
package com.baidu.hi.voice.persenter;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.widget.InterviewEntranceFloatView;

import meeting2.InterviewLogic;

/**
 * 面试大厅 - 入口浮层
 */
public class InterviewEntrancePresenter{
    public final ConstraintLayout parentLayout;
    public final Context context;
    public InterviewEntranceFloatView floatView;

    /**
     * initFloatView must run before bindListeners, because bindListeners dereferences floatView,
     * which is created only in initFloatView.
     */
    public InterviewEntrancePresenter(@NonNull ConstraintLayout parentLayout) {
        this.parentLayout = parentLayout;
        this.context = parentLayout.getContext();
        this.initFloatView();
        this.bindListeners();
    }

    public final void bindListeners() {
        // Static method reference: the click needs no presenter state, so it only opens the
        // interview space page.
        floatView.setOnClickListener(InterviewEntrancePresenter::onEntranceClick);
        // A configuration change only recomputes margins, because the constraints to the parent do
        // not depend on orientation.
        floatView.setOnConfigListener(this::onConfigChanged);
    }

    public void initFloatView(){
        floatView = new InterviewEntranceFloatView(context);
        ConstraintLayout.LayoutParams floatParams = new ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        );
        // Anchored to the parent's end and top, so only the top and right margins decide where it
        // sits.
        floatParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        floatParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        floatParams.topMargin = getTopMargin();
        floatParams.rightMargin = getRightMargin();
        parentLayout.addView(floatView, floatParams);
    }

    public final void refreshLayoutParams(){
        // The cast holds because initFloatView attached the view with
        // ConstraintLayout.LayoutParams, which extend MarginLayoutParams.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) floatView.getLayoutParams();
        layoutParams.topMargin = getTopMargin();
        layoutParams.rightMargin = getRightMargin();
        floatView.setLayoutParams(layoutParams);
    }

    public static void onEntranceClick(View view) {
        InterviewLogic.openInterviewSpacePage();
    }

    /**
     * The flag is ignored; isLandscape reads the orientation again from the context's resources.
     */
    private void onConfigChanged(boolean ignoredIsLandscape) {
        refreshLayoutParams();
    }

    public final int getRightMargin(){
        // Example: in landscape, 40dp goes through Utils.dpToPx; in portrait the right margin is
        // 13dp.
        return Utils.dpToPx(isLandscape() ? 40.0f : 13.0f);
    }

    public final int getTopMargin(){
        // The top margin drops from 250dp in portrait to 80dp in landscape, where the screen is
        // shorter.
        return Utils.dpToPx(isLandscape() ? 80.0f : 250.0f);
    }

    public final boolean isLandscape(){
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

}
