/*
 * Builds and starts system Intents for settings screens, media viewing, mail, SMS and phone calls,
 * with most methods checking their context or arguments first and logging instead of launching
 * when they are missing. gotoAppPermissionSettings picks a MIUI permission screen from
 * SysUtils.getMiuiVersionName and falls back to gotoAppDetails. requestIgnoreBatteryOptimization
 * reports back through onActivityResult with REQUEST_IGNORE_BATTERY, and startTelCall places the
 * call only after PermissionUtil reports the permission granted.
 */
package com.baidu.hi.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.baidu.hi.utils.overlaypermission.OverlayPermissionManager;

import java.io.File;
import java.util.List;

import app.permission.PermissionCallback;
import app.permission.PermissionUtil;

public class SystemIntentUtil {
    public final static String LOG_TAG="SystemIntentUtil";

    /**
     * Request code whose result arrives in the calling Activity's onActivityResult after
     * requestIgnoreBatteryOptimization.
     */
    public static final int REQUEST_IGNORE_BATTERY = 10001;

    /**
     * 跳转应用详情
     */
    public static void gotoAppDetails(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            LogUtil.apse(LOG_TAG, "SystemIntentUtil::gotoAppDetails context or packageName is null.");
            return;
        }
        // The "package:" URI selects which app's details page opens; FLAG_ACTIVITY_NEW_TASK lets a
        // non-Activity context such as an Application start it.
        Uri uri = Uri.parse("package:" + packageName);
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 跳转到权限管理界面
     *
     */
    public static void gotoAppPermissionSettings(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            LogUtil.apse(LOG_TAG, "SystemIntentUtil::gotoAppDetails context or packageName is null.");
            return;
        }

