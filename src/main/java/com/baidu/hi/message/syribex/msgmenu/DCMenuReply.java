/*
 * Adds the reply entry to the action sheet once the base checks pass. It is the only menu type
 * here whose report action is non-null.
 */
package com.baidu.hi.message.syribex.msgmenu;

import androidx.annotation.Nullable;

import com.baidu.hi.entity.ChatInformation;

import menu.ActionSheetBuilder;

import org.xmlpull.v1.XmlPullParser;

/**
 * 回复
 */

public class DCMenuReply extends DCMsgMenu {
    public DCMenuReply(XmlPullParser pullParser) {
        super(pullParser);
    }

    @Nullable
    @Override
    public String getReportAction() {
        // A non-empty value makes onMenuClick send a report under this name, even when the item
        // has no click event.
        return "msg_menu_reply";
    }

    @Override
    public boolean onMenuBuild(ChatInformation ci, ActionSheetBuilder builder) {
        // A true result from the base means the item is filtered out; otherwise ci is stored and
        // the reply entry is added.
        if (super.onMenuBuild(ci, builder)) {
            return true;
        }
        builder.addReply(this);
        return true;
    }
}
