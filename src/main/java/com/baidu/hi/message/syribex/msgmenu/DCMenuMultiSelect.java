/*
 * Adds the multi-select entry to the action sheet unless the base checks filter it out or the
 * message type is 7. It reports no click.
 */
package com.baidu.hi.message.syribex.msgmenu;

import androidx.annotation.Nullable;

import com.baidu.hi.entity.ChatInformation;

import menu.ActionSheetBuilder;

import org.xmlpull.v1.XmlPullParser;

/**
 * 多选
 */

public class DCMenuMultiSelect extends DCMsgMenu {

    public DCMenuMultiSelect(XmlPullParser pullParser) {
        super(pullParser);
    }

    @Nullable
    @Override
    public String getReportAction() {
        return null;
    }

    @Override
    public boolean onMenuBuild(ChatInformation ci, ActionSheetBuilder builder) {
        // The base call runs first, so on false ci is already stored before the type test. A
        // message of type 7 gets no entry, yet the method still returns true.
        if (!super.onMenuBuild(ci, builder)
                && ci.getMsgType() != 7) {
              builder.addMultiSelect(this);
        }
        return true;
    }
}
