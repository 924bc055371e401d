/*
 * Builds the confirmation dialogs shown before content is forwarded to selected conversations, and
 * drives the optional AI summary panel inside them. Every show method takes the selection as a
 * SparseArray of id lists keyed by chat type and flattens it with getSelectedUids. Exactly one id
 * gets a single-target header and any other count gets a header grid. The content is built as a
 * base layout with the header added at index 0, a text preview at index 1 and, for summary
 * dialogs, a summary panel at index 2. The dialog buttons call back into the caller's listener,
 * and tapping the header opens a detail page. The summary state lives in fields of the shared
 * singleton: createSummaryContentView resets them and binds the views, requests run on
 * TaskExecutor, and results from HTTP or from handleSummaryPush reach updateSummaryView through
 * postingSummary on the UI thread, so a panel must be built before any result can show.
 */
package com.baidu.hi.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.SparseArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.SelectActivity;
import com.baidu.hi.activities.ShareMultiFriendData;
import com.baidu.hi.activities.ShareMultiGroupMembers;
import com.baidu.hi.activities.ShareMultiHeadersDetail;
import com.baidu.hi.activities.ShareMultiPublicAccountDetail;
import com.baidu.hi.adapter.ShareMultiHeadersAdapter;
import com.baidu.hi.adapter.ShareSummaryMultiHeadersAdapter;
import com.baidu.hi.audio.AudioObject;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.eapp.logic.EappLogic;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.entity.PublicAccount;
import com.baidu.hi.entity.ShareMessage;
import com.baidu.hi.entity.ShareTodoEntity;
import com.baidu.hi.entity.User;
import com.baidu.hi.entity.json.AISummaryBean;
import com.baidu.hi.file.fileshare.FShareFile;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.ConversationLogic;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.FeatureGatesLogic;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.logic.PublicAccountLogic;
import com.baidu.hi.message.mergedmessage.MergedMessageLogic;
import com.baidu.hi.notes.bean.NoteDetailsEntity;
import com.baidu.hi.notes.bean.NoteFilesEntity;
import com.baidu.hi.parser.LocationMsgEngine;
import com.baidu.hi.share.ContentType;
import com.baidu.hi.webapp.core.flutterwebview.SelectResultListener;
import com.baidu.hi.widget.Switch;
import com.baidu.hi.widget.printer.SimplePrinterTextView;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import account2.AccountManager2;
import app.dns.ServerUrls;
import app.entity.EappDetail;
import app.store.ExpressionParser;
import net.HttpResponseHandler;
import app.bos.http.HttpHeader;
import app.bos.http.RetryPolicy;
import app.bos.client.HttpClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 转发弹窗的UI与摘要逻辑
 */
public class ShareDispatcher {

    /**
     * Log tag used by getSendButtonText, handleSummaryPush, getCopyText and the summary request
     * callbacks.
     */
    public static final String TAG = "ShareDispatcher";

    /**
     * The summary-panel views below are assigned only in createSummaryContentView and are read by
     * the switch, text-tap, "more" and update handlers. They stay null until the first summary
     * dialog is built on this singleton, which is why updateSummaryView checks them before
     * touching anything.
     */
    public TextView sendText;
    public TextView summaryText;
    public SimplePrinterTextView printerText;
    public RelativeLayout textLayout;
    public LinearLayout moreLayout;
    public Switch summarySwitch;
    public ImageView iconImage;
    public ImageView iconTextImage;
    public SimpleDraweeView settingImage;
    /**
     * Non-null once a summary panel has been built; handleSummaryPush and updateSummaryView return
     * early while it is still null.
     */
    public View rootView; // 摘要弹窗布局的根view
    /**
     * Assigned from the HTTP response through setRequestedSummaryKey and reset to an empty string
     * for each new panel. handleSummaryPush drops any push whose key is empty or differs from this
     * value, and the send button copies it into summaryKey when it is non-empty.
     */
    public String requestedSummaryKey; // 请求摘要后，保存服务端返回的key，用于处理最终回调时摘要的key值
    /**
     * Written on the UI thread by postingSummary and reset to an empty string with each new panel.
     * Its value at the moment the send button is pressed is handed to SummaryShareListener.
     */
    public String summaryKey; // 摘要的key值
    /**
     * Starts at 0 for each new panel and is overwritten with the response code or the failure
     * status. onSummaryTextClick reads it to decide whether a tap may start another request.
     */
    public int summaryStatus = 0; // 摘要的请求结果
    /**
     * Private copy of the messages behind the current summary panel. The switch handler and the
     * text tap re-request with it after the dialog has been built.
     */
    public List<ChatInformation> chatList; // 请求摘要的聊天记录

    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully constructed object
     * to other threads.
     */
    public static volatile ShareDispatcher instance = null;

