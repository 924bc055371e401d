/*
 * Shows a permission explanation dialog. Its title, message, icon, button labels, visibility and
 * click handlers come either from an optional PermissionDialogParam or from built-in defaults
 * keyed by the dialog's PermissionDialogType. The param is honoured only when its type equals the
 * dialog's type, so a param of another type is ignored without error. onCreate reads dialogParam
 * and needBeforeRequest once, in the order bindViews, bindTexts, bindListeners, so both setters
 * must be called before the dialog is first shown. needBeforeRequest chooses between two sets of
 * default wording.
 */
package com.baidu.hi.utils.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.permission.PermissionDialogParam;

import com.baidu.hi.support.R;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.SysUtils;
import com.baidu.hi.utils.SystemIntentUtil;

import java.util.List;

public class PermissionDialog extends AlertDialog {

    /**
     * Kept from the constructor for the settings-opening click listener; text lookups use
     * getContext() instead.
     */
    public final Context context;
    /**
     * Fixed at construction. The one-argument constructor sets it to UNDEFINED, so a param then
     * matches only if its own type is UNDEFINED.
     */
    public final PermissionDialogType type;

    public TextView titleView;
    public TextView messageView;
    public ImageView iconView;
    public TextView nameView;
    public Button nextButton;
    public Button secondaryButton;

    public PermissionDialogParam dialogParam;
    /**
     * Defaults to false; read by getTipsText and by the default button labels in bindTexts.
     */
    public boolean needBeforeRequest = false;

    /**
     * 权限提示文案构造函数。
     *
     * @param context context
     */
    public PermissionDialog(Context context) {
        super(context);
        this.context = context;
        this.type = PermissionDialogType.UNDEFINED;
    }

    /**
     * 权限提示文案构造函数
     *
     * @param context     context
     * @param permissions 需要提示的文案对应的权限列表
     */
    public PermissionDialog(Context context, List<String> permissions) {
        super(context);
        this.context = context;
        // The type is derived from the permission list by PermissionDialogParam.typeOf, and every
        // later param check compares against it.
        this.type = PermissionDialogParam.typeOf(permissions);
    }

    public boolean checkDialogParam(PermissionDialogParam param) {
        // A null param or one built for another type returns false, and every caller then falls
        // back to its default.
        return param != null && param.getType() == type;
    }

    public PermissionDialogType getType() {
        return type;
    }

    public void setDialogParam(PermissionDialogParam dialogParam) {
        this.dialogParam = dialogParam;
    }

    public void setNeedBeforeRequestPermission(boolean needBeforeRequest) {
        this.needBeforeRequest = needBeforeRequest;
    }

    /**
     * Builds the default message by putting the app's label into a per-type string resource. The
     * parameter shadows the type field, so any type can be asked for.
     */
    public final String getTipsText(PermissionDialogType type) {
        Context context = getContext();
        int labelRes = context.getApplicationInfo().labelRes;
        String appName = context.getString(labelRes);
        String defaultTips = null;

        switch (type) {
            case CAMERA:
                defaultTips = context.getString(R.string.permission_camera_tips, appName);
                break;
            case CALENDAR:
                defaultTips = context.getString(R.string.permission_calendar_tips, appName);
                break;
            case CONTACTS:
                defaultTips = context.getString(R.string.permission_contact_tips, appName);
                break;
            case LOCATION:
                defaultTips = context.getString(R.string.permission_location_tips, appName);
                break;
            case BACKGROUND_LOCATION:
                defaultTips = context.getString(R.string.permission_background_location_tips, appName);
                break;
            case MICROPHONE:
                defaultTips = context.getString(R.string.permission_microphone_tips, appName);
                break;
            case PHONE_STATE:
                // PHONE_STATE and STORAGE load both strings and then pick one by
                // needBeforeRequest. Their before-request strings take no app name.
                String beforeTips = context.getString(R.string.permission_phone_before_tips);
                // This format string receives the app name three times; the storage one below
                // receives it twice.
                String tips = context.getString(R.string.permission_phone_tips, appName, appName, appName);
                defaultTips = needBeforeRequest ? beforeTips : tips;
                break;
            case CALL_PHONE:
                defaultTips = context.getString(R.string.permission_call_phone_tips, appName);
                break;
            case STORAGE:
                String beforeTips1 = context.getString(R.string.permission_storage_before_tips);
                String tips1 = context.getString(R.string.permission_storage_tips, appName, appName);
                defaultTips = needBeforeRequest ? beforeTips1 : tips1;
                break;
            case CALL_LOG:
                defaultTips = context.getString(R.string.permission_call_log, appName);
                break;
            // Types with no case here, such as SMS, BLUETOOTH and UNDEFINED, keep null and end up
            // as an empty string.
            default:
                break;
        }

        return defaultTips == null ? "" : defaultTips;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before bindViews, since findViewById searches it.
        setContentView(R.layout.view_permission_dialog);
        bindViews();
        bindTexts();
        bindListeners();
    }

