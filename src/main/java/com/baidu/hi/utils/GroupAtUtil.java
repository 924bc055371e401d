/*
 * Turns chat message markup for mentions and robot commands into display text, and turns edited
 * text back into markup. The recognised forms are explicit mentions {@:"id|name"}, an at-all token
 * {@:"all"}, bare @[id] tokens, robot commands {cmd:id|data} and rich-text <at imid="..."> tags.
 * Each builder runs a regex matcher over the input, copies the text between matches and splices in
 * a resolved name. The name goes in as plain text, as an image span carrying the id, or as a
 * clickable GroupAtClickSpan. toRawText reverses the image-span forms so edited text can be sent
 * again. Names come from the current account, the group's robot apps and friend lookups, and
 * clickable spans are gathered in a shared list that clearPendingSpans empties.
 */
package com.baidu.hi.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.cache.GroupCache;
import com.baidu.hi.eapp.logic.EmployeeLogic;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.User;
import com.baidu.hi.group.bean.GroupApp;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.ContactResolver;
import com.baidu.hi.logic.FriendLogic;

import account2.AccountManager2;
import app.cache2.GroupAppLogic;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static-only helper. Class initialisation reads a colour through HiApplication.context, so that
 * context must be set before anything here is touched. pendingSpans is the only mutable shared
 * state, and it is only extended or replaced while spanLock is held.
 */
public class GroupAtUtil {

    public static final String TAG = "GroupAtUtil";

    public static final int DEFAULT_FLAG = 0;

    /* 宋体Typeface */
    public static final Typeface songTypeface = Typeface.create("宋体", Typeface.NORMAL);

    /* 自己名字渲染颜色 */
    public static final int selfColor = Color.parseColor("#5CCA6E");

    /* @渲染颜色 */
    public static final int atColor = HiApplication.context.getResources().getColor(R.color.C_7, null);

    /* At id pattern */
    public static final Pattern atIdPattern = Pattern.compile("(@\\[(\\d+)\\])");

    /**
     * At Span列表
     */
    public static volatile List<GroupAtClickSpan> pendingSpans = new ArrayList<>();

    /* 待渲染列表锁 */
    public static final Object spanLock = new Object();

    /* @消息 */
    public static final Pattern mentionPattern =
            Pattern.compile("(\\{@:\"[0-9]*\\|.*?\"\\})|(\\{@:\"all\"\\})|(@\\[\\d+\\])");

    /* 带cmd的机器人消息 */
    public static final Pattern robotCmdPattern =
            Pattern.compile("(\\{cmd:(-?\\d+)\\|(.+?)\\})");

    /* @消息(分组提取名称和ID) */
    public static final Pattern mentionDisplayPattern =
            Pattern.compile("(\\{@:\"[0-9]*\\|(.*?)\"\\})|(\\{@:\"all\"\\})|(@\\[(\\d+)\\])");

    /**
     * 扩展 At names
     *
     * @param prompt   Context
     * @param rawMsg   消息文本
     * @param chatType 群聊或讨论组类型
     * @param id       群或者讨论组ID
     * @return 展开并渲染的spannable
     */
    public static SpannableStringBuilder expandAtNames(Context prompt, CharSequence rawMsg, int chatType, long id) {
        // Null input yields null rather than an empty builder.
        if (rawMsg == null) {
            return null;
        }
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        // atIdPattern matches @[digits], with the digits in group 2. Each token found is replaced
        // by "@" plus a resolved name, and the text between matches is copied verbatim, tracked by
        // start. For example, "hi @[42] x" with member 42 named Tom becomes "hi @Tom x".
        Matcher m = matchAtPattern(rawMsg);
        int end, start = 0;
        while (m.find()) {
            // A digit run too long for a long is skipped and its token stays in the text.
            long imId;
            try {
                imId = Long.parseLong(m.group(2));
            } catch (NumberFormatException e) {
                continue;
            }
            String showName;
            // In a group (type 2 or 6), an id equal to the group id is the at-all marker, so id 9
            // in group 9 shows the localised all-members label.
            if (isAtAll(chatType, id, imId)) {
                showName = prompt.getString(R.string.group_at_all_member);
            } else {
                showName = getMemberName(chatType, id, imId);
            }
            // An unresolved name leaves start unchanged, so the raw @[id] token is kept and copied
            // along with the next segment.
            if (!StringCheckUtils.isNotEmpty(showName)) {
                continue;
            }
            showName = "@" + showName;
            // This SpannableString carries no spans, so the result is plain text with the names
            // expanded.
            SpannableString span = new SpannableString(showName);
            end = m.start();
            spanBuilder.append(rawMsg.subSequence(start, end)).append(span);
            start = m.end();
        }

        // Copies the tail after the last replaced token; with no match at all, this is the whole
        // input.
        spanBuilder.append(rawMsg.subSequence(start, rawMsg.length()));
        return spanBuilder;
    }

