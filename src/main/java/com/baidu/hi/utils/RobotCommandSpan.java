/*
 * A clickable text span that, when tapped, posts a RobotCmdClickEvent with its robot id and
 * command on the application's event bus, and can recolor its text.
 */
package com.baidu.hi.utils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.baidu.jallevan.utils.Logger2;
import com.baidu.hi.HiApplication;
import com.baidu.hi.common.chat.event.RobotCmdClickEvent;

/**
 * 点击后发送机器人指令事件的span
 */
public class RobotCommandSpan extends ClickableSpan {

    public static final String TAG = "RobotCmdClickSpan";

    public long robotId;

    public String command;

    @ColorInt
    public int color;

    public RobotCommandSpan(long robotId, String command) {
        this.robotId = robotId;
        this.command = command;
    }

    @Override
    public void onClick(@NonNull View widget) {
        Logger2.debug(TAG, "onClick");
        // The span only posts the event, and sending the command is left to whatever subscribes to
        // it.
        HiApplication.getInstance().ottoEventPost(new RobotCmdClickEvent(robotId, command));
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        // Zero means no color was set, so the default link color and underline from super stay.
        // Any other color also removes the underline.
        if (color != 0) {
            ds.setColor(color);
            ds.setUnderlineText(false);
        }
    }

    public long getRobotId() {
        return robotId;
    }

    public String getCommand() {
        return command;
    }

    public void setRobotId(long robotId) {
        this.robotId = robotId;
    }

    public void setColor(@ColorInt int color) {
        this.color = color;
    }

    public void setCommand(String command) {
        this.command = command;
    }
}
