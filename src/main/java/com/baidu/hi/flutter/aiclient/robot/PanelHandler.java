/*
 * Bridges Flutter events to one GroupAppPanelView: it resizes the panel when the frame changes,
 * stores the resource keys, and renders and registers each card that Flutter reports as ready.
 */
package com.baidu.hi.flutter.aiclient.robot;

import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.syribex.input.DCInputContentTuple;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.utils.Utils;

import java.util.List;

import newhome.CardManager;

public class PanelHandler extends PanelEventReceiver {
    private final GroupAppPanelView panelView;

    public PanelHandler(GroupAppPanelView panelView) {
        super();
        this.panelView = panelView;
    }

    @Override
    public void onEvent(Pigeon.ConnectionInfo eventMessage, Pigeon.ApiResult<Object> reply) {
        // Other tokens are ignored. The region is JSON whose contentHeight is in dp, so a
        // contentHeight of 120 sets the height to dip2px(120) pixels. A zero or missing height
        // leaves the layout unchanged.
        if ("chat_ceiling_frame_changed".equals(eventMessage.getToken())) {
            JSONObject params = JSON.parseObject(eventMessage.getRegion());
            int height = params.getIntValue("contentHeight");
            if (height > 0) {
                // Posted so the layout change runs on the view's UI thread.
                panelView.post(() -> {
                    ViewGroup.LayoutParams lp = panelView.getLayoutParams();
                    lp.height = Utils.dip2px(height);
                    panelView.setLayoutParams(lp);
                });
            }
        }
    }

    @Override
    public void onResourceKeys(List<String> resourceKey) {
        GroupAppPanelView.assignResourceKeys(panelView, resourceKey);
    }

    /**
     * The card is sent first. The panel is then registered for its card id, so later content
     * changes for that card reach the panel's intercept method.
     */
    @Override
    public void onCardReady(DCInputContentTuple tuple) {
        GroupAppPanelView.renderCard(panelView, tuple);
        CardManager.getInstance().register(tuple.getCardId(), panelView);
    }
}
