/*
 * Backs a call-record detail screen. loadRecordsAsync queries the records on a ThreadDispatcher
 * worker and groups them under day headers. It then sets recordDetail and the filtered imIds and
 * decides which tabs to show, handing all UI work to PresenterHandler. PresenterHandler holds the
 * activity and presenter only weakly and drops any message once either is gone. The chat, group
 * and contact actions read recordDetail and imIds, so a load must finish before they are used. The
 * constructor registers a sync listener that unregisterCallback removes again.
 */
package recorddetail;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.AddPhoneContactActivity;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.PhoneContact;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.logic.PhoneContactManager;
import com.baidu.hi.search.recommendation.RECDataJsonEntity;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.record.detail.CyleZaDetailActivity;
import com.baidu.hi.voice.record.entity.MeetingEntity;
import com.baidu.hi.voice.record.logic.ConferenceRecord;

import cyleza.CyleZaDbUtil;
import cyleza.CyleZaListener;
import cyleza.CyleZaLogic;

import app.db.GroupMemberDao;

import app.messaging.ThreadDispatcher;
import app.messaging.VoipFacade;

import account2.AccountManager2;

import app.widget.DateFormatUtils;

import app.recordlist.CallDialogs;

import search.GroupSearchLogic;
import search.SearchCallback;
import search.SearchResultDispatcher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 语音记录详情 presenter
 */
public class CyleZaDetailPresenter {

    /**
     * Log tag passed to VoipFacade's logCallNotice and logCallDebug calls below.
     */
    public static final String TAG = "CyleZaDetailPresent";

    /**
     * Message code for opening a group chat; the message's Bundle carries "group_id" (long) and
     * "chat_type" (int), which handleMessage reads back under the same keys.
     */
    public static final int MSG_ENTER_TOPIC = 1;

    /**
     * Every call into the activity goes through this handler, so activity methods run on the
     * thread that created the presenter rather than on ThreadDispatcher workers.
     */
    public final PresenterHandler handler;
    /**
     * 语音记录详情对象
     */
    public ConferenceRecordItem recordDetail;
    /**
     * 参与通话的imid（已过滤设备、网页端及匿名成员）
     */
    public List<Long> imIds;

    /**
     * 语音记录同步回调
     */
    public final CyleZaListener recordingCallback = new CyleZaListener() {
        @Override
        public void onSyncFinished() {
            VoipFacade.logCallDebug("RecordingCallback", "onLoadFinish");
            // The activity is held only weakly, so a sync that finishes after the screen is gone
            // reloads nothing.
            CyleZaDetailActivity activity = handler.activityRef.get();
            if (null != activity) {
                activity.loadData();
            }
        }

        // A failed sync is only logged; the screen keeps what it already shows.
        @Override
        public void onSyncFailed() {
            VoipFacade.logCallDebug("RecordingCallback", "onLoadFailed");
        }

        // Newly synced records are only logged here; the screen reloads on onSyncFinished.
        @Override
        public void onRecordsSynced(@NonNull List<ConferenceRecord> moreRecords) {
            VoipFacade.logCallDebug("RecordingCallback", "onNewInsert");
        }
    };

    /**
     * The listener registered here is the same instance that unregisterCallback removes, so the
     * two calls belong together over the screen's lifetime.
     */
    public CyleZaDetailPresenter(CyleZaDetailActivity activity) {
        handler = new PresenterHandler(activity, this);
        CyleZaLogic.getInstance().addListener(recordingCallback);
    }

    /**
     * 进入单聊AIO
     */
    private void enterDoubleAio() {
        // Runs on a worker thread via enterSingleAio; when getOtherMemberUser gives null, nothing
        // is posted and no chat opens.
        Friend friend = recordDetail.getOtherMemberUser();
        if (null != friend) {
            handler.post(new PresenterHandler.ActivityAction() {
                @Override
                public void run(final CyleZaDetailActivity activity) {
                    activity.enterDoubleAIO(friend.imId);
                }
            });
        }
    }