    /**
     * 添加机器人标签
     *
     * @param msg 原始消息
     * @return 渲染消息
     */
    public static SpannableStringBuilder appendRobotLabels(CharSequence msg) {
        CharSequence rawMsg = msg;
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // robotCmdPattern groups are 1 for the whole token, 2 for a signed numeric id and 3 for
        // the data up to the first closing brace. Each token becomes its data followed by the
        // bracketed robot label, so "{cmd:-5|help}" turns into "help[" + label + "]" and the id is
        // dropped. The id is never parsed here, so ids beyond long range are still replaced.
        Matcher m = GroupAtUtil.robotCmdPattern.matcher(rawMsg);
        int start = 0;
        while (m.find()) {
            // A leading no-break space in each segment between tokens is normalised.
            CharSequence segment = fixLeadingSpace(rawMsg.subSequence(start, m.start()));
            spannableStringBuilder.append(segment);
            spannableStringBuilder.append(m.group(3) + "[" +
                    HiApplication.context.getString(R.string.group_robots_member) + "]");
            start = m.end();
        }
        spannableStringBuilder.append(fixLeadingSpace(rawMsg.subSequence(start, rawMsg.length())));
        return spannableStringBuilder;
    }


    /**
     * 将开头的不换行空格替换为普通空格
     *
     * @param displayText To-be-fixed text.
     * @return A text whose leading spaces have been fixed.
     */
    @Nullable
    public static CharSequence fixLeadingSpace(@Nullable CharSequence displayText) {
        CharSequence text = displayText;
        final char NO_BREAK_SPACE = 160;

        // Only a non-empty SpannableStringBuilder is changed, in place, and only when its first
        // char is U+00A0. Other CharSequence types, including String and SpannableString, pass
        // through as given, and the same object is returned in every case.
        if (displayText instanceof SpannableStringBuilder && displayText.length() > 0) {
            if (displayText.charAt(0) == NO_BREAK_SPACE) {
                ((SpannableStringBuilder) displayText).replace(0, 1, " ");
            }
            text = displayText;
        }
        return text;
    }

    /**
     * 添加到pending spans列表
     */
    public static void addPendingSpans(List<GroupAtClickSpan> spans) {
        // The lock keeps clearPendingSpans from swapping the list during the add; spans added
        // after a swap land in the new list.
        synchronized (spanLock) {
            pendingSpans.addAll(spans);
        }
    }

