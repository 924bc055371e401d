/*
 * Bundles every argument of the static DCTextSelector.showOptionPicker call into final fields, so
 * that call can be handed around as a Runnable and made later with exactly these values. The
 * constructor fills the twelve fields, and run() passes them back in the same order the
 * constructor took them.
 */
package com.baidu.hi.syribex.engine.widget.dcview;

import android.content.Context;

import androidx.appcompat.widget.AppCompatTextView;

import com.baidu.hi.parser.ArrayItem;
import com.baidu.hi.syribex.engine.ChatInfo;
import com.baidu.hi.syribex.engine.content.DCContent;
import com.baidu.hi.syribex.engine.event.DCEvent;

import java.util.Map;

/**
 * Captures the inline options of a DCTextSelector and, each time it runs, passes them unchanged to
 * DCTextSelector.showOptionPicker.
 */
public final class ShowOptionPickerRunnable implements Runnable {
    public final DCTextSelector selector;
    public final CharSequence[] options;
    public final Context context;
    public final String emptyPrompt;
    public final ArrayItem selects;
    public final AppCompatTextView contentTextView;
    public final DCEvent event;
    public final Map<String, DCContent> extraAttrs;
    public final ChatInfo chatInfo;
    public final int position;
    public final int mode;
    public final int multiLimitCount;

    /**
     * The arguments are kept by reference and not copied, so any later change to the options
     * array, selects or extraAttrs by their owners is what run() passes on.
     */
    public ShowOptionPickerRunnable(DCTextSelector selector, CharSequence[] options, Context context, String emptyPrompt, ArrayItem selects,
                   AppCompatTextView contentTextView, DCEvent event, Map<String, DCContent> extraAttrs,
                   ChatInfo chatInfo, int position, int mode, int multiLimitCount) {
        this.selector = selector;
        this.options = options;
        this.context = context;
        this.emptyPrompt = emptyPrompt;
        this.selects = selects;
        this.contentTextView = contentTextView;
        this.event = event;
        this.extraAttrs = extraAttrs;
        this.chatInfo = chatInfo;
        this.position = position;
        this.mode = mode;
        this.multiLimitCount = multiLimitCount;
    }

    @Override
    public void run() {
        // Nothing is cleared after the call, so each further run makes the same call again with
        // the same inputs.
        DCTextSelector.showOptionPicker(selector, options, context, emptyPrompt, selects, contentTextView, event,
                extraAttrs, chatInfo, position, mode, multiLimitCount);
    }
}
