/*
 * Turns an at-mention element of a message's XML body into output. parseToEntity produces plain
 * text in an ImgTextEntity; appendToSpan produces styled, clickable spans in a
 * SpannableStringBuilder. Both read the c attribute first, then call skipToNextTag and branch on
 * the tag name now current: at_all, at_robot or, in appendToSpan only, cmd_robot. Any other tag
 * name leaves the output unchanged.
 */
package app.chat.richtext;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.ImgTextEntity;
import com.baidu.hi.group.bean.GroupApp;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.utils.GroupAtClickSpan;
import com.baidu.hi.utils.GroupAtUtil;
import com.baidu.hi.utils.MessagePatterns;
import com.baidu.hi.utils.RobotCommandSpan;

import app.cache2.GroupAppLogic;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AtMentionTagHandler extends BaseTagParser {
    @Override
    @SuppressLint("VisibleForTests")
    public void parseToEntity(Context context, XmlPullParser xmlParser, ImgTextEntity entity)
            throws XmlPullParserException, IOException {
        // The c value is read while the parser is still on the current element. The tag name
        // tested below is read only after skipToNextTag has moved the parser.
        String content = xmlParser.getAttributeValue(null, "c");
        MessagePatterns.skipToNextTag(xmlParser);
        String tagName = xmlParser.getName();
        if ("at_all".equals(tagName)) {
            // The c text is discarded here, and the localized all-members label is shown with a
            // leading @ instead.
            content = "@" + context.getString(R.string.group_at_all_member);
            entity.getDisplayBuilder().append(content);
        }
        if ("at_robot".equals(tagName)) {
            // Long.parseLong throws NumberFormatException when robot_id is absent or not numeric,
            // and that exception leaves this method.
            long robotId = Long.parseLong(xmlParser.getAttributeValue(null, "robot_id"));
            if (ChatLogic.isRobot(robotId)) {
                // The name falls back to the c text when no GroupApp is found for this chat and
                // robot. An id that fails isRobot adds nothing.
                String name = content;
                GroupApp groupApp = GroupAppLogic.getInstance().findGroupAppByRobot(entity.getChatId(), robotId);
                if (groupApp != null) {
                    name = "@" + ChatLogic.getRobotName(groupApp, robotId);
                }
                // A null or empty fallback name is dropped, so this mention then contributes no
                // text.
                if (!TextUtils.isEmpty(name)) {
                    entity.getDisplayBuilder().append(name);
                }
            }
        }
    }

    @Override
    @SuppressLint("VisibleForTests")
    public void appendToSpan(Context context, XmlPullParser xmlParser, ChatInformation chatInformation,
                             SpannableStringBuilder spannable) throws XmlPullParserException, IOException {
        String name = xmlParser.getAttributeValue(null, "c");
        MessagePatterns.skipToNextTag(xmlParser);
        String tag = xmlParser.getName();
        if ("at_all".equals(tag)) {
            // start is taken before the append, so the span covers exactly the label. For example,
            // 10 existing chars and a 5-char label give a span of 10..15.
            int start = spannable.length();
            name = "@" + context.getString(R.string.group_at_all_member);
            spannable.append(name);
            GroupAtClickSpan clickSpan = new GroupAtClickSpan();
            clickSpan.setColor(GroupAtUtil.selfColor);
            // Chat type and color differ by branch: 2 with selfColor here, and 0 with atColor plus
            // the robot id for robot mentions. Only this branch sets the name on the span.
            clickSpan.setChatType(2);
            clickSpan.setName(name);
            spannable.setSpan(clickSpan, start, start + name.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if ("at_robot".equals(tag)) {
            long robotId = Long.parseLong(xmlParser.getAttributeValue(null, "robot_id"));
            if (ChatLogic.isRobot(robotId)) {
                GroupApp groupApp = GroupAppLogic.getInstance()
                        .findGroupAppByRobot(chatInformation.getChatId(), robotId);
                if (groupApp != null) {
                    name = "@" + ChatLogic.getRobotName(groupApp, robotId);
                }
                // Example: with 10 chars already present and name "@Bot", the click span covers
                // 10..14 and the space lands at 14. The icon ImageSpan then covers 14..15, so the
                // icon is drawn in place of that space.
                int start = spannable.length();
                spannable.append(name);
                GroupAtClickSpan clickSpan = new GroupAtClickSpan();
                clickSpan.setColor(GroupAtUtil.atColor);
                clickSpan.setImId(robotId);
                clickSpan.setChatType(0);
                spannable.setSpan(clickSpan, start, start + name.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.append(" ");
                // Which icon variant is used depends on whether the message is a left-side text
                // message.
                BitmapDrawable mBitmapDrawable = GroupAtUtil.getRobotIcon(context, chatInformation.isLeftTextMsg());
                spannable.setSpan(new ImageSpan(mBitmapDrawable, DynamicDrawableSpan.ALIGN_BASELINE),
                        spannable.length() - 1, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // cmd_robot has no branch in parseToEntity, so plain-text parsing adds nothing for it.
        // Here the command span wraps the c text, and its color is set after the span is attached.
        if ("cmd_robot".equals(tag)) {
            long robotCommand = Long.parseLong(xmlParser.getAttributeValue(null, "cmd_id"));
            int start = spannable.length();
            spannable.append(name);
            int end = spannable.length();
            RobotCommandSpan robotCommandSpan = new RobotCommandSpan(robotCommand, name);
            spannable.setSpan(robotCommandSpan, start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            robotCommandSpan.setColor(GroupAtUtil.atColor);
            // atend marks where the localized title begins, and the icon ImageSpan covers the
            // whole title, so the title is drawn as the icon. This branch uses
            // HiApplication.context instead of the passed context, and the icon variant is fixed
            // to false.
            int atend = spannable.length();
            spannable.append(HiApplication.context.getResources().getString(R.string.group_info_group_list_title));
            BitmapDrawable mBitmapDrawable = GroupAtUtil.getRobotIcon(HiApplication.context, false);
            spannable.setSpan(new ImageSpan(mBitmapDrawable, DynamicDrawableSpan.ALIGN_BASELINE),
                    atend, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
