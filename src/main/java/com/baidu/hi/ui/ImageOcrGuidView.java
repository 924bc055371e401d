/*
 * Shows an OCR guidance bubble, drawn by its own Flutter engine, just above the OCR option button
 * of an image preview screen. The constructor starts the engine and embeds a transparent Flutter
 * view, but only when the context is a BasePreviewImageDetails. addTipViewToMainActivity sizes the
 * bubble from the measured guide text and adds it to the bottom ConstraintLayout. The Flutter page
 * then talks back through onReceivedMessage: "update_tips_width" resizes the bubble, and
 * "click_tips" records the guide as shown, detaches the engine and removes the view on the UI
 * thread.
 */
package com.baidu.hi.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.album.BasePreviewImageDetails;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.flutter.base.Flutter2HostApi;
import com.baidu.hi.flutter.base.FlutterBaseView;
import com.baidu.hi.flutter.base.FlutterReceiver;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.utils.LocaleUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;

import io.flutter.FlutterInjector;

import io.flutter.embedding.android.FlutterTextureView;
import io.flutter.embedding.engine.FlutterEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import io.flutter.embedding.engine.dart.DartExecutor;
import flutter.bridge.FlutterRoutePredicates;

public class ImageOcrGuidView extends RelativeLayout implements FlutterReceiver {

    public static final String TAG = "ImageOcrGuidView";

    /**
     * One name serves as the engine id, the initial Dart route, and the key for attaching and
     * detaching the engine and for the lifecycle observer.
     */
    public static final String IMAGE_OCR_GUIDANCE_PAGE = "ImageOcrGuidancePage";

    /**
     * Set only by init, so it stays null when the constructor skips init for a context that is not
     * a BasePreviewImageDetails.
     */
    public FlutterEngine flutterEngine;

    public ImageOcrGuidView(Context context) {
        super(context);
        // Only a preview activity supplies the Lifecycle that init binds the Flutter view to. Any
        // other context yields a layout with no children.
        if (context instanceof BasePreviewImageDetails) {
            init(context, ((BasePreviewImageDetails) context).getLifecycle());
        }
    }

    /**
     * The activity must contain a ConstraintLayout bottom_container and an ocr_option_btn inside
     * it. Otherwise findViewById returns null and addView throws.
     */
    public static void addTipViewToMainActivity(Activity activity) {
        final ImageOcrGuidView tips = new ImageOcrGuidView(activity);

        // 动态计算气泡宽度
        Paint paint = new Paint();
        paint.setTextSize(Utils.spToPx(activity, 14));
        int textWidth = Math.round(paint.measureText(activity.getString(R.string.ocr_guide_message)));
        // The text is measured at 14sp, 56dp of padding is added, and the result is clamped to
        // 126dp..322dp. At density 2 a 300px text gives 300+112=412px, which is inside 252..644px
        // and kept. A 50px text gives 162px, which is raised to 252px.
        int paddingTextWidth = textWidth + Utils.dpToPxInt(activity, 56);
        int maxWidth = Utils.dpToPxInt(activity, 322);
        int minWidth = Utils.dpToPxInt(activity, 126);
        if (paddingTextWidth > maxWidth) {
            paddingTextWidth = maxWidth;
        } else if (paddingTextWidth < minWidth) {
            paddingTextWidth = minWidth;
        }

        // The bubble is 46dp tall and sits 8dp above the button. Constraining both start and end
        // to the button centres it horizontally.
        final ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(paddingTextWidth,
                Utils.dpToPxInt(activity, 46));
        layoutParams.bottomToTop = R.id.ocr_option_btn;
        layoutParams.bottomMargin = Utils.dpToPx(8);
        layoutParams.startToStart = R.id.ocr_option_btn;
        layoutParams.endToEnd = R.id.ocr_option_btn;

        final ConstraintLayout bottomContainer = activity.findViewById(R.id.bottom_container);
        bottomContainer.addView(tips, layoutParams);
    }

