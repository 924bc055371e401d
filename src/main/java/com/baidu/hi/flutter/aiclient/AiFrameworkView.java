/*
 * A ConstraintLayout that hosts one Flutter-rendered card. During construction, init builds the
 * card through createFlutterView. It then either adopts the returned child or hides itself when
 * none comes back. Every SyriBexItemView method hands this view and its arguments to
 * SyriBexListItemUtil or AbilityConfigUtil, so the rendering rules live in those utilities. While
 * attached to a window the view is registered on the application's Otto bus, so subclasses receive
 * @Subscribe events only during that time.
 */
package com.baidu.hi.flutter.aiclient;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.baidu.hi.HiApplication;
import com.baidu.hi.common.chat.listitem.DCFlutterHelper;
import com.baidu.hi.common.chat.listitem.SyriBexItemView;
import com.baidu.hi.common.chat.listitem.SyriBexListItemUtil;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.parser.SyriBexEngineStub;

import business.BusinessEntity;

import syribex.ability.AbilityConfigUtil;

/**
 * 承载 Flutter 动态卡片的容器视图
 */
public class AiFrameworkView extends ConstraintLayout implements SyriBexItemView {
    /**
     * Created in init and given this view as its container; subclasses use it to push data to the
     * Flutter card.
     */
    public DCFlutterHelper dcFlutterHelper;

    public AiFrameworkView(@NonNull final Context context) {
        // Passes null params and a null entity; init then falls back to WRAP_CONTENT sizing.
        this(context, null, null);
    }

    public AiFrameworkView(@NonNull final Context context, @Nullable final ConstraintLayout.LayoutParams params, final BusinessEntity businessEntity) {
        this(context, null, params, businessEntity);
    }

    public AiFrameworkView(@NonNull final Context context, @Nullable final AttributeSet attrs,
                           @Nullable final ConstraintLayout.LayoutParams params, final BusinessEntity businessEntity) {
        super(context, attrs);
        init(context, params, businessEntity);
    }

    public void init(Context context, @Nullable final ConstraintLayout.LayoutParams params, BusinessEntity businessEntity) {
        // The guard keeps the existing helper if init runs again on the same view.
        if (dcFlutterHelper == null) {
            dcFlutterHelper = new DCFlutterHelper(true);
        }
        // Example: null params give WRAP_CONTENT by WRAP_CONTENT; the same params object is also
        // passed to createFlutterView.
        ConstraintLayout.LayoutParams p = params != null ? params : new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(p);
        // The helper receives its container before the card is created with it.
        dcFlutterHelper.setContainer(this);
        // A new ChatInformation is passed rather than one taken from a chat message.
        View flutterChild = createFlutterView(context, new ChatInformation(), dcFlutterHelper, p, businessEntity);
        // Without a card the container is set to GONE, so it takes no layout space.
        if (flutterChild == null) {
            setVisibility(GONE);
            return;
        }
        ViewParent childParent = flutterChild.getParent();
        // A detached child replaces any earlier children, so at most one card is hosted.
        if (childParent == null) {
            removeAllViews();
            addView(flutterChild);
        } else if (childParent != this && childParent instanceof ViewGroup) {
            ((ViewGroup) childParent).removeView(flutterChild);
            removeAllViews();
            addView(flutterChild);
        }
        // Reached in every case that has a card, including when the child was already inside this
        // view.
        setVisibility(VISIBLE);
        flutterChild.setVisibility(VISIBLE);
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow, so the bus drops this view once it
        // leaves the window.
        HiApplication.getInstance().ottoEventRegister(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        HiApplication.getInstance().ottoEventUnregister(this);
    }

    @Override
    public ViewGroup.MarginLayoutParams newRootLayoutParams() {
        return SyriBexListItemUtil.buildRootLayoutParams(this);
    }


    /**
     * Each interface method below passes this view as the first argument to a shared utility,
     * which holds the actual decision logic.
     */
    @Override
    public boolean isRenderByFlutter2(String sdk, String chSet, int isNative) {
        return AbilityConfigUtil.isRenderedByFlutter(this, sdk, chSet, isNative);
    }

    @Override
    public boolean canRenderByFlutter(ChatInformation chatInformation) {
        return SyriBexListItemUtil.canRenderByFlutter(this, chatInformation);
    }

    @Override
    public View createRootView(Context context, ChatInformation information, ViewGroup.LayoutParams layoutParams, int type, DCFlutterHelper dcFlutterHelper) {
        return SyriBexListItemUtil.getRootView(this, context, information, layoutParams, type, dcFlutterHelper);
    }

    @Override
    public boolean matchesWhiteList(String sdk, String chSet, String wowSet) {
        return AbilityConfigUtil.matchesWhiteList(this, sdk, chSet, wowSet);
    }

    @Override
    public boolean isContentChanged(long newMsgId, String newContent, String oldContent, ChatInformation child) {
        return SyriBexListItemUtil.isContentChanged(this, newMsgId, newContent, oldContent, child);
    }

    @Override
    public void applyRoundCorner(View view) {
        SyriBexListItemUtil.applyRoundCorner(this, view);
    }

    @Override
    public void setRootBackground(View root) {
        SyriBexListItemUtil.setRootBackground(this, root);
    }

    @Override
    public View createStubView(Context context, SyriBexEngineStub stub) {
        return SyriBexListItemUtil.createStubView(this, context, stub);
    }

    @Override
    public View createFlutterView(Context context, ChatInformation information, DCFlutterHelper dcFlutterHelper, ConstraintLayout.LayoutParams p, BusinessEntity businessEntity) {
        return SyriBexListItemUtil.createFlutterView(this, context, information, dcFlutterHelper, p, businessEntity);
    }
}
