/*
 * OA task message. buildPayload first stores the task locally through TaskLogic, saves its
 * attendees, then builds a task payload addressed to the task's contentTarget.
 * buildChatInformation wraps that payload into a chat record. getChatInfo refreshes a stored
 * record from the database copy of its task, and isNeedWaitingFileTransfer waits only while taskId
 * is 0. Only chat types 1 and 6 are handled; any other type logs an error and yields null.
 */
package app.chat.message;

import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.task.logics.TaskLogic;
import com.baidu.hi.task.models.OATask;
import com.baidu.hi.utils.LogUtil;

import app.db.OATaskAttendeeDBUtil;

/**
 * OA TODO单独消息
 */

public class TaskMessage extends BaseMessage {

    /**
     * Must be set before buildPayload, which writes taskDbId into it; getChatInfo replaces it
     * through setTask.
     */
    public OATask task;

    public static final String TODO_LOG_TAG = "TodoMessage";

    /**
     * Chat types other than 1 and 6 return null, so callers must handle a missing record.
     */
    @Override
    public ChatInformation buildChatInformation(MessageChat messageChat, long sendTime) {
        ChatInformation chatInformation = null;
        long uid = getSenderId();
        int chatType = getChatType();
        switch (chatType) {
            case 1:
                chatInformation = ChatLogic.createChatInformation(uid, sendTime, messageChat);
                break;
            case 6:
                chatInformation = ChatLogic.createChatInformation(uid, sendTime, messageChat);
                break;
            default:
                LogUtil.e(TODO_LOG_TAG, "create TODO ChatInformation with error chat type. ");
                return null;
        }

        return chatInformation;
    }

    @Override
    public MessageChat buildPayload() {
        long uid = getSenderId();
        MessageChat messageChat = null;
        int chatType = getChatType();

        // create task locally first and send task to server later
        long taskDbId = TaskLogic.getInstance().insertTask(task);
        // A negative id means the insert failed; no attendees are saved and null is returned
        // instead of a payload.
        if (taskDbId < 0) {
            LogUtil.i(TODO_LOG_TAG, "Can not insert task into db");
            return null;
        }
        LogUtil.i(TODO_LOG_TAG, "start upload task to server " + taskDbId);
        // The database id is stored on the task before the attendees are saved and before the task
        // goes into the payload.
        task.taskDbId = taskDbId;
        OATaskAttendeeDBUtil.getInstance().saveAttendeesIfAbsent(task, "baiduid");

        switch (chatType) {
            // The receiver is task.contentTarget, not getReceiverId.
            case 1:
                messageChat = MessageChat.createOaTaskMessage(uid, task.contentTarget, task, 5,
                        1, 0, 34);
                break;
            case 6:
                messageChat = MessageChat.createOaTaskMessageTo(uid, task.contentTarget, task, 5,
                        6, 0, 34);
                break;
            default:
                LogUtil.e(TODO_LOG_TAG, "create TODO MessageChat with error chat type. ");
                return null;
        }

        return messageChat;
    }

    /**
     * Returns null when the stored record has no task, when that task's database id is negative,
     * or when the database has no matching row. Otherwise it copies taskId, createTime and status
     * from the row onto the stored task, rewrites the message body from its full XML and makes
     * that task this message's task.
     */
    @Override
    public ChatInformation getChatInfo() {
        final ChatInformation chatInfo = super.getChatInfo();
        OATask rawTodo = chatInfo.getTodoMessage();
        if (rawTodo == null) {
            LogUtil.e(TODO_LOG_TAG, "fail message todo task not found. ");
            return null;
        }

        if (rawTodo.taskDbId < 0) {
            LogUtil.e(TODO_LOG_TAG, "fail message todo task not found in DB. ");
            return null;
        }

        OATask task = TaskLogic.getInstance().getTaskByTdid(rawTodo.taskDbId);
        if (task != null) {
            // copy pass value
            rawTodo.taskId = task.taskId;
            rawTodo.createTime = task.createTime;
            rawTodo.status = task.status;
            // modify msg body
            chatInfo.setMsgBody(rawTodo.toFullXml());
            // replace todo message with new
            chatInfo.setTodoMessage(rawTodo);
            setTask(rawTodo);
            return chatInfo;
        } else {
            LogUtil.e(TODO_LOG_TAG, "fail message todo task not found in DB. ");
            return null;
        }

    }

    public OATask getTask() {
        return task;
    }

    public void setTask(OATask task) {
        this.task = task;
    }

    /**
     * Requires both the base condition and a taskId of 0; task must not be null when this runs.
     */
    @Override
    public boolean isNeedWaitingFileTransfer() {
        return super.isNeedWaitingFileTransfer() && (0l == task.taskId);
    }
}
