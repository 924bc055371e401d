/*
 * Turns a long-press menu option code for one chat message into a LongClickAction and runs it
 * later. A build method stores its choice in the public action field and returns the builder for
 * chaining, and performAction then executes whatever is stored. buildAction, buildGroupAppAction
 * and buildWithHandler handle their own special codes and hand every other code to buildSimple,
 * which goes through buildWithCallback; buildTextAction covers text-selection codes and can fall
 * back the same way. The to-do option 37 sets no action: it either creates a task directly or
 * dispatches the message through TaskFlowPresenter, whose TaskFlowCallback later calls back into
 * createTaskFlow.
 */
package app.chat.action;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.common.chat.listitem.ChatListItemListener;
import com.baidu.hi.common.taskflow.entity.JSLoadTaskFlowParams;
import com.baidu.hi.common.taskflow.logic.TaskFlowParams;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.group.bean.GroupApp;
import com.baidu.hi.logic.ShareLogic;
import com.baidu.hi.task.logics.TaskLogic;
import com.baidu.hi.task.models.OATask;
import com.baidu.hi.task.views.v2.TaskDetailActivity;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.widget.SelectableTextViewWrapper;
import com.baidu.hi.widget.PopToast;

import account2.AccountManager2;
import app.entity.EappDetail;
import app.task.TaskCallback;
import app.taskflow.TaskFlowPresenter;
import menu.ActionSheetBuilder.MenuListener;
import task.presenter.TaskCreator;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps a menu option code to a LongClickAction held in action, which performAction runs later. A
 * few codes (37, 39) do their work at once and leave action as it was.
 */
public class ChatActionBuilder {
    /**
     * Read only when building SelectTextAction for option 41, so that action receives null when
     * the builder was made with the no-argument constructor.
     */
    public final SelectableTextViewWrapper textView; // null unless built from a SelectableTextViewWrapper

    /**
     * Any View that is not a SelectableTextViewWrapper is accepted, but it is stored as null.
     */
    public ChatActionBuilder(View textView) {
        this.textView = textView instanceof SelectableTextViewWrapper ? (SelectableTextViewWrapper) textView : null;
    }

    public ChatActionBuilder() {
        this.textView = null;
    }

    /**
     * Passes a null MenuListener, so the actions that take a callback (recall, reply, delete,
     * forward listener, task flow) get none.
     */
    public ChatActionBuilder buildSimple(int opt, Context context, ChatItemBase listItem) {
        return buildWithCallback(opt, context, listItem, null);
    }

    /**
     * deviceos is used only by option 6, which builds an UnreadLineAction; every other code goes
     * through buildSimple and deviceos is dropped.
     */
    public ChatActionBuilder buildAction(int opt, Context context, ChatItemBase listItem, int deviceos) {
        switch (opt) {
            case 6:
                action = new UnreadLineAction(listItem.getChatInformation(), listItem, deviceos);
                break;
            default:
                return buildSimple(opt, context, listItem);
        }
        return this;
    }

