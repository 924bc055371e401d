/*
 * Collects the details of one forward or share action in static fields, which callers fill in as
 * the user acts. reportShareMultiWithFlag adds the destination counts from a chat-type map, sends
 * them as event 10008.2.14 through SoBigDataReport, logs them, and resets every field to its
 * default. Because the state is static and shared, each report covers everything gathered since
 * the last reset. Two further methods send separate events that do not use this state.
 */
package com.baidu.hi.utils;

import android.util.SparseArray;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.utils.report.SoBigDataReport;

import java.util.List;

public class ShareMultiActionReportUtil {
    public static final String TAG = "ShareMultiActionReportUtil";

    //OPERATE
    public static final int OPERATE_MULTI_FORWARD = 5;
    public static final int OPERATE_MULTI_SHARE = 6;

    //转发来源
    public static final int SOURCE_MENU = 1;
    public static final int SOURCE_CHAT_DETAIL = 2;
    public static final int SOURCE_CHAT_LIST = 3;
    public static final int SOURCE_SEARCH = 4;

    //chatType
    public static final int FROM_PRIVATE_CHAT = 2;
    public static final int FROM_GROUP_CHAT = 3;

    //chatType
    public static final int DEST_CONTACT = 5;
    public static final int DEST_GROUP = 3;

    //msg type
    public static final int MSG_TYPE_TEXT = 1;
    public static final int MSG_TYPE_IMAGE = 2;
    public static final int MSG_TYPE_FILE = 6;
    public static final int MSG_TYPE_LINK = 7;

    //Click
    public static final int CLICK_TEXT = 1;
    public static final int CLICK_AVATAR = 2;
    public static final int CLICK_IMAGE = 3;
    public static final int CLICK_FILE = 4;
    public static final int CLICK_LINK = 6;
    public static final int CLICK_CARD = 7;

    //来源
    public static int entryType = SOURCE_CHAT_DETAIL;

    //动作类型
    public static int operateType = 1;

    //转发来源
    public static int forwardFrom = 0;

    //转发目标
    public static int forwardDest = 0;

    //转发消息数
    public static int msgCount = 1;

    //转发目标用户数
    public static int userCount = 0;

    //逐条转发数
    public static int addMsgCount = 0;

    // 1 when the note of the forward @-mentions someone
    public static int hasAt = 0;

    //点击发送对象头像数
    public static int clickUserHeadImgCount = 0;

    // 点击发送对象（包含用户、群聊）
    public static int clickGroupHeadImgCount = 0;

    //点击转发数
    public static int numAlarmCount = 0;

    //分享（转发）消息主体
    public static int msgType = 0;

    //详细转发去向
    public static String toChat = "";

    /**
     * With a map, destinations are collected and operateType becomes multi-forward only when
     * isForward is true; with null, it always becomes multi-forward. operateType appears only in
     * the debug log, not in the sent payload.
     */
    public static void reportShareMultiWithFlag(SparseArray<List<Long>> map, boolean isForward) {
        if (map != null) {
            collectForwardDest(map);
            if (isForward) {
                operateType = OPERATE_MULTI_FORWARD;
            }
        } else {
            operateType = OPERATE_MULTI_FORWARD;
        }
        // Must run before resetCounters, because it reads the static fields directly.
        reportForwardMsg();
        LogUtil.d(TAG, "ShareMultiActionReport{"
                + "ENTRY=" + entryType
                + ", OPERATE=" + operateType
                + ", FORWARD_FROM=" + forwardFrom
                + ", FORWARD_DEST=" + forwardDest
                + ", MSG_COUNT=" + msgCount
                + ", USER_COUNT=" + userCount
                + ", ADD_MSG=" + addMsgCount
                + ", CLICK_USER_HEADIMG_CNT=" + clickUserHeadImgCount
                + ", CLICK_GROUP_HEADIMG_CNT=" + clickGroupHeadImgCount
                + ", NUM_ALARM_CNT=" + numAlarmCount
                + ", MSG_TYPE=" + msgType
                + "}");
        // Resetting after each report makes the next action start from the field defaults.
        resetCounters();
    }

