/*
 * Shows a dialog-style target as an AlertDialog instead of painting it on the canvas. The
 * constructor builds the dialog from the first target of the result. Each draw call shows it until
 * the OK button is pressed, and after that draw returns false. Touch handling is left to the
 * dialog, so onHint and isCanceledOnTouchOutside always return false.
 */
package com.baidu.hi.widget.showcase.drawer;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.hi.widget.showcase.R;
import com.baidu.hi.widget.showcase.target.BaseTarget;
import com.baidu.hi.widget.showcase.target.TargetDialog;
import com.baidu.hi.widget.showcase.target.TargetResult;

/**
 * Dialog样式的目标
 */
public class DialogDrawer implements IDrawer {

    public final TargetDialog target;
    public final AlertDialog alertDialog;
    /**
     * Set when OK is clicked and never reset, so draw stops showing the dialog after the first
     * confirmation.
     */
    public boolean confirmed;

    public DialogDrawer(Context context, TargetResult targetResult, View.OnClickListener listener) {
        // Only item 0 is used; the result must hold a TargetDialog at index 0 or the cast fails.
        target = (TargetDialog) targetResult.getItem(0);

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View content = View.inflate(context, R.layout.layout_dialog, null);
        builder.setView(content);
        alertDialog = builder.create();
        // Taps outside the dialog do not dismiss it; the OK button is what sets confirmed.
        alertDialog.setCanceledOnTouchOutside(false);
        TextView title = content.findViewById(R.id.title);
        TextView body = content.findViewById(R.id.content);
        title.setText(target.getTitle());
        body.setText(target.getContent());
        View ok = content.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // confirmed is set before the listener runs, so a redraw triggered by the listener
                // does not show the dialog again.
                alertDialog.cancel();
                confirmed = true;
                listener.onClick(view);
            }
        });
    }

    @Override
    public void onLayout(int w, int h, View content) {
    }

    @Override
    public boolean draw(Canvas canvas, boolean colorfulStatusBar) {
        if (!confirmed) {
            alertDialog.show();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public BaseTarget getTarget() {
        return target;
    }

    @Override
    public boolean onHint(MotionEvent event) {
        return false;
    }

    @Override
    public boolean isCanceledOnTouchOutside(MotionEvent event) {
        return false;
    }
}
