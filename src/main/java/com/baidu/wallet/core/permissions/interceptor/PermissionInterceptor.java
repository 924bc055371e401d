/*
 * Decides how to explain dangerous permission requests around the system prompt, and reports
 * analytics for dialogs and results. launchPermissionRequest resets the per-request fields, builds
 * the explanation text and filters out permissions that are already granted. It then picks a
 * dialog type from the constructor argument, or from SdkInitResponse flags and the channel. Type
 * "2" launches the system request at once and overlays a top popup 300 ms later, which stays until
 * finishPermissionRequest runs. Type "1" walks one explanation dialog per ungranted permission
 * through showNextDialog before launching, and any other value launches directly. The granted and
 * denied callbacks log one event per distinct display name and then forward to the caller's
 * callback.
 */
package com.baidu.wallet.core.permissions.interceptor;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.wallet.base.statistics.DXMSdkSAUtils;
import com.baidu.wallet.core.beans.BeanConstants;
import com.baidu.wallet.core.permissions.DXMPermissions;
import com.baidu.wallet.core.permissions.OnPermissionCallback;
import com.baidu.wallet.core.permissions.OnPermissionInterceptor;
import com.baidu.wallet.core.permissions.PermissionPopMsgUtils;
import com.baidu.wallet.core.permissions.PermissionRequestLauncher;
import com.baidu.wallet.core.permissions.DelayedTaskRunner;
import com.baidu.wallet.core.utils.DangerousPermissionUtils;
import com.baidu.wallet.paysdk.datamodel.SdkInitResponse;
import com.baidu.wallet.utils.ChannelUtils;
import com.baidu.walletsdk.core.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * 权限弹窗拦截类
 */
public final class PermissionInterceptor implements OnPermissionInterceptor {
    private static final String TAG = "PermissionInterceptor";
    private PopupWindow mPermissionPopup;
    /**
     * Set at launch and cleared in finishPermissionRequest; the delayed popup only appears while
     * this is still true, so a request that finishes within 300 ms gets no popup.
     */
    private boolean mRequestFlag;
    private String mSource;
    private OnPermissionCallback mOnPermissionCallback;
    /**
     * The dialog type actually chosen for the current request; getFlowType reads it to tag result
     * events.
     */
    private String mResolvedDialogType;
    /**
     * Position in onNotGrantedPermissions during the dialog walk; launch sets it to -1 so the
     * pre-increment in showNextDialog lands on 0 first.
     */
    private int mIndex;
    /**
     * Keyed by Android permission string; permissions without an entry are skipped by the dialog
     * walk.
     */
    private Map<String, DangerousPermissionUtils.DangerousPermission> mPermissionsMap;
    /**
     * Held weakly so an open walk does not keep the activity alive; once it is cleared, the walk
     * ends with a false result.
     */
    private WeakReference<Activity> mActivity;
    private boolean mIsAllAgree;
    /**
     * Rebuilt on each launch; it is the list handed to the system request after a completed dialog
     * walk.
     */
    private List<String> onNotGrantedPermissions = new ArrayList<>();
    private DangerousPermissionUtils.DangerousPermissionDialog mDialog;
    private boolean isLangbridgeSource;
    private DangerousPermissionUtils mPermissionUtils;
    /**
     * Display name derived from mPermissionType; it labels every show and call event.
     */
    private String mPermissionName;
    private String mPermissionDialogType;
    private String mPermissionType;

    /**
     * The permission type key selects both the description text and the display name; an empty
     * dialog type defers the choice to getWCCSShowDialogType at launch.
     */
    public PermissionInterceptor(String mPermissionType, String mPermissionDialogType, String source) {
        this.mPermissionType = mPermissionType;
        this.mPermissionDialogType = mPermissionDialogType;
        this.mSource = source;
    }

