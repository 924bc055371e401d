package com.baidu.hi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * The pages of the operation grid under the chat input: swiped left or right one page at a time.
 */
public class OperationScrollLayout extends PageContainer {
    public static final int MIN_FLING_VELOCITY = 300;

    public OperationScrollLayout(Context context) {
        this(context, null);
    }

    public OperationScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGestureDetector(new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) < MIN_FLING_VELOCITY || Math.abs(velocityX) < Math.abs(velocityY)) {
                    return false;
                }
                int target = velocityX < 0 ? getCurrentScreen() + 1 : getCurrentScreen() - 1;
                if (target < 0 || target >= getChildCount()) {
                    return false;
                }
                snapToScreen(target);
                return true;
            }
        }));
    }

    /**
     * Shows the page at once. The page already shown is left as it is: the owner's page listener
     * calls this with the page it was just told of.
     */
    public void setmCurScreen(int screen) {
        if (screen == getCurrentScreen()) {
            return;
        }
        setToScreen(screen);
    }
}
