/*
 * Runs the flows that move a call or meeting onto a box or TV device and that send operations to
 * that device, from option dialogs through to the protocol request. The user picks a call option,
 * then a transfer method (NFC, QR scan or a six-digit meeting code). A code is resolved over HTTP
 * to a device or a linkage app, and a DeviceEventEntity is then built and handed to an
 * OperationDispatcher. As a CommandReceiver, the same singleton handles replies, timeouts, device
 * notifications and multimedia add-member or join packets. All of these paths share the static
 * pending fields and sMeetingState. transferType must be set before the transfer list is shown, is
 * read when the box event is built, and is put back to 7 after every dispatch or cancel.
 */
package dralalia;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.ContactsSelect;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.devicelinkage.DeviceConstant.DeviceType;
import com.baidu.hi.eapp.logic.EappLogic;
import com.baidu.hi.entity.ContactsSelectSort;
import com.baidu.hi.hitvlink.json.BaseJsonBean;
import com.baidu.hi.hitvlink.json.ConfManageRequestBean;
import com.baidu.hi.hitvlink.json.MemberEntity;
import com.baidu.hi.logic.NfcQrLogic;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.QrCodeScanLogic;
import com.baidu.hi.net.CommandReceiver;
import com.baidu.hi.ui.MainActivity;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.callrequest.ContactsWithMeeting;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;

import account2.AccountManager2;
import crypto3.Base64Util;
import crypto3.ByteEncoder;
import app.command.CreateGroupCommand;
import app.command.ProtocolRequest;
import app.dns.ServerUrls;
import app.entity.EappDetail;
import app.dralalia.response.DeviceEventNotifyResponse;
import app.dralalia.response.ResponseCopy;
import app.feature.MeetingToggles;
import voip.fvideo.FVideoIntentLogic;
import app.bos.http.HttpHeader;
import app.bos.client.HttpClient;
import app.meeting.state.ConferenceMemberManager;
import app.meeting.state.DeviceEventEntity;
import dralalia.dialog.LinkageDialogController;
import com.baidu.hi.hitvlink.MeetingMessenger;
import app.messaging.VoipFeedbackHelper;
import app.multimedia.AddMemberRequest;
import app.multimedia.AddMemberResponse2;
import app.multimedia.JoinRequest;
import app.multimedia.MultimediaJoinNotify;
import app.multimedia.MultimediaRequest;
import app.multimedia.ServerResponse;
import net.HttpResponseHandler;
import app.operation.OperationDispatcher;
import app.response.BaseResponse2;
import request.OperationRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One shared instance, reached through getInstance. UI callbacks, HTTP callbacks and protocol
 * responses all read and write the static pending fields and the dialog and selection fields
 * below, so these flows expect to run one at a time.
 */
public class DralaLiaLogic implements CommandReceiver {
    public static final String TAG = "DralaLiaLogic";
    /**
     * Source type passed to InCallPresenter for both the voice and the video call started from the
     * option list.
     */
    public static final int SELECTOR_SOURCE_TYPE = 5;
    /**
     * List positions read by onVoiceCallOptionClicked: FIRST starts a voice call, SECOND a video
     * call, THIRD the box transfer. Any other position is ignored.
     */
    public static final int OPTION_FIRST = 0;
    public static final int OPTION_SECOND = 1;
    public static final int OPTION_THIRD = 2;
    /**
     * Function id that startBoxTransfer puts into the box event. It defaults to 7, and
     * transferToHiBox sets it to 5 before the transfer list opens. Every dispatch and every cancel
     * path sets it back to 7, so a later flow does not pick up a stale 5.
     */
    public static int transferType = 7;
    /**
     * Device id that box transfer events target. Incoming DeviceEventNotifyResponse packets are
     * matched against it. A blank value is skipped by that filter, leaving only confNo to match.
     */
    public static String pendingDeviceCode = "";
    /**
     * The imid that a MultimediaJoinNotify must carry, together with joinPending and the
     * "transfer" scene, before the current call is ended.
     */
    public static long pendingImid = 0;
    /**
     * Agent id used to open the linkage app when a box request fails with code 402.
     */
    public static long pendingAgentId = 0;
    /**
     * Payload sent with pendingAgentId on that 402 path; when it is null, an empty string is sent
     * instead.
     */
    public static String pendingData = null;
    /**
     * True while a transfer join is awaited. It is cleared by an add-member reply for the transfer
     * scene whose status is neither 200 nor 281, or by the matching join notify.
     */
    public static boolean joinPending = false;
    /**
     * The last NFC or meeting-code dialog shown. startBoxTransfer and sendTransferRequest dismiss
     * it before dispatching.
     */
    public Dialog dialog;
    public List<String> selectedPhones;
    public List<Long> selectedImids;
    public String hiAppUrl;
    /**
     * Sends every DeviceEventEntity built here, and also re-dispatches matching device
     * notifications received in onReceivedMessage.
     */
    public final OperationDispatcher requestSender = new OperationDispatcher();
    /**
     * volatile so that a thread taking the unlocked fast path in getInstance sees a fully
     * constructed object.
     */
    public static volatile DralaLiaLogic sInstance;
    /**
     * Shared conference state. confNo is the target for TV operations and a notify match key,
     * confId and confName feed the TV 402 fallback, and locked or recording choose the add-member
     * path.
     */
    public static ConferenceMemberManager sMeetingState = new ConferenceMemberManager();

