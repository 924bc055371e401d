/*
 * Adds the message pinning entry to the action sheet once the base install and version checks
 * pass, passing itself as the item. It sends no click report.
 */
package com.baidu.hi.message.syribex.msgmenu;

import androidx.annotation.Nullable;

import com.baidu.hi.entity.ChatInformation;

import menu.ActionSheetBuilder;

import org.xmlpull.v1.XmlPullParser;

/**
 * 置顶消息
 */

public class DCMenuTopMsg extends DCMsgMenu {

    public DCMenuTopMsg(XmlPullParser pullParser) {
        super(pullParser);
    }

    @Nullable
    @Override
    public String getReportAction() {
        return null;
    }

    @Override
    public boolean onMenuBuild(ChatInformation ci, ActionSheetBuilder builder) {
        // A true result from the base means the item is filtered out; the entry is added only on
        // false, and the method returns true either way.
        if (super.onMenuBuild(ci, builder)) {
            return true;
        }
        builder.addTopMsg(this);
        return true;
    }

}
