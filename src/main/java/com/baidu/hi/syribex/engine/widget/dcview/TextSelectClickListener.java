package com.baidu.hi.syribex.engine.widget.dcview;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.baidu.hi.syribex.engine.ChatInfo;
import com.baidu.hi.syribex.engine.event.DCEvent;

import java.util.Map;

/**
 * Captures everything needed at construction and, on each click, passes it unchanged to
 * DCTextSelector.fetchOptionsThenShow.
 */
public final class TextSelectClickListener implements View.OnClickListener {
    public final DCTextSelector ds;
    public final DCEvent $atEvent;
    public final Context $context;
    public final String $text;
    public final AppCompatTextView $view;
    public final DCEvent $clickEvent;
    public final Map $attrs;
    public final ChatInfo $chatInfo;
    public final int $start;
    public final int $end;
    public final int $flags;

    public TextSelectClickListener(DCTextSelector textSelector, DCEvent tev, Context context, String ds, AppCompatTextView v, DCEvent dev, Map map, ChatInfo ci, int start, int end, int flags) {
        this.ds = textSelector;
        this.$atEvent = tev;
        this.$context = context;
        // The constructor parameter named ds is the text; the field ds holds the selector.
        this.$text = ds;
        this.$view = v;
        this.$clickEvent = dev;
        this.$attrs = map;
        this.$chatInfo = ci;
        this.$start = start;
        this.$end = end;
        this.$flags = flags;
    }

    @Override
    public final void onClick(View v) {
        // The clicked view goes last, separately from the captured $view. The argument order must
        // match fetchOptionsThenShow.
        DCTextSelector.fetchOptionsThenShow(ds, $atEvent, $context, $text, $view,
                $clickEvent, $attrs, $chatInfo, $start, $end, $flags, v);
    }
}
