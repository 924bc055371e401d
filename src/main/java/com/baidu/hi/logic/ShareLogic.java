/*
 * Runs the flows that share content into chats. Each flow opens a target picker, shows a
 * confirmation dialog describing what will be sent, then sends to every picked target on a
 * background executor. Separate helpers copy images and files into the app image directory and
 * fill in the department details on vCards. The picker entry points register a SelectCallback
 * whose onSelectFinish posts to the caller's Handler and builds a dialog through createShareDialog
 * or createForwardDialog. That dialog's confirm button is wired to sendShareMessage,
 * sendShareMessageFromActivity or a relay loop. All flows share mutable fields on one instance:
 * the current dialog, its send-text view and thumbnail, the finishOnDismiss flag, the last chat id
 * and type, the vCard fields and one cached Bitmap, so a flow started before another ends
 * overwrites them. Results reach callers as Handler messages, such as 200 on success, 401 on
 * cancel and 402 when the app check fails.
 */
package com.baidu.hi.logic;

import ae.JsCall;
import ae.LoadCallback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import account2.AccountManager2;

import app.bos.client.HttpClient;
import app.bos.http.HttpHeader;
import app.chat.message.BaseMessage;
import app.config10.FileManager;
import app.config10.StoragePaths;
import app.db.ShareAppInfoDao;
import app.dns.ServerUrls;
import app.entity.EappDetail;
import app.feature.MiscToggles;
import app.loader.BaseInfoLoader;
import app.loader.GetRequestLoader;
import app.luckymoney3.LuckyMoneyLogic;
import app.permission.PermissionUtil;

import crypto3.SignatureUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.SelectActivity;
import com.baidu.hi.common.msg.MsgSenderManager;
import com.baidu.hi.eapp.entity.DepartmentEntity;
import com.baidu.hi.eapp.entity.EmployeeEntity;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.eapp.logic.EappLogic;
import com.baidu.hi.eapp.logic.EmployeeLogic;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.PublicAccount;
import com.baidu.hi.entity.SelectParameters;
import com.baidu.hi.entity.ShareAppInfo;
import com.baidu.hi.entity.ShareDynamicContent;
import com.baidu.hi.entity.ShareInfo;
import com.baidu.hi.entity.ShareMessage;
import com.baidu.hi.entity.User;
import com.baidu.hi.luckymoney.channel.model.LmChatType;
import com.baidu.hi.share.ContentType;
import com.baidu.hi.share.EmptyShareContentEvent;
import com.baidu.hi.share.SelectCallback;
import com.baidu.hi.ui.MainActivity;
import com.baidu.hi.utils.ApplicationInfoUtil;
import com.baidu.hi.utils.AnalyticsEvents;
import com.baidu.hi.utils.BitmapLoader;
import com.baidu.hi.utils.ChatLauncher;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.utils.FileTypeUtil;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.ImageUtil;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.ReportManager;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.MobileUtil;
import com.baidu.hi.utils.ShareMultiActionReportUtil;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.ClickStatTracker;
import com.baidu.hi.utils.report.ShareReport;
import com.baidu.hi.webapp.core.flutterwebview.SelectResultListener;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

import scaling.ScaleTypeHolder;

import com.facebook.drawee.generic.GenericDraweeHierarchy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.DownloadCallback;
import net.HttpResponseHandler;

/**
 * Holds per-flow UI state in public fields that dialog listeners, Handler callbacks and executor
 * tasks all read and write. Several entry points and the vCard callbacks go through getInstance(),
 * so work meant for one flow is expected to run on the singleton.
 */
public class ShareLogic {
    public static final String TAG = "ShareLogic";

    /**
     * Read by the dismiss listeners of the picker-driven dialogs. When true, a dismiss finishes
     * the picker activities and reports a cancel through listener.leftLogic. The send paths set it
     * to false before dismissing, so a completed send is not also reported as a cancel.
     */
    public boolean finishOnDismiss = true;
    /**
     * The confirmation dialog of the flow now in progress, replaced each time a selection
     * finishes. Button listeners dismiss it and then recycle the cached preview bitmap.
     */
    public Dialog shareDialog = null;
    /**
     * Remark field of the current dialog. When a send is confirmed, its text becomes the message's
     * additionalText. createShareDialog assigns it, and callers look it up again by id right after
     * building a dialog.
     */
    public TextView sendMsgView;
    /**
     * Preview view registered by createShareDialog. It is passed into image loading, so a retried
     * or late download can still paint the thumbnail. Cancel and send set it back to null.
     */
    public ImageView thumbView;
    /**
     * Set by the loops that build the target-name list, so after the loop it holds the last id of
     * the last non-null group. The vCard branch of the send paths uses it to open that chat.
     */
    public long chatId = 0L;
    /**
     * Companion key to chatId, taken from the same loop iteration. It is sent with chatId as the
     * chat intent type when a vCard send jumps into the chat.
     */
    public int chatType = 0;

    /**
     * Volatile is required by the double-checked locking in getInstance. Without it, another
     * thread could see a reference to an object whose construction it does not yet observe.
     */
    @SuppressLint("StaticFieldLeak")
    public static volatile ShareLogic instance;

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, stops two threads that both passed the first check from each creating an instance.
     */
    public static ShareLogic getInstance() {
        if (instance == null) {
            synchronized (ShareLogic.class) {
                if (instance == null) {
                    instance = new ShareLogic();
                }
            }
        }
        return instance;
    }

    /**
     * Wraps plain text in a TEXT ShareMessage and hands it to the single-chat picker flow of
     * selectAndSend. The context doubles as the picker result listener.
     */
    public void shareText(@NonNull Context context, @NonNull String text, @Nullable Handler handler) {
        // 先判断长度问题
        if (ChatLogic.getInstance().isTextTooLong(context, text, false, null)) {
            Utils.showToast(R.string.chat_text_length_beyond);
        }

        // The picker result comes back through SelectResultListener, so a context that does not
        // implement it cannot host the flow, and the call returns without doing anything.
        if (!(context instanceof SelectResultListener)) {
            return;
        }

        ShareMessage shareMessage = new ShareMessage();
        shareMessage.setContentType(ContentType.TEXT);
        shareMessage.additionalText = text;

        // Falls back to a new Handler when none is given. The no-argument Handler constructor
        // binds to the calling thread's Looper, so the call must come from a thread that has one,
        // such as the main thread.
        getInstance().selectAndSend(
                (SelectResultListener) context,
                shareMessage,
                handler != null ? handler : new Handler(),
                null, false);
    }

    /**
     * Builds a DYNAMIC_CARD message whose ext map and content body are later posted to the
     * card-send endpoint by the DYNAMIC_CARD branch of sendShareMessage. The title, digest,
     * thumbnail and link fields get fallbacks when empty.
     */
    public void shareDynamicLink(@NonNull Context context,
                                 Handler handler,
                                 String shareTitle,
                                 String shareDesc,
                                 String shareImageUrl,
                                 String shareLink,
                                 JSONObject content) {
        // Same precondition as shareText: the picker result must come back through
        // SelectResultListener, so any other context makes the call a silent no-op.
        if (!(context instanceof SelectResultListener)) {
            return;
        }
        ShareDynamicContent sharedContent = new ShareDynamicContent();
        //设置分享内容扩展属性
        JSONObject ext = new JSONObject();
        // The ext entries take the raw arguments, before the fallbacks below are applied. A null
        // or empty title therefore reaches ext as it was given, while the card title gets the
        // share_link string.
        ext.put("title", shareTitle);
        ext.put("desc", shareDesc);
        ext.put("picUrl", shareImageUrl);
        ext.put("url", shareLink);
        sharedContent.setShareExt(ext);
        //设置内容体
        sharedContent.setContent(content);
        //设置来源
        sharedContent.setSrc("android");
        //设置分享title
        shareTitle = (shareTitle == null || shareTitle.length() == 0) ? context.getResources().getString(R.string.share_link) : shareTitle;
        sharedContent.setTitle(shareTitle);
        //设置分享摘要
        sharedContent.setDigest(shareDesc == null ? "" : shareDesc);
        //设置分享图片
        shareImageUrl = (shareImageUrl == null || shareImageUrl.length() == 0) ? "" : shareImageUrl;
        sharedContent.setThumbUrl(shareImageUrl);
        //设置点击后跳转的链接
        shareLink = (shareLink == null || shareLink.length() == 0) ? "" : shareLink;
        sharedContent.setContentUrl(shareLink);
        //设置分享类型，卡片类型
        sharedContent.setContentType(ContentType.DYNAMIC_CARD);

        //调用分享
        getInstance().selectAndSend((SelectResultListener) context, sharedContent, handler, null, false);
    }

    /**
     * Relays a card from a source chat to chats picked in multi-select mode. After the user
     * confirms, each picked target gets one LuckyMoneyLogic.startRelay call with the card type,
     * the source chat type and the card id.
     */
    public void shareCardToChats(@NonNull SelectActivity selectActivity, Handler handler, DialogLogic.DialogListener listener,
        String cardType, int sourceType, long cardId) {
        SelectParameters selectParameters = new SelectParameters();
        selectParameters.setSelectMode(1);
        selectParameters.setFilterType(15);
        selectParameters.setRecentHistory(1);
        // Keeps the source chat, identified by its type and id, out of the picker list, so the
        // card cannot be relayed back to where it came from.
        selectParameters.addExclude(sourceType, cardId);

        // The callback is registered before the picker starts, because the picker reports its
        // result only through the callback set on the activity.
        selectActivity.setSelectCallback(new SelectCallback<Long>() {
            @Override
            public void onSelectFinish(Activity[] selectActivitys, SparseArray<List<Long>> selectIds) {
                // A null or empty selection counts as a cancel. The picker activities are closed
                // and the outer listener gets leftLogic.
                if (selectIds == null || selectIds.size() <= 0) {
                    finishActivities(selectActivitys);

                    if (listener != null) {
                        listener.leftLogic();
                    }

                    return;
                }

                // 可以转发
                handler.post(() -> sendSelected(selectIds, selectActivitys, listener, sourceType, cardType, cardId, selectActivity));
            }


            // Builds a comma-joined list of display names for the confirmation text, then shows a
            // forward dialog. The dialog's confirm button starts the relays and its cancel button
            // reports back to the outer listener.
            private void sendSelected(SparseArray<List<Long>> selectIds, Activity[] selectActivitys,
                                      DialogLogic.DialogListener listener, int sourceType, String cardType, long cardId, SelectActivity selectActivity) {
                // 选择有内容，弹出选择对话框，只有确定转发时才返回结果
                finishOnDismiss = true;
                String tabName = "";

                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < selectIds.size(); i++) {
                    if (selectIds.valueAt(i) != null) {
                        for (Long id : selectIds.valueAt(i)) {
                            // Every iteration overwrites lastChatType, chatType and chatId. After
                            // the loop they describe the last id of the last non-null list.
                            lastChatType = selectIds.keyAt(i);
                            chatType = selectIds.keyAt(i);
                            chatId = id;
                            // Keys 2 and 6 are looked up through GroupLogic, and every other key
                            // through the friend cache. An id that is not found is left out of the
                            // name list but still gets a relay on confirm.
                            switch (selectIds.keyAt(i)) {
                                case 2:
                                case 6:
                                    Group gp = GroupLogic.getInstance().getGroup(id);
                                    if (gp != null) {
                                        tabName += HiApplication.getInstance().getString(R.string.tab_group);

                                        sb.append(gp.getDisplayName());
                                        sb.append(",");
                                    }
                                    break;
                                default:
                                    Friend friend = FriendLogic.getInstance().getCachedFriendSync(id);
                                    if (friend != null) {
                                        tabName += HiApplication.getInstance().getString(R.string.tab_contact);

                                        sb.append(friend.getShowName());
                                        sb.append(",");
                                    }
                                    break;
                            }
                        }
                    }
                }
                // Drops the trailing comma: "A,B," becomes "A,B". An empty builder stays empty, so
                // the dialog then shows no names.
                if (sb.length() > 0) {
                    sb = new StringBuilder(sb.substring(0, sb.length() - 1));
                }

                // createForwardDialog builds the dialog without showing it. The dismiss listener
                // is attached first and show is called last, further down.
                shareDialog = createForwardDialog(selectActivitys[0], sb.toString(), new DialogLogic.DialogListener() {
                    @Override
                    public boolean leftLogic() {
                        thumbView = null;
                        finishOnDismiss = true;
                        if (shareDialog != null && shareDialog.isShowing()) {
                            shareDialog.dismiss();
                            recycleBitmap();
                        }

                        if(listener != null && !listener.leftLogic()) {
                            return false;
                        } else {
                            return true;
                        }
                    }

                    @Override
                    public boolean rightLogic() {
                        // Relays run on the shared executor, one startRelay per target id. The
                        // dialog is dismissed and the picker finished right away, without waiting
                        // for the relays.
                        TaskExecutor.getInstance().execute(() -> {
                            for (int i = 0; i < selectIds.size(); i++) {
                                if (selectIds.valueAt(i) != null) {
                                    for (Long id : selectIds.valueAt(i)) {
                                        // The source type and each destination key are both
                                        // converted with LmChatType.parse before the relay call.
                                        LmChatType fromChatType = LmChatType.parse(sourceType);
                                        LmChatType toChatType = LmChatType.parse(selectIds.keyAt(i));
                                        String userId = AccountManager2.getInstance().getUserAccount();
                                        LuckyMoneyLogic.getInstance().startRelay(userId, cardType, fromChatType, cardId, toChatType, id, selectActivity);

                                    }
                                }
                            }

                        });


                        if (shareDialog != null && shareDialog.isShowing()) {
                            shareDialog.dismiss();
                            recycleBitmap();
                        }
                        // The picker activities are finished before the outer listener is asked.
                        // Its rightLogic result then becomes this button's return value, which is
                        // true when there is no listener.
                        finishActivities(selectActivitys);
                        if(listener != null && !listener.rightLogic()) {
                            return false;
                        } else {
                            return true;
                        }
                    }
                });

                // The dismiss listener is attached only when the layout has a sendMsg view. With
                // finishOnDismiss true, any dismiss then closes the picker and reports leftLogic
                // to the outer listener.
                if (shareDialog != null) {
                    sendMsgView = shareDialog.findViewById(R.id.sendMsg);
                    if (sendMsgView != null) {
                        shareDialog.setOnDismissListener(dialog -> {
                            if (finishOnDismiss) {
                                finishActivities(selectActivitys);
                                if (listener != null) {
                                    listener.leftLogic();
                                }
                            }
                        });
                    }

                    shareDialog.show();
                }
            }



            // Part of the Parcelable contract the SelectCallback requires. The callback holds live
            // references, so nothing is written and the parcel carries no state.
            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {

            }
        });

