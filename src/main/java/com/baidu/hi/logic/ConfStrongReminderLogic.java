/*
 * Keeps a queue of pending strong reminders for calendar notifications, ordered by start time, and
 * drives one floating window that shows the head of the queue with a count. The worker-thread
 * entry points, onMessageArrived and tryShowImmediately, pick a parsing strategy from the first
 * chat of a notification and parse its calendar. They then post add, remove or update work to the
 * UI thread, where the list is changed and re-sorted. When removeReminder or dismissAll drops a
 * reminder, persistReminder marks its raw JSON as read, and a background task sends a modify
 * message and writes the new body to the database.
 */
package com.baidu.hi.logic;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.baidu.hi.HiApplication;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.entity.MessageNotifyEntity;
import com.baidu.hi.entity.json.PublicCalendar;
import com.baidu.hi.parser.SyriBexEngine;
import com.baidu.hi.parser.MsgEngine;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.TaskExecutor;

import app.db.MessageDBUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import calendar.strongremind.PublicStrongRemind;
import calendar.strongremind.RemindDialog;
import calendar.strongremind.ServiceStrongRemind;
import calendar.strongremind.StrongRemindWindow;
import calendar.strongremind.StrongRemindable;

import reminder.RemindView;

@SuppressWarnings("unused")
public class ConfStrongReminderLogic {
    public static final String LOG_TAG = "ConfStrongReminderLogic";

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    public static volatile ConfStrongReminderLogic instance;
    /**
     * Turns a notification into its chat messages; queryMessages wraps it so that failures become
     * an empty list.
     */
    public final MessageChatConvertor reminderQueue;
    /**
     * Kept sorted by ascending start time, and index 0 is what the window shows. An entry is
     * identified by its entity's sBaseMsgId and sMsgId2 pair.
     */
    public final List<RemindView> pendingReminders;
    /**
     * Created on first use by getStrategy and reused after that; calendarStrategy works the same
     * way.
     */
    public StrongRemindable cardStrategy;
    public StrongRemindable calendarStrategy;

    // 浮窗
    public RemindDialog reminderView;

    /**
     * Read once, when the singleton is built; it gates only onMessageArrived.
     */
    public boolean enabled;

    public ConfStrongReminderLogic() {
        enabled = SettingLogic.getInstance().isStrongReminder();
        reminderQueue = new MessageChatConvertor();
        reminderView = new StrongRemindWindow();
        pendingReminders = new ArrayList<>();
    }

    public static ConfStrongReminderLogic getInstance() {
        if (instance == null) {
            synchronized (ConfStrongReminderLogic.class) {
                if (instance == null) {
                    instance = new ConfStrongReminderLogic();
                }
            }
        }
        return instance;
    }

    @VisibleForTesting
    public void setReminderView(RemindDialog reminderView) {
        this.reminderView = reminderView;
    }

    /**
     * @param message 日程通知
     * @param raw     即将变为已读的 Calendarinfo JSON String
     * @apiNote 发送修改通知，保存修改结果到本地数据库
     */
    public static void saveReminderResult(MessageNotifyEntity message, String raw) {
        // Sends the modify notice first, then stores the same raw body locally. persistReminder
        // runs this on a TaskExecutor thread.
        MessageLogic.getInstance().sendModifyMessage(message, raw);
        MessageDBUtil.getInstance().updateMessageBody(message.sBaseMsgId, raw, message.peerId);
    }


    // region status
    public final void addReminder(@NonNull RemindView reminder) {
        // End time is compared in seconds against the current epoch seconds. For example, an event
        // ending at 1000 is dropped when now is 1001.
        if (reminder.calendar.getEndTime() < System.currentTimeMillis() / 1000) {
            return;
        }

        // A reminder whose id pair is already queued is ignored, so repeated deliveries do not
        // inflate the count.
        for (RemindView remindInfo : pendingReminders) {
            if (remindInfo.entity.sBaseMsgId == reminder.entity.sBaseMsgId && remindInfo.entity.sMsgId2 == reminder.entity.sMsgId2) {
                return;
            }
        }

        pendingReminders.add(reminder);
        sortReminders();

        // If the head after sorting is the one the window already shows, only the count changes;
        // otherwise the window is re-shown with the new head.
        RemindView head = pendingReminders.get(0);
        RemindView current = getCurrentReminder();
        if (current != null
                && current.entity.sBaseMsgId == head.entity.sBaseMsgId
                && current.entity.sMsgId2 == head.entity.sMsgId2) {
            // 头部没有更新，只更新数量
            reminderView.setStatus(pendingReminders.size());
        } else {
            // 头部更新，需要刷新内容
            reminderView.show(pendingReminders.get(0), pendingReminders.size());
        }
    }

