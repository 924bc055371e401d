/*
 * Static helpers that SyriBexItemView implementations delegate to, each taking the view as its
 * first argument so it can call back into it. getRootView sizes the card, then returns a
 * placeholder for stub engines, a Flutter view when a helper is given and canRenderByFlutter
 * agrees, or else a native view built from the engine's root widget. canRenderByFlutter also feeds
 * isContentChanged, so a card that cannot be rendered by Flutter is always reported as changed.
 * The remaining helpers build the root layout params, round the card's corners and set its
 * background.
 */
package com.baidu.hi.common.chat.listitem;

import android.content.Context;
import android.graphics.Outline;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.baidu.hi.R;
import com.baidu.hi.syribex.engine.ChatInfo;
import com.baidu.hi.syribex.engine.DCStyle;
import com.baidu.hi.syribex.engine.bean.MsgAttachment;
import com.baidu.hi.syribex.engine.widget.dcview.DCWidgetGroup;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.logic.SyriBexManager;
import com.baidu.hi.logic.FeatureGatesLogic;
import com.baidu.hi.logic.ixraren.IxraRen;
import com.baidu.hi.parser.SyriBexEngine;
import com.baidu.hi.parser.SyriBexEngineStub;
import com.baidu.hi.parser.MsgEngine;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.facebook.drawee.view.SimpleDraweeView;

import business.BusinessEntity;
import app.dc.report.DcUtils;
import span.NetworkResClickSpan;

/**
 * 抽取DynamicCardItemView的公共方法
 */
