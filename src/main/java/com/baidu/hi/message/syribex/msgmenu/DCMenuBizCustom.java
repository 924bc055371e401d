/*
 * Adds the card's own custom entry to the action sheet, passing itself as the item. It is the
 * fallback type for any action that the menu factory does not name.
 */
package com.baidu.hi.message.syribex.msgmenu;

import androidx.annotation.Nullable;

import com.baidu.hi.entity.ChatInformation;

import menu.ActionSheetBuilder;

import org.xmlpull.v1.XmlPullParser;

/**
 * 定制业务右键菜单
 */

public class DCMenuBizCustom extends DCMsgMenu {

    public DCMenuBizCustom(XmlPullParser pullParser) {
        super(pullParser);
    }

    @Nullable
    @Override
    public String getReportAction() {
        return null;
    }

    @Override
    public boolean onMenuBuild(ChatInformation ci, ActionSheetBuilder builder) {
        // A true result from the base class means the install or version check filtered the item
        // out, so nothing is added; the method returns true in both cases.
        if (super.onMenuBuild(ci, builder)) {
            return true;
        }
        builder.addCustomMenu(this);
        return true;
    }
}
