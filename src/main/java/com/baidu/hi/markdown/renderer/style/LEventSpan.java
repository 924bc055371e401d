/*
 * Draws schedule links like any LinkSpan, turns them gray once their id is in the shared BOOKED
 * set, and opens the appointment when clicked.
 */
package com.baidu.hi.markdown.renderer.style;

import android.text.TextPaint;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import app.calendar.CalendarLogic;

/**
 * 日程链接，url为日程id；预订成功后该日程的链接显示为灰色
 */
public class LEventSpan extends LinkSpan {

    /**
     * Shared by every LEventSpan and wrapped in a synchronized set; entries are only ever added
     * here.
     */
    public static final Set<String> BOOKED = Collections.synchronizedSet(new HashSet<String>());

    public LEventSpan(String eventId, int color) {
        super(eventId, color);
    }

    public static void onBookSuccess(String nid) {
        BOOKED.add(nid);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        if (BOOKED.contains(getURL())) {
            ds.setColor(MarkdownSpanRenderer.COLOR_GRAY);
        }
    }

    @Override
    public void onClick(@NonNull View widget) {
        try {
            CalendarLogic.openAppointment(widget.getContext(), Long.parseLong(getURL()), false);
        } catch (NumberFormatException e) {
            super.onClick(widget);
        }
    }
}
