/*
 * Hosts a business card inside an AiFrameworkView by handing a BusinessEntity to the inherited
 * dcFlutterHelper. That happens on demand through sendBusinessCardContentToFlutter, or when an
 * EngineReadyOtto event arrives on the Otto bus with its update flag set. The second path resends
 * the entity stored at construction. Both paths skip the send if the helper or the entity is null.
 */
package com.baidu.hi.flutter.aiclient.quickfilter;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.baidu.hi.flutter.aiclient.AiFrameworkView;
import com.baidu.hi.flutter.aiclient.otto.EngineReadyOtto;
import com.squareup.otto.Subscribe;

import business.BusinessEntity;

/**
 * <p>
 * 快捷过滤，业务卡片加载入口页面
 */
public class QuickFilterView extends AiFrameworkView {
    public static final String TAG = "QuickFilterView";
    public BusinessEntity businessEntity;

    public QuickFilterView(@NonNull Context context) {
        super(context);
    }

    public QuickFilterView(@NonNull Context context, @Nullable ConstraintLayout.LayoutParams layoutParams,
                           BusinessEntity businessEntity) {
        super(context, layoutParams, businessEntity);
        this.businessEntity = businessEntity;
    }

    public QuickFilterView(@NonNull Context context, @Nullable AttributeSet attrs,
                           @Nullable ConstraintLayout.LayoutParams layoutParams,
                           BusinessEntity businessEntity) {
        super(context, attrs, layoutParams, businessEntity);
    }

    /**
     * flutter 容器加载通知，用来做业务卡片的加载
     *
     * @param aliveEntity 是否刷新
     */
    @Subscribe
    public void onEngineReadyOtto(EngineReadyOtto aliveEntity) {
        // All three must hold: a helper, a stored entity and update == true; an event whose flag
        // is false is ignored.
        if (dcFlutterHelper != null && businessEntity != null && aliveEntity.isUpdate()) {
            dcFlutterHelper.sendBusinessCardContent(businessEntity);
        }
    }

    /**
     * Sends the entity passed in rather than the stored field, and does not replace the stored
     * one.
     */
    public void sendBusinessCardContentToFlutter(BusinessEntity businessEntity) {
        if (dcFlutterHelper != null && businessEntity != null) {
            dcFlutterHelper.sendBusinessCardContent(businessEntity);
        }
    }

    public BusinessEntity getBusinessEntity() {
        return businessEntity;
    }
}