        // Null on an IOException; any version other than V6 to V10, including null, goes straight
        // to the app details page.
        String romVersion = SysUtils.getMiuiVersionName();
        Intent intent = new Intent();
        if ("V6".equals(romVersion)||"V7".equals(romVersion)) {  // 判断MIUI版本，跳转到对应界面
            try {
                intent.setAction("miui.intent.action.APP_PERM_EDITOR");
                intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                intent.putExtra("extra_pkgname", packageName);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                gotoAppDetails(context, packageName);
            }
        } else if ("V8".equals(romVersion)||"V9".equals(romVersion) || "V10".equals(romVersion)) {
            try {
                intent.setAction("miui.intent.action.APP_PERM_EDITOR");
                // V8 to V10 use a different activity class in the same package than V6 and V7.
                intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
                intent.putExtra("extra_pkgname", packageName);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                gotoAppDetails(context, packageName);
            }
        } else {
            gotoAppDetails(context, packageName);
        }


    }

    /**
     * 请求忽略电池优化。
     */
    public static void requestIgnoreBatteryOptimization(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            LogUtil.apse(LOG_TAG, "SystemIntentUtil::gotoRequestIgnoreBatteryOptimization context or packageName is null.");
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        // This second setAction replaces the first, so the intent carries
        // ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, the per-app prompt that needs the package
        // URI below.
        intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        // The context must be an Activity: the next line casts it to call startActivityForResult.
        intent.setData(Uri.parse("package:" + packageName));
        ((Activity) context).startActivityForResult(intent, REQUEST_IGNORE_BATTERY);
    }

    /**
     * 判断文件是否存在。
     *
     * @param filePath 文件路径
     */
    public static boolean isFileExisted(String filePath) {
        // Empty or null paths return false without touching the file system.
        if (TextUtils.isEmpty(filePath)) {
            LogUtil.apse(LOG_TAG, "SystemIntentUtil::isFileExisted filePath is null.");
            return false;
        }
        File file = new File(filePath);
        return file.exists();
    }


    /**
     * 播放媒体。
     */
    public static void startPlayMedia(Context context, String filePath, String fileType) {
        // A null context, empty path or empty type aborts; the existence check only picks the log
        // message, and an empty path reports as missing. When all three are given, the file is not
        // checked before launching.
        if (context == null || TextUtils.isEmpty(filePath) || TextUtils.isEmpty(fileType)) {
            if (!isFileExisted(filePath)) {
                LogUtil.apse(LOG_TAG, "SystemIntentUtil::startPlayMedia filePath is not exist.");
            } else {
                LogUtil.apse(LOG_TAG, "SystemIntentUtil::startPlayMedia context or fileType is null.");
            }
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // FLAG_GRANT_READ_URI_PERMISSION lets the receiving viewer open the content URI built
        // below; fileType is passed as its MIME type.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The authority is the package name plus ".fileprovider" and must match a FileProvider
        // declared for the app; FileProvider throws IllegalArgumentException for a file outside
        // its configured paths.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider",
                new File(filePath));
        intent.setDataAndType(uri, fileType);
        context.startActivity(intent);

    }

    /**
     * 调用系统发邮件。
     *
     * @param context context
     * @param mailto  邮件地址，可带 "mailto:" 前缀
     */
    public static void startSendMail(Context context, String mailto) {
        if (context == null) {
            LogUtil.apse(LOG_TAG, "SystemIntentUtil::startSendMail context is null.");
            return;
        }
        // A mailto that already has the scheme is parsed as is, otherwise the scheme is prepended;
        // a null mailto throws NullPointerException here, since only context is checked.
        Intent mail = mailto.startsWith("mailto:") ?
                new Intent(Intent.ACTION_VIEW, Uri.parse(mailto)) :
                new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + mailto));
        context.startActivity(mail);
    }


    /**
     * 邮件内容，用SendTo。
     *
     * @param context context
     * @param subject 邮件主题
     * @param content 邮件内容
     */
    public static void startSendMailWithContent(Context context, String subject, String content) {
        if (context == null) {
            LogUtil.apse(LOG_TAG, "SystemIntentUtil::startSendMail context is null.");
            return;
        }
        // SENDTO with a bare "mailto:" URI limits the handlers to mail apps and leaves the
        // recipient empty for the user to fill in.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        context.startActivity(intent);

    }

    /**
     * 发短信。
     *
     * @param context context
     * @param smsto   phone number = "smsto:"+phone number。
     * @param body    短信内容
     */
    public static void startSendSms(Context context, String smsto, String body) {
        if (context == null) {
            LogUtil.apse(LOG_TAG, "SystemIntentUtil::startSendSms context is null.");
            return;
        }
        Intent smsIntent;
        // An empty number opens the messaging app through ACTION_VIEW with no recipient; a
        // "smsto:" string is used as is; a bare number gets the prefix, so "123" becomes
        // "smsto:123".
        if (TextUtils.isEmpty(smsto)) {
            Uri smsToUri = Uri.parse("smsto:");
            smsIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
        } else if (smsto.startsWith("smsto:")) {
            smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(smsto));
        } else {
            smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + smsto));
        }
        // A null body is sent as an empty string in the "sms_body" extra.
        smsIntent.putExtra("sms_body", body == null ? "" : body);
        context.startActivity(smsIntent);
    }

    /**
     * 拨打电话，需要 CALL_PHONE 权限，授权后发起呼叫。
     *
     * @param context     context
     * @param phoneNumber 电话号码
     */
    public static void startTelCall(final Context context, final String phoneNumber) {
        if (context == null || TextUtils.isEmpty(phoneNumber)) {
            LogUtil.apse(LOG_TAG, "SystemIntentUtil::startTelCall context or phoneNumber is null.");
            return;
        }
        // Only an Activity context can request the permission; any other context returns without
        // calling or logging.
        if (context instanceof Activity) {
            PermissionUtil.PermissionRequestImpl.of((Activity) context)
                    .callPhone()
                    .setCallback(new PermissionCallback() {
                        @Override
                        public void onPermissionGranted(int i, List<String> list, Object[] objects) {
                            // Runs only after the permission is granted; ACTION_CALL dials at once
                            // without showing the dialer.
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                            context.startActivity(intent);
                        }

                        // A denial is ignored, so the call is simply not made.
                        @Override
                        public void onPermissionDenied(int i, List<String> list, Object[] objects, boolean[] booleans) {

                        }
                    })
                    .setMainThread(true)
                    .check2();
        }

    }

    /**
     * 打开拨号界面。
     *
     * @param context context
     * @param telto   phone number = "tel:"+phone number。
     */
    public static void startTelDial(Context context, String telto) {
        if (context == null) {
            LogUtil.apse(LOG_TAG, "SystemIntentUtil::startTelDial context is null.");
            return;
        }
        // ACTION_DIAL only fills in the dialer and needs no permission; a null telto throws
        // NullPointerException, because only context is checked.
        Intent tel = telto.startsWith("tel:") ?
                new Intent(Intent.ACTION_DIAL, Uri.parse(telto)) :
                new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telto));
        context.startActivity(tel);
    }

    @OverlayPermissionManager.OverlayPermissionResult
    public static int checkOverlayPermission(Context context){
        // Returns whatever OverlayPermissionManager.applyPermission reports, typed by the
        // OverlayPermissionResult annotation.
        return OverlayPermissionManager.applyPermission(context);
    }

}
