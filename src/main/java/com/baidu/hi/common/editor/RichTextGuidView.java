/*
 * Shows a Flutter guidance page inside a FrameLayout. Each instance creates its own FlutterEngine,
 * runs a Dart entrypoint named after the current locale's language, registers the engine with
 * Flutter2HostApi and renders it through a transparent texture-backed FlutterView. A "go_back"
 * message from Flutter detaches the engine and removes the view from its parent on the UI thread.
 * Leaving the window detaches the engine again and destroys it.
 */
package com.baidu.hi.common.editor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.HiApplication;
import com.baidu.hi.flutter.base.Flutter2HostApi;
import com.baidu.hi.flutter.base.FlutterReceiver;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.utils.LocaleUtil;

import io.flutter.FlutterInjector;

import io.flutter.embedding.android.FlutterTextureView;
import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;

import java.util.ArrayList;
import java.util.List;

import io.flutter.embedding.engine.dart.DartExecutor;

public class RichTextGuidView extends FrameLayout {
    public static final String PAGE_NAME = "RichTextGuidancePage";
    public FlutterEngine flutterEngine;

    public RichTextGuidView(Context context) {
        this(context, null);
    }

    public RichTextGuidView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RichTextGuidView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        flutterEngine = new FlutterEngine(context);
        // The language code plus "Main" names the Dart function to run, e.g. "en" gives "enMain",
        // so one such function must exist per supported language.
        String entrypoint = LocaleUtil.getCurrentLocale().getLanguage() + "Main";
        DartExecutor.DartEntrypoint dartEntrypoint = new DartExecutor.DartEntrypoint(
                FlutterInjector.instance().flutterLoader().findAppBundlePath(),
                entrypoint); //entrypoint为dart入口函数名
        // The initial route has to be set before the entrypoint executes for Flutter to start on
        // this page.
        flutterEngine.getNavigationChannel().setInitialRoute(PAGE_NAME); //PageName为注册的页面名字
        flutterEngine.getDartExecutor().executeDartEntrypoint(dartEntrypoint);//执行此Flutter Engine
        //将此Flutter Engine注册到Flutter2HostApi
        Flutter2HostApi.getInstance().attachEngine(PAGE_NAME, flutterEngine);
        //退出指南页逻辑
        Flutter2HostApi.getInstance().registerReceiver(new FlutterReceiver() {
            private void dismissGuide() {
                RichTextGuidView.this.setVisibility(View.GONE);
                ViewGroup parent = (ViewGroup) RichTextGuidView.this.getParent();
                if (parent != null) {
                    parent.removeView(RichTextGuidView.this);
                }
            }

            @Override
            public List<String> getExpectedEventKeys() {
                List<String> keys = new ArrayList<>();
                keys.add("go_back");
                return keys;
            }

            // View removal is posted through runOnUIThread because changing the view tree must
            // happen on the UI thread.
            @Override
            public void onReceivedMessage(@NonNull Pigeon.ConnectionInfo info,
                                          @NonNull Pigeon.ApiResult<Object> result) {
                //1、detach
                Flutter2HostApi.getInstance().detachEngine(PAGE_NAME, flutterEngine);
                //2、dismiss
                HiApplication.getInstance().runOnUIThread(this::dismissGuide);
            }
        });

        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //flutter view 创建
        FlutterTextureView textureView = new FlutterTextureView(context);
        // A non-opaque texture lets whatever is beneath this view show through transparent areas
        // of the Flutter page.
        textureView.setOpaque(false);
        FlutterView flutterView = new FlutterView(context, textureView);
        //绑定
        flutterView.attachToFlutterEngine(flutterEngine);
        addView(flutterView, layoutParams);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Flutter2HostApi.getInstance().detachEngine(PAGE_NAME, flutterEngine);
        // Destroying the engine here makes the instance single-use. Removal after "go_back"
        // detaches the view from the window too, which lands here.
        flutterEngine.destroy();
    }
}
