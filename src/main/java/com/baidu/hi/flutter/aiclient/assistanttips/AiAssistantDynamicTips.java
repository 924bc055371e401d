/*
 * Builds a floating AI assistant tip card on the main screen and removes it on request.
 * addTipViewToMainActivity picks the localized tip text and sizes the card from the text's
 * measured width. It packs the tip fields as JSON into a BusinessEntity for the im_assistant_tips
 * engine, then adds the view near the bottom of the activity's root layout. Each instance keeps
 * the tip id, type and agent id. An AiAssistantClearTipEvent, delivered through the Otto bus while
 * the view is attached, uses them to decide whether this tip goes. Removal runs through
 * runOnUIThread.
 */
package com.baidu.hi.flutter.aiclient.assistanttips;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.eapp.event.AiAssistantClearTipEvent;
import com.baidu.hi.entity.AiAssistantInfo;
import com.baidu.hi.flutter.aiclient.AiFrameworkView;
import com.baidu.hi.logic.HiAppActivityPreLoadLogic;
import com.baidu.hi.parser.SyriBexEngine;
import com.baidu.hi.ui.MainActivity;
import com.baidu.hi.utils.LocaleUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.widget.showcase.ShowRelativeLayout;
import com.squareup.otto.Subscribe;

import business.BusinessEntity;

/**
 * IM首页的AI提示消息
 */
public class AiAssistantDynamicTips extends AiFrameworkView {
    public static final String TAG = "AiAssistantDynamicTips";
    /**
     * These stay empty strings unless the constructor that takes AiAssistantInfo sets them.
     */
    public String tipId = "";
    public String tipType = "";
    public String appAgentId = "";
    /**
     * Set only by the info-taking constructor, and only after super() returns, so it is still null
     * while init builds the card; init gets the entity as a parameter instead.
     */
    public BusinessEntity businessEntity;

    public AiAssistantDynamicTips(@NonNull Context context) {
        super(context);
    }

    public AiAssistantDynamicTips(@NonNull Context context, @Nullable ConstraintLayout.LayoutParams params, BusinessEntity businessEntity) {
        super(context, params, businessEntity);
    }

    public AiAssistantDynamicTips(@NonNull Context context, AiAssistantInfo aiAssistantInfo, @Nullable ConstraintLayout.LayoutParams params, BusinessEntity businessEntity) {
        // The fields are assigned after super(), so the card already exists before tipId, tipType
        // and appAgentId hold values.
        super(context, null, params, businessEntity);
        this.businessEntity = businessEntity;
        setAiAssistantInfoParam(aiAssistantInfo);
    }

    private void setAiAssistantInfoParam(AiAssistantInfo aiAssistantInfo) {
        this.tipId = aiAssistantInfo.getTipId();
        this.tipType = aiAssistantInfo.getTipType();
        this.appAgentId = aiAssistantInfo.getAppAgentId();
    }

    public String getTipId() {
        return tipId;
    }