    /**
     * Values go out under these keys: chatType as "name", isNumAlarm as "chatType", and
     * isNonStandMsg as "msgNumber", all under event 10008.2.15.
     */
    public static void reportSelectAction(int chatType, int isNumAlarm, int isNonStandMsg) {
        JSONObject extra = new JSONObject();
        extra.put("name", String.valueOf(chatType));
        extra.put("chatType", String.valueOf(isNumAlarm));
        extra.put("msgNumber", String.valueOf(isNonStandMsg));
        SoBigDataReport.reportClickParams("10008.2.15", extra);
        LogUtil.d(TAG, "actionSelectReport === " + extra);

    }

    /**
     * Sends five keys, each with an empty string value, under event 10008.1.10.
     */
    public static void reportWindowSizeAction(int chatType, int isNumAlarm, int isNonStandMsg) {
        JSONObject extra = new JSONObject();
        extra.put("type", "");
        extra.put("windowSize", "");
        extra.put("listWidth", "");
        extra.put("chatSize", "");
        extra.put("inputHeight", "");
        SoBigDataReport.reportClickParams("10008.1.10", extra);
        LogUtil.d(TAG, "actionWindowSizeReport === " + extra);

    }

    /**
     * Every value is sent as a string; toChat is the comma-joined list of destination chat types
     * built by collectForwardDest.
     */
    public static void reportForwardMsg() {
        JSONObject extra = new JSONObject();
        extra.put("source", String.valueOf(entryType));
        extra.put("fromChat", String.valueOf(forwardFrom));
        extra.put("toChat", String.valueOf(toChat));
        extra.put("chatNumber", String.valueOf(userCount));
        extra.put("addMsg", String.valueOf(addMsgCount));
        extra.put("hasAt", String.valueOf(hasAt));
        extra.put("msgNumber", String.valueOf(msgCount));
        SoBigDataReport.reportClickParams("10008.2.14", extra);
        LogUtil.d(TAG, "forwardMsgReport === " + extra);

    }

    /**
     * Each key is a chat type. Types 1, 2, 6 and 7 are added once to a comma list, and their
     * number is added to forwardDest; other keys add nothing to either. Every key's list size is
     * added to userCount. For example, key 2 with 3 ids and key 6 with 1 id give toChat "2,6",
     * forwardDest 8 and userCount 4. Totals add to the current values until resetCounters runs.
     */
    public static void collectForwardDest(SparseArray<List<Long>> sts) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < sts.size(); i++) {
            int chatType = sts.keyAt(i);
            switch (chatType) {
                case 1:
                    if (!builder.toString().contains(String.valueOf(1))) {
                        builder.append(1);
                        builder.append(",");
                    }
                    forwardDest += 1;
                    break;
                case 2:
                    if (!builder.toString().contains(String.valueOf(2))) {
                        builder.append(2);
                        builder.append(",");
                    }
                    forwardDest += 2;
                    break;
                case 6:
                    if (!builder.toString().contains(String.valueOf(6))) {
                        builder.append(6);
                        builder.append(",");
                    }
                    forwardDest += 6;
                    break;
                case 7:
                    if (!builder.toString().contains(String.valueOf(7))) {
                        builder.append(7);
                        builder.append(",");
                    }
                    forwardDest += 7;
                    break;
                default:
                    break;
            }
            // Recomputed on each pass with the trailing comma dropped; toChat keeps its previous
            // value until a listed type is seen.
            String forwardStr = builder.toString();
            if (!forwardStr.isEmpty()) {
                toChat = forwardStr.substring(0, forwardStr.length() - 1);
            }

            userCount += sts.valueAt(i).size();
        }
    }

    /**
     * Restores every field to its declared initial value, including toChat and hasAt.
     */
    public static void resetCounters() {
        //来源
        entryType = SOURCE_CHAT_DETAIL;

        //动作类型
        operateType = 1;

        //转发来源
        forwardFrom = 0;

        toChat = "";

        //转发目标
        forwardDest = 0;

        //转发消息数
        msgCount = 1;

        //转发目标用户数
        userCount = 0;

        //逐条转发数
        addMsgCount = 0;
        hasAt = 0;

        //点击发送对象头像数
        clickUserHeadImgCount = 0;

        // 点击发送对象（包含用户、群聊）
        clickGroupHeadImgCount = 0;

        //点击转发数
        numAlarmCount = 0;

        //分享（转发）消息主体
        msgType = 0;
    }


    /**
     * Same as passing isForward false, so a non-null map leaves operateType as it was, while null
     * still sets multi-forward.
     */
    public static void reportShareMulti(SparseArray<List<Long>> sts) {
        reportShareMultiWithFlag(sts, false);
    }
}
