/*
 * Shows an assistant tip bubble on the main screen, drawn by a Flutter page running in its own
 * engine. addTipViewToMainActivity picks the tip text for the locale, sizes the view to fit it and
 * inserts the view into the main layout. The constructor copies the tip fields and, when the
 * context is MainActivity, init starts the engine with those fields Base64-encoded into the route
 * and registers for Otto events. The Flutter side calls back through onReceivedMessage. A click
 * opens an SDK app or the tips page, reports the event, clears the tip and removes the view, while
 * a width update resizes it. Clear events and window detachment detach the engine, and detachment
 * also unregisters from Otto.
 */
package com.baidu.hi.ui;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.eapp.event.AiAssistantClearTipEvent;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.eapp.logic.EappLogic;
import com.baidu.hi.entity.AiAssistantInfo;
import com.baidu.hi.flutter.base.Flutter2HostApi;
import com.baidu.hi.flutter.base.FlutterBaseView;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.flutter.base.FlutterReceiver;
import com.baidu.hi.logic.HiAppActivityPreLoadLogic;
import com.baidu.hi.logic.AiAssistantLogic;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.LocaleUtil;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.widget.showcase.ShowRelativeLayout;
import com.squareup.otto.Subscribe;

import io.flutter.embedding.android.FlutterTextureView;
import io.flutter.embedding.engine.FlutterEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import flutter.bridge.FlutterRoutePredicates;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.FlutterInjector;

/**
 * ai助手会话提醒View
 */
public class AiAssistantTipView extends RelativeLayout implements FlutterReceiver {

    public static final String TAG = "AiAssistantTipView";
    // tips 参数
    public String tipId = "";
    public String entranceUrl = "";
    public String tipType = "";
    public String methodName = "";
    public String sdkData = "";
    public String appAgentId = "";
    // 提示文案
    public String tipContent = "";

    /**
     * Created in init and detached from Flutter2HostApi under the fixed id in every clear path and
     * on window detachment.
     */
    public FlutterEngine flutterEngine;
    /**
     * The same id is used for attach and detach, the initial route and the lifecycle observer.
     */
    public static final String AI_ASSISTANT_TIP_ENGINE_ID = "AiAssistantTipPage";

    public AiAssistantTipView(Context context) {
        super(context);
        // Any other context leaves the view without a Flutter engine or event registration.
        if (context instanceof MainActivity) {
            init(context, ((MainActivity)context).getLifecycle());
        }
    }

    /**
     * 构造函数
     * @param context ctx
     * @param aiAssistantInfo ai助手tips info
     */
    public AiAssistantTipView(Context context, AiAssistantInfo aiAssistantInfo) {
        super(context);
        setAiAssistantInfoParam(aiAssistantInfo);

        if (context instanceof MainActivity) {
            init(context, ((MainActivity)context).getLifecycle());
        }
    }

    /**
     * 将消息tip view添加到主页
     *
     * @param activity 主页
     * @param aiAssistantInfo ai小助手详细提示信息
     */
    public static void addTipViewToMainActivity(@NonNull MainActivity activity, @Nullable AiAssistantInfo aiAssistantInfo) {
        // Returns without adding a view when the info is null or the tip text for the current
        // locale is empty.
        if (aiAssistantInfo == null) {
            return;
        }
        String tipContent = LocaleUtil.isChineseLocale() ? aiAssistantInfo.getTipContent() :
                aiAssistantInfo.getTipContentEn();
        if (TextUtils.isEmpty(tipContent)) {
            LogUtil.w(TAG, "addTipViewToMainActivity TipContent null");
            return;
        }

        AiAssistantTipView tipView = new AiAssistantTipView(activity, aiAssistantInfo);
        Paint paint = new Paint();
        paint.setTextSize(Utils.spToPx(activity, 14f));
        // The width is the text width at 14sp plus 56dp of fixed room, clamped to 126dp..322dp.
        // E.g. at density 2, 300 px of text gives 300 + 112 = 412 px, which lies inside 252..644
        // px.
        int needWidth = Math.round(paint.measureText(tipContent)) + Utils.dpToPxInt(activity, 56f);
        int maxWidth = Utils.dpToPxInt(activity, 322f);
        int minWidth = Utils.dpToPxInt(activity, 126f);
        if (needWidth > maxWidth) {
            needWidth = maxWidth;
        } else if (needWidth < minWidth) {
            needWidth = minWidth;
        }

        // The view is 46dp high, sits 50dp above the parent's bottom and is centred horizontally.
        LayoutParams tipParams = new LayoutParams(needWidth, Utils.dpToPxInt(activity, 46f));
        tipParams.bottomMargin = Utils.dpToPxInt(activity, 50f);
        tipParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        tipParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        ShowRelativeLayout rl = activity.findViewById(R.id.swipe_back_perspective);
        // With an empty layout the index is -1, which appends the view.
        rl.addView(tipView, rl.getChildCount()-1, tipParams); //添加到最后一个元素下方
    }