    /**
     * The top check runs first, so "2" wins when both top and middle conditions hold; the empty
     * fallback makes permissionDialog launch the system request with no explanation.
     */
    public static String getWCCSShowDialogType(String source) {
        if (isShowWCCSTopDialog(source)) {
            return "2";
        }
        if (isShowWCCSMiddleDialog(source)) {
            return "1";
        }
        if (ChannelUtils.isUmoneyApp() || ChannelUtils.isWalletApp()) {
            return "2";
        }
        return "";
    }

    /**
     * A non-empty msg overrides the server choice: msg "1" gives false whatever the flags say,
     * while msg "" with sdk_permission_dialog "2" gives true.
     */
    public static boolean isShowTopDialog(String msg, String source) {
        if (TextUtils.equals("2", TextUtils.isEmpty(msg) ? getWCCSShowDialogType(source) : msg)) {
            return true;
        }
        return false;
    }

    /**
     * A langbridge source with its flag "1" wins first. The SDK flag "1" returns true and "0"
     * returns false; only other SDK flag values fall through to the channel id check.
     */
    private static boolean isShowWCCSMiddleDialog(String source) {
        SdkInitResponse response = SdkInitResponse.getInstance();
        if (TextUtils.equals(source, "wallet_langbridge")
                && TextUtils.equals("1", response.langbridge_permission_dialog)) {
            return true;
        }
        if (TextUtils.equals("1", response.sdk_permission_dialog)) {
            return true;
        }
        if (TextUtils.equals("0", response.sdk_permission_dialog)) {
            return false;
        }
        return "bdlicai".equals(BeanConstants.CHANNEL_ID)
                || "dxmzera".equals(BeanConstants.CHANNEL_ID);
    }

    private static boolean isShowWCCSTopDialog(String source) {
        SdkInitResponse response = SdkInitResponse.getInstance();
        String pcbDialogType = response.langbridge_permission_dialog;
        // A null source is checked against the langbridge flag as well, so here it behaves like
        // the langbridge source.
        if (source == null) {
            if (TextUtils.equals("2", response.langbridge_permission_dialog)) {
                return true;
            }
        }
        if (TextUtils.equals(source, "wallet_langbridge")
                && TextUtils.equals("2", response.langbridge_permission_dialog)) {
            return true;
        }
        if (TextUtils.equals("2", response.sdk_permission_dialog)) {
            return true;
        }
        return false;
    }

    /**
     * Guards cover a popup that was never created and one already dismissed.
     */
    private void dismissPopupWindow() {
        if (mPermissionPopup != null && mPermissionPopup.isShowing()) {
            mPermissionPopup.dismiss();
        }
    }

    /**
     * Reached with true at the end of the walk, or with false when the activity is gone.
     */
    private void finishDialog(boolean isAllAgree) {
        if (mOnPermissionCallback != null) {
            // mIsAllAgree becomes false once any negative button is clicked and stays false for
            // the rest of the walk. The system request is launched only when this is true and
            // the activity still exists.
            isAllAgree = isAllAgree && mIsAllAgree;
            mOnPermissionCallback.isDialogAllAgree(isAllAgree);
            Activity activity = mActivity.get();
            if (isAllAgree && activity != null) {
                reportAuthorityCallEvent("0");
                PermissionRequestLauncher.launch(activity, onNotGrantedPermissions, this, mOnPermissionCallback);
            }
        }
        // Clearing the callback makes any later finishDialog call neither report nor launch a
        // second request.
        this.mDialog = null;
        this.mOnPermissionCallback = null;
    }

    /**
     * Empty or unknown keys give an empty name, which the result-reporting loops treat as "skip".
     */
    private String generatePermissionName(String type) {
        if (TextUtils.isEmpty(type)) {
            return "";
        }
        switch (type) {
            case "storage":
                return "相册";
            case "camera":
                return "相机";
            case "contacts":
                return "通讯录";
            case "calendar":
                return "日历";
            case "call_log":
                return "通话";
            case "sms_call":
                return "短信和通话";
            case "sms":
                return "短信";
            case "audio":
                return "麦克风";
            case "location":
                return "地理位置";
            default:
                return "";
        }
    }

