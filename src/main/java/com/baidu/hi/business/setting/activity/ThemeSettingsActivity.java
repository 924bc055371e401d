/*
 * Lets the user pick the app theme among follow-system, light and dark, and keeps the three check
 * images in step with the stored choice. Each choice saves its local style code through
 * PreferenceUtil, then broadcasts an event_theme_change message to Flutter whose JSON body carries
 * a theme_style number, then calls refreshThemeStyle. initView reads the saved style and draws the
 * check marks once when the screen opens. initParam and initListener do nothing.
 */
package com.baidu.hi.business.setting.activity;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.flutter.base.HostToFlutterRouter;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.flutter.main.report.FlutterDarkModeReport;
import com.baidu.hi.utils.UIEvent;

import newhome.ReportDispatcher;

public class ThemeSettingsActivity extends BaseActivity {
    //跟随系统
    public static final int IF_THEME_STYLE_FOLLOW = 2;
    //浅色主题
    public static final int IF_THEME_STYLE_LIGHT = 0;
    //深色主题
    public static final int IF_THEME_STYLE_DARK = 1;

    private ImageView followSystemTheme;
    private ImageView lightTheme;
    private ImageView darkTheme;

    @Override
    public int getLayoutId() {
        return R.layout.activity_theme_settings;
    }

    @Override
    public Handler initHandler() {
        return null;
    }

    @Override
    public void initListener(Context context) {

    }

    @Override
    public void initParam(Context context) {

    }

    @Override
    public void initView(Context context) {
        followSystemTheme = (ImageView) findViewById(R.id.follow_system_checkbox);
        lightTheme = (ImageView) findViewById(R.id.light_theme_checkbox);
        darkTheme = (ImageView) findViewById(R.id.dark_theme_checkbox);

        int themeStyle = PreferenceUtil.getThemeStyle();
        refreshThemeStyle(themeStyle);
    }

    private void refreshThemeStyle(int themeStyle) {
        // Sent before the visibility switch on every call, including the first one from initView,
        // so the event fires even when the style did not change.
        UIEvent.getInstance().send(2097286);
        // Exactly one check image ends up visible; a code other than 1 or 2, such as an unexpected
        // saved value, falls through to the light layout.
        switch (themeStyle) {
            case 1:
                followSystemTheme.setVisibility(View.GONE);
                lightTheme.setVisibility(View.GONE);
                darkTheme.setVisibility(View.VISIBLE);
                break;
            case 2:
                followSystemTheme.setVisibility(View.VISIBLE);
                lightTheme.setVisibility(View.GONE);
                darkTheme.setVisibility(View.GONE);
                break;
            case 0:
            default:
                followSystemTheme.setVisibility(View.GONE);
                lightTheme.setVisibility(View.VISIBLE);
                darkTheme.setVisibility(View.GONE);
                break;
        }
        // Dispatched with the same argument whatever style was chosen, and also when the screen
        // first opens.
        ReportDispatcher.getInstance().dispatch(new FlutterDarkModeReport(1));
    }

    public void useFollowSystemTheme(View view) {
        // The preference is written first, so a later visit's initView shows this choice even
        // though Flutter is told through a separate broadcast.
        PreferenceUtil.setThemeStyle(IF_THEME_STYLE_FOLLOW);
        JSONObject flutterEvent = new JSONObject();
        // Flutter receives 3 - 2 = 1 for follow-system, not the locally stored 2.
        flutterEvent.put("theme_style", Integer.valueOf(3 - IF_THEME_STYLE_FOLLOW));
        Pigeon.FlutterMessage event = new Pigeon.FlutterMessage();
        event.setTitle("event_theme_change");
        event.setBody(flutterEvent.toJSONString());
        HostToFlutterRouter.getInstance().broadcastFlutterMessage(event);
        refreshThemeStyle(IF_THEME_STYLE_FOLLOW);
    }

    public void useLightTheme(View view) {
        PreferenceUtil.setThemeStyle(IF_THEME_STYLE_LIGHT);

        JSONObject flutterEvent = new JSONObject();
        // Light is the one choice whose Flutter number equals its stored code, 0.
        flutterEvent.put("theme_style", Integer.valueOf(IF_THEME_STYLE_LIGHT));
        Pigeon.FlutterMessage event = new Pigeon.FlutterMessage();
        event.setTitle("event_theme_change");
        event.setBody(flutterEvent.toJSONString());
        HostToFlutterRouter.getInstance().broadcastFlutterMessage(event);
        refreshThemeStyle(IF_THEME_STYLE_LIGHT);
    }

    public void useDarkTheme(View view) {
        PreferenceUtil.setThemeStyle(IF_THEME_STYLE_DARK);

        JSONObject flutterEvent = new JSONObject();
        // Flutter receives 3 - 1 = 2 for dark while 1 is stored, so the dark and follow-system
        // numbers are swapped between the two sides.
        flutterEvent.put("theme_style", Integer.valueOf(3 - IF_THEME_STYLE_DARK));
        Pigeon.FlutterMessage event = new Pigeon.FlutterMessage();
        event.setTitle("event_theme_change");
        event.setBody(flutterEvent.toJSONString());
        HostToFlutterRouter.getInstance().broadcastFlutterMessage(event);
        refreshThemeStyle(IF_THEME_STYLE_DARK);
    }
}
