/*
 * ViewPager that gives up paging when other parts of the UI need the touch. Interception is
 * refused for touches inside areas reported by SyriBexManager and while the most recently selected
 * SelectableTextViewWrapper is in selection mode. In that mode onTouchEvent also consumes events
 * without passing them to ViewPager, so pages do not change during text selection.
 */
package com.baidu.hi.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.baidu.hi.logic.SyriBexManager;

import java.lang.ref.WeakReference;

public class MViewPager extends ViewPager {
    public MViewPager(@NonNull final Context context) {
        super(context);
    }

    public MViewPager(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        // Touches inside areas reported by SyriBexManager are never intercepted, so they reach
        // the child views.
        if (SyriBexManager.getInstance().isTouchInsideAreaLists(this, ev.getX(), ev.getY())) {
            return false;
        }
        // The wrapper is held through a WeakReference, so both the reference and its target may be
        // null; either case falls through to normal interception.
        final WeakReference<SelectableTextViewWrapper> viewWeak = SelectableTextViewWrapper.getLastSelectedTextViewWrapper();
        if (viewWeak != null) {
            final SelectableTextViewWrapper view = viewWeak.get();
            if (view != null && view.inSelectionMode()) {
                return false;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        final WeakReference<SelectableTextViewWrapper> viewWeak = SelectableTextViewWrapper.getLastSelectedTextViewWrapper();
        if (viewWeak != null) {
            final SelectableTextViewWrapper view = viewWeak.get();
            if (view != null && view.inSelectionMode()) {
                // Claiming the event without calling super keeps ViewPager from starting a page
                // drag while text is being selected.
                return true;
            }
        }
        return super.onTouchEvent(ev);
    }
}
