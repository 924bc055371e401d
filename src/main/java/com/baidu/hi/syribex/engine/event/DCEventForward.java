/*
 * Event created from only an id that hands both reporting and handling to a target event set
 * later. Until setForwardEvent supplies the target, onEvent logs an error and does nothing, and
 * the report is null, so the target has to be linked before the event fires.
 */
package com.baidu.hi.syribex.engine.event;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.syribex.engine.ChatInfo;
import com.baidu.hi.syribex.engine.content.DCContent;
import com.baidu.hi.syribex.engine.widget.dcview.DCWidget;
import com.baidu.hi.utils.LogUtil;

import java.util.Map;

import callback.ChatMemberCallback;

public class DCEventForward extends DCEvent {

    private static final String TAG = "DCEventForward";

    private static final long serialVersionUID = 4090901127412318734L;

    @Nullable
    public static DCEventForward create(final String id) {
        // A null or empty id gives no event at all rather than an event with no name.
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        return new DCEventForward(id);
    }

    private DCEvent forwardEvent;

    @Override
    @Nullable
    public JSONObject getEventParamForReport(final int diffIndex, final Map<String, DCContent> msgCons) {
        if (forwardEvent != null) {
            return forwardEvent.getEventParamForReport(diffIndex, msgCons);
        }

        return null;
    }

    @Override
    public void onEvent(final Context context, final Map<String, DCContent> msgCons,
                        final ChatInfo chatInfo, final int diffIndex,
                        final ChatMemberCallback chatMemberCallback,
                        @Nullable final String subEventName, final DCWidget dcWidget) {

        if (forwardEvent == null) {
            LogUtil.e(TAG + "[DC_EVENT]", "forwarded event null!");
            return;
        }

        // Passes every argument unchanged, the callback included. The base logging does not run
        // because super.onEvent is never called here.
        forwardEvent.onEvent(context, msgCons, chatInfo, diffIndex, chatMemberCallback,
                subEventName, dcWidget);
    }

    public DCEventForward(final String id) {
        super(id);
    }

    @Nullable
    public DCEvent getForwardEvent() {
        return forwardEvent;
    }

    /**
     * Accepts null, which returns the event to its unlinked state, where onEvent only logs.
     */
    public void setForwardEvent(final DCEvent forwardEvent) {
        this.forwardEvent = forwardEvent;
    }
}