    /**
     * Double-checked locking: the outer null test keeps later calls lock-free, and the inner test
     * stops two threads that both saw null from creating two instances.
     */
    public static DralaLiaLogic getInstance() {
        if (sInstance == null) {
            synchronized (DralaLiaLogic.class) {
                if (sInstance == null) {
                    sInstance = new DralaLiaLogic();
                }
            }
        }
        return sInstance;
    }

    public void showContactSelector(final long imid, final Context context) {
        // The feature check runs asynchronously, and the option list is shown from its callback
        // with the returned flag.
        EappLogic.getInstance().checkDralaLiaAsync("contact_selector_bottom", isOpen -> showVoiceCallList(context, imid, isOpen));
    }

    /**
     * The voice_call_list array is used only when the ibox toggle is on and isOpen is true;
     * otherwise the voice/video list is used. Clicks on either list are decoded by position in
     * onVoiceCallOptionClicked.
     */
    private void showVoiceCallList(final Context context, final long imid, boolean isOpen) {
        String[] dataList = null;
        if (MeetingToggles.isIboxEnabled() && isOpen) {
            dataList = context.getResources().getStringArray(R.array.voice_call_list);
        } else {
            dataList = context.getResources().getStringArray(R.array.voice_video_call_list);
        }
        DialogLogic.getInstance().showNoFlagListDialog(context,
                context.getString(R.string.voice_call_list_title), dataList,
                (parent, view, position, id) -> onVoiceCallOptionClicked(imid, context, parent, view, position, id));
    }

    private void onVoiceCallOptionClicked(final long imid, final Context context, AdapterView parent, View view, int position, long id) {
        switch (position) {
            case OPTION_FIRST:
                InCallPresenter.getInstance().startVoiceCall(imid, SELECTOR_SOURCE_TYPE);
                break;
            case OPTION_SECOND:
                // The trailing 2 is passed through to startVideoCall unchanged, like
                // SELECTOR_SOURCE_TYPE.
                InCallPresenter.getInstance().startVideoCall(imid, SELECTOR_SOURCE_TYPE, 2);
                break;
            case OPTION_THIRD:
                transferToHiBox(imid, context);
                break;
            default:
                break;
        }
    }

    /**
     * While the guide flag is 0, a guide dialog is shown first. Only its left button records the
     * guide as shown and continues; the right button closes it without a transfer, so the guide
     * appears again next time. Once the flag is set, the flow goes straight to the list. Both
     * paths set transferType to 5 and pass a new one-element list holding the peer imid.
     */
    public void transferToHiBox(final long imid, final Context context) {
        if (PreferenceUtil.getHiboxGuideShown() == 0) {
            DialogLogic.getInstance().showNullableTopDialog(context.getString(R.string.transfer_to_hibox_guid_title),
                    context.getString(R.string.transfer_to_hibox_guid_msg), context.getString(R.string.button_know2), new DialogLogic.DialogListener() {
                        @Override
                        public boolean leftLogic() {
                            // The flag is stored before continuing, so later calls take the else
                            // branch.
                            PreferenceUtil.setHiboxGuideShown(1);
                            transferType = 5;
                            // A new mutable list is built because showTransferList keeps this list
                            // and may remove the current user from it.
                            List<Long> selectedImids = new ArrayList<>();
                            selectedImids.add(imid);
                            getInstance().showTransferList(context, selectedImids);
                            return true;
                        }

                        @Override
                        public boolean rightLogic() {
                            return true;
                        }
                    });
        } else {
            transferType = 5;
            List<Long> selectedImids = new ArrayList<>();
            selectedImids.add(imid);
            getInstance().showTransferList(context, selectedImids);
        }
    }

