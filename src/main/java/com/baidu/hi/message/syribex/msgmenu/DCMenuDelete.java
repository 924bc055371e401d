/*
 * Adds the standard delete entry to the action sheet once the base checks pass. It sends no click
 * report because its report action is null.
 */
package com.baidu.hi.message.syribex.msgmenu;

import androidx.annotation.Nullable;

import com.baidu.hi.entity.ChatInformation;

import menu.ActionSheetBuilder;

import org.xmlpull.v1.XmlPullParser;

/**
 * 删除
 */

public class DCMenuDelete extends DCMsgMenu {

    public DCMenuDelete(XmlPullParser pullParser) {
        super(pullParser);
    }

    @Nullable
    @Override
    public String getReportAction() {
        return null;
    }

    @Override
    public boolean onMenuBuild(ChatInformation ci, ActionSheetBuilder builder) {
        // A true result from the base means the item is filtered out; the delete entry is added
        // only on false, and the method returns true either way.
        if (super.onMenuBuild(ci, builder)) {
            return true;
        }
        builder.addDelete();
        return true;
    }
}
