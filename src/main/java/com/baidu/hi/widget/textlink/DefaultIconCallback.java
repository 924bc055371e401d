/*
 * Handles the result of a ku icon download for one text view. On failure, it moves to the UI
 * thread, calls LinkRegLogic.fetchKuIcon again with a final argument of true, and passes the
 * returned value to showTextLink for the same view and link. On success, it does not touch the
 * view. It posts a KuLinkRegResultOttoEvent carrying the KuInfo so subscribers can refresh.
 */
package com.baidu.hi.widget.textlink;

import com.baidu.hi.HiApplication;
import com.baidu.hi.remotebiz.KuLinkRegResultOttoEvent;
import com.baidu.hi.utils.LogUtil;

import newhome.KuInfo;
import newhome.LinkInfo;
import newhome.ResponseHeader;
import newhome.TextResponseHandler;

public class DefaultIconCallback extends TextResponseHandler {
    /**
     * The fields hold everything needed to replay fetchKuIcon and showTextLink after a failed
     * download. iconUrl is used only in log messages.
     */
    public final LinkRegLogic logic;
    public final String iconUrl;
    public final KuInfo kuInfo;
    public final LinkRegTextView textView;
    public final LinkInfo linkInfo;

    public DefaultIconCallback(LinkRegLogic logic, String iconUrl, KuInfo kuInfo, LinkRegTextView textView, LinkInfo linkInfo) {
        this.logic = logic;
        this.iconUrl = iconUrl;
        this.kuInfo = kuInfo;
        this.textView = textView;
        this.linkInfo = linkInfo;
    }

    @Override
    public void onFailure(int statusCode, ResponseHeader[] headers, String errorMessage) {
        LogUtil.e("LinkRegLogic[101]", "fetchKuIcon -> use default ku icon. " + iconUrl);
        // The retry and showTextLink always run through runOnUIThread, whatever thread delivers
        // the failure.
        HiApplication.getInstance().runOnUIThread(() ->
                logic.showTextLink(
                        textView,
                        linkInfo,
                        logic.fetchKuIcon(
                                textView,
                                kuInfo,
                                linkInfo,
                                true)));
    }

    @Override
    public void onSuccess(int statusCode, ResponseHeader[] headers, String rawResponse) {
        LogUtil.w("LinkRegLogic[101]", "fetchKuIcon -> download icon success, refresh icon. " + iconUrl);
        // Success only announces the KuInfo. Redrawing is left to whoever receives the event.
        HiApplication.getInstance().ottoEventPost(new KuLinkRegResultOttoEvent(kuInfo));
    }

}
