/*
 * Shows a dialog near the top of the screen that explains what the requested permissions are used
 * for. The constructor does all the work. It inflates and positions the window, maps the
 * permission strings to PermissionDialogType values, and fills the title and message. Each of
 * those texts is built by joining one string per type with a separator chosen by locale. Content
 * is bound only in the constructor, so later changes need a new dialog. noLongerShow is only
 * stored and read back through its accessors here.
 */
package com.baidu.hi.utils.permission;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.permission.PermissionGroups;

import com.baidu.hi.support.R;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.LocaleUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限使用提示框
 */

public class PermissionUseTipsDialog extends Dialog {
    /**
     * Both are looked up in initWindow and written by bindContent.
     */
    public TextView titleView;
    public TextView messageView;
    public boolean noLongerShow;


    public PermissionUseTipsDialog(Context context, List<String> permissions) {
        super(context, R.style.hi_dialog_style);
        // initWindow must come before bindContent, because bindContent writes into the views that
        // initWindow finds.
        initWindow(context);
        bindContent(permissions);
    }

    /**
     * When no type matches, both title and message are null, and bindContent then leaves the
     * layout's own text.
     */
    public final TipsContent buildContent(List<String> permissions) {
        List<PermissionDialogType> types = getTypeByPermission(permissions);
        TipsContent content = new TipsContent();
        content.setTitle(buildTitle(types));
        content.setMessage(buildMessage(types));
        return content;
    }

    /**
     * The result is a lead-in carrying the app name, followed directly by each type's usage text,
     * with separators between them.
     */
    public final String buildMessage(List<PermissionDialogType> types) {
        if (types.size() == 0) {
            return null;
        }

        Context context = getContext();
        // Chinese locales join items with the single character 、 while other locales use " and ".
        // This choice also sets how much is trimmed at the end.
        boolean isZh = LocaleUtil.isChineseLocale();// 语言环境是否是中文
        String appName = context.getString(context.getApplicationInfo().labelRes);
        String preTips = context.getString(R.string.permission_tips_msg_pre, appName);
        StringBuilder builder = new StringBuilder(preTips);
        //在基础底座顶部内容中拼接具体权限使用介绍，将详细权限拼接后的文字保存到content.message中
        for (PermissionDialogType type : types) {
            switch (type) {
                case CAMERA:
                    builder.append(context.getString(R.string.permission_tips_camera_msg));
                    break;
                case CALENDAR:
                    builder.append(context.getString(R.string.permission_tips_calendar_msg));
                    break;
                case CONTACTS:
                    builder.append(context.getString(R.string.permission_tips_contacts_msg));
                    break;
                case LOCATION:
                // Both location types share the same usage text.
                case BACKGROUND_LOCATION:
                    builder.append(context.getString(R.string.permission_tips_location_msg));
                    break;
                case MICROPHONE:
                    builder.append(context.getString(R.string.permission_tips_microphone_msg));
                    break;
                case PHONE_STATE:
                    builder.append(context.getString(R.string.permission_tips_photo_state_msg));
                    break;
                case CALL_PHONE:
                    builder.append(context.getString(R.string.permission_tips_call_phone_msg));
                    break;
                case STORAGE:
                    builder.append(context.getString(R.string.permission_tips_storage_msg));
                    break;
                case CALL_LOG:
                    builder.append(context.getString(R.string.permission_tips_call_log_msg));
                    break;
                case BLUETOOTH:
                    builder.append(context.getString(R.string.permission_tips_bluetooth_msg));
                    break;
            }

            // A separator follows every item, the last one included, and the return statement
            // removes it.
            if (isZh) {
                builder.append("、");
            } else {
                builder.append(" and ");
            }
        }
        // The trailing separator is cut off: 1 character for 、 or 5 for " and ". For example,
        // [CAMERA, STORAGE] in English builds lead-in + camera + " and " + storage + " and ", and
        // the last 5 characters are dropped.
        return builder
                .substring(0, isZh ? builder.length() - 1 : builder.length() - " and ".length());
    }

