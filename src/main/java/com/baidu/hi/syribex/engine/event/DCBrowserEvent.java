/*
 * Card event that opens a URL when triggered and reports what it opened. The constructor records
 * the url, type, need_process, didopen and didclose attributes. onEvent resolves these for the
 * current diff index and message contents, builds a listener that runs the named didopen and
 * didclose events, and hands everything to CardUrlHelper. The overridden CardActionHandler methods
 * delegate to CardUrlHelper and pass this object along, so the helper can call back into it.
 */
package com.baidu.hi.syribex.engine.event;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.syribex.engine.ChatInfo;
import com.baidu.hi.syribex.engine.content.DCContent;
import com.baidu.hi.syribex.engine.widget.dcview.DCWidget;
import com.baidu.hi.listener.OpenCloseListener;
import com.baidu.hi.parser.SyriBexEngine;

import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

import syribex.ability.CardActionHandler;
import syribex.ability.CardUrlHelper;

import callback.ChatMemberCallback;

public class DCBrowserEvent extends DCEvent implements CardActionHandler {

    private static final long serialVersionUID = -5423405992166350816L;

    public DCBrowserEvent(final XmlPullParser parser) {
        super(parser);
        putAttr(parser, "url");
        putAttr(parser, "type");
        putAttr(parser, "need_process");

        putAttr(parser, "didopen");
        putAttr(parser, "didclose");
    }

    @Override
    @Nullable
    public JSONObject getEventParamForReport(final int diffIndex,
                                             final Map<String, DCContent> msgCons) {
        // Both values default to an empty string when they do not resolve, and the static overload
        // then builds the report.
        final String url = getStringAttr("url", diffIndex, "", msgCons);
        final String type = getStringAttr("type", diffIndex, "", msgCons);
        return getEventParamForReport(url, type);
    }

    @Override
    public void onEvent(final Context context, final Map<String, DCContent> msgCons,
                        final ChatInfo chatInfo, final int diffIndex,
                        final ChatMemberCallback chatMemberCallback,
                        @Nullable final String subEventName, final DCWidget dcWidget) {
        super.onEvent(context, msgCons, chatInfo, diffIndex, chatMemberCallback,
                subEventName, dcWidget);

        // The agent id comes from the agent_id tag of the message engine and goes through
        // unchanged to the URL opener.
        final String agentId = chatInfo.getMsgEngine().getTagValue("agent_id");

        final String url = getStringAttr("url", diffIndex, "", msgCons);
        final String type = getStringAttr("type", diffIndex, "", msgCons);
        // need_process stays false unless the attribute resolves to true for this diff index and
        // these contents.
        final boolean needProcess = getBooleanAttr("need_process", diffIndex,
                false, msgCons);
        // The listener is built before the URL opens, so the opener can report the page opening
        // and closing back to the configured events.
        final OpenCloseListener openCloseListener = generateOpenCloseEvent(msgCons, chatInfo,
                diffIndex);

        openUrlInternal(context, url, type, agentId, needProcess, chatInfo, openCloseListener);
    }

    /**
     * Builds the report with the fixed name browser. Example: url "a" and type "b" give
     * {"name":"browser","url":"a","open_type":"b"}. Note that the type is stored under open_type.
     */
    public static JSONObject getEventParamForReport(final String url, final String type) {
        final JSONObject result = new JSONObject();
        result.put("name", "browser");
        result.put("url", url);
        result.put("open_type", type);
        return result;
    }

    @NonNull
    private OpenCloseListener generateOpenCloseEvent(final Map<String, DCContent> msgCons,
                                                     final ChatInfo chatInfo,
                                                     final int diffIndex) {
        // Requires the chat's engine to be a SyriBexEngine. This cast does not check the type
        // first.
        final SyriBexEngine syriBexEngine = (SyriBexEngine) chatInfo.getMsgEngine();

        // When an attribute is absent, an empty name goes to getEvent. Whatever comes back, null
        // included, goes to the listener, which skips a null event.
        final String didOpenEventName = getStringAttr("didopen", diffIndex, "", msgCons);
        final String didCloseEventName = getStringAttr("didclose", diffIndex, "", msgCons);

        final DCEvent didOpenEvent = syriBexEngine.getEvent(didOpenEventName);
        final DCEvent didCloseEvent = syriBexEngine.getEvent(didCloseEventName);
        return new DCBrowserOpenCloseListener(diffIndex,
                didOpenEvent, didCloseEvent, msgCons, chatInfo);
    }

    @Override
    public String fillChatInfo(final String src, final ChatInfo chatInfo) {
        // Placeholder replacement in the source string is left to CardUrlHelper, which gets this
        // handler and the chat info.
        return CardUrlHelper.replacePlaceholders(this, src, chatInfo);
    }

    @Override
    public void openUrlInternal(final Context context, final String url, final String type,
                                final String agentId, final boolean needProcess,
                                final ChatInfo chatInfo, final OpenCloseListener openCloseListener) {
        CardUrlHelper.openUrl(this, context, url, type, agentId, needProcess, chatInfo, openCloseListener);
    }

    @Override
    public void openPage(final Context context, final String mixedUrl, final String type,
                         final String agentId) {
        // Opening a finished page goes through the helper's default opener, not through openUrl,
        // so need_process and the listener do not apply here.
        CardUrlHelper.openUrlDefault(this, context, mixedUrl, type, agentId);
    }
}