    /**
     * Appends to members without clearing it. It adds one entry per imid (only the imid is set, as
     * a string), then one per name (only the call number is set), then each meeting contact's own
     * conversion. Null imid or name lists are skipped, but members must not be null. Example:
     * imids [11, 12], names ["a"] and no contacts give three entries in that order.
     */
    public final void buildMembers(@Nullable List<Long> imidList, @Nullable List<String> nameList, List<ContactsWithMeeting> meetingContacts, List<MemberEntity> members) {
        if (imidList != null) {
            for (Long imid : imidList) {
                MemberEntity member = new MemberEntity();
                member.setImid(String.valueOf(imid));
                members.add(member);
            }
        }
        if (nameList != null) {
            for (String name : nameList) {
                MemberEntity member = new MemberEntity();
                member.setCallNumber(name);
                members.add(member);
            }
        }
        if (meetingContacts != null) {
            for (ContactsWithMeeting contactsWithMeeting : meetingContacts) {
                members.add(contactsWithMeeting.toMemberEntity());
            }
        }
    }

    /**
     * Keeps a reference to the caller's list and removes the current user's id from it, so the
     * caller sees the change too. Only the first match is removed. The break right after the
     * removal ends the for-each loop, so its iterator is never advanced over the modified list,
     * which would throw ConcurrentModificationException.
     */
    public void showTransferList(final Context context, final List<Long> selectedImids) {
        this.selectedImids = selectedImids;
        if (selectedImids != null) {
            for (long imid : selectedImids) {
                if (imid == AccountManager2.getInstance().getUserIdValue()) {
                    // imid is a primitive long, which boxes to Long here, so this calls
                    // remove(Object) and removes by value, not by index.
                    this.selectedImids.remove(imid);
                    break;
                }
            }
        }
        String qrScan = context.getString(R.string.transfer_to_hibox_list_qrscan);
        String nfc = context.getString(R.string.transfer_to_hibox_list_nfc);
        String meeting = context.getString(R.string.transfer_to_hibox_input_meetingcode);
        final ArrayList<String> transferList = new ArrayList<>();
        // The NFC probe is wrapped so that any exception from the package manager or the NFC
        // service only drops the NFC option and is logged.
        try {
            boolean hasNFC = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC);
            // NFC is offered only when the hardware exists and its default adapter is present and
            // enabled; QR scan and meeting code are always added after it.
            if (hasNFC) {
                NfcManager manager = (NfcManager) context.getSystemService(Context.NFC_SERVICE);
                if (manager != null) {
                    NfcAdapter adapter = manager.getDefaultAdapter();
                    if (adapter != null && adapter.isEnabled()) {
                        transferList.add(nfc);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        transferList.add(qrScan);
        transferList.add(meeting);
        String[] dataList = new String[transferList.size()];
        dataList = transferList.toArray(dataList);
        // Cancelling the list without a choice resets transferType through onListCancelled.
        DialogLogic.getInstance().showNoFlagListDialog(context, context.getString(R.string.transfer_to_hibox_list_title), dataList,
                (parent, view, position, id) -> onTransferOptionSelected(transferList, qrScan, nfc, context, meeting, parent, view, position, id)).setOnCancelListener(dialog -> onListCancelled(dialog));
    }

    private void onTransferOptionSelected(final ArrayList<String> transferList, final String qrCode, final String nfc, final Context context, final String meeting, AdapterView parent, View view, int position, long id) {
        // The option is identified by its text, not by position, because the NFC entry may be
        // missing. With NFC enabled, position 0 is NFC; without it, position 0 is QR scan.
        String type = transferList.get(position);
        if (type.equals(qrCode)) {
            // 二维码扫描
            BusinessReport.reportWithHiboxTrans(2);
            // The scan starts from the current top activity, not from the context passed in.
            BaseActivity activity = BaseActivity.getTopActivity();
            QrCodeScanLogic.getInstance().startScan(activity);
        } else if (type.equals(nfc)) {
            // NFC
            BusinessReport.reportWithHiboxTrans(3);
            showNfcDialog(context);
        } else if (type.equals(meeting)) {
            // 会议号
            BusinessReport.reportWithHiboxTrans(1);
            showMeetingCodeInput(context);
        }
    }

    private void onListCancelled(DialogInterface dialog) {
        LogUtil.i(TAG, "setOnCancelListener");
        resetTransferType();
    }

    public void showTransferListWithNames(final Context context, final List<Long> selectedImids, final List<String> selectedPhones) {
        // The phones are stored before showTransferList so that both selection fields hold this
        // call's values.
        this.selectedPhones = selectedPhones;
        showTransferList(context, selectedImids);
    }

    /**
     * Shows the NFC prompt with only a cancel button; both that button and a system cancel reset
     * transferType. The dialog is kept in the field so a later dispatch can dismiss it.
     */
    public void showNfcDialog(final Context context) {
        dialog = DialogLogic.getInstance().showWindowDialog(context,
                context.getString(R.string.transfer_to_hibox_nfc_title), R.drawable.custom_bottom_dialog_nfc,
                context.getString(R.string.transfer_to_hibox_nfc_content),
                context.getString(R.string.cancel),
                new DialogLogic.DialogListener() {
                    @Override
                    public boolean leftLogic() {
                        resetTransferType();
                        return true;
                    }

                    @Override
                    public boolean rightLogic() {
                        return false;
                    }
                }, false);

        // The lambda parameter shadows the field; it is the dialog being cancelled.
        dialog.setOnCancelListener(dialog -> onNfcCancelled(dialog));
    }

    private void onNfcCancelled(DialogInterface dialog) {
        resetTransferType();
    }

    private void onInputCancelled(DialogInterface dialog) {
        LogUtil.i(TAG, "setOnCancelListener");
        resetTransferType();
    }

    /**
     * Number-only input of up to 6 characters. Confirming fewer than 6 characters shows a length
     * toast and sends nothing, while 6 characters are trimmed and looked up.
     */
    public void showMeetingCodeInput(final Context context) {
        dialog = DialogLogic.getInstance().showInputDialog(context, context.getString(R.string.transfer_to_hibox_input_meetingcode), "",
                context.getString(R.string.transfer_to_hibox_meetingcode), InputType.TYPE_CLASS_NUMBER, 6,
                context.getString(R.string.cancel), context.getString(R.string.ok), new DialogLogic.InputCallback() {
                    @Override
                    public boolean onConfirm(CharSequence text) {
                        if (text.length() < 6) {
                            Utils.showToastMessage(context.getString(R.string.transfer_to_hibox_meeting_length));

                        } else {
                            // dialog here is the instance field, which holds this input dialog by
                            // the time the user can confirm.
                            requestDeviceIdByMeetingCode(dialog, text.toString().trim());
                        }
                        return false;
                    }

                    @Override
                    public boolean onCancel(CharSequence text) {
                        resetTransferType();
                        return true;
                    }
                });
        // This system-cancel path resets transferType just like the cancel button does.
        dialog.setOnCancelListener(dialog -> onInputCancelled(dialog));
    }

    /**
     * Builds a body with the code and device_type 1 before the network check. When offline, it
     * only shows a toast. On code 200 it dismisses the given dialog and reads agent_id and
     * device_id, and only when agent_id is above 0 opens that agent's app. Codes 401, 402 and any
     * other code each show their own toast, and JSON errors are only logged. Example:
     * {"code":200,"agent_id":0,...} dismisses the dialog and does nothing more.
     */
    public void requestDeviceIdByMeetingCode(Dialog dialog, String productCode) {
        JSONObject params = new JSONObject();
        try {
            params.put("product_code", productCode);
            params.put("device_type", 1);
        } catch (JSONException e) {
            LogUtil.e(TAG, "", e);
        }
        if (!NetworkUtil2.isNetworkAvailable()) {
            Utils.showToast(R.string.chat_net_fail);
            return;
        }
        Utils.showToast(R.string.transfer_to_hibox_meeting_authing);
        String url = ServerUrls.getInstance().deviceQueryUrl;
        HttpClient.getInstance().post(url, params.toString(), null, new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, HttpHeader[] headers, String response) {
                try {
                    LogUtil.d(TAG, "response: " + response);
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        long agentId = jsonObject.getLong("agent_id");
                        String deviceId = jsonObject.getString("device_id");
                        if (agentId > 0) {
                            // 符合连连看条件 自动打开连连看app
                            EappDetail detail = EappLogic.getInstance().getEappFromCache(agentId, AccountManager2.getInstance().getUserId());
                            JSONObject object = new JSONObject();
                            object.put("agent_id", agentId);
                            // The device id goes out as Base64 of its bytes in the platform
                            // default charset, which is UTF-8 on Android.
                            object.put("data", Base64Util.encode(deviceId.getBytes()));
                            // The app name comes from the locally cached eapp detail for this
                            // agent and the current user.
                            NfcQrLogic.getInstance().connectDevice(agentId, detail.getName(), object, DeviceType.HI_BOX);
                        }
                    } else if (code == 401) {
                        // 会议接口异常
                        Utils.showToastText(HiApplication.context.getString(R.string.transfer_to_hibox_meeting_error));
                    } else if (code == 402) {
                        // 该会议未绑定hibox
                        Utils.showToastText(HiApplication.context.getString(R.string.transfer_to_hibox_meeting_no_hibox));
                    } else {
                        LogUtil.e(TAG, "getDeviceIdByMeetingCode: " + code);
                        // 发生其它异常
                        Utils.showToastText(HiApplication.context.getString(R.string.transfer_to_hibox_service_error));
                    }
                } catch (JSONException e) {
                    LogUtil.e(TAG, "", e);
                }
            }

            @Override
            public void onFailure(int statusCode, HttpHeader[] headers, String responseString) {
                Utils.showToast(R.string.transfer_to_hibox_meeting_no_hibox);
            }
        });
    }