        // Opens the multi-target picker. The registered callback receives the result once the user
        // finishes or cancels.
        IntentUtil.startShareMultiTargetSelect(selectActivity, selectParameters, null);
    }

    /**
     * Same picker-then-dialog flow as selectAndSend, but run in multi-select mode inside a
     * SelectActivity. The confirm button is routed to sendShareMessageFromActivity, which sends
     * per target instead of in a batch.
     */
    public void selectAndSendInActivity(SelectActivity selectActivity, ShareMessage shareMessage, Handler handler,
                                        DialogLogic.DialogListener listener, boolean gotoChat) {
        SelectParameters selectParameters = new SelectParameters();
        selectParameters.setSelectMode(1);
        // SYS_IMAGE and SYS_FILE content use filter 79, and every other content type uses filter
        // 15.
        selectParameters.setFilterType(!ContentType.SYS_IMAGE.equals(shareMessage.getContentType())
                && !ContentType.SYS_FILE.equals(shareMessage.getContentType()) ? 15 : 79);
        selectParameters.setRecentHistory(1);
        selectParameters.setGotoChat(gotoChat);

        selectActivity.setSelectCallback(new SelectCallback<Long>() {
            @Override
            public void onSelectFinish(Activity[] selectActivitys, SparseArray<List<Long>> selectIds) {
                if (selectIds == null || selectIds.size() <= 0) {
                    finishActivities(selectActivitys);
                    if (listener != null) {
                        listener.leftLogic();
                    }
                    return;
                }

                // 可以转发
                handler.post(() -> {
                    finishOnDismiss = true;
                    shareDialog = createShareDialog(selectActivitys[0], shareMessage, handler, "",
                            shareMessage.getTitle(), ApplicationInfoUtil.getAppLabel(selectActivitys[0]),
                            new DialogLogic.DialogListener() {
                                @Override
                                public boolean leftLogic() {
                                    thumbView = null;
                                    finishOnDismiss = true;
                                    if (shareDialog != null && shareDialog.isShowing()) {
                                        shareDialog.dismiss();
                                        recycleBitmap();
                                    }
                                    if (listener != null) {
                                        listener.leftLogic();
                                    }
                                    return true;
                                }

                                @Override
                                public boolean rightLogic() {
                                    // Confirm hands every check and the actual sending to
                                    // sendShareMessageFromActivity. Its boolean result is returned
                                    // to DialogLogic as this button's result.
                                    return sendShareMessageFromActivity(selectActivity, shareMessage, handler, listener,
                                            gotoChat, selectActivitys, selectIds);
                                }
                            });
                    if (shareDialog != null) {
                        sendMsgView = shareDialog.findViewById(R.id.sendMsg);
                        shareDialog.show();
                    }
                });
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {

            }
        });
        IntentUtil.startShareMultiTargetSelect(selectActivity, selectParameters, null);
    }

    /**
     * Single-chat picker flow for a fragment or activity that implements SelectResultListener. The
     * same object is cast to Context, so it must be both. Confirm goes to sendShareMessage, which
     * batches the outgoing messages.
     */
    public void selectAndSend(SelectResultListener fragment, ShareMessage shareMessage, Handler handler, DialogLogic.DialogListener listener, boolean gotoChat) {
        Context context = (Context) fragment;

        SelectParameters selectParameters = new SelectParameters();
        // The content type is dereferenced here, so a message without a content type fails at this
        // point with a NullPointerException.
        boolean isImageOrFile = (shareMessage.getContentType().equals(ContentType.SYS_IMAGE) == true) ||
                shareMessage.getContentType().equals(ContentType.SYS_FILE) == true;
        selectParameters.setSelectMode(0);
        // the single-chat picker hands a tapped chat back only with limit 1
        selectParameters.setLimit(1);
        selectParameters.setFilterType(isImageOrFile == true ? 79 : 15);
        selectParameters.setRecentHistory(1);
        selectParameters.setGotoChat(gotoChat);

        fragment.setSelectCallback(new SelectCallback() {

            @Override
            public void onSelectFinish(Activity[] selectActivitys, SparseArray selectIds) {
                if (selectIds == null || selectIds.size() <= 0) {
                    finishActivities(selectActivitys);

                    if (listener != null) {
                        listener.leftLogic();
                    }

                    return;
                }


                // 可以转发
                handler.post(() -> showChatSelectDialog(selectIds, selectActivitys, listener, gotoChat));
            }



            // Builds the name list the same way as the relay flow. Here the type labels gathered
            // in tabName are put in front of the message title to form the dialog text.
            private void showChatSelectDialog(SparseArray<List<Long>> selectIds, Activity[] selectActivitys,
                                              DialogLogic.DialogListener listener, boolean gotoChat) {
                // 选择有内容，弹出选择对话框，只有确定转发时才返回结果
                finishOnDismiss = true;
                String tabName = "";

                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < selectIds.size(); i++) {
                    if (selectIds.valueAt(i) != null) {
                        for (Long id : selectIds.valueAt(i)) {
                            lastChatType = selectIds.keyAt(i);
                            chatType = selectIds.keyAt(i);
                            chatId = id;
                            switch (selectIds.keyAt(i)) {
                                case 2:
                                case 6:
                                    Group gp = GroupLogic.getInstance().getGroup(id);
                                    if (gp != null) {
                                        // Each resolved target adds its label to tabName. With one
                                        // group target the text becomes the group label followed
                                        // by the title, and with two targets both labels appear
                                        // one after the other.
                                        tabName += HiApplication.getInstance().getString(R.string.tab_group);

                                        sb.append(gp.getDisplayName());
                                        sb.append(",");
                                    }
                                    break;
                                default:
                                    Friend friend = FriendLogic.getInstance().getCachedFriendSync(id);
                                    if (friend != null) {
                                        tabName += HiApplication.getInstance().getString(R.string.tab_contact);

                                        sb.append(friend.getShowName());
                                        sb.append(",");
                                    }
                                    break;
                            }
                        }
                    }
                }
                if (sb.length() > 0) {
                    sb = new StringBuilder(sb.substring(0, sb.length() - 1));
                }

                // createShareDialog returns null for content types it does not support. Nothing is
                // shown in that case, and the picker activities stay open.
                shareDialog = createShareDialog(selectActivitys[0], shareMessage, handler,
                        sb.toString(),
                        tabName + shareMessage.getTitle(),
                        ApplicationInfoUtil.getAppLabel(selectActivitys[0]), new DialogLogic.DialogListener() {
                            @Override
                            public boolean leftLogic() {
                                thumbView = null;
                                finishOnDismiss = true;
                                if (shareDialog != null && shareDialog.isShowing()) {
                                    shareDialog.dismiss();
                                    recycleBitmap();
                                }
                                if (listener != null) {
                                    listener.leftLogic();
                                }

                                return true;
                            }

                            @Override
                            public boolean rightLogic() {
                                return sendShareMessage(fragment, shareMessage, handler, listener, gotoChat,
                                        selectActivitys, selectIds);
                            }
                        });

                if (shareDialog != null) {
                    sendMsgView = shareDialog.findViewById(R.id.sendMsg);
                    if (sendMsgView != null) {
                        shareDialog.setOnDismissListener(dialog -> {
                            if (finishOnDismiss) {
                                finishActivities(selectActivitys);
                                if (listener != null) {
                                    listener.leftLogic();
                                }
                            }
                        });
                    }

                    shareDialog.show();
                }
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {

            }
        });

        // Records the entry type for ShareMultiActionReportUtil before the picker opens, so
        // reports made during this flow carry it.
        ShareMultiActionReportUtil.entryType = 6;
        IntentUtil.startShareTargetSelect(context, selectParameters, null);
    }

    // 发送消息
    public boolean sendShareMessageFromActivity(SelectActivity selectActivity, final ShareMessage shareMessage, final Handler handler,
                                                final DialogLogic.DialogListener listener, boolean gotoChat,
                                                Activity[] selectActivitys, SparseArray<List<Long>> selectIds) {
        // Checks the message before anything is sent, one branch per content type. TEXT is sent
        // right away and returns. IMAGE needs download status 1. SYS_IMAGE and SYS_FILE need
        // resolved names or paths. Any other type passes straight on. A false return means nothing
        // was sent.
        if (shareMessage.getContentType().equals(ContentType.TEXT)) {
            if (ChatLogic.getInstance().isTextTooLong(selectActivity, shareMessage.additionalText, false, null)) {
                Utils.showToast(R.string.chat_text_length_beyond);
                return false;
            }

            // Text goes out synchronously on the calling thread, one message per target id. When
            // messageEditText is set, its text follows as a second message to the same target.
            for (int i = 0; i < selectIds.size(); i++) {
                for (Long id : selectIds.valueAt(i)) {
                    ChatLogic.getInstance().sendTextMessage(id, selectIds.keyAt(i), shareMessage.additionalText);
                    if (messageEditText != null) {
                        String editTextString = messageEditText.getText() == null ? "" : messageEditText.getText().toString();
                        ChatLogic.getInstance().sendTextMessage(id, selectIds.keyAt(i), editTextString);
                    }
                }
            }
            finishActivities(selectActivitys);
            return true;
        } else if (shareMessage.getContentType().equals(ContentType.IMAGE)) {
            // The status read and the callback registration both hold the message's download lock,
            // so a status change made under that lock cannot slip between them.
            synchronized (shareMessage.getDownloadLock()) {
                // Status 1 is set by loadImageMessage on success, 3 on error, and 2 while it is
                // working. Status 0 or 3 restarts the load and fails this attempt. Any other value
                // waits for the running download.
                if (shareMessage.getDownloadStatus() == 1) {
                    // all right
                } else if (shareMessage.getDownloadStatus() == 0
                        || shareMessage.getDownloadStatus() == 3) {
                    Toast.makeText(selectActivity, R.string.download_img_error_try_later, Toast.LENGTH_LONG).show();
                    loadImageMessage(selectActivity, handler, thumbView, shareMessage);
                    return false;
                } else {
                    Toast.makeText(selectActivity, R.string.downloading_img_keep_downloading, Toast.LENGTH_SHORT).show();
                    // When the download finishes, the callback refreshes the preview or shows an
                    // error. The user has to confirm again for the send to happen.
                    shareMessage.setDownloadCallback(() -> onDownloadCallback(shareMessage, selectActivity, handler));
                    return false;
                }
            }
        } else if (shareMessage.getContentType().equals(ContentType.SYS_IMAGE)) {
            // No resolved photos yet. The toast asks the user to retry, or names the missing
            // storage permission when that is the cause.
            if (shareMessage.photoNames.size() == 0) {
                Toast.makeText(selectActivity, PermissionUtil.hasStoragePermission(HiApplication.context) ? R.string.downloading_img_try_later : R.string.share_img_no_permission, Toast.LENGTH_LONG).show();
                return false;
            }
        } else if (shareMessage.getContentType().equals(ContentType.SYS_FILE)) {
            if (shareMessage.filePaths.size() == 0) {
                Toast.makeText(selectActivity, R.string.share_file_try_later, Toast.LENGTH_LONG).show();
                return false;
            }
        }

        // Past validation. The thumbnail reference is dropped, and finishOnDismiss goes false so
        // the dismiss below is not reported as a cancel.
        thumbView = null;
        finishOnDismiss = false;
        // messageEditText wins over sendMsgView when both exist, and text stays null when neither
        // does. For example, "hi" in sendMsgView with an empty messageEditText gives "".
        String text = null;
        if (sendMsgView != null) {
            if (sendMsgView.getText() == null) {
                text = "";
            } else {
                text = sendMsgView.getText().toString();
            }
        }
        if (messageEditText != null) {
            if (messageEditText.getText() == null) {
                text = "";
            } else {
                text = messageEditText.getText().toString();
            }
        }
        shareMessage.additionalText = text;
        if (ChatLogic.getInstance().isTextTooLong(selectActivity, text, false, null)) {
            Utils.showToast(R.string.chat_text_length_beyond);
            return false;
        }

        // Sending runs on the executor through the static helper. The dialog is dismissed
        // immediately afterwards, before any message has gone out.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                sendToTargetsStatic(ShareLogic.this, selectIds, shareMessage, selectActivitys, selectActivity);
            }
        });

        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
            recycleBitmap();
        }

        // lastChatType is whatever was last written, either by a name-list loop or by a previous
        // send loop.
        reportShareEvent(shareMessage, gotoChat, lastChatType);

        // handleMessage runs the 200 result on the current thread, before this method returns,
        // instead of queueing it.
        handler.handleMessage(handler.obtainMessage(200));

        // In gotoChat mode, unless the last type is 10, a success dialog is posted and true is
        // returned. That dialog's buttons call listener.rightLogic later.
        if (gotoChat && lastChatType != 10) {
            handler.post(() -> showShareOkDialogForSelect(selectActivitys, listener));
            return true;
        } else {
            // vCard shares open the chat kept in chatId and chatType, after finishing the picker.
            // Every other type just finishes the picker.
            if (shareMessage.isVcardContentType()) {
                AnalyticsEvents.reportEvent47();

                Intent chatIntent = ChatLauncher.createChatIntent(selectActivitys[0], false);
                chatIntent.putExtra("chatUserImid", chatId);
                chatIntent.putExtra("chat_intent_type", chatType);
                chatIntent.putExtra("msg_location_info", IntentUtil.buildMsgLocationInfo(null, chatId, chatType));
                LogUtil.i(VCARD_TAG, "lastId->" + lastChatId + "lastType->" + lastChatType);

                finishActivities(selectActivitys);
                selectActivitys[0].startActivity(chatIntent);
            } else {
                finishActivities(selectActivitys);
            }
        }
        // Without a listener the send counts as accepted. Otherwise the listener's rightLogic
        // decides the result.
        return (listener == null || listener.rightLogic());
    }

    // 发送消息
    public boolean sendShareMessage(SelectResultListener fragment, final ShareMessage shareMessage, final Handler handler,
                                    final DialogLogic.DialogListener listener, boolean gotoChat,
                                    Activity[] selectActivitys, SparseArray<List<Long>> selectIds) {
        // Same checks as the activity variant, with three differences: TEXT also reports 200 with
        // the content URL, messages are built and sent as one batch, and DYNAMIC_CARD is also
        // posted over HTTP.
        Context context = (Context) fragment;
        if (shareMessage.getContentType().equals(ContentType.TEXT)) {
            if (ChatLogic.getInstance().isTextTooLong(context, shareMessage.additionalText, false, null)) {
                Utils.showToast(R.string.chat_text_length_beyond);
                return false;
            }

            for (int i = 0; i < selectIds.size(); i++) {
                for (Long id : selectIds.valueAt(i)) {
                    ChatLogic.getInstance().sendTextMessage(id, selectIds.keyAt(i), shareMessage.additionalText);
                    if (messageEditText != null) {
                        String editTextString = messageEditText.getText() == null ? "" : messageEditText.getText().toString();
                        ChatLogic.getInstance().sendTextMessage(id, selectIds.keyAt(i), editTextString);
                    }
                }
            }

            // In the TEXT branch a null handler is allowed, and the 200 result carries the content
            // URL as its object.
            if (handler != null) {
                handler.handleMessage(handler.obtainMessage(200, shareMessage.getContentUrl()));
            }
            finishActivities(selectActivitys);
            return true;
        } else if (shareMessage.getContentType().equals(ContentType.IMAGE)) {
            synchronized (shareMessage.getDownloadLock()) {
                if (shareMessage.getDownloadStatus() == 1) {
                    // all right
                } else if (shareMessage.getDownloadStatus() == 0
                        || shareMessage.getDownloadStatus() == 3) {
                    Toast.makeText(context, R.string.download_img_error_try_later, Toast.LENGTH_LONG).show();
                    loadImageMessage(context, handler, thumbView, shareMessage);
                    return false;
                } else {
                    Toast.makeText(context, R.string.downloading_img_keep_downloading, Toast.LENGTH_SHORT).show();
                    shareMessage.setDownloadCallback(() -> onDownloadCallbackContext(shareMessage, context, handler));
                    return false;
                }
            }
        } else if (shareMessage.getContentType().equals(ContentType.SYS_IMAGE)) {
            if (shareMessage.photoNames.size() == 0) {
                Toast.makeText(context, PermissionUtil.hasStoragePermission(HiApplication.context) ? R.string.downloading_img_try_later : R.string.share_img_no_permission, Toast.LENGTH_LONG).show();
                return false;
            }
        } else if (shareMessage.getContentType().equals(ContentType.SYS_FILE)) {
            if (shareMessage.filePaths.size() == 0) {
                Toast.makeText(context, R.string.share_file_try_later, Toast.LENGTH_LONG).show();
                return false;
            }
        }

        thumbView = null;
        finishOnDismiss = false;
        String text = null;
        if (sendMsgView != null) {
            if (sendMsgView.getText() == null) {
                text = "";
            } else {
                text = sendMsgView.getText().toString();
            }
        }
        if (messageEditText != null) {
            if (messageEditText.getText() == null) {
                text = "";
            } else {
                text = messageEditText.getText().toString();
            }
        }
        shareMessage.additionalText = text;
        if (ChatLogic.getInstance().isTextTooLong(context, text, false, null)) {
            Utils.showToast(R.string.chat_text_length_beyond);
            return false;
        }

        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The batch helper builds every message first and hands them to MsgSenderManager
                // in a single call.
                sendToTargetsBatchStatic(ShareLogic.this, selectIds, shareMessage, selectActivitys, context);
            }
        });

        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
            recycleBitmap();
        }

        reportShareEvent(shareMessage, gotoChat, lastChatType);

        // Besides the batch task started above, dynamic cards are posted to the card endpoint once
        // per target. The picker closes without waiting for the replies.
        if (shareMessage.getContentType().equals(ContentType.DYNAMIC_CARD) && shareMessage instanceof ShareDynamicContent) {

            // Tracks targets still waiting for a successful reply. Each target is added here and
            // removed when the server answers with code 0. When the list empties, 200 with the
            // content URL is sent. For example, with targets A and B both answering code 0, the
            // size goes from 2 to 1 to 0 and the message fires. The list is copy-on-write because
            // replies may arrive on other threads while the loop is still adding.
            List<Long> successSendList = new CopyOnWriteArrayList<>();
            for (int i = 0; i < selectIds.size(); i++) {
                List<Long> chatIdList = selectIds.valueAt(i);
                // This loop variable hides the chatId field inside the loop and its HTTP
                // callbacks.
                for (Long chatId : chatIdList) {
                    successSendList.add(chatId);
                    JSONObject contentBody = new JSONObject();
                    contentBody.put("receiver_id", chatId);
                    //转换类型
                    int type = selectIds.keyAt(i);
                    // Picker keys are converted for the server: 6 becomes 3 and 7 becomes 4, and
                    // every other key passes through unchanged.
                    if (type == 6) {
                        type = 3;
                    } else if (type == 7) {
                        type = 4;
                    }
                    contentBody.put("receiver_type", type);
                    contentBody.put("content", ((ShareDynamicContent) shareMessage).getContent());
                    contentBody.put("ext", ((ShareDynamicContent) shareMessage).getShareExt());
                    // Posts the receiver id, the converted type, the card content and ext as one
                    // JSON body to apiImUrl plus CARD_SEND_PATH.
                    HttpClient.getInstance().postJson(ServerUrls.getInstance().apiImUrl + CARD_SEND_PATH,
                            contentBody.toString(), null, new HttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, HttpHeader[] headers, String body) {
                                    JSONObject jsonObject = JSON.parseObject(body);
                                    if (jsonObject.getIntValue("code") == 0) {
                                        // chatId is a Long, so this calls remove(Object) and drops
                                        // the value, not an element at an index.
                                        successSendList.remove(chatId);
                                    }
                                    LogUtil.w(TAG, "share dynamic card success, code: " + statusCode + " | body: " + body + " | chatId: " + chatId);
                                    if (successSendList.size() == 0 && handler != null) {
                                        handler.sendMessage(handler.obtainMessage(200, shareMessage.getContentUrl()));
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, HttpHeader[] headers, String body) {
                                    // A failed request is only logged. Its target stays in
                                    // successSendList, so no 200 is sent for the batch.
                                    LogUtil.e(TAG, "share dynamic card fail, code: " + statusCode + " | body: " + body + " | chatId: " + chatId);
                                }
                            });
                }

            }
            // The card branch returns true without calling listener.rightLogic and without the
            // gotoChat success dialog.
            finishActivities(selectActivitys);
            return true;
        } else {
            // Every other type reports 200 synchronously. The handler must be non-null here.
            handler.handleMessage(handler.obtainMessage(200, shareMessage.getContentUrl()));
        }

        if (gotoChat && lastChatType != 10) {
            handler.post(() -> showShareOkDialog(selectActivitys, listener));
            return true;
        } else {
            if (shareMessage.isVcardContentType()) {
                AnalyticsEvents.reportEvent47();

                Intent chatIntent = ChatLauncher.createChatIntent(selectActivitys[0], false);
                chatIntent.putExtra("chatUserImid", chatId);
                chatIntent.putExtra("chat_intent_type", chatType);
                chatIntent.putExtra("msg_location_info", IntentUtil.buildMsgLocationInfo(null, chatId, chatType));
                LogUtil.i(VCARD_TAG, "lastId->" + lastChatId + "lastType->" + lastChatType);

                finishActivities(selectActivitys);
                selectActivitys[0].startActivity(chatIntent);
            } else {
                finishActivities(selectActivitys);
            }
        }
        return (listener == null || listener.rightLogic());
    }

    /**
     * Success dialog for the gotoChat flow. Both buttons report rightLogic and close the picker,
     * and the right button first opens the chat kept in lastChatId and lastChatType.
     */
    private void showShareOkDialog(Activity[] activitys, DialogLogic.DialogListener listener) {
        View content = View.inflate(activitys[0], R.layout.share_ok, null);
        Dialog dialog = DialogLogic.getInstance().showCustomViewDialog(activitys[0],
                activitys[0].getString(R.string.share_dialog_title),
                content,
                activitys[0].getString(R.string.share_dialog_back_to_app),
                activitys[0].getString(R.string.share_dialog_say_hi, ApplicationInfoUtil.getAppLabel(activitys[0])),
                new DialogLogic.DialogListener() {
                    @Override
                    public boolean leftLogic() {
                        if (listener != null) {
                            listener.rightLogic();
                        }
                        finishActivities(activitys);
                        return true;
                    }

                    @Override
                    public boolean rightLogic() {
                        Intent intent = ChatLauncher.createChatIntent(activitys[0], false);
                        intent.putExtra("chatUserImid", lastChatId);
                        intent.putExtra("chat_intent_type", lastChatType);
                        intent.putExtra("msg_location_info", IntentUtil.buildMsgLocationInfo(null, lastChatId, lastChatType));
                        activitys[0].startActivity(intent);
                        if (listener != null) {
                            listener.rightLogic();
                        }
                        finishActivities(activitys);
                        return true;
                    }
                });

        // Touching outside does not dismiss it, so the user must press a button and the picker is
        // always finished.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * The same success dialog, used by the SelectActivity send path.
     */
    private void showShareOkDialogForSelect(Activity[] activitys, DialogLogic.DialogListener listener) {
        View content = View.inflate(activitys[0], R.layout.share_ok, null);
        final Dialog dialog = DialogLogic.getInstance()
                .showCustomViewDialog(
                        activitys[0],
                        activitys[0].getString(R.string.share_dialog_title),
                        content,
                        activitys[0].getString(R.string.share_dialog_back_to_app),
                        activitys[0].getString(R.string.share_dialog_say_hi, ApplicationInfoUtil.getAppLabel(activitys[0])),
                        new DialogLogic.DialogListener() {
                            @Override
                            public boolean leftLogic() {
                                if (listener != null) {
                                    listener.rightLogic();
                                }
                                finishActivities(activitys);
                                return true;
                            }

                            @Override
                            public boolean rightLogic() {
                                Intent intent = ChatLauncher.createChatIntent(activitys[0], false);
                                intent.putExtra("chatUserImid", lastChatId);
                                intent.putExtra("chat_intent_type", lastChatType);
                                intent.putExtra("msg_location_info", IntentUtil.buildMsgLocationInfo(null, lastChatId, lastChatType));
                                activitys[0].startActivity(intent);
                                if (listener != null) {
                                    listener.rightLogic();
                                }
                                finishActivities(activitys);
                                return true;
                            }
                        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Starts getting the preview ready. IMAGE content is copied into the image directory by
     * prepareImageAsync, and SYS_IMAGE URIs are resolved in the background. Other types are left
     * alone.
     */
    public void loadImageMessage(Context context, final Handler handler, final ImageView thumb, final ShareMessage msg) {
        if (msg.getContentType() == ContentType.IMAGE) {
            int dataSrc;
            if (msg.contentData != null && msg.contentData.length > 0) {
                dataSrc = 1;
            } else if (msg.contentUrl == null || msg.contentUrl.length() <= 0) {
                return;
            } else {
                if (msg.contentUrl.startsWith("file://")) {
                    dataSrc = 4;
                } else if (msg.contentUrl.startsWith("content://")) {
                    dataSrc = 3;
                } else {
                    // 本地已存在的文件为 0，否则按网络地址下载
                    dataSrc = 2;
                    // Any error while checking the file leaves dataSrc at 2, so the address is
                    // treated as remote.
                    try {
                        dataSrc = new File(msg.contentUrl).exists() ? 0 : 2;
                    } catch (Exception e) {
                    }
                }
            }

            // Marks the load as running before the async work starts, so a send attempt in the
            // meantime takes the waiting branch.
            msg.setDownloadStatus(2);
            prepareImageAsync(context, dataSrc, msg.contentUrl, msg.contentData, handler, new ImageCallback() {
                @Override
                public void onSuccess(Context context, int dataSrc, String path, byte[] data, final String contentMD5, final String newContentUrl) {
                    msg.contentUrl = newContentUrl;
                    msg.contentMd5 = contentMD5;
                    msg.setDownloadStatus(1);

                    final Bitmap bitmap = ImageUtil.decodeScaledBitmap(newContentUrl, 512, Bitmap.Config.RGB_565);
                    setCachedBitmap(bitmap);
                    handler.post(() -> showThumb(thumb, bitmap));
                }

                @Override
                public void onError(Context context, int dataSrc, String path, byte[] data, int errorCode, String errMsg) {
                    // The error status is set on the handler's thread. A later send attempt then
                    // retries the load.
                    handler.post(() -> msg.setDownloadStatus(3));
                }

                // When no view was passed in, falls back to the thumb view of whichever dialog is
                // current when the post runs.
                private void showThumb(ImageView imageView, Bitmap image) {
                    if (imageView == null && shareDialog != null) {
                        imageView = shareDialog.findViewById(R.id.thumb);
                    }

                    if (imageView != null) {
                        imageView.setImageBitmap(image);
                    }
                }
            });
        } else if (msg.getContentType() == ContentType.SYS_IMAGE) {
            resolveSysImagesAsync(context, msg, handler, thumb);
        }
    }

    /**
     * Runs when a pending download finishes. Status 1 reloads the preview from the new local copy,
     * status 3 shows an error toast, and any other status is ignored.
     */
    private void onDownloadCallbackContext(ShareMessage shareMessage, Context context, Handler handler) {
        if (shareMessage.getDownloadStatus() == 1) {
            loadImageMessage(context, handler, thumbView, shareMessage);
        } else if (shareMessage.getDownloadStatus() == 3) {
            Toast.makeText(context, R.string.download_img_error_try_later, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The chat passed in is where the card will be sent. The picker chooses whose card to share,
     * and that choice becomes the card content. The target, the intro text and a reset skip flag
     * are stored first, so the confirm handler can read them later.
     */
    public void shareVCard(SelectActivity selectActivity, long chatId, int chatType, String shareText) {
        skipVCardOnce = false;
        vcardText = shareText;
        vcardChatId = chatId;
        vcardChatType = chatType;
        LogUtil.i(VCARD_TAG, "ShareLogic::shareVCard");
        Bundle bundle = new Bundle();
        // SHARE_KEY is set to true in the bundle handed to the picker.
        bundle.putBoolean(SHARE_KEY, true);
        SelectParameters selectParameters = new SelectParameters();
        ClickStatTracker.getInstance().setSourceId(4);
        selectParameters.setMultiSelect(false);
        selectParameters.setSelectMode(1);
        selectParameters.setTitle(selectActivity.getResources().getString(R.string.forward_vcard));
        // The filter is 287 when the corporate feature is on and 31 otherwise. One fixed id under
        // type 1 is excluded from the list.
        selectParameters.setFilterType(CorpLogic.getInstance().isCorpEnabled() ? 287 : 31);
        selectParameters.setRecentHistory(1);
        selectParameters.addExclude(1, 3940000000L);
        selectActivity.setSelectCallback(new SelectCallback<Long>() {
            @Override
            public void onSelectFinish(Activity[] selectActivitys, SparseArray<List<Long>> selectIds) {
                // While a vCard dialog exists, further selection results are ignored, so dialogs
                // do not pile up.
                if (ShareLogic.getInstance().vcardDialog != null) {
                    return;
                }
                if (selectIds != null && selectIds.size() > 0) {
                    LogUtil.i(VCARD_TAG, "ShareLogic::onSelectFinish [if] selectActivitys->" + Arrays.toString(selectActivitys)
                            + " selectedIds->" + selectIds);
                    int type = -1;
                    long id = -1;
                    // Keeps the last id seen. The picker is single-select, so this is normally the
                    // only selection.
                    for (int i = 0; i < selectIds.size(); i++) {
                        if (selectIds.valueAt(i) != null) {
                            for (Long targetId : selectIds.valueAt(i)) {
                                type = selectIds.keyAt(i);
                                id = targetId;
                            }
                        }
                    }

                    LogUtil.i(VCARD_TAG, "ShareLogic::onSelectFinish [if] type->" + type + " id->" + id);
                    final ShareInfo vCardMessage = new ShareInfo();
                    vCardMessage.setSrc("android");
                    vCardMessage.setContentUrl("www.sharehost.example");
                    String showName = "";
                    vCardMessage.logFrom = AccountManager2.getInstance().getUserIdValue() + "";
                    // Builds the card from the chosen entity: type 1 is a friend, 2 and 6 are
                    // groups (VCARDGROUP and VCARDTOPIC), and 7 is a public account. A cache miss
                    // or any other type returns without a dialog, and the picker stays open.
                    switch (type) {
                        case 1:
                            Friend friend = FriendLogic.getInstance().getCachedFriendSync(Long.parseLong(String.valueOf(id)));
                            if (friend == null) {
                                return;
                            }
                            String name = friend.nickName;
                            showName = friend.getShowName();
                            vCardMessage.setTitle(
                                    (name == null || name.length() == 0)
                                            ? "" : name);
                            vCardMessage.setDigest(friend.baiduId);
                            vCardMessage.setContentType(ContentType.VCARDFRIEND);
                            // The split head value is read as a pair: the first part becomes the
                            // card's content MD5 and the second its file type.
                            String[] md5 = friend.splitHeadMd5();
                            if (md5 != null) {
                                vCardMessage.setContentMd5(md5[0]);
                                vCardMessage.setContentFileType(md5[1]);
                            }
                            vCardMessage.param = friend.imId + "";
                            break;
                        case 2:
                        case 6:
                            Group group = GroupLogic.getInstance().getGroup(Long.parseLong(String.valueOf(id)));
                            if (group == null) {
                                return;
                            }
                            vCardMessage.setTitle(group.getDisplayName());
                            vCardMessage.setDigest(group.id + "");
                            vCardMessage.setContentType(type == 2 ?
                                    ContentType.VCARDGROUP : ContentType.VCARDTOPIC);
                            String[] gmd5 = group.getHeadParts();
                            if (gmd5 != null) {
                                vCardMessage.setContentMd5(gmd5[0]);
                                vCardMessage.setContentFileType(gmd5[1]);
                            }
                            vCardMessage.param = group.id + "";
                            break;
                        case 7:
                            PublicAccount publicAccount = PublicAccountLogic.getInstance().getCachedAccountByPuid(Long.parseLong(String.valueOf(id)));
                            if (publicAccount == null){
                                return;
                            }
                            vCardMessage.setTitle(publicAccount.getShowName());
                            vCardMessage.setDigest(publicAccount.getDescription());
                            vCardMessage.setContentType(ContentType.VCARDPUBLIC);
                            vCardMessage.setThumbUrl(publicAccount.getPicURL());
                            vCardMessage.param = publicAccount.getAccountId() + "";
                            break;
                        default:
                            return;
                    }
                    final String showNameAdd = showName;
                    DialogLogic.DialogListener listener = new DialogLogic.DialogListener() {
                        @Override
                        public boolean leftLogic() {
                            if (vcardDialog != null) {
                                vcardDialog.dismiss();
                            }
                            vcardDialog = null;
                            return true;
                        }

                        @Override
                        public boolean rightLogic() {
                            // The send runs on the executor and toggles skipVCardOnce. With the
                            // flag false it sends, finishes the picker and sets the flag true. The
                            // next run only resets the flag to false. shareVCard clears the flag
                            // at the start, so the first confirm of each flow sends.
                            AnalyticsEvents.reportEvent47();
                            TaskExecutor.getInstance().execute(() -> {
                                if (skipVCardOnce) {
                                    skipVCardOnce = false;
                                } else {
                                    sendMessage(vCardMessage, vcardChatId, vcardChatType, vCardMessage.additionalText);
                                    finishActivities(selectActivitys);
                                    skipVCardOnce = true;
                                }
                            });
                            // Cleared at once on the calling thread, so a new selection can open a
                            // fresh dialog while the send is still queued.
                            vcardDialog = null;
                            return true;
                        }
                    };
                    // The check and assignment go through getInstance(), while the rest of this
                    // method reads this object's fields. These are the same field when this object
                    // is the singleton.
                    ShareLogic shareLogic = ShareLogic.getInstance();
                    if (shareLogic.vcardDialog == null) {
                        shareLogic.vcardDialog = DialogLogic.getInstance().createVCardDialog(listener, vCardMessage, shareLogic.vcardText, showNameAdd);
                    }
                    LogUtil.i(VCARD_TAG, "ShareLogic:");
                    if (vcardDialog != null) {
                        // Any dismissal runs leftLogic, which clears vcardDialog so the next
                        // selection is not blocked.
                        vcardDialog.setOnDismissListener(dialog -> listener.leftLogic());
                        vcardDialog.show();
                    }
                } else {
                    LogUtil.i(VCARD_TAG, "ShareLogic::onSelectFinish [else] selectActivitys->" + Arrays.toString(selectActivitys)
                            + " selectedIds->" + selectIds);
                    finishActivities(selectActivitys);
                }
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {

            }
        });
        IntentUtil.startShareMultiTargetSelect(selectActivity, selectParameters, bundle);
    }

    /**
     * checkEffective must return 200, otherwise its code goes straight to the handler. System
     * shares go directly to the picker. Third-party shares first fetch app info and check the
     * signature of the installed package. Cancel reports 401 and confirm reports 200.
     */
    public void checkAndShare(SelectActivity selectActivity, ShareMessage shareMessage, @NonNull Handler handler, boolean gotoChat) {
        int effective = shareMessage.checkEffective();
        if (effective != 200) {
            handler.sendEmptyMessage(effective);
            return;
        }
        if (shareMessage.isSystemShare()) {
            selectAndSend(selectActivity, shareMessage, handler, new DialogLogic.DialogListener() {
                @Override
                public boolean leftLogic() {
                    handler.sendEmptyMessage(401);
                    return true;
                }

                @Override
                public boolean rightLogic() {
                    handler.sendEmptyMessage(200);
                    return true;
                }
            }, gotoChat);
        } else {
            fetchShareAppInfo(selectActivity, shareMessage.getAppKey(), new AppInfoCallback() {
                @Override
                public void onAppInfo(ShareAppInfo appInfo) {
                    shareMessage.setAppIcon(appInfo.getAppIcon());
                    shareMessage.setAppName(appInfo.getAppName());
                    String intentPackage = shareMessage.getIntentPackage();
                    LogUtil.i(TAG, "app intent package= " + intentPackage);
                    // The app info's package must equal the package named by the share intent. A
                    // null on either side fails this check and leads to 402.
                    if (appInfo.getAppPkgName() != null && appInfo.getAppPkgName().equals(intentPackage)) {
                        String appSign = SignatureUtil.getPackageSignatureHash(selectActivity, appInfo.getAppPkgName());
                        LogUtil.i(TAG, "app sign info= " + appSign + " web json=" + appInfo.getJson());
                        // 本地包签名与服务端登记的签名一致才允许分享
                        if (appSign != null && appSign.equalsIgnoreCase(appInfo.getKeyHashes())) {
                            LogUtil.i(TAG, "app validate success");
                            // An empty digest becomes share_img_from, then the app name, then
                            // share_img_app.
                            if (shareMessage.getDigest() == null || shareMessage.getDigest().length() == 0) {
                                shareMessage.setDigest(selectActivity.getString(R.string.share_img_from) + appInfo.getAppName()
                                        + selectActivity.getString(R.string.share_img_app));
                            }
                            ShareLogic.this.selectAndSend(selectActivity, shareMessage, handler, new DialogLogic.DialogListener() {
                                @Override
                                public boolean leftLogic() {
                                    handler.sendEmptyMessage(401);
                                    return true;
                                }

                                @Override
                                public boolean rightLogic() {
                                    handler.sendEmptyMessage(200);
                                    return true;
                                }
                            }, gotoChat);
                            return;
                        }
                        LogUtil.w(TAG, "check local apkSign error: " + appSign);
                    }
                    handler.sendEmptyMessage(402);
                }

                @Override
                public void onFail(int errorCode, String message) {
                    // Failure codes come through unchanged: the server's own error code, or 404
                    // when the request itself failed.
                    handler.sendEmptyMessage(errorCode);
                }
            }, null);
        }
    }

    /**
     * Looks for the app entry in the chat's preload entity first, then in the local table. A
     * usable fresh entry is returned at once, and a stale one is refreshed from the server with
     * v=1. With no usable entry, the server is asked without v. Each request is signed with the
     * MD5 of the app key, the server time in seconds and a fixed suffix.
     */
    public void fetchShareAppInfo(final Context context, final String appId,
                                  final AppInfoCallback callback, final ChatInformation chatInformation) {
        // Server time divided by 1000, used as the t parameter and inside the signature.
        final long now = ServerTimeSync.getInstance().getServerTime() / 1000L;
        ShareAppInfo shareAppInfo = null;
        if ((chatInformation != null) &&
                (chatInformation.getPreloadEntity() != null) &&
                (chatInformation.getPreloadEntity().getShareAppInfo() != null)) {
            shareAppInfo = chatInformation.getPreloadEntity().getShareAppInfo();
        } else {
            shareAppInfo = ShareAppInfoDao.getInstance().findByAppKey(appId);
        }
        // JSON of ten characters or fewer, such as "{}", counts as no cached data.
        if (shareAppInfo != null && shareAppInfo.getJson() != null && shareAppInfo.getJson().length() > 10) {
            // The age limit is 1000 × 60 × 30 × 60 = 108,000,000 in server-time units. Older
            // entries are fetched again.
            if (ServerTimeSync.getInstance().getServerTime() - shareAppInfo.getLastTime() > 1000L * 60 * 30 * 60) {
                // 缓存过期，需要到服务器刷新数据
                String ckString = appId + now + "SIGN_SECRET_PLACEHOLDER";//api_key+t+SK
                String sign = CommonUtil.md5(ckString);
                String url = "api_key=" + appId + "&t=" + now + "&sign=" + sign + "&v=1";

                BaseInfoLoader loader = new GetRequestLoader(url);
                loader.load(new LoadCallback() {
                    @Override
                    public void onSuccess(JsCall jsCall, String resp) {
                        ShareAppInfo localApp = ShareAppInfo.getInstanceFromJson(resp);
                        // An error code of 200 means success. The callback fires first, and the
                        // entry is saved only when its JSON is longer than ten characters.
                        if (localApp.getErrorCode() == 200) {
                            callback.onAppInfo(localApp);
                            if (localApp.getJson() != null && localApp.getJson().length() > 10) {
                                ShareAppInfoDao.getInstance().saveOrUpdate(localApp);
                            }
                        } else {
                            callback.onFail(localApp.getErrorCode(), localApp.getErrorMsg());
                        }
                    }

                    @Override
                    public void onFailure(JsCall jsCall, String msg) {
                        callback.onFail(404, context.getString(R.string.share_img_net_error));
                    }
                });
                loader.init(context);
                // Returning here keeps the stale path from also running the uncached request
                // below.
                return;
            } else {
                // A fresh cached entry is answered synchronously, before this method returns.
                // Callers therefore see callbacks either immediately or later from the loader.
                callback.onAppInfo(shareAppInfo);
                return;
            }
        }

        // Same signature scheme as the refresh request, but the query has no v parameter.
        String ckString = appId + now + "SIGN_SECRET_PLACEHOLDER";
        String sign = CommonUtil.md5(ckString);
        String url = "api_key=" + appId + "&t=" + now + "&sign=" + sign;

        //通过服务器获取app网站
        BaseInfoLoader loader = new GetRequestLoader(url);
        loader.load(new LoadCallback() {
            @Override
            public void onSuccess(JsCall jsCall, String resp) {
                LogUtil.d(TAG, resp);
                ShareAppInfo localApp = ShareAppInfo.getInstanceFromJson(resp);
                if (localApp.getErrorCode() == 200) {
                    // 数据得到合法服务器返回，且包含了需要的信息，直接返回给客户端
                    callback.onAppInfo(localApp);
                    if (localApp.getJson() != null && localApp.getJson().length() > 10) {
                        ShareAppInfoDao.getInstance().saveOrUpdate(localApp);
                    }
                } else {
                    LogUtil.d(TAG, resp);
                    callback.onFail(localApp.getErrorCode(), localApp.getErrorMsg());
                }
            }

            @Override
            public void onFailure(JsCall jsCall, String msg) {
                callback.onFail(404, context.getString(R.string.share_img_net_error));
            }
        });
        loader.init(context);
    }

    /**
     * Every result branch of fetchShareAppInfo calls exactly one of these two methods.
     */
    public interface AppInfoCallback {
        void onAppInfo(ShareAppInfo appInfo);

        void onFail(int errorCode, String message);
    }

    /**
     * The dataSrc and path arguments echo the request. The error codes name the failure: 471 copy,
     * 472 empty path, 473 save, 474 empty data, and 476 download or resolve.
     */
    public interface ImageCallback {
        void onError(Context context, int dataSrc, String path, byte[] data, int errorCode, String errMsg);

        void onSuccess(Context context, int dataSrc, String path, byte[] data, String contentMD5, String newContentUrl);
    }

    /**
     * Finishes from last to first, closing the most recently added activity first. The array and
     * its entries must be non-null.
     */
    public void finishActivities(Activity[] activitys) {
        for (int i = activitys.length - 1; i >= 0; i--) {
            LogUtil.i(TAG, "finishAcitivitys  i = "
                    + i + ",name = " + activitys[i].getComponentName().getClassName());
            activitys[i].finish();
        }
    }

    /**
     * Shows the user's name. When the current account has the corporate feature, it also shows the
     * first department of the given user. The corporate check reads the current account, not the
     * user passed in.
     */
    public static void bindUserDept(final TextView contactSign, final User user, final TextView departmentTextView) {
        contactSign.setText(user.getNickOrDisplay());
        boolean isCorp = AccountManager2.getInstance().getNowUser().isBeepAvailable();
        if (isCorp) {
            List<DepartmentEntity> departmentList = user.getEmployeeInfo().parseAndGetDepartmentEntities();
            if (departmentList.size() > 0) {
                departmentTextView.setVisibility(View.VISIBLE);
                departmentTextView.setText(HiApplication.getInstance().getResources().getString(R.string.vcard_group_dept_prefix,
                        departmentList.get(0).getDepartmentName()));
            }
        }
    }

    /**
     * A friend found in the cache returns without touching the views. The current user gets their
     * own department. Anyone else is loaded asynchronously, and view changes are posted with
     * runOnUIThread.
     */
    @SuppressLint("SetTextI18n")
    public void displayLeftVCardFriend(final long userId, final TextView contactSign, TextView departmentText, final View departmentIcon, boolean setIcon) {
        LogUtil.i(TAG, "ShareLogic::displayLeftVCardFriend begin");
        Friend localFriend = FriendLogic.getInstance().getCachedFriendSync(userId);
        if (localFriend != null) {
            return;
        }
        final User user = AccountManager2.getInstance().getNowUser();
        if (user == null) {
            LogUtil.e(TAG, "user is null");
            return;
        }
        if (user.imid == userId) {
            HiApplication.getInstance().runOnUIThread(() -> bindUserDept(contactSign, user, departmentText));
        } else {
            ContactLogic.getInstance().loadFriend(friend -> {
                LogUtil.i(TAG, "ShareLogic::displayLeftVCardFriend::onSuccess::获取名片中非本地联系人成功");
                if (friend != null) {
                    HiApplication.getInstance().runOnUIThread(() -> showEnterpriseIcon(friend, user, departmentIcon));

                    //获取名片非联系人的企业信息
                    if (friend.hasSignedUp && user.isBeepAvailable()) {
                        EmployeeLogic.getInstance().requestEmployeeInfo(userId, employeeEntity ->
                                showEmployeeDepartment(departmentText, employeeEntity));
                    } else {
                        HiApplication.getInstance().runOnUIThread(() -> bindContactName(contactSign, friend));
                    }
                }
            }, userId);
        }
    }

    public static void bindContactName(final TextView contactSign, final Friend friend) {
        contactSign.setText(friend.getShowName());
    }

    /**
     * Called from the employee lookup's callback. It moves the view update onto the UI thread and
     * skips a null entity.
     */
    public static void showEmployeeDepartment(TextView departmentText, EmployeeEntity employeeEntity) {
        LogUtil.i(TAG, "ShareLogic::displayLeftVCardFriend::onSuccess::获取名片中联系人企业信息成功");
        if (employeeEntity != null) {
            HiApplication.getInstance().runOnUIThread(() -> showDepartmentText(employeeEntity, departmentText));
        }
    }

    /**
     * Shows only the first department, formatted with the vcard_group_dept_prefix string. With no
     * departments the view is left as it is.
     */
    public static void showDepartmentText(EmployeeEntity employeeEntity, TextView departmentText) {
        List<DepartmentEntity> departmentEntities = employeeEntity.parseAndGetDepartmentEntities();
        if (departmentEntities.size() > 0) {
            LogUtil.i(TAG, "ShareLogic::displayLeftVCardFriend::onSuccess::run::显示企业信息");
            departmentText.setVisibility(View.VISIBLE);
            departmentText.setText(departmentText.getResources()
                    .getString(R.string.vcard_group_dept_prefix, departmentEntities.get(0).getDepartmentName()));
        }
    }

    /**
     * The icon needs all three conditions: a signed-up contact, a corporate account and the
     * name-card logo toggle. Otherwise it is hidden with GONE.
     */
    public static void showEnterpriseIcon(Friend friend, User user, View departmentIcon) {
        if (friend.hasSignedUp && user.isBeepAvailable() && MiscToggles.isMsgNamecardShowLogoEnabled()) {
            LogUtil.i(TAG, "ShareLogic::displayLeftVCardFriend::onSuccess::run::显示企业icon");
            departmentIcon.setVisibility(View.VISIBLE);
        } else {
            LogUtil.i(TAG, "ShareLogic::displayLeftVCardFriend::onSuccess::run::不显示企业icon");
            departmentIcon.setVisibility(View.GONE);
        }
    }

    /**
     * An id equal to the current user's imid shows that user's own first department, if the
     * account is corporate. Any other id is looked up as an employee, and the result goes to
     * onEmployeeLoaded.
     */
    @SuppressLint("SetTextI18n")
    public void displayVCardDept(long groupId, TextView departmentText, View departmentIcon) {
        LogUtil.i(TAG, "ShareLogic::displayVCardDept begin");
        final User user = AccountManager2.getInstance().getNowUser();
        if (user == null) {
            LogUtil.e(TAG, "displayVCardDept user is null");
            return;
        }
        if (user.imid == groupId) {
            if (user.isBeepAvailable()) {
                List<DepartmentEntity> departmentList =
                        AccountManager2.getInstance().getNowUser().getEmployeeInfo().parseAndGetDepartmentEntities();
                if (departmentList.size() > 0) {
                    departmentText.setVisibility(View.VISIBLE);
                    departmentText.setText(departmentText.getResources()
                            .getString(R.string.vcard_group_dept_prefix, departmentList.get(0).getDepartmentName()));
                }
            }
            return;
        }
        //获取名片中联系人的企业信息
        EmployeeLogic.getInstance().requestEmployeeInfo(groupId, employeeEntity ->
                onEmployeeLoaded(departmentIcon, departmentText, employeeEntity));
    }

    /**
     * Static entry points used by the executor tasks, which forward to the instance send loops.
     */
    public static void sendToTargetsStatic(ShareLogic shareLogic, SparseArray<List<Long>> selectIds,
                                           ShareMessage shareMessage, Activity[] selectActivitys, SelectActivity selectActivity) {
        shareLogic.sendToTargets(selectIds, shareMessage, selectActivitys, selectActivity);
    }

    public static void sendToTargetsBatchStatic(ShareLogic shareLogic, SparseArray<List<Long>> selectIds,
                                                ShareMessage shareMessage, Activity[] selectActivitys, Context context) {
        shareLogic.sendToTargetsBatch(selectIds, shareMessage, selectActivitys, context);
    }

    /**
     * Key 10 ids are loaded as enterprise apps, and on success the photos or files are passed to
     * that app. Every other key gets sendMessage per id, and the ids and key are recorded in
     * lastChatId and lastChatType.
     */
    private void sendToTargets(SparseArray<List<Long>> selectIds, ShareMessage shareMessage, Activity[] selectActivitys, SelectActivity selectActivity) {
        for (int i = 0; i < selectIds.size(); i++) {
            if (selectIds.keyAt(i) == 10) {
                if (selectIds.valueAt(i) != null) {
                    for (Long id : selectIds.valueAt(i)) {
                        EappLogic.getInstance().loadEappAsync(id, new EappLogic.EappLoadCallback() {
                            @Override
                            public void onSuccess(EappDetail eappDetail) {
                                // Only SYS_IMAGE and SYS_FILE have anything to pass to the app.
                                // Any other type sends an empty list.
                                List<String> sendFileList = new ArrayList<>();
                                if (ContentType.SYS_IMAGE.equals(shareMessage.getContentType())) {
                                    sendFileList = shareMessage.photoNames;
                                } else if (ContentType.SYS_FILE.equals(shareMessage.getContentType())) {
                                    sendFileList = shareMessage.filePaths;
                                }
                                Intent intent = new Intent();
                                // Brings MainActivity forward as a new task and closes the picker
                                // before handing the files to the app.
                                intent.setClass(selectActivitys[0], MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                selectActivitys[0].startActivity(intent);
                                finishActivities(selectActivitys);
                                EappLogic.getInstance().sendFilesToApp(selectActivity, shareMessage.getContentType(),
                                        sendFileList, eappDetail);
                            }

                            @Override
                            public void onFail() {
                                Toast.makeText(selectActivity, selectActivity.getString(R.string.send_to_app_send_failure), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            } else {
                if (selectIds.valueAt(i) != null) {
                    for (Long id : selectIds.valueAt(i)) {
                        sendMessage(shareMessage, id, selectIds.keyAt(i), shareMessage.additionalText);
                        lastChatId = id;
                        lastChatType = selectIds.keyAt(i);
                    }
                }
            }
        }
    }

    /**
     * Builds chat messages for every target and sends them in one call at the end. Key 10 targets
     * are passed to enterprise apps, as in sendToTargets.
     */
    private void sendToTargetsBatch(SparseArray<List<Long>> selectIds, ShareMessage shareMessage, Activity[] selectActivitys, Context context) {
        List<BaseMessage> targetList = new ArrayList<>();
        for (int i = 0; i < selectIds.size(); i++) {
            if (selectIds.keyAt(i) == 10) {
                if (selectIds.valueAt(i) != null) {
                    for (Long id : selectIds.valueAt(i)) {
                        EappLogic.getInstance().loadEappAsync(id, new EappLogic.EappLoadCallback() {
                            @Override
                            public void onSuccess(EappDetail eappDetail) {
                                List<String> sendFileList = new ArrayList<>();
                                if (ContentType.SYS_IMAGE.equals(shareMessage.getContentType())) {
                                    sendFileList = shareMessage.photoNames;
                                } else if (ContentType.SYS_FILE.equals(shareMessage.getContentType())) {
                                    sendFileList = shareMessage.filePaths;
                                }
                                Intent intent = new Intent();
                                intent.setClass(selectActivitys[0], MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                selectActivitys[0].startActivity(intent);
                                finishActivities(selectActivitys);
                                EappLogic.getInstance().sendFilesToApp(context, shareMessage.getContentType(),
                                        sendFileList, eappDetail);
                            }

                            @Override
                            public void onFail() {
                                Toast.makeText(context, context.getString(R.string.send_to_app_send_failure), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            } else {
                if (selectIds.valueAt(i) != null) {
                    for (Long id : selectIds.valueAt(i)) {
                        // A null result, which happens for SYS_IMAGE or SYS_FILE with nothing
                        // resolved, adds nothing for that target.
                        if (buildChatMessages(shareMessage, id, selectIds.keyAt(i), shareMessage.additionalText) != null) {
                            targetList.addAll(buildChatMessages(shareMessage, id, selectIds.keyAt(i), shareMessage.additionalText));
                        }

                        lastChatId = id;
                        lastChatType = selectIds.keyAt(i);
                    }
                }
            }
        }
        // Called once after the loop, even when the list is empty.
        MsgSenderManager.getInstance().sendMessages(targetList);
    }

    /**
     * Registers the vCard callback on a listener without starting a picker, and also accepts type
     * 11 phone contacts. It does not set the vCard target, the intro text or the skip flag, so
     * those must already be set.
     */
    public void selectVCardTarget(SelectResultListener fragment) {
        fragment.setSelectCallback(new SelectCallback<Object>() {

            @Override
            public void onSelectFinish(Activity[] selectActivitys, SparseArray<List<Object>> selectedIds) {
                if (vcardDialog != null) {
                    return;
                }
                if (selectedIds != null && selectedIds.size() > 0) {
                    LogUtil.i(VCARD_TAG, "ShareLogic::onSelectFinish [if] selectActivitys->"
                            + Arrays.toString(selectActivitys) + " selectedIds->" + selectedIds);
                    int type = -1;
                    // The id is an Object because the ids of type 11 entries are not parsed as
                    // longs.
                    Object id = -1;
                    for (int i = 0; i < selectedIds.size(); i++) {
                        if (selectedIds.valueAt(i) != null) {
                            for (Object targetId : selectedIds.valueAt(i)) {
                                type = selectedIds.keyAt(i);
                                id = targetId;
                            }
                        }
                    }

                    LogUtil.i(VCARD_TAG, "ShareLogic::onSelectFinish [if] type->" + type + " id->" + id);
                    final ShareInfo vCardMessage = new ShareInfo();
                    vCardMessage.setSrc("android");
                    vCardMessage.setContentUrl("www.sharehost.example");
                    long userIdValue = AccountManager2.getInstance().getUserIdValue();
                    String showName = "";
                    vCardMessage.logFrom = "" + userIdValue;
                    switch (type) {
                        case 1:
                            Friend friend = FriendLogic.getInstance().getCachedFriendSync(Long.parseLong(id.toString()));
                            if (friend == null) {
                                return;
                            }
                            String name = friend.nickName;
                            showName = friend.getShowName();
                            vCardMessage.setTitle((name == null || name.length() == 0) ? "" : name);
                            vCardMessage.setDigest(friend.baiduId);
                            vCardMessage.setContentType(ContentType.VCARDFRIEND);
                            String[] md5 = friend.splitHeadMd5();
                            if (md5 != null) {
                                vCardMessage.setContentMd5(md5[0]);
                                vCardMessage.setContentFileType(md5[1]);
                            }
                            vCardMessage.param = "" + friend.imId;
                            break;
                        case 2:
                        case 6:
                            Group group = GroupLogic.getInstance().getGroup(Long.parseLong(id.toString()));
                            if (group == null) {
                                return;
                            }
                            vCardMessage.setTitle(group.getDisplayName());
                            vCardMessage.setDigest("" + group.id);
                            vCardMessage.setContentType(type == 2 ?
                                    ContentType.VCARDGROUP : ContentType.VCARDTOPIC);
                            String[] gmd5 = group.getHeadParts();
                            if (gmd5 != null) {
                                vCardMessage.setContentMd5(gmd5[0]);
                                vCardMessage.setContentFileType(gmd5[1]);
                            }
                            vCardMessage.param = "" + group.id;
                            break;
                        case 7:
                            PublicAccount publicAccount = PublicAccountLogic.getInstance().getCachedAccountByPuid(Long.parseLong(id.toString()));
                            if (publicAccount == null){
                                return;
                            }
                            vCardMessage.setTitle(publicAccount.getShowName());
                            vCardMessage.setDigest(publicAccount.getDescription());
                            vCardMessage.setContentType(ContentType.VCARDPUBLIC);
                            vCardMessage.setThumbUrl(publicAccount.getPicURL());
                            vCardMessage.param = "" + publicAccount.getAccountId();
                            break;
                        // For a phone contact, the id's string form becomes both the title and the
                        // param.
                        case 11:
                            vCardMessage.setTitle(String.valueOf(id));
                            vCardMessage.setContentType(ContentType.PHONE_CONTACT);
                            vCardMessage.param = String.valueOf(id);
                            break;
                        default:
                            return;
                    }

                    DialogLogic.DialogListener listener = new DialogLogic.DialogListener() {
                        @Override
                        public boolean leftLogic() {
                            if (vcardDialog != null) {
                                vcardDialog.dismiss();
                            }
                            vcardDialog = null;
                            return true;
                        }

                        @Override
                        public boolean rightLogic() {
                            AnalyticsEvents.reportEvent47();
                            TaskExecutor.getInstance().execute(() -> {
                                if (skipVCardOnce) {
                                    skipVCardOnce = false;
                                } else {
                                    sendMessage(vCardMessage, vcardChatId, vcardChatType, vCardMessage.additionalText);
                                    finishActivities(selectActivitys);
                                    skipVCardOnce = true;
                                }
                            });
                            vcardDialog = null;
                            return true;
                        }
                    };
                    if (vcardDialog == null) {
                        vcardDialog = DialogLogic.getInstance().createVCardDialog(listener, vCardMessage, vcardText, showName);
                    }
                    LogUtil.i(VCARD_TAG, "ShareLogic:");
                    if (vcardDialog != null) {
                        vcardDialog.setOnDismissListener(dialog -> listener.leftLogic());
                        vcardDialog.show();
                    }
                } else {
                    LogUtil.i(VCARD_TAG, "ShareLogic::onSelectFinish [else] selectActivitys->"
                            + Arrays.toString(selectActivitys) + " selectedIds->" + selectedIds);
                    finishActivities(selectActivitys);
                }
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {

            }
        });
    }

    /**
     * TEXT gets a plain confirm dialog. Only WEB, vCard types, IMAGE, SYS_TEXT, SYS_IMAGE and
     * SYS_FILE get a custom layout, and any other type returns null. The layout is filled with the
     * title, content, thumbnail, app row and an empty remark, then wrapped with the button labels
     * for its type.
     */
    public Dialog createShareDialog(Context context, ShareMessage shareMessage, Handler handler, String targetNames,
                                    String targetText, String appLabel, DialogLogic.DialogListener listener) {
        if (shareMessage.getContentType() == ContentType.TEXT) {
            return DialogLogic.getInstance()
                    .createConfirmDialog(context, context.getString(R.string.forward_dialog_title), targetText,
                            context.getString(R.string.forward_dialog_leftbtn),
                            context.getString(R.string.forward_dialog_rightbtn), listener);
        }
        ContentType contentType = shareMessage.getContentType();
        View content = null;
        if (contentType != ContentType.WEB && !shareMessage.isVcardContentType()
                && shareMessage.getContentType() != ContentType.IMAGE
                && shareMessage.getContentType() != ContentType.SYS_TEXT
                && shareMessage.getContentType() != ContentType.SYS_IMAGE
                && shareMessage.getContentType() != ContentType.SYS_FILE) {
            return null;
        }
        ResizeOptions resizeOptions;
        if (shareMessage.getContentType() != ContentType.WEB && !shareMessage.isVcardContentType()) {
            if (shareMessage.getContentType() == ContentType.IMAGE) {
                // IMAGE uses its own layout and asks for a 180 px square decode size for the
                // thumbnail.
                content = View.inflate(context, R.layout.share_image_dialog, null);
                int size = context.getResources().getDimensionPixelSize(R.dimen.px_180);
                resizeOptions = new ResizeOptions(size, size);
            } else if (shareMessage.getContentType() != ContentType.SYS_TEXT
                    && shareMessage.getContentType() != ContentType.SYS_IMAGE
                    && shareMessage.getContentType() != ContentType.SYS_FILE) {
                resizeOptions = null;
            } else {
                content = View.inflate(context, R.layout.share_default_dialog, null);
                // Overwrites the message title with share_img_send_to followed by the target text.
                // For example, target text "Alice" gives that string plus "Alice".
                shareMessage.setTitle(context.getString(R.string.share_img_send_to) + targetText);
                resizeOptions = null;
            }
        } else {
            // WEB and vCard types share one layout and a 120 px decode size.
            content = View.inflate(context, R.layout.share_dialog, null);
            int size = context.getResources().getDimensionPixelSize(R.dimen.px_120);
            resizeOptions = new ResizeOptions(size, size);
        }
        // Falls back to a send-failure confirmation when no layout was inflated.
        if (content == null) {
            Dialog dialog = DialogLogic.getInstance()
                    .showConfirmDialog(context, context.getString(R.string.chat_send_fail), context.getString(R.string.chat_send_fail));
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
        TextView titleView = content.findViewById(R.id.title);
        if (titleView != null) {
            titleView.setText(shareMessage.getTitle());
        }
        TextView contentView = content.findViewById(R.id.content);
        if (contentView != null) {
            // A non-blank digest is decoded and shown. Otherwise the content URL is shown.
            if (shareMessage.getDigest() != null && shareMessage.getDigest().trim().length() != 0) {
                contentView.setText(CommonUtil.decodeText(shareMessage.getDigest()));
            } else {
                contentView.setText(shareMessage.getContentUrl());
            }
            // Of the types that get this far, only vCard types take the first branch, which
            // centres the text at 18 sp in black.
            if (shareMessage.getContentType() != ContentType.WEB && shareMessage.getContentType() != ContentType.SYS_TEXT
                    && shareMessage.getContentType() != ContentType.SYS_IMAGE
                    && shareMessage.getContentType() != ContentType.IMAGE
                    && shareMessage.getContentType() != ContentType.SYS_FILE) {
                contentView.setGravity(Gravity.CENTER);
                contentView.setTextSize(18.0F);
                contentView.setTextColor(Color.BLACK);
            } else {
                contentView.setGravity(Gravity.TOP);
                contentView.setTextSize(14.0F);
                contentView.setTextColor(contentView.getResources().getColor(R.color.team_item_desc_font));
            }
        }
        SimpleDraweeView thumb = content.findViewById(R.id.thumb);
        // thumbView is replaced only when the layout has a thumb view. Otherwise it keeps its
        // earlier value.
        if (thumb != null) {
            thumbView = thumb;
        }
        // IMAGE, SYS_TEXT and SYS_IMAGE go through loadImageMessage, which does nothing for
        // SYS_TEXT. SYS_FILE resolves its paths in the background. WEB and vCard types use inline
        // thumbnail data when present, and otherwise the thumbnail URL.
        if (shareMessage.getContentType() != ContentType.WEB && !shareMessage.isVcardContentType()) {
            if (shareMessage.getContentType() != ContentType.IMAGE && shareMessage.getContentType() != ContentType.SYS_TEXT
                    && shareMessage.getContentType() != ContentType.SYS_IMAGE) {
                if (shareMessage.getContentType() == ContentType.SYS_FILE) {
                    resolveFilePathsAsync(context, shareMessage, handler);
                }
            } else {
                loadImageMessage(context, handler, thumbView, shareMessage);
            }
        } else if (shareMessage.getThumbData() != null && shareMessage.getThumbData().length() > 0) {
            byte[] thumbDataBytes = shareMessage.getThumbDataBytes();
            if (thumbDataBytes != null && thumbDataBytes.length > 0) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(thumbDataBytes, 0, thumbDataBytes.length);
                // The decoded bitmap becomes the cached one, and the previously cached bitmap is
                // recycled.
                setCachedBitmap(bitmap);
                if (thumb != null) {
                    thumb.setImageBitmap(bitmap);
                }
            }
        } else if (thumb != null) {
            // Loads the URL with a placeholder image, sets the THUMB scale type, and rounds the
            // corners only if no rounding is already set.
            FrescoImageLoader.getInstance().loadImage(shareMessage.getThumbUrl(), R.drawable.about_baidu, resizeOptions, thumb);
            GenericDraweeHierarchy hierarchy = thumb.getHierarchy();
            hierarchy.setActualImageScaleType(ScaleTypeHolder.Types.THUMB);
            if (thumb.getHierarchy().getRoundingParams() == null) {
                hierarchy.setRoundingParams(RoundingParams.fromCornersRadius(thumb.getResources().getDimension(R.dimen.px_8)));
            }
        }
        TextView appNameView = content.findViewById(R.id.app_name);
        SimpleDraweeView appIconView = content.findViewById(R.id.app_icon);
        LinearLayout appLayout = content.findViewById(R.id.app_view);
        // The app row is shown only when the message has an app name, and it is hidden with GONE
        // otherwise.
        if (appNameView != null && appIconView != null && appLayout != null) {
            if (shareMessage.getAppName() != null && shareMessage.getAppName().length() != 0) {
                appNameView.setVisibility(View.VISIBLE);
                appIconView.setVisibility(View.VISIBLE);
                appLayout.setVisibility(View.VISIBLE);
                appNameView.setText(shareMessage.getAppName());
                FrescoImageLoader.getInstance().loadEappHead(shareMessage.getAppIcon(), appIconView);
            } else {
                appNameView.setVisibility(View.GONE);
                appIconView.setVisibility(View.GONE);
                appLayout.setVisibility(View.GONE);
            }
        }
        // sendMsgView now points at this dialog's remark field, which starts empty.
        TextView sendMsg = content.findViewById(R.id.sendMsg);
        sendMsgView = sendMsg;
        String empty = "";
        if (sendMsg != null) {
            sendMsg.setText("");
        }
        String cancel = context.getString(R.string.share_dialog_cancel);
        String submit = context.getString(R.string.share_dialog_submit);
        if (shareMessage.getContentType() == ContentType.WEB) {
            if (thumb != null) {
                thumb.setVisibility(View.VISIBLE);
            }
            Dialog dialog = DialogLogic.getInstance()
                    .showCustomViewDialog(context, context.getString(R.string.share_dialog_title), content, cancel, submit, listener);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
        if (shareMessage.getContentType() == ContentType.IMAGE) {
            if (thumb != null) {
                thumb.setVisibility(View.VISIBLE);
            }
            Dialog dialog = DialogLogic.getInstance()
                    .showCustomViewDialog(context, context.getString(R.string.share_dialog_title), content, cancel, submit, listener);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
        if (shareMessage.getContentType() == ContentType.SYS_TEXT) {
            Dialog dialog = DialogLogic.getInstance()
                    .showCustomViewDialog(context, context.getString(R.string.share_dialog_title), content,
                            context.getString(R.string.share_dialog_no), context.getString(R.string.share_dialog_yes), listener);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
        if (shareMessage.getContentType() == ContentType.SYS_IMAGE) {
            // Pre-fills the remark with the message's additionalText unless it is the literal
            // "null".
            if (StringCheckUtils.isNotEmpty(shareMessage.additionalText)) {
                if (sendMsgView != null) {
                    String additionalText = shareMessage.additionalText;
                    sendMsgView.setText(additionalText != null && !additionalText.equals("null") ? shareMessage.additionalText : empty);
                }
            }
            Dialog dialog = DialogLogic.getInstance()
                    .showCustomViewDialog(context, context.getString(R.string.share_dialog_title), content,
                            context.getString(R.string.share_dialog_no), context.getString(R.string.share_dialog_yes), listener);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
        if (shareMessage.getContentType() == ContentType.SYS_FILE) {
            if (StringCheckUtils.isNotEmpty(shareMessage.additionalText)) {
                if (sendMsgView != null) {
                    String additionalText = shareMessage.additionalText;
                    sendMsgView.setText(additionalText != null && !additionalText.equals("null") ? shareMessage.additionalText : empty);
                }
            }
            Dialog dialog = DialogLogic.getInstance()
                    .showCustomViewDialog(context, context.getString(R.string.share_dialog_title), content,
                            context.getString(R.string.share_dialog_no), context.getString(R.string.share_dialog_yes), listener);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
        // Only vCard types reach this point, and the cast requires the message to be a ShareInfo.
        Dialog dialog = DialogLogic.getInstance().createVCardDialog(listener, (ShareInfo) shareMessage, targetText, appLabel);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Builds a forward dialog with a fixed title, the target names as its message, and cancel and
     * OK buttons. It is not shown yet.
     */
    public Dialog createForwardDialog(Context context, String targetNames, DialogLogic.DialogListener listener) {
        String cancel = context.getString(R.string.share_dialog_cancel);
        String ok = context.getString(R.string.ok);
        return DialogLogic.getInstance().createDialogNoShow(context, "\u8f6c\u53d1\u7ed9", targetNames, cancel, ok, listener);
    }

    public static void resolveFilePaths(ShareMessage shareMessage, Context context, Handler handler) {
        List<String> paths = new ArrayList<>();
        // Resolves each file URI to a path and display name. Every URI adds a name, even one whose
        // path cannot be resolved.
        for (Uri fileUri : shareMessage.fileUris) {
            StringBuilder fileNameBuilder = new StringBuilder();
            String filePath = FileUtil2.resolveUriPath(context, fileUri, fileNameBuilder);
            shareMessage.fileNames.add(fileNameBuilder.toString());
            if (!TextUtils.isEmpty(filePath)) {
                // 禁止发送应用私有目录下的文件
                if (isPrivatePath(context, filePath)) {
                    if (context != null && handler != null) {
                        EmptyShareContentEvent emptyShareContentEvent = new EmptyShareContentEvent(context.getResources().getString(R.string.ban_sending_private_folder_toast));
                        HiApplication.getInstance().ottoEventPost(emptyShareContentEvent);
                        handler.sendEmptyMessage(401);
                        continue;
                    }
                }
                paths.add(filePath);
            } else {
                if (context != null && handler != null) {
                    EmptyShareContentEvent emptyShareContentEvent = new EmptyShareContentEvent(context.getResources().getString(R.string.ban_sending_private_folder_toast));
                    HiApplication.getInstance().ottoEventPost(emptyShareContentEvent);
                    handler.sendEmptyMessage(401);
                }
            }
        }
        // filePaths is replaced at the end with the accepted paths, in URI order.
        shareMessage.filePaths.clear();
        shareMessage.filePaths.addAll(paths);
    }

    /**
     * The raw-prefix check catches obvious paths. The canonical form then resolves links and "..",
     * so "/sdcard/../data/data/x" becomes "/data/data/x" and matches. The trailing separator keeps
     * a sibling folder such as "…/app2" from matching the data directory "…/app". An IOException
     * returns false.
     */
    private static boolean isPrivatePath(Context context, String path) {
        if (path.startsWith("/data/data")) {
            return true;
        }
        try {
            String canonical = new File(path).getCanonicalPath();
            if (canonical.startsWith("/data/data") || canonical.startsWith("/data/user/")) {
                return true;
            }
            return context != null && canonical.startsWith(
                    new File(context.getApplicationInfo().dataDir).getCanonicalPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Resolution reads content providers, so it runs on the executor.
     */
    public void resolveFilePathsAsync(final Context context, final ShareMessage shareMessage, final Handler handler) {
        TaskExecutor.getInstance().execute(() -> {
            resolveFilePaths(shareMessage, context, handler);
        });
    }

    // dataSrc: 0 本地路径, 1 内存数据, 2 网络地址, 3 content://, 4 file://
    private void prepareImage(int dataSrc, final String path, ImageCallback listener,
                             final Context context, final byte[] data, final Handler handler) {
        // Each case ends with exactly one listener call or a new task with source 0. Remote,
        // content and cached sources are all finally copied by the local-path case, named by
        // content MD5 plus ".jpg".
        switch (dataSrc) {
            case 0: {
                if (path != null && path.length() > 0) {
                    // Naming the copy by a content hash gives the same image the same file name
                    // each time.
                    final String contentMd5 = FileUtil2.getPartialMd5(path);
                    final String newContentUrl = StoragePaths.imageDir + contentMd5 + ".jpg";
                    int ret = BitmapLoader.copyImage(path, newContentUrl);
                    if (ret == 1) {
                        listener.onSuccess(context, dataSrc, path, data, contentMd5, newContentUrl);
                    } else {
                        listener.onError(context, dataSrc, path, data, 471, context.getString(R.string.share_img_copy_error));
                    }
                } else {
                    listener.onError(context, dataSrc, path, data, 472, context.getString(R.string.share_img_path_error));
                }
                break;
            }
            case 1: {
                if (data != null && data.length > 0) {
                    final String contentMd5 = MobileUtil.md5Hex(data, false);
                    final String newContentUrl = StoragePaths.imageDir + contentMd5 + ".jpg";
                    int ret = BitmapLoader.saveBytes(data, newContentUrl);
                    if (ret == 1) {
                        listener.onSuccess(context, dataSrc, path, data, contentMd5, newContentUrl);
                    } else {
                        listener.onError(context, dataSrc, path, data, 473, context.getString(R.string.share_img_save_error));
                    }
                } else {
                    listener.onError(context, dataSrc, path, data, 474, context.getString(R.string.share_img_content_error));
                }
                break;
            }
            case 2: {
                // A remote image is cached under the MD5 of its address. When that file already
                // exists, the download is skipped. Either way it is then copied again under its
                // content hash by case 0.
                String urlMd5 = CommonUtil.md5(path);
                final String newContentUrl = StoragePaths.imageDir + urlMd5 + ".jpg";
                if (new File(newContentUrl).exists()) {
                    prepareImageAsync(context, 0, newContentUrl, data, handler, listener);
                } else {
                    // 如果是网络上的
                    String fileName = CommonUtil.md5(path) + ".jpg";
                    String dir = StoragePaths.imageDir;
                    HttpClient.getInstance().download(path, dir, fileName, null, new DownloadCallback() {
                        @Override
                        public void onSuccess(int statusCode, HttpHeader[] headers, String responseBody) {
                            prepareImageAsync(context, 0, newContentUrl, data, handler, listener);
                        }

                        @Override
                        public void onFailure(int statusCode, HttpHeader[] headers, String responseBody) {
                            listener.onError(context, dataSrc, path, data, 476, context.getString(R.string.share_img_download_error));
                        }
                    });
                }
                break;
            }
            case 3: {
                // Reads the DATA column of the first row. A missing column or an empty cursor
                // lands in the catch, which reports 476.
                Cursor c = context.getContentResolver().query(Uri.parse(path), null, null, null, null);
                if (c != null) {
                    try {
                        final int index = c.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                        c.moveToFirst();
                        final String imageFilePath = c.getString(index);
                        c.close();
                        if (imageFilePath != null && imageFilePath.length() > 0) {
                            prepareImageAsync(context, 0, imageFilePath, data, handler, listener);
                        } else {
                            listener.onError(context, dataSrc, path, data, 476, context.getString(R.string.share_img_download_error));
                        }
                    } catch (IllegalArgumentException | CursorIndexOutOfBoundsException e) {
                        c.close();
                        LogUtil.e(TAG, "", e);
                        listener.onError(context, dataSrc, path, data, 476, context.getString(R.string.share_img_download_error));
                    }
                } else {
                    listener.onError(context, dataSrc, path, data, 476, context.getString(R.string.share_img_download_error));
                }

                break;
            }
            case 4: {
                FileInputStream stream;
                try {
                    // openFileInput accepts only a bare name in the app's files directory and
                    // throws for a name with path separators. The catch then strips the scheme and
                    // copies the file directly.
                    stream = context.openFileInput(path);
                } catch (Exception e) {
                    try {
                        String fileName = path.replace("file://", "");
                        String contentMd5 = FileUtil2.getPartialMd5(fileName);
                        String newContentUrl = StoragePaths.imageDir + contentMd5 + ".jpg";
                        int ret = BitmapLoader.copyImage(fileName, newContentUrl);
                        if (ret == 1) {
                            listener.onSuccess(context, dataSrc, fileName, data, contentMd5, newContentUrl);
                        } else {
                            listener.onError(context, dataSrc, fileName, data, 471, context.getString(R.string.share_img_copy_error));
                        }
                    } catch (Exception e1) {
                        LogUtil.e(TAG, "", e1);
                        listener.onError(context, dataSrc, path, data, 476, context.getString(R.string.share_img_download_error));
                    }
                    // The return keeps the stream branch below from also running after the
                    // fallback.
                    return;
                }

                if (stream != null) {
                    try {
                        String contentMd5 = FileUtil2.getPartialMd5(path);
                        String newContentUrl = StoragePaths.imageDir + contentMd5 + ".jpg";
                        int ret = BitmapLoader.copyStreamToFile(stream, newContentUrl);
                        if (ret == 1) {
                            listener.onSuccess(context, dataSrc, path, data, contentMd5, newContentUrl);
                        } else {
                            listener.onError(context, dataSrc, path, data, 471, context.getString(R.string.share_img_copy_error));
                        }
                        try {
                            stream.close();
                        } catch (IOException e) {
                            LogUtil.e(TAG, "", e);
                        }
                    } catch (Exception e) {
                        LogUtil.e(TAG, "", e);
                        listener.onError(context, dataSrc, path, data, 476, context.getString(R.string.share_img_download_error));
                    }
                } else {
                    listener.onError(context, dataSrc, path, data, 476, context.getString(R.string.share_img_download_error));
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Every call queues a new executor task, so the re-dispatch from cases 0, 2 and 3 starts a
     * fresh task instead of nesting.
     */
    public void prepareImageAsync(Context context, int dataSrc, String path, byte[] data, Handler handler, ImageCallback listener) {
        TaskExecutor.getInstance().execute(() -> prepareImage(dataSrc, path, listener, context, data, handler));
    }

    /**
     * URI resolution reads providers and copies files, so it runs on the executor. The preview is
     * posted back through the handler.
     */
    public final void resolveSysImagesAsync(Context context, ShareMessage shareMessage, Handler handler, ImageView imageView) {
        TaskExecutor.getInstance().execute(() -> {
            resolveImageUris(context, shareMessage, imageView, handler);
        });
    }

    /**
     * Copies each shared image URI into the image directory as its content hash plus an extension
     * and collects the names. A failed query, a null cursor or an empty DATA path returns early.
     * That abandons the remaining URIs and leaves photoNames untouched.
     */
    private void resolveImageUris(Context context, ShareMessage shareMessage, ImageView imageView, Handler handler) {
        List<String> resultList = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();
        for (Uri imageUri : shareMessage.imageUris) {
            String shareType = imageUri == null ? "" : imageUri.toString();
            if (StringCheckUtils.isNullOrBlankText(shareType)) {
                continue;
            }

            FileInputStream stream = null;
            if (shareType.startsWith("content://")) {
                Cursor c;
                try {
                    c = cr.query(
                            imageUri,
                            null, null, null, null);
                } catch (Exception e) {
                    LogUtil.e(TAG, "", e);
                    Utils.showToast(R.string.invalid_parameter);
                    return;
                }

                if (null == c) {
                    LogUtil.e(TAG, "cr.query return null");
                    return;
                }

                try {
                    final int index = c.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                    final int indexType = c.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.MIME_TYPE);
                    c.moveToFirst();
                    String filePath = c.getString(index);
                    String mimeType = c.getString(indexType);
                    c.close();

                    // The extension comes from the MIME subtype: "image/png" gives ".png". An
                    // empty type, the literal "null" or a type without a slash gives ".jpg".
                    String imageType = TextUtils.isEmpty(mimeType) || "null".equals(mimeType) || mimeType.split("/").length < 2
                            ? ".jpg" : "." + mimeType.split("/")[1];
                    if (TextUtils.isEmpty(filePath)) {
                        LogUtil.e(TAG, "path is empty");
                        return;
                    }
                    // Above API level Q the DATA path is not read. The stream is first written to
                    // a temporary file named by the current time, and that file is deleted after
                    // the hashed copy.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                        filePath = StoragePaths.imageDir + System.currentTimeMillis() + imageType;
                        File cacheFIle = new File(filePath);
                        FileUtil2.writeStreamToFile(cr.openInputStream(imageUri), cacheFIle);
                    }
                    String fileName = FileUtil2.getPartialMd5(filePath);
                    // The final name is the partial MD5 of the file plus the extension, and it is
                    // kept only when the copy returns 1.
                    int ret = BitmapLoader.copyImage(filePath, StoragePaths.imageDir + fileName + imageType);
                    if (ret == 1) {
                        resultList.add(fileName + imageType);
                    }
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                        FileUtil2.deleteFile(filePath);
                    }
                } catch (IllegalArgumentException | CursorIndexOutOfBoundsException | FileNotFoundException e) {
                    c.close();
                    LogUtil.e(TAG, "getPathByUri4kitkat::getRealPathFromUri ", e);
                    // Falls back first to a path worked out from the URI, then to reading the
                    // stream, with the name taken from the URI's last segment.
                    String filePath = FileUtil2.resolveUriPath(context, imageUri, null);
                    if (filePath != null && filePath.length() > 0) {
                        // A null name, from an empty segment, "." or "..", makes the copy result
                        // 0, so the URI is skipped.
                        String fileName = imageFileName(imageUri);
                        int ret = fileName == null ? 0 : BitmapLoader.copyImage(filePath, StoragePaths.imageDir + fileName);
                        if (ret == 1) {
                            resultList.add(fileName);
                        }
                    } else {
                        InputStream input = null;
                        try {
                            input = cr.openInputStream(imageUri);
                            if (null != input) {
                                String fileName = imageFileName(imageUri);
                                int ret = fileName == null ? 0 : BitmapLoader.copyStreamToFile((FileInputStream) input, StoragePaths.imageDir + fileName);
                                if (ret == 1) {
                                    resultList.add(fileName);
                                }
                                input.close();
                            }
                        } catch (SecurityException | IOException e2) {
                            // Chrome Browser 分享
                            LogUtil.e(TAG, "getRealPathFromUri Chrome Browser share", e2);
                        } finally {
                            if (input != null) {
                                try {
                                    input.close();
                                } catch (IOException e1) {
                                    LogUtil.e(TAG, "getRealPathFromUri ", e1);
                                }
                            }
                        }
                    }
                } catch (SecurityException e) {
                    LogUtil.e(TAG, "getPathByUri4kitkat::getRealPathFromUri", e);
                }
            } else if (shareType.startsWith("file://")) {
                try {
                    stream = context.openFileInput(shareType);
                } catch (Exception fe) {
                    try {
                        String tempName = shareType.replace("file://", "");
                        tempName = Uri.decode(tempName);
                        String fileName = imageFileName(imageUri);
                        int ret = fileName == null ? 0 : BitmapLoader.copyImage(tempName, StoragePaths.imageDir + fileName);
                        if (ret == 1) {
                            resultList.add(fileName);
                        }
                        // A successful fallback skips the stream copy below, because stream is
                        // still null.
                        continue;
                    } catch (Exception e) {
                        LogUtil.e(TAG, "", e);
                    }
                }
                try {
                    if (stream != null) {
                        String fileName = imageFileName(imageUri);
                        int ret = fileName == null ? 0 : BitmapLoader.copyStreamToFile(stream, StoragePaths.imageDir + fileName);
                        if (ret == 1) {
                            resultList.add(fileName);
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "", e);
                } finally {
                    try {
                        if (stream != null) {
                            stream.close();
                        }
                    } catch (IOException e) {
                        LogUtil.e(TAG, "", e);
                    }
                }
            }
        }

        // HEIF 图片转成 jpg
        for (int i = 0; i < resultList.size(); i++) {
            String orignalFileName = resultList.get(i);
            String orignalFilePath = StoragePaths.imageDir + orignalFileName;
            if (FileManager.isHeifType(FileTypeUtil.detectFileType(new File(orignalFilePath)))) {
                // The entry is replaced in place by the name of the JPEG copy, so the list keeps
                // its order.
                resultList.set(i, FileManager.compressToCacheJpg(orignalFileName));
            }
        }

        // photoNames is cleared only when something resolved. For example, earlier names ["a.jpg"]
        // and an empty result leave ["a.jpg"].
        if (resultList.size() != 0) {
            shareMessage.photoNames.clear();
        }
        shareMessage.photoNames.addAll(resultList);
        if (resultList.size() > 0 && imageView != null) {
            // The preview uses the first resolved image and is decoded on the handler's thread.
            final String path = StoragePaths.imageDir + resultList.get(0);
            handler.post(() -> loadPreviewBitmap(path, imageView));

        }
    }

    /**
     * getName drops directory parts of the last segment. An empty name, "." or ".." gives null, so
     * callers skip that URI.
     */
    private static String imageFileName(Uri uri) {
        String name = new File(String.valueOf(FileUtil2.getUriLastSegment(uri))).getName();
        return name.isEmpty() || ".".equals(name) || "..".equals(name) ? null : name;
    }

    /**
     * Runs on the handler's thread. The decoded bitmap replaces the cached one before it is shown.
     */
    private void loadPreviewBitmap(String path, ImageView imageView) {
        Bitmap bitmap = ImageUtil.decodeScaledBitmap(path, 512, Bitmap.Config.RGB_565);
        setCachedBitmap(bitmap);
        imageView.setImageBitmap(bitmap);
    }

    /**
     * Chooses a category label, then the event by share type: 6 sends event 86, 2 sends event 84,
     * and any other value sends event 82. vCards report "p_card", IMAGE and SYS_IMAGE "image",
     * SYS_TEXT "text". WEB reports "url" when forwarding, else "p_url" with a public id or
     * "hi_url" without. Every other type reports nothing.
     */
    public final void reportShareEvent(@Nullable ShareMessage shareMessage, boolean isForwardMsg, int shareType) {
        if (shareMessage == null) {
            return;
        }

        if (shareMessage.isVcardContentType()) {
            if (shareType == 6) {
                AnalyticsEvents.reportEvent86("p_card");
            } else if (shareType == 2) {
                AnalyticsEvents.reportEvent84("p_card");
            } else {
                AnalyticsEvents.reportEvent82("p_card");
            }
        } else if (shareMessage.getContentType() == ContentType.IMAGE || shareMessage.getContentType() == ContentType.SYS_IMAGE) {
            if (shareType == 6) {
                AnalyticsEvents.reportEvent86("image");
            } else if (shareType == 2) {
                AnalyticsEvents.reportEvent84("image");
            } else {
                AnalyticsEvents.reportEvent82("image");
            }
        } else if (shareMessage.getContentType() == ContentType.SYS_TEXT) {
            if (shareType == 6) {
                AnalyticsEvents.reportEvent86("text");
            } else if (shareType == 2) {
                AnalyticsEvents.reportEvent84("text");
            } else {
                AnalyticsEvents.reportEvent82("text");
            }
        } else if (shareMessage.getContentType() == ContentType.WEB) {
            if (isForwardMsg) {
                if (shareType == 6) {
                    AnalyticsEvents.reportEvent86("url");
                } else if (shareType == 2) {
                    AnalyticsEvents.reportEvent84("url");
                } else {
                    AnalyticsEvents.reportEvent82("url");
                }
            } else {
                // A public id counts when either the numeric form is positive or the string form
                // is non-empty.
                if ((shareMessage.getPubidLong() > 0 || (shareMessage.getPubid() != null && shareMessage.getPubid().length() > 0))) {
                    if (shareType == 6) {
                        AnalyticsEvents.reportEvent86("p_url");
                    } else if (shareType == 2) {
                        AnalyticsEvents.reportEvent84("p_url");
                    } else {
                        AnalyticsEvents.reportEvent82("p_url");
                    }
                } else {
                    if (shareType == 6) {
                        AnalyticsEvents.reportEvent86("hi_url");
                    } else if (shareType == 2) {
                        AnalyticsEvents.reportEvent84("hi_url");

                    } else {
                        AnalyticsEvents.reportEvent82("hi_url");

                    }
                }
            }
        }
    }

    /**
     * Only WEB content is logged, as a ShareReport with the content URL. Every other type is
     * ignored.
     */
    @Deprecated
    public void reportShare(@NonNull ShareMessage shareMessage) {
        switch (shareMessage.getContentType()) {
            case WEB:
                ReportManager.getInstance().reportLog(new ShareReport(ShareReport.Type.WEB, shareMessage.contentUrl));
                break;
            default:
                break;
        }
    }

    /**
     * Sends one share to one target through ChatLogic, choosing the message kind by content type.
     * It first reports event 80 with "id#type#url".
     */
    public void sendMessage(final ShareMessage shareMessage, long targetId, int targetType, String remarkString) {
        AnalyticsEvents.reportEvent80(targetId + "#" + targetType + "#" + shareMessage.getContentUrl());

        if (ContentType.IMAGE.equals(shareMessage.getContentType())) {
            List<ShareMessage> shares = new ArrayList<ShareMessage>();
            shares.add(shareMessage);
            ChatLogic.getInstance().sendImageMessages(shares, targetId, targetType);
        } else if (ContentType.SYS_TEXT.equals(shareMessage.getContentType())) {
            // SYS_TEXT sends the digest as the message, then the remark as a second message when
            // it is not empty.
            ChatLogic.getInstance().sendTextMessage(targetId, targetType, shareMessage.getDigest());
            if (remarkString != null && remarkString.length() != 0) {
                ChatLogic.getInstance().sendTextMessage(targetId, targetType, remarkString);
            }
        } else if (ContentType.SYS_IMAGE.equals(shareMessage.getContentType())) {
            List<ShareMessage> shares = new ArrayList<ShareMessage>();
            int imgCount = shareMessage.photoNames.size();
            if (imgCount > 0) {
                int i = 0;
                for (String imageName : shareMessage.photoNames) {
                    ShareMessage shareImage = new ShareInfo(null, null, null, null, null, new byte[0], null,
                            ContentType.IMAGE, null, new byte[0]);
                    // The name is split at dots: "abc.png" gives MD5 "abc" and type ".png", while
                    // "abc" gives an empty type.
                    String[] parts = imageName.split("\\.");
                    shareImage.contentMd5 = parts[0];
                    shareImage.contentFileType = parts.length > 1 ? "." + parts[1] : "";
                    shareImage.contentUrl = StoragePaths.imageDir + imageName;

                    i++;
                    // 最后一张图片带上附言，并延迟发送
                    if (i - 1 == imgCount - 1) {
                        shareImage.additionalText = remarkString;
                        shareImage.textDelay = i * 200L + 1000L;
                    }
                    shares.add(shareImage);
                }
                ChatLogic.getInstance().sendImageMessages(shares, targetId, targetType);
            }
        } else if (ContentType.SYS_FILE.equals(shareMessage.getContentType())) {
            if (shareMessage.filePaths.size() > 0) {
                ChatLogic.getInstance().sendFileMessages(shareMessage.filePaths, targetId, targetType, remarkString);
            }
        } else if (shareMessage.isVcardContentType()) {
            // vCard messages are cast to ShareInfo, so the message must be one.
            ShareInfo vCardMsg = (ShareInfo) shareMessage;
            ChatLogic.getInstance().sendVCardMessage(vCardMsg, targetType, targetId);
        } else {
            ChatLogic.getInstance().sendShareCardMessage(shareMessage, targetType, targetId);
        }
    }

    /**
     * Builds the same messages as sendMessage without sending them. It returns null for SYS_IMAGE
     * or SYS_FILE with nothing resolved, and a list for everything else.
     */
    public List<BaseMessage> buildChatMessages(final ShareMessage shareMessage, long targetId, int targetType, String remarkString) {
        List<BaseMessage> messageList = new ArrayList<>();
        AnalyticsEvents.reportEvent80(targetId + "#" + targetType + "#" + shareMessage.getContentUrl());

        if (ContentType.IMAGE.equals(shareMessage.getContentType())) {
            List<ShareMessage> shareList = new ArrayList<>();
            shareList.add(shareMessage);
            return ChatLogic.getInstance().buildImageMessages(shareList, targetId, targetType);

        } else if (ContentType.SYS_TEXT.equals(shareMessage.getContentType())) {
            messageList.add(ChatLogic.getInstance().buildTextMessage(targetId, targetType, shareMessage.getDigest()));

            if (remarkString != null && remarkString.length() != 0) {
                messageList.add(ChatLogic.getInstance().buildTextMessage(targetId, targetType, remarkString));
            }
        } else if (ContentType.SYS_IMAGE.equals(shareMessage.getContentType())) {
            List<ShareMessage> shareList = new ArrayList<>();
            int imageCount = shareMessage.photoNames.size();
            if (imageCount > 0) {
                int imgCount = 0;
                for (String imageName : shareMessage.photoNames) {
                    // Null names are skipped, and they are not counted toward the last-image
                    // check.
                    if (imageName == null) {
                        continue;
                    }
                    ShareMessage shareImage = new ShareInfo(null, null, null, null, null, new byte[0], null,
                            ContentType.IMAGE, null, new byte[0]);
                    String[] parts = imageName.split("\\.");
                    shareImage.contentMd5 = parts[0];
                    shareImage.contentFileType = parts.length > 1 ? "." + parts[1] : "";
                    shareImage.contentUrl = StoragePaths.imageDir + imageName;

                    imgCount++;
                    if (imgCount - 1 == imageCount - 1) {
                        shareImage.additionalText = remarkString;
                        shareImage.textDelay = imgCount * 200L + 1000L;
                    }
                    shareList.add(shareImage);
                }
                return ChatLogic.getInstance().buildImageMessages(shareList, targetId, targetType);

            } else {
                return null;
            }
        } else if (ContentType.SYS_FILE.equals(shareMessage.getContentType())) {
            if (shareMessage.filePaths.size() > 0) {
                return ChatLogic.getInstance().buildFileMessages(shareMessage.filePaths, shareMessage.fileNames, targetId, targetType, remarkString);
            } else {
                return null;
            }
        } else if (shareMessage.isVcardContentType()) {
            ShareInfo vCardMsg = (ShareInfo) shareMessage;
            messageList.add(ChatLogic.getInstance().buildVCardMessage(vCardMsg, targetType, targetId));
        } else if (ContentType.DYNAMIC_CARD.equals(shareMessage.getContentType())) {
            return ChatLogic.getInstance().buildShareCardMessages(shareMessage, targetType, targetId);
        } else {
            return ChatLogic.getInstance().buildShareCardMessages(shareMessage, targetType, targetId);
        }
        return messageList;
    }

    /**
     * A null entity is ignored. Otherwise the icon and text update is posted to the UI thread.
     */
    public static void onEmployeeLoaded(View departmentIcon, TextView departmentText, EmployeeEntity employeeEntity) {
        LogUtil.i(TAG, "ShareLogic::displayLeftVCardFriend::onSuccess::获取名片中联系人企业信息成功");
        if (employeeEntity == null) {
            return;
        }
        //如果是企业员工，则显示企业UI
        HiApplication.getInstance().runOnUIThread(() -> showDepartmentIcon(employeeEntity, departmentIcon, departmentText));
    }

    /**
     * With at least one department, the text always shows the first department. The icon also
     * needs the name-card logo toggle.
     */
    public static void showDepartmentIcon(EmployeeEntity employeeEntity, View departmentIcon, TextView departmentText) {
        List<DepartmentEntity> departmentEntities = employeeEntity.parseAndGetDepartmentEntities();
        LogUtil.i(TAG, "ShareLogic::displayLeftVCardFriend::onSuccess::departmentEntities-》" + departmentEntities.toString());
        if (departmentEntities.size() > 0) {
            if (MiscToggles.isMsgNamecardShowLogoEnabled()) {
                departmentIcon.setVisibility(View.VISIBLE);
            }
            departmentText.setVisibility(View.VISIBLE);
            departmentText.setText(departmentText.getResources()
                    .getString(R.string.vcard_group_dept_prefix, departmentEntities.get(0).getDepartmentName()));
        }
    }

    /**
     * Takes ownership of the new bitmap and recycles the one it replaces. Any view still showing
     * the old bitmap is then drawing a recycled bitmap.
     */
    public synchronized void setCachedBitmap(final Bitmap image) {
        if (null != cachedBitmap) {
            cachedBitmap.recycle();
        }
        cachedBitmap = image;
    }

    /**
     * Synchronized with setCachedBitmap, so a bitmap is not recycled and replaced at the same
     * time.
     */
    public synchronized void recycleBitmap() {
        if (null != cachedBitmap) {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }
    }

    /**
     * Same handling as onDownloadCallbackContext, used by the SelectActivity send path.
     */
    private void onDownloadCallback(ShareMessage msg, SelectActivity context, Handler handler) {
        if (msg.getDownloadStatus() == 1) {
            loadImageMessage(context, handler, thumbView, msg);
        } else if (msg.getDownloadStatus() == 3) {
            Toast.makeText(context, R.string.download_img_error_try_later, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Bundle key that shareVCard sets to true in the picker's arguments.
     */
    public static final String SHARE_KEY = "share";
    public static final String VCARD_TAG = "VCardShare";

    /**
     * Written by the send loops on executor threads and by the name-list loops. Read by the
     * success dialog's chat jump and by reportShareEvent.
     */
    public long lastChatId;//保存上一次发送聊天消息的id
    public int lastChatType;//保存上一次发送的聊天消息类型

    /**
     * Set from outside. When non-null, its text overrides sendMsgView as the remark, and TEXT
     * shares also send it as a second message.
     */
    public EditText messageEditText;
    /**
     * Non-null while a vCard confirmation is open, which makes new vCard selections return early.
     */
    public Dialog vcardDialog;
    /**
     * Destination chat for the vCard. The confirm handler sends the card here, not to the entity
     * that was picked.
     */
    public long vcardChatId;
    public int vcardChatType;
    public String vcardText;
    public Bitmap cachedBitmap;

    /**
     * Toggled by each vCard confirm task. A task sends only when the flag is false, then sets it,
     * so the next task only clears it.
     */
    public boolean skipVCardOnce = false;

    public static final int TYPE_FORWARD_CHAT = 10;
    public static final int TYPE_FORWARD_GROUP = 11;

    /**
     * Appended to apiImUrl to form the dynamic-card send endpoint.
     */
    public static final String CARD_SEND_PATH = "/api/client/card/send";

    public static final String FORWARD_FROM_KEY = "forward_to_app_from";

}
