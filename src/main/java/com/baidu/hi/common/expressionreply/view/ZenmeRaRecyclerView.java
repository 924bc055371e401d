/*
 * RecyclerView that leaves long presses and pressed state to its parent. It does not intercept
 * touches, mirrors down, up and cancel onto the parent's pressed state, and turns a long press
 * found by a GestureDetector into a long click on the parent. Every constructor installs the
 * detector, and measurement errors are logged instead of thrown.
 */
package com.baidu.hi.common.expressionreply.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.hi.customwidget.MaxWHRecyclerView;
import com.baidu.hi.utils.LogUtil;

public class ZenmeRaRecyclerView extends MaxWHRecyclerView {

    public final static String TAG = "ZenmeRaRecyclerView";

    public ZenmeRaRecyclerView(Context context) {
        super(context);
        setupGestureDetector();
    }

    public ZenmeRaRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupGestureDetector();
    }

    public ZenmeRaRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupGestureDetector();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Returning false here means the list never takes a gesture away from its children.
        return false;
    }

    private boolean handleTouch(GestureDetector gestureDetector, View v, MotionEvent event) {
        // The parent is cast to ViewGroup, so this view must sit inside one; pressing the list
        // highlights the parent like a row.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                ((ViewGroup) getParent()).setPressed(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                ((ViewGroup) getParent()).setPressed(false);
                break;
            default:
                break;
        }
        // The detector sees every event so it can time a long press. Because onDown returns false,
        // this listener returns false on down and the list's own touch handling still runs, so
        // scrolling keeps working.
        return gestureDetector.onTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void setupGestureDetector() {
        final GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {

            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            // A long press anywhere on the list runs the parent's long click.
            @Override
            public void onLongPress(MotionEvent e) {
                ((ViewGroup) getParent()).performLongClick();
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });


        setOnTouchListener((v, event) -> handleTouch(gestureDetector, v, event));
    }

    @Override
    public boolean performLongClick() {
        return super.performLongClick();
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // Any exception from measuring is logged instead of propagating out of layout.
        try {
            super.onMeasure(widthSpec, heightSpec);
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
    }
}