    /**
     * "1" marks the popup flow (type "2"); the direct and walk flows both report "0".
     */
    private String getFlowType() {
        return TextUtils.equals("2", mResolvedDialogType) ? "1" : "0";
    }

    private String getPermissionChineseName(String androidPermission) {
        return generatePermissionName(getPermissionType(androidPermission));
    }

    /**
     * Groups several Android permissions under one key, for example READ_MEDIA_IMAGES and
     * WRITE_EXTERNAL_STORAGE both map to "storage"; "sms_call" is never produced here, so SMS and
     * call log results are reported separately.
     */
    private String getPermissionType(String androidPermission) {
        if (TextUtils.isEmpty(androidPermission)) {
            return "";
        }
        switch (androidPermission) {
            case "android.permission.ACCESS_FINE_LOCATION":
            case "android.permission.ACCESS_COARSE_LOCATION":
                return "location";
            case "android.permission.RECORD_AUDIO":
                return "audio";
            case "android.permission.GET_ACCOUNTS":
            case "android.permission.READ_CONTACTS":
            case "android.permission.WRITE_CONTACTS":
                return "contacts";
            case "android.permission.READ_CALENDAR":
            case "android.permission.WRITE_CALENDAR":
                return "calendar";
            case "android.permission.READ_CALL_LOG":
                return "call_log";
            case "android.permission.READ_SMS":
                return "sms";
            case "android.permission.CAMERA":
                return "camera";
            case "android.permission.READ_EXTERNAL_STORAGE":
            case "android.permission.WRITE_EXTERNAL_STORAGE":
            case "android.permission.MANAGE_EXTERNAL_STORAGE":
            case "android.permission.READ_MEDIA_AUDIO":
            case "android.permission.READ_MEDIA_VISUAL_USER_SELECTED":
            case "android.permission.READ_MEDIA_IMAGES":
            case "android.permission.READ_MEDIA_VIDEO":
            case "android.permission.ACCESS_MEDIA_LOCATION":
                return "storage";
            default:
                return "";
        }
    }