    /**
     * A null listItem returns the builder untouched, so any earlier action stays in place. Several
     * codes share one action: 0, 44 and 47 all forward, and 48 and 49 both pin.
     */
    public ChatActionBuilder buildWithCallback(int opt, Context context, ChatItemBase listItem, MenuListener callback) {
        if (listItem == null) return this;
        ChatInformation chatInfo = listItem.getChatInformation();
        switch (opt) {
            case 0:
            case 44:
            case 47:
                action = new ForwardMsgAction(context, chatInfo);
                break;
            case 2:
                action = new RecallLongListener(context, listItem, callback);
                break;
            case 3:
                action = new ReplyMsgListener(context, listItem.getBubbleStyle(), listItem.getChatInformation(), null, callback);
                break;
            case 4:
                action = new UiEventAction();
                break;
            case 5:
                action = new NotifyUiEventAction();
                break;
            case 7:
                action = new OpenFileViewAction(context, chatInfo);
                break;
            case 8:
                action = new SaveFileAction(context, chatInfo);
                break;
            case 9:
                action = new SaveFileToCloudAction(chatInfo);
                break;
            case 10:
                action = new SendFileAction(context, chatInfo);
                break;
            case 11:
                action = new ForwardFileAction(chatInfo);
                break;
            case 12:
                action = new SaveVideoAction(chatInfo);
                break;
            case 21:
                action = new DeleteMsgLongListener(context, listItem, callback);
                break;
            case 22:
                action = new FShareFileAction(context, chatInfo);
                break;
            case 23:
                action = new ListItemLongClickListener(context, listItem, callback);
                break;
            case 24:
                action = new CfaceAddAction(context, chatInfo, listItem.getBubbleStyle());
                break;
            case 25:
                action = new DownloadFileAction(context, chatInfo);
                break;
            case 28:
                action = new ShareDefaultThumbnailAction(context, chatInfo);
                break;
            case 29:
                action = new ForwardMsgListener(context, chatInfo, callback);
                break;
            case 33:
                action = new CopyAudioMd5Action(context, chatInfo);
                break;
            case 34:
                action = new SaveToNotesAction(context, chatInfo);
                break;
            case 35:
                action = new ForwardMergedMsgListener(context, listItem);
                break;
            case 36:
                action = new EditImageAction(context, listItem);
                break;
            case 37:
                // Without a connection only the toast is shown; on both paths of option 37 the
                // action field is left as it was.
                if (!NetworkUtil2.isNetworkActuallyConnected()) {
                    Toast.makeText(context, R.string.alert_network_error, Toast.LENGTH_SHORT).show();
                    break;
                }
                // Both reports are sent before the task is created, so they count the request even
                // if creation later fails.
                TaskLogic.reportBusiness(1, 3);
                SoBigDataReport.reportClick("60002.4.11");

                ChatListItemListener bubbleStyle = listItem.getBubbleStyle();
                int msgType = listItem.getChatInformation().displayMsgType;
                // voice and video call records get a fixed title
                String title = msgType == 39 || msgType == 40
                        ? "[\u8bed\u97f3\u901a\u8bdd]"
                        : (msgType == 80 || msgType == 81
                        ? "[\u89c6\u9891\u901a\u8bdd]"
                        : listItem.getChatInformation().displayMsg);
                // getChatName2 fills both the chatName and the creatorName arguments, and the
                // message key becomes srvMsgID.
                createTodoTask(context, title, bubbleStyle.getChatName2(), bubbleStyle.getChatImid(), bubbleStyle.getChatType(), listItem.getChatInformation().getMsgKeyOne(), bubbleStyle.getChatName2(), listItem);
                break;
            case 41:
                // textView may be null here; see the constructors.
                action = new SelectTextAction(textView);
                break;
            case 43:
                action = new SendAudioTextAction(context, chatInfo);
                break;
            case 45:
                action = new ShareChatAction(chatInfo);
                break;
            case 46:
                action = new RemoveFromChatAction(chatInfo);
                break;
            case 48:
            case 49:
                action = new PinMessageAction(chatInfo);
                break;
            case 51:
                // Uses the message's copy content as the text and keeps the caller's callback,
                // unlike the text path in buildTextAction, which passes the selection and a null
                // callback.
                action = new TaskFlowLongClickListener(context, chatInfo.getCopyContent(), chatInfo, callback);
                break;
            case 53:
                action = new ConvertFileOnlineAction(context, chatInfo);
                break;
            case 54:
                action = new SetTopMsgAction(chatInfo);
                break;
            case 55:
                action = new CancelTopMsgAction(chatInfo);
                break;
            case 57:
                action = new ChatMessageToAiAction(listItem, chatInfo.getCopyContent(), true);
                break;
            case 9999:
                action = new MenuCallbackAction(context, callback);
                break;
            default:
                // For an audio message the unknown code is retried as a text action on the audio
                // transcript. The non-null Boolean.TRUE parameter makes buildTextAction's default
                // branch stop instead of calling buildSimple again, which would lead straight back
                // here.
                if (chatInfo != null && chatInfo.isAudio() && chatInfo.getAudioObject() != null) {
                    buildTextAction(opt, context, listItem, chatInfo.getAudioObject().audioText, true, Boolean.TRUE);
                }
                break;
        }
        return this;
    }

