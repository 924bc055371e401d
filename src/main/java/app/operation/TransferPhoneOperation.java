/*
 * Moves a call that is already connected onto the box device in two phases, chosen by funcType.
 * Type 1 sends the transfer command and shows a progress dialog. Type 2 either shows the failure
 * text for the current locale, or on code 200 shows success and, 1100 ms later, invites the box's
 * uid into the current call through InCallPresenter. The invite takes a two-person path or a
 * multi-person path. The Otto subscriber shares the dialog and DralaLiaLogic.pendingImid and
 * retitles the dialog with the fetched employee name.
 */
package app.operation;

import android.text.TextUtils;

import com.baidu.hi.R;
import com.baidu.hi.cache.EmployeeCache;
import com.baidu.hi.eapp.entity.EmployeeEntity;
import com.baidu.hi.eapp.event.GetEmployeeEvent;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.eapp.logic.EmployeeLogic;
import com.baidu.hi.entity.ContactsSelectSort;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.LocaleUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.squareup.otto.Subscribe;

import account2.AccountManager2;
import dralalia.DralaLiaLogic;
import dralalia.dialog.LinkageDialogController;
import request.OperationRequest;
import app.meeting.state.DeviceEventEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 语音转移(仅限通话已经接通的时候)
 */

public class TransferPhoneOperation extends BaseOperation {
    public static final String TAG = "BaseOperation: TransferPhoneOperation";
    public final LinkageDialogController dialog = new LinkageDialogController(6);

    @Override
    public void handle(final DeviceEventEntity entity) {
        // The lambda below captures this imid, so the delayed transfer uses the value read when
        // the reply is handled, even if pendingImid changes during the delay.
        final long imid = DralaLiaLogic.pendingImid;
        if (!NetworkUtil2.isNetworkConnected()) {
            // 网络未连接
            Utils.postToastText(getResString(R.string.alert_network_error));
            return;
        }
        switch (entity.getFuncType()) {
            case 1: {
                // 发送转移命令
                BusinessReport.reportWithHiboxFun(6);
                // If the cache misses, the name is empty; refreshEmployee then lets the subscriber
                // fill in the title later.
                EmployeeEntity employee = EmployeeCache.getInstance().getEmployeeSync(imid);
                String name = "";
                if (employee != null) {
                    name = employee.getName();
                }
                EmployeeLogic.getInstance().refreshEmployee(imid);
                dialog.showDialog(getFormattedString(
                        R.string.transfer_to_hibox_meeting_name, name),
                        "json/custom_bottom_dialog_mid_ani.json",
                        0,
                        getResString(R.string.transfer_to_hibox_call));
                LogUtil.d(TAG, "entity: " + entity);
                final OperationRequest request = new OperationRequest(entity);
                NetManager.getInstance().sendCommandDefault(request);
            }
            break;

            case 2: {
                // 呼叫
                LogUtil.d(TAG, "response entity:" + entity);
                // Any code other than 200 is a failure. Unlike the leave operation, the failure is
                // shown without a button and no transfer is attempted.
                if (entity.getResCode() != 200) {
                    Locale locale = LocaleUtil.getCurrentLocale();
                    // zh and zh_CN get getResMsg; any other locale, zh_TW included, gets
                    // getResInternalMsg.
                    if (Locale.CHINESE.equals(locale)
                            || Locale.CHINA.equals(locale)) {
                        dialog.showFailure(entity.getResMsg());
                    } else {
                        dialog.showFailure(entity.getResInternalMsg());
                    }
                } else {
                    dialog.showSuccess(getResString(R.string.transfer_to_hibox_connect_success));
                    // The 1100 ms delay runs through TaskExecutor, so the success text is shown
                    // before the invite starts.
                    TaskExecutor.getInstance().postDelayed((() -> delayedTransfer(imid)), 1100L);
                }
            }
            break;

            default:
                // ignore
                break;
        }
    }