    /**
     * Removes activities from the stack only when isShowQrCode is true and the top activity is not
     * MainActivity. It then removes the top activity and, if the one below is ContactsSelect, that
     * one too. The box event then targets pendingDeviceCode with the current transferType.
     */
    public void startBoxTransfer(final boolean isShowQrCode) {
        if (dialog != null) {
            dialog.dismiss();
        }
        BaseActivity topActivity = BaseActivity.getTopActivity();
        BaseActivity secondTopActivity = BaseActivity.getSecondActivity();
        if (topActivity != null && isShowQrCode && !(topActivity instanceof MainActivity)) {
            BaseActivity.removeActivity(topActivity);
            topActivity.cleanOrignalFinish();
            if (secondTopActivity instanceof ContactsSelect) {
                BaseActivity.removeActivity(secondTopActivity);
                secondTopActivity.cleanOrignalFinish();
            }
        }
        DeviceEventEntity entity = new DeviceEventEntity();
        entity.setDeviceId(pendingDeviceCode);
        entity.setFuncId(transferType);
        entity.setFuncType(1);
        entity.setDeviceType(DeviceType.HI_BOX);
        LogUtil.d(TAG, "start transfer:" + entity);
        requestSender.dispatch(entity);
        // Reset after dispatch so the next transfer starts from the default function id.
        transferType = 7;
    }

