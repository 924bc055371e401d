/*
 * Handles the result of a ku icon download when no text view is involved, working on a list of
 * items and a TextLinkRegListener instead. On failure, it switches to the UI thread, calls
 * LinkRegLogic.fetchKuIcon again with true plus the items and listener, and feeds the returned
 * value to showTextLink with the same link, items and listener. On success, it posts a
 * KuLinkRegResultOttoEvent for the KuInfo so subscribers can refresh.
 */
package com.baidu.hi.widget.textlink;

import com.baidu.hi.HiApplication;
import com.baidu.hi.remotebiz.KuLinkRegResultOttoEvent;
import com.baidu.hi.utils.LogUtil;

import java.util.List;

import newhome.KuInfo;
import newhome.LinkInfo;
import newhome.ResponseHeader;
import newhome.TextResponseHandler;

public class ListenerIconCallback extends TextResponseHandler {
    public final LinkRegLogic logic;
    public final String iconUrl;
    public final KuInfo kuInfo;
    public final LinkInfo linkInfo;
    /**
     * A raw List passed through unchanged to fetchKuIcon and showTextLink.
     */
    public final List items;
    public final TextLinkRegListener listener;

    public ListenerIconCallback(LinkRegLogic logic, String iconUrl, KuInfo kuInfo, LinkInfo linkInfo, List items, TextLinkRegListener listener) {
        this.logic = logic;
        this.iconUrl = iconUrl;
        this.kuInfo = kuInfo;
        this.linkInfo = linkInfo;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void onFailure(int statusCode, ResponseHeader[] headers, String errorMessage) {
        LogUtil.e("LinkRegLogic[101]", "fetchKuIcon -> use default ku icon. " + iconUrl);
        // Both calls run on the UI thread, whatever thread reports the failure.
        HiApplication.getInstance().runOnUIThread(() ->
                logic.showTextLink(
                        linkInfo,
                        logic.fetchKuIcon(kuInfo,
                                linkInfo,
                                true,
                                items,
                                listener),
                        items,
                        listener));
    }

    @Override
    public void onSuccess(int statusCode, ResponseHeader[] headers, String rawResponse) {
        LogUtil.w("LinkRegLogic[101]", "fetchKuIcon -> download icon success, refresh icon. " + iconUrl);
        // Nothing is rebuilt here. Refreshing depends on subscribers of the posted event.
        HiApplication.getInstance().ottoEventPost(new KuLinkRegResultOttoEvent(kuInfo));
    }

}
