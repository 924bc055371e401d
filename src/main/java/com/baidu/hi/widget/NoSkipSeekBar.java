/*
 * A SeekBar that moves only when dragged from its thumb, so a touch that starts elsewhere on the
 * track neither jumps nor drags the progress. onTouchEvent filters each gesture with two flags set
 * on ACTION_DOWN. isTouchOnThumb supplies the hit test, and setThumb keeps the drawable that test
 * measures.
 */
package com.baidu.hi.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

public class NoSkipSeekBar extends AppCompatSeekBar {

    public boolean isTouchingThumb;

    public Drawable thumb;

    /**
     * Whether the current gesture started on the thumb.
     */
    public boolean downOnThumb = false;


    public NoSkipSeekBar(Context context) {
        super(context);
    }

    public NoSkipSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoSkipSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Moves the progress one key step through the normal key handling. A negative delta acts as
     * DPAD_LEFT and a positive one as DPAD_RIGHT; the size of delta is ignored, and zero does
     * nothing.
     */
    public final void simulateKeyPress(int delta) {
        if (delta != 0) {
            KeyEvent e = new KeyEvent(KeyEvent.ACTION_DOWN, delta < 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT);
            onKeyDown(e.getKeyCode(), e);
        }
    }

    @Override
    public void setThumb(Drawable thumb) {
        super.setThumb(thumb);
        this.thumb = thumb;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While the view is disabled, or until setThumb has stored a drawable, the stock SeekBar
        // handling applies.
        if (!isEnabled() || getSeekBarThumb() == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isTouchOnThumb(event)) {
                    isTouchingThumb = true;
                    downOnThumb = true;
                    return super.onTouchEvent(event);
                }
                // Returning false for a down that misses the thumb means the view gets no further
                // events of that gesture.
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!isTouchingThumb) {
                    return true;
                }
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_UP:
                isTouchingThumb = false;
                if (downOnThumb) {
                    downOnThumb = false;
                    return super.onTouchEvent(event);
                } else {
                    if (isTouchOnThumb(event)) {
                        return super.onTouchEvent(event);
                    }
                    return true;

                }
            // Cancel clears the drag flag and falls through to super, so the drag ends normally.
            case MotionEvent.ACTION_CANCEL:
                isTouchingThumb = false;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    public final boolean isTouchOnThumb(MotionEvent event) {
        // The hit area widens the thumb bounds by 50px left, right and below, while its top stays
        // at 0. Bounds (100,10,140,50) accept x 50..189 and y 0..99.
        Rect rect = getSeekBarThumb().getBounds();
        Rect newRect = new Rect();
        newRect.left = rect.left - 50;
        newRect.right = rect.right + 50;
        newRect.bottom = rect.bottom + 50;
        return newRect.contains((int) event.getX(), (int) event.getY());
    }

    private Drawable getSeekBarThumb() {
        return thumb;
    }
}
