/*
 * Keeps each conversation's pinned ("top") state in the local conversation table in step with the
 * server, and exposes the pinned set to the UI and Flutter. A local toggle runs
 * executeSetTopAsync, then SetTopTask in the background, then requestTopInfoChange, which enforces
 * the 50-pin limit and flips the state, then sendTopInfoRequest, which sends a SetVipCommand.
 * Server replies and notifications arrive in onReceivedMessage: a single-chat notify is applied by
 * processTopInfoOperation, while a move notify replaces every pin in one transaction through
 * processTopInfoOperations, and both then post a UI event. The pin style, vipTopType, is cached in
 * memory and persisted in preferences, and it controls whether the pinned area can be expanded.
 */
package com.baidu.hi.logic;

import android.content.ContentValues;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.conversation.ConversationReport;
import com.baidu.hi.entity.ChatTopInfo;
import com.baidu.hi.entity.ConvToFlutterBean;
import com.baidu.hi.entity.Conversation;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.PublicAccount;
import com.baidu.hi.net.CommandReceiver;
import com.baidu.hi.net.MessageHelper;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;

import account2.AccountManager2;

import app.command.MoveVipCommand;
import app.command.ProtocolRequest;
import app.command.SetVipCommand;
import app.db.ConversationDBUtil;
import app.response.BaseResponse2;
import app.response.HttpErrorResponse;
import app.response.UserMoveVipNotify;
import app.response.UserSetTopNotifyResponse;
import app.response.UserSetTopResponse;
import app.values.ConversationValueBuilder;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class TopConversationLogic implements CommandReceiver {

    public static final String TAG = "TopInfoConversationLogic";

    public static final int VIP_TOP_TYPE = 2;

    public volatile static TopConversationLogic instance;

    public static final int MAX_TOP_COUNT = 50;

    /**
     * Read from preferences once, when the singleton is built; after that only onFetchedVipTopType
     * changes it. A value of 1 is the style that isVipTopType and isTopConvExpanded test for.
     */
    public int vipTopType = PreferenceUtil.getVipTopType();

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a half-built
     * instance.
     */
    public static TopConversationLogic getInstance() {
        if (instance == null) {
            synchronized (TopConversationLogic.class) {
                if (instance == null) {
                    instance = new TopConversationLogic();
                }
            }
        }
        return instance;
    }

    @WorkerThread
    public final void clearAllTopInfo() {
        // Zeroes all three pin columns together, so no row is left with a stale order or timestamp
        // after it is unpinned.
        ContentValues cv = new ContentValues();
        cv.put("is_top", 0);
        cv.put("top_timestamp", 0);
        cv.put("top_order", 0);
        int cnt = ConversationDBUtil.getInstance().updateTopConversations(cv);
        LogUtil.v(TAG, "clearAllTopInfo=" + cnt);
    }

    /**
     * Covers the set-top reply, its two notify variants, and the move command and its notify; each
     * of them is routed to onReceivedMessage.
     */
    @Override
    public List<String> getExpectedCommandKeys() {
        List<String> keys = new ArrayList<>(2);
        keys.add(SetVipCommand.commandName());
        keys.add(SetVipCommand.notify2CommandName());
        keys.add(SetVipCommand.notify3CommandName());
        keys.add(MoveVipCommand.getCommandKey());
        keys.add(MoveVipCommand.getNotifyKey());
        return keys;
    }

    /**
     * 保存获取到的置顶样式并通知界面
     *
     * @param type 置顶样式，-1 表示无效
     */
    public void onFetchedVipTopType(int type) {
        if (type == -1) {
            return;
        }
        LogUtil.w(TAG, "onFetchedVipTopType -> " + type);
        // Saved both in memory and in preferences, so the next process start picks it up in the
        // field initializer.
        vipTopType = type;
        PreferenceUtil.setVipTopType(type);
        // Any style other than 1 is reported as 2.
        ConversationReport.reportTopStyle(type == 1 ? 1 : 2);
        UIEvent.getInstance().sendEmpty(2097257);
    }

    /**
     * Diagnostic dump of every pinned row, called after a failed set or move reply so the log
     * shows the local state at that moment.
     */
    public final void printCurrentTopConv() {
        List<Conversation> pinned = ConversationDBUtil.getInstance().getPinnedConversations();
        StringBuilder sb = new StringBuilder("printCurrentTopConv ");
        for (Conversation conversation : pinned) {
            sb.append("chatType:")
                    .append(conversation.getType())
                    .append(" chatId:")
                    .append(conversation.getDisplayId())
                    .append(" name:")
                    .append(ConversationLogic.getInstance().getConversationDisplayName(conversation))
                    .append("\n");
        }
        LogUtil.e(TAG, sb.toString());
    }

    /**
     * 处理每一个topInfo
     *
     * @param topInfo 置顶信息
     */
    public final synchronized void processTopInfoOperation(ChatTopInfo topInfo) {
        LogUtil.w(TAG, "processTopInfoOperation::" + topInfo.toString());
        ConversationDBUtil conversationDBUtil = ConversationDBUtil.getInstance();
        ConversationValueBuilder builder = new ConversationValueBuilder(new Conversation());

        if (conversationDBUtil == null) {
            return;
        }

        // Loads only the listed columns of the row matching chat id and chat type into the
        // builder; if no row matches, the id stays at or below -1, and the else branch creates the
        // row.
        conversationDBUtil.fillConversationBuilder(topInfo.getChatId(), topInfo.getChatType(),
                new String[]{"_id", "is_top", "top_timestamp", "top_order", "msg_type"}, builder);
        long convId = builder.getValue().getId();

        if (convId > -1) {
            // 会话存在且置顶状态未变，不处理
            if (builder.getValue().getTop() == topInfo.getIsTop()) {
                return;
            }
            builder.getValue().setIsTop(topInfo.getIsTop());
            if (topInfo.getIsTop() == 1) {
                if (topInfo.getTopTime() > 0) {
                    // Server top times are stored shifted left by 20 bits, e.g. topTime 5 becomes
                    // 5242880; the create branch below applies the same shift, so both paths store
                    // comparable values. Pinning with topTime 0 or less keeps the row's old
                    // timestamp and order and only changes is_top.
                    builder.getValue().setTopTimestamp(topInfo.getTopTime() << 20);
                    // The top order is carried in the mention-type field, and toFlutterData reads
                    // it back from there as the order.
                    builder.getValue().setMentionType(topInfo.getTopOrder());
                }
            } else {
                builder.getValue().setTopTimestamp(0L);
                builder.getValue().setMentionType(0);
            }
            builder.putIsTop().putTopTimestamp().putTopOrder();
        } else {
            // 会话不存在，创建
            LogUtil.w(TAG, "processTopInfoOperation::getConversation == null");
            // Types 1, 4 and 7 are keyed by the peer uid, and types 2 and 6 by the group id. For
            // any other type, neither id column is put into the new row.
            if (topInfo.getChatType() == 1
                    || topInfo.getChatType() == 4
                    || topInfo.getChatType() == 7) {
                builder.getValue().setOppositeUid(topInfo.getChatId());
                builder.putOppositeUid().withPeerId();
            } else if (topInfo.getChatType() == 2
                    || topInfo.getChatType() == 6) {
                builder.getValue().setLastMsgTime(topInfo.getChatId());     // group id
                final Group group = GroupLogic.getInstance().getGroup(topInfo.getChatId());
                // A group whose timestamp is greater than 0 counts as loaded; otherwise a
                // placeholder name is used and a group-info request is sent, so the real name can
                // arrive later.
                if (group != null && group.timestamp > 0) {
                    builder.getValue().setGroupName(group.getDisplayName());
                } else {
                    // 拿不到群实体时使用默认群名称，并拉取群信息
                    if (TextUtils.isEmpty(builder.getValue().getGroupName())) {
                        String groupName = HiApplication.context.getResources().getString(R.string.group);
                        builder.getValue().setGroupName(groupName);
                    }
                    GroupLogic.getInstance().requestGroupInfo(TAG + "::processTopInfoOperation", topInfo.getChatId());
                }
                builder.putGid().putGroupName();
            }

            // With no server time, the current server time is used, so a row created from a notify
            // still gets a non-zero top timestamp; the shifted value also becomes the row's first
            // message key.
            final long tempTopTimestamp = topInfo.getTopTime() > 0 ?
                    topInfo.getTopTime() :
                    ServerTimeSync.getInstance().getServerTime();
            final long topTime = tempTopTimestamp << 20;
            builder.getValue().setType(topInfo.getChatType());
            builder.getValue().setEffective(true);
            builder.getValue().setIsTop(topInfo.getIsTop());
            builder.getValue().setTopTimestamp(topTime);
            builder.getValue().setMentionType(topInfo.getTopOrder());
            builder.getValue().setSendOrReceiveStatus(1);
            builder.getValue().setMsgKeyOne(topTime);
            builder.putType().putEffective().putIsTop().putTopTimestamp().putSentStatus()
                    .putKeyOne().putTopOrder();
        }
        // Both branches end here: the existing row is updated with only the pin columns, or the
        // new row is inserted with the fields put above.
        conversationDBUtil.insertOrUpdateBuilder(builder);
    }

    /**
     * 批量处理置顶信息：在一个事务中先清空所有置顶，再逐条处理，不通知UI
     * @param topInfoList 置顶操作列表
     */
    public synchronized void processTopInfoOperations(List<ChatTopInfo> topInfoList) {
        LogUtil.w(TAG, "processTopInfoOperation :: size = " + topInfoList.size());
        SQLiteDatabase db = ConversationDBUtil.getInstance().getHelper().getDatabase();
        db.beginTransaction();
        try {
            /*-- 清空所有置顶 --*/
            clearAllTopInfo();

            for (ChatTopInfo topInfo : topInfoList) {
                processTopInfoOperation(topInfo);
            }
            // Reached only when the clear and every entry succeed.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 处理单条置顶信息，并通知缓存变更
     * @param topInfo 置顶信息实体类
     */
    public void processTopInfoOperationAndNotify(ChatTopInfo topInfo) {
        processTopInfoOperation(topInfo);
        // Posted after the database write has returned, with the applied info as the payload.
        UIEvent.getInstance().sendObject(131091, topInfo);
    }

    /**
     * 批量处理置顶信息，并通知缓存变更
     * @param topInfoList 置顶信息实体类列表
     */
    public void processTopInfoOperationsAndNotify(List<ChatTopInfo> topInfoList) {
        processTopInfoOperations(topInfoList);
        // Sent even when processTopInfoOperations swallowed an exception and rolled back.
        UIEvent.getInstance().sendObject(131092, topInfoList);
    }

    @Override
    public void onReceivedMessage(@NonNull BaseResponse2 msg, @Nullable ProtocolRequest request) {
        if (msg instanceof UserSetTopResponse && request instanceof SetVipCommand) {
            SetVipCommand setVipCommand = (SetVipCommand) request;
            if (((UserSetTopResponse) msg).code != 200) {
                // The toast appears only when the request was a pin (isTop 1); a failed unpin only
                // logs the current pins.
                if (setVipCommand.isSet() && setVipCommand.getVipInfo().getIsTop() == 1) {
                    Utils.showToast(R.string.video_master_picture_failed);
                }
                printCurrentTopConv();
            } else {
                LogUtil.i(TAG, "user setvip success");
                if (setVipCommand.isSet() && setVipCommand.getVipInfo().getIsTop() == 1) {
                    Utils.showToast(R.string.top_conv_success);
                }
            }
        } else if (msg instanceof UserSetTopNotifyResponse) {
            processTopInfoOperationAndNotify(((UserSetTopNotifyResponse) msg).vipInfo);
        } else if (msg instanceof HttpErrorResponse) {
            HttpErrorResponse move = (HttpErrorResponse) msg;
            if (move.code != 200) {
                LogUtil.i(TAG, "user move_vip error code " + move.command);
                printCurrentTopConv();
            }
        } else if (msg instanceof UserMoveVipNotify) {
            // 收到move_vip通知，批量处理并通知
            processTopInfoOperationsAndNotify(((UserMoveVipNotify) msg).getVipList());
        }
    }

    /**
     * Runs requestTopInfoChange off the main thread and reports its result on the main thread. The
     * logic is held weakly, so if it has been collected the task returns false.
     */
    public static class SetTopTask extends AsyncTask<Void, Void, Boolean> {

        public final WeakReference<TopConversationLogic> logicRef;

        public final ChatTopInfo operation;

        /**
         * Forwarded unchanged through requestTopInfoChange to sendTopInfoRequest, which passes it
         * to SetVipCommand.
         */
        public final boolean top;

        public SetTopTask(TopConversationLogic logic, ChatTopInfo operation, boolean top) {
            this.logicRef = new WeakReference<>(logic);
            this.operation = operation;
            this.top = top;
        }

        @Override
        public Boolean doInBackground(Void... params) {
            TopConversationLogic logic = logicRef.get();
            if (logic != null) {
                return logic.requestTopInfoChange(operation, top);
            }
            return false;
        }

        @Override
        public void onPostExecute(Boolean succeeded) {
            // False covers both the 50-pin limit and a cleared weak reference; both show the
            // upper-limit toast.
            if (!succeeded) {
                Toast.makeText(HiApplication.context, R.string.topinfo_conversation_beyond_upper_limit,
                        Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * 发送置顶信息变更请求
     *
     * @param topInfo 置顶信息
     * @param after   透传给SetVipCommand
     */
    public void sendTopInfoRequest(ChatTopInfo topInfo, boolean after) {
        // Divides the caller's object in place with integer division, e.g. 1500 becomes 1. Passing
        // the same ChatTopInfo twice would divide twice.
        topInfo.setTopTime(topInfo.getTopTime() / 1000L);
        NetManager.getInstance().sendCommandDefault(new SetVipCommand(topInfo, after));
    }

    /**
     * @param conversations 会话列表
     * @return 传给Flutter的JSON串
     */
    @NonNull
    @WorkerThread
    public String toFlutterData(List<Conversation> conversations) {
        if (conversations != null && !conversations.isEmpty()) {
            ConvToFlutterBean bean = new ConvToFlutterBean();
            bean.setUid(AccountManager2.getInstance().getUserIdValue());
            LogUtil.d(TAG, "设置uid:" + AccountManager2.getInstance().getUserIdValue());
            bean.setHeadFilterString(PreferenceUtil.getHeadFilterString());
            // Reports expanded only when the pin style is 1 and the saved preference says
            // expanded.
            bean.setIsExpand(getInstance().isTopConvExpanded() ? 1 : 0);
            LogUtil.d("top_conversation_height_change", "toFlutterData " + bean.getIsExpand());
            List<ConvToFlutterBean.ConvBeanByFlutterDesc> res = new ArrayList<>();
            bean.setList(res);
            Friend friend;
            boolean honorSwitchOpened = FriendLogic.getInstance().isHonorVisible();
            for (Conversation conv : conversations) {
                if (!((conv.itemType > 0) || (conv.getDisplayId() == 0))) {
                    if (conv.getTop() == 1 || conv.getTop() == 2) {
                        ConvToFlutterBean.ConvBeanByFlutterDesc cbbfd = new ConvToFlutterBean.ConvBeanByFlutterDesc();
                        res.add(cbbfd);
                        String path = null;
                        String md5 = null;
                        int msgScheme = 1;
                        cbbfd.setChatId(conv.getDisplayId());
                        cbbfd.setChatType(conv.getType());
                        cbbfd.setIsAtAll(conv.isGroupAtAllFlag() ? 1 : 0);
                        cbbfd.setIsAtMe(conv.isUnreadAtAll() ? 1 : 0);
                        cbbfd.setOrder(conv.getMentionType());
                        cbbfd.setSetTime(conv.getTopTimestamp());
                        // The unread count sent to Flutter is the conversation's unread count plus
                        // its send state.
                        cbbfd.setUnreadCount(conv.getUnreadCount() + conv.getSendState());
                        cbbfd.setIsFollow(conv.isFollowing() ? 1 : 0);
                        cbbfd.setIsReceipt(conv.getReceiptUnreadCount() > 0 ? 1 : 0);
                        cbbfd.setName(ConversationLogic.getInstance().getConversationDisplayName(conv));
                        switch (conv.getType()) {
                            // Case 2 falls through on purpose, so groups (2) and type 6 share the
                            // avatar and mute logic below.
                            case 2:
                                // 群
                            case 6:
                                Group group = GroupLogic.getInstance().getGroupCached(conv.getPeerId(), true);
                                if (group != null && !TextUtils.isEmpty(group.getHeadFileName())) {
                                    md5 = group.getHeadFileName();
                                    path = FrescoImageLoader.getInstance().getDirForType(4) + md5;
                                }
                                int groupRole = GroupLogic.getGroupRole(conv.getPeerId());
                                // msgScheme starts at 1 and drops to 0 for group roles 2 to 5 or
                                // when the group assistant status is 1; blocked public accounts
                                // below get the same result.
                                if (groupRole == 4
                                        || groupRole == 2
                                        || groupRole == 3 || groupRole == 5
                                        || conv.getGroupAssistantStatus() == 1) {
                                    msgScheme = 0;
                                }
                                break;
                            case 7:
                                // 公众号
                                PublicAccount publicAccount = PublicAccountLogic.getInstance()
                                        .getCachedAccountByImid(conv.getPeerId());
                                if (publicAccount != null && !TextUtils.isEmpty(publicAccount.getPicURL())) {
                                    // Public accounts get a picture URL with no md5, so the
                                    // download registration below is never triggered for them.
                                    path = publicAccount.getPicURL();
                                }
                                if (publicAccount != null && publicAccount.getBlock() != 0) {
                                    msgScheme = 0;
                                }
                                break;
                            // Type 10 gets no avatar path, and its msgScheme stays 1.
                            case 10:
                                break;
                            default:
                                friend = FriendLogic.getInstance().getCachedFriendSync(conv.getPeerId());
                                if (friend != null && !TextUtils.isEmpty(friend.headMd5)) {
                                    md5 = friend.headMd5;
                                    path = FrescoImageLoader.getInstance().getDirForType(4) + md5;
                                }
                                if (honorSwitchOpened && friend != null && !TextUtils.isEmpty(friend.getHonorKey())) {
                                    String honorPhotoPath = FrescoImageLoader.getInstance().getDirForType(4) + friend.getHonorKey();
                                    cbbfd.setHonorPhotoFrameFilePath(honorPhotoPath);
                                    FriendLogic.getInstance().ensureHonorPhoto(friend.imId, friend.getHonorKey(), honorPhotoPath);
                                }
                                break;
                        }
                        // The literal string "null" is rejected along with empty paths, so a
                        // placeholder never reaches Flutter as a file path.
                        if (!TextUtils.isEmpty(path) && !("null".equalsIgnoreCase(path))) {
                            cbbfd.setMd5(md5);
                            cbbfd.setHeadFilePath(path);
                            // A download is registered only when an md5 is known and the cached
                            // file is missing on disk; the path is still sent, so Flutter can show
                            // it once the file exists.
                            if (!TextUtils.isEmpty(md5) && !(new File(path)).exists()) {
                                FrescoImageLoader.getInstance()
                                        .registerLogger(4, md5, conv.getDisplayId(), null);
                            }
                        }
                        cbbfd.setMsgScheme(msgScheme);
                    }
                }
            }
            LogUtil.w(TAG, "最终提交的个数:" + res.size());
            return JSON.toJSONString(bean);
        } else {
            return "{}";
        }
    }

    /**
     * 计算起作用的置顶个数
     *
     * @param conversations 会话列表
     * @return 数量
     */
    public int countTopConversations(List<Conversation> conversations) {
        int count = 0;
        if (conversations != null && !conversations.isEmpty()) {
            for (Conversation conv : conversations) {
                if (!(conv.itemType > 0) && !(conv.getDisplayId() == 0)) {
                    if ((conv.getTop() == 1 || conv.getTop() == 2)) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /**
     * 异步设置置顶操作
     * @param wap 置顶信息
     * @param option 为true时先检查网络，并透传给请求
     *
     */
    public void executeSetTopAsync(ChatTopInfo wap, boolean option){
        if (option && !NetworkUtil2.isNetworkConnected()) {
            Utils.showToast(wap.getIsTop() != 0 ? R.string.top_conv_unset_fail : R.string.top_conv_fail);
            return;
        }
        AsyncTask<Void, Void, Boolean> task = new SetTopTask(this, wap, option);
        if (task.getStatus() != AsyncTask.Status.RUNNING) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * 请求置顶信息变更
     *
     * @param wap    置顶信息
     * @param option 透传给sendTopInfoRequest
     *
     * @return 是否符合请求条件
     */
    public boolean requestTopInfoChange(ChatTopInfo wap, boolean option) {
        ConversationDBUtil dbutil = ConversationDBUtil.getInstance();
        if (dbutil != null) {
            int count = dbutil.countTopConversations();
            if (count >= TopConversationLogic.MAX_TOP_COUNT && wap.getIsTop() == 0) {
                return false;
            }
        }
        ChatTopInfo wapnew = new ChatTopInfo();
        wapnew.setChatId(wap.getChatId());
        wapnew.setChatType(wap.getChatType());
        if (wap.getIsTop() == 0) {
            wapnew.setIsTop(1);
            // Sent on through sendTopInfoRequest, which divides this time by 1000 before building
            // the command.
            wapnew.setTopTime(ServerTimeSync.getInstance().getServerTime());
        } else {
            wapnew.setIsTop(0);
            wapnew.setTopTime(0L);
        }
        TopConversationLogic.getInstance().sendTopInfoRequest(wapnew, option);
        return true;
    }

    /**
     * Returns the same field as getTopTypeValue.
     */
    public int getVipTopType() {
        return vipTopType;
    }

    @Override
    public void onTimeout(ProtocolRequest request) {
        // Hands the timed-out request back to MessageHelper together with this receiver.
        MessageHelper.dispatchMessage(this, request);
    }

    /**
     * 获取置顶样式设置
     * @return 置顶样式
     */
    public int getTopTypeValue() {
        return vipTopType;
    }

    /**
     * 置顶样式是否为1
     */
    public boolean isVipTopType() {
        return vipTopType == 1;
    }

    /**
     * 折叠置顶是否展开
     *
     * @return true:展开; false:折叠
     */
    public boolean isTopConvExpanded() {
        // The saved expand preference is ignored unless the pin style is 1.
        return getInstance().isVipTopType() && PreferenceUtil.isTopConvExpanded();
    }

    /**
     * 保存置顶区展开或折叠状态
     *
     * @param isExpand - true:展开; false:折叠
     */
    public void setExpandedPreference(boolean isExpand) {
        PreferenceUtil.setTopConvExpanded(isExpand);
    }

    /**
     * Only forwards the flag to SettingLogic's push switch; no conversation row is touched.
     */
    public void setTopAccountFlag(boolean isInTop) {
        SettingLogic.getInstance().sendPushSwitch(isInTop);
    }

    public void setTopInfoWithCheck(ChatTopInfo wap) {
        // Passes true, so the network is checked first and the flag is forwarded to the request.
        executeSetTopAsync(wap, true);
    }
}