    /**
     * 进入单聊AIO，本地无此联系人时查询群并进入
     */
    private void enterDoubleAioById(long imId, Context context) {
        // A Friend from getConference means the contact is known locally and the single chat opens
        // directly. Otherwise queryGroupAndEnter runs through the handler, because it creates and
        // shows a ProgressDialog.
        if (null != CyleZaLogic.getInstance().getConference(imId)) {
            handler.post(new PresenterHandler.ActivityAction() {
                @Override
                public void run(final CyleZaDetailActivity activity) {
                    activity.enterDoubleAIO(imId);
                }
            });
        } else {
            handler.post(new PresenterHandler.ActivityAction() {
                @Override
                public void run(final CyleZaDetailActivity activity) {
                    queryGroupAndEnter(context);
                }
            });
        }
    }

    public void bindRecordDetail() {
        handler.post(new PresenterHandler.ActivityAction() {
            @Override
            public void run(final CyleZaDetailActivity activity) {
                // recordDetail is null until a load has found at least one record; in that case no
                // recall dialog is shown.
                if (null != recordDetail) {
                    CallDialogs.showCallRecall(recordDetail, activity);
                }
            }
        });
    }

    /**
     * 按条件从DB加载语音记录并更新列表
     */
    private void loadRecords(String conferenceId, String account, String originator
            , String date, String callType) {
        // Without a database helper, nothing is loaded and the activity is not updated.
        if (null == CyleZaDbUtil.getInstance()) {
            VoipFacade.logCallNotice(TAG, "loadRecords::CyleZaDBUtil.getDB() is null.");
            return;
        }
        final List<ConferenceRecord> records = CyleZaDbUtil.getInstance()
                .queryRecords(conferenceId, account, originator, date, callType);
        final List<String> dailyHeadList = new ArrayList<>();
        final List<ConferenceRecordItem> items = new ArrayList<>();
        for (int index = 0; index < records.size(); index++) {
            ConferenceRecord record = records.get(index);
            if (0 == index) {
                // The first record returned by the query becomes the detail shown in the head
                // panel and drives every tab decision below.
                recordDetail = new ConferenceRecordItem(record);
            }
            // The label is first formatted with the void_record_daily pattern and then replaced by
            // the "today" or "yesterday" string when the record's begin time falls on those days.
            String daily = DateFormatUtils.format(HiApplication.context.getString(R.string.void_record_daily), record.getBeginTime());
            if (DateFormatUtils.isSameDay(record.getBeginTime(), System.currentTimeMillis())) {
                daily = HiApplication.context.getString(R.string.today);
            } else if (DateFormatUtils.isYesterday(record.getBeginTime())) {
                daily = HiApplication.context.getString(R.string.yestoday);
            }
            // A header item is added the first time a label is seen, before that record's own
            // item. For example, two records today and one older give header(today), rec1, rec2,
            // header(date), rec3, which is five items.
            if (!dailyHeadList.contains(daily)) {
                dailyHeadList.add(daily);
                items.add(new ConferenceRecordItem(daily, record, true));
            }
            items.add(new ConferenceRecordItem(daily, record, false));
        }

        // A null detail here means no record has been loaded, so the activity is left untouched.
        if (null == recordDetail) {
            VoipFacade.logCallNotice(TAG, "loadRecords::no records.");
            return;
        }

        // 获取过滤掉设备、网页端及匿名成员后的imId
        final boolean showChatTab = filterMeetingIds();

        boolean showAddContactTab = false;
        // 通话人名字多人的时候需隐藏添加到手机通讯录
        if ((!recordDetail.isMultiParty()) && recordDetail.getExternalContacts().size() > 0) {
            String cellPhone = recordDetail.getExternalContacts().get(0);
            PhoneContact contact = PhoneContactManager.getInstance().findContact(cellPhone);
            if (null == contact || contact.getType() == 1) {
                showAddContactTab = true;
            } else {
                showAddContactTab = false;
            }
        }

        // The call tab shows for any multi-party call. For a two-party call it shows unless there
        // is exactly one web device, so one web device hides it and zero or two show it.
        final boolean showCallTab = recordDetail.isMultiParty() || (1 != recordDetail.getWebDevices().size());

        // Effectively final copy, needed because the anonymous action below captures it.
        final boolean finalShowAddContactTab = showAddContactTab;

        // The lists built on the worker are handed over here and read only by the activity on the
        // handler's thread.
        handler.post(new PresenterHandler.ActivityAction() {
            @Override
            public void run(final CyleZaDetailActivity activity) {
                VoipFacade.logCallDebug(TAG, "loadRecords size:" + records.size());
                activity.onLoadData(items);
                activity.updateHeadPanel(items, recordDetail.getDeviceMembers(), recordDetail.getWebDevices());
                activity.updateCallTab(showCallTab);
                activity.updateChatTab(showChatTab);
                activity.updateAddHiPhoneContactTab(finalShowAddContactTab);
            }
        });
    }