    /**
     * The types are joined as in buildMessage but with short names, and the result goes into the
     * permission_tips_title format string.
     */
    public final String buildTitle(@NonNull List<PermissionDialogType> types) {
        if (types.size() == 0) {
            return null;
        }

        Context context = getContext();
        boolean isZh = LocaleUtil.isChineseLocale();// 语言环境是否是中文
        StringBuilder builder = new StringBuilder();
        //在基础底座顶部标题中拼接具体权限使用介绍，将详细权限拼接后的文字保存到content.title中
        for (PermissionDialogType type : types) {
            switch (type) {
                case CAMERA:
                    builder.append(context.getString(R.string.permission_tips_camera));
                    break;
                case CALENDAR:
                    builder.append(context.getString(R.string.permission_tips_calendar));
                    break;
                case CONTACTS:
                    builder.append(context.getString(R.string.permission_tips_contacts));
                    break;
                case LOCATION:
                case BACKGROUND_LOCATION:
                    builder.append(context.getString(R.string.permission_tips_location));
                    break;
                case MICROPHONE:
                    builder.append(context.getString(R.string.permission_tips_microphone));
                    break;
                case PHONE_STATE:
                    builder.append(context.getString(R.string.permission_tips_photo_state));
                    break;
                case CALL_PHONE:
                    builder.append(context.getString(R.string.permission_tips_call_phone));
                    break;
                case STORAGE:
                    builder.append(context.getString(R.string.permission_tips_storage));
                    break;
                case CALL_LOG:
                    builder.append(context.getString(R.string.permission_tips_call_log));
                    break;
                case BLUETOOTH:
                    builder.append(context.getString(R.string.permission_tips_bluetooth));
                    break;
            }

            if (isZh) {
                builder.append("、");
            } else {
                builder.append(" and ");
            }
        }

        return context.getString(R.string.permission_tips_title,
                builder.substring(0, isZh ? builder.length() - 1 : builder.length() - " and ".length()));
    }

    @SuppressLint("InflateParams")
    public final void initWindow(Context context) {
        // The layout is inflated with no parent, which is why the inflate lint warning is
        // suppressed.
        setContentView(LayoutInflater.from(context).inflate(R.layout.custom_tips_dialog, null));
        setCancelable(true);
        closeOptionsMenu();
        Window window = getWindow();
        // The window is anchored to the top and offset down by the pixel value of 60dp. Its width
        // is the screen width minus 20dp in pixels; for example, a 1080px screen where 20dp gives
        // 60px yields 1020px.
        window.setGravity(Gravity.TOP);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.y = Utils.dpToPxInt(context, 60F);
        lp.width =
                window.getContext().getResources().getDisplayMetrics().widthPixels - Utils.dpToPxInt(context,
                        20F);
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.top_tips_dialog_anim_style);
        titleView = findViewById(R.id.dialog_title);
        messageView = findViewById(R.id.dialog_msg);
    }

    public final void bindContent(List<String> permissions) {
        //根据权限进行内容构建
        TipsContent content = buildContent(permissions);
        String title = content.getTitle();
        // The null checks keep the layout's default text when buildContent found no type.
        if (title != null) {
            titleView.setText(title);
        }
        String message = content.getMessage();
        if (message != null) {
            messageView.setText(message);
        }
    }

    @NonNull
    public List<PermissionDialogType> getTypeByPermission(List<String> permissions) {
        List<PermissionDialogType> types = new ArrayList<>();

        if (permissions == null || permissions.isEmpty()) {
            return types;
        }

        if (PermissionGroups.containsAny(permissions, PermissionGroups.STORAGE)) {
            types.add(PermissionDialogType.STORAGE);
        }

        if (PermissionGroups.containsAny(permissions, PermissionGroups.CAMERA)) {
            types.add(PermissionDialogType.CAMERA);
        }

        if (PermissionGroups.containsAny(permissions, PermissionGroups.LOCATION)) {
            types.add(PermissionDialogType.LOCATION);
        }

        if (PermissionGroups.containsAny(permissions, PermissionGroups.CALENDAR)) {
            types.add(PermissionDialogType.CALENDAR);
        }

        if (PermissionGroups.containsAny(permissions, PermissionGroups.MICROPHONE)) {
            types.add(PermissionDialogType.MICROPHONE);
        }

        if (PermissionGroups.containsAny(permissions, PermissionGroups.CONTACTS)) {
            types.add(PermissionDialogType.CONTACTS);
        }

        if (PermissionGroups.containsAny(permissions, PermissionGroups.CALL_PHONE)) {
            types.add(PermissionDialogType.CALL_PHONE);
        }

        if (PermissionGroups.containsAny(permissions, PermissionGroups.PHONE_STATE)) {
            types.add(PermissionDialogType.PHONE_STATE);
        }

        if (PermissionGroups.containsAny(permissions, PermissionGroups.CALL_LOG)) {
            types.add(PermissionDialogType.CALL_LOG);
        }

        if (PermissionGroups.containsAny(permissions, PermissionGroups.BACKGROUND_LOCATION)) {
            types.add(PermissionDialogType.BACKGROUND_LOCATION);
        }

        // Bluetooth permissions are only considered on Android 12 (API 31, S) and above, so on
        // older systems they never appear in the tips.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (PermissionGroups.containsAny(permissions, PermissionGroups.BLUETOOTH)) {
                types.add(PermissionDialogType.BLUETOOTH);
            }
        }

        return types;
    }

    /**
     * A plain holder for the built title and message; either may be null.
     */
    public static class TipsContent {
        public String title;
        public String message;

        public String getMessage() {
            return message;
        }

        public String getTitle() {
            return title;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    public boolean isNoLongerShow() {
        return noLongerShow;
    }

    public void setNoLongerShow(boolean noLongerShow) {
        this.noLongerShow = noLongerShow;
    }

}
