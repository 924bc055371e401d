/*
 * Adds the task flow entry to the action sheet once the base install and version checks pass,
 * passing itself as the item. It sends no click report.
 */
package com.baidu.hi.message.syribex.msgmenu;

import androidx.annotation.Nullable;

import com.baidu.hi.entity.ChatInformation;

import menu.ActionSheetBuilder;

import org.xmlpull.v1.XmlPullParser;

/**
 * 任务流
 */

public class DCMenuTaskflow extends DCMsgMenu {
    public DCMenuTaskflow(XmlPullParser pullParser) {
        super(pullParser);
    }

    @Nullable
    @Override
    public String getReportAction() {
        return null;
    }

    @Override
    public boolean onMenuBuild(ChatInformation ci, ActionSheetBuilder builder) {
        // The base check must run first because it stores ci, which the later show and click
        // callbacks need.
        if (super.onMenuBuild(ci, builder)) {
            return true;
        }
        builder.addTaskflow(this);
        return true;
    }
}