    /**
     * 创建群
     */
    public void createGroup() {
        // Without a network connection, only an error toast is shown and no contacts are
        // collected.
        boolean isConnected = NetworkUtil2.isNetworkActuallyConnected();
        if (!isConnected) {
            Utils.showErrorToastRes(R.string.no_network);
            return;
        }
        final List<Friend> friends = getSelectedContacts();
        // The list excludes the current user and any imId without a local Friend, so it may be
        // shorter than imIds.
        GroupLogic.getInstance().updateCorpFlag(friends);
    }

    /**
     * 进入已有的相同成员的群，否则提示创建群聊
     */
    public void enterExistingGroup(final Dialog dialog) {
        // Scans every local group and takes the first one whose members equal imIds, in
        // getAllGroups order.
        List<Group> groupList = GroupLogic.getInstance().getAllGroups();
        Group gp = null;
        boolean isGroupExisted = false;
        for (Group tmp : groupList) {
            isGroupExisted = isSameGroupMembers(tmp);
            if (isGroupExisted) {
                gp = tmp;
                break;
            }
        }
        // The dialog is dismissed on both paths, before entering a group or offering to create
        // one.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // gp is non-null here because the flag is only true right after gp is assigned.
        if (isGroupExisted) {
            Message msg = Message.obtain();
            Bundle data = new Bundle();
            data.putLong("group_id", gp.id);
            data.putInt("chat_type", gp.type);
            msg.setData(data);
            msg.what = MSG_ENTER_TOPIC;
            handler.sendMessage(msg);
        } else {
            handler.post(new PresenterHandler.ActivityAction() {
                @Override
                public void run(final CyleZaDetailActivity activity) {
                    // No matching group: a confirm dialog offers to create one, see createTopic.
                    createTopic();
                }
            });
        }
    }