    /**
     * Null info, empty localized text or a missing engine each leave the screen unchanged.
     */
    public static void addTipViewToMainActivity(@NonNull MainActivity activity, @Nullable AiAssistantInfo aiAssistantInfo) {
        if (aiAssistantInfo == null) {
            return;
        }
        String content;
        // A Chinese locale uses the Chinese text, and any other locale uses the English text.
        if (LocaleUtil.isChineseLocale()) {
            content = aiAssistantInfo.getTipContent();
        } else {
            content = aiAssistantInfo.getTipContentEn();
        }

        if (TextUtils.isEmpty(content)) {
            LogUtil.w(TAG, "addTipViewToMainActivity TipContent null");
            return;
        }
        SyriBexEngine engine = SyriBexEngine.findEngine("im_assistant_tips");
        if (engine == null) {
            LogUtil.e(TAG, "addTipViewToMainActivity engine is null");
            return;
        }

        // Width is the text measured at 14sp plus 56dp, clamped to 126 to 322dp; at density 2 a
        // 300px text gives 300 + 112 = 412px, which lies within 252 to 644, so it stays 412.
        Paint paint = new Paint();
        paint.setTextSize(Utils.spToPx(activity, 14.0F));
        float measureText = paint.measureText(content);
        int padding = Utils.dpToPxInt(activity, 56.0F);
        int width = Math.round(measureText) + padding;

        int maxWidth = Utils.dpToPxInt(activity, 322.0F);
        int minWidth = Utils.dpToPxInt(activity, 126.0F);
        if (width > maxWidth) {
            width = maxWidth;
        } else if (width < minWidth) {
            width = minWidth;
        }

        JSONObject json = new JSONObject();
        JSONObject sdkData = null;
        // A malformed sdkData string is logged and sent as null instead of stopping the tip.
        try {
            sdkData = JSON.parseObject(aiAssistantInfo.getSdkData());
        } catch (Exception ex) {
            LogUtil.e(TAG, "addTipViewToMainActivity sdkData parse error : " + ex);
        }
        json.put("sdkData", sdkData);
        json.put("tipContent", content);
        json.put("tipId", aiAssistantInfo.getTipId());
        json.put("tipType", aiAssistantInfo.getTipType());
        json.put("methodName", aiAssistantInfo.getMethodName());
        BusinessEntity businessEntity = new BusinessEntity();
        businessEntity.setBusinessTag(1);
        businessEntity.setData(json.toString());
        // Same engine name as the lookup above.
        businessEntity.setEngineName("im_assistant_tips");
        LogUtil.w(TAG, "use AiAssistantDynamicTips, width: " + width + " businessEntity: " + businessEntity);
        // Both layout params fix only the width; the height given is 0.
        AiAssistantDynamicTips tipView = new AiAssistantDynamicTips(activity, aiAssistantInfo, new Constraints.LayoutParams(width, 0), businessEntity);
        // The card is centered horizontally, 50dp above the bottom of the parent.
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, 0);
        layoutParams.bottomMargin = Utils.dpToPx(50.0f);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ShowRelativeLayout layout = (ShowRelativeLayout) activity
                .findViewById(R.id.swipe_back_perspective);
        // Index childCount - 1 inserts the tip before the last child, which therefore stays drawn
        // above it.
        layout.addView(tipView, layout.getChildCount() - 1, layoutParams);
    }

    /**
     * The view is hidden first and then detached if it still has a parent; the preload release
     * runs even when it was already detached.
     */
    private void removeTipView() {
        setVisibility(GONE);
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        HiAppActivityPreLoadLogic.getInstance().release();
    }

    public void clearTipView() {
        // Removal goes through runOnUIThread, so callers need not be on the UI thread.
        HiApplication.getInstance().runOnUIThread(this::removeTipView);
    }

    public void clearTipViewIfTextTip() {
        if (tipType.equals("text")) {
            clearTipView();
        }
    }

    @Subscribe
    public void onAiAssistantClearTipEvent(AiAssistantClearTipEvent event) {
        if (event == null) {
            clearTipView();
            return;
        }

        if ("text".equals(event.getType())) {
            clearTipViewIfTextTip();
        } else if ("sdk".equals(event.getType())) {
            clearTipView(event.getAppAgentId());
        } else {
            clearTipView();
        }
    }

    /**
     * Sends the stored entity, so views built without one send nothing.
     */
    public void sendBusinessCardContentToFlutter() {
        if (dcFlutterHelper != null && businessEntity != null) {
            dcFlutterHelper.sendBusinessCardContent(businessEntity);
        }
    }

    /**
     * A case-sensitive exact match on appAgentId; a null argument never matches.
     */
    public void clearTipView(String appAgentId) {
        if (this.appAgentId.equals(appAgentId)) {
            clearTipView();
        }
    }
}