public final class SyriBexListItemUtil {
    /**
     * 构造根布局参数
     *
     * @return 布局参数
     */
    public static ViewGroup.MarginLayoutParams buildRootLayoutParams(SyriBexItemView that) {
        // Full width and wrapped height, pinned to all four edges of a ConstraintLayout parent.
        ConstraintLayout.LayoutParams rootParams = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
        );
        //支持约束布局
        rootParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        rootParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        rootParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        rootParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        rootParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        rootParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        return rootParams;
    }

    @Nullable
    public static View getRootView(
            SyriBexItemView that,
            Context context,
            ChatInformation msg,
            @Nullable ViewGroup.LayoutParams layoutParams,
            int chatType,
            @Nullable DCFlutterHelper flutterHelper) {
        // Only SyriBexEngine messages can render here. Any other engine is logged and yields
        // null, so callers must handle a null view.
        MsgEngine engine = msg.getMsgEngine();
        if (!(engine instanceof SyriBexEngine)) {
            LogUtil.e(SyriBexItemView.TAG, "getRootView :: class cast error, msgEngine may be LinearMsgEngine.");
            return null;
        }
        SyriBexEngine syriBexEngine = (SyriBexEngine) engine;
        //动态卡片内部widget。leftMargin和rightMargin。
        int marginLeftRight = DCStyle.DEFAULT_CONTAINER_MARGIN_LEFT_RIGHT;
        DCWidgetGroup rootWidget = syriBexEngine.getRootWidget();
        if (rootWidget != null) {
            marginLeftRight = rootWidget.getContainerMarginLeftRight();
        }
        if (layoutParams != null) {
            final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            // Width is the screen width minus both side margins, e.g. 1080 px with 24 px margins
            // gives 1032 px; only non-public-account messages are then capped at MAX_ROOT_WIDTH.
            int rootWidth = displayMetrics.widthPixels - (marginLeftRight * 2);
            //非公众号消息，宽度不超过最大宽度
            if (!msg.isPublicAccount() && rootWidth > DCStyle.MAX_ROOT_WIDTH) {
                rootWidth = DCStyle.MAX_ROOT_WIDTH;
            }
            // The caller's params are changed in place, and before the stub check, so stub cards
            // get this width too.
            layoutParams.width = rootWidth;
        }
        // Stubs are checked before the null root widget, so a stub renders even without one.
        if (syriBexEngine.isStub()) {
            return that.createStubView(context, (SyriBexEngineStub) syriBexEngine);
        }
        if (rootWidget == null) {
            return null;
        }
        //将ChatInformation转换为ChatInfo
        ChatInfo chatInfo = SyriBexManager.getInstance().toChatInfo(msg);
        View rootView;
        // Normalized once here so the Flutter, native and onAppear calls all get the same value.
        chatType = DcUtils.normalizeChatType(chatType);
        //能用Flutter渲染时交给Flutter，否则使用Native方式
        if (flutterHelper != null && that.canRenderByFlutter(msg)) {
            // The engine is marked as Flutter-rendered before the view is fetched.
            syriBexEngine.setRenderByFlutter(true);
            rootView = flutterHelper.getOrCreateView(context, that.newRootLayoutParams(), msg, chatType);
        } else {
            boolean needInvalidate = false;
            // When falling back to native, a Flutter container left at a fixed height is reset to
            // WRAP_CONTENT so it can fit the native content.
            if (flutterHelper != null) {
                ViewGroup flutterRender = flutterHelper.getContainer();
                if (flutterRender != null) {
                    ViewGroup.LayoutParams flutterParams = flutterRender.getLayoutParams();
                    LogUtil.w("ChatListItemSyriBex", "Name:"+syriBexEngine.getN() + " Version: " + syriBexEngine.getVersion() + " params.height:" + flutterParams.height);
                    if (flutterParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                        flutterParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        flutterRender.setLayoutParams(flutterParams);
                        needInvalidate = true;
                    }
                }
            }
            //需要把引擎解析为bean提供给widget使用
            rootView = rootWidget.getView(context, that.newRootLayoutParams(), syriBexEngine.getWholeContents(), chatInfo, chatType, syriBexEngine.hasIncrementalContents());
            // After such a reset, the view is redrawn and laid out again 100 ms later so the new
            // height takes effect.
            if (needInvalidate && rootView != null) {
                final View invalidateView = rootView;
                rootView.postDelayed(() -> {
                    invalidateView.invalidate();
                    invalidateView.requestLayout();
                }, 100);
            }
        }
        // Runs on both the Flutter and native paths, but not for stubs or a missing root widget,
        // which return earlier.
        rootWidget.onAppear(context, syriBexEngine, chatInfo, chatType);
        return rootView;
    }

    /**
     * Placeholder with a fixed STUB_HEIGHT. After a load timeout, the static image replaces the
     * animated one. If a IxraRen is known, the tip text also becomes clickable.
     */
    public static View createStubView(SyriBexItemView that, Context context, SyriBexEngineStub engineStub) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.dc_stub, null, false);
        ViewGroup.MarginLayoutParams rootParams = that.newRootLayoutParams();
        // Height is fixed at STUB_HEIGHT; width and other settings come from the implementation's
        // newRootLayoutParams.
        rootParams.height = DCStyle.STUB_HEIGHT;
        rootView.setLayoutParams(rootParams);
        SimpleDraweeView stubGif = rootView.findViewById(R.id.stub_gif);
        if (engineStub.isLoadTimeout()) {
            FrescoImageLoader.getInstance().loadImageWithCallback(R.drawable.dc_stub_static, null, stubGif, null);
        } else {
            FrescoImageLoader.getInstance().loadImageWithCallback(R.drawable.dc_stub, null, stubGif, null);
        }
        if (engineStub.isLoadTimeout()) {
            IxraRen ixraRen = engineStub.getIxraRen();
            if (ixraRen != null) {
                AppCompatTextView tipsTv = rootView.findViewById(R.id.stub_tips);
                String tips = context.getString(R.string.dc_stub_tips);
                SpannableStringBuilder builder = SpannableStringBuilder.valueOf(tips);
                // The clickable span runs from the first space in the tip string to its end.
                builder.setSpan(new NetworkResClickSpan(ixraRen, stubGif),
                        tips.indexOf(" "), tips.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tipsTv.setText(builder);
                tipsTv.setVisibility(View.VISIBLE);
                tipsTv.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
        return rootView;
    }

    /**
     * 是否可以用Flutter渲染：版本号不低于26，或命中开关时用flutter渲染
     */
    public static boolean canRenderByFlutter(SyriBexItemView that, @Nullable ChatInformation chatInfo) {
        // A null message or a non-SyriBex engine is never rendered by Flutter.
        if (chatInfo == null) {
            return false;
        }
        MsgEngine msgEngine = chatInfo.getMsgEngine();
        if (!(msgEngine instanceof SyriBexEngine)) {
            return false;
        }
        SyriBexEngine syriBexEngine = (SyriBexEngine) msgEngine;
        final String version = msgEngine.getVersion();
        try {
            // Numeric versions of 26 or more always qualify, e.g. "26" returns true while "25"
            // falls through; a non-numeric or null version throws, is logged, and also falls
            // through.
            int versionCode = Integer.parseInt(version);
            if (versionCode >= 26) {
                return true;
            }
        } catch (Exception e) {
            LogUtil.e(SyriBexItemView.TAG, "", e);
        }
        // Below version 26, both isRenderByFlutter2 with the engine name, version and 7 and the
        // dc_knowledge_card_to_flutter feature gate must pass.
        return that.isRenderByFlutter2(msgEngine.getN(), version, 7)
                && FeatureGatesLogic.getInstance().isFeatureEnabled("dc_knowledge_card_to_flutter");
    }

    /**
     * 当前动态卡片的内容是否发生改变
     */
    public static boolean isContentChanged(SyriBexItemView that, long msgKey, String personalMsgContents, String msgAttachmentStr, @NonNull final ChatInformation chatInfo) {
        // A different key, personal content or attachment JSON means a change, and
        // TextUtils.equals treats two nulls as equal; a card that cannot use Flutter always counts
        // as changed.
        return msgKey != chatInfo.msgKeyOne ||
                !TextUtils.equals(personalMsgContents, chatInfo.getPersonalMsgContents()) ||
                !TextUtils.equals(msgAttachmentStr, MsgAttachment.generateJsonStrForDb(chatInfo.getMsgAttachment()))
                || !that.canRenderByFlutter(chatInfo);
    }

    public static void applyRoundCorner(SyriBexItemView that, @NonNull View dcRootView) {
        dcRootView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline is built from the view's size each time it is requested, so the 11
                // dp corners follow resizes.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), Utils.dpToPx(11.0f));
            }
        });
        // Clipping to the outline stops child content from drawing over the rounded corners.
        dcRootView.setClipToOutline(true);
    }

    @Nullable
    public static View createFlutterView(SyriBexItemView that, Context context, ChatInformation chatInfo, @Nullable DCFlutterHelper flutterHelper, @NonNull ConstraintLayout.LayoutParams rootParams, BusinessEntity lastBusinessEntity) {
        // Without a helper no Flutter view can be made, so null is returned.
        if (flutterHelper != null) {
            return flutterHelper.getOrCreateBusinessView(context, rootParams, chatInfo, lastBusinessEntity);
        }
        return null;
    }

    public static void setRootBackground(SyriBexItemView that, @NonNull View dcRootView) {
        // Every card root gets the same shape drawable as its background.
        dcRootView.setBackgroundResource(R.drawable.dc_root_shape);
    }

}