    @Nullable
    public StrongRemindable getStrategy(int aType, @NonNull MessageChat chat) {
        // Only notification type 7 has a strategy. A bex engine whose contents carry the calendar
        // key gets the service strategy, and failing that, aType 77 gets the card strategy.
        if (aType != 7) {
            return null;
        }
        if (chat.hasMsgEngine()) {
            MsgEngine engine = chat.getOrParseEngine();
            if (engine instanceof SyriBexEngine
                    && ((SyriBexEngine) engine).getWholeContents().containsKey("ifengine_strong_remind_calendar")) {
                if (calendarStrategy == null) {
                    calendarStrategy = new ServiceStrongRemind();
                }
                return calendarStrategy;
            }
        }
        if (chat.getMsgAType() == 77) {
            if (cardStrategy == null) {
                cardStrategy = new PublicStrongRemind();
            }
            return cardStrategy;
        }
        return null;
    }

    @NonNull
    public final List<MessageChat> queryMessages(@Nullable MessageNotifyEntity entity) {
        try {
            // Any exception is logged and turned into an empty list, which every caller treats as
            // "stop".
            return reminderQueue.convertMessages(entity);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "", e);
            return Collections.emptyList();
        }
    }

    public final boolean isSameEvent(@NonNull PublicCalendar e1, @NonNull PublicCalendar e2) {
        // Only e1's master id picks the rule: above zero, both the master and recurrence ids must
        // match; otherwise the plain ids are compared.
        if (e1.getMasterId() > 0) {
            return e1.getMasterId() == e2.getMasterId()
                    && e1.getRecurrenceId() == e2.getRecurrenceId();
        }

        return e1.getId() == e2.getId();
    }

    @UiThread
    public final void removeReminder(@NonNull PublicCalendar calendar) {
        // Removes and persists only the first match, then re-sorts and shows the new head, or
        // dismisses the window when the queue is empty.
        for (Iterator<RemindView> ri = pendingReminders.iterator(); ri.hasNext(); ) {
            RemindView r = ri.next();
            if (isSameEvent(calendar, r.calendar)) {
                ri.remove();
                persistReminder(r.entity);
                break;
            }
        }

        sortReminders();
        if (pendingReminders.size() > 0) {
            reminderView.show(pendingReminders.get(0), pendingReminders.size());
        } else {
            dismissAll();
        }
    }

    @UiThread
    public final void updateReminder(@NonNull PublicCalendar calendar) {
        // Replaces the calendar on every match, then re-sorts, because the new start time can
        // change the order.
        for (RemindView r : pendingReminders) {
            if (isSameEvent(calendar, r.calendar)) {
                r.calendar = calendar;
            }
        }
        sortReminders();
        if (pendingReminders.size() > 0) {
            reminderView.show(pendingReminders.get(0), pendingReminders.size());
        } else {
            dismissAll();
        }
    }
    // endregion

    @WorkerThread
    public boolean tryShowImmediately(@Nullable MessageNotifyEntity entity) {
        // Returns true only for a cancellation: status 1 read from entity.rawJson together with
        // calendar type 4. Then the reminder is removed on the UI thread and the raw body is
        // stored.
        if (entity == null
                || entity.type != 7) {
            return false;
        }

        List<MessageChat> chatList = queryMessages(entity);
        if (chatList.isEmpty()) {
            return false;
        }
        StrongRemindable strategy = getStrategy(entity.type, chatList.get(0));
        if (strategy == null) {
            return false;
        }

        // 解析日程内容
        PublicCalendar calendar = strategy.parseCalendar(chatList.get(0));
        if (calendar == null) {
            return false;
        }

        if (strategy.parseStatus(entity.rawJson) == 1 && calendar.getType() == 4) {
            // 取消提醒
            HiApplication.getInstance().runOnUIThread(() -> removeMessageOnUi(entity));
            MessageDBUtil.getInstance().updateMessageBody(entity.sBaseMsgId, entity.rawJson, entity.peerId);
            return true;
        }

        return false;
    }

    // region messages
    @WorkerThread
    public void onMessageArrived(MessageNotifyEntity entity, List<MessageChat> chatList) {
        if (!enabled) {
            return;
        }

        if (entity == null || chatList.isEmpty()) {
            return;
        }
        StrongRemindable strategy = getStrategy(entity.type, chatList.get(0));
        if (strategy == null) {
            return;
        }

        // 解析日程内容
        PublicCalendar calendar = strategy.parseCalendar(chatList.get(0));
        if (calendar == null) {
            return;
        }

        // Type 4 with status 0 adds a reminder, type 3 removes one and type 2 updates one; any
        // other type is ignored. Status is read from the chat here, not from rawJson.
        if (strategy.parseStatus(chatList.get(0)) == 0 && calendar.getType() == 4) {
            // If the stored copy of the message already has status 1, it was handled before, so it
            // is not shown again.
            MessageChat chat = MessageDBUtil.getInstance().findByKeys(entity.sBaseMsgId, entity.sMsgId2);
            if (chat != null && strategy.parseStatus(chat) == 1) {
                return;
            }
            RemindView reminder = new RemindView(calendar, entity);
            HiApplication.getInstance().runOnUIThread(() -> addOnUi(reminder));
        } else if (calendar.getType() == 3) {
            HiApplication.getInstance().runOnUIThread(() -> removeOnUi(calendar));
        } else if (calendar.getType() == 2) {
            HiApplication.getInstance().runOnUIThread(() -> updateOnUi(calendar));
        }
    }

    public void persistReminder(MessageNotifyEntity entity) {
        if (entity == null
                || entity.type != 7) {
            return;
        }

        List<MessageChat> chatList = queryMessages(entity);
        if (chatList.isEmpty()) {
            return;
        }
        StrongRemindable strategy = getStrategy(entity.type, chatList.get(0));
        if (strategy == null) {
            return;
        }
        // markAsRead yields the read version of the raw JSON; an empty result means there is
        // nothing to save.
        String raw = strategy.markAsRead(entity.rawJson);

        if (TextUtils.isEmpty(raw)) {
            return;
        }

        // Sending and database writing run off the calling thread.
        TaskExecutor.getInstance().execute(() -> saveReminderResult(entity, raw));
    }

    public void dismissAll() {
        // Persists every queued reminder before clearing. When removeReminder calls this, the
        // queue is already empty, so the loop does nothing.
        reminderView.dismiss();

        for (RemindView reminder : pendingReminders) {
            persistReminder(reminder.entity);
        }

        pendingReminders.clear();
    }

    public void removeReminderByMessage(MessageNotifyEntity entity) {
        // Drops the first entry with the same id pair without persisting it. Order is unchanged,
        // so no re-sort is needed before showing the head.
        for (Iterator<RemindView> remindInfoIterator = pendingReminders.iterator(); remindInfoIterator.hasNext(); ) {
            MessageNotifyEntity remindInfo = remindInfoIterator.next().entity;
            if (remindInfo.sBaseMsgId == entity.sBaseMsgId && remindInfo.sMsgId2 == entity.sMsgId2) {
                remindInfoIterator.remove();
                break;
            }
        }

        if (pendingReminders.size() > 0) {
            reminderView.show(pendingReminders.get(0), pendingReminders.size());
        } else {
            dismissAll();
        }
    }
    // endregion

    public final void sortReminders() {
        // Ascending by calendar start time, so the earliest event ends up at index 0.
        Collections.sort(pendingReminders, (o1, o2) -> compareByStartTime(o1, o2));
    }

    /**
     * This and the three wrappers below are the targets posted to the UI thread by the
     * worker-thread methods.
     */
    private void removeMessageOnUi(MessageNotifyEntity entity) {
        removeReminderByMessage(entity);
    }

    private void addOnUi(RemindView reminder) {
        addReminder(reminder);
    }

    private void removeOnUi(PublicCalendar calendar) {
        removeReminder(calendar);
    }

    private void updateOnUi(PublicCalendar calendar) {
        updateReminder(calendar);
    }


    public static int compareByStartTime(RemindView o1, RemindView o2) {
        return Utils.compareLongs(o1.calendar.getStartTime(), o2.calendar.getStartTime());
    }

    @Nullable
    public RemindView getCurrentReminder() {
        // Whatever the window currently shows, or null; addReminder compares it with the new head.
        return reminderView.getView();
    }
}
