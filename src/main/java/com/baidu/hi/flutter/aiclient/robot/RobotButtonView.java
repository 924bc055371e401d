/*
 * Flutter-backed robot button that resends its stored business entity's card when the engine
 * reports an update. On each touch-down it posts a RobotCapsuleOttoEvent and stops its ancestors
 * from taking over the gesture.
 */
package com.baidu.hi.flutter.aiclient.robot;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.baidu.hi.HiApplication;
import com.baidu.hi.common.taskflow.event.RobotCapsuleOttoEvent;
import com.baidu.hi.flutter.aiclient.AiFrameworkView;
import com.baidu.hi.flutter.aiclient.otto.EngineReadyOtto;
import com.squareup.otto.Subscribe;

import business.BusinessEntity;

public class RobotButtonView extends AiFrameworkView {

    public static final String logTag = "RobotButtonView";

    /**
     * Public and mutable. onEngineReadyOtto reads it when the event arrives, so a later assignment
     * changes what is resent.
     */
    public BusinessEntity businessEntity;

    public BusinessEntity getBusinessEntity() {
        return businessEntity;
    }

    public RobotButtonView(@NonNull Context context) {
        super(context);
    }

    /**
     * This constructor keeps businessEntity. The context-only one leaves it null, so engine-ready
     * updates are never sent.
     */
    public RobotButtonView(@NonNull Context context, @Nullable ConstraintLayout.LayoutParams params, BusinessEntity businessEntity) {
        super(context, params, businessEntity);
        this.businessEntity = businessEntity;
    }

    public RobotButtonView(@NonNull Context context, @Nullable AttributeSet attrs, @Nullable ConstraintLayout.LayoutParams params, BusinessEntity businessEntity) {
        super(context, attrs, params, businessEntity);
        this.businessEntity = businessEntity;
    }

    /**
     * Sends only when the helper exists, an entity is stored and the event reports an update.
     * Other events do nothing.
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
     * Uses the argument, not the stored field, and leaves the field unchanged.
     */
    public void sendBusinessCardContentToFlutter(BusinessEntity businessEntity) {
        if (null != dcFlutterHelper) {
            if (null != businessEntity) {
                dcFlutterHelper.sendBusinessCardContent(businessEntity);
            }
        }
    }

    /**
     * The capsule event is posted once per gesture, on ACTION_DOWN only. Both down and move ask
     * the parent not to intercept, so a scrolling container cannot take the drag. getParent() must
     * not be null, so the view has to be attached. The event is still dispatched normally, and its
     * result is returned.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            HiApplication.getInstance().ottoEventPost(new RobotCapsuleOttoEvent(-1L, 1, null));
            //当按钮被点击时不允许父视图拦截触摸事件
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            //在移动时继续不允许父视图拦截
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(event);
    }
}
