/*
 * Holds the texts, icon, listeners and flags that configure a permission dialog, together with a
 * dialog type worked out from a list of permissions. Callers fill it field by field or through the
 * setters, and forStorage builds a ready-made storage variant. The list given to setPermissions is
 * not kept; only the type derived from it by typeOf is stored. The object is then handed to the
 * request builder's setDialogParam and passed on to the dialog when a rationale is shown.
 */
package app.permission;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.baidu.hi.support.R;
import com.baidu.hi.utils.permission.PermissionDialogType;

import java.util.Arrays;
import java.util.List;

public class PermissionDialogParam {

    /**
     * Stays UNDEFINED until setPermissions runs, and goes back to UNDEFINED if it is given a null,
     * empty or unrecognised list.
     */
    public PermissionDialogType type = PermissionDialogType.UNDEFINED;

    /**
     * PermissionDialog 的标题
     */
    public String title;

    /**
     * PermissionDialog 的文案
     */
    public String message;

    /**
     * PermissionDialog 的确认按钮文案
     */
    public String positiveText;

    /**
     * PermissionDialog 的取消按钮文案
     */
    public String negativeText;

    /**
     * PermissionDialog 的图标
     */
    public int iconRes;

    /**
     * PermissionDialog 的提示文案
     */
    public String tipText;

    /**
     * PermissionDialog 的 Dismiss 事件监听器
     */
    public DialogInterface.OnDismissListener dismissListener;

    /**
     * PermissionDialog 的确认按钮的事件监听
     */
    public View.OnClickListener positiveListener;

    /**
     * PermissionDialog 的取消按钮的事件监听
     */
    public View.OnClickListener negativeListener;

    /**
     * PermissionDialog 是否可以取消
     */
    public boolean cancelable;

    /**
     * PermissionDialog 是否显示取消按钮
     */
    public boolean showCancel = true;

    public boolean keepOpen;


    public PermissionDialogParam() {

    }

    /**
     * Builds a parameter set with only the type and the message filled; title, button texts,
     * listeners and icon are left at their defaults.
     */
    public static PermissionDialogParam forStorage(Context context, String imeiStatement) {
        // The app's display name comes from the label resource in its application info, so the
        // message names the installed app.
        String appName = context.getString(context.getApplicationInfo().labelRes);
        PermissionDialogParam param = new PermissionDialogParam();
        param.setPermissions(Arrays.asList(PermissionGroups.PERMISSIONS_STORAGE));
        // The format resource receives two arguments in this order: the app name, then the
        // statement passed in by the caller.
        param.setMessage(context.getString(R.string.permission_storage_tips, appName, imeiStatement));
        return param;
    }

    /**
     * Maps a permission list to one dialog type. The groups are tested in a fixed priority order
     * and the first group that listContainsGroup reports wins, so a list holding both the camera
     * and the storage groups yields STORAGE, not CAMERA. A null list, an empty list or one
     * matching no group gives UNDEFINED.
     */
    public static PermissionDialogType typeOf(List<String> permissions) {
        PermissionDialogType type = PermissionDialogType.UNDEFINED;
        if (permissions != null) {
            if (!permissions.isEmpty()) {
                // Storage is tested first, so it takes precedence over every other group in a
                // mixed list.
                if (PermissionGroups.listContainsGroup(permissions, PermissionGroups.PERMISSIONS_STORAGE)) {
                    type = PermissionDialogType.STORAGE;
                } else if (PermissionGroups.listContainsGroup(permissions, PermissionGroups.PERMISSION_CAMERA)) {
                    type = PermissionDialogType.CAMERA;
                } else if (PermissionGroups.listContainsGroup(permissions, PermissionGroups.PERMISSIONS_LOCATION)) {
                    type = PermissionDialogType.LOCATION;
                } else if (PermissionGroups.listContainsGroup(permissions, PermissionGroups.PERMISSIONS_CALENDAR)) {
                    type = PermissionDialogType.CALENDAR;
                } else if (PermissionGroups.listContainsGroup(permissions, PermissionGroups.PERMISSION_MICROPHONE)) {
                    type = PermissionDialogType.MICROPHONE;
                } else if (PermissionGroups.listContainsGroup(permissions, PermissionGroups.PERMISSIONS_CONTACTS)) {
                    type = PermissionDialogType.CONTACTS;
                } else if (PermissionGroups.listContainsGroup(permissions, PermissionGroups.PERMISSIONS_CALL_PHOTO)) {
                    type = PermissionDialogType.CALL_PHONE;
                } else if (PermissionGroups.listContainsGroup(permissions, PermissionGroups.PERMISSIONS_PHONE_STATE)) {
                    type = PermissionDialogType.PHONE_STATE;
                } else if (PermissionGroups.listContainsGroup(permissions, PermissionGroups.PERMISSIONS_CALL_LOG)) {
                    type = PermissionDialogType.CALL_LOG;
                } else if (PermissionGroups.listContainsGroup(permissions, PermissionGroups.PERMISSION_BACKGROUND_LOCATION)) {
                    // Background location is tested last, so any earlier group in the same list
                    // masks it.
                    type = PermissionDialogType.BACKGROUND_LOCATION;
                }
            }
        }
        return type;
    }

    public void setShowCancel(boolean showCancel) {
        this.showCancel = showCancel;
    }

    public void setKeepOpen(boolean keepOpen) {
        this.keepOpen = keepOpen;
    }

    public String getTitle() {
        return title;
    }

    public PermissionDialogType getType() {
        return type;
    }

    public DialogInterface.OnDismissListener getDismissListener() {
        return dismissListener;
    }

    public String getMessage() {
        return message;
    }

    public View.OnClickListener getNegativeListener() {
        return negativeListener;
    }

    public String getNegativeText() {
        return negativeText;
    }

    public View.OnClickListener getPositiveListener() {
        return positiveListener;
    }

    public String getPositiveText() {
        return positiveText;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTipText() {
        return tipText;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public boolean isShowCancel() {
        return showCancel;
    }

    public boolean isKeepOpen() {
        return keepOpen;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Only the derived type is stored; later changes to the passed list have no effect, and the
     * list cannot be read back.
     */
    public void setPermissions(List<String> permissions) {
        this.type = typeOf(permissions);
    }

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNegativeListener(View.OnClickListener negativeListener) {
        this.negativeListener = negativeListener;
    }

    public void setNegativeText(String negativeText) {
        this.negativeText = negativeText;
    }

    public void setPositiveListener(View.OnClickListener positiveListener) {
        this.positiveListener = positiveListener;
    }

    public void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
    }
}