    /**
     * Codes above 10000 pick a group app entry and the offset is removed before it reaches
     * TextHighlighter: 10003 passes 3, while 10000 itself goes to buildSimple.
     */
    public ChatActionBuilder buildGroupAppAction(int type, Context context, ChatItemBase listItem, GroupApp groupApp) {
        if (type > 10000) {
            action = new TextHighlighter(context, groupApp, listItem.getChatInformation(), type - 10000); //类型从1开始
        } else {
            return buildSimple(type, context, listItem);
        }
        return this;

    }

    /**
     * Any code above 50 forwards to a contact with the given entry, so 51 or 57 build
     * ForwardToContactAction here rather than the task-flow or AI actions that buildSimple maps
     * them to.
     */
    public ChatActionBuilder buildWithHandler(int type, Context context, ChatItemBase listItem, EappDetail entry) {
        if (type > 50) {
            action = new ForwardToContactAction(context, listItem.getChatInformation(), entry);
        } else {
            return buildSimple(type, context, listItem);
        }
        return this;
    }

    /**
     * A null or empty selection becomes "". notParticular picks the constructors without text (the
     * whole message) for reply and save-to-notes, while copy and the AI action receive the raw
     * CharSequence.
     */
    public ChatActionBuilder buildTextAction(int opt, Context context, ChatItemBase listItem, CharSequence charSequence,
                                             boolean notParticular, Object... params) {
        String text;
        if (TextUtils.isEmpty(charSequence)) {
            text = "";
        } else {
            text = charSequence.toString();
        }
        switch (opt) {
            case 3:
                action = notParticular ? new ReplyMsgListener(context, listItem.getBubbleStyle(), listItem.getChatInformation())
                        : new ReplyMsgListener(context, listItem.getBubbleStyle(), listItem.getChatInformation(), text);
                break;
            case 1:
                action = new CopyTextAction(context, listItem, charSequence);
                break;
            case 41:
                action = new SelectTextAction(textView);
                break;
            case 34:
                action = notParticular ? new SaveToNotesAction(context, listItem.getChatInformation())
                        : new SaveToNotesAction(context, listItem.getChatInformation(), text);
                break;
            case 31:
            case 32:
                // 31 and 32 both build TranslateAction; the flag is true only for 32, which makes
                // it restore the original text instead of translating.
                action = new TranslateAction(listItem, listItem.getChatInformation(), text,
                        opt == 32);
                break;
            case 37:
                if (!NetworkUtil2.isNetworkActuallyConnected()) {
                    Toast.makeText(context, R.string.alert_network_error, Toast.LENGTH_SHORT).show();
                    break;
                }
                TaskLogic.reportBusiness(1, 3);
                SoBigDataReport.reportClick("60002.4.11");

                // A user id of zero or below skips the chat-bound task flow and creates a task
                // from the text alone, then offers to open it.
                if (AccountManager2.getInstance().getUserId() <= 0) {
                    createTaskAndOpen(text);
                    break;
                }
                ChatListItemListener bubbleStyle = listItem.getBubbleStyle();
                // fall back to the display message when no text is selected
                String content = TextUtils.isEmpty(text) ? listItem.getChatInformation().getDisplayMsg() : text;
                createTodoTask(context, content, bubbleStyle.getChatName2(), bubbleStyle.getChatImid(), bubbleStyle.getChatType(), listItem.getChatInformation().getMsgKeyOne(), bubbleStyle.getChatName2(), listItem);
                break;
            case 39:
                // Sharing happens at once, so option 39 leaves the action field unchanged.
                ShareLogic.getInstance().shareText(context, text, null);
                break;
            case 43:
                action = new SendAudioTextAction(context, listItem.getChatInformation(), text);
                break;
            case 51:
                action = new TaskFlowLongClickListener(context, text, listItem.getChatInformation(), null);
                break;
            case 57:
                action = new ChatMessageToAiAction(listItem, charSequence, notParticular);
                break;
            case 48:
            case 49:
                action = new PinMessageAction(listItem.getChatInformation());
                break;
            case 54:
                action = new SetTopMsgAction(listItem.getChatInformation());
                break;
            case 55:
                action = new CancelTopMsgAction(listItem.getChatInformation());
                break;
            default:
                // Without params, or with a null first param, the code is retried through
                // buildSimple.
                if (params != null && params.length > 0) {
                    // a non-null first parameter leaves the action unset
                    if (params[0] != null) {
                        break;
                    }
                }
                return buildSimple(opt, context, listItem);
        }
        return this;
    }