    /**
     * 构建At Spannable
     *
     * @param ctx      Context
     * @param display  待渲染文本
     * @param chatType 群或讨论组类型
     * @param id       群或讨论组ID
     * @return SpannableStringBuilder
     */
    public static SpannableStringBuilder buildAtSpannable(Context ctx, CharSequence display, int chatType, long id) {
        // Uses the same matching and skip rules as expandAtNames, but draws each name into a
        // bitmap and wraps it in a UserImageSpan holding the mentioned id, so the mention acts as
        // one image unit. toRawText later turns each such span back into @[id].
        if (display == null) {
            return null;
        }
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        Matcher m = matchAtPattern(display);
        long imId;
        int end, start = 0;
        String atName;
        String showName;
        // The bitmap text size is fixed at 16dp, converted to pixels for the context's display.
        int fontSize = Utils.dpToPxInt(ctx, 16);
        while (m.find()) {
            try {
                imId = Long.parseLong(m.group(2));
            } catch (NumberFormatException e) {
                continue;
            }
            if (isAtAll(chatType, id, imId)) {
                showName = ctx.getString(R.string.group_at_all_member);
            } else {
                showName = getMemberName(chatType, id, imId);
            }
            if (!StringCheckUtils.isNotEmpty(showName)) {
                continue;
            }
            atName = "@" + showName;
            SpannableString spannableString = new SpannableString(atName);
            // The span covers the whole "@name" text, which stays in the string underneath the
            // image.
            final UserImageSpan span = new UserImageSpan(ctx, renderTextBitmap("@" + showName, fontSize, atColor), atName, imId);
            spannableString.setSpan(span, 0, atName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            end = m.start();
            spanBuilder.append(display.subSequence(start, end));
            spanBuilder.append(spannableString);
            start = m.end();
        }
        spanBuilder.append(display.subSequence(start, display.length()));
        return spanBuilder;
    }

    /**
     * 构建机器人{cmd:id|data}模式Span
     *
     * @param ctx     Context
     * @param display 待渲染文本
     * @return SpannableStringBuilder
     */
    public static SpannableStringBuilder buildRobotSpannable(Context ctx, CharSequence display) {
        // display must be non-null here, since the matcher is built on it directly.
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        Matcher m = robotCmdPattern.matcher(display);
        int start = 0;
        int fontSize = Utils.dpToPxInt(ctx, 16);
        while (m.find()) {
            long cmdId;
            try {
                // Group 2 may carry a minus sign, so negative ids parse. An out-of-range id skips
                // the token, which then stays as raw text in the next segment.
                cmdId = Long.parseLong(m.group(2));
            } catch (NumberFormatException e) {
                continue;
            }
            CharSequence segment = fixLeadingSpace(display.subSequence(start, m.start()));
            spanBuilder.append(segment);
            String data = m.group(3);
            String name = data + "[" + HiApplication.context.getString(R.string.group_robots_member) + "]";
            // The bitmap shows the data plus the robot label, while the span keeps only the data
            // and the id, so toRawText can rebuild {cmd:id|data} exactly.
            final ImageSpanWithData span = new ImageSpanWithData(ctx, renderTextBitmap(name, fontSize, atColor),
                    data, cmdId);
            // The span is set on the builder itself, starting at the length before the append, so
            // it covers exactly the appended label.
            int spanStart = spanBuilder.length();
            spanBuilder.append(name);
            spanBuilder.setSpan(span, spanStart, spanBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = m.end();
        }
        CharSequence segment = fixLeadingSpace(display.subSequence(start, display.length()));
        spanBuilder.append(segment);
        return spanBuilder;
    }

    /**
     * 将消息中{@:"id|名称"}、{@:"all"}、@[id]形式的标记改为@昵称的形式
     */
    @Nullable
    public static CharSequence toDisplayText(@Nullable CharSequence rawText, int chatType, long id, Context context) {
        if (rawText == null) {
            return null;
        }
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        // mentionPattern has three alternative groups: 1 for {@:"id|name"}, 2 for {@:"all"} and 3
        // for @[id]. Only one takes part in any match and the others report start -1 and are
        // skipped, so the inner loop handles each match once.
        Matcher m = mentionPattern.matcher(rawText);
        int end, start = 0;
        int groupCount = m.groupCount();
        while (m.find()) {
            for (int i = 1; i <= groupCount; ++i) {
                int startIndex = m.start(i);
                if (startIndex < 0) {
                    continue;
                }
                end = m.end(i);
                String group = m.group(i);
                if (TextUtils.isEmpty(group)) {
                    continue;
                }
                // Copies the text from the end of the previous token up to this one.
                CharSequence segment = fixLeadingSpace(rawText.subSequence(start, startIndex));
                spanBuilder.append(segment);
                String showName = "";
                if (i == 1) {
                    // {@:"1234|@title"}
                    if (group != null) {
                        int separatorIndex = group.indexOf("|");
                        if (separatorIndex >= 0) {
                            try {
                                // The token opens with the four chars {@:", so the id sits between
                                // index 4 and the first pipe, and the name between the pipe and
                                // the closing "}. For {@:"1234|Tom"}, uid is 1234 and the raw name
                                // is "Tom". An empty id such as {@:"|Tom"} fails to parse, and the
                                // token is dropped from the output.
                                long uid = Long.parseLong(group.substring(4, separatorIndex));
                                showName = group.substring(separatorIndex + 1, group.length() - 2);
                                showName = CommonUtil.decodeName(showName);

                                // 根据uid寻址showName
                                User user = AccountManager2.getInstance().getNowUser();
                                // The embedded name is only a fallback: the current user's own
                                // nickname, a robot app name or a friend's show name replaces it
                                // when found.
                                if (user != null && uid == user.imid) {
                                    showName = user.getNickOrDisplay();
                                } else {
                                    if (ChatLogic.isRobot(uid)) {
                                        GroupApp groupApp = GroupAppLogic.getInstance().findGroupAppByRobot(id, uid);
                                        if (groupApp != null) {
                                            showName = ChatLogic.getRobotName(groupApp, uid);
                                        }
                                    } else {
                                        Friend friend = ContactResolver.getUser(uid);
                                        String friendName = friend != null ? friend.getShowName() : null;
                                        if (!TextUtils.isEmpty(friendName)) {
                                            showName = friendName;
                                        }
                                    }
                                }
                            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                                showName = null;
                                LogUtil.e(TAG, "", e);
                            }
                        }
                    }
                } else if (i == 2) {
                    // {@:"all"}
                    showName = context.getString(R.string.group_at_all_member);
                } else if (i == 3) {
                    // @[12345]
                    if (group != null) {
                        try {
                            // Strips "@[" and "]", so "@[12345]" gives "12345".
                            String idStr = group.substring(2, group.length() - 1);
                            long uid = Long.parseLong(idStr);
                            if ((chatType == 2 || chatType == 6) && id == uid) {
                                showName = context.getString(R.string.group_at_all_member);
                            } else {
                                // 根据uid寻址showName
                                if (ChatLogic.isRobot(uid)) {
                                    GroupApp groupApp = GroupAppLogic.getInstance().findGroupAppByRobot(id, uid);
                                    if (groupApp != null) {
                                        // Robot names get a trailing space in this branch.
                                        showName = ChatLogic.getRobotName(groupApp, uid) + " ";
                                    }
                                } else {
                                    Friend friend = ContactResolver.getUser(uid);
                                    if (friend != null) {
                                        showName = friend.getShowName();
                                    }
                                }
                            }
                        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                            showName = null;
                            LogUtil.e(TAG, "", e);
                        }
                    }
                }
                // An empty or null name drops the token entirely. Otherwise "@" is prefixed and
                // the result goes through CommonUtil.encodeName.
                showName = TextUtils.isEmpty(showName) ? "" : "@" + showName;
                if (!TextUtils.isEmpty(showName)) {
                    showName = CommonUtil.encodeName(showName);
                }
                spanBuilder.append(showName);
                // Moves past the token so its raw text is not copied later.
                start = end;
            }
        }
        spanBuilder.append(fixLeadingSpace(
                rawText.subSequence(start, rawText.length())));
        // Runs after mention replacement, so any {cmd:id|data} token left in the text becomes a
        // labelled robot name.
        spanBuilder = appendRobotLabels(spanBuilder);

        return spanBuilder;
    }

    /**
     * 创建@消息span
     *
     * @param rawText        promt文本{@:"12345|@Tom"}
     * @param chatType       msgType
     * @param id             群聊或讨论组id
     * @param context        context对象
     * @param needExpandSpan 是否需要展开@ span
     * @param stripColor     true时使用左侧机器人图标，否则使用右侧机器人图标
     */
    @Nullable
    public static CharSequence buildAtSpans(@Nullable CharSequence rawText, int chatType, long id,
                                            Context context, boolean needExpandSpan, boolean stripColor, boolean inGroupAlias) {
        if (rawText == null) {
            return null;
        }
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        Matcher m = mentionPattern.matcher(rawText);
        int end, start = 0;
        int groupCount = m.groupCount();
        // Collects a GroupAtClickSpan for every token, including those whose name ends up empty.
        // All of them are registered in pendingSpans at the end.
        List<GroupAtClickSpan> spans = new ArrayList<>();
        while (m.find()) {
            for (int i = 1; i <= groupCount; ++i) {
                int startIndex = m.start(i);
                if (startIndex < 0) {
                    continue;
                }
                end = m.end(i);
                String group = m.group(i);
                if (TextUtils.isEmpty(group)) {
                    continue;
                }
                // Each span records a colour, a target id and a kind set via setChatType: 1 for
                // the current user, 2 for all members, 0 for another user or a robot.
                GroupAtClickSpan atSpan = new GroupAtClickSpan();
                spans.add(atSpan);
                CharSequence segments = fixLeadingSpace(rawText.subSequence(start, startIndex));
                spanBuilder.append(segments);
                String showName = "";
                if (i == 1) {
                    // {@:"1234|@title"}
                    if (group != null) {
                        int separatorIndex = group.indexOf("|");
                        if (separatorIndex >= 0) {
                            try {
                                long uid = Long.parseLong(group.substring(4, separatorIndex));
                                showName = group.substring(separatorIndex + 1, group.length() - 2);
                                showName = CommonUtil.decodeName(showName);

                                // 根据uid寻址showName
                                User user = AccountManager2.getInstance().getNowUser();
                                if (user != null && uid == user.imid) {
                                    showName = user.getNickOrDisplay();
                                    // When inGroupAlias is set, in a group (type 2 or 6) whose
                                    // cached entry has joinType 0, the self name switches to
                                    // getDisplayName(false).
                                    if (inGroupAlias && (chatType == 2 || chatType == 6)) {
                                        Group cachedGroup = GroupCache.getInstance().getCachedGroup(id, true);
                                        boolean aliasGroup = cachedGroup != null && cachedGroup.joinType == 0;
                                        if (aliasGroup) {
                                            showName = user.getDisplayName(false);
                                        }
                                    }
                                    atSpan.setColor(selfColor);
                                    atSpan.setChatType(1);
                                } else {
                                    if (ChatLogic.isRobot(uid)) {
                                        GroupApp groupApp = GroupAppLogic.getInstance().findGroupAppByRobot(id, uid);
                                        if (groupApp != null) {
                                            atSpan.setColor(atColor);
                                            atSpan.setImId(uid);
                                            atSpan.setChatType(0);
                                            showName = ChatLogic.getRobotName(groupApp, uid) + " ";
                                        } else {
                                            // Without a matching robot app, the embedded name is
                                            // kept with a trailing space, and no id is set on the
                                            // span.
                                            showName = showName + " ";
                                        }
                                    } else {
                                        Friend friend = ContactResolver.getUser(uid);
                                        String friendName = null;
                                        if (friend != null) {
                                            friendName = friend.getShowName();
                                            if (inGroupAlias && (chatType == 2 || chatType == 6)) {
                                                Group cachedGroup = GroupCache.getInstance().getCachedGroup(id, true);
                                                boolean aliasGroup = cachedGroup != null && cachedGroup.joinType == 0;
                                                if (aliasGroup) {
                                                    friendName = friend.getNickNameOrBaiduId();
                                                }
                                            }
                                        }
                                        if (!TextUtils.isEmpty(friendName)) {
                                            showName = friendName;
                                        }
                                        atSpan.setColor(atColor);
                                        atSpan.setImId(uid);
                                        atSpan.setChatType(0);
                                        // A member missing from the employee store triggers
                                        // refreshEmployee, but the name shown now is still the one
                                        // resolved above.
                                        if (EmployeeLogic.getInstance().getEmployeeFromDb(uid) == null) {
                                            EmployeeLogic.getInstance().refreshEmployee(uid);
                                        }
                                    }
                                }
                            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                                showName = null;
                                LogUtil.e(TAG, "", e);
                            }
                        }
                    }
                } else if (i == 2) {
                    // {@:"all"}
                    showName = context.getString(R.string.group_at_all_member);
                    // The all token uses selfColor, while an @[groupId] at-all below uses atColor;
                    // both set kind 2.
                    atSpan.setColor(selfColor);
                    atSpan.setChatType(2);
                } else if (i == 3) {
                    // @[12345]
                    if (group != null) {
                        try {
                            String id1 = group.substring(2, group.length() - 1);
                            long uid = Long.parseLong(id1);
                            // Same at-all rule as isAtAll.
                            if ((chatType == 2 || chatType == 6) && id == uid) {
                                showName = context.getString(R.string.group_at_all_member);
                                atSpan.setColor(atColor);
                                atSpan.setChatType(2);
                            } else {
                                // 根据uid寻址showName
                                if (ChatLogic.isRobot(uid)) {
                                    GroupApp groupApp = GroupAppLogic.getInstance().findGroupAppByRobot(id, uid);
                                    if (groupApp != null) {
                                        atSpan.setColor(atColor);
                                        atSpan.setImId(uid);
                                        atSpan.setChatType(0);
                                        showName = ChatLogic.getRobotName(groupApp, uid) + " ";
                                    }
                                } else {
                                    Friend friend = ContactResolver.getUser(uid);
                                    if (friend != null) {
                                        showName = friend.getShowName();
                                        if (inGroupAlias && (chatType == 2 || chatType == 6)) {
                                            Group cachedGroup = GroupCache.getInstance().getCachedGroup(id, true);
                                            boolean aliasGroup = cachedGroup != null && cachedGroup.joinType == 0;
                                            if (aliasGroup) {
                                                showName = friend.getNickNameOrBaiduId();
                                            }
                                        }
                                    }
                                    // Colour, id and kind are set even when no friend is found. In
                                    // that case showName stays empty and the token is dropped from
                                    // the text.
                                    atSpan.setColor(atColor);
                                    atSpan.setImId(uid);
                                    atSpan.setChatType(0);
                                    if (EmployeeLogic.getInstance().getEmployeeFromDb(uid) == null) {
                                        EmployeeLogic.getInstance().refreshEmployee(uid);
                                    }
                                }
                            }
                        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                            showName = null;
                            LogUtil.e(TAG, "", e);
                        }
                    }
                }
                showName = TextUtils.isEmpty(showName) ? "" : "@" + showName;
                // Expanded output keeps the name unencoded for span display. Collapsed output is
                // encoded as in toDisplayText and gets no span, though its span is still created
                // and registered.
                if (!needExpandSpan && !TextUtils.isEmpty(showName)) {
                    showName = CommonUtil.encodeName(showName);
                }
                atSpan.setName(showName);

                // ss and ee bound the appended name so the click span covers exactly it.
                int ss = spanBuilder.length();
                int ee = (showName == null ? 0 : showName.length()) + ss;
                spanBuilder.append(showName);
                if (needExpandSpan && !TextUtils.isEmpty(showName)) {
                    spanBuilder.setSpan(atSpan, ss, ee, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // For a robot, the robot icon image is laid over the last char of the name,
                    // which is the trailing space appended above.
                    if (ChatLogic.isRobot(atSpan.getImId())) {
                        //添加机器人图标
                        BitmapDrawable robotIcon = getRobotIcon(context, stripColor);
                        ImageSpan imageSpan = new ImageSpan(robotIcon, ImageSpan.ALIGN_BASELINE);
                        spanBuilder.setSpan(imageSpan, spanBuilder.length() - 1, spanBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                start = end;
            }
        }
        spanBuilder.append(fixLeadingSpace(
                rawText.subSequence(start, rawText.length())));
        // An empty list is skipped, so text with no mentions never takes the lock.
        if (!spans.isEmpty()) {
            addPendingSpans(spans);
        }
        return spanBuilder;
    }

    /**
     * 将消息文本中的@标记替换为@姓名
     *
     * @param rawText 消息源
     * @return 替换后的文本
     */
    @Nullable
    public static String stripAtMarkup(@Nullable String rawText) {
        if (rawText == null) {
            return null;
        }
        // mentionDisplayPattern groups are 1 and 2 for the explicit token and its name, 3 for
        // {@:"all"}, and 4 and 5 for @[id] and its digits. Names come from the text alone, with no
        // lookup: {@:"7|Tom"} gives "@Tom", and @[123] gives "@123".
        Matcher m = mentionDisplayPattern.matcher(rawText);
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (m.find()) {
            int start = m.start();

            String showName = null;
            if (m.group(1) != null) {
                showName = m.group(2);
            } else if (m.group(4) != null) {
                showName = m.group(5);
            } else if (m.group(3) != null) {
                showName = HiApplication.context.getString(R.string.group_at_all_member);
            } else {
                continue;
            }

            String atName = "";
            if (showName != null) {
                // showName is null only when its group did not take part; an explicit empty name
                // such as {@:"7|"} still yields "@".
                atName = "@" + showName;
            }

            // append前段文本 + at nickname
            sb.append(rawText.substring(i, start)).append(atName);

            // i marks the end of the last token, so the next plain segment starts there.
            i = m.end();
        }

        // append剩余文本
        sb.append(rawText.substring(i));
        return sb.toString();
    }

    /**
     * 获取user的昵称
     *
     * @param chatType     msg类型
     * @param msgFlag      flag
     * @param groupApp     GroupApp
     * @param taId         TaId
     * @param imId         ImId
     * @param origShowName 默认昵称
     * @return 昵称
     */
    public static String resolveShowName(int chatType, boolean msgFlag, GroupApp groupApp, long taId, long imId,
                                         String origShowName) {
        // Starts from origShowName, which is returned unchanged when no lookup applies or none
        // finds a user.
        String showName = origShowName;
        // For group types 2 and 6, a supplied robot app wins; otherwise a friend-or-robot lookup
        // of imId within taId runs only when msgFlag is true. Type 7 keeps the given name, and
        // every other type uses the cached friend's show name.
        if (chatType == 2 || chatType == 6) {
            if (groupApp != null) {
                showName = ChatLogic.getRobotName(groupApp, imId);
            } else {
                if (msgFlag) {
                    Friend user = FriendLogic.getInstance().getFriendOrRobot(imId, taId);
                    if (user != null) {
                        showName = user.getNameForChat();
                    }
                }
            }
        } else if (chatType == 7) {
            // 直接使用默认昵称
        } else {
            final Friend user = FriendLogic.getInstance().getCachedFriendSync(imId);
            if (user != null) {
                showName = user.getShowName();
            }
        }
        return showName;
    }

    /**
     * 获取paint文本高度
     */
    public static float getTextHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative above the baseline, so descent minus ascent is the full line height;
        // ascent -15 and descent 4 give 19.
        return fm.descent - fm.ascent;
    }

    /**
     * 获取paint文本距顶点y
     */
    public static float getTextBaseline(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Leading minus ascent is the baseline y that puts the tallest glyph at the top; ascent
        // -15 with leading 0 gives 15.
        return fm.leading - fm.ascent;
    }

    /**
     * 获取会话成员显示名
     *
     * @param chatType 群或讨论组类型
     * @param id       群或讨论组id
     * @param uid      uid
     * @return 群昵称
     */
    public static String getMemberName(int chatType, long id, long uid) {
        // Returns "" rather than null when no name is found, which callers treat as a skip.
        String showName = "";
        if (chatType == 2 || chatType == 6) {
            GroupApp groupApp = GroupAppLogic.getInstance().findGroupAppByRobot(id, uid);
            if (groupApp != null) {
                // Group robot names carry the bracketed robot label, for example "Helper[" + label
                // + "]".
                showName = ChatLogic.getRobotName(groupApp, uid)
                        + "[" + HiApplication.context.getString(R.string.group_robots_member) + "]";
            } else {
                Friend groupMember = FriendLogic.getInstance().getFriendOrRobot(uid, id);
                if (groupMember != null) {
                    showName = groupMember.getNameForChat();
                }
            }
        } else {
            // Outside groups, only the synchronous friend cache is consulted.
            Friend friend = FriendLogic.getInstance().getCachedFriendSync(uid);
            if (friend != null) {
                showName = friend.getShowName();
            }
        }
        return showName;
    }

    /**
     * 获取会话@前缀文本
     *
     * @param ctx   Context
     * @param atMe  是否@自己
     * @param atAll 是否@全员
     * @return CharSequence
     */
    public static synchronized CharSequence getAtPrefix(Context ctx, boolean atMe, boolean atAll) {
        // A mention of the user wins over at-all when both flags are set; with neither flag set,
        // an empty string is returned.
        if (atMe) {
            return Utils.getRedPromptSpannable(ctx, R.string.group_at_prefix);
        } else if (atAll) {
            return Utils.getRedPromptSpannable(ctx, R.string.group_at_all_prefix);
        } else {
            return "";
        }
    }

    /** 群聊或讨论组中@的ID等于群ID时视为@全员 */
    public static boolean isAtAll(int chatType, long id, long imId) {
        // For example, chatType 2 with id 500 and imId 500 gives true, while chatType 1 with equal
        // ids gives false.
        return (chatType == 2 || chatType == 6) && id == imId;
    }

    /**
     * 获取消息at 人的id
     */
    @NonNull
    public static List<Long> getMentionedIds(CharSequence text) {
        List<Long> ids = new ArrayList<>();
        // Reads the spans left by buildAtSpannable. Non-positive ids and the user's own id are
        // skipped, duplicates are kept, and plain non-Spanned text gives an empty list.
        long myUid = AccountManager2.getInstance().getUserIdValue();
        if (text instanceof Spanned) {
            Spanned spanned = (Spanned) text;
            UserImageSpan[] imageSpans = spanned.getSpans(0, spanned.length(), UserImageSpan.class);
            for (UserImageSpan imageSpan : imageSpans) {
                long imId = imageSpan.getImId();
                if (imId > 0 && myUid != imId) {
                    ids.add(imId);
                }
            }
        }

        return ids;
    }

    /**
     * 获取用户昵称
     *
     * @param chatType 单聊or群聊or讨论组
     * @param id       群成员
     */
    public static String getAtDisplayName(int chatType, long imId, long id) {
        String result = null;
        // isAtAll only compares the two ids for equality, so their order here does not matter.
        // Outside groups, when it is not at-all, the result stays null.
        if (isAtAll(chatType, imId, id)) {
            result = HiApplication.context.getString(R.string.group_at_all_member);
        } else if (chatType == 2 || chatType == 6) {
            Friend friend = FriendLogic.getInstance().getCachedFriendSync(id);
            if (friend != null) {
                result = friend.getNickNameOrBaiduId();
            }
        }
        return result;
    }

    /**
     * Render单行文本
     */
    public static Bitmap renderTextBitmap(String text, int fontSize, int textColor) {
        // The text first goes through CommonUtil.truncate with 8, and only then is it measured, so
        // the bitmap fits the text actually drawn.
        text = CommonUtil.truncate(text, 8);
        Paint paint = new Paint();
        paint.setColor(textColor);
        paint.setTypeface(songTypeface);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setTextSize(fontSize);
        // The measured width and font height are truncated to whole pixels and used as the bitmap
        // size, giving a tight transparent image of one line.
        int textWidth = (int) paint.measureText(text);
        int textHeight = (int) getTextHeight(paint);
        Bitmap bmp = Bitmap.createBitmap(textWidth, textHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.TRANSPARENT);
        // Drawing at x 0 on the computed baseline keeps the glyph tops at the top edge of the
        // bitmap.
        canvas.drawText(text, 0, getTextBaseline(paint), paint);
        return bmp;
    }

    /**
     * 返回原始字符串
     *
     * @param editableText 文本
     * @return 字符串
     */
    @Nullable
    public static String toRawText(CharSequence editableText) {
        if (editableText == null) {
            return null;
        }
        String rawText;
        if (editableText instanceof Spanned) {
            // Works on a copy, so the caller's text and spans are left unchanged.
            SpannableStringBuilder spannableString = new SpannableStringBuilder(editableText);
            // When a receipt span is present, the text loses as many leading chars as the receipt
            // prompt string holds, before anything else is replaced.
            if (ReceiptHintSpans.hasReceiptSpan(spannableString)) {
                String string = HiApplication.getInstance().getResources().getString(R.string.receipt_msg_in_edittext);
                spannableString = spannableString.replace(0, string.length(), "");
            }
            UserImageSpan[] mSpans = spannableString.getSpans(0, spannableString.length(),
                    UserImageSpan.class);
            if (mSpans != null) {
                for (UserImageSpan span : mSpans) {
                    // Positions are read from the live builder for each span, since earlier
                    // replacements change the length. A span that is no longer attached reports -1
                    // and is skipped.
                    int start = spannableString.getSpanStart(span);
                    int end = spannableString.getSpanEnd(span);
                    if (start > -1 && end <= spannableString.length()) {
                        long uid = span.getImId();
                        // An image mention such as "@Tom" over id 42 becomes "@[42]".
                        spannableString = spannableString.replace(start, end, "@[" + uid + "]");
                    }
                }
            }
            ImageSpanWithData[] dataSpans = spannableString.getSpans(0, spannableString.length(),
                    ImageSpanWithData.class);
            if (dataSpans != null) {
                for (ImageSpanWithData dataSpan : dataSpans) {
                    int start = spannableString.getSpanStart(dataSpan);
                    int end = spannableString.getSpanEnd(dataSpan);
                    if (start > -1 && end <= spannableString.length()) {
                        // Rebuilds the exact command token that buildRobotSpannable consumes.
                        String promptMsg = "{cmd:" + dataSpan.getId() + "|" + dataSpan.getData() + "}";
                        spannableString = spannableString.replace(start, end, promptMsg);
                    }
                }
            }
            rawText = spannableString.toString();
        } else {
            rawText = editableText.toString();
        }
        return rawText;
    }

    /**
     * noData true picks the left-facing icon. The bounds are widened by 6dp, and right gravity
     * pins the bitmap to the right edge, leaving a gap on the left inside the image span. The
     * drawable is cast to BitmapDrawable, so both resources must be bitmaps.
     */
    @SuppressLint("RtlHardcoded")
    public static BitmapDrawable getRobotIcon(Context context, boolean noData) {
        BitmapDrawable bitmapDrawable;
        if (noData) {
            bitmapDrawable = (BitmapDrawable) DrawableUtils.getDrawable(context, R.drawable.group_robot_icon_left);
        } else {
            bitmapDrawable = (BitmapDrawable) DrawableUtils.getDrawable(context, R.drawable.group_robot_icon_right);
        }
        bitmapDrawable.setBounds(0, 0, bitmapDrawable.getIntrinsicWidth() + Utils.dpToPx(6f), bitmapDrawable
                .getIntrinsicHeight());
        bitmapDrawable.setGravity(Gravity.RIGHT);
        return bitmapDrawable;
    }

    /**
     * 获取消息at 人的id
     */
    @NonNull
    public static List<String> getMentionedUsers(ChatInformation information) {
        // Only group messages (type 2 or 6) are scanned. Rich-text bodies yield the imids of their
        // at tags in order. Plain messages yield the @[id] digits except the at-all id, which
        // equals the message's to field, and the user's own id. Ids stay as strings as written,
        // duplicates included.
        List<String> atUsers = new ArrayList<>();
        boolean isGroupMsg = information.getMsgType() == 2 || information.getMsgType() == 6;
        if (!isGroupMsg) {
            return atUsers;
        }
        if (information.isRichText()) {
            return new ArrayList<>(extractAtIds(information.msgBody));
        } else {
            String msgStr = information.getRawMsg();
            if (StringCheckUtils.isNullOrBlankText(msgStr)) {
                return atUsers;
            }
            Matcher m = matchAtPattern(msgStr);
            while (m.find()) {
                String uid = m.group(2);
                long theId;
                try {
                    theId = Long.parseLong(uid);
                } catch (NumberFormatException e) {
                    continue;
                }
                boolean isAtAll = GroupAtUtil.isAtAll(information.getMsgType(), information.to, theId);
                if (!isAtAll) {
                    if (AccountManager2.getInstance().getUserIdValue() != theId) {
                        atUsers.add(uid);
                    }
                }
            }
            return atUsers;
        }
    }

    /**
     * 是否@全员
     */
    public static boolean isMentioningSelf(ChatInformation chatInformation) {
        // Returns true when a group message addresses all members: a rich body holding an at_all
        // tag, or a plain @[id] whose id equals the message's to field. Non-group and blank
        // messages give false.
        boolean isGroupMsg = chatInformation.getMsgType() == 2 || chatInformation.getMsgType() == 6;
        if (!isGroupMsg) {
            return false;
        }
        if (chatInformation.isRichText()) {
            return containsAtAll(chatInformation.msgBody);

        } else {
            String msgStr = chatInformation.getRawMsg();
            if (StringCheckUtils.isNullOrBlankText(msgStr)) {
                return false;
            }
            Matcher m = matchAtPattern(msgStr);
            while (m.find()) {
                String uid = m.group(2);
                long theId;
                try {
                    theId = Long.parseLong(uid);
                } catch (NumberFormatException e) {
                    continue;
                }
                boolean audAll = GroupAtUtil.isAtAll(chatInformation.getMsgType(), chatInformation.to, theId);
                if (audAll) {
                    return true;
                }
            }
            return false;
        }

    }


    /**
     * Copying into a SpannableStringBuilder lets plain strings be queried too; they hold no spans
     * and give false.
     */
    public static boolean hasAtSpans(CharSequence base) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(base);
        UserImageSpan[] spans = ssb.getSpans(0, ssb.length(), UserImageSpan.class);
        return spans != null && spans.length > 0;
    }


    /**
     * 是否只@了机器人
     */
    public static boolean hasMixedRobotAt(CharSequence base) {
        // True only when at least one UserImageSpan points to a robot and none points to a
        // non-robot; text without such spans gives false.
        SpannableStringBuilder ssb = new SpannableStringBuilder(base);
        UserImageSpan[] spans = ssb.getSpans(0, ssb.length(), UserImageSpan.class);
        boolean hasRobot = false;
        for (UserImageSpan span : spans) {
            if (ChatLogic.isRobot(span.getImId())) {
                hasRobot = true;
                break;
            }
        }

        boolean hasNonRobot = false;
        for (UserImageSpan span : spans) {
            long imId = span.getImId();
            if (!ChatLogic.isRobot(imId)) {
                hasNonRobot = true;
                break;
            }
        }
        return hasRobot && !hasNonRobot;
    }

    /**
     * A null input gets a matcher over the empty string, so find() fails at once and callers need
     * no null check.
     */
    public static Matcher matchAtPattern(CharSequence givenText) {
        if (givenText == null) {
            return atIdPattern.matcher("");
        }
        return atIdPattern.matcher(givenText);
    }

    /**
     * 清空所有Span
     */
    public static void clearPendingSpans() {
        // The list is swapped under the lock and the old one is walked outside it, so adds from
        // other threads are not blocked while spans are detached. Each old span gets a null list
        // item, and any exception during the walk is logged rather than thrown.
        final List<GroupAtClickSpan> oldSpans;
        synchronized (spanLock) {
            oldSpans = pendingSpans;
            pendingSpans = new ArrayList<>();
        }
        try {
            for (int i = 0; i < oldSpans.size(); i++) {
                GroupAtClickSpan atSpan = oldSpans.get(i);
                if (atSpan != null) {
                    atSpan.setListItem(null);
                }
            }
            oldSpans.clear();
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
    }

    /**
     * Same as buildAtSpans with inGroupAlias false, so no group alias lookups run.
     */
    @Nullable
    public static CharSequence buildAtSpansWithoutStatus(@Nullable CharSequence rawText, int chatType, long id,
                                                         Context context, boolean needExpandSpan, boolean stripColor) {
        return buildAtSpans(rawText, chatType, id, context, needExpandSpan, stripColor, false);
    }

    /**
     * Group 1 captures the decimal imid of an at tag; any attributes after it are not read.
     */
    public static final Pattern RICH_AT_PATTERN = Pattern.compile("<at\\s+imid=\"(\\d+)\"");

    /**
     * The imids of the at tags (&lt;at imid="..."/&gt;) of a rich-text body, in order.
     */
    public static List<String> extractAtIds(String richBody) {
        List<String> ids = new ArrayList<>();
        if (richBody != null) {
            Matcher matcher = RICH_AT_PATTERN.matcher(richBody);
            while (matcher.find()) {
                ids.add(matcher.group(1));
            }
        }
        return ids;
    }

    /**
     * A plain substring check, so it matches any tag whose name begins with at_all.
     */
    public static boolean containsAtAll(String richBody) {
        return richBody != null && richBody.contains("<at_all");
    }

    /**
     * Robot apps are looked up only for group types 2 and 6; any other chat type gives null
     * without a lookup.
     */
    public static GroupApp getRobotApp(int chatType, long id, long uid) {
        if (chatType != 2 && chatType != 6) {
            return null;
        }
        return GroupAppLogic.getInstance().findGroupAppByRobot(id, uid);
    }

    /**
     * Synchronized like getAtPrefix; it returns the red prompt for a read-receipt message.
     */
    public static synchronized CharSequence getReceiptPrefix(Context context) {
        return Utils.getRedPromptSpannable(context, R.string.receipt_msg_prefix);
    }
}
