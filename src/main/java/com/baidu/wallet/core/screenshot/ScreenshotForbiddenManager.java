/*
 * Decides per page URL whether an Activity's window should block screen capture, and applies that
 * decision by setting or clearing FLAG_SECURE. A lazily created singleton holds three volatile
 * settings that updateConfig replaces: an on/off switch, a list of precompiled regular
 * expressions, and an experiment group string. isUrlForbidden gives true only when the switch is
 * on and the URL fully matches at least one pattern. applyScreenshotPolicy uses that answer for
 * one Activity. Until updateConfig has run, the switch is false, so every page is allowed.
 */
package com.baidu.wallet.core.screenshot;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.wallet.core.NoProguard;
import com.baidu.wallet.core.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 截屏禁止管理器
 */
public class ScreenshotForbiddenManager implements NoProguard {

    private static final String TAG = "ScreenshotForbidden";
    /**
     * Volatile is required for the double-checked locking in getInstance, so other threads never
     * see a half-constructed instance.
     */
    private static volatile ScreenshotForbiddenManager instance;


    /** 截屏禁止开关 */
    private volatile boolean screenshotForbidden = false;

    /** 黑名单正则表达式列表 */
    private volatile List<Pattern> forbiddenPatterns = new ArrayList<>();

    /** 实验组信息 */
    private volatile String experimentGroup = "";

    private ScreenshotForbiddenManager() {
    }

    public static ScreenshotForbiddenManager getInstance() {
        if (instance == null) {
            synchronized (ScreenshotForbiddenManager.class) {
                // The second null check inside the lock stops two threads that both passed the
                // first check from creating two instances.
                if (instance == null) {
                    instance = new ScreenshotForbiddenManager();
                }
            }
        }
        return instance;
    }

    /**
     * 检查指定URL是否应该禁止截屏
     * @param url 页面URL
     * @return true表示应该禁止截屏，false表示允许截屏
     */
    public boolean isUrlForbidden(String url) {
        // 如果截屏禁止开关为关闭，直接返回false（允许截屏）
        if (!screenshotForbidden) {
            // The switch is checked first, so with it off no URL or pattern work is done at all.
            return false;
        }

        if (TextUtils.isEmpty(url)) {
            return false; // URL为空时允许截屏
        }

        // The volatile list reference is read once, so the loop walks one consistent list even if
        // updateConfig swaps in a new one meanwhile.
        List<Pattern> patterns = forbiddenPatterns;
        if (patterns.isEmpty()) {
            return false; // 没有黑名单规则时允许截屏
        }

        // 遍历正则表达式进行匹配
        for (Pattern pattern : patterns) {
            try {
                if (pattern.matcher(url).matches()) {
                    return true; // 匹配上任一表达式，禁止截屏
                }
            } catch (Exception e) {
                // A failing pattern is logged and skipped, and the remaining patterns are still
                // tried.
                LogUtil.e(TAG, "isUrlForbidden: regex match error", e);
            }
        }

        return false; // 未匹配任何表达式，允许截屏
    }

    /**
     * 获取实验组信息
     * @return 实验组标识
     */
    public String getExperimentGroup() {
        return experimentGroup;
    }

    /**
     * 获取截屏禁止开关状态
     * @return true表示开启（禁止截屏），false表示关闭（允许截屏）
     */
    public boolean isScreenshotForbidden() {
        return screenshotForbidden;
    }

    /**
     * 更新配置
     * @param screenshotForbidden 截屏禁止开关
     * @param regexList 正则表达式列表
     * @param experimentGroup 实验组信息
     */
    public void updateConfig(boolean screenshotForbidden, String[] regexList, String experimentGroup) {
        this.screenshotForbidden = screenshotForbidden;

        // A null or empty group keeps the previous value, so the group can't be reset to empty
        // through this method.
        if (!TextUtils.isEmpty(experimentGroup)) {
            this.experimentGroup = experimentGroup;
        }

        // 预编译所有正则表达式
        List<Pattern> compiledPatterns = new ArrayList<>();
        // A null list leaves compiledPatterns empty, which clears every earlier rule once it is
        // published below.
        if (regexList != null) {
            for (String regex : regexList) {
                if (!TextUtils.isEmpty(regex)) {
                    try {
                        // Compiling once here keeps isUrlForbidden from recompiling on every
                        // check.
                        Pattern pattern = Pattern.compile(regex);
                        compiledPatterns.add(pattern);
                    } catch (PatternSyntaxException e) {
                        // Only the bad entry is dropped: ["a.*", "("] leaves one compiled pattern.
                        LogUtil.e(TAG, "Invalid regex pattern: " + regex, e);
                    }
                }
            }
        }

        // The new list is fully built before this single reference write, so readers see either
        // the old list or the complete new one.
        this.forbiddenPatterns = compiledPatterns;

        compiledPatterns.size();
    }

    /**
     * 根据实际情况应用截屏策略
     * @param activity 目标页面Activity
     * @param url 页面URL
     */
    public void applyScreenshotPolicy(Activity activity, String url) {
        // Destroyed or finishing Activities are left untouched.
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }

        boolean shouldForbidScreenshot = isUrlForbidden(url);
        if (shouldForbidScreenshot) {
            // Using FLAG_SECURE as both value and mask changes only that bit and leaves the
            // window's other flags as they are.
            activity.getWindow().setFlags(
                    android.view.WindowManager.LayoutParams.FLAG_SECURE,
                    android.view.WindowManager.LayoutParams.FLAG_SECURE
            );
        } else {
            // Clearing in the allowed case un-secures a window that an earlier call secured, for
            // example after the URL or the config changed.
            activity.getWindow().clearFlags(
                    android.view.WindowManager.LayoutParams.FLAG_SECURE);
        }
    }
}
