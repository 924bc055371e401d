/*
 * Abstract base for text log reports from Flutter, holding an upload flag, a title and an extra
 * string. `buildReport` writes a shared header of `key=value` lines (uid, account name, platform,
 * ABI, client version, OS version and both commit ids) and then appends the subclass's
 * `buildDetail()` text. `UI_LAG_TYPE` and `EXCEPTION_TYPE` name the two log kinds.
 * `FlutterLogType` has source retention, so it is not kept in compiled classes.
 */
package com.baidu.hi.flutter.main.lagmonitor;

import android.os.Build;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import com.baidu.hi.utils.AppAbiUtil;
import com.baidu.hi.utils.HarmonyOsUtil;

import account2.AccountManager2;

public abstract class FlutterLog {
    public static final String UI_LAG_TYPE = "flutter_ui_lag";
    public static final String EXCEPTION_TYPE = "flutter_exception";

    @Retention(RetentionPolicy.SOURCE)
    public @interface FlutterLogType {

    }

    // ui lag是否需要上传
    public boolean uploadable;

    // 标题
    public String title;

    // 其他信息
    public String extra;

    public FlutterLog(boolean uploadable, String title, String extra) {
        this.uploadable = uploadable;
        this.title = title;
        this.extra = extra;
    }

    /**
     * Each header entry is written as `key=value` followed by a newline. The client version is a
     * fixed literal rather than a value read at runtime.
     */
    public void appendCommonHeader(StringBuilder testBuilder) {
        testBuilder.append("uid=");
        testBuilder.append(AccountManager2.getInstance().getUid());
        testBuilder.append("\n");

        testBuilder.append("uname=");
        testBuilder.append(AccountManager2.getInstance().getUserAccount());
        testBuilder.append("\n");

        testBuilder.append("platform=");
        testBuilder.append("android");
        testBuilder.append("\n");

        testBuilder.append("arch=");
        testBuilder.append(AppAbiUtil.getPrimaryAbi());
        testBuilder.append("\n");

        testBuilder.append("client_version=");
        testBuilder.append("8.75.6.0");
        testBuilder.append("\n");

        testBuilder.append("os_version=");
        testBuilder.append(getOsVersion());
        testBuilder.append("\n");

        testBuilder.append("commit_id=");
        testBuilder.append(HiApplication.context.getResources().getString(R.string.git_revision));
        testBuilder.append("\n");

        testBuilder.append("flutter_commit_id=");
        testBuilder.append(HiApplication.context.getResources().getString(R.string.flutter_git_revision));
        testBuilder.append("\n");
    }

    public String getTitle() {
        return title;
    }

    public String buildReport() {
        StringBuilder sb = new StringBuilder();
        // The header always comes first, so subclasses only supply the detail section.
        appendCommonHeader(sb);
        sb.append(buildDetail());
        return sb.toString();
    }

    public abstract String buildDetail();

    public String getExtra() {
        return extra;
    }

    public final String getOsVersion() {
        // No separator is inserted, so Android release `"13"` yields `"Android13"`. On HarmonyOS
        // the prefix is `"HarmonyOs"` followed by its own version.
        if (HarmonyOsUtil.isHarmonyOs()) {
            return "HarmonyOs" + HarmonyOsUtil.getHarmonyOsVersion();
        } else {
            return "Android" + Build.VERSION.RELEASE;
        }
    }

    public boolean isUploadable() {
        return uploadable;
    }
}
