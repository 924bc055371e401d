package com.baidu.hi.common.chat.listitem;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.parser.SyriBexEngineStub;

import syribex.ability.AbilityConfig;
import business.BusinessEntity;

/**
 * 动态卡片列表项
 *
 */
public interface SyriBexItemView extends AbilityConfig {
    /**
     * Log tag shared by this interface's implementations and SyriBexListItemUtil. getRootView
     * also logs a warning under the same literal string, so changing this value splits those logs
     * across two tags. Each method here has a static helper in SyriBexListItemUtil that takes
     * the implementing view as its first argument.
     */
    String TAG = "ChatListItemSyriBex";

    /**
     * 获取根布局不同端的params
     */
    ViewGroup.MarginLayoutParams newRootLayoutParams();

    /**
     * 返回根布局View
     */
    @Nullable
    View createRootView(Context context, ChatInformation msg, @Nullable ViewGroup.LayoutParams layoutParams, int chatType, @Nullable DCFlutterHelper helper);

    /**
     * 当前动态卡片的内容是否发生改变
     */
    public boolean isContentChanged(long msgKey, String personalMsgContents, String msgAttachmentStr, @NonNull final ChatInformation information);

    /**
     * 为卡片添加圆角
     */
    void applyRoundCorner(@NonNull View dcRootView);

    /**
     * 不同端设置卡片背景
     *
     */
    void setRootBackground(@NonNull View dcRootView);

    /**
     * 动态卡片为stub时，创建占位View
     */
    View createStubView(Context context, SyriBexEngineStub syriBexEngineStub);

    /**
     * 是否可以用flutter去渲染
     */
    boolean canRenderByFlutter(@Nullable ChatInformation info);

    /**
     * 创建 flutter view
     */
    @Nullable
    View createFlutterView(Context context, ChatInformation chatInfo, @Nullable DCFlutterHelper flutterHelper, @NonNull ConstraintLayout.LayoutParams rootParams, BusinessEntity lastBusinessEntity);
}
