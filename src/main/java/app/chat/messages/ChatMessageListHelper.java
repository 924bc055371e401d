package app.chat.messages;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.annotation.NonNull;

import com.baidu.hi.R;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.common.chat.listitem.CommonListItem;
import com.baidu.hi.eapp.logic.EnterpriseCloudLogic;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.file.bos.FileStatus;
import com.baidu.hi.file.fileshare.FShareFile;
import com.baidu.hi.logic.TranslateLogic;
import com.baidu.hi.utils.DateUtil2;

import java.util.List;

import app.file.presenter.FShareLogic;

/**
 * Chat message-list helper.
 *
 * <p>Handles message ordering, date-divider behavior, translation and highlight of list rows.
 */
public class ChatMessageListHelper {

    /**
     * 添加一条日期消息的临界值(5分钟)
     */
    public static final int MAX_TIME_GAP_MILLIS = 5 * 60 * 1000;

    /**
     * 当前的翻译设置
     */
    public final int translateSetting = PreferenceUtil.getTranslateSetting();

    /**
     * 今天
     */
    public final String todayDate = DateUtil2.getTodayDate();

    /**
     * 昨天
     */
    public final String yesterdayDate = DateUtil2.getYesterdayDate();

    /**
     * 前天
     */
    public final String dayBeforeYesterdayDate = DateUtil2.getDayBeforeYesterdayDate();
    public long highlightMsgId;
    public long highlightMsgKeyOne;
    public int translateMode;

    /**
     * Appends message to the end of messages, adding a date divider first when the list is empty,
     * when the last entry's key is not positive, or when the gap to the last entry is over
     * MAX_TIME_GAP_MILLIS. Nothing is sorted, so callers must append in ascending key order.
     * msgCtime must be a decimal string, or Long.parseLong throws NumberFormatException.
     */
    public void addMessage(@NonNull Context context, @NonNull ChatInformation message, @NonNull List<ChatInformation> messages) {
        // 消息时间戳转换
        String dateStr = DateUtil2.formatTime(Long.parseLong(message.getMsgCtime()), "HH:mm:ss");
        message.setDisplayTime(dateStr);

        long timeStamp = 0;
        if (message.getMsgKeyOne() > 0) {
            // The bits of msgKeyOne above the low 20 are read as a time in milliseconds. A key of
            // 0 or below leaves timeStamp at 0.
            timeStamp = message.getMsgKeyOne() >> 20;
        }

        if (messages.size() == 0) {
            // 消息为空，添加日期提示消息
            messages.add(createDateDivider(context, timeStamp, message.getMsgKeyOne()));
        } else {
            ChatInformation lastMsg = messages.get(messages.size() - 1);
            //上一条消息msgKeyOne为0时，直接添加日期提示消息
            if (lastMsg.getMsgKeyOne() > 0) {
                // 上一条不是日期消息且相邻消息时间差超过五分钟，添加日期提示消息
                final long lastMsgKeyOne;
                lastMsgKeyOne = lastMsg.getMsgKeyOne();
                // The gap must be strictly greater. For example, 1,300,001 after 1,000,000 differs
                // by 300,001 and gets a divider, but a gap of exactly 300,000 does not. A zero
                // timeStamp never gets a divider on this branch.
                if (lastMsg.isNotDateMsg() && timeStamp > 0 && timeStamp - (lastMsgKeyOne >> 20) > MAX_TIME_GAP_MILLIS) {
                    messages.add(createDateDivider(context, timeStamp, message.getMsgKeyOne()));
                }
            } else {
                // A previous key of 0 or below gives nothing to compare against, so a divider is
                // always added here.
                messages.add(createDateDivider(context, timeStamp, message.getMsgKeyOne()));
            }
        }

        //等待发送的文件消息交由文件传输逻辑处理
        if (message.isFshareMsg()) {
            FShareFile fShareFile = message.getFile();
            // Only pending files are resumed, and this runs on every call, including repeated
            // additions of the same message.
            if (fShareFile != null && fShareFile.status == FileStatus.PENDING) {
                FShareLogic.getInstance().bindTransactionCallback(message, fShareFile);
            }
        }
        //多次刷新列表时，已在列表中的任务消息不重复插入，只做刷新
        if (message.displayMsgType == 52
                && messages.contains(message)) {
            EnterpriseCloudLogic.getInstance().refreshTaskMessage(message);
        } else {
            messages.add(message);
        }
    }