    private void removeTipView() {
        setVisibility(GONE);
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(AiAssistantTipView.this);
        }
        // Unlike removeFromParent, this also releases the preload logic, so the clear paths
        // release it but the click path does not.
        HiAppActivityPreLoadLogic.getInstance().release();
    }

    private void launchSdkApp(String methodName, String sdkData) {
        // Marks preloading ready before sending the command that carries the method name and SDK
        // data.
        HiAppActivityPreLoadLogic.getInstance().setReady(true);
        AiAssistantLogic.getInstance().sendJsCommand(getContext(), methodName, sdkData);
    }

    private void removeFromParent() {
        setVisibility(GONE);
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(AiAssistantTipView.this);
        }
    }

    private void setTipsWidth(double tipsWidth) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
        // The width from Flutter is in dp and is converted to pixels. This needs layout params
        // already set, as they are once addTipViewToMainActivity has added the view.
        lp.width = Utils.dpToPx((float)tipsWidth);
        this.setLayoutParams(lp);
    }

    private void setAiAssistantInfoParam(AiAssistantInfo aiAssistantInfo) {
        tipContent = LocaleUtil.isChineseLocale() ? aiAssistantInfo.getTipContent() :
                aiAssistantInfo.getTipContentEn();
        tipId = aiAssistantInfo.getTipId();
        entranceUrl = aiAssistantInfo.getEntranceUrl();
        methodName = aiAssistantInfo.getMethodName();
        tipType = aiAssistantInfo.getTipType();
        sdkData = aiAssistantInfo.getSdkData();
        appAgentId = aiAssistantInfo.getAppAgentId();
    }

    /**
     * 清除tip view
     */
    public void clearTipView() {
        // The engine is detached on the calling thread; only the view removal is posted to the UI
        // thread.
        Flutter2HostApi.getInstance().detachEngine(AI_ASSISTANT_TIP_ENGINE_ID, flutterEngine);
        HiApplication.getInstance().runOnUIThread(this::removeTipView);
    }

    /**
     * 清除tip view
     * appAgentId一致时才销毁
     */
    public void clearTipView(String appAgentId) {
        // Removes the tip only when the given agent id equals this tip's.
        if (this.appAgentId.equals(appAgentId)) {
            clearTipView();
        }
    }

    /**
     * 如果类型为文本，则清除tip view
     */
    public void clearTipViewIfTextTip() {
        if (tipType.equals("text")) {
            clearTipView();
        }
    }

    public String getTipId() {
        return tipId;
    }

    @Override
    public List<String> getExpectedEventKeys() {
        // Tokens handled in onReceivedMessage; any other token is ignored there.
        List<String> list = new ArrayList<>();
        list.add("click_tips");
        list.add("update_tips_width");
        return list;
    }

    @Override
    public boolean isDisposable() {
        return FlutterRoutePredicates.alwaysTrue(this);
    }

    @Override
    public boolean isAccumulating() {
        return FlutterRoutePredicates.alwaysFalse(this);
    }

    /**
     * region is a JSON string from the Flutter page. The fields it carries shadow the view's own,
     * but entranceUrl and appAgentId still come from the view.
     */
    public final void handleClickTips(@Nullable String region) {
        boolean isGoto = false;
        String tipContent = "";
        String tipId = "";
        String tipType = "";
        String methodName = "";
        String sdkData = "";
        try {
            JSONObject jsonObject = JSON.parseObject(region);
            isGoto = jsonObject.getBoolean("isGoto");
            tipContent = jsonObject.getString("tipContent");
            tipId = jsonObject.getString("tipId");
            tipType = jsonObject.getString("tipType");
            methodName = jsonObject.getString("methodName");
            sdkData = jsonObject.getString("sdkData");
        } catch (Exception e) {
            LogUtil.e(TAG, "clickTips onReceivedMessage:", e);
        }

        if (isGoto) {
            // sdk launches on the UI thread with the parsed method and data, text opens
            // entranceUrl on the top activity, and other types open nothing.
            switch (tipType) {
                case "sdk":
                    // Copies into effectively final locals for the lambda, since the originals are
                    // reassigned inside the try block.
                    String finalMethodName = methodName;
                    String finalSdkData = sdkData;
                    HiApplication.getInstance().runOnUIThread(() -> launchSdkApp(finalMethodName, finalSdkData));
                    break;
                case "text":
                    AiAssistantLogic.getInstance().openTipsPage(BaseActivity.getTopActivity(), entranceUrl);
                    break;
                default:
            }
        }
        // The report id tells a tap that opens something apart from one that does not.
        String logId =  isGoto ? "17001.1.4" : "17001.1.5";
        SoBigDataReport.builder(logId)
                .put("tipid", tipId)
                .put("scene", "ruliu")
                .put("content", tipContent)
                .put("appearance","tips")
                .put("appid", !TextUtils.isEmpty(appAgentId) ? appAgentId : "")
                .send();
        // Clears by the id parsed from the message, which is empty if parsing failed before
        // reaching it.
        AiAssistantLogic.getInstance().clearTip(tipId);
        Flutter2HostApi.getInstance().detachEngine(AI_ASSISTANT_TIP_ENGINE_ID, flutterEngine);
        HiApplication.getInstance().runOnUIThread(this::removeFromParent);
    }

    @Subscribe
    public void onAiAssistantClearTipEvent(AiAssistantClearTipEvent clearTipEvent) {
        // A null event clears unconditionally; text and sdk events clear only matching tips; any
        // other type clears as well.
        if (clearTipEvent == null) {
            clearTipView();
        } else {
            if ("text".equals(clearTipEvent.getType())) {
                clearTipViewIfTextTip();
            } else if ("sdk".equals(clearTipEvent.getType())) {
                clearTipView(clearTipEvent.getAppAgentId());
            } else {
                clearTipView();
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaches the engine here too, as the clear paths do, and stops receiving Otto events.
        Flutter2HostApi.getInstance().detachEngine(AI_ASSISTANT_TIP_ENGINE_ID, flutterEngine);
        HiApplication.getInstance().ottoEventUnregister(this);
    }

    @Override
    public void onReceivedMessage(@NonNull Pigeon.ConnectionInfo event, @NonNull Pigeon.ApiResult<Object> reply) {
        // A null token is logged and ignored.
        if (event.getToken() == null) {
            LogUtil.e(TAG, "message event is null");
            return;
        }
        switch (event.getToken()) {
            case "click_tips":
                handleClickTips(event.getRegion());
                break;
            case "update_tips_width":
                updateTipsWidth(event.getRegion());
                break;
            default:
                break;
        }
    }

    public final void updateTipsWidth(@Nullable String region) {
        try {
            JSONObject jsonObject = JSON.parseObject(region);
            double tipsWidth = jsonObject.getDoubleValue("tipsWidth");
            LogUtil.w(TAG, "updateTipsWidth: " + tipsWidth);
            // Parsing runs on the calling thread; only the layout change is posted to the UI
            // thread.
            HiApplication.getInstance().runOnUIThread(()->setTipsWidth(tipsWidth));
        } catch (Exception e) {
            LogUtil.e(TAG, "updateTipsWidth onReceivedMessage:", e);
        }
    }

    public void init(Context ctx, Lifecycle lifecycle) {
        JSONObject jsonObject = transJsonParam();
        // The entry point name is the locale language plus Main, e.g. zh gives zhMain.
        String defaultChannel = LocaleUtil.getCurrentLocale().getLanguage() + "Main";
        DartExecutor.DartEntrypoint dartEntrypoint = new DartExecutor.DartEntrypoint(FlutterInjector.instance().flutterLoader().findAppBundlePath(), defaultChannel);
        // Tip fields reach Dart as URL-safe, unwrapped Base64 of the JSON in the route query, so
        // the text needs no URL escaping.
        flutterEngine = HiApplication.getInstance().engineGroup.createAndRunEngine(getContext(), dartEntrypoint, "AiAssistantTipPage?data=" + Base64.encodeToString(jsonObject.toString().getBytes(), Base64.URL_SAFE | Base64.NO_WRAP));
        flutterEngine.getNavigationChannel().setInitialRoute(AI_ASSISTANT_TIP_ENGINE_ID);
        flutterEngine.getDartExecutor().executeDartEntrypoint(dartEntrypoint);
        // Attaching under the fixed id lets the detach calls in this class find the engine.
        Flutter2HostApi.getInstance().attachEngine(AI_ASSISTANT_TIP_ENGINE_ID, flutterEngine);
        Flutter2HostApi.getInstance().unregisterReceiver(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        FlutterTextureView flutterTextureView = new FlutterTextureView(ctx);
        // A non-opaque texture lets the main screen show through the page's transparent areas.
        flutterTextureView.setOpaque(false);
        FlutterBaseView flutterView = new FlutterBaseView(ctx, flutterTextureView, AI_ASSISTANT_TIP_ENGINE_ID, flutterEngine, new AtomicInteger());
        // Ties the engine to the activity's lifecycle under the same id.
        lifecycle.addObserver(new FlutterBaseView.LifecycleObserver(lifecycle, AI_ASSISTANT_TIP_ENGINE_ID, flutterEngine, this));
        addView(flutterView, layoutParams);
        HiApplication.getInstance().ottoEventRegister(this);
    }

    public JSONObject transJsonParam() {
        JSONObject jsonObject = new JSONObject();
        // These keys are what the Dart page receives; the tip text goes under text, not
        // tipContent.
        jsonObject.put("text", tipContent);
        jsonObject.put("tipId", tipId);
        jsonObject.put("tipType", tipType);
        jsonObject.put("methodName", methodName);
        jsonObject.put("sdkData", sdkData);
        return jsonObject;
    }

    public final void openApp(Context context, String appAgentId) {
        long agentId = 0;
        try {
            // A value that is not a number is logged and ends the call before any dialog or page
            // opens.
            agentId = Long.parseLong(appAgentId);
        } catch (Exception e) {
            LogUtil.e(TAG, "openApp", e);
            return;
        }

        // 没有认证的，弹出认证框
        if (!CorpLogic.getInstance().isCorpManager()) {
            // Without corp-manager status a dialog appears instead of the app; its left button
            // does nothing more, and its right button opens the auth page for this context.
            DialogLogic.getInstance().showStrFourDialog("",
                    context.getString(R.string.group_add_member_no_authed),
                    context.getString(R.string.cancel), context.getString(R.string.verify_immediately),
                    new DialogLogic.DialogListener() {
                        @Override
                        public boolean leftLogic() {
                            return true;
                        }

                        @Override
                        public boolean rightLogic() {
                            CorpLogic.getInstance().gotoAuthPageFromContext(context);
                            return true;
                        }
                    }, false);
            return;
        }

        // Opens the app detail page for the parsed id, tagged with the aiChat source.
        EappLogic.getInstance().openEappDetail(context, agentId, "aiChat");
    }

}
