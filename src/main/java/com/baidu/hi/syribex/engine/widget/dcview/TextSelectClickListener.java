/*
 * Click listener that captures everything DCTextSelector.fetchOptionsThenShow needs at
 * construction and, on each click, passes those values unchanged plus the clicked view to that
 * static method. All fields are final and public, so every click reuses the same selector, events,
 * text view, position and limits.
 */
package com.baidu.hi.syribex.engine.widget.dcview;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.baidu.hi.syribex.engine.ChatInfo;
import com.baidu.hi.syribex.engine.event.DCEvent;

import java.util.Map;

public final class TextSelectClickListener implements View.OnClickListener {
    public final DCTextSelector selector;
    public final DCEvent event;
    public final Context context;
    public final String loadingPrompt;
    public final AppCompatTextView contentTextView;
    public final DCEvent eventCallback;
    public final Map extraAttrs;
    public final ChatInfo chatInfo;
    /**
     * Index, mode and multi-select limit are fixed per listener, so a listener must be rebuilt if
     * any of them change.
     */
    public final int position;
    public final int mode;
    public final int multiLimitCount;

    public TextSelectClickListener(DCTextSelector selector, DCEvent event, Context context, String loadingPrompt, AppCompatTextView contentTextView, DCEvent eventCallback, Map extraAttrs, ChatInfo chatInfo, int position, int mode, int multiLimitCount) {
        // Arguments are stored as given, without null checks; a null here reaches
        // fetchOptionsThenShow on click.
        this.selector = selector;
        this.event = event;
        this.context = context;
        this.loadingPrompt = loadingPrompt;
        this.contentTextView = contentTextView;
        this.eventCallback = eventCallback;
        this.extraAttrs = extraAttrs;
        this.chatInfo = chatInfo;
        this.position = position;
        this.mode = mode;
        this.multiLimitCount = multiLimitCount;
    }

    @Override
    public final void onClick(View v) {
        // The clicked view goes last, separately from the captured contentTextView. The argument
        // order must match fetchOptionsThenShow.
        DCTextSelector.fetchOptionsThenShow(selector, event, context, loadingPrompt, contentTextView,
                eventCallback, extraAttrs, chatInfo, position, mode, multiLimitCount, v);
    }
}
