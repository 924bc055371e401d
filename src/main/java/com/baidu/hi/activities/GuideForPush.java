/*
 * Shows a guide for turning on push notifications and offers three actions. Tapping the root view
 * closes the page, the details link opens a help page in CommonWebView, and the settings link
 * opens the system app-details screen for this package. The page needs no handler or view setup,
 * and a left or right fling also closes it.
 */
package com.baidu.hi.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;

/**
 * 推送引导页，引导用户前往系统设置开启推送
 */
public class GuideForPush extends BaseActivity {
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide_for_push;
    }
    
    @Override
    protected void initView(Context context) {
    }

    @Override
    protected void initParam(Context context) {
    }

    @Override
    protected Handler initHandler() {
        return null;
    }
    
    @Override
    protected void initListener(Context context) {
        // The root view fills the page, so a tap anywhere that the two links do not handle closes
        // the guide.
        findViewById(R.id.guide_for_push_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuideForPush.this.finish();
            }
        });
        findViewById(R.id.guide_for_push_more_details).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("common_webview_intent_url",
                    "http://st0.im.example/xp/html/show.html?t=1&key=YjVhYTc1ZjU5N2JjZTQ2OTdkYWI5OGQ4YTRhMzZmZWI4NzBkZmQ0ODZlYWM0YjdiMzI0ZDcyMjc1ZGJmMzI2Mg&index=1#");
                // Mode 0 is passed to CommonWebView together with the help URL.
                intent.putExtra("common_webview_intent_mode", 0);
                intent.setClass(GuideForPush.this, CommonWebView.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.guide_for_push_system_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The app-details settings screen expects a "package:" URI naming the application,
                // which is built here from the running app's own package name.
                intent.setData(Uri.fromParts("package",
                    GuideForPush.this.getApplicationContext().getPackageName(), null));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void checkFling(int flingDirection) {
        // Left and right flings close the page; other directions are ignored.
        if (flingDirection == GESTURE_FLING_RIGHT) {
            finish();
        } else if (flingDirection == GESTURE_FLING_LEFT) {
            finish();
        }
    }
}