    /**
     * Like startBoxTransfer, but it keeps the caller's function id and data. Only the device id,
     * function type and device type are overwritten, directly on the caller's object, which is
     * then dispatched.
     */
    public void sendTransferRequest(final DeviceEventEntity preEntity) {
        if (dialog != null) {
            dialog.dismiss();
        }
        DeviceEventEntity entity = preEntity;
        entity.setDeviceId(pendingDeviceCode);
        entity.setFuncType(1);
        entity.setDeviceType(DeviceType.HI_BOX);
        LogUtil.d(TAG, "start transfer:" + entity);
        requestSender.dispatch(entity);
        transferType = 7;
    }

    /**
     * The lists are stored in sMeetingState before any branch. When locked, members are sent
     * through sendMembers. Otherwise, when recording or in a meeting, an add_member request is
     * built: in a meeting it goes through addMembers, and when only recording its JSON goes to the
     * TV as function 19. When none of these holds, only the stored lists change.
     */
    public void addMembersToMeeting(@Nullable List<Long> imidList, @Nullable List<String> nameList, List<ContactsWithMeeting> meetingContacts) {
        if (!NetworkUtil2.isNetworkAvailable()) {
            Utils.showToast(R.string.hitv_network_unavailable);
            return;
        }
        sMeetingState.nameList = nameList;
        sMeetingState.imidList = imidList;
        sMeetingState.meetingContacts = meetingContacts;
        if (sMeetingState.locked) {
            ArrayList<MemberEntity> members = new ArrayList<>();
            buildMembers(imidList, nameList, meetingContacts, members);
            MeetingMessenger.sendMembers(members);
        } else if (sMeetingState.recording || MeetingMessenger.inMeeting) {
            BaseJsonBean tvBean = new BaseJsonBean();
            ConfManageRequestBean request = new ConfManageRequestBean();
            request.setAction("add_member");
            ArrayList<MemberEntity> members = new ArrayList<>();
            buildMembers(imidList, nameList, meetingContacts, members);
            request.setMemberSet(members);
            tvBean.setConfManageRequest(request);
            String json = JSON.toJSONString(tvBean);
            if (MeetingMessenger.inMeeting) {
                MeetingMessenger.addMembers(members);

            } else {
                sendTvOperationWithData(19, json);
            }
        }
    }

    /**
     * Sends function 7 to the TV identified by confNo, with the current user as sender. A 402
     * reply to it is handled in onReceivedMessage by opening the app keyed by confId.
     */
    public void startLinkTv() {
        if (!NetworkUtil2.isNetworkAvailable()) {
            Utils.showToast(R.string.hitv_network_unavailable);
            return;
        }
        DeviceEventEntity entity = new DeviceEventEntity();
        entity.setDeviceId(sMeetingState.confNo);
        entity.setFuncId(7);
        entity.setFuncType(1);
        entity.setDeviceType(DeviceType.HI_TV_NEW);
        entity.setFromUid(AccountManager2.getInstance().getUserIdValue());
        LogUtil.d(TAG, "start link TV:" + entity);
        requestSender.dispatch(entity);
    }

