/*
 * Runs the translate menu option on one chat message, or switches an already translated message
 * back to its original. The showOriginal flag picks the branch. Translating also advances a usage
 * counter kept in preferences, may send a one-time settings message, asks TranslateLogic to
 * translate, and sends a business report and a click report.
 */
package app.chat.action;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.logic.TranslateLogic;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.ReportManager;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.common.chat.listitem.ChatItemBase;

public class TranslateAction implements LongClickAction {

    public TranslateAction(ChatItemBase item,
                           ChatInformation chatInfo,
                           String text,
                           boolean showOriginal) {
        this.item = item;
        this.chatInfo = chatInfo;
        this.showOriginal = showOriginal;
    }

    @Override
    public void perform() {
        // Showing the original requires a bubble style; without one the code falls through to
        // translating even when showOriginal is true.
        if (showOriginal && item.getBubbleStyle() != null) {
            TranslateLogic.getInstance().updateStateIfPresent(chatInfo.getChatKey(), chatInfo.getDiffKey(), TranslateLogic.State.ACTIVE_SHOW_ORIGINAL);
            item.resetViews();
        } else {
            // The counter stops at 3: for example, 0 becomes 1 and 1 becomes 2. At 2 with the
            // setting flag 0, the settings message is sent before the counter moves to 3, so it
            // goes out only on the third translation, and at 3 nothing changes.
            int count = PreferenceUtil.getTranslateCount();
            if (count == 2 && PreferenceUtil.getTranslateSettingFlag() == 0) {
                TranslateLogic.getInstance().sendTranslateSettingMsg(chatInfo);
                PreferenceUtil.setTranslateCount(count + 1);
            } else if (count < 3) {
                PreferenceUtil.setTranslateCount(count + 1);
            }
            TranslateLogic.getInstance().translateMessage(item, chatInfo, true);
            JSONObject extra = new JSONObject();
            extra.put("opt", 15);
            BusinessReport report = new BusinessReport("msg_operation", extra);
            ReportManager.getInstance().reportLog(report);
            // optMsg is "1" for a message that has a reply, otherwise empty.
            String optMsg = chatInfo.hasReply() ? "1" : "";
            boolean isAtAll = chatInfo.isGroupAtAll();
            boolean isAt = chatInfo.isGroupAt() || chatInfo.isGroupAt2();
            // 3: @all and @someone, 2: @all only, 1: @someone only, 0: none
            int atMsg = isAtAll && isAt ? 3 : (isAtAll ? 2 : (isAt ? 1 : 0));
            // An atMsg of 0 is sent as an empty string rather than "0".
            new SoBigDataReport.Builder()
                    .withId("10008.2.12")
                    .setType("click")
                    .putInt("msgType", BusinessReport.getMsgCategory(chatInfo))
                    .putString("atMsg", atMsg == 0 ? "" : String.valueOf(atMsg))
                    .putString("optMsg", optMsg)
                    .putInt("chatType", chatInfo.getMsgType())
                    .putInt("source", 4)
                    .putInt("name", 7)
                    .send();
        }
    }

    /**
     * Set once in the constructor; item supplies the bubble style and the view reset for the
     * show-original branch.
     */
    public final ChatItemBase item;
    public final ChatInformation chatInfo;
    public final boolean showOriginal;
}
