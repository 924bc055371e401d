/*
 * Runs card events when a page opened by a browser event reports that it has opened or closed. It
 * keeps the diff index, message contents and chat info captured when the page was launched and
 * replays the didopen or didclose event with them. A null event makes the matching callback do
 * nothing.
 */
package com.baidu.hi.syribex.engine.event;

import android.content.Context;

import androidx.annotation.Nullable;

import com.baidu.hi.syribex.engine.ChatInfo;
import com.baidu.hi.syribex.engine.content.DCContent;
import com.baidu.hi.listener.OpenCloseListener;
import com.baidu.hi.utils.LogUtil;

import java.util.Map;

public class DCBrowserOpenCloseListener implements OpenCloseListener {
    private static final String TAG = "DCBrowserOpenCloseListener";

    private static final long serialVersionUID = -6123042988817397004L;

    /**
     * The diff index of the triggering event, reused so that the follow-up events resolve their
     * attributes against the same diff.
     */
    private final int diffKey;
    @Nullable
    private final DCEvent didOpenEvent;
    @Nullable
    private final DCEvent didCloseEvent;
    private final Map<String, DCContent> msgContents;
    private final ChatInfo chatInfo;

    public DCBrowserOpenCloseListener(final int diffIndex,
                                      @Nullable final DCEvent didOpenEvent,
                                      @Nullable final DCEvent didCloseEvent,
                                      final Map<String, DCContent> msgContents,
                                      final ChatInfo chatInfo) {
        this.diffKey = diffIndex;
        this.didOpenEvent = didOpenEvent;
        this.didCloseEvent = didCloseEvent;
        this.msgContents = msgContents;
        this.chatInfo = chatInfo;
    }

    @Override
    public void onClosed(Context context) {
        if (didCloseEvent != null) {
            LogUtil.d(TAG + "[DC_EVENT]",
                    "onClosed->" + didCloseEvent.getId());
            // Uses the six-argument onEvent, which passes a null ChatMemberCallback. The sub-event
            // name and the widget are null as well, so the follow-up event gets no widget context.
            didCloseEvent.onEvent(context, msgContents, chatInfo, diffKey,
                    null, null);
        }
    }

    @Override
    public void onOpened(final Context context) {
        if (didOpenEvent != null) {
            LogUtil.d(TAG + "[DC_EVENT]",
                    "onOpened->" + didOpenEvent.getId());
            didOpenEvent.onEvent(context, msgContents, chatInfo, diffKey,
                    null, null);
        }
    }
}