    /**
     * Lazily creates the single shared instance with double-checked locking. Because every dialog
     * uses this one object, the summary fields always belong to the summary dialog that was built
     * most recently.
     */
    public static ShareDispatcher getInstance() {
        if (instance == null) {
            synchronized (ShareDispatcher.class) {
                if (instance == null) {
                    instance = new ShareDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * Text-only share: passes a null chat list so createContentView shows the plain text, with
     * merging off.
     */
    public void showTextShareDialog(final SelectActivity context, String text, final Activity[] activities,
                                    final SparseArray<List<Long>> selectIds, @NonNull final ShareListener listener) {
        // The SelectActivity is passed on as the SelectResultListener that showForwardDialog later
        // casts back to a Context.
        showForwardDialog(context, null, text, activities, selectIds, false, listener);
    }

    /**
     * Chat-record share: passes an empty share text because a non-null chat list makes
     * createContentView build the preview from the messages instead.
     */
    public void showChatShareDialog(final SelectResultListener context, List<ChatInformation> chatList,
                                    final Activity[] activities,
                                    final SparseArray<List<Long>> selectedUserIds,
                                    @NonNull final ShareListener listener) {
        showForwardDialog(context, chatList, "", activities, selectedUserIds, false, listener);
    }

    /**
     * Confirms sharing a ShareMessage. selectListener must also be a Context, because it is cast
     * to one. An empty or null selection just finishes the activities, any entry under key 10 gets
     * a plain confirm dialog, and otherwise a single-target or multi-target view is shown with the
     * message preview.
     */
    public void showMessageShareDialog(final SelectResultListener selectListener, ShareMessage message,
                                       final Activity[] activities,
                                       final SparseArray<List<Long>> selectedUserIds,
                                       @NonNull final ShareListener listener) {
        Context context = (Context) selectListener;
        if (selectedUserIds != null && selectedUserIds.size() > 0) {
            if (containsEapp(selectedUserIds)) {
                // Builds the dialog text from the key 10 entries only. Ids under other keys are
                // skipped by the key check, and ids missing from the EappLogic cache are skipped
                // too. For example, two cached key 10 ids give their two names joined by the
                // forward_name_comma string.
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < selectedUserIds.size(); ++i) {
                    if (selectedUserIds.valueAt(i) == null) {
                        continue;
                    }
                    for (Long entityId : selectedUserIds.valueAt(i)) {
                        if (selectedUserIds.keyAt(i) != 10) {
                            continue;
                        }
                        EappDetail detail = EappLogic.getInstance()
                                                     .getEappFromCache(entityId, AccountManager2.getInstance()
                                                                                                .getUserId());
                        if (detail == null) {
                            continue;
                        }
                        if (sb.length() > 0) {
                            sb.append(context.getString(R.string.forward_name_comma));
                        }
                        sb.append(EappLogic.getExtensionName(detail, "contact_selector", 2));
                    }
                }
                String message1 = sb.toString();
                // The plain confirm dialog has no leave-message field, so its right button passes
                // null to onRightClick, and its left button does nothing but return.
                DialogLogic.getInstance().showSimpleDialog(activities[0], context.getString(R.string.forward_dialog_title),
                        message1, context.getString(R.string.forward_dialog_leftbtn),
                        context.getString(R.string.forward_dialog_rightbtn), new DialogLogic.DialogListener() {

                            @Override
                            public boolean leftLogic() {
                                return true;
                            }

                            @Override
                            public boolean rightLogic() {
                                listener.onRightClick(null);
                                return true;
                            }
                        });

            } else {
                // A total of one id across all keys selects the single layout, and that branch
                // takes the chat type from the first key in the selection.
                List<Long> selectIds = getSelectedUids(selectedUserIds);
                Dialog dialog;
                if (selectIds.size() == 1) {
                    // 单选
                    long singleTargetUid = selectIds.get(0);
                    int chatType = selectedUserIds.keyAt(0);
                    // Passing the message makes createSingleShareView show createMessageTextView
                    // instead of the chat-record or text preview.
                    View view = createSingleShareView(selectListener, chatType, singleTargetUid, null, null, false, message);
                    // leave_msg comes from the shared base layout inflated by the view builder.
                    // The same EditText is handed to onRightClick so the listener can read the
                    // note typed there.
                    EditText editText = view.findViewById(R.id.leave_msg);
                    editText.setHint(context.getResources().getString(R.string.merged_msg_leave_message_hint));
                    dialog = DialogLogic.getInstance().showCustomViewDialog(activities[0],
                            context.getResources().getString(R.string.merged_msg_sent_to),
                            view,
                            context.getString(R.string.forward_dialog_leftbtn),
                            context.getString(R.string.forward_dialog_rightbtn),
                            new DialogLogic.DialogListener() {
                                @Override
                                public boolean leftLogic() {
                                    listener.onLeftClick();
                                    return true;
                                }

                                @Override
                                public boolean rightLogic() {
                                    listener.onRightClick(editText);
                                    return true;
                                }
                            });
                    // The header is looked up through the dialog's window after show(), and its
                    // click handler is attached only when the window is present.
                    dialog.show();
                    if (dialog.getWindow() != null) {
                        View userHead = dialog.getWindow().findViewById(R.id.dialog_multi_share_users);
                        // Tapping the single avatar opens the chat detail page for that target
                        // through openChatDetail.
                        userHead.setOnClickListener(v -> onMessageSingleClick(chatType, singleTargetUid, activities, v));
                    }
                } else {
                    // 多选
                    View view = createMultiMessageView(selectListener, null, selectedUserIds, "", false, message);
                    final EditText editText = view.findViewById(R.id.leave_msg);
                    final String leaveMsgHint = context.getResources()
                                                       .getString(R.string.merged_msg_leave_message_hint);
                    editText.setHint(leaveMsgHint);
                    // The send button carries the target count, for example the send text followed
                    // by "(3)" for three targets.
                    dialog = DialogLogic.getInstance().showCustomViewDialog(activities[0],
                            context.getResources().getString(R.string.share_multi_to),
                            view,
                            context.getString(R.string.forward_dialog_leftbtn),
                            getSendButtonText(context, selectIds.size()),
                            new DialogLogic.DialogListener() {
                                @Override
                                public boolean leftLogic() {
                                    listener.onLeftClick();
                                    return true;
                                }

                                @Override
                                public boolean rightLogic() {
                                    listener.onRightClick(editText);
                                    return true;
                                }
                            });
                    dialog.show();
                    if (dialog.getWindow() != null) {
                        View userHead = dialog.getWindow().findViewById(R.id.dialog_multi_share_users);
                        // Tapping the avatar grid opens the page that lists every selected target.
                        userHead.setOnClickListener(v -> onMessageMultiClick(activities, selectedUserIds, v));
                    }
                }
            }

        } else {
            // Nothing selected: closes the selection activities, last to first.
            finishActivities(activities);
        }
    }


    /**
     * Confirms sharing a note. It follows the same single/multi split as the other share dialogs
     * but has no key 10 check. The preview is the note_display_msg label followed by
     * getNoteSummaryText.
     */
    public void showNoteShareDialog(final SelectActivity context,
                                    NoteDetailsEntity entity,
                                    final Activity[] activities,
                                    final SparseArray<List<Long>> selectedUserIds,
                                    @NonNull final ShareListener listener) {
        if (selectedUserIds != null && selectedUserIds.size() > 0) {
            List<Long> selectIds = getSelectedUids(selectedUserIds);
            Dialog dialog;
            if (selectIds.size() == 1) {
                long singleTargetUid = selectIds.get(0);
                int chatType = selectedUserIds.keyAt(0);
                // The single-target note view puts the one avatar header above the note preview.
                View view = createNoteShareView(context, chatType, singleTargetUid, entity);
                EditText editText = view.findViewById(R.id.leave_msg);
                editText.setHint(context.getResources().getString(R.string.merged_msg_leave_message_hint));
                dialog = DialogLogic.getInstance().showCustomViewDialog(activities[0],
                        context.getResources().getString(R.string.merged_msg_sent_to),
                        view,
                        context.getString(R.string.forward_dialog_leftbtn),
                        context.getString(R.string.forward_dialog_rightbtn),
                        new DialogLogic.DialogListener() {
                            @Override
                            public boolean leftLogic() {
                                listener.onLeftClick();
                                return true;
                            }

                            @Override
                            public boolean rightLogic() {
                                listener.onRightClick(editText);
                                return true;
                            }
                        });
                dialog.show();
                if (dialog.getWindow() != null) {
                    View userHead = dialog.getWindow().findViewById(R.id.dialog_multi_share_users);
                    userHead.setOnClickListener(v -> onNoteSingleClick(chatType, singleTargetUid, activities, v));
                }
            } else {
                // The multi-target note view uses the avatar grid header.
                View view = createNoteMultiShareView(context, selectedUserIds, entity);
                final EditText editText = view.findViewById(R.id.leave_msg);
                final String leaveMsgHint = context.getResources()
                                                   .getString(R.string.merged_msg_leave_message_hint);
                editText.setHint(leaveMsgHint);
                dialog = DialogLogic.getInstance().showCustomViewDialog(activities[0],
                        context.getResources().getString(R.string.share_multi_to),
                        view,
                        context.getString(R.string.forward_dialog_leftbtn),
                        getSendButtonText(context, selectIds.size()),
                        new DialogLogic.DialogListener() {
                            @Override
                            public boolean leftLogic() {
                                listener.onLeftClick();
                                return true;
                            }

                            @Override
                            public boolean rightLogic() {
                                listener.onRightClick(editText);
                                return true;
                            }
                        });
                dialog.show();
                if (dialog.getWindow() != null) {
                    View userHead = dialog.getWindow().findViewById(R.id.dialog_multi_share_users);
                    userHead.setOnClickListener(v -> onNoteMultiClick(activities, selectedUserIds, v));
                }
            }
        } else {
            finishActivities(activities);
        }
    }

    public void showTodoShareDialog(final SelectActivity context,
                                    ShareTodoEntity entity,
                                    final Activity[] activities,
                                    final SparseArray<List<Long>> selectedUserIds,
                                    @NonNull final ShareListener listener) {
        if (selectedUserIds != null && selectedUserIds.size() > 0) {
            List<Long> selectIds = getSelectedUids(selectedUserIds);
            Dialog dialog;
            if (selectIds.size() == 1) {
                long singleTargetUid = selectIds.get(0);
                int chatType = selectedUserIds.keyAt(0);
                View view = createTodoSingleView(context, chatType, singleTargetUid, entity);
                EditText editText = view.findViewById(R.id.leave_msg);
                editText.setHint(context.getResources().getString(R.string.merged_msg_leave_message_hint));
                dialog = DialogLogic.getInstance().showCustomViewDialog(activities[0],
                        context.getResources().getString(R.string.merged_msg_sent_to),
                        view,
                        context.getString(R.string.forward_dialog_leftbtn),
                        context.getString(R.string.forward_dialog_rightbtn),
                        new DialogLogic.DialogListener() {
                            @Override
                            public boolean leftLogic() {
                                listener.onLeftClick();
                                return true;
                            }

                            @Override
                            public boolean rightLogic() {
                                listener.onRightClick(editText);
                                return true;
                            }
                        });
                dialog.show();
                if (dialog.getWindow() != null) {
                    View userHead = dialog.getWindow().findViewById(R.id.dialog_multi_share_users);
                    userHead.setOnClickListener(v -> onTodoSingleClick(chatType, singleTargetUid, activities, v));
                }
            } else {
                View view = createTodoShareView(context, selectedUserIds, entity);
                final EditText editText = view.findViewById(R.id.leave_msg);
                final String leaveMsgHint = context.getResources()
                                                   .getString(R.string.merged_msg_leave_message_hint);
                editText.setHint(leaveMsgHint);
                dialog = DialogLogic.getInstance().showCustomViewDialog(activities[0],
                        context.getResources().getString(R.string.share_multi_to),
                        view,
                        context.getString(R.string.forward_dialog_leftbtn),
                        getSendButtonText(context, selectIds.size()),
                        new DialogLogic.DialogListener() {
                            @Override
                            public boolean leftLogic() {
                                listener.onLeftClick();
                                return true;
                            }

                            @Override
                            public boolean rightLogic() {
                                listener.onRightClick(editText);
                                return true;
                            }
                        });
                dialog.show();
                if (dialog.getWindow() != null) {
                    View userHead = dialog.getWindow().findViewById(R.id.dialog_multi_share_users);
                    userHead.setOnClickListener(v -> onTodoMultiClick(activities, selectedUserIds, v));
                }
            }
        } else {
            finishActivities(activities);
        }
    }

    /**
     * Confirms a live-video share using one view builder for both cases. The single case passes a
     * null array, so createVideoLiveShareView draws the one-avatar header, and the multi case
     * passes the selection, so it draws the grid.
     */
    public void showHeaderShareDialog(final SelectActivity context,
                                      final Activity[] activities,
                                      final SparseArray<List<Long>> selectedUserIds,
                                      @NonNull final ShareListener listener) {
        if (selectedUserIds != null && selectedUserIds.size() > 0) {
            List<Long> selectIds = getSelectedUids(selectedUserIds);
            boolean singleTarget = selectIds.size() == 1;
            Dialog dialog;

            String rightBtnText;
            String leftBtnText;
            // chatType and targetUid stay 0 in the multi case. The header click then goes to
            // openMultiHeadersDetail, which ignores them.
            int chatType = 0;
            long targetUid = 0;
            if (singleTarget) {
                targetUid = selectIds.get(0);
                chatType = selectedUserIds.keyAt(0);
                // leftBtnText is passed in the same argument slot that the other show methods fill
                // with merged_msg_sent_to or share_multi_to.
                leftBtnText = context.getResources().getString(R.string.merged_msg_sent_to);
                rightBtnText = context.getString(R.string.forward_dialog_rightbtn);
            } else {
                leftBtnText = context.getResources().getString(R.string.share_multi_to);
                // Appends the count in the same form as getSendButtonText; four targets give the
                // send text followed by "(4)".
                rightBtnText = String.format(context.getString(R.string.forward_dialog_rightbtn) + "(%d)",
                        selectIds.size());
            }

            View view = createVideoLiveShareView(context, chatType, targetUid,
                    singleTarget ? null : selectedUserIds);
            EditText editText = view.findViewById(R.id.leave_msg);
            String leaveMsgHint = context.getResources()
                                         .getString(R.string.merged_msg_leave_message_hint);
            editText.setHint(leaveMsgHint);
            dialog = DialogLogic.getInstance().showCustomViewDialog(activities[0],
                    leftBtnText,
                    view,
                    context.getString(R.string.forward_dialog_leftbtn),
                    rightBtnText,
                    new DialogLogic.DialogListener() {
                        @Override
                        public boolean leftLogic() {
                            listener.onLeftClick();
                            return true;
                        }

                        @Override
                        public boolean rightLogic() {
                            listener.onRightClick(editText);
                            return true;
                        }
                    });
            dialog.show();

            if (dialog.getWindow() != null) {
                // Copies into effectively final locals so the click lambda can capture them; the
                // originals are reassigned in the branch above.
                final int finalChatType = chatType;
                final long finalTargetUid = targetUid;
                View userHead = dialog.getWindow().findViewById(R.id.dialog_multi_share_users);
                userHead.setOnClickListener(
                        v -> openSingleTargetFromHeader(singleTarget, finalChatType, finalTargetUid, activities,
                                selectedUserIds, v));
            }
        } else {
            finishActivities(activities);
        }
    }

    /**
     * Confirms forwarding chat records with an optional AI summary. It matches showForwardDialog
     * but adds the summary panel and reports the summary key and a mode to SummaryShareListener.
     * Mode 1 means the summary switch was checked, and mode 2 is used when it was not or when no
     * panel exists.
     */
    public void showSummaryShareDialog(final SelectResultListener selectListener,
                                       final List<ChatInformation> chatList,
                                       final String shareText,
                                       final Activity[] activities,
                                       final SparseArray<List<Long>> selectedUserIds,
                                       boolean isMerged,
                                       @NonNull final SummaryShareListener listener) {
        // The page the pick started from, a native or a Flutter one; the views inflate with it.
        final Context context = (Context) selectListener;
        if (selectedUserIds != null && selectedUserIds.size() > 0) {
            if (containsEapp(selectedUserIds)) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < selectedUserIds.size(); ++i) {
                    if (selectedUserIds.valueAt(i) == null) {
                        continue;
                    }
                    for (Long entityId : selectedUserIds.valueAt(i)) {
                        if (selectedUserIds.keyAt(i) != 10) {
                            continue;
                        }
                        EappDetail detail = EappLogic.getInstance()
                                                     .getEappFromCache(entityId, AccountManager2.getInstance()
                                                                                                .getUserId());
                        if (detail == null) {
                            continue;
                        }
                        if (sb.length() > 0) {
                            sb.append(context.getString(R.string.forward_name_comma));
                        }
                        // The key 10 names are requested with the argument 3 here, the same as in
                        // showForwardDialog, while showMessageShareDialog passes 2.
                        sb.append(EappLogic.getExtensionName(detail, "contact_selector", 3));
                    }
                }
                String title = sb.toString();
                DialogLogic.getInstance().showSimpleDialog(activities[0], context.getString(R.string.forward_dialog_title),
                        title, context.getString(R.string.forward_dialog_leftbtn),
                        context.getString(R.string.forward_dialog_rightbtn), new DialogLogic.DialogListener() {

                            @Override
                            public boolean leftLogic() {
                                return true;
                            }

                            @Override
                            public boolean rightLogic() {
                                // The key 10 path has no summary panel, so it reports an empty key
                                // and mode 2.
                                listener.onRightClick(null, "", 2);
                                return true;
                            }
                        });
            } else {
                List<Long> selectIds = getSelectedUids(selectedUserIds);
                Dialog dialog;
                if (selectIds.size() == 1) {
                    long singleTargetUid = selectIds.get(0);
                    int chatType = selectedUserIds.keyAt(0);
                    // The single-target summary view adds the summary panel as the third child,
                    // and building it resets the singleton's summary state and may start a request
                    // at once.
                    View view = createSummaryShareView(context, chatType, singleTargetUid, chatList, shareText, isMerged);
                    EditText editText = view.findViewById(R.id.leave_msg);
                    editText.setHint(context.getResources().getString(R.string.merged_msg_leave_message_hint));
                    dialog = DialogLogic.getInstance().showCustomViewDialog(activities[0],
                            context.getResources().getString(R.string.merged_msg_sent_to),
                            view,
                            context.getString(R.string.forward_dialog_leftbtn),
                            context.getString(R.string.forward_dialog_rightbtn),
                            new DialogLogic.DialogListener() {
                                @Override
                                public boolean leftLogic() {
                                    listener.onLeftClick();
                                    // The cancel URL is the same string that requestAiSummary
                                    // posts to, so leaving the dialog stops an in-flight summary
                                    // request.
                                    HttpClient.getHttpClient()
                                              .cancel(ServerUrls.getInstance().mergedMessagesUrl
                                                      + "/merged-message/getAisummary");
                                    return true;
                                }

                                @Override
                                public boolean rightLogic() {
                                    // The switch is null only if no summary panel has ever been
                                    // built on this singleton. In that case the listener gets an
                                    // empty key and mode 2.
                                    if (null == getSummarySwitch()) {
                                        listener.onRightClick(editText, "", 2);
                                    } else {
                                        // The key taken from the HTTP response is preferred over
                                        // the last posted one when it is non-empty. For example,
                                        // after a 201 response with key k1 nothing is posted, so
                                        // summaryKey is still empty and k1 is copied in here.
                                        if (!TextUtils.isEmpty(requestedSummaryKey)) {
                                            summaryKey = requestedSummaryKey;
                                        }
                                        listener.onRightClick(editText, summaryKey,
                                                getSummarySwitch().isChecked() ? 1 : 2);
                                    }
                                    return true;
                                }
                            });
                    dialog.show();
                    if (dialog.getWindow() != null) {
                        View userHead = dialog.getWindow().findViewById(R.id.dialog_multi_share_users);
                        userHead.setOnClickListener(
                                v -> onSummarySingleClick(chatType, singleTargetUid, activities, v));
                    }
                    // Cancelling the dialog, for example with back, also cancels the summary
                    // request. The multi branch uses cancelSummaryRequestOnDismiss, which issues
                    // the same cancel.
                    dialog.setOnCancelListener(dialog1 -> cancelSummaryRequest(dialog1));
                } else {
                    // The multi-target summary view adds the avatar grid, the chat preview and the
                    // summary panel in that order.
                    View view = createSummaryMultiShareView(context, chatList, selectedUserIds, shareText, isMerged);
                    final EditText editText = view.findViewById(R.id.leave_msg);
                    final String leaveMsgHint = context.getResources()
                                                       .getString(R.string.merged_msg_leave_message_hint);
                    editText.setHint(leaveMsgHint);
                    dialog = DialogLogic.getInstance().showCustomViewDialog(activities[0],
                            context.getResources().getString(R.string.share_multi_to),
                            view,
                            context.getString(R.string.forward_dialog_leftbtn),
                            getSendButtonText(context, selectIds.size()),
                            new DialogLogic.DialogListener() {
                                @Override
                                public boolean leftLogic() {
                                    listener.onLeftClick();
                                    HttpClient.getHttpClient()
                                              .cancel(ServerUrls.getInstance().mergedMessagesUrl
                                                      + "/merged-message/getAisummary");
                                    return true;
                                }

                                @Override
                                public boolean rightLogic() {
                                    if (null == getSummarySwitch()) {
                                        listener.onRightClick(editText, "", 2);
                                    } else {
                                        if (!TextUtils.isEmpty(requestedSummaryKey)) {
                                            summaryKey = requestedSummaryKey;
                                        }
                                        listener.onRightClick(editText, summaryKey,
                                                getSummarySwitch().isChecked() ? 1 : 2);
                                    }
                                    return true;
                                }
                            });
                    dialog.show();
                    if (dialog.getWindow() != null) {
                        View userHead = dialog.getWindow().findViewById(R.id.dialog_multi_share_users);
                        userHead.setOnClickListener(v -> onSummaryMultiClick(activities, selectedUserIds, v));
                    }
                    dialog.setOnCancelListener(dialog1 -> cancelSummaryRequestOnDismiss(dialog1));
                }
            }
        } else {
            finishActivities(activities);
        }
    }

    /**
     * General forward confirmation used for plain text and for chat records, merged or not. It
     * branches on the selection like showMessageShareDialog, but the preview comes from
     * createContentView.
     */
    public void showForwardDialog(final SelectResultListener selectListener, final List<ChatInformation> chatList,
                                  final String shareText,
                                  final Activity[] activities,
                                  final SparseArray<List<Long>> selectedUserIds,
                                  boolean isMerged,
                                  @NonNull final ShareListener listener) {
        // The listener doubles as the Context used to load strings and inflate the views.
        final Context context = (Context) selectListener;
        if (selectedUserIds != null && selectedUserIds.size() > 0) {
            if (containsEapp(selectedUserIds)) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < selectedUserIds.size(); ++i) {
                    if (selectedUserIds.valueAt(i) == null) {
                        continue;
                    }
                    for (Long entityId : selectedUserIds.valueAt(i)) {
                        if (selectedUserIds.keyAt(i) != 10) {
                            continue;
                        }
                        EappDetail detail = EappLogic.getInstance()
                                                     .getEappFromCache(entityId, AccountManager2.getInstance()
                                                                                                .getUserId());
                        if (detail == null) {
                            continue;
                        }
                        if (sb.length() > 0) {
                            sb.append(context.getString(R.string.forward_name_comma));
                        }
                        sb.append(EappLogic.getExtensionName(detail, "contact_selector", 3));
                    }
                }
                String message = sb.toString();
                DialogLogic.getInstance().showSimpleDialog(activities[0], context.getString(R.string.forward_dialog_title),
                        message, context.getString(R.string.forward_dialog_leftbtn),
                        context.getString(R.string.forward_dialog_rightbtn), new DialogLogic.DialogListener() {

                            @Override
                            public boolean leftLogic() {
                                return true;
                            }

                            @Override
                            public boolean rightLogic() {
                                listener.onRightClick(null);
                                return true;
                            }
                        });
            } else {
                List<Long> selectIds = getSelectedUids(selectedUserIds);
                Dialog dialog;
                if (selectIds.size() == 1) {
                    // 单选
                    long singleTargetUid = selectIds.get(0);
                    int chatType = selectedUserIds.keyAt(0);
                    // A null message makes createSingleShareView fall through to
                    // createContentView.
                    View view = createSingleShareView(selectListener, chatType, singleTargetUid, chatList, shareText, isMerged, null);
                    EditText editText = view.findViewById(R.id.leave_msg);
                    editText.setHint(context.getResources().getString(R.string.merged_msg_leave_message_hint));
                    dialog = DialogLogic.getInstance().showCustomViewDialog(activities[0],
                            context.getResources().getString(R.string.merged_msg_sent_to),
                            view,
                            context.getString(R.string.forward_dialog_leftbtn),
                            context.getString(R.string.forward_dialog_rightbtn),
                            new DialogLogic.DialogListener() {
                                @Override
                                public boolean leftLogic() {
                                    listener.onLeftClick();
                                    return true;
                                }

                                @Override
                                public boolean rightLogic() {
                                    listener.onRightClick(editText);
                                    return true;
                                }
                            });
                    dialog.show();
                    if (dialog.getWindow() != null) {
                        View userHead = dialog.getWindow().findViewById(R.id.dialog_multi_share_users);
                        // Tapping the single avatar opens that target's detail page.
                        userHead.setOnClickListener(v -> onMergedSingleClick(chatType, singleTargetUid, activities, v));
                    }
                } else {
                    // 多选
                    View view = createMultiMessageView(selectListener, chatList, selectedUserIds, shareText, isMerged, null);
                    final EditText editText = view.findViewById(R.id.leave_msg);
                    final String leaveMsgHint = context.getResources()
                                                       .getString(R.string.merged_msg_leave_message_hint);
                    editText.setHint(leaveMsgHint);
                    dialog = DialogLogic.getInstance().showCustomViewDialog(activities[0],
                            context.getResources().getString(R.string.share_multi_to),
                            view,
                            context.getString(R.string.forward_dialog_leftbtn),
                            getSendButtonText(context, selectIds.size()),
                            new DialogLogic.DialogListener() {
                                @Override
                                public boolean leftLogic() {
                                    listener.onLeftClick();
                                    return true;
                                }

                                @Override
                                public boolean rightLogic() {
                                    listener.onRightClick(editText);
                                    return true;
                                }
                            });
                    dialog.show();
                    if (dialog.getWindow() != null) {
                        View userHead = dialog.getWindow().findViewById(R.id.dialog_multi_share_users);
                        // Tapping the avatar grid lists all selected targets.
                        userHead.setOnClickListener(v -> onMergedMultiClick(activities, selectedUserIds, v));
                    }
                }
            }
        } else {
            finishActivities(activities);
        }
    }

    /**
     * Builds a text-share view from a flat id list, treating every id as chat type 1. One id gets
     * the single header, and any other count goes under key 1 of a new SparseArray for the grid
     * header.
     */
    public View createShareView(final Context context, List<Long> selectIds,
                                String shareText) {
        View dialogView = View.inflate(context, R.layout.share_multi_dialog_base, null);
        LinearLayout linearLayout = dialogView.findViewById(R.id.share_multi_dialog_base);
        // header view
        if (selectIds.size() == 1) {
            long singleTargetUid = selectIds.get(0);
            int chatType = 1;
            linearLayout.addView(createSingleHeaderView(context, chatType, singleTargetUid), 0);
        } else {
            // The flat list is re-keyed under 1 so that createMultiHeaderView receives the
            // selection shape it expects.
            SparseArray<List<Long>> long2Select = new SparseArray<>();
            long2Select.put(1, selectIds);
            linearLayout.addView(createMultiHeaderView(context, long2Select), 0);
        }

        // content view
        linearLayout.addView(createContentView(context, null, shareText, false), 1);

        return dialogView;
    }


    /**
     * Base layout with the single-target header at index 0 and a preview at index 1. A non-null
     * message takes precedence over chatList and shareText.
     */
    public final View createSingleShareView(final SelectResultListener selectListener,
                                            int chatType,
                                            long singleTargetUid,
                                            List<ChatInformation> chatList,
                                            String shareText,
                                            boolean isMerged,
                                            ShareMessage message) {
        Context context = (Context) selectListener;
        View dialogView = View.inflate(context, R.layout.share_multi_dialog_base, null);
        LinearLayout linearLayout = dialogView.findViewById(R.id.share_multi_dialog_base);

        // header view
        linearLayout.addView(createSingleHeaderView(context, chatType, singleTargetUid), 0);

        // content view
        if (message != null) {
            linearLayout.addView(createMessageTextView(selectListener, message), 1);
        } else {
            linearLayout.addView(createContentView(context, chatList, shareText, isMerged), 1);
        }

        return dialogView;
    }

    /**
     * Inflates the header for one target: its avatar through loadAvatar and its name from
     * ConversationLogic, with an empty string when the name is null. For groups and topics (types
     * 2 and 6) found by GroupLogic, the icon_qiye drawable is shown right of the name when
     * joinType is above 0 and cleared otherwise.
     */
    public final View createSingleHeaderView(final Context context,
                                             int chatType,
                                             long singleTargetUid) {
        View headerView = View.inflate(context, R.layout.dialog_multi_share_single_header_selected, null);
        TextView userName = headerView.findViewById(R.id.username);
        SimpleDraweeView userIcon = headerView.findViewById(R.id.usericon);
        Drawable drawableRight = DrawableUtils.getDrawable(context, R.drawable.icon_qiye);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so the intrinsic size
        // is applied here first.
        drawableRight.setBounds(0, 0, drawableRight.getIntrinsicWidth(), drawableRight.getIntrinsicHeight());

        loadAvatar(chatType, singleTargetUid, userIcon);

        String displayName = ConversationLogic.getInstance().getConversationName(chatType, singleTargetUid);
        if (displayName == null) {
            displayName = "";
        }
        // 群组或话题时，按加入类型显示右侧图标
        if (chatType == 2 || chatType == 6) {
            Group group = GroupLogic.getInstance().getGroup(singleTargetUid);
            if (group != null) {
                if (group.joinType > 0) {
                    userName.setCompoundDrawables(null, null, drawableRight, null);
                } else {
                    userName.setCompoundDrawables(null, null, null, null);
                }
            }
        }
        userName.setText(displayName);
        return headerView;
    }

    /**
     * Single-target header for the summary dialog, using its own layout. For a group or topic it
     * clears any compound drawable instead of adding the join-type icon.
     */
    public final View createSummarySingleHeaderView(final Context context,
                                                    int chatType,
                                                    long singleTargetUid) {
        View headerView = View.inflate(context, R.layout.dialog_multi_share_summary_single_header_selected, null);
        TextView userName = headerView.findViewById(R.id.username);
        SimpleDraweeView userIcon = headerView.findViewById(R.id.usericon);

        loadAvatar(chatType, singleTargetUid, userIcon);

        String displayName = ConversationLogic.getInstance().getConversationName(chatType, singleTargetUid);
        if (displayName == null) {
            displayName = "";
        }
        if (chatType == 2 || chatType == 6) {
            Group group = GroupLogic.getInstance().getGroup(singleTargetUid);
            if (group != null) {
                userName.setCompoundDrawables(null, null, null, null);
            }
        }
        userName.setText(displayName);
        return headerView;
    }

    /**
     * Header click target for showHeaderShareDialog: a single target opens its chat detail, and
     * otherwise all selected targets are listed. Both use activities[0] as the launching context.
     */
    public static void openSingleTargetFromHeader(boolean singleTarget, int chatType, long targetUid,
                                                  Activity[] activities,
                                                  SparseArray<List<Long>> selectedUserIds, View v) {
        if (singleTarget) {
            openChatDetail(chatType, targetUid, activities[0]);
        } else {
            openMultiHeadersDetail(activities[0], selectedUserIds);
        }

    }

    /**
     * Like createSingleShareView but with the avatar grid header for several targets.
     */
    public final View createMultiMessageView(final SelectResultListener selectListener, List<ChatInformation> chatList,
                                             SparseArray<List<Long>> selectedUserIds, String shareText,
                                             boolean isMerged,
                                             ShareMessage message) {
        Context context = (Context) selectListener;
        View dialogView = View.inflate(context, R.layout.share_multi_dialog_base, null);
        LinearLayout linearLayout = dialogView.findViewById(R.id.share_multi_dialog_base);

        // header view
        linearLayout.addView(createMultiHeaderView(context, selectedUserIds), 0);

        // content view
        if (message != null) {
            linearLayout.addView(createMessageTextView(selectListener, message), 1);
        } else {
            linearLayout.addView(createContentView(context, chatList, shareText, isMerged), 1);
        }

        return dialogView;
    }



    /**
     * Picks the preview text by content type. Images show the image label plus the digest when
     * there is more than one image. SYS_TEXT shows the digest, TEXT shows additionalText, and WEB
     * or DYNAMIC_CARD show the link label plus the title. SYS_FILE shows the file label, the
     * digest when there is more than one file URI, and the name when there is exactly one path.
     * Any other type leaves the text empty.
     */
    public final View createMessageTextView(@NonNull final SelectResultListener selectListener, ShareMessage message) {
        View contentView = View.inflate((Context) selectListener, R.layout.dialog_multi_share_content_text, null);
        TextView contentText = contentView.findViewById(R.id.dialog_multi_share_content_text);
        String textContent = "";

        if (message.getContentType().equals(ContentType.IMAGE) || message.getContentType().equals(ContentType.SYS_IMAGE)) {
            // The labels are read through the application context, not the listener's context.
            textContent = HiApplication.context.getResources().getString(R.string.share_image_display);

            int imageCount = message.imageUris.size();
            if (imageCount > 1) {
                String countDisplay = message.getDigest();
                textContent += countDisplay;
            }
        } else if (message.getContentType().equals(ContentType.SYS_TEXT)) {
            String content = message.getDigest();
            textContent = content;
        } else if (message.getContentType().equals(ContentType.TEXT)) {
            String content = message.additionalText;
            textContent = content;
        } else if (message.getContentType().equals(ContentType.WEB) || message.getContentType().equals(ContentType.DYNAMIC_CARD)) {
            textContent = HiApplication.context.getResources().getString(R.string.link_display) + message.getTitle();
        } else if (message.getContentType().equals(ContentType.SYS_FILE)) {
            textContent = HiApplication.context.getResources().getString(R.string.share_file_display);

            if (message.fileUris.size() > 1) {
                String countDisplay = message.getDigest();
                textContent += countDisplay;
            }

            // For exactly one file path, the name that FileUtil2 extracts from that path is
            // appended after the label.
            if (message.filePaths.size() == 1) {
                textContent += FileUtil2.getFileName(message.filePaths.get(0));
            }
        }
        contentText.setText(textContent);
        return contentView;
    }

    /**
     * Multi-target note view: the avatar grid above the note label and summary text.
     */
    public final View createNoteMultiShareView(final SelectActivity context, SparseArray<List<Long>> selectedUserIds, NoteDetailsEntity entity) {
        View contentView = View.inflate(context, R.layout.share_multi_dialog_base, null);
        LinearLayout linearLayout = contentView.findViewById(R.id.share_multi_dialog_base);
        // header
        linearLayout.addView(createMultiHeaderView(context, selectedUserIds), 0);

        // content view
        linearLayout.addView(createContentView(context, null, HiApplication.context.getResources().getString(R.string.note_display_msg) + getNoteSummaryText(context, entity), false),
                1);
        return contentView;
    }

    /**
     * Single-target note view: the one avatar header above the note label and summary text.
     */
    public final View createNoteShareView(final SelectActivity context,
                                          int chatType,
                                          long singleTargetUid,
                                          NoteDetailsEntity entity) {
        View dialogView = View.inflate(context, R.layout.share_multi_dialog_base, null);
        LinearLayout linearLayout = dialogView.findViewById(R.id.share_multi_dialog_base);
        // header view
        linearLayout.addView(createSingleHeaderView(context, chatType, singleTargetUid), 0);

        // content view
        linearLayout.addView(createContentView(context, null, HiApplication.context.getResources().getString(R.string.note_display_msg) + getNoteSummaryText(context, entity), false),
                1);
        return dialogView;
    }

    /**
     * Chooses the note preview in this order: the title, then the remark, then a label for the
     * first attached file, and otherwise an empty string. Types 1 to 3 give a bracketed label,
     * type 4 gives the bracketed file label followed by the file name, and other types give an
     * empty string. Only the first file is examined. For example, with no title, no remark and a
     * first file of type 2, the result is "[" plus the audio label plus "]".
     */
    public final String getNoteSummaryText(final Context context, NoteDetailsEntity entity) {
        if (!TextUtils.isEmpty(entity.getTitle())) {
            return entity.getTitle();
        } else if (!TextUtils.isEmpty(entity.getRemark())) {
            return entity.getRemark();
        } else if (entity.getFiles().isEmpty()) {
            return "";
        } else {
            // 有文件类型
            List<NoteFilesEntity> files = entity.getFiles();
            NoteFilesEntity result = files.get(0);
            int fileType = result.getFileType();
            int stringId = 0;
            switch (fileType) {
                case 1:
                    stringId = R.string.merged_msg_photo;
                    break;
                case 2:
                    stringId = R.string.merged_msg_audio;
                    break;
                case 3:
                    stringId = R.string.merged_msg_video;
                    break;
                case 4:
                    return "[" + context.getString(R.string.merged_msg_file) + "]" + result.getFileName();
                default:
                    return "";
            }

            if (stringId == 0) {
                return "";
            } else {
                return "[" + context.getString(stringId) + "]";
            }
        }
    }

    public final View createTodoShareView(SelectActivity context,
                                          SparseArray<List<Long>> selectedUserIds,
                                          ShareTodoEntity entity) {

        View contentView = View.inflate(context, R.layout.share_multi_dialog_base, null);
        LinearLayout linearLayout = contentView.findViewById(R.id.share_multi_dialog_base);

        // header
        linearLayout.addView(createMultiHeaderView(context, selectedUserIds), 0);

        // content view
        linearLayout.addView(createContentView(context, null, HiApplication.context.getResources().getString(R.string.msg_reply_todo) + entity.getTitle(), false),
                1);
        return contentView;
    }

    public final View createTodoSingleView(final SelectActivity context,
                                           int chatType,
                                           long singleTargetUid,
                                           ShareTodoEntity entity) {
        View dialogView = View.inflate(context, R.layout.share_multi_dialog_base, null);
        LinearLayout linearLayout = dialogView.findViewById(R.id.share_multi_dialog_base);
        // header view
        linearLayout.addView(createSingleHeaderView(context, chatType, singleTargetUid), 0);

        // content view
        linearLayout.addView(createContentView(context, null, HiApplication.context.getResources().getString(R.string.msg_reply_todo) + entity.getTitle(), false),
                1);
        return dialogView;
    }

    /**
     * Appends the target count only when there is more than one target. A size of 3 gives the send
     * text followed by "(3)", and a size of 1 or 0 gives the plain text. The result is logged at
     * warning level on each call.
     */
    public final String getSendButtonText(Context context, int size) {
        String sendBtnText = context.getString(R.string.forward_dialog_rightbtn);
        if (size > 1) {
            sendBtnText = sendBtnText + "(" + size + ")";
        }
        LogUtil.w(TAG, "sendBtnText->" + sendBtnText);
        return sendBtnText;
    }

    /**
     * True as soon as any key equals 10, whatever that key's list holds. The show methods use it
     * to pick the plain confirm dialog.
     */
    public final boolean containsEapp(SparseArray<List<Long>> selectedUserIds) {
        for (int i = 0; i < selectedUserIds.size(); i++) {
            if (selectedUserIds.keyAt(i) == 10) {
                return true;
            }
        }
        return false;
    }

    /**
     * Multi-target summary layout: the summary grid header at index 0, the chat preview at 1 and
     * the summary panel at 2. Building the panel resets the singleton's summary fields.
     */
    public final View createSummaryMultiShareView(final Context context, List<ChatInformation> chatList, SparseArray<List<Long>> selectedUserIds, String shareText,
                                                  boolean isMerged) {
        View contentView = View.inflate(context, R.layout.share_multi_dialog_base, null);
        LinearLayout linearLayout = contentView.findViewById(R.id.share_multi_dialog_base);
        // header
        linearLayout.addView(createSummaryHeaderView(context, selectedUserIds), 0);
        // content view
        linearLayout.addView(createContentView(context, chatList, shareText, isMerged),
                1);
        // summary visible
        linearLayout.addView(createSummaryContentView(context, chatList),
                2);

        return contentView;
    }

    /**
     * Sets the number of grid columns to the target count when fewer than six are selected, and to
     * five otherwise. For example, 3 targets give 3 columns and 8 targets give 5 columns with a
     * second row.
     */
    public final View createSummaryHeaderView(final Context context, SparseArray<List<Long>> selectedUserIds) {
        View headerView = View.inflate(context, R.layout.dialog_multi_share_summary_header_selected, null);
        RecyclerView recyclerView = headerView.findViewById(R.id.dialog_multi_share_header_recycle);
        if (getSelectedUids(selectedUserIds).size() < 6) {
            recyclerView.setLayoutManager(new GridLayoutManager(context, getSelectedUids(selectedUserIds).size()));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(context, 5));
        }
        recyclerView.setAdapter(new ShareSummaryMultiHeadersAdapter(selectedUserIds));

        return headerView;
    }

    /**
     * Single-target summary layout: the summary single header, the chat preview and then the
     * summary panel.
     */
    public final View createSummaryShareView(final Context context, int chatType, long singleTargetUid,
                                             List<ChatInformation> chatList, String shareText,
                                             boolean isMerged) {
        View dialogView = View.inflate(context, R.layout.share_multi_dialog_base, null);
        LinearLayout linearLayout = dialogView.findViewById(R.id.share_multi_dialog_base);

        // header view
        linearLayout.addView(createSummarySingleHeaderView(context, chatType, singleTargetUid), 0);

        // content view
        linearLayout.addView(createContentView(context, chatList, shareText, isMerged),
                1);

        // summary visible
        linearLayout.addView(createSummaryContentView(context, chatList), 2);

        return dialogView;
    }

    /**
     * Inflates the summary panel and makes it the singleton's current one. The method copies the
     * messages, clears both keys and the status, and binds every view field. The stored preference
     * then picks the initial state: "1" turns the switch on and requests a summary at once, and
     * any other value shows the off prompt. chatList must not be null, because ArrayList.addAll
     * throws on null.
     */
    public final View createSummaryContentView(final Context context,
                                               List<ChatInformation> chatList) {
        this.chatList = new ArrayList<>();
        this.chatList.addAll(chatList);
        requestedSummaryKey = "";
        summaryKey = "";
        summaryStatus = 0;
        rootView = View.inflate(context, R.layout.dialog_multi_share_summary_content, null);
        iconImage = rootView.findViewById(R.id.summary_content_image);
        iconTextImage = rootView.findViewById(R.id.summary_content_image_tv);
        settingImage = rootView.findViewById(R.id.summary_content_setting_image);
        textLayout = rootView.findViewById(R.id.summary_content_text_rl);
        summaryText = rootView.findViewById(R.id.summary_content_three_text);
        printerText = rootView.findViewById(R.id.summary_content_text);
        // Lets the full summary scroll inside its own bounds.
        printerText.setMovementMethod(ScrollingMovementMethod.getInstance());
        sendText = rootView.findViewById(R.id.summary_content_send_text);
        moreLayout = rootView.findViewById(R.id.summary_content_text_more);
        summarySwitch = rootView.findViewById(R.id.summary_content_text_switch);

        // The settings icon is loaded through the Fresco-based loader; it stays hidden while the
        // switch is off.
        FrescoImageLoader.getInstance().loadResourceSized(R.drawable.summary_content_seting_icon, null, settingImage);
        summarySwitch.setEnabled(true);

        String result = PreferenceUtil.getSummarySwitchPref();
        // A missing preference and anything other than "1" both count as off.
        if (TextUtils.isEmpty(result) || !TextUtils.equals(result, "1")) {
            // setCheckedFast runs before the change listener is attached below, so this initial
            // state does not trigger onSummarySwitchChanged or write the preference.
            summarySwitch.setCheckedFast(false);
            iconImage.setImageResource(R.drawable.summary_content_icon);
            iconTextImage.setImageResource(R.drawable.summary_content_tv_icon);
            settingImage.setVisibility(View.GONE);
            textLayout.setVisibility(View.VISIBLE);
            printerText.setVisibility(View.GONE);
            moreLayout.setVisibility(View.GONE);
            summaryText.setText(HiApplication.getInstance().getString(R.string.summary_message));
            summaryText.setTextColor(HiApplication.getInstance().getColor(R.color.L_20));
            sendText.setTextColor(HiApplication.getInstance().getColor(R.color.L_20));
        } else {
            // The on state hides the prompt row and shows the settings icon while the request
            // started below is in flight.
            summarySwitch.setCheckedFast(true);
            settingImage.setVisibility(View.VISIBLE);
            textLayout.setVisibility(View.GONE);
            requestSummary(this.chatList);
        }

        // Listeners are attached only after the initial state has been set.
        moreLayout.setOnClickListener(
                v -> onSummaryMoreClick(v));

        summaryText.setOnClickListener(
                v -> onSummaryTextClick(v));

        summarySwitch.setOnCheckedChangeListener((buttonView, isChecked)
                -> onSummarySwitchChanged(buttonView, isChecked));

        return rootView;
    }

    /**
     * Switching on shows the loading look and requests a summary for the stored messages.
     * Switching off restores the prompt and hides both the full text and the "more" row. The
     * choice is then saved as "1" or "0", so the next panel starts in the same state.
     */
    private void onSummarySwitchChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            summarySwitch.setCheckedFast(true);
            iconImage.setImageResource(R.drawable.summary_content_icon);
            iconTextImage.setImageResource(R.drawable.summary_content_tv_def_icon);
            settingImage.setVisibility(View.VISIBLE);
            textLayout.setVisibility(View.GONE);
            summaryText.setTextColor(HiApplication.getInstance().getColor(R.color.L_36));
            sendText.setTextColor(HiApplication.getInstance().getColor(R.color.L_36));
            requestSummary(chatList);
        } else {
            summarySwitch.setCheckedFast(false);
            iconImage.setImageResource(R.drawable.summary_content_icon);
            iconTextImage.setImageResource(R.drawable.summary_content_tv_icon);
            settingImage.setVisibility(View.GONE);
            textLayout.setVisibility(View.VISIBLE);
            summaryText.setVisibility(View.VISIBLE);
            summaryText.setText(HiApplication.getInstance().getString(R.string.summary_message));
            summaryText.setTextColor(HiApplication.getInstance().getColor(R.color.L_20));
            sendText.setTextColor(HiApplication.getInstance().getColor(R.color.L_20));
            printerText.setVisibility(View.GONE);
            moreLayout.setVisibility(View.GONE);
        }
        // 记录是否被选中
        PreferenceUtil.setSummarySwitchPref(isChecked ? "1" : "0");
    }

    /**
     * A tap on the prompt starts a request unless the status already holds a result or a pending
     * one. A failure posted with another status, such as 404 from onFailure, still allows a retry
     * here, and so does the initial 0.
     */
    private void onSummaryTextClick(View view) {
        // 已有请求结果或请求中时不重新请求
        if (summaryStatus == 200
                || summaryStatus == 201
                || summaryStatus == 401
                || summaryStatus == 500) {
            return;
        }
        iconImage.setImageResource(R.drawable.summary_content_icon);
        iconTextImage.setImageResource(R.drawable.summary_content_tv_def_icon);
        settingImage.setVisibility(View.VISIBLE);
        textLayout.setVisibility(View.GONE);
        requestSummary(chatList);
    }

    /**
     * Expands the summary: the clipped text and the "more" row are hidden, and printerText, which
     * updateSummaryView filled with the same summary, is shown.
     */
    private void onSummaryMoreClick(View view) {
        summaryText.setVisibility(View.GONE);
        moreLayout.setVisibility(View.GONE);
        printerText.setVisibility(View.VISIBLE);
    }

    /**
     * When a callback is passed to the request, it receives the whole parsed response, and the
     * built-in key, status and UI handling are skipped.
     */
    public interface SummaryCallback {
        void onSummaryParsed(JSONObject jsonObject);
    }

    // 点击头像打开单个会话对象的详情
    public static void openChatDetail(int chatType, long targetUid, Context context) {
        if (chatType == 1) {
            Intent intent = new Intent();
            intent.setClass(context, ShareMultiFriendData.class);
            intent.putExtra("info_type", 1);
            intent.putExtra("im_id", targetUid);
            IntentUtil.startActivityWithFlags(context, intent);
            ShareMultiActionReportUtil.clickUserHeadImgCount++;
        } else if (chatType == 2 || chatType == 6) {
            IntentUtil.startActivityWithLong(context,
                    ShareMultiGroupMembers.class, "group_id", targetUid);
            ShareMultiActionReportUtil.clickGroupHeadImgCount++;
        } else if (chatType == 7) {
            PublicAccount account = PublicAccountLogic.getInstance().getCachedAccountByPuid(targetUid);
            if (account != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("account", account);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(context, ShareMultiPublicAccountDetail.class);
                IntentUtil.startActivityWithFlags(context, intent);
            } else {
                PublicAccount publicAccount = new PublicAccount();
                publicAccount.setAccountId(targetUid);
                Bundle bundle = new Bundle();
                bundle.putSerializable("account", publicAccount);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(context, ShareMultiPublicAccountDetail.class);
                IntentUtil.startActivityWithFlags(context, intent);
            }
        }
    }

    /**
     * Opens the page that lists every selected target. The selection is wrapped in a
     * SerializableSparseArray only when it is non-empty, so an empty selection starts the page
     * with an empty extras bundle.
     */
    public static void openMultiHeadersDetail(Context context, SparseArray<List<Long>> selectIds) {
        Intent intent = new Intent();
        intent.setClass(context, ShareMultiHeadersDetail.class);
        Bundle bundle = new Bundle();
        if (selectIds.size() > 0) {
            SerializableSparseArray<List<Long>> serializableSelectIds = new SerializableSparseArray<>(selectIds.size());
            serializableSelectIds.add(selectIds);
            bundle.putSerializable("multi_select_id_key", serializableSelectIds);
        }
        intent.putExtras(bundle);
        IntentUtil.startActivityWithFlags(context, intent);
    }

    /**
     * An empty array finishes nothing; all activities in it are finished, including activities[0],
     * which the dialogs use as their host.
     */
    public final void finishActivities(final Activity[] activities) {
        //从后往前finish，保证顺序
        for (int i = activities.length - 1; i >= 0; i--) {
            activities[i].finish();
        }
    }

    /**
     * Multi-target video view: the avatar grid above the video link text.
     */
    public final View createVideoShareView(Activity context, SparseArray<List<Long>> selectedUserIds) {
        View contentView = View.inflate(context, R.layout.share_multi_dialog_base, null);
        LinearLayout linearLayout = contentView.findViewById(R.id.share_multi_dialog_base);
        // header
        linearLayout.addView(createMultiHeaderView(context, selectedUserIds), 0);

        // content view
        linearLayout.addView(createContentView(context, null, HiApplication.context.getResources().getString(R.string.chat_link_video_text), false),
                1);
        return contentView;
    }

    /**
     * Live-video view: a null selection selects the single header built from chatType and
     * singleTargetUid, and a non-null one selects the avatar grid.
     */
    public final View createVideoLiveShareView(SelectActivity context, int chatType, long singleTargetUid, SparseArray<List<Long>> selectedUserIds) {
        View contentView = View.inflate(context, R.layout.share_multi_dialog_base, null);
        LinearLayout linearLayout = contentView.findViewById(R.id.share_multi_dialog_base);
        // header
        if (selectedUserIds == null) {
            linearLayout.addView(createSingleHeaderView(context, chatType, singleTargetUid), 0);
        } else {
            linearLayout.addView(createMultiHeaderView(context, selectedUserIds), 0);
        }

        // content view
        linearLayout.addView(createContentView(context, null, HiApplication.context.getResources().getString(R.string.chat_link_video_live_text), false),
                1);
        return contentView;
    }

    /**
     * Single-target video view: the one avatar header above the video link text.
     */
    public final View createVideoSingleView(Activity context, int chatType, long singleTargetUid) {
        View dialogView = View.inflate(context, R.layout.share_multi_dialog_base, null);
        LinearLayout linearLayout = dialogView.findViewById(R.id.share_multi_dialog_base);
        // header view
        linearLayout.addView(createSingleHeaderView(context, chatType, singleTargetUid), 0);

        // content view
        linearLayout.addView(createContentView(context, null, HiApplication.context.getResources().getString(R.string.chat_link_video_text), false),
                1);
        return dialogView;
    }

    /**
     * Plain text preview; a null shareText leaves the view without text.
     */
    public final View createTextView(@NonNull final Context context, final String shareText) {
        View contentView = View.inflate(context, R.layout.dialog_multi_share_content_text, null);
        TextView contentText = contentView.findViewById(R.id.dialog_multi_share_content_text);

        String textContent = shareText;
        contentText.setText(textContent);

        return contentView;
    }

    /**
     * The avatar grid header has five fixed columns. With more than five targets, the height of
     * dialog_multi_share_users is doubled once to make room for a second row, whatever the total.
     */
    public final View createMultiHeaderView(final Context context, SparseArray<List<Long>> selectedUserIds) {
        View headerView = View.inflate(context, R.layout.dialog_multi_share_multi_header_selected, null);
        RecyclerView recyclerView = headerView.findViewById(R.id.dialog_multi_share_header_recycle);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 5));
        recyclerView.setAdapter(new ShareMultiHeadersAdapter(selectedUserIds));

        List<Long> items = getSelectedUids(selectedUserIds);
        if (items.size() > 5) {
            ImageView userIcon = headerView.findViewById(R.id.dialog_multi_share_users);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) userIcon.getLayoutParams();
            // The doubling is applied to the current layout height; 12 targets still get twice the
            // height, not three times.
            params.height = 2 * params.height;
            userIcon.setLayoutParams(params);
        }

        return headerView;
    }

    // 无聊天记录时显示文本，否则所有消息类型都以文字摘要显示
    public final View createContentView(@NonNull final Context context,
                                        List<ChatInformation> chatList,
                                        final String shareText, boolean isMerged) {
        if (chatList == null) {
            return createTextView(context, shareText);
        }
        return createMergedMessageView(context, chatList, isMerged);
    }

    /**
     * Returns the value that loadAvatar passes to loadDefaultAvatar. For the logged-in user it is
     * the user's head field, and for others the cached friend's headMd5, refetched through
     * getFriendById when that value is null. It returns null when no user is logged in or when
     * neither lookup finds a friend.
     */
    public static String getDisplayNameByUid(long targetUid) {
        String conversationName = null;
        User user = AccountManager2.getInstance().getNowUser();
        if (user == null) {
            return null;
        }
        if (targetUid == user.imid) {
            conversationName = user.head;
        } else {
            Friend friend = FriendLogic.getInstance().getCachedFriendSync(targetUid);
            if (friend != null) {
                conversationName = friend.headMd5;
                if (conversationName == null) {
                    friend = FriendLogic.getInstance().getFriendById(targetUid);
                    if (friend != null) {
                        conversationName = friend.headMd5;
                    }
                }
            }
        }
        return conversationName;
    }

    /**
     * Handles a pushed summary result. It is ignored until a panel exists, while the switch is
     * off, and when the pushed key does not match requestedSummaryKey, which shuts out pushes for
     * older requests. Streamed results join the list of parts into one summary before going
     * through postingSummary. Parse failures are logged and dropped.
     */
    public void handleSummaryPush(String content) {
        if (rootView == null) {
            return;
        }
        try {
            if (summarySwitch != null && summarySwitch.isChecked()) {
                // 转发弹窗摘要显示
                AISummaryBean bean = JSON.parseObject(content, AISummaryBean.class);
                String aiSummaryKey = bean.getAiSummaryKey();
                // An empty requestedSummaryKey means the HTTP response has not arrived yet, so an
                // early push is dropped.
                if (TextUtils.isEmpty(requestedSummaryKey) || !TextUtils.equals(requestedSummaryKey, aiSummaryKey)) {
                    return;
                }
                String summary = bean.isStream() ? bean
                    .generateAiSummaryFromList() : bean.getAiSummary();
                postingSummary(bean.getCode(), aiSummaryKey, summary, bean.getMsg(), bean.isStream(),
                    !bean.isEnd());
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "appMsgPushSummaryData --- fail");
        }
    }

    /**
     * Shows the "more" row only when the summary lays out to more than three lines; a three-line
     * summary hides it.
     */
    private void updateMoreVisibility() {
        if (summaryText.getLineCount() <= 3) {
            moreLayout.setVisibility(View.GONE);
        } else {
            moreLayout.setVisibility(View.VISIBLE);
        }
    }
    /**
     * 更新摘要的UI显示
     */
    @MainThread
    public final void updateSummaryView(int code, String aiSummary, String msg, boolean stream, boolean end) {
        if (rootView == null || iconImage == null || textLayout == null || printerText == null
            || sendText == null || summaryText == null || moreLayout == null
            || summarySwitch == null) {
            return;
        }
        switch (code) {
            case 401:
                iconImage.setImageResource(R.drawable.summary_content_gray_icon);
                iconTextImage.setImageResource(R.drawable.summary_content_tv_gray_icon);
                settingImage.setVisibility(View.GONE);
                textLayout.setVisibility(View.VISIBLE);
                summaryText.setVisibility(View.VISIBLE);
                printerText.setVisibility(View.GONE);
                moreLayout.setVisibility(View.GONE);
                summaryText.setText(TextUtils.isEmpty(msg) ?
                    HiApplication.getInstance().getString(R.string.summary_message_no) :
                    msg);
                summaryText.setTextColor(HiApplication.getInstance().getColor(R.color.L_20));
                break;
            case 500:
                iconImage.setImageResource(R.drawable.summary_content_icon);
                iconTextImage.setImageResource(R.drawable.summary_content_tv_icon);
                settingImage.setVisibility(View.GONE);
                textLayout.setVisibility(View.VISIBLE);
                summaryText.setVisibility(View.VISIBLE);
                printerText.setVisibility(View.GONE);
                moreLayout.setVisibility(View.GONE);
                summaryText.setText(TextUtils.isEmpty(msg) ?
                    HiApplication.getInstance().getString(R.string.summary_message_service_no) :
                    msg);
                summaryText.setTextColor(HiApplication.getInstance().getColor(R.color.L_20));
                break;
            case 200:
                iconImage.setImageResource(R.drawable.summary_content_icon);
                iconTextImage.setImageResource(R.drawable.summary_content_tv_icon);
                settingImage.setVisibility(View.GONE);
                printerText.setVisibility(View.GONE);
                textLayout.setVisibility(View.VISIBLE);
                summaryText.setVisibility(View.VISIBLE);
                // Streamed text is shown directly in printerText with its print animation, and the
                // clipped three-line text stays hidden.
                if (stream) {
                    printerText.setVisibility(View.VISIBLE);
                    // 设置并开启打印机逻辑
                    summaryText.setVisibility(View.GONE);
                    moreLayout.setVisibility(View.GONE);
                    printerText.setTextWithPrintAnim(aiSummary, end);
                } else {
                    summaryText.setText(aiSummary);
                    // Both views receive the summary, so "more" can reveal the full text in
                    // printerText without another request.
                    printerText.setText(aiSummary);
                    // Posted so that getLineCount runs after summaryText has been laid out with
                    // the new text.
                    summaryText.post(() -> updateMoreVisibility());
                }
                break;
            case 201:
                iconImage.setImageResource(R.drawable.summary_content_icon);
                iconTextImage.setImageResource(R.drawable.summary_content_tv_def_icon);
                settingImage.setVisibility(View.VISIBLE);
                textLayout.setVisibility(View.GONE);
                break;
            default:
                iconImage.setImageResource(R.drawable.summary_content_icon);
                iconTextImage.setImageResource(R.drawable.summary_content_tv_icon);
                settingImage.setVisibility(View.GONE);
                textLayout.setVisibility(View.VISIBLE);
                summaryText.setVisibility(View.VISIBLE);
                printerText.setVisibility(View.GONE);
                moreLayout.setVisibility(View.GONE);
                // A non-empty msg is followed by a full-width comma before the formatted error.
                // For example, msg "timeout" becomes "timeout，" as the first format argument.
                summaryText.setText(Html.fromHtml(HiApplication.getInstance().getString(R.string.summary_error,
                    TextUtils.isEmpty(msg) ? HiApplication.getInstance().getString(R.string.summary_error_text) : msg + "，",
                    HiApplication.getInstance().getString(R.string.summary_error_text_two))));
                break;
        }
    }

    /**
     * Concatenates the id lists in the SparseArray's ascending key order and keeps duplicates. For
     * example, {1: [5, 6], 2: [9]} gives [5, 6, 9]. The single/multi split everywhere depends on
     * the size of this list.
     */
    public final List<Long> getSelectedUids(final SparseArray<List<Long>> selectedUserIds) {
        List<Long> selectIds = new ArrayList<>();
        for (int i = 0; i < selectedUserIds.size(); i++) {
            selectIds.addAll(selectedUserIds.valueAt(i));
        }
        return selectIds;
    }

    /**
     * Builds the chat-record preview. A merged forward shows the bracketed merged label plus the
     * title from MergedMessageLogic. Several unmerged messages show a count that leaves out the
     * unforwardable ones, so five messages with two unforwardable give a count of 3. A single
     * message is described by its display type, and an empty list leaves the text empty.
     */
    public final View createMergedMessageView(@NonNull final Context context,
                                              final List<ChatInformation> chatList,
                                              boolean isMerged) {
        View contentView = View.inflate(context, R.layout.dialog_multi_share_content_text, null);
        TextView contentText = contentView.findViewById(R.id.dialog_multi_share_content_text);

        String textContent = "";
        if (isMerged) {
            User userinfo = AccountManager2.getInstance().getNowUser();
            textContent = "[" + context.getResources().getString(R.string.forward_merged_msg) + "]" +
                    MergedMessageLogic.getInstance().buildTitle(context, chatList, userinfo);
        } else if (chatList.size() > 1) {
            textContent = String.format(context.getResources().getString(R.string.forward_unmerged_msg_num), chatList.size() - ChatLogic.getInstance().getUnforwardableCount(chatList));
        } else if (chatList.size() == 1) {
            ChatInformation chatInformation = chatList.get(0);
            // The display type of the one message selects the label; unlisted types fall to the
            // unknown-type string.
            switch (chatInformation.getDisplayMsgType()) {
                case 1:
                case 3:
                case 5:
                    textContent = MessageChat.PICTURE_LABEL;
                    break;
                case 7:
                case 8:
                case 9:
                    AudioObject audioObject = chatInformation.getAudioObject();
                    if (audioObject == null) {
                        textContent = context.getResources().getString(R.string.forward_unknown_msg_type);
                    } else {
                        textContent = context.getResources().getString(R.string.audio_label);
                        // Audio shows its label, and the transcribed text is appended when
                        // showByMixMode is true.
                        if (audioObject.showByMixMode()) {
                            textContent += chatInformation.getAudioObject().audioText;
                        }
                    }
                    break;
                case 72:
                case 73:
                    // These types are assumed to carry a LocationMsgEngine, whose title item
                    // content follows the display message.
                    textContent = chatInformation.getDisplayMsg() + ((LocationMsgEngine)(chatInformation.getMsgEngine())).getTitleItem().getContent();
                    break;
                case 13:
                case 14:
                case 15:
                case 75:
                case 76:
                case 83:
                case 84:
                case 85:
                case 86:
                    textContent = chatInformation.getDisplayMsg();
                    break;
                case 18:
                case 19:
                case 20:
                case 30:
                case 31:
                case 32:
                    textContent = MessageChat.FACE_LABEL;
                    break;
                case 27:
                case 28:
                case 29:
                    // With the default image type 0, a display message that starts with "[" is
                    // shown as it is, and any other is formatted into vcard_share_out; a null
                    // display message leaves the text empty. Otherwise, the display message is
                    // shown when non-empty, and the picture label is used when it is empty.
                    if (chatInformation.getDisplayImageTypeDefault() == 0) {
                        String displayMsg = chatInformation.getDisplayMsg();
                        if (displayMsg != null) {
                            textContent = displayMsg.startsWith("[") ? displayMsg
                                    : String.format(HiApplication.context.getResources().getString(R.string.vcard_share_out), displayMsg);
                        }
                    } else if (chatInformation.getDisplayMsg() != null && !chatInformation.getDisplayMsg().isEmpty()) {
                        textContent = chatInformation.getDisplayMsg();
                    } else {
                        textContent = MessageChat.PICTURE_LABEL;
                    }
                    break;
                case 37:
                case 38:
                    FShareFile fShareFile = chatInformation.getFile();
                    // File messages show the conversation name followed by the file name.
                    textContent = fShareFile.getConvName() + fShareFile.fileName;
                    break;
                case 44:
                case 45:
                case 46:
                    textContent = MessageChat.VIDEO_LABEL;
                    break;
                case 0:
                case 2:
                case 4:
                case 36:
                case 54:
                case 55:
                case 56:
                case 78:
                case 79:
                case 92:
                case 93:
                    // Text-like types use getCopyText; a null result keeps the empty preview.
                    String copyText = getCopyText(chatInformation);
                    if (copyText != null) {
                        textContent = copyText;
                    }
                    break;
                default:
                    textContent = context.getResources().getString(R.string.forward_unknown_msg_type);
                    break;
            }
        }
        contentText.setText(textContent);
        return contentView;
    }

    /**
     * Returns the message's copy content when it has text. Otherwise the source is chosen: the
     * display message for a right-side group reply, or the raw message, which gives way to the
     * display message when it is blank or the message is a group @ message. Expression codes in
     * that source are turned into smiley spans, and the plain string is returned. It returns null
     * for a null message.
     */
    public final String getCopyText(ChatInformation chatInformation) {
        if (chatInformation == null) {
            LogUtil.e(TAG, "getTextDetail chatInformation null.");
            return null;
        }
        String text = chatInformation.getCopyContent();
        if (StringCheckUtils.isNullOrBlankText(text)) {
            String sourceText;
            if (chatInformation.isRightGroupReplyText()) {
                sourceText = chatInformation.getDisplayMsg();
            } else {
                sourceText = chatInformation.getRawMsg();
                if (StringCheckUtils.isNullOrBlankText(sourceText) || chatInformation.isGroupAtMessage()) {
                    sourceText = chatInformation.getDisplayMsg();
                }
            }
            text =  chatInformation.getContentWithSmileySpans(ExpressionParser.getInstance(), sourceText).toString();
        }
        return text;
    }

    /**
     * Sender name for the summary request's realName field. In a group or topic with
     * getOppositeOwner above 0, it is the cached friend's getNameAlt2. For a one-to-one message it
     * is the user's employee name when outgoing and the peer friend's getNameAlt2 when incoming.
     * Public-account messages, groups without an opposite owner and failed lookups give an empty
     * string.
     */
    public static String getRealName(ChatInformation message) {
        String from = "";
        if (message.isGroupOrTopicChat()
                && message.getOppositeOwner() > 0) {
            Friend contactGroup = FriendLogic.getInstance().getCachedFriendSync(message.getOppositeUid());
            if (contactGroup != null) {
                from = contactGroup.getNameAlt2();
            }
        } else {
            if (!message.isPublicAccount()) {
                if (message.isMsgInOut()) {
                    User self = AccountManager2.getInstance().getNowUser();
                    if (self != null && self.getEmployeeInfo() != null) {
                        from = self.getEmployeeInfo().getName();
                    }
                } else {
                    //单聊 , 找到对方
                    Friend contactGroup = FriendLogic.getInstance().getCachedFriendSync(message.oppositeUid);
                    if (contactGroup != null) {
                        from = contactGroup.getNameAlt2();
                    }
                }
            }
        }
        return from;
    }

    /**
     * 消息发送者的显示名
     */
    public static String getChatSenderName(ChatInformation message) {
        String ret = "";
        if (message.isGroupOrTopicChat()) {
            // 从好友中取, 而不是成员中
            Friend friend = FriendLogic.getInstance().getCachedFriendSync(message.getOppositeUid());
            if (friend != null) {
                ret = friend.getNameRaw();
            } else {
                // 找不到好友时使用消息的显示名
                if (!TextUtils.isEmpty(message.getDisplayName())) {
                    return message.getDisplayName();
                }
            }

        } else if (message.getMsgType() == 7) {
            PublicAccount account = PublicAccountLogic.getInstance().getCachedAccountByPuid(message.getChatId());
            if(account!=null){
                ret = account.getShowName();
            }
        } else {
            // 是否是内部收发
            if (message.isMsgInOut()) {
                User self = AccountManager2.getInstance().getNowUser();
                if (self != null) {
                    return TextUtils.isEmpty(self.nickname) ? self.getDisplayAccount() : self.nickname;
                }
                return message.getDisplayName();
            }
            // 单聊 , 找到对方
            Friend friend = FriendLogic.getInstance().getCachedFriendSync(message.oppositeUid);
            if (friend != null) {
                return friend.getNameRaw();
            }
            return message.getDisplayName();
        }
        return ret;
    }

    /**
     * 显示会话对象的 头像
     */
    public static void loadAvatar(int chatType, long chatId, SimpleDraweeView userIcon) {
        switch (chatType) {
            case 2: {
                Group group = GroupLogic.getInstance().getGroup(chatId);
                if (group != null) {
                    String groupName = group.getDisplayName();
                    String url = group.getHeadFileName();
                    FrescoImageLoader.getInstance().loadImageWithoutPlaceholder(url, groupName, chatId, userIcon);
                } else {
                    FrescoImageLoader.getInstance().loadImageWithoutPlaceholder(null, null, chatId, userIcon);
                }
                break;
            }
            case 6: {
                Group group = GroupLogic.getInstance().getGroup(chatId);
                FrescoImageLoader.getInstance().loadTopicHead(group != null ? group.getHeadFileName() : null, chatId, userIcon);
                break;
            }
            case 7:
                PublicAccount account = PublicAccountLogic.getInstance().getCachedAccountByPuid(chatId);
                FrescoImageLoader.getInstance().loadPublicHead(account!=null?account.getPicURL():null, userIcon);
                break;
            default:
                FrescoImageLoader.getInstance().loadDefaultAvatar(getDisplayNameByUid(chatId), chatId, userIcon);
                break;
        }

        RoundingParams roundingParams = userIcon.getHierarchy().getRoundingParams();
        if (roundingParams != null) {
            roundingParams.setBorder(Color.WHITE, userIcon.getResources().getDimension(R.dimen.px_3));
            userIcon.getHierarchy().setRoundingParams(roundingParams);
        }
    }

    /**
     * Confirms a video share. It has the same single/multi shape as the other share dialogs, with
     * the video link text as preview, and no key 10 check.
     */
    public void showShareDialog(final Activity context, final Activity[] activities,
                                final SparseArray<List<Long>> selectedUserIds,
                                @NonNull final ShareListener listener) {
        if (selectedUserIds != null && selectedUserIds.size() > 0) {
            List<Long> selectIds = getSelectedUids(selectedUserIds);
            Dialog dialog;
            if (selectIds.size() == 1) {
                long singleTargetUid = selectIds.get(0);
                int chatType = selectedUserIds.keyAt(0);
                View view = createVideoSingleView(context, chatType, singleTargetUid);
                EditText editText = view.findViewById(R.id.leave_msg);
                editText.setHint(context.getResources().getString(R.string.merged_msg_leave_message_hint));
                dialog = DialogLogic.getInstance().showCustomViewDialog(activities[0],
                        context.getResources().getString(R.string.merged_msg_sent_to),
                        view,
                        context.getString(R.string.forward_dialog_leftbtn),
                        context.getString(R.string.forward_dialog_rightbtn),
                        new DialogLogic.DialogListener() {
                            @Override
                            public boolean leftLogic() {
                                listener.onLeftClick();
                                return true;
                            }

                            @Override
                            public boolean rightLogic() {
                                listener.onRightClick(editText);
                                return true;
                            }
                        });
                dialog.show();
                if (dialog.getWindow() != null) {
                    View userHead = dialog.getWindow().findViewById(R.id.dialog_multi_share_users);
                    userHead.setOnClickListener(v -> onVideoSingleClick(chatType, singleTargetUid, activities, v));
                }
            } else {
                View view = createVideoShareView(context, selectedUserIds);
                final EditText editText = view.findViewById(R.id.leave_msg);
                final String leaveMsgHint = context.getResources()
                        .getString(R.string.merged_msg_leave_message_hint);
                editText.setHint(leaveMsgHint);
                dialog = DialogLogic.getInstance().showCustomViewDialog(activities[0],
                        context.getResources().getString(R.string.share_multi_to),
                        view,
                        context.getString(R.string.forward_dialog_leftbtn),
                        getSendButtonText(context, selectIds.size()),
                        new DialogLogic.DialogListener() {
                            @Override
                            public boolean leftLogic() {
                                listener.onLeftClick();
                                return true;
                            }

                            @Override
                            public boolean rightLogic() {
                                listener.onRightClick(editText);
                                return true;
                            }
                        });
                dialog.show();
                if (dialog.getWindow() != null) {
                    View userHead = dialog.getWindow().findViewById(R.id.dialog_multi_share_users);
                    userHead.setOnClickListener(v -> onVideoMultiClick(activities, selectedUserIds, v));
                }
            }
        } else {
            finishActivities(activities);
        }
    }

    /**
     * The header click handlers below all open pages from activities[0]; the single ones call
     * openChatDetail and the multi ones call openMultiHeadersDetail.
     */
    public static void onVideoMultiClick(Activity[] activities, SparseArray<List<Long>> selectedUserIds, View v) {
        openMultiHeadersDetail(activities[0], selectedUserIds);
    }

    public static void onVideoSingleClick(int chatType, long singleTargetUid, Activity[] activities, View v) {
        openChatDetail(chatType, singleTargetUid, activities[0]);
    }

    public static void onMergedMultiClick(Activity[] activities, SparseArray<List<Long>> selectedUserIds, View v) {
        openMultiHeadersDetail(activities[0], selectedUserIds);
    }

    public static void onMergedSingleClick(int chatType, long singleTargetUid, Activity[] activities, View v) {
        openChatDetail(chatType, singleTargetUid, activities[0]);
    }

    public static void onSummarySingleClick(int chatType, long singleTargetUid, Activity[] activities, View v) {
        openChatDetail(chatType, singleTargetUid, activities[0]);
    }

    public static void onSummaryMultiClick(Activity[] activities, SparseArray<List<Long>> selectedUserIds, View v) {
        openMultiHeadersDetail(activities[0], selectedUserIds);
    }

    public static void onMessageSingleClick(int chatType, long singleTargetUid, Activity[] activities, View v) {
        openChatDetail(chatType, singleTargetUid, activities[0]);
    }

    public static void onMessageMultiClick(Activity[] activities, SparseArray<List<Long>> selectedUserIds, View v) {
        openMultiHeadersDetail(activities[0], selectedUserIds);
    }

    public static void onNoteSingleClick(int chatType, long singleTargetUid, Activity[] activities, View v) {
        openChatDetail(chatType, singleTargetUid, activities[0]);
    }

    public static void onNoteMultiClick(Activity[] activities, SparseArray<List<Long>> selectedUserIds, View v) {
        openMultiHeadersDetail(activities[0], selectedUserIds);
    }

    public static void onTodoMultiClick(Activity[] activities, SparseArray<List<Long>> selectedUserIds, View v) {
        openMultiHeadersDetail(activities[0], selectedUserIds);
    }

    public static void onTodoSingleClick(int chatType, long singleTargetUid, Activity[] activities, View v) {
        openChatDetail(chatType, singleTargetUid, activities[0]);
    }

    /**
     * Callbacks for the share dialogs. onRightClick receives the leave-message EditText, or null
     * from the key 10 confirm dialog. The dialogs here ignore the boolean results.
     */
    public interface ShareListener {
        boolean onLeftClick();

        boolean onRightClick(EditText editText);
    }

    /**
     * Callbacks for the summary dialog. modeType is 1 when the summary switch was checked and 2
     * otherwise, and summaryKey is empty when no summary was obtained.
     */
    public interface SummaryShareListener {
        boolean onLeftClick();

        boolean onRightClick(EditText editText, String summaryKey, int modeType);
    }

    private Switch getSummarySwitch() {
        return summarySwitch;
    }

    private void setRequestedSummaryKey(String requestedSummaryKey) {
        this.requestedSummaryKey = requestedSummaryKey;
    }

    /**
     * 根据消息列表 请求摘要
     * @param chatList 聊天列表
     */
    public final void requestSummary(final List<ChatInformation> chatList) {
        boolean streamSwitch =
            FeatureGatesLogic.getInstance().isFeatureEnabled("selector_ai_summary_stream");
        requestSummaryWithCallback(chatList, streamSwitch, null);
    }

    /**
     * 向服务端发起请求获取消息摘要
     */
    private void requestAiSummary(final List<ChatInformation> chatList,
                                  final boolean streamSwitch,
                                  final SummaryCallback callback) {
        if (chatList == null) {
            return;
        }

        if (chatList.size() == 0) {
            return;
        }

        JSONObject json = new JSONObject();
        ChatInformation chatInformation = chatList.get(0);
        // 第一条消息的会话ID
        json.put("sourceChatId", chatInformation.getChatId());
        // 第一条消息的会话类型
        json.put("sourceChatType", chatInformation.msgType);
        // 当前用户的uid
        User user = AccountManager2.getInstance().getNowUser();
        Objects.requireNonNull(user);
        json.put("uid", user.imid);
        // 所有消息的来源、消息ID和消息体
        JSONArray contentArray = new JSONArray();
        for (ChatInformation chat : chatList) {
            JSONObject contentJson = new JSONObject();
            contentJson.put("fromName", getChatSenderName(chat));
            contentJson.put("realName", getRealName(chat));
            contentJson.put("from", getSenderUid(chat));
            contentJson.put("msgId", chat.getMsgKeyOne());
            contentJson.put("msgBody", chat.getMsgBody());
            contentArray.add(contentJson);
        }
        json.put("content", contentArray);
        // 是否使用流式输出（true为流式，false为非流式）
        json.put("stream", streamSwitch);
        HttpClient.getHttpClient()
                  .post(ServerUrls.getInstance().mergedMessagesUrl + "/merged-message/getAisummary",
                          json.toString(), null,
                          new HttpResponseHandler() {
                              @Override
                              public void onSuccess(int statusCode, HttpHeader[] headers, String response) {
                                  // With a callback, the whole parsed response is handed over and
                                  // no field of this class changes.
                                  JSONObject responseJson = JSON.parseObject(response);
                                  if (callback != null) {
                                      callback.onSummaryParsed(responseJson);
                                  } else {
                                      // 摘要数据
                                      LogUtil.d(TAG, "getSummaryMessages：" + response);
                                      // The "data" field is parsed a second time as JSON to read
                                      // the code, key, summary and message.
                                      JSONObject data = JSON.parseObject(responseJson.getString("data"));
                                      int code = data.getInteger("code");
                                      String aiSummaryKey = data.getString("aiSummaryKey");
                                      String aiSummary = data.getString("aiSummary");
                                      String msg = data.getString("msg");
                                      setRequestedSummaryKey(aiSummaryKey);
                                      // Storing 201 here makes onSummaryTextClick ignore taps
                                      // while the result is pending; the loading look set before
                                      // the request stays on screen.
                                      summaryStatus = code;
                                      // 201状态 不用刷新UI
                                      if (code != 201) {
                                          postingSummary(code, aiSummaryKey, aiSummary, msg, false, false);
                                      }
                                  }
                              }

                              @Override
                              public void onFailure(int statusCode, HttpHeader[] headers, String throwable) {
                                  LogUtil.e(TAG, "getSummaryMessages: onFailure->" + statusCode);
                                  // A failure posts the HTTP status as the code with an empty
                                  // message. A 401 or 500 status therefore shows those cases'
                                  // default texts, and any other status shows the generic error.
                                  postingSummary(statusCode, "", "", "", false, false);
                              }
                          },
                          new RetryPolicy(1, 3, 15000L));
    }

    /**
     * Runs the request on TaskExecutor so that building the body and starting the post happen off
     * the calling thread.
     */
    public void requestSummaryWithCallback(List<ChatInformation> chatList, boolean streamSwitch, SummaryCallback callback) {
        TaskExecutor.getInstance().execute(() -> requestAiSummary(chatList, streamSwitch, callback));
    }

    /**
     * Moves the key and status writes and the view update onto the UI thread together, so the
     * handlers that read these fields on that thread see them in step with the screen.
     */
    public final void postingSummary(int code, String aiSummaryKey, String aiSummary, String msg, boolean stream, boolean end) {
        HiApplication.getInstance().runOnUIThread(() -> {
            summaryKey = aiSummaryKey;
            summaryStatus = code;
            updateSummaryView(code, aiSummary, msg, stream, end);
        });
    }

    /**
     * Sender uid for the summary request: the opposite uid in groups and topics, the user's imid
     * for outgoing one-to-one messages, and the peer's uid for incoming ones. Public-account
     * messages, and outgoing ones with no logged-in user, give 0.
     */
    public static long getSenderUid(ChatInformation message) {
        long fromId = 0;
        if (message.isGroupOrTopicChat()) {
            fromId = message.getOppositeUid();
        } else if (!message.isPublicAccount()) {
            //单聊
            if (message.isMsgInOut()) {
                User user = AccountManager2.getInstance().getNowUser();
                if (user != null) {
                    fromId = user.imid;
                }
            } else {
                fromId = message.oppositeUid;
            }
        }
        return fromId;
    }

    /**
     * Cancel handler for the single-target summary dialog; it cancels by the same URL that
     * requestAiSummary posts to.
     */
    public static void cancelSummaryRequest(DialogInterface dialog1) {
        HttpClient.getHttpClient()
                  .cancel(ServerUrls.getInstance().mergedMessagesUrl + "/merged-message/getAisummary");
    }

    /**
     * 取消摘要请求
     *
     */
    public static void cancelSummaryRequestOnDismiss(DialogInterface dialog) {
        // Cancel handler for the multi-target summary dialog; it issues the same cancel as
        // cancelSummaryRequest.
        HttpClient.getHttpClient()
                  .cancel(ServerUrls.getInstance().mergedMessagesUrl + "/merged-message/getAisummary");
    }

}
