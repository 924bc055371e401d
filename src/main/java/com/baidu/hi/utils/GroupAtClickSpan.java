/*
 * Styles and handles taps on an @-mention span in chat text. The span holds the mentioned id and
 * name, a text range from start to end, and an optional color. On click it uses the top activity
 * to open either a robot detail page or a profile screen, and it relies on the attached chat list
 * item for the robot lookup.
 */
package com.baidu.hi.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.activities.FriendData;
import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.logic.ChatLogic;

import app.cache2.GroupAppLogic;
import span.RangedSpan;

/**
 * ClickableSpan for at teammate.
 *
 */

public class GroupAtClickSpan extends ClickableSpan implements RangedSpan {

    public static final String TAG = "GroupAtClickSpan";

    public static final int MODE_NONE = 0;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;

    //@ 指定人 id
    public long imId;

    //@ 指定人  名字
    public String name;

    /**
     * A value of 0 leaves the default ClickableSpan styling untouched.
     */
    public int color;

    // @ 起始位置
    public int start;
    // @ 结束位置
    public int end;

    /**
     * Only chat type 0 reacts to clicks.
     */
    public int chatType;

    public ChatItemBase listItem;

    @Override
    public void onClick(@NonNull View widget) {
        LogUtil.i(TAG, "SplitMsg::ClickableSpan::onClick ");
        // Taps are ignored while no list item is attached or while the item is in selectable mode.
        if (null == this.listItem || this.listItem.isSelectable()) {
            return;
        }
        Context activity = BaseActivity.getTopActivity();
        if (activity == null) {
            return;
        }
        if (this.chatType == 0) {
            // Robot ids go to the robot detail page with the owner and message type of the
            // attached item. Other non-zero ids open FriendData with info_type 1, and id 0 does
            // nothing.
            if (ChatLogic.isRobot(imId)) {
                GroupAppLogic.getInstance().gotoRobotDetail(activity,
                        listItem.getChatInformation().getOppositeOwner(), listItem.getChatInformation().getMsgType(), imId, "start_from_at_span");
            } else if (imId != 0) {
                Intent intent = new Intent();
                intent.setClass(activity, FriendData.class);
                intent.putExtra("info_type", 1);
                intent.putExtra("im_id", imId);
                activity.startActivity(intent);
            }
        }
    }

    @Override
    public void updateDrawState(@NonNull final TextPaint ds) {
        super.updateDrawState(ds);
        // With a non-zero color the text takes that color and the underline that ClickableSpan
        // draws is removed.
        if (0 != color) {
            ds.setColor(color);
            ds.setUnderlineText(false);
        }
    }

    @Override
    public int getStart() {
        return start;
    }

    @Override
    public void setStart(int start) {
        this.start = start;
    }

    @Override
    public int getEnd() {
        return end;
    }

    @Override
    public void setEnd(int end) {
        this.end = end;
    }

    public void setListItem(ChatItemBase listItem) {
        this.listItem = listItem;
    }

    @Override
    public int length() {
        // Length of the range; for example, start 3 and end 9 give 6.
        return end - start;
    }

    public void setColor(@ColorInt int color) {
        this.color = color;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImId(long imId) {
        this.imId = imId;
    }

    public long getImId() {
        return imId;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

}