    /**
     * 将消息插入到列表指定位置
     *
     * @param index   消息插入的index
     * @param message 待插入消息
     * @param messages 待插入消息列表
     */
    public final void insertMessageAt(Context context, int index, ChatInformation message, List<ChatInformation> messages) {
        // index must be between 0 and messages.size(); a negative index inserts nothing. The
        // display time here comes from the key time rather than msgCtime, so a non-positive key is
        // shown as time 0.
        long timeStamp = 0;

        if (message.getMsgKeyOne() > 0) {
            timeStamp = message.getMsgKeyOne() >> 20;
        }
        // 消息时间戳转换
        String dateStr1 = DateUtil2.formatTime(timeStamp, "HH:mm:ss");
        message.setDisplayTime(dateStr1);
        if (index > 0) {
            boolean hasInserted = false;
            // If any divider already has a key at or above this message's key, the message goes in
            // at index with no gap check and no new divider.
            for (int i = 0, size = messages.size(); i < size; i++) {
                if (messages.get(i).isDateMsg() && messages.get(i).getMsgKeyOne() >= message.getMsgKeyOne()) {
                    messages.add(index, message);
                    hasInserted = true;
                    break;
                }
            }
            if (!hasInserted) {
                // 相邻消息时间差超过五分钟，添加日期提示消息
                ChatInformation lastMsg = messages.get(index - 1);
                long timeStamp1 = 0;
                final long lastMsgKeyOne;
                if (lastMsg.getMsgKeyOne() != 0) {
                    lastMsgKeyOne = lastMsg.getMsgKeyOne();
                    timeStamp1 = lastMsgKeyOne >> 20;
                }
                long timeStamp2 = 0;
                if (message.getMsgKeyOne() != 0) {
                    timeStamp2 = message.getMsgKeyOne() >> 20;
                }
                long timeGap = timeStamp2 - timeStamp1;
                // Unlike addMessage, a gap of exactly MAX_TIME_GAP_MILLIS does get a divider. Keys
                // of 0 count as time 0 on either side.
                if (timeGap < 0 || timeGap < MAX_TIME_GAP_MILLIS) {
                    messages.add(index, message);
                } else {
                    //添加一条time消息
                    ChatInformation dateMessage = createDateDivider(context, timeStamp, message.getMsgKeyOne());
                    messages.add(index, dateMessage);
                    messages.add(index + 1, message);
                    // The new divider can repeat one that already followed index. Equal display
                    // text means the same minute, so the later divider is dropped.
                    if (index + 2 < messages.size()) {
                        final ChatInformation nextMsg = messages.get(index + 2);
                        if (nextMsg.isDateMsg()) {
                            if (dateMessage.getDisplayTime().equals(nextMsg.getDisplayTime())) {
                                messages.remove(index + 2);
                            }
                        }
                    }
                }
            }
        } else if (index == 0) {
            // At the head there is nothing to compare against, so a divider is always added.
            ChatInformation dateMessage = createDateDivider(context, timeStamp, message.getMsgKeyOne());
            messages.add(index, dateMessage);
            messages.add(index + 1, message);
        }
    }