    /**
     * Same first-match self-removal as in showTransferList, but with no null check, so the list
     * must not be null. The caller's list is changed in place.
     */
    public void removeSelfFromList(final List<Long> selectedImids) {
        this.selectedImids = selectedImids;
        for (long imid : selectedImids) {
            if (imid == AccountManager2.getInstance().getUserIdValue()) {
                this.selectedImids.remove(imid);
                break;
            }
        }
    }

    @Override
    public void onTimeout(@NonNull ProtocolRequest request) {
        if (request instanceof CreateGroupCommand) {
            LogUtil.e(TAG, "response time expired: DralaLiaLogic");
            UIEvent.getInstance().sendEmpty(12363);
        } else if (request instanceof OperationRequest) {
            if (callback != null && callback.matchesIndex(request.sequenceNo)) {
                callback.onDecision(false);
            }
        }
    }

    @Override
    public List<String> getExpectedCommandKeys() {
        List<String> commandKeys = new ArrayList<>(5);
        commandKeys.add(OperationRequest.getKey());
        commandKeys.add(OperationRequest.getNotifyKey());
        commandKeys.add(AddMemberRequest.getKey());
        commandKeys.add(AddMemberRequest.getNotifyKey());
        commandKeys.add(JoinRequest.getNotifyKey());
        return commandKeys;
    }

    /**
     * Set by callers and never cleared in this class. Its selectedIndex is compared with the
     * sequence number of each operation reply or timeout.
     */
    public DialogChoiceCallback callback;

    @Override
    public void onReceivedMessage(@NonNull BaseResponse2 response, @Nullable ProtocolRequest request) {
        if (response instanceof ResponseCopy) {
            LogUtil.d(TAG, "DeviceEventResponse");
            ResponseCopy resCopy = (ResponseCopy) response;

            // The callback is notified before the 200 early return, so it hears both success and
            // failure.
            if (callback != null && callback.matchesIndex(resCopy.seq)) {
                boolean result = resCopy.code == 200;
                callback.onDecision(result);
            }
            if (resCopy.code == 200) {
                return;
            }
            if (request instanceof OperationRequest) {
                // The device type is read from the original request, so a reply without its
                // request skips the failure handling.
                DeviceType type = ((OperationRequest) request).entity.getDeviceType();

                if (type == DeviceType.HI_BOX) {
                    if (resCopy.code == 402) {
                        // 无对应 hibox, 拉起连连看 app
                        JSONObject object = new JSONObject();
                        try {
                            object.put("agent_id", pendingAgentId);
                            object.put("data", pendingData != null ? pendingData : "");
                            // Any exception while building the payload or opening the app is only
                            // logged.
                            EappDetail detail = EappLogic.getInstance().getEappFromCache(pendingAgentId, AccountManager2.getInstance().getUserId());
                            NfcQrLogic.getInstance().connectDevice(pendingAgentId, detail.getName(), object, DeviceType.HI_BOX);
                        } catch (Exception e) {
                            LogUtil.e(TAG, "--startEapp--" + e.getMessage());
                        }
                    } else {
                        // -1 is passed to the controller as it stands; the failure text is the
                        // generic service error.
                        LinkageDialogController dialogController = new LinkageDialogController(-1);
                        dialogController.showFailure(HiApplication.context.getString(R.string.transfer_to_hibox_service_error));
                    }
                } else if (type == DeviceType.HI_TV_NEW && resCopy.code == 402) {
                    // 无对应 tv, 拉起连连看 app
                    JSONObject object = new JSONObject();
                    try {
                        object.put("agent_id", sMeetingState.confId);
                        object.put("data", sMeetingState.confName != null ? sMeetingState.confName : "");
                        EappDetail detail = EappLogic.getInstance().getEappFromCache(sMeetingState.confId, AccountManager2.getInstance().getUserId());
                        NfcQrLogic.getInstance().connectDevice(sMeetingState.confId, detail.getName(), object, DeviceType.HI_TV_NEW);
                    } catch (Exception e) {
                        LogUtil.e(TAG, "--startEapp--" + e.getMessage());
                    }
                }
            }

        } else if (response instanceof DeviceEventNotifyResponse) {
            LogUtil.d(TAG, "DeviceEventNotifyResponse");
            DeviceEventNotifyResponse res = (DeviceEventNotifyResponse) response;
            final DeviceEventEntity entity = res.deviceEvent;
            // A notify passes only if its device id equals a non-blank pendingDeviceCode or a
            // non-blank confNo. Example: with pendingDeviceCode "A" and confNo "B", a notify for
            // "B" is dispatched and one for "C" is dropped.
            if (!((StringCheckUtils.isNonBlankString(pendingDeviceCode) && entity.getDeviceId().equals(pendingDeviceCode))
                    || (StringCheckUtils.isNonBlankString(sMeetingState.confNo) && entity.getDeviceId().equals(sMeetingState.confNo)))) {
                LogUtil.d(TAG, "不为本次N包");
                return;
            }
            LogUtil.d(TAG, "onReceivedMessage:" + entity);
            requestSender.dispatch(entity);
        } else if (MultimediaRequest.getModule().equals(response.superCommand)) {
            // The raw fields are copied into a ServerResponse so that the multimedia parsers below
            // can read them.
            ServerResponse serverResponse = new ServerResponse(response.superCommand, response.command,
                    response.version, response.type, response.seq, response.code, response.contentType,
                    response.getHeaders(), response.getXml());
            if (AddMemberRequest.getCommandName().equals(response.command)) {
                LogUtil.d(TAG, "MultimediaAddMemberResponse");
                AddMemberResponse2 data = new AddMemberResponse2(serverResponse);
                // For the transfer scene, statuses 200 and 281 keep joinPending set while waiting
                // for the join notify; any other status clears it.
                if (joinPending && data.scene.equals("transfer")) {
                    if (data.getStatus() != 200
                            && data.getStatus() != 281) {
                        LogUtil.d(TAG, "清除标志");
                        joinPending = false;
                    }
                }
            } else if (JoinRequest.getNotifyAction().equals(response.command)) {
                MultimediaJoinNotify data = new MultimediaJoinNotify(serverResponse);
                LogUtil.d(TAG, "MultimediaJoinNotify: " + joinPending + " | " + data.scene + " | " + data.member.imid + " | " + pendingImid);
                // When the pending member joins in the transfer scene, the local call ends and the
                // flag clears, so only the first matching notify ends the call.
                if (joinPending && data.scene.equals("transfer")
                        && data.member.imid == pendingImid) {
                    LogUtil.d(TAG, "发送leave包");
                    InCallPresenter.getInstance().endCallWithReason(1, false, true);
                    joinPending = false;
                }
            }
        }
    }

