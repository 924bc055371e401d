/*
 * Abstract base for card events built from an XML element or from a bare id. Each parsed event
 * records its views attribute, offers a report payload that defaults to null, and has an onEvent
 * entry point whose base version only logs the event id. Subclasses override the seven-argument
 * onEvent, and two of the shown subclasses call super first to keep that logging.
 */
package com.baidu.hi.syribex.engine.event;

import android.content.Context;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.syribex.engine.ChatInfo;
import com.baidu.hi.syribex.engine.DCDifferedAttrBasis;
import com.baidu.hi.syribex.engine.content.DCContent;
import com.baidu.hi.syribex.engine.widget.dcview.DCWidget;
import com.baidu.hi.utils.LogUtil;

import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

import callback.ChatMemberCallback;

public abstract class DCEvent extends DCDifferedAttrBasis {

    private static final String TAG = "DCEvent";
    private static final long serialVersionUID = 2838811783907861791L;

    public DCEvent(final XmlPullParser parser) {
        super(parser.getAttributeValue(null, "id"));
        putAttr(parser, "views");
    }

    @Nullable
    public JSONObject getEventParamForReport(final int diffIndex,
                                             final Map<String, DCContent> msgCons) {
        return null;
    }

    public final void onEvent(final Context context, final Map<String, DCContent> msgCons,
                              final ChatInfo chatInfo, final int diffIndex,
                              @Nullable final String subEventName, @Nullable final DCWidget dcWidget) {

        // This final six-argument form passes a null ChatMemberCallback, so callers that have no
        // callback still reach the subclass override.
        this.onEvent(context, msgCons, chatInfo, diffIndex, null, subEventName, dcWidget);
    }

    public void onEvent(final Context context, final Map<String, DCContent> msgCons,
                        final ChatInfo chatInfo, final int diffIndex,
                        final ChatMemberCallback chatMemberCallback,
                        @Nullable final String subEventName, @Nullable final DCWidget dcWidget) {
        LogUtil.d(TAG + "[DC_EVENT]", "onEvent->" + getId());
    }

    /**
     * Builds an event from an id alone, without parsing any attributes, as DCEventForward does.
     */
    public DCEvent(final String id) {
        super(id);
    }
}