    /**
     * 通过提供的成员查询群并进入
     */
    public final void queryGroupAndEnter(final Context context) {
        // The dialog is cancellable and is dismissed on success. On failure it is passed to
        // enterExistingGroup, which dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.loading));
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        progressDialog.show();

        // The remote check is keyed by the filtered imIds, so imIds must already be set by
        // filterMeetingIds.
        GroupSearchLogic.getInstance().checkGroupsExist(imIds, new SearchCallback<Group>() {

            @Override
            public void onSuccess(String keyword, String keywordHint, List<Group> results,
                                  int totalNum, int stamp) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Only the first returned group is entered; a null or empty result is handled as a
                // failure.
                if (results != null && !results.isEmpty()) {
                    Group gp = results.get(0);
                    Message msg = Message.obtain();
                    Bundle data = new Bundle();
                    data.putLong("group_id", gp.id);
                    data.putInt("chat_type", gp.type);
                    msg.setData(data);
                    msg.what = MSG_ENTER_TOPIC;
                    handler.sendMessage(msg);
                } else {
                    onFail(keyword, 0, 0, totalNum, stamp);
                }
            }

            @Override
            public void onSuccessWithRecommend(String keyword, String keywordHint, List results, int totalNum,
                                               int stamp, RECDataJsonEntity recJsonObject) {
                // The recommendation variant is handed to SearchResultDispatcher, with this
                // callback passed along.
                SearchResultDispatcher.dispatchSuccess(this, keyword, keywordHint, results, totalNum, stamp, recJsonObject);
            }

            @Override
            public void onFail(String keyword, int totalNum, int processType, int num, int stamp) {
                // On failure, local groups are searched instead; if none match, the user is
                // offered group creation.
                enterExistingGroup(progressDialog);
            }
        });
    }

    /**
     * 从语音详情中获取过滤后的用户列表, 排除当前用户
     *
     * @return friend list, 本地不存在的不会获取
     */
    public final List<Friend> getSelectedContacts() {
        List<Friend> friends = new ArrayList<>();
        long myId;
        for (long id : imIds) {
            // Re-read on every pass; any id equal to the current user's id is skipped.
            myId = AccountManager2.getInstance().getUserIdValue();
            if (id == myId) {
                continue;
            }
            Friend friend = CyleZaLogic.getInstance().getConference(id);
            if (null != friend) {
                friends.add(friend);
            }
        }
        return friends;
    }

    /**
     * 判断两个成员列表是否相同
     *
     * @param from 原始成员
     * @param to   群成员
     * @return 相同：true，不相同：false
     */
    public final boolean sameMembers(final List<Long> from, final List<Long> to) {
        // Empty lists never count as equal, so a call with no remaining members matches no group.
        if (from.size() == 0) {
            return false;
        }

        // Equal size plus each element of from being in to gives the result. For example, [1,2,3]
        // against [3,1,2] is true, while against [1,2] it fails on size.
        if (from.size() != to.size()) {
            return false;
        }

        for (int i = 0; i < from.size(); i++) {
            if (!to.contains(from.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断两个群的成员是否相同
     *
     * @param group db群
     * @return 相同：true，不相同：false
     */
    public boolean isSameGroupMembers(final Group group) {
        List<Long> memberList1 = imIds;
        // The stored memberCount is checked against imIds before the member lists are compared, so
        // a count mismatch rejects the group without the element-by-element check.
        List<Long> memberList2 = GroupMemberDao.getInstance().getFriendIdList(group.id);
        if (memberList1.size() != group.memberCount) {
            return false;
        }
        return sameMembers(memberList1, memberList2);

    }

    /**
     * 进入群聊或单聊
     */
    public void enterTopicOrAio(final Context context) {
        // imIds is null until filterMeetingIds has run in a load, so the call does nothing before
        // data arrives.
        if (null == imIds) {
            return;
        }
        boolean hasOmicMember = recordDetail.hasType5Member();
        boolean hasWeCarMember = recordDetail.hasType6Member();
        // The toast is only a notice; the flow still goes on to open a chat.
        if (hasOmicMember || hasWeCarMember) {
            Utils.postToastTextShort(HiApplication.context.getString(R.string.filter_unsupported_chat));
        }

        if (recordDetail.isMultiParty()) {
            long targetId = 0;
            // Two remaining ids in a multi-party call mean one other person. For example, [me, 42]
            // gives targetId 42 and a single chat instead of a group lookup.
            if (imIds.size() == 2) {
                for (int i = 0; i < imIds.size(); i++) {
                    long id = imIds.get(i);
                    if (AccountManager2.getInstance().getUserIdValue() != id) {
                        targetId = id;
                    }
                }
            }
            // 查询群，耗时
            if (targetId != 0) {
                // When no target is found, targetId stays 0 and the group lookup runs instead.
                enterDoubleAioAsync(context, targetId);
            } else {
                queryGroupAndEnter(context);
            }
        } else {
            // 进入单聊
            enterSingleAio();
        }
    }

    /**
     * 添加到手机通讯录
     */
    public void addPhoneContact() {
        // Nothing happens when no record is loaded or the record has no phone member.
        if (null != recordDetail && recordDetail.getPhoneMember() != null) {
            Intent intent = new Intent(BaseActivity.getTopActivity(), AddPhoneContactActivity.class);
            Bundle localBundle = new Bundle();
            PhoneContact newContact = new PhoneContact();
            newContact.setCellphone(
                    new String[]{(recordDetail.getPhoneMember()).deviceId.replace(" ", "")});
            localBundle.putSerializable("phone_contact_add_key", newContact);
            intent.putExtras(localBundle);
            // The intent is only started when a top activity exists; otherwise the call has no
            // effect.
            Activity currentActivity = BaseActivity.getTopActivity();
            if (null != currentActivity) {
                currentActivity.startActivity(intent);
            }
        }
    }

    /**
     * 从参会人imid中过滤掉设备、网页端、匿名及Cisco设备成员
     *
     * @return 是否可以聊天，群和单聊
     */
    public boolean filterMeetingIds() {

        // 参会成员副本
        final ArrayList<MeetingEntity> filterEntityList = new ArrayList<>();
        // Members are cloned so that removing matched entries from this copy leaves recordDetail's
        // own list unchanged.
        for (MeetingEntity item : recordDetail.getDeviceMembers()) {
            filterEntityList.add(item.clone());
        }

        // 所有参会人imid
        imIds = new ArrayList<>(recordDetail.getUserIds());

        if (!filterEntityList.isEmpty()) {
            // The loop walks backwards so that remove(index) does not shift entries it has not yet
            // visited. The int index makes remove work by position, not by Long value.
            for (int index = imIds.size() - 1; index >= 0; --index) {
                final long independentImId = imIds.get(index);
                boolean matched = false;
                // Only hibox, new TV, web, anonymous and Cisco entries can remove an id. Each
                // entry matches at most one id, because it is dropped from the copy once it
                // matches.
                for (MeetingEntity filterEntity : filterEntityList) {
                    if (filterEntity.isHiboxDevice()
                            || filterEntity.isNewTvDevice()
                            || filterEntity.isWebDevice()
                            || filterEntity.isAnonymous()
                            || filterEntity.isCiscoDevice()) {
                        final String filterEntityImid = filterEntity.getImid();
                        // The entry's imid string is compared with the decimal text of the id. For
                        // example, userIds [10,20,30] and a web entry "20" leave [10,30], which
                        // allows chat in a multi-party call.
                        if (filterEntityImid.equals("" + independentImId)) {
                            filterEntityList.remove(filterEntity);
                            matched = true;
                            break;
                        }
                    }
                }
                if (matched) {
                    imIds.remove(index);
                }
            }
        }
        // 多人通话时剩余人数大于1才可聊天，否则剩余人数大于0即可
        return recordDetail.isMultiParty() ? imIds.size() > 1 : imIds.size() > 0;
    }


    /**
     * 面板中存在设备成员、外部号码或网页端成员时总是提示，否则按 showHint 决定是否提示。
     *
     * @param showHint 是否需要显示提示
     */
    public void showUnsupportedHint(boolean showHint) {
        // Each of the three checks alone forces the toast; showHint only matters when all three
        // lists are empty.
        final boolean type1 = !recordDetail.getDeviceMembers().isEmpty();
        final boolean type2 = !recordDetail.getExternalContacts().isEmpty();
        final boolean type3 = !recordDetail.getWebDevices().isEmpty();

        if (type1 || type2 || type3) {
            Utils.showErrorToastRes(R.string.filter_unsupported_chat);
        } else {
            if (showHint) {
                Utils.showErrorToastRes(R.string.filter_unsupported_chat);
            }
        }
    }

    /**
     * 创建话题
     */
    public void createTopic() {
        // Only the left button creates the group; both buttons return true.
        DialogLogic.getInstance().showOkDialog(new DialogLogic.DialogListener() {
            @Override
            public boolean leftLogic() {
                createGroup();
                return true;
            }

            @Override
            public boolean rightLogic() {
                return true;
            }
        }, R.string.voip_message_create_topic);
    }

    public final void enterSingleAio() {
        // enterDoubleAio runs on a ThreadDispatcher worker and reaches the activity only through
        // the handler.
        ThreadDispatcher.getInstance().postWork(this::enterDoubleAio);
    }

    public final void enterDoubleAioAsync(final Context context, final long targetId) {
        // The contact lookup runs on a worker; the activity call, or the group query with its
        // dialog, is posted back through the handler.
        ThreadDispatcher.getInstance().postWork(() -> enterDoubleAioById(targetId, context));
    }

    /**
     * Lets other code send the numeric message codes that handleMessage handles.
     */
    public Handler getHandler() {
        return handler;
    }

    public void loadRecordsAsync(String conferenceId, String account,
                                 String originator, String date, String callType) {
        // This is the load entry point; the database query and grouping stay off the handler's
        // thread.
        ThreadDispatcher.getInstance().postWork(() -> loadRecords(conferenceId, account, originator, date, callType));
    }

    public void unregisterCallback() {
        CyleZaLogic.getInstance().removeListener(recordingCallback);
    }

    /**
     * Weak references let pending messages outlive the screen without keeping the activity or
     * presenter reachable through this handler.
     */
    public static class PresenterHandler extends Handler {

        public final WeakReference<CyleZaDetailPresenter> presenterRef;
        public final WeakReference<CyleZaDetailActivity> activityRef;

        public PresenterHandler(CyleZaDetailActivity activity, CyleZaDetailPresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
            activityRef = new WeakReference<>(activity);
        }

        public void post(ActivityAction action) {
            // Message.obtain gives what 0, which no case in handleMessage handles, so only the
            // action step runs for these messages.
            Message msg = Message.obtain();
            msg.obj = action;
            this.sendMessage(msg);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            CyleZaDetailActivity activity = activityRef.get();
            CyleZaDetailPresenter presenter = presenterRef.get();
            if (null == activity || null == presenter) {
                return;
            }

            // Numeric codes are handled as they stand. For 4124, obj must print as a decimal group
            // id, and arg1 equal to 281 forces the hint.
            switch (msg.what) {
                case CyleZaDetailPresenter.MSG_ENTER_TOPIC: {
                    Bundle data = msg.getData();
                    activity.enterTopicAio(data.getLong("group_id"), data.getInt("chat_type"));
                    break;
                }

                case 131136: {
                    activity.loadData();
                    break;
                }

                case 4124: {
                    // Long.parseLong throws when obj's text is not a decimal long.
                    long groupId = Long.parseLong(msg.obj.toString());
                    presenter.showUnsupportedHint(msg.arg1 == 281);
                    activity.enterTopicAio(groupId, 2);
                    break;
                }

                case 4125: {
                    activity.showTopicCreateFailed();
                    break;
                }

                default: {
                    break;
                }
            }

            // This step is independent of what, so a message carrying an ActivityAction runs it
            // even after a case above has run.
            Object object = msg.obj;
            if (object instanceof ActivityAction) {
                ((ActivityAction) object).run(activity);
            }

            super.handleMessage(msg);
        }

        /**
         * Callers override run; posting one through post(ActivityAction) hands it the live
         * activity, and it is skipped when the activity or presenter is gone.
         */
        public static class ActivityAction {
            public void run(CyleZaDetailActivity activity) {

            }
        }

    }

}