    /**
     * Does nothing when no action has been built. A ParamAction receives the arguments and any
     * other action ignores them; action is not cleared, so a second call runs the same action
     * again.
     */
    public void performAction(Object... params) {
        if (action != null) {
            if (action instanceof ParamAction) {
                ((ParamAction) action).executeWith(params);
            } else {
                action.perform();
            }
        }
    }

    /**
     * The created task's results are posted to the top activity's UI thread. Success only needs a
     * non-null activity, failure needs a live one, and intermediate messages are ignored.
     */
    public final void createTaskAndOpen(String messageAbstract) {
        TaskCreator.createAndSendTask(messageAbstract, 0, 0, null, 3, new TaskCallback() {
            @Override
            public void onTaskLoaded(OATask oaTask) {
                BaseActivity activity = BaseActivity.getTopActivity();
                if (activity != null) {
                    activity.runOnUiThread(() -> showCreateSuccess(activity, oaTask));
                }
            }

            @Override
            public void onMessage(String message) {

            }

            @Override
            public void onFailure(int errorCode, String desc) {
                BaseActivity activity = BaseActivity.getTopActivity();
                if (Utils.isActivityAlive(activity)) {
                    activity.runOnUiThread(() -> showErrorToast(activity, desc));
                }
            }
        });
    }

    private static void showCreateSuccess(BaseActivity baseActivity, OATask oaTask) {
        // The success toast is clickable: tapping it opens the task detail screen and sends a
        // second business report.
        new PopToast().show(baseActivity, R.string.task_create_success, view -> {
            baseActivity.startActivity(TaskDetailActivity.buildIntent(baseActivity, oaTask));
            TaskLogic.reportBusiness(-1, 3);
        });
    }

