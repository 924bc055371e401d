/*
 * Holds the string parameters of an action and turns them into values a caller can use directly: a
 * background color int, a window width and height as floats, and three on/off flags. Width, height
 * and color stay as raw strings and are parsed on every call. An empty string falls back to fixed
 * sizes or colors chosen by mode, and a parse failure is logged and falls back to a default. The
 * static null-check helpers give callers a window size even when they have no parameter object.
 */
package com.baidu.hi.dulearn.entity;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;

import newhome.BaseEntity;

public class DuStudyActionParam extends BaseEntity {
    private static final String TAG = "DuStudyActionParam";

    /**
     * These match the literal defaults used in getWindowWidth and getWindowHeight: 230 by 130 for
     * video, 351 by 54 for any other mode.
     */
    public static final int VIDEO_WIDTH = 230;
    public static final int VIDEO_HEIGHT = 130;
    public static final int AUDIO_WIDTH = 351;
    public static final int AUDIO_HEIGHT = 54;

    private String action;      //方法
    private String agentKey;    //渠道来源
    private String targetUrl;
    private String sourceUrl;
    private String width;       //弹框宽度
    private String height;      //弹框高度
    private String position;    //弹框位置
    private String backGroundColor;     //弹框背景色
    private String closeBtn;    //展示关闭按钮标识
    private String recoverBtn;  //展示恢复按钮标识
    private String loadingEnd;  //为"1"时不显示loading UI
    private String mode;        //视屏；音频:类型
    /**
     * Sets only mode and leaves every other field null, so size and color come from the mode
     * defaults.
     */
    public DuStudyActionParam(String mode) {
        this.mode = mode;
    }

    public DuStudyActionParam() {
    }

    public String getAction() {
        return action;
    }

    public String getAgentKey() {
        return agentKey;
    }

    public String getBackGroundColor() {
        return backGroundColor;
    }

    public String getCloseBtn() {
        return closeBtn;
    }

    public String getHeight() {
        return height;
    }

    public String getLoadingEnd() {
        return loadingEnd;
    }

    public String getMode() {
        return mode;
    }

    public String getPosition() {
        return position;
    }

    public String getRecoverBtn() {
        return recoverBtn;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    /**
     * An empty or null color is chosen by mode: opaque black for "video" (any case), opaque white
     * for any other mode, including null. A non-empty string goes through Color.parseColor, which
     * throws on a format it cannot read, such as "blue2"; the error is logged and black is
     * returned.
     */
    public int getWebViewBgColor() {
        int result = 0;
        try {
            if (TextUtils.isEmpty(backGroundColor)) {
                if ("video".equalsIgnoreCase(mode)) {
                    result = 0xFF000000;
                } else {
                    result = 0xFFFFFFFF;
                }

            } else {
                result = Color.parseColor(backGroundColor);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "getWebViewBgColor", e);
            result = 0xFF000000;
        }
        return result;
    }

    public String getWidth() {
        return width;
    }

    /**
     * With no param, a fresh "video" instance with an empty height supplies the default, so the
     * result is 130.
     */
    public static float getWindowHeightWithNullCheck(@Nullable DuStudyActionParam param) {
        if (param == null) {
            return new DuStudyActionParam("video").getWindowHeight();
        }
        return param.getWindowHeight();
    }

    /**
     * With no param, the "video" default width applies, so the result is 230.
     */
    public static float getWindowWidthWithNullCheck(@Nullable DuStudyActionParam param) {
        if (param == null) {
            return new DuStudyActionParam("video").getWindowWidth();
        }
        return param.getWindowWidth();
    }

    /**
     * A parsed height is capped at screen height minus 32: with height "2000" and a 1920 screen,
     * maxH is 1888 and 1888 is returned. An empty height gives 130 for "video" and 54 otherwise,
     * null mode included. If parsing throws, h still holds its starting 130, whatever the mode.
     */
    public float getWindowHeight() {
        float h = 130;
        try {
            if (!TextUtils.isEmpty(height)) {
                h = Float.parseFloat(height);
                // keep a 32 margin to the screen height
                float maxH = Utils.getScreenHeight() - 32;
                if (h > maxH) {
                    h = maxH;
                }
            } else {
                if ("video".equalsIgnoreCase(mode)) {
                    h = 130;
                } else {
                    h = 54;
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "getWindowHeight", e);
        }
        return h;
    }

    /**
     * Same steps as getWindowHeight on the width axis: a parsed width is capped at screen width
     * minus 32, an empty width gives 230 for "video" or 351 otherwise, and a parse failure returns
     * the starting 230.
     */
    public float getWindowWidth() {
        float w = 230;
        try {
            if (!TextUtils.isEmpty(width)) {
                w = Float.parseFloat(width);
                // keep a 32 margin to the screen width
                float maxW = Utils.getScreenWidth() - 32;
                if (w > maxW) {
                    w = maxW;
                }
            } else {
                if ("video".equalsIgnoreCase(mode)) {
                    w = 230;
                } else {
                    w = 351;
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "getWindowWidth", e);
        }
        return w;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setAgentKey(String agentKey) {
        this.agentKey = agentKey;
    }

    public void setBackGroundColor(String backGroundColor) {
        this.backGroundColor = backGroundColor;
    }

    public void setCloseBtn(String closeBtn) {
        this.closeBtn = closeBtn;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setLoadingEnd(String loadingEnd) {
        this.loadingEnd = loadingEnd;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setRecoverBtn(String recoverBtn) {
        this.recoverBtn = recoverBtn;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    /**
     * Only the exact string "1" turns the button on; null, "true" or " 1" leave it off.
     */
    public boolean showCloseBtn() {
        return "1".equals(closeBtn);
    }

    /**
     * Inverted flag: loading UI shows unless loadingEnd is exactly "1", so it also shows when the
     * field is null.
     */
    public boolean showLoadingUI() {
        return "1".equals(loadingEnd) ? false : true;
    }

    public boolean showRecoverBtn() {
        return "1".equals(recoverBtn);
    }

    @Override
    public String toString() {
        return "DuStudyActionParam{" +
                "action='" + action + '\'' +
                ", agentKey='" + agentKey + '\'' +
                ", targetUrl='" + targetUrl + '\'' +
                ", sourceUrl='" + sourceUrl + '\'' +
                ", width='" + width + '\'' +
                ", height='" + height + '\'' +
                ", position='" + position + '\'' +
                ", backGroundColor='" + backGroundColor + '\'' +
                ", closeBtn='" + closeBtn + '\'' +
                ", recoverBtn='" + recoverBtn + '\'' +
                ", loadingEnd='" + loadingEnd + '\'' +
                ", mode='" + mode + '\'' +
                '}';
    }
}