    private void permissionDialog(final Activity activity,
                                  List<String> permissions,
                                  String dialogType,
                                  final SpannableStringBuilder spannableStringBuilder,
                                  OnPermissionCallback onPermissionCallback) {
        // Recorded before branching so that getFlowType sees the chosen type in the later system
        // callbacks.
        mResolvedDialogType = dialogType;
        try {
            // The decor view anchors the top popup and serves as the inflate parent.
            ViewGroup contentView = (ViewGroup) activity.getWindow().getDecorView();
            if (TextUtils.equals("2", dialogType)) {
                reportAuthorityCallEvent("1");
                PermissionRequestLauncher.launch(activity, permissions, this, onPermissionCallback);
                // The lambda re-checks the flag and the activity state because, 300 ms later, the
                // request may already have finished or the activity may be closing.
                DelayedTaskRunner.post(() -> {
                    if (mRequestFlag && !activity.isFinishing() && !activity.isDestroyed()) {
                        showPopupWindow(activity, contentView, spannableStringBuilder);
                    }
                }, 300L);
            } else if (TextUtils.equals("1", dialogType)) {
                // No launch here: with mIndex at -1 this shows the first dialog, and finishDialog
                // launches only the ungranted permissions after the last one.
                showNextDialog();
            } else {
                reportAuthorityCallEvent("0");
                PermissionRequestLauncher.launch(activity, permissions, this, onPermissionCallback);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * The sms_call type emits two call events, one for each of its labels; every other type emits
     * one, labelled with mPermissionName.
     */
    private void reportAuthorityCallEvent(String callType) {
        if (TextUtils.equals("sms_call", mPermissionType)) {
            Map<String, String> valueMap = new HashMap<>();
            valueMap.put("event_name", "线上信贷_SDK原生_端能力_调用系统权限_调用");
            DXMSdkSAUtils.onNewShowEvent("jxj001_SDK-native_client-capability_authority_call",
                    Arrays.asList("短信", callType), valueMap);
            Map<String, String> valueMapPhone = new HashMap<>();
            valueMapPhone.put("event_name", "线上信贷_SDK原生_端能力_调用系统权限_调用");
            DXMSdkSAUtils.onNewShowEvent("jxj001_SDK-native_client-capability_authority_call",
                    Arrays.asList("通话", callType), valueMapPhone);
        } else {
            Map<String, String> valueMap = new HashMap<>();
            valueMap.put("event_name", "线上信贷_SDK原生_端能力_调用系统权限_调用");
            DXMSdkSAUtils.onNewShowEvent("jxj001_SDK-native_client-capability_authority_call",
                    Arrays.asList(mPermissionName, callType), valueMap);
        }
    }

    /**
     * Each button click re-enters this method, so the walk advances one permission per call.
     * Example: for [CAMERA, X] with X not in the map, index 0 shows the camera dialog; a click
     * moves to index 1, X is skipped, index 2 reaches the size 2 and finishDialog(true) runs.
     */
    private void showNextDialog() {
        if (++mIndex >= onNotGrantedPermissions.size()) {
            finishDialog(true);
            return;
        }
        final DangerousPermissionUtils.DangerousPermission permission = mPermissionsMap.get(onNotGrantedPermissions.get(mIndex));
        if (permission == null) {
            // Recursion depth grows by one for each consecutive unmapped permission.
            showNextDialog();
            return;
        }
        final Activity activity = mActivity.get();
        if (activity == null) {
            finishDialog(false);
            return;
        }
        final DangerousPermissionUtils.DangerousPermissionDialog dialog = new DangerousPermissionUtils.DangerousPermissionDialog(activity);
        dialog.setTitleText(permission.getTitle());
        dialog.setMessage(permission.getDescription());
        dialog.setNegativeBtn(permission.getNegativeText(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DXMSdkSAUtils.onClickEvent(isLangbridgeSource ? "getPermissionDialogDescription_zidingyi" : "getPermissionDialogDescription_tongyong",
                        mPermissionUtils.getPermissionCoreStatValues(permission, isLangbridgeSource, "0"));
                // A refusal still lets the walk continue so that every dialog is shown, but the
                // final result becomes false and no system request follows.
                mIsAllAgree = false;
                dialog.dismiss();
                showNextDialog();
            }
        });
        dialog.setPositiveBtn(permission.getPositiveText(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DXMSdkSAUtils.onClickEvent(isLangbridgeSource ? "getPermissionDialogDescription_zidingyi" : "getPermissionDialogDescription_tongyong",
                        mPermissionUtils.getPermissionCoreStatValues(permission, isLangbridgeSource, "1"));
                dialog.dismiss();
                showNextDialog();
            }
        });
        // Kept so that a later launch can dismiss a dialog left open.
        mDialog = dialog;
        mDialog.show();
        DXMSdkSAUtils.onShowEvent("permission_dialog", "1", mPermissionName);
        Map<String, String> valueMap = new HashMap<>();
        valueMap.put("event_name", "线上信贷_SDK原生_通用能力_权限弹窗_展示");
        DXMSdkSAUtils.onShowEvent("jxj001_SDK-native_general-capability_permission-dialog_show", Arrays.asList("1", mPermissionName), valueMap);
        Map<String, String> valueMap2 = new HashMap<>();
        valueMap2.put("event_name", "线上信贷_SDK原生_端能力_权限场景说明弹窗_展示");
        DXMSdkSAUtils.onNewShowEvent("jxj001_SDK-native_client-capability_authority-explain-dialog_show",
                Arrays.asList(mPermissionName, "0"), valueMap2);
        DXMSdkSAUtils.onShowEvent(isLangbridgeSource ? "getPermissionDialogDescription_zidingyi" : "getPermissionDialogDescription_tongyong",
                mPermissionUtils.getPermissionCoreStatValues(permission, isLangbridgeSource, ""));
    }

    /**
     * The popup is built once and reused; only its text is refreshed on each show. The transparent
     * background and outside touch let a tap elsewhere dismiss it.
     */
    private void showPopupWindow(Activity activity, ViewGroup contentView, CharSequence message) {
        if (mPermissionPopup == null) {
            View view = LayoutInflater.from(activity).inflate(R.layout.permission_description_popup, contentView, false);
            mPermissionPopup = new PopupWindow(activity);
            mPermissionPopup.setContentView(view);
            mPermissionPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mPermissionPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            mPermissionPopup.setAnimationStyle(android.R.style.Animation_Dialog);
            mPermissionPopup.setBackgroundDrawable(new ColorDrawable(0));
            mPermissionPopup.setTouchable(true);
            mPermissionPopup.setOutsideTouchable(true);
        }
        TextView textView = mPermissionPopup.getContentView().findViewById(R.id.tv_permission_description_message);
        textView.setText(message);
        DXMSdkSAUtils.onShowEvent("permission_dialog", "2", mPermissionName);
        Map<String, String> valueMap = new HashMap<>();
        valueMap.put("event_name", "线上信贷_SDK原生_通用能力_权限弹窗_展示");
        DXMSdkSAUtils.onShowEvent("jxj001_SDK-native_general-capability_permission-dialog_show", Arrays.asList("2", mPermissionName), valueMap);
        Map<String, String> valueMap2 = new HashMap<>();
        valueMap2.put("event_name", "线上信贷_SDK原生_端能力_权限场景说明弹窗_展示");
        DXMSdkSAUtils.onNewShowEvent("jxj001_SDK-native_client-capability_authority-explain-dialog_show",
                Arrays.asList(mPermissionName, "1"), valueMap2);
        // Shown at the top edge of the decor view with no offset.
        mPermissionPopup.showAtLocation(contentView, Gravity.TOP, 0, 0);
    }

    /**
     * Does nothing at all, not even logging, when callback is null.
     */
    @Override
    public void deniedPermissionRequest(@NonNull Activity activity, @NonNull List<String> allPermissions, @NonNull Map<String, String> deniedPermissionsMap, boolean doNotAskAgain, @Nullable OnPermissionCallback callback) {
        if (callback != null) {
            String flowType = getFlowType();
            Set<String> pNameSet = new HashSet<>();
            for (Map.Entry<String, String> entry : deniedPermissionsMap.entrySet()) {
                String permissionChineseName = getPermissionChineseName(entry.getKey());
                // Deduplicates by display name, so denying both location permissions logs one
                // event; unmapped permissions log nothing.
                if (TextUtils.isEmpty(permissionChineseName) || !pNameSet.add(permissionChineseName)) {
                    continue;
                }
                String permissionResult;
                // Status "2" is labelled a first-time permanent denial, "3" a repeated permanent
                // denial, and any other value a plain denial.
                switch (entry.getValue()) {
                    case "2":
                        permissionResult = "首次永久禁止";
                        break;
                    case "3":
                        permissionResult = "非首次永久禁止";
                        break;
                    default:
                        permissionResult = "禁止";
                        break;
                }
                Map<String, String> valueMap = new HashMap<>();
                valueMap.put("event_name", "线上信贷_SDK原生_端能力_获取系统权限回调结果_完成");
                DXMSdkSAUtils.onNewShowEvent("jxj001_SDK-native_client-capability_authority-back_complete", Arrays.asList(permissionChineseName, permissionResult, flowType), valueMap);
            }
            callback.onDenied(deniedPermissionsMap, doNotAskAgain);
        }
    }

    @Override
    public void finishPermissionRequest(@NonNull Activity activity, @NonNull List<String> allPermissions, boolean doNotAskAgain, @Nullable OnPermissionCallback callback) {
        mRequestFlag = false;
        dismissPopupWindow();
    }

    @Override
    public void grantedPermissionRequest(@NonNull Activity activity, @NonNull List<String> allPermissions, @NonNull List<String> grantedPermissions, boolean allGranted, @Nullable OnPermissionCallback callback) {
        if (callback == null) {
            return;
        }
        String flowType = getFlowType();
        Set<String> pNameSet = new HashSet<>();
        for (String permission : grantedPermissions) {
            // When not everything was granted, location grants are left out of the events but
            // still forwarded in grantedPermissions.
            if (!allGranted && (TextUtils.equals(permission, "android.permission.ACCESS_FINE_LOCATION") || TextUtils.equals(permission, "android.permission.ACCESS_COARSE_LOCATION"))) {
                continue;
            }
            String permissionChineseName = getPermissionChineseName(permission);
            // One event per display name, so READ and WRITE contacts produce a single event.
            if (TextUtils.isEmpty(permissionChineseName) || !pNameSet.add(permissionChineseName)) {
                continue;
            }
            Map<String, String> valueMap = new HashMap<>();
            valueMap.put("event_name", "线上信贷_SDK原生_端能力_获取系统权限回调结果_完成");
            DXMSdkSAUtils.onNewShowEvent("jxj001_SDK-native_client-capability_authority-back_complete",
                    Arrays.asList(permissionChineseName, "有权限", flowType), valueMap);
        }
        callback.onGranted(grantedPermissions, allGranted);
    }

    @Override
    public void launchPermissionRequest(@NonNull final Activity activity, @NonNull List<String> allPermissions, @Nullable OnPermissionCallback callback) {
        // Every per-request field is reset here, since a single instance can be launched again.
        mIndex = -1;
        mIsAllAgree = true;
        // init runs before the permissions map is read from the same singleton.
        DangerousPermissionUtils.getInstance().init(activity);
        mPermissionUtils = DangerousPermissionUtils.getInstance();
        mPermissionsMap = mPermissionUtils.getPermissionsMap();
        mRequestFlag = true;
        mOnPermissionCallback = callback;
        mActivity = new WeakReference<>(activity);
        isLangbridgeSource = TextUtils.equals("wallet_langbridge", mSource);
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        String message = mPermissionUtils.getPermissionDialogDescription(activity, mPermissionType);
        mPermissionName = generatePermissionName(mPermissionType);
        SpannableStringBuilder spannableStringBuilder;
        // Channel-specific types take a prebuilt message; the others get "name：description" with
        // only the name characters in bold.
        if (PermissionPopMsgUtils.isChannelSpecificPermission(mPermissionType)) {
            spannableStringBuilder = PermissionPopMsgUtils.buildChannelSpecificMessage(activity, mPermissionType);
        } else {
            spannableStringBuilder = new SpannableStringBuilder(mPermissionName + "：" + message);
            spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, mPermissionName.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        Objects.toString(spannableStringBuilder);
        onNotGrantedPermissions = new ArrayList<>();
        Iterator<String> iterator = allPermissions.iterator();
        while (iterator.hasNext()) {
            String permission = iterator.next();
            // Skips permissions already granted, and skips MANAGE_EXTERNAL_STORAGE below Android
            // R.
            if (DXMPermissions.isGranted(activity, new String[]{permission}) ||
                    (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.R
                            && TextUtils.equals("android.permission.MANAGE_EXTERNAL_STORAGE", permission))) {
                continue;
            }
            onNotGrantedPermissions.add(permission);
        }
        // The popup and direct paths pass allPermissions, including granted ones. The walk path
        // later uses only onNotGrantedPermissions; if that list is empty, the walk finishes at
        // once with true.
        permissionDialog(activity, allPermissions, TextUtils.isEmpty(mPermissionDialogType) ?
                getWCCSShowDialogType(mSource) : mPermissionDialogType, spannableStringBuilder, callback);
    }
}