    /**
     * Same device lookup as requestDeviceIdByMeetingCode, but with the TV device type and the
     * caller's own handler. When offline, no request is sent and the handler is never called.
     */
    public void queryDeviceByProductCode(String productCode, HttpResponseHandler handler) {
        JSONObject params = new JSONObject();
        try {
            params.put("product_code", productCode);
            params.put("device_type", DeviceType.HI_TV_NEW.getType());
        } catch (JSONException e) {
            LogUtil.e(TAG, "", e);
        }
        if (!NetworkUtil2.isNetworkAvailable()) {
            Utils.showToast(R.string.hitv_network_unavailable);
            return;
        }
        String url = ServerUrls.getInstance().deviceQueryUrl;
        HttpClient.getInstance().post(url, params.toString(), null, handler);
    }

    /**
     * TV operation with no payload, aimed at confNo and stamped with the current user as sender.
     */
    public void sendTvOperation(int funcId) {
        if (!NetworkUtil2.isNetworkAvailable()) {
            Utils.showToast(R.string.hitv_network_unavailable);
            return;
        }
        DeviceEventEntity entity = new DeviceEventEntity();
        entity.setDeviceId(sMeetingState.confNo);
        entity.setFuncId(funcId);
        entity.setFuncType(1);
        entity.setDeviceType(DeviceType.HI_TV_NEW);
        entity.setFromUid(AccountManager2.getInstance().getUserIdValue());
        LogUtil.d(TAG, "start operation TV:" + entity);
        requestSender.dispatch(entity);
    }

    /**
     * The data string is sent as Base64 of its UTF-8 bytes. Example: addMembersToMeeting passes
     * the add_member JSON here as function 19.
     */
    public void sendTvOperationWithData(int funcId, String data) {
        if (!NetworkUtil2.isNetworkAvailable()) {
            Utils.showToast(R.string.hitv_network_unavailable);
            return;
        }
        DeviceEventEntity entity = new DeviceEventEntity();
        entity.setDeviceId(sMeetingState.confNo);
        entity.setFuncId(funcId);
        entity.setData(ByteEncoder.encodeBase64Utf8(data));
        entity.setFuncType(1);
        entity.setDeviceType(DeviceType.HI_TV_NEW);
        entity.setFromUid(AccountManager2.getInstance().getUserIdValue());
        LogUtil.d(TAG, "start operation TV:" + entity);
        requestSender.dispatch(entity);
    }

