package app.recordlist;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import app.feature.MeetingToggles;

import brivalio.E2eDialogs;
import brivalio.End2EndEncryptUtils;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.eapp.logic.EappLogic;
import com.baidu.hi.entity.ContactsSelectSort;
import com.baidu.hi.entity.MeetingEntity;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.ShareToOtherPlatformLogic;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.PhoneSecurityUtil;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.utils.SystemIntentUtil;
import com.baidu.hi.voice.callrequest.ContactsWithMeeting;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.interactor.CallInteractor;
import com.baidu.hi.voice.interactor.CallHandler;
import com.baidu.hi.voice.interactor.GridConfig;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voice.record.list.Member;
import com.baidu.hi.voice.record.report.RecordReportEntity;
import com.baidu.hi.voice.record.widget.VoipMemberGridView;
import com.baidu.hi.voice.view.VoipTopicMemberChooseActivity;

import app.messaging.ThreadDispatcher;

import java.util.ArrayList;
import java.util.List;

import search.MeetingSearchLogic;

public class CallDialogs {

    // Set after the phone number was revealed, so the dialog stays open for the next click
    public static boolean keepOpen;

    /**
     * The listener runs before keepOpen is read, so only a flag set during onClick can keep this
     * dialog open. keepOpen is static and shared by every dialog built here.
     */
    public static void runClickUnlessKept(View.OnClickListener listener, Dialog d, View v) {
        listener.onClick(v);
        if (!keepOpen) d.dismiss();
    }

    /**
     * Same behaviour as runClickUnlessKept; it is used by the recall dialog, while
     * runClickUnlessKept is used by the friend dialog.
     */
    public static void runClickUnlessKeptAlt(View.OnClickListener listener, Dialog d, View v) {
        listener.onClick(v);
        if (!keepOpen) d.dismiss();
    }