    /**
     * Inserts message after the last non-divider entry that orders before it, comparing msgKeyOne
     * and then subId and scanning from the end. On a tie with the same basemsgid, msgid, subId,
     * oppositeUid and msgCtime, an equal cutCount drops the message as a repeat send and a larger
     * one places it after. A smaller cutCount keeps scanning toward the front.
     */
    public final void insertMessageSorted(Context context, ChatInformation message, List<ChatInformation> messages) {
        final long messageKey = message.msgKeyOne;
        int index = messages.size();
        if (index > 0) {
            --index;
            while (index >= 0) {
                ChatInformation curMsg = messages.get(index);
                //跳过日期消息
                if (curMsg.isDateMsg()) {
                    --index;
                    continue;
                }
                if (curMsg.msgKeyOne < messageKey) {
                    insertMessageAt(context, index + 1, message, messages);
                    return;
                } else if (curMsg.msgKeyOne == messageKey) {
                    if (curMsg.subId < message.subId) {
                        insertMessageAt(context, index + 1, message, messages);
                        return;
                    } else if (message.getBasemsgid() == curMsg.getBasemsgid()
                            && message.getMsgid() == curMsg.getMsgid()
                            && message.getSubId() == curMsg.getSubId()
                            && message.getOppositeUid() == curMsg.getOppositeUid()
                            && message.getMsgCtime() != null && message.getMsgCtime().equals(curMsg.getMsgCtime())) {
                        //对于相同消息的重复出现认为是重复发送处理
                        if (message.getCutCount() == curMsg.getCutCount()) {
                            return;
                        } else if (message.getCutCount() > curMsg.getCutCount()) {
                            insertMessageAt(context, index + 1, message, messages);
                            return;
                        }
                    }
                }
                --index;
            }
        }
        // This is reached when the list is empty or no entry orders before the message, and
        // insertMessageAt then puts a divider and the message at the head.
        insertMessageAt(context, 0, message, messages);
    }

    /**
     * Each message is placed on its own, so the input does not need to be sorted.
     */
    public void insertMessages(Context context, List<ChatInformation> message, List<ChatInformation> messages) {
        for (ChatInformation msg : message) {
            insertMessageSorted(context, msg, messages);
        }
    }

    /**
     * Unlike insertMessageSorted, this adds nothing to an empty list and treats any entry with an
     * equal key as already present. It also adds nothing when every entry has a larger key.
     */
    public void insertMessageIfNew(Context context, ChatInformation message, List<ChatInformation> messages) {
        final long messageKey = message.msgKeyOne;
        int index = messages.size();
        if (index == 0) {
            return;
        }
        --index;
        while (index >= 0) {
            ChatInformation curMsg = messages.get(index);
            //跳过日期消息
            if (curMsg.isDateMsg()) {
                --index;
                continue;
            }
            if (curMsg.msgKeyOne < messageKey) {
                insertMessageAt(context, index + 1, message, messages);
                return;
            } else if (curMsg.msgKeyOne == messageKey) {
                return;
            }
            --index;
        }
    }

    /**
     * 创建一条日期消息
     */
    public final ChatInformation createDateDivider(Context context, long date, long msgKeyOne) {
        ChatInformation information = new ChatInformation();
        information.setMsgCtime(Long.toString(date));
        information.setMsgKeyOne(msgKeyOne);
        String dateStr = DateUtil2.formatTime(date, "yyyy-MM-dd HH:mm");
        if (dateStr.startsWith(todayDate)) {
            information.setDisplayTime(context.getString(R.string.chat_item_date_today) + dateStr.substring(10));
        } else if (dateStr.startsWith(yesterdayDate)) {
            information.setDisplayTime(context.getString(R.string.chat_item_date_yesterday) + dateStr.substring(10));
        } else if (dateStr.startsWith(dayBeforeYesterdayDate)) {
            information.setDisplayTime(context.getString(R.string.day_before_yestoday) + dateStr.substring(10));
        } else {
            information.setDisplayTime(dateStr.substring(2));
        }
        // displayMsgType 6 is the value ChatListUpdater.refreshMessagesByKey checks when removing
        // the divider above a message.
        information.setDisplayMsgType(6);
        information.setSystemMsgType(Integer.parseInt("1"));
        return information;
    }


    /**
     * A msgId of 0 makes applyHighlight match on msgKeyOne alone.
     */
    public void setHighlight(long msgId, long msgKeyOne) {
        this.highlightMsgId = msgId;
        this.highlightMsgKeyOne = msgKeyOne;
    }

