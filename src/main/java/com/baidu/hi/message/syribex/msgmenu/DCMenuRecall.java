/*
 * Adds the recall entry only for a message whose isMsgInOut flag is true and which passes the base
 * checks. It sends no click report.
 */
package com.baidu.hi.message.syribex.msgmenu;

import androidx.annotation.Nullable;

import com.baidu.hi.entity.ChatInformation;

import menu.ActionSheetBuilder;

import org.xmlpull.v1.XmlPullParser;

/**
 * 撤回消息
 */

public class DCMenuRecall extends DCMsgMenu {

    public DCMenuRecall(XmlPullParser pullParser) {
        super(pullParser);
    }

    @Nullable
    @Override
    public String getReportAction() {
        return null;
    }

    @Override
    public boolean onMenuBuild(ChatInformation ci, ActionSheetBuilder builder) {
        // Three outcomes: true when the base filters the item out, false when isMsgInOut is false,
        // and true after adding the entry.
        if (super.onMenuBuild(ci, builder)) {
            return true;
        }
        // Only this menu type returns false after the base checks have passed and stored ci.
        if (!ci.isMsgInOut()) {
            return false;
        }
        builder.addRecall();
        return true;
    }
}