    /**
     * 从父容器移除自己
     */
    private void removeSelf() {
        // Hiding first makes the bubble vanish even when it has no parent to be removed from.
        setVisibility(View.GONE);
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    /**
     * tipsWidth arrives in dp from the Flutter page. The cast needs ConstraintLayout params, which
     * the view only has when it was added by addTipViewToMainActivity.
     */
    private void applyTipsWidth(final double tipsWidth) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) getLayoutParams();
        layoutParams.width = Utils.dpToPx((float) tipsWidth);
        setLayoutParams(layoutParams);
    }

    public final void dismissTips() {
        PreferenceUtil.setOcrGuideShown(true);

        Flutter2HostApi.getInstance().detachEngine(IMAGE_OCR_GUIDANCE_PAGE, flutterEngine);

        // Removal is posted through runOnUIThread, so dismissTips can be called from the Flutter
        // message callback.
        HiApplication.getInstance().runOnUIThread(this::removeSelf);
    }

    @Override
    public List<String> getExpectedEventKeys() {
        final List<String> eventKeys = new ArrayList<>();
        eventKeys.add("click_tips");
        eventKeys.add("update_tips_width");
        return eventKeys;
    }

    /**
     * Expects JSON such as {"tipsWidth": 200}. If the key is missing, fastjson's getDoubleValue
     * gives 0. Null or malformed input ends in the catch and leaves the width unchanged.
     */
    public final void updateTipsWidth(@Nullable final String json) {
        try {
            final double tipsWidth = JSON.parseObject(json).getDoubleValue("tipsWidth");
            LogUtil.w(TAG, "updateTipsWidth: " + tipsWidth);

            HiApplication.getInstance().runOnUIThread(() -> applyTipsWidth(tipsWidth));
        } catch (Exception e) {
            LogUtil.e(TAG, "updateTipsWidth onReceivedMessage:", e);
        }
    }

    /**
     * 初始化View
     */
    public void init(Context context, Lifecycle lifecycle) {
        // The entrypoint name is the language code plus "Main", so "zh" gives "zhMain".
        final String locales = LocaleUtil.getCurrentLocale().getLanguage() + "Main";
        final DartExecutor.DartEntrypoint entrypoint = new DartExecutor.DartEntrypoint(
                FlutterInjector.instance().flutterLoader().findAppBundlePath(), locales);
        flutterEngine = HiApplication.getInstance().engineGroup.createAndRunEngine(
                getContext(), entrypoint, IMAGE_OCR_GUIDANCE_PAGE);
        // The initial route must be set before the entrypoint executes, so that Dart starts on the
        // guidance page.
        flutterEngine.getNavigationChannel().setInitialRoute(IMAGE_OCR_GUIDANCE_PAGE);
        flutterEngine.getDartExecutor().executeDartEntrypoint(entrypoint);

        // dismissTips detaches the engine again under the same page key.
        Flutter2HostApi.getInstance().attachEngine(IMAGE_OCR_GUIDANCE_PAGE, flutterEngine);

        Flutter2HostApi.getInstance().unregisterReceiver(this);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        final FlutterTextureView flutterTextureView = new FlutterTextureView(context);
        // A non-opaque texture lets the image beneath show through the bubble's transparent areas.
        flutterTextureView.setOpaque(false);
        final FlutterBaseView flutterBaseView = new FlutterBaseView(context, flutterTextureView,
                IMAGE_OCR_GUIDANCE_PAGE, flutterEngine, new AtomicInteger());
        // This ties the engine's lifecycle to that of the hosting preview activity.
        lifecycle.addObserver(new FlutterBaseView.LifecycleObserver(
                lifecycle, IMAGE_OCR_GUIDANCE_PAGE, flutterEngine, this));
        addView(flutterBaseView, params);

        HiApplication.getInstance().ottoEventRegister(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onReceivedMessage(@NonNull Pigeon.ConnectionInfo token,
                                  @NonNull Pigeon.ApiResult<Object> result) {
        // A message with no token is logged and dropped.
        if (token.getToken() == null) {
            LogUtil.e(TAG, "message event is null");
            return;
        }

        switch (token.getToken()) {
            case "click_tips":
                dismissTips();
                break;
            case "update_tips_width":
                // For this event the region field carries the width JSON parsed by
                // updateTipsWidth.
                updateTipsWidth(token.getRegion());
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isAccumulating() {
        return FlutterRoutePredicates.alwaysFalse(this);
    }

    @Override
    public boolean isDisposable() {
        return FlutterRoutePredicates.alwaysTrue(this);
    }
}
