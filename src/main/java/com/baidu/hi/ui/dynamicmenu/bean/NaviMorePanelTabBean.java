/*
 * Carries the state of one tab in the navigation "more" panel, read from JSON by the annotated
 * names and exposed through plain getters and setters with no logic of their own. Title is the
 * only field marked nullable, so a missing title reaches callers as null. The unread and new
 * markers are ints rather than booleans and stay 0 when not set.
 */
package com.baidu.hi.ui.dynamicmenu.bean;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseBean;

public class NaviMorePanelTabBean extends BaseBean {
    @JSONField(name = "key")
    private String key;
    @JSONField(name = "title")
    @Nullable
    private String title;
    @JSONField(name = "lottie_file_path")
    private String lottieFilePath;
    @JSONField(name = "unread_count")
    private int unreadCount;
    @JSONField(name = "is_red_unread")
    private int isRedUnread;
    @JSONField(name = "is_new")
    private int isNew;

    public int getIsNew() {
        return isNew;
    }

    public int getIsRedUnread() {
        return isRedUnread;
    }

    public String getKey() {
        return key;
    }

    public String getLottieFilePath() {
        return lottieFilePath;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public void setIsRedUnread(int isRedUnread) {
        this.isRedUnread = isRedUnread;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLottieFilePath(String lottieFilePath) {
        this.lottieFilePath = lottieFilePath;
    }

    public void setTitle(@Nullable String title) {
        this.title = title;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