    public List<Long> getSelectedImids() {
        return selectedImids;
    }

    public List<String> getSelectedPhones() {
        return selectedPhones;
    }

    public String getHiAppUrl() {
        return hiAppUrl;
    }

    public void setPhoneList(List<String> phoneList) {
        selectedPhones = phoneList;
    }

    public void setHiAppUrl(String hiAppUrl) {
        this.hiAppUrl = hiAppUrl;
    }

    /**
     * 7 is the default function id that startBoxTransfer uses unless transferToHiBox has set
     * another.
     */
    public void resetTransferType() {
        transferType = 7;
    }

    /**
     * Returns at once for null or empty contacts. Otherwise each contact processes the mode
     * against the same imid and name lists, which this method passes through unchanged.
     */
    public void updateMeetingMembers(int mode, List<ContactsWithMeeting> meetingContacts, List<Long> imidList, List<String> nameList) {
        if (meetingContacts == null || meetingContacts.size() <= 0) {
            return;
        }
        for (ContactsWithMeeting contactsWithMeeting : meetingContacts) {
            contactsWithMeeting.processMultiMeeting(mode, imidList, nameList);
        }
    }

    @UiThread
    public void closeHiAppIfMatch() {
        String hiAppUrl = DralaLiaLogic.getInstance().getHiAppUrl();
        if (TextUtils.isEmpty(hiAppUrl)) {
            return;
        }
        DralaLiaLogic.getInstance().setHiAppUrl(null);
        BaseActivity activity = BaseActivity.getTopActivity();
        if (activity instanceof HiAppActivity) {
            String finalUrl = ((HiAppActivity) activity).getFinalUrl();
            if (finalUrl != null && finalUrl.contains(hiAppUrl)) {
                activity.finish();
            }
        }
        VoipFeedbackHelper.closeMultiTaskAsync(hiAppUrl);
    }

    @NonNull
    public List<String> collectCheckedNames(@NonNull List<ContactsSelectSort> sorts) {
        List<String> selectedPhones = new ArrayList<>();
        for (ContactsSelectSort sort : sorts) {
            if (sort.isDepartmentLike()) {
                selectedPhones.add(sort.getAvatarUrl());
            }
        }
        return selectedPhones;
    }


    @NonNull
    public List<com.alibaba.fastjson.JSONObject> collectCheckedJsonContacts(@NonNull List<ContactsSelectSort> sorts) {
        List<com.alibaba.fastjson.JSONObject> fVideoContacts = new ArrayList<>();
        for (ContactsSelectSort sort : sorts) {
            if (sort.isDepartmentLike()) {
                com.alibaba.fastjson.JSONObject object = FVideoIntentLogic.buildPhoneNameJson(sort.getAvatarUrl(), sort.getDisplayName(), 1);
                fVideoContacts.add(object);
            }
        }
        return fVideoContacts;
    }



    @NonNull
    public List<Long> collectValidContactIds(ArrayList<ContactsSelectSort> sorts) {
        List<Long> selectedImids = new ArrayList<>();
        for (ContactsSelectSort sort : sorts) {
            long friendId = sort.getFriendId();
            if (friendId > 0 && sort.getType2() != 8) {
                selectedImids.add(friendId);
            }
        }
        return selectedImids;
    }

    @NonNull
    public List<ContactsSelectSort> filterValidSorts(@NonNull List<ContactsSelectSort> sorts) {
        List<ContactsSelectSort> validSorts = new ArrayList<>();
        for (ContactsSelectSort sort : sorts) {
            long friendId = sort.getFriendId();
            if (friendId > 0 && sort.getType2() != 8) {
                validSorts.add(sort);
            }
        }
        return validSorts;
    }

    /**
     * A caller sets selectedIndex to a request's sequence number. onDecision then receives true
     * for a code 200 reply, and false for any other reply code or for a timeout.
     */
    public abstract static class DialogChoiceCallback {
        /**
         * 本次请求的序列号
         */
        public int selectedIndex;

        /**
         * 决策回调
         *
         * @param decision 决策
         */
        public abstract void onDecision(boolean decision);

        /**
         * Plain int equality with the sequence number taken from ResponseCopy.seq or from
         * request.sequenceNo.
         */
        public boolean matchesIndex(int seqNo) {
            return selectedIndex == seqNo;
        }
    }


}