    /**
     * Builds a full-width dialog anchored to the screen bottom. Layout is applied only when a
     * window is present.
     */
    public static Dialog createDialog(Context context, @LayoutRes int layoutRes) {
        Dialog dialog = new Dialog(context, R.style.hi_dialog_style);
        dialog.setContentView(layoutRes);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }
        return dialog;
    }

    /**
     * Posts to the main thread because Dialog must be created and shown there. showRoomRecall
     * calls this from an async load callback.
     */
    public static void showFullDialog(Context context, MeetingEntity meetingEntity) {
        ThreadDispatcher.getInstance().postMain(() -> showMeetingRecallDialog(context, meetingEntity));
    }

    public static void showMeetingRecallDialog(Context context, MeetingEntity meetingEntity) {
        Dialog dialog = createDialog(context, R.layout.dialog_recall);

        TextView textItemVoip = dialog.findViewById(R.id.text_item_voip);
        TextView textVideo = dialog.findViewById(R.id.text_item_video_call);
        TextView strText = dialog.findViewById(R.id.text_pstn);
        View strLine = dialog.findViewById(R.id.divider_pstn);
        View lineVoip = dialog.findViewById(R.id.divider_voice);
        View lineVideo = dialog.findViewById(R.id.divider_video);

        dialog.findViewById(R.id.layout_avatar).setVisibility(View.GONE);
        dialog.findViewById(R.id.item_meet).setVisibility(View.GONE);
        dialog.findViewById(R.id.divider_meet).setVisibility(View.GONE);
        dialog.findViewById(R.id.item_close).setOnClickListener(v -> dialog.dismiss());

        // Each call option appears only when the meeting allows it, and its divider is hidden
        // along with it. Every option dismisses the dialog before starting its call.
        if (meetingEntity.canVoiceCall()) {
            textItemVoip.setOnClickListener(v -> {
                dialog.dismiss();
                InCallPresenter.getInstance().callContactsWithMeeting(meetingEntity.getContactsWithMeetingFromDeviceList(), 11, 0);
            });
        } else {
            textItemVoip.setVisibility(View.GONE);
            lineVoip.setVisibility(View.GONE);
        }

        if (meetingEntity.canVideoCall()) {
            textVideo.setOnClickListener(v -> {
                dialog.dismiss();
                InCallPresenter.getInstance().callContactsWithMeeting(meetingEntity.getContactsWithMeetingFromDeviceList(), 11, 2);
            });
        } else {
            textVideo.setVisibility(View.GONE);
            lineVideo.setVisibility(View.GONE);
        }

        // The phone row is shown only for a non-empty number. Tapping it re-reads getShowTel
        // rather than using showTel.
        String showTel = meetingEntity.getShowTel();
        if (!TextUtils.isEmpty(showTel)) {
            strText.setText(showTel);
            strText.setOnClickListener(v -> {
                dialog.dismiss();
                CallHandler.getInstance().startSystemCall();
                SystemIntentUtil.startTelDial(context, meetingEntity.getShowTel());
            });
        } else {
            strText.setVisibility(View.GONE);
            strLine.setVisibility(View.GONE);
        }

        dialog.show();
    }

    public static void showRoomRecall(Context context, com.baidu.hi.voice.record.entity.MeetingEntity meetingInfo) {
        MeetingSearchLogic.getInstance().loadMeetingDetailAsync(meetingInfo.getRoomIdXp(),
                meetingEntity -> showFullDialog(context, meetingEntity));
    }

    @SuppressLint("NonConstantResourceId")
    public static void showCallRecall(ConferenceRecordItem conferenceRecordItem, Context context) {
        if (context == null) {
            return;
        }
        showRecallDialog(context, conferenceRecordItem, v -> onRecallItemClick(conferenceRecordItem, context, v));
    }

    public static void showRecallDialog(Context context, ConferenceRecordItem conferenceRecordItem,
                                  View.OnClickListener listener) {
        Dialog dialog = createDialog(context, R.layout.dialog_recall);
        View.OnClickListener wrapped = v -> runClickUnlessKeptAlt(listener, dialog, v);

        TextView securityPhoneView = dialog.findViewById(R.id.text_security_phone_view);
        RelativeLayout strText = dialog.findViewById(R.id.text_pstn_rl);
        TextView strActual = dialog.findViewById(R.id.text_pstn);
        View strLine = dialog.findViewById(R.id.divider_pstn);
        VoipMemberGridView gridView = dialog.findViewById(R.id.layout_avatar);

        // Multi records show the avatar grid, with a title formatted from the avatar count, and
        // hide the phone row entirely.
        if (conferenceRecordItem.isMultiParty()) {
            gridView.setVisibility(View.VISIBLE);
            gridView.setList(conferenceRecordItem.getMembersSorted());
            gridView.setTitle(String.format(context.getString(R.string.void_record_dialog_title),
                    conferenceRecordItem.getMembersSorted().size()));
            strText.setVisibility(View.GONE);
            securityPhoneView.setVisibility(View.GONE);
            strLine.setVisibility(View.GONE);
        } else {
            gridView.setVisibility(View.GONE);
            Member member = conferenceRecordItem.getFirstOtherMember();
            List<com.baidu.hi.voice.record.entity.MeetingEntity> meetingEntities = conferenceRecordItem.getDeviceMembers();
            // A single-member record with exactly one meeting room entity, rooms enabled and a
            // non-empty room id shows a different dialog. The one built above is dropped without
            // being shown.
            if (meetingEntities.size() == 1 && CorpLogic.getInstance().isMeetingRoomEnabled()
                    && !TextUtils.isEmpty(meetingEntities.get(0).getRoomIdXp())) {
                showRoomRecall(context, meetingEntities.get(0));
                return;
            }
            if (member != null) {
                String deviceId = member.getDeviceId();
                if (StringCheckUtils.isNotBlank(deviceId)) {
                    // Hibox device ids are always shown in full; other numbers are masked only
                    // while mobile security view is on.
                    if (member.isHibox()) {
                        strActual.setText(deviceId);
                        securityPhoneView.setVisibility(View.GONE);
                    } else if (ShareToOtherPlatformLogic.getInstance().isMobileSecurityView()) {
                        securityPhoneView.setVisibility(View.VISIBLE);
                        strActual.setText(CommonUtil.maskPhone(deviceId));
                    } else {
                        securityPhoneView.setVisibility(View.GONE);
                        strActual.setText(deviceId);
                    }
                } else {
                    strText.setVisibility(View.GONE);
                    securityPhoneView.setVisibility(View.GONE);
                    strLine.setVisibility(View.GONE);
                }
            }
        }

        TextView voipItem = dialog.findViewById(R.id.text_item_voip);
        TextView videoItem = dialog.findViewById(R.id.text_item_video_call);
        TextView meetItem = dialog.findViewById(R.id.item_meet);
        View meetDivider = dialog.findViewById(R.id.divider_meet);

        // The modify option exists only for multi records and routes through the same wrapped
        // listener.
        if (conferenceRecordItem.isMultiParty()) {
            dialog.findViewById(R.id.divider_modify).setVisibility(View.VISIBLE);
            TextView modify = dialog.findViewById(R.id.item_modify);
            modify.setVisibility(View.VISIBLE);
            modify.setOnClickListener(wrapped);
        }

        // Listeners and show() wait for the async linkage check, so the dialog appears only once
        // the flag arrives.
        EappLogic.getInstance().checkDralaLiaAsync("contact_selector_bottom", flag ->
                setupSelectorDialog(meetItem, meetDivider, strActual, wrapped, strText, voipItem, videoItem, dialog, flag));
    }

    /**
     * The names differ from the caller's: strText here is the caller's TextView strActual, and
     * strTextRl is the caller's RelativeLayout strText. The meet item stays visible only when both
     * the ibox toggle and the linkage flag are on.
     */
    public static void setupSelectorDialog(TextView meetItem, View meetDivider, TextView strText,
                                     View.OnClickListener wrapped, RelativeLayout strTextRl, TextView voipItem,
                                     TextView videoItem, Dialog dialog, boolean enabled) {
        if (!MeetingToggles.isIboxEnabled() || !enabled) {
            meetItem.setVisibility(View.GONE);
            meetDivider.setVisibility(View.GONE);
        }
        strText.setOnClickListener(wrapped);
        strTextRl.setOnClickListener(wrapped);
        voipItem.setOnClickListener(wrapped);
        videoItem.setOnClickListener(wrapped);
        meetItem.setOnClickListener(wrapped);
        dialog.findViewById(R.id.item_close).setOnClickListener(wrapped);
        dialog.show();
    }

    @SuppressLint("NonConstantResourceId")
    public static void showFriendCallDialog(Friend friend, Context context) {
        if (context == null) {
            return;
        }
        showCallFriendDialog(context, friend, v -> onFriendItemClick(friend, v));
    }

    public static void showCallFriendDialog(Context context, Friend friend, View.OnClickListener listener) {
        Dialog dialog = createDialog(context, R.layout.dialog_call_friend);
        View.OnClickListener wrapped = v -> runClickUnlessKept(listener, dialog, v);

        TextView securityPhoneView = dialog.findViewById(R.id.text_security_phone_view);
        RelativeLayout strText = dialog.findViewById(R.id.text_system_rl);
        TextView text = dialog.findViewById(R.id.text_system);
        TextView voipItem = dialog.findViewById(R.id.text_voip);
        TextView videoItem = dialog.findViewById(R.id.text_video_call);

        // With a null friend the phone row is left as laid out. Listeners are still attached
        // below.
        if (friend != null) {
            String mobile = friend.getMobile();
            if (StringCheckUtils.isNotBlank(mobile)) {
                if (ShareToOtherPlatformLogic.getInstance().isMobileSecurityView()) {
                    securityPhoneView.setVisibility(View.VISIBLE);
                    text.setText(CommonUtil.maskPhone(mobile));
                } else {
                    securityPhoneView.setVisibility(View.GONE);
                    text.setText(mobile);
                }
            } else {
                strText.setVisibility(View.GONE);
                securityPhoneView.setVisibility(View.GONE);
                dialog.findViewById(R.id.text_system_divider).setVisibility(View.GONE);
            }
        }
        strText.setOnClickListener(wrapped);
        text.setOnClickListener(wrapped);
        voipItem.setOnClickListener(wrapped);
        videoItem.setOnClickListener(wrapped);
        dialog.findViewById(R.id.item_close).setOnClickListener(wrapped);
        dialog.show();
    }

    public static void showPhoneContactDialog(Context context, View.OnClickListener listener) {
        Dialog dialog = createDialog(context, R.layout.dialog_phone_contact_detail);
        // Unlike runClickUnlessKept, this always dismisses after the listener, whatever keepOpen
        // holds.
        View.OnClickListener wrapped = v -> clickAndDismiss(listener, dialog, v);

        dialog.findViewById(R.id.share_phone_contact).setOnClickListener(wrapped);
        dialog.findViewById(R.id.export_phone_contact).setOnClickListener(wrapped);
        dialog.findViewById(R.id.edit_phone_contact).setOnClickListener(wrapped);
        dialog.findViewById(R.id.delete_phone_contact).setOnClickListener(wrapped);
        dialog.findViewById(R.id.item_close).setOnClickListener(wrapped);
        dialog.show();
    }

    public static void showStrangerContactDialog(Context context, View.OnClickListener listener) {
        Dialog dialog = createDialog(context, R.layout.dialog_stranger_contact_detail);
        View.OnClickListener wrapped = v -> clickAndDismissStranger(listener, dialog, v);

        dialog.findViewById(R.id.share_phone_contact).setOnClickListener(wrapped);
        dialog.findViewById(R.id.export_phone_contact).setOnClickListener(wrapped);
        dialog.findViewById(R.id.add_black_list_phone_contact).setOnClickListener(wrapped);
        dialog.show();
    }

    /**
     * Same as clickAndDismiss; it is used by the stranger dialog.
     */
    public static void clickAndDismissStranger(View.OnClickListener l, Dialog dialog, View v) {
        l.onClick(v);
        dialog.dismiss();
    }

    public static void clickAndDismiss(View.OnClickListener l, Dialog dialog, View v) {
        l.onClick(v);
        dialog.dismiss();
    }

    // Returns true when the call flow was stopped early (too many members, e2e restriction or device call started)
    public static boolean dialCall(ConferenceRecordItem conferenceRecordItem, boolean isVideo) {
        boolean isWework = conferenceRecordItem.hasType5Member();
        boolean isWeb = conferenceRecordItem.hasType6Member();
        if (isWework || isWeb) {
            Utils.showErrorToastRes(R.string.no_support_web_call);
        }

        // Checked on avatar members before the multi/single split, so an oversized record never
        // reaches any call path.
        if (conferenceRecordItem.getMembersSorted().size() > Call.maxMultiConfMembers) {
            Call.showMaxMembersTips();
            return true;
        }

        if (conferenceRecordItem.isMultiParty()) {
            List<Long> iMIds = conferenceRecordItem.getUserIds();
            List<String> phones = conferenceRecordItem.getExternalContacts();
            List<com.baidu.hi.voice.record.entity.MeetingEntity> meetingInfoBeans = conferenceRecordItem.getDeviceMembers();

            // A multi record with at most one IM id, no phones and no meeting entities starts
            // nothing, reports nothing and returns false.
            if (iMIds.size() <= 1 && phones.isEmpty() && meetingInfoBeans.isEmpty()) {
                // do nothing
            } else {
                RecordReportEntity reportEntity = new RecordReportEntity();
                reportEntity.setOpt(2);
                reportEntity.setOptParam(2);
                BusinessReport.reportVoipRecords(reportEntity);

                List<ContactsWithMeeting> contactsWithMeetingIds = new ArrayList<>();
                List<Long> hiBoxIds = new ArrayList<>();
                // Every meeting entity is paired with every IM id. Ids belonging to hibox or
                // new-TV devices are collected so they are not also dialed as ordinary IM users. A
                // getImid value that is not a decimal long makes Long.valueOf throw
                // NumberFormatException.
                for (com.baidu.hi.voice.record.entity.MeetingEntity meetingInfoBean : meetingInfoBeans) {
                    for (Long id : iMIds) {
                        if (meetingInfoBean.isHiboxDevice() && id.equals(Long.valueOf(meetingInfoBean.getImid()))) {
                            hiBoxIds.add(id);
                        } else if (meetingInfoBean.isNewTvDevice() && id.equals(Long.valueOf(meetingInfoBean.getImid()))) {
                            hiBoxIds.add(id);
                        }
                    }
                    ContactsWithMeeting contact = meetingInfoBean.transToContactsWithMeeting();
                    if (contact != null) {
                        contactsWithMeetingIds.add(contact);
                    }
                }

                for (Long id : hiBoxIds) {
                    // iMIds is a List<Long> and id is a Long, so this calls remove(Object) and
                    // drops the first equal value. Unboxing id to long would select remove(int)
                    // and delete by index instead. Duplicates in hiBoxIds each remove one more
                    // occurrence.
                    iMIds.remove(id);
                }

                // 2 selects video and 0 voice, the same mapping used by the single-member
                // branches.
                int callType = isVideo ? 2 : 0;
                // The total counts IM users left after device removal, meeting devices and phones.
                // For example, 3 ids, 1 device and 2 phones total 6, which is compared with
                // maxMembersWhenCreate.
                if ((iMIds.size() + contactsWithMeetingIds.size() + phones.size()) > Call.maxMembersWhenCreate) {
                    // Open dialog: 在此对话框中选择群成员（若超出上限）
                    ArrayList<ContactsSelectSort> friends = new ArrayList<>();
                    for (Member member : conferenceRecordItem.members) {
                        if (member.isNormal() && !member.isSelf()) {
                            ContactsSelectSort contactsSelectSort = new ContactsSelectSort();
                            contactsSelectSort.setDisplayName(member.getDisplayName());
                            contactsSelectSort.setHeadMd5(member.getInnerId());
                            contactsSelectSort.setFriendId(member.getImid());
                            contactsSelectSort.setBaiduId(member.getDisplayName());
                            friends.add(contactsSelectSort);
                        }
                    }
                    Call.showBookMeetingDialogWithContacts(BaseActivity.getTopActivity(), friends, new DialogLogic.DialogListener() {
                        @Override
                        public boolean leftLogic() {
                            // Confirming still dials every collected participant. The chooser's
                            // selection is not read here.
                            InCallPresenter.getInstance().startMultiCall(callType, iMIds,
                                    contactsWithMeetingIds, phones, 0);
                            return true;
                        }

                        @Override
                        public boolean rightLogic() {
                            // Declining starts no call; the toast is shown only when phone numbers
                            // were part of the record.
                            if (!phones.isEmpty()) {
                                Utils.postToastResShort(R.string.has_phone);
                            }
                            return true;
                        }
                    });
                } else {
                    // 多人会议回拨
                    InCallPresenter.getInstance().startMultiCall(callType, iMIds, contactsWithMeetingIds, phones, 0);
                }
            }
        } else {
            Member member = conferenceRecordItem.getFirstOtherMember();
            if (member != null) {
                if (member.isRemote()) {
                    // End-to-end encrypted calls cannot dial phones
                    if (End2EndEncryptUtils.isE2eEnabled()) {
                        Context context = HiApplication.context;
                        E2eDialogs.createChangeModeDialog(context, context.getString(R.string.voip_e2e_func_can_not_call_phone));
                        return true;
                    }
                    InCallPresenter.getInstance().callPhoneNumber(member.getDeviceId(), 0,
                            isVideo ? 2 : 0);
                } else if (member.getMemberType() == 0) {
                    Friend contact = FriendLogic.getInstance().getCachedFriendSync(member.getImid());

                    // Only validated friends or contacts accepted by the corp check continue the call
                    if (contact != null && (contact.validated == 1
                            || CorpLogic.getInstance().isSameCorp(contact.getCorpId()))) {
                        RecordReportEntity reportEntity = new RecordReportEntity();
                        reportEntity.setOpt(2);
                        reportEntity.setOptParam(1);
                        BusinessReport.reportVoipRecords(reportEntity);

                        if (!conferenceRecordItem.getDeviceMembers().isEmpty()) {
                            com.baidu.hi.voice.record.entity.MeetingEntity meetingEntity = conferenceRecordItem.getDeviceMembers().get(0);
                            if (meetingEntity != null) {
                                // A friend whose IM id equals the first meeting entity's id is
                                // dialed as that device. Long.parseLong throws on a non-numeric
                                // id.
                                if (meetingEntity.isHiboxDevice() && member.getImid() == Long.parseLong(meetingEntity.getImid())) {
                                    // For a hibox device the id goes in the first
                                    // ContactsWithMeeting argument; for a new-TV device below it
                                    // goes in the last, with 0 first.
                                    InCallPresenter.getInstance().callContactsWithMeeting(new ContactsWithMeeting(Long.parseLong(meetingEntity.getImid()), meetingEntity.getRoomIdXp(), meetingEntity.getDisplayName(), 0L), 0, isVideo ? 2 : 0);
                                    return true;
                                }
                                if (meetingEntity.isNewTvDevice() && member.getImid() == Long.parseLong(meetingEntity.getImid())) {
                                    InCallPresenter.getInstance().callContactsWithMeeting(new ContactsWithMeeting(0, meetingEntity.getRoomIdXp(), meetingEntity.getDisplayName(), Long.parseLong(meetingEntity.getImid())), 0, isVideo ? 2 : 0);
                                    return true;
                                }
                            }
                        }
                        InCallPresenter.getInstance().callFriend(member.getImid(), 0, isVideo ? 2 : 0);
                    } else {
                        Utils.postToastText(HiApplication.getInstance().getResources().getString(R.string.no_friend_cant_call));
                    }
                } else if (member.getMemberType() == 4) {
                    List<com.baidu.hi.voice.record.entity.MeetingEntity> meetingInfoBeans = conferenceRecordItem.getDeviceMembers();
                    // Only the first meeting entity is used for a type-4 member. A null conversion
                    // result leaves the method without calling.
                    if (meetingInfoBeans.size() > 0) {
                        ContactsWithMeeting contactsWithMeeting = meetingInfoBeans.get(0).transToContactsWithMeeting();
                        if (contactsWithMeeting != null) {
                            InCallPresenter.getInstance().callContactsWithMeeting(contactsWithMeeting, 0, isVideo ? 2 : 0);
                        }
                    }
                }
            }
        }
        return false;
    }

    public interface EntityListener {
        void onEntity(MeetingEntity meetingEntity);
    }

    public static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Same steps as the voice option in showMeetingRecallDialog: dismiss, then call the meeting's
     * device list.
     */
    public static void voiceCallFromRecall(Dialog dialog, MeetingEntity meetingEntity, View v) {
        dialog.dismiss();
        InCallPresenter.getInstance().callContactsWithMeeting(meetingEntity.getContactsWithMeetingFromDeviceList(), 11, 0);
    }

    public static void videoCallFromRecall(Dialog dialog, MeetingEntity meetingEntity, View v) {
        dialog.dismiss();
        InCallPresenter.getInstance().callContactsWithMeeting(meetingEntity.getContactsWithMeetingFromDeviceList(), 11, 2);
    }

    /**
     * Same steps as the phone option in showMeetingRecallDialog: startSystemCall runs before the
     * dialer opens.
     */
    public static void pstnCallFromRecall(Dialog dialog, Context context, MeetingEntity meetingEntity, View v) {
        dialog.dismiss();
        CallHandler.getInstance().startSystemCall();
        SystemIntentUtil.startTelDial(context, meetingEntity.getShowTel());
    }

    /**
     * Callback for the security dialog. It shows the full device id and sets keepOpen, so the
     * wrapper leaves the dialog up. The next tap on the now-unmasked text then resets keepOpen and
     * dials.
     */
    public static void fillMemberName(TextView strActualText, Member member) {
        PhoneSecurityUtil.clickCount = 2;
        strActualText.setText(member.getDeviceId());
        keepOpen = true;
    }

    public static void reportPstnCall(ConferenceRecordItem item) {
        Member pstnMember = item.getFirstOtherMember();
        if (pstnMember != null) {
            RecordReportEntity reportEntity = new RecordReportEntity();
            reportEntity.setOpt(3);
            BusinessReport.reportVoipRecords(reportEntity);
            // The last argument is the negation of isHibox, while the friend path passes
            // isMobileSecurityView instead.
            InCallPresenter.getInstance().callPhone(pstnMember.getImid(), 0,
                    pstnMember.getDeviceId(), !pstnMember.isHibox());
        }
    }

    public static void onRecallItemClick(ConferenceRecordItem item, Context context, View view) {
        int id = view.getId();
        switch (id) {
            // Closing clears keepOpen so the wrapper dismisses this dialog. A later dialog then
            // also starts with the flag cleared.
            case R.id.item_close:
                keepOpen = false;
                break;
            case R.id.text_item_voip:
                dialCall(item, false);
                break;
            case R.id.text_item_video_call:
                dialCall(item, true);
                break;
            case R.id.text_pstn_rl:
                reportPstnCall(item);
                break;
            case R.id.text_pstn:
                // View.findViewById also matches the view itself, so this is the clicked TextView.
                TextView strActualText = view.findViewById(R.id.text_pstn);
                // A '*' in the shown text is treated as "still masked". The first tap opens the
                // security dialog, and a tap after the reveal dials through the else branch.
                if (strActualText.getText().toString().contains("*")) {
                    Member strActualMember = item.getFirstOtherMember();
                    if (strActualMember != null) {
                        PhoneSecurityUtil.showPhoneSecurityDialog(
                                () -> fillMemberName(strActualText, strActualMember),
                                strActualMember.getImid(), strActualMember.getDeviceId());
                    }
                } else {
                    keepOpen = false;
                    reportPstnCall(item);
                }
                break;
            case R.id.item_meet:
                startCallToMembers(item, context);
                break;
            case R.id.item_modify:
                startMultiCallChooser(item, context);
                break;
        }
    }

    /**
     * Friend counterpart of fillMemberName. It shows the unmasked mobile and keeps the dialog open
     * for the dialing tap.
     */
    public static void fillSystemName(TextView systemActualText, Friend friend) {
        PhoneSecurityUtil.clickCount = 2;
        systemActualText.setText(friend.getMobile());
        keepOpen = true;
    }

    public static void onFriendItemClick(Friend friend, View view) {
        int id = view.getId();
        switch (id) {
            case R.id.item_close:
                keepOpen = false;
                break;
            case R.id.text_voip:
                InCallPresenter.getInstance().callFriend(friend.imId, 0, 0);
                break;
            case R.id.text_video_call:
                InCallPresenter.getInstance().callFriend(friend.imId, 0, 2);
                break;
            case R.id.text_system_rl:
                // The row layout dials directly, without the mask check done for the text_system
                // tap.
                InCallPresenter.getInstance().callPhone(friend.getImid(), 0, friend.getMobile(), ShareToOtherPlatformLogic.getInstance().isMobileSecurityView());
                break;
            case R.id.text_system:
                TextView systemActualText = view.findViewById(R.id.text_system);
                if (systemActualText.getText().toString().contains("*")) {
                    PhoneSecurityUtil.showPhoneSecurityDialog(
                            () -> fillSystemName(systemActualText, friend),
                            friend.getImid(), friend.getMobile());
                } else {
                    keepOpen = false;
                    InCallPresenter.getInstance().callPhone(friend.getImid(), 0, friend.getMobile(), ShareToOtherPlatformLogic.getInstance().isMobileSecurityView());
                }
                break;
        }
    }

    public static void startCallToMembers(ConferenceRecordItem item, Context context) {
        boolean isWechat = item.hasType4Member();
        boolean isWework = item.hasType5Member();
        boolean isWeb = item.hasType6Member();

        if (isWechat) {
            Utils.showErrorToastRes(R.string.no_support_meeting_call);
        } else if (isWework || isWeb) {
            Utils.showErrorToastRes(R.string.no_support_web_call);
        }

        if (item.isMultiParty()) {
            List<Long> iMIds = item.getUserIds();
            List<String> phones = item.getExternalContacts();
            if (iMIds.size() <= 1 && phones.isEmpty()) {
                // A wechat record already got its own toast above, so the one-member toast is
                // skipped for it.
                if (!isWechat) {
                    Utils.showErrorToastRes(R.string.call_multi_only_one);
                }
            }
            // 多人会议回拨
            else {
                InCallPresenter.getInstance().startMeetingCall(
                        context,
                        iMIds,
                        phones);
            }
        } else {
            Member member = item.getFirstOtherMember();
            if (member != null) {
                List<Long> friendIds = null;
                List<String> phones = null;
                // Type 0 dials by IM id and types 1 to 3 dial the device id as a phone number. Any
                // other type leaves both lists null, and no call starts.
                if (member.getMemberType() == 0) {
                    friendIds = new ArrayList<>();
                    friendIds.add(member.getImid());
                } else if (member.getMemberType() == 1
                        || member.getMemberType() == 2
                        || member.getMemberType() == 3) {
                    phones = new ArrayList<>();
                    phones.add(member.getDeviceId());
                }
                if (friendIds != null || phones != null) {
                    InCallPresenter.getInstance().startMeetingCall(
                            context,
                            friendIds,
                            phones);
                }
            }
        }
    }

    public static void startMultiCallChooser(ConferenceRecordItem item, Context context) {
        boolean isWework = item.hasType5Member();
        boolean isWeb = item.hasType6Member();

        if (isWework || isWeb) {
            Utils.showErrorToastRes(R.string.no_support_web_call);
        }

        Intent intent = new Intent(BaseActivity.getTopActivity(), VoipTopicMemberChooseActivity.class);
        intent.putExtra("key_imid", -1L);
        intent.putExtra("key_chat_type", 10010);
        GridConfig callGroup = CallInteractor.activeCallGroup;
        // With no active call group, 0 is sent as call_entry.
        intent.putExtra("call_entry", callGroup == null ? 0 : callGroup.getCapacity());
        List<Member> members = item.getOtherMembers();
        List<Long> iMIds = new ArrayList<>();
        ArrayList<String> phones = new ArrayList<>();
        for (Member member : members) {
            if (member.getMemberType() == 0) {
                iMIds.add(member.getImid());
            } else if (member.getMemberType() == 2
                    || member.getMemberType() == 3
                    || member.getMemberType() == 1) {
                phones.add(member.getDeviceId());
            }
        }
        List<com.baidu.hi.voice.record.entity.MeetingEntity> meetingIds = item.getDeviceMembers();
        List<Long> hiboxIds = new ArrayList<>();

        for (com.baidu.hi.voice.record.entity.MeetingEntity meetingEntity : meetingIds) {
            for (Long id : iMIds) {
                if (meetingEntity.isHiboxDevice() && id.equals(Long.valueOf(meetingEntity.getImid()))) {
                    hiboxIds.add(id);
                } else if (meetingEntity.isNewTvDevice() && id.equals(Long.valueOf(meetingEntity.getImid()))) {
                    hiboxIds.add(id);
                }
            }
        }

        for (Long id : hiboxIds) {
            // As in dialCall, removal is by value because id stays boxed. After this, preselected
            // friends exclude room devices, which travel separately under
            // key_call_contact_meeting.
            iMIds.remove(id);
        }

        // Unboxes each id into the primitive array the chooser reads as
        // key_default_select_friends.
        long[] selectedMemberIds = new long[iMIds.size()];
        for (int i = 0; i < iMIds.size(); ++i) {
            selectedMemberIds[i] = iMIds.get(i);
        }
        intent.putExtra("key_default_select_friends", selectedMemberIds);
        intent.putStringArrayListExtra("key_default_select_phone", phones);
        intent.putExtra("start_from_key",
                "start_from_value_chat_voice_multi_record");

        // The meeting extra is added only when at least one entity converts; null entities and
        // failed conversions are skipped.
        if (!item.getDeviceMembers().isEmpty()) {
            ArrayList<ContactsWithMeeting> meetingEntities = new ArrayList<>();
            for (com.baidu.hi.voice.record.entity.MeetingEntity meetingEntity : item.getDeviceMembers()) {
                if (meetingEntity == null) {
                    continue;
                }
                ContactsWithMeeting contactsWithMeeting = meetingEntity.transToContactsWithMeeting();
                if (contactsWithMeeting != null) {
                    meetingEntities.add(contactsWithMeeting);
                }
            }
            if (meetingEntities.size() > 0) {
                intent.putParcelableArrayListExtra("key_call_contact_meeting", meetingEntities);
            }
        }

        context.startActivity(intent);
    }
}