    /**
     * 音频再呼叫
     *
     * @param uid 盒子的 uid
     */
    public void transferToHibox(long uid) {
        // 判断通话
        DralaLiaLogic.joinPending = true;
        // joinPending has already been set to true above, so it remains true even when this
        // returns early because there is no call.
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            Utils.postShortToastRes(R.string.multi_conf_over);
            return;
        }
        // In a two-person call, only the current member is compared with uid; a match means the
        // box is already in the call, and a busy toast is shown.
        if (call.isDoubleType()) {
            LogUtil.d(TAG, "开始转移双人会话");
            if (call.getCurrentMember().imid == uid) {
                Utils.showErrorToastRes(R.string.transfer_to_hobix_hibox_isbusy);
                return;
            }
            // type2 is 4 and contactId is the logged-in user's id, whether or not the friend is
            // cached.
            ContactsSelectSort sort = new ContactsSelectSort();
            sort.setFriendId(uid);
            sort.setType2(4);
            sort.setContactId(AccountManager2.getInstance().getUserId());
            ArrayList<ContactsSelectSort> sorts = new ArrayList<>();
            com.baidu.hi.entity.Friend hiboxBoss = FriendLogic.getInstance().getCachedFriendSync(uid);
            // An uncached friend gets empty nickname and display name; a cached one gets baiduId
            // and its show name.
            if (null == hiboxBoss) {
                sort.setNickname("");
                sort.setDisplayName("");
            } else {
                sort.setNickname(hiboxBoss.baiduId);
                sort.setDisplayName(hiboxBoss.getShowName());
            }
            sorts.add(sort);

            // The list holds only the single entry built above. Emphasis tags are stripped from
            // it, so "<em>Room</em> A" becomes "Room A".
            for (ContactsSelectSort selectSort : sorts) {
                // 清除关键字的html样式
                if (!TextUtils.isEmpty(selectSort.getDisplayName())) {
                    selectSort.setDisplayName(selectSort.getDisplayName()
                            .replace("<em>", "")
                            .replace("</em>", ""));
                }
                if (!TextUtils.isEmpty(selectSort.getBaiduId())) {
                    selectSort.setBaiduId(selectSort.getBaiduId()
                            .replace("<em>", "")
                            .replace("</em>", ""));
                }

                // 修改企业类型
                com.baidu.hi.entity.Friend f2 = FriendLogic.getInstance().getCachedFriendSync(selectSort.getFriendId());
                if (f2 != null) {
                    // For a friend in one of the user's corps, type2 and contactId are set to 4
                    // and the user id.
                    if (CorpLogic.getInstance().isCorpOfUser(f2.getCorpId())) {
                        selectSort.setType2(4);
                        selectSort.setContactId(AccountManager2.getInstance().getUserId());
                    }
                }
            }

            // Only friend ids reach inviteMembers, so here the list is just [uid].
            List<Long> imids = new ArrayList<>();
            for (ContactsSelectSort sort2 : sorts) {
                imids.add(sort2.getFriendId());
            }
            InCallPresenter.getInstance().inviteMembers(0, imids, null, null, true);
        } else {
            // 多人会话转移
            LogUtil.d(TAG, "开始转移多人会话");
            // In a multi-person call, every member is scanned. If the box's uid is already
            // present, a busy toast is shown and the method returns before inviting.
            List<ConferenceMember> members = call.getMembersList();
            for (ConferenceMember member : members) {
                if (member.imid == uid) {
                    Utils.showErrorToastRes(R.string.transfer_to_hobix_hibox_isbusy);
                    return;
                }
            }
            // This builds the same entry as the two-person path, without tag stripping or the corp
            // step; only its friend id is used.
            ContactsSelectSort sort = new ContactsSelectSort();
            sort.setFriendId(uid);
            sort.setType2(4);
            sort.setContactId(AccountManager2.getInstance().getUserId());
            sort.setNickname("");
            sort.setDisplayName("");
            com.baidu.hi.entity.Friend hiboxBoss = FriendLogic.getInstance().getCachedFriendSync(uid);
            if (null != hiboxBoss) {
                sort.setNickname(hiboxBoss.baiduId);
                sort.setDisplayName(hiboxBoss.getShowName());
            }
            List<Long> imids = new ArrayList<>();
            imids.add(sort.getFriendId());
            InCallPresenter.getInstance().inviteMembers(0, imids, null, null, true);
        }
    }


    @Subscribe
    public void onGetEmployeeEvent(GetEmployeeEvent event) {
        LogUtil.d(TAG, "获取到盒子企业信息");
        EmployeeEntity employee = event.getEmployee();
        // A uid match with pendingImid keeps lookups for other employees from retitling this
        // dialog.
        if (employee != null && employee.getUid() == DralaLiaLogic.pendingImid) {
            dialog.updateTitle(
                    getFormattedString(R.string.transfer_to_hibox_meeting_name, employee.getName()));
        }
    }

    /**
     * The delayed task calls this wrapper, which forwards the captured imid to transferToHibox.
     */
    private void delayedTransfer(long imid) {
        transferToHibox(imid);
    }
}
