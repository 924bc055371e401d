/*
 * Flutter-backed menu view that resends its stored business entity's card content whenever an
 * engine-ready otto event marks an update. It declares close_page as the event key it expects.
 */
package com.baidu.hi.flutter.aiclient.robot;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.baidu.hi.flutter.aiclient.AiFrameworkView;
import com.baidu.hi.flutter.aiclient.otto.EngineReadyOtto;
import com.baidu.hi.flutter.base.FlutterReceiver;
import com.baidu.hi.flutter.base.Pigeon;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import business.BusinessEntity;

public class RobotButtonMenuView extends AiFrameworkView implements FlutterReceiver {


    public static final String logTag = "RobotButtonMenuView";

    /**
     * Public and mutable. onEngineReadyOtto reads it when the event arrives, so a later assignment
     * changes what gets resent.
     */
    public BusinessEntity businessEntity;

    public BusinessEntity getBusinessEntity() {
        return businessEntity;
    }

    public RobotButtonMenuView(@NonNull Context context) {
        super(context);
    }

    public RobotButtonMenuView(@NonNull Context context, @Nullable ConstraintLayout.LayoutParams params, BusinessEntity businessEntity) {
        super(context, params, businessEntity);
        // This constructor and the one taking attrs store businessEntity. With the context-only
        // constructor it stays null, so getBusinessEntity returns null and onEngineReadyOtto never sends.
        this.businessEntity = businessEntity;
    }

    public RobotButtonMenuView(@NonNull Context context, @Nullable AttributeSet attrs, @Nullable ConstraintLayout.LayoutParams params, BusinessEntity businessEntity) {
        super(context, attrs, params, businessEntity);
        this.businessEntity = businessEntity;
    }

    /**
     * Sends only when the helper exists, an entity is stored and the event reports an update. Any
     * other event is ignored.
     */
    @Subscribe
    public void onEngineReadyOtto(EngineReadyOtto engineReadyOtto) {
        if (null != dcFlutterHelper) {
            if (null != businessEntity && engineReadyOtto.isUpdate()) {
                dcFlutterHelper.sendBusinessCardContent(businessEntity);
            }
        }
    }

    /**
     * Sends the entity passed in, not the stored field, and does not store it. Later engine-ready
     * updates still resend the field's entity.
     */
    public void sendBusinessCardContentToFlutter(BusinessEntity businessEntity) {
        if (null != dcFlutterHelper) {
            if (null != businessEntity) {
                dcFlutterHelper.sendBusinessCardContent(businessEntity);
            }
        }
    }

    @Override
    public void onReceivedMessage(@NonNull Pigeon.ConnectionInfo message, @NonNull Pigeon.ApiResult<Object> reply) {

    }

    /**
     * Builds a new list on each call, holding only close_page.
     */
    @Override
    public List<String> getExpectedEventKeys() {
        List<String> list = new ArrayList<>();
        list.add("close_page");
        return list;
    }
}