    public final void bindViews() {
        titleView = findViewById(R.id.title);
        messageView = findViewById(R.id.msg);
        iconView = findViewById(R.id.permission_icon);
        nameView = findViewById(R.id.permission_name);
        nextButton = findViewById(R.id.next_button);
        secondaryButton = findViewById(R.id.next_button2);
        // Without a matching param, the icon block and the next button keep the visibility set in
        // the layout.
        if (checkDialogParam(dialogParam)) {
            findViewById(R.id.permission_icon_layout).setVisibility(dialogParam.isKeepOpen() ? View.VISIBLE : View.GONE);
            nextButton.setVisibility(dialogParam.isShowCancel() ? View.VISIBLE : View.GONE);
        }
    }

    public final void bindTexts() {
        // Each view is touched only if the layout provided it. For every field, an empty string
        // from the param counts as absent and the default is used.
        if (titleView != null) {
            String title;
            if (checkDialogParam(dialogParam) && !TextUtils.isEmpty(dialogParam.getTitle())) {
                title = dialogParam.getTitle();
            } else {
                title = getContext().getString(R.string.permission_check_title);
            }
            titleView.setText(title);
        }

        if (messageView != null) {
            String message;
            if (checkDialogParam(dialogParam) && !TextUtils.isEmpty(dialogParam.getMessage())) {
                message = dialogParam.getMessage();
            } else {
                message = getTipsText(type);
            }
            messageView.setText(message);
        }

        if (nameView != null) {
            String permissionName;
            if (checkDialogParam(dialogParam) && !TextUtils.isEmpty(dialogParam.getTipText())) {
                permissionName = dialogParam.getTipText();
            } else {
                // The default name and, below, the default icon are the storage ones whatever the
                // dialog type is.
                permissionName = getContext().getString(R.string.permission_check_storage);
            }
            nameView.setText(permissionName);
        }

        if (iconView != null) {
            int iconResId;
            // Only a positive resource id from the param is used; 0 or a negative value selects
            // the storage icon.
            if (checkDialogParam(dialogParam) && dialogParam.getIconRes() > 0) {
                iconResId = dialogParam.getIconRes();
            } else {
                iconResId = R.drawable.ic_storage_permission;
            }
            iconView.setImageResource(iconResId);
        }

        if (nextButton != null) {
            String nextText;
            if (checkDialogParam(dialogParam) && !TextUtils.isEmpty(dialogParam.getPositiveText())) {
                nextText = dialogParam.getPositiveText();
            } else {
                // The default label of the next button is permission_check_close when
                // needBeforeRequest is true, and permission_cancel otherwise.
                nextText = needBeforeRequest ? getContext().getString(R.string.permission_check_close)
                        : getContext().getString(R.string.permission_cancel);
            }
            nextButton.setText(nextText);
        }

        if (secondaryButton != null) {
            String nextText;
            if (checkDialogParam(dialogParam) && !TextUtils.isEmpty(dialogParam.getNegativeText())) {
                nextText = dialogParam.getNegativeText();
            } else {
                // The default label of the secondary button is permission_check_open when
                // needBeforeRequest is true, and permission_goto_setting otherwise.
                nextText = needBeforeRequest ? getContext().getString(R.string.permission_check_open)
                        : getContext().getString(R.string.permission_goto_setting);
            }
            secondaryButton.setText(nextText);
        }
    }

    public final void bindListeners() {
        if (secondaryButton != null) {
            // A param's negative listener replaces the default entirely, so that path does not
            // dismiss the dialog unless the listener does it itself.
            if (checkDialogParam(dialogParam) && dialogParam.getNegativeListener() != null) {
                secondaryButton.setOnClickListener(dialogParam.getNegativeListener());
            } else {
                secondaryButton.setOnClickListener(createDetailClickListener(context));
            }
        }

        if (nextButton != null) {
            // The next button always dismisses first, then forwards the click to the param's
            // positive listener if one matches.
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    if (checkDialogParam(dialogParam) && dialogParam.getPositiveListener() != null) {
                        dialogParam.getPositiveListener().onClick(view);
                    }
                }
            });
        }

        // The default is cancelable. One flag governs both the back key and touches outside the
        // dialog.
        boolean cancelable = checkDialogParam(dialogParam) ? dialogParam.isCancelable() : true;
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);

        // With no matching param, no dismiss listener is set here.
        if (checkDialogParam(dialogParam) && dialogParam.getDismissListener() != null) {
            setOnDismissListener(dialogParam.getDismissListener());
        }
    }

    /**
     * The returned listener dismisses the dialog. It then opens the app permission settings page
     * when the SysUtils device check passes, and the app details page otherwise.
     */
    public final View.OnClickListener createDetailClickListener(final Context context) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                try {
                    if (SysUtils.isXiaomi()) {
                        SystemIntentUtil.gotoAppPermissionSettings(context, context.getPackageName());
                    } else {
                        SystemIntentUtil.gotoAppDetails(context, context.getPackageName());
                    }
                } catch (ActivityNotFoundException e) {
                    if (context instanceof Activity) {
                        Toast.makeText(context, context.getString(R.string.permission_check_failure),
                                Toast.LENGTH_SHORT).show();
                    }
                    LogUtil.e("PermissionUtil", "open app detail failure. ", e);
                }
            }
        };
    }
}