    public void translateIfNeeded(ChatItemBase holder, ChatInformation message) {
        if (TranslateLogic.checkTranslateEnabled(translateSetting, translateMode)) {
            if (TranslateLogic.getInstance().isTranslatable(message)) {
                TranslateLogic.State state = TranslateLogic.getInstance().getState(message.getChatKey(), message.getDiffKey());
                // Messages switched to show the original are not translated again when rebound.
                if(state != TranslateLogic.State.ACTIVE_SHOW_ORIGINAL){
                    TranslateLogic.getInstance().translateMessage(holder, message, false);
                }
            }
        }
    }

    public void bindHighlight(ChatItemBase holder, ChatInformation message, View bindView) {
        // CommonListItem holders never get highlight handling here.
        if (!(holder instanceof CommonListItem)) {
            applyHighlight(message, bindView);
        }
    }


    /**
     * Highlights v when message matches the target set by setHighlight, and otherwise clears any
     * highlight left on a recycled view. The animator is cached in the view tag, so rebinding
     * reuses it instead of stacking new ones.
     */
    public final void applyHighlight(ChatInformation message, final View v) {
        if (null == message || (0 != highlightMsgId && message.getMsgid2() != highlightMsgId)
                || message.getMsgKeyOne() != highlightMsgKeyOne) {
            //移除显示的高亮
            if (null != v.getTag(R.id.tag_show_select_bg_id)) {
                ((ValueAnimator) v.getTag(R.id.tag_show_select_bg_id)).cancel();
                v.setBackgroundColor(Color.TRANSPARENT);
            }
            return;
        }
        //显示高亮
        int colorCenter = Color.parseColor("#E6F2FF");
        v.setBackgroundColor(colorCenter);
        if (null != v.getTag(R.id.tag_show_select_bg_id)) {
            ValueAnimator valueAnimator = (ValueAnimator) v.getTag(R.id.tag_show_select_bg_id);
            // Avoids restarting a fade that is still in its start delay or already running.
            if (!valueAnimator.isStarted() && !valueAnimator.isRunning()) {
                valueAnimator.start(); //开始后，1秒后消失高亮的背景
            }
        } else {
            // Holds the highlight for 1000 ms, then fades it to transparent over 1000 ms.
            // ArgbEvaluator interpolates each color channel, whereas plain int interpolation would
            // pass through unrelated colors.
            ValueAnimator valueAnimator = ObjectAnimator.ofInt(v, "backgroundColor"
                    , new int[]{colorCenter, Color.parseColor("#00ffffff")});
            valueAnimator.setStartDelay(1000);
            valueAnimator.setDuration(1000);
            valueAnimator.setEvaluator(new ArgbEvaluator());
            valueAnimator.addListener(new Animator.AnimatorListener() {
                public boolean mCancelled = false;

                @Override
                public void onAnimationStart(Animator animation) {
                    mCancelled = false;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Only a fade that completes clears the target, so the same message is not
                    // highlighted again on rebind.
                    if (!mCancelled) {
                        highlightMsgId = 0;
                        highlightMsgKeyOne = 0;
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    mCancelled = true;

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            valueAnimator.start(); //开始后，1秒后消失高亮的背景
            v.setTag(R.id.tag_show_select_bg_id, valueAnimator);
        }
    }

    /**
     * 更新知识链接标志
     */
    public void updateKnowledgeLinkFlag(ChatInformation updatedMsg, List<ChatInformation> messages) {
        // Matches on msgDbId only and updates just the newest matching entry.
        for (int i = messages.size() - 1; i >= 0; i--) {
            ChatInformation message = messages.get(i);
            if (message.msgDbId == updatedMsg.getMsgDbId()) {
                message.setKnowledgeLinkFlag(updatedMsg.getKnowledgeLinkFlag());
                break;
            }
        }
    }

    public void setTranslateMode(int translateMode) {
        this.translateMode = translateMode;
    }
}
