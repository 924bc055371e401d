/*
 * Adds the forward entry to the action sheet once the base checks pass, passing itself so the
 * builder can call back into it. It reports no click.
 */
package com.baidu.hi.message.syribex.msgmenu;

import androidx.annotation.Nullable;

import com.baidu.hi.entity.ChatInformation;

import menu.ActionSheetBuilder;

import org.xmlpull.v1.XmlPullParser;

/**
 * 转发
 */

public class DCMenuForward extends DCMsgMenu {

    public DCMenuForward(XmlPullParser pullParser) {
        super(pullParser);
    }

    @Nullable
    @Override
    public String getReportAction() {
        return null;
    }

    @Override
    public boolean onMenuBuild(ChatInformation ci, ActionSheetBuilder builder) {
        // The base check comes first; only a false result, which also stores ci, leads to the
        // forward entry being added.
        if (super.onMenuBuild(ci, builder)) {
            return true;
        }
        builder.addForward(this);
        return true;
    }
}