    private static void showErrorToast(BaseActivity context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Maps chatType to two codes: 2 gives (3, 2), 6 gives (3, 3), 7 gives (2, 4), and anything
     * else gives (2, 1). For example, chatType 6 yields chatTypeI2 3 and chatTypeI 3. listItem
     * must be non-null, because its ChatInformation is the only message dispatched.
     */
    public void createTodoTask(Context ctx, String messageAbstract, String chatName, long chatImid, int chatType, long srvMsgID, String creatorName, ChatItemBase listItem) {
        int chatTypeI2;
        int chatTypeI;
        switch (chatType) {
            case 2:
                chatTypeI2 = 3;
                chatTypeI = 2;
                break;
            case 6:
                chatTypeI2 = 3;
                chatTypeI = 3;
                break;
            case 7:
                chatTypeI2 = 2;
                chatTypeI = 4;
                break;
            default:
                chatTypeI2 = 2;
                chatTypeI = 1;
                break;
        }
        List<ChatInformation> list = new ArrayList<>();
        ChatInformation chatInformation = listItem.getChatInformation();
        list.add(chatInformation);
        TaskFlowParams params = new TaskFlowParams(list, 2);
        TaskFlowPresenter presenter = new TaskFlowPresenter();
        // Abstract info is switched on before dispatch, so the flow loads with that setting.
        presenter.setIncludeAbstractInfo(true);
        // Everything createTaskFlow will need is captured in the callback, because the task is
        // created only after the flow has loaded.
        presenter.dispatchByEntry(params, new TaskFlowCallback(this,
                ctx, messageAbstract, chatTypeI2, chatName, chatImid, chatTypeI, srvMsgID, creatorName, chatType));
    }

    /**
     * Called from TaskFlowCallback with mode set to chatTypeI2, duiMode to chatTypeI and chatTitle
     * to the creator name from createTodoTask. Each message from the task is sent into the chat
     * identified by chatImid and chatType and also broadcast through UIEvent; onTaskLoaded does
     * nothing.
     */
    public void createTaskFlow(JSLoadTaskFlowParams jsLoadTaskFlowParams, Context context, String title, int mode, String chatName, long chatImid, int duiMode, long srvMsgID, String chatTitle, int chatType) {
        TaskCallback callback = new TaskCallback() {
            @Override
            public void onTaskLoaded(OATask task) {

            }

            @Override
            public void onMessage(String message) {
                TaskLogic.getInstance().sendMessageToChat(chatImid, chatType, message);
                UIEvent.getInstance().sendString(2097230, message);
            }

            @Override
            public void onFailure(int errorCode, String desc) {
                BaseActivity activity = BaseActivity.getTopActivity();
                if (Utils.isActivityAlive(activity)) {
                    Runnable createFailure = () -> showToast(activity, desc);
                    activity.runOnUiThread(createFailure);
                }
            }

            private void showToast(BaseActivity activity, String desc) {
                Toast.makeText(activity, desc, Toast.LENGTH_SHORT).show();
            }
        };
        TaskCreator.createTask(context, title, mode, chatName, chatImid, duiMode, srvMsgID, chatTitle, jsLoadTaskFlowParams, callback);
    }

    /**
     * Written by the build methods and read by performAction; it is shared across builds and never
     * reset.
     */
    public LongClickAction action;

    /**
     * Carries the owning builder and the arguments of createTodoTask, so the finished flow can be
     * passed on to owner.createTaskFlow unchanged.
     */
    public static class TaskFlowCallback implements callback.TaskFlowCallback {
        public final ChatActionBuilder owner;

        public final Context context;
        public final String messageAbstract;
        public final int chatTypeI2;
        public final String chatName;
        public final long chatImid;
        public final int chatTypeI;
        public final long srvMsgID;
        public final String chatTitle;
        public final int chatType;

        public TaskFlowCallback(ChatActionBuilder owner, Context context, String messageAbstract, int chatTypeI2, String chatName, long chatImid, int chatTypeI, long srvMsgID, String chatTitle, int chatType) {
            this.owner = owner;
            this.context = context;
            this.messageAbstract = messageAbstract;
            this.chatTypeI2 = chatTypeI2;
            this.chatName = chatName;
            this.chatImid = chatImid;
            this.chatTypeI = chatTypeI;
            this.srvMsgID = srvMsgID;
            this.chatTitle = chatTitle;
            this.chatType = chatType;
        }

        @Override
        public void onSuccess(JSLoadTaskFlowParams entry) {
            // Posts the work to the UI thread through LoadTaskFlowRunnable, handing it this
            // callback, the loaded entry and the stored fields.
            HiApplication.getInstance().runOnUIThread(new LoadTaskFlowRunnable(
                    this, entry, context, messageAbstract, chatTypeI2, chatName, chatImid,
                    chatTypeI, srvMsgID, chatTitle, chatType));
        }

        @Override
        public void onFailure(String error) {
            BaseActivity baseActivity = BaseActivity.getTopActivity();
            // A failure toast is shown only while the top activity is alive; otherwise the error
            // is dropped.
            if (Utils.isActivityAlive(baseActivity)) {
                Runnable createFailure = () -> showCreateError(baseActivity, error, context);
                HiApplication.getInstance().runOnUIThread(createFailure);
            }
        }

        public static void showCreateError(BaseActivity baseActivity, String error, Context context) {
            // The error "40311" is replaced by a localized string; any other error text is shown
            // as it is.
            Toast.makeText(baseActivity, TextUtils.equals(error, "40311") ?
                    context.getString(R.string.chat_message_long_create_todo) : error, Toast.LENGTH_SHORT).show();
        }

        /**
         * Static entry point that runs runCreateTask on the given instance, using the arguments
         * passed in rather than that instance's fields.
         */
        public static void forwardCreateTask(TaskFlowCallback _this, JSLoadTaskFlowParams entry, Context context, String messageAbstract, int chatTypeI2, String chatName, long chatImid, int chatTypeI, long srvMsgID, String chatTitle, int chatType) {
            _this.runCreateTask(entry, context, messageAbstract, chatTypeI2, chatName, chatImid, chatTypeI, srvMsgID, chatTitle, chatType);
        }

        private void runCreateTask(JSLoadTaskFlowParams entry, Context context, String messageAbstract, int chatTypeI2, String chatName, long chatImid, int chatTypeI, long srvMsgID, String chatTitle, int chatType) {
            owner.createTaskFlow(
                    entry, context, messageAbstract,
                    chatTypeI2, chatName, chatImid, chatTypeI, srvMsgID, chatTitle, chatType);
        }
    }
}
