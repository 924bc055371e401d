/*
 * A linear layout holding selected-contact head views that keeps its first child's left margin
 * cleared and reports child additions, removals and size changes to one ChildChangeListener.
 * addView and removeView handle the margin and notify the listener. removeAllViews sends each
 * child through removeView so every removal is reported, while addViewNotScroll adds with no
 * margin handling and no notice. The click listener is only stored and handed back, never attached
 * here.
 */
package com.baidu.hi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class ContactsSelectHeaderContainer extends LinearLayout {

    public interface ChildChangeListener {
        void onChildAdded();
        void onChildNumChanged();
        void onChildAdded(View view);
        void onChildRemoved(View view);
    }

    public View.OnClickListener clickListener = null;

    /**
     * Only one listener is kept; setOnChildChangedNotify replaces it.
     */
    public ChildChangeListener onChildChangeListener;

    public ContactsSelectHeaderContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContactsSelectHeaderContainer(Context context) { super(context); }

    @Override
    public void addView(View child) {
        super.addView(child);
        // Only a head that lands as the sole child loses its left margin; later heads keep theirs.
        if (child instanceof ContactsSelectHeaderWapper
                && getChildCount() == 1) {
            ContactsSelectHeaderWapper contactsSelectHeaderWapper = (ContactsSelectHeaderWapper) child;
            contactsSelectHeaderWapper.clearHorizontalMargin();
        }
        if (onChildChangeListener != null) {
            onChildChangeListener.onChildAdded(child);
        }
    }

    @Override
    public void removeAllViews() {
        // Iterates backwards so indexes stay valid, and calls removeView per child so the listener
        // hears each removal.
        for (int i = getChildCount() - 1; i >= 0; --i) {
            removeView(getChildAt(i));
        }
    }

    @Override
    public void removeView(View view) {
        // When the current first child is removed and another remains, the second one becomes
        // first, so its left margin is cleared first.
        if (getChildCount() > 1) {
            View firstChild = getChildAt(0);
            if (firstChild == view) {
                firstChild = getChildAt(1);
                if (firstChild instanceof ContactsSelectHeaderWapper) {
                    ContactsSelectHeaderWapper contactsSelectHeaderWapper = (ContactsSelectHeaderWapper)firstChild;
                    contactsSelectHeaderWapper.clearHorizontalMargin();
                }
            }
        }
        super.removeView(view);
        if (onChildChangeListener != null) {
            onChildChangeListener.onChildRemoved(view);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (onChildChangeListener != null) {
            onChildChangeListener.onChildNumChanged();
            if (w > oldw) {
                onChildChangeListener.onChildAdded();
            }
        }
    }

    public View.OnClickListener getOnClickSelectHeaderContainerListener() {
        return clickListener;
    }


    public void addViewNotScroll(View child) {
        // Goes straight to the framework's addView, skipping this class's margin clearing and
        // listener notice.
        super.addView(child);
    }

    public void setOnChildChangedNotify(ChildChangeListener onChildChangeListener) {
        this.onChildChangeListener = onChildChangeListener;
    }

    public void setOnClickSelectHeaderContainerListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
