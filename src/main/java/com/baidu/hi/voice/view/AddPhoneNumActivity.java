/*
 * Lets the user pick contacts and phone numbers to add to a voice call or meeting, then hands the
 * picks to a call path chosen by the start_from extra. Each pick becomes a header view in the
 * bottom layout's container. As the container's ChildChangeListener, this activity keeps
 * mContactsSelectSortList in step with those views and refreshes the activity result on every
 * count change. initView must run before initParam, which puts the incoming selection into the
 * container through addSelectedFriend.
 */
package com.baidu.hi.voice.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.activities.ContactsSelect;
import com.baidu.hi.entity.ContactsSelectSort;
import com.baidu.hi.entity.Group;
import com.baidu.hi.logic.ContactLogic;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.callrequest.ContactsWithMeeting;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.widget.ContactSelectBottomLayout;
import com.baidu.hi.widget.ContactsSelectHeaderContainer;
import com.baidu.hi.widget.ContactsSelectHeaderWapper;
import com.baidu.hi.widget.HiActionBar;

import app.messaging.PhoneContactUtils;
import app.messaging.VoipFacade;

import app.util3.OttoBusUtil;

import conference.video.VoipMemberFlutterLogic;

import dralalia.DralaLiaLogic;

import java.util.ArrayList;
import java.util.List;

public class AddPhoneNumActivity extends BaseActivity
        implements ContactsSelectHeaderContainer.ChildChangeListener {

    public static final int REQUEST_CODE_FOR_ADD_PHONE_NUM = 1;
    public static final int RESPONSE_CODE_OK = 1;
    /**
     * Result set after a call is started or members are invited; RESPONSE_CODE_OK carries the
     * current selection on each change instead, and RESPONSE_CODE_SELECTED_FINISH returns the
     * selection for the work-flow branch.
     */
    public static final int RESPONSE_CODE_FINISH = 2;
    public static final int RESPONSE_CODE_SELECTED_FINISH = 3;

    public ContactSelectBottomLayout bottomLayout;
    public ContactsSelectHeaderContainer contactsSelectHeaderContainer;
    public ArrayList<ContactsSelectSort> mContactsSelectSortList;
    /**
     * Value of the start_from extra; it picks both the member limit in addSelectedFriend and the
     * branch run by the select button, and when it is null neither a limit check nor a branch
     * runs.
     */
    public String startFrom;

    /**
     * Count passed in as member_num, default 0; only the chat-voice limit adds it to the selection
     * size.
     */
    private int memberNum;
    /**
     * Passed to startCall through processCall, which starts a call only for 0 or 2.
     */
    private int mediaType;

    private static final String TAG = "AddPhoneNumActivity";
    private HiActionBar naviBar;
    /**
     * Built on first use by showLoading and reused afterwards.
     */
    private Dialog loadingDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_voice_add_phone_num;
    }

    @Override
    public void initView(Context context) {
        naviBar = findViewById(R.id.navibar_layout);

        // The fragment manager restores fragments when the activity is recreated, so the dial
        // fragment is added only while the container is still empty, which avoids stacking a
        // second copy.
        if (getSupportFragmentManager().findFragmentById(R.id.dial_container) == null) {
            DialFragment dialFragment = new DialFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("from", 1);
            dialFragment.setArguments(bundle);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.dial_container, dialFragment);
            transaction.commit();
        }

        bottomLayout = new ContactSelectBottomLayout(this);
        // Registered on the bus here and unregistered in onDestroy.
        OttoBusUtil.registerAsync(bottomLayout);
        contactsSelectHeaderContainer = bottomLayout.getHeaderContainer();
    }

    /**
     * 初始化参数.
     *
     * @param context 上下文
     */
    @Override
    public void initParam(Context context) {
        Intent intent = getIntent();
        // getParcelableArrayListExtra returns null when the extra is absent; the branch below
        // replaces null with an empty list so later code can add to it.
        mContactsSelectSortList = intent.getParcelableArrayListExtra("select_contact");
        // start_from判断是从哪个页面进入到此页面的
        startFrom = intent.getStringExtra("start_from");
        // 当前面板已有人数
        memberNum = intent.getIntExtra("member_num", 0);
        mediaType = intent.getIntExtra("media_type", 0);
        // Preselected entries go through addSelectedFriend with needSendMessage true, which skips
        // the duplicate-phone and member-limit checks but still rejects numbers already pending in
        // the call; bottomLayout is used here, so initView has to have run first.
        if (mContactsSelectSortList != null && mContactsSelectSortList.size() > 0) {
            bottomLayout.setSelectButtonEnabled(true);
            for (int i = 0, size = mContactsSelectSortList.size(); i < size; i++) {
                addSelectedFriend(mContactsSelectSortList.get(i), i, true);
            }
        } else if (mContactsSelectSortList == null) {
            mContactsSelectSortList = new ArrayList<>();
        }
    }

    @Override
    public Handler initHandler() {
        return null;
    }

    @Override
    public void onChildAdded() {
        bottomLayout.onChildAdded();
    }

    @Override
    public void onChildAdded(View view) {
        // Only header views carry a sort, so the list grows in the order the views are added.
        if (view instanceof ContactsSelectHeaderWapper) {
            ContactsSelectHeaderWapper wk = (ContactsSelectHeaderWapper) view;
            ContactsSelectSort sort = wk.getContactsSelectSort();
            mContactsSelectSortList.add(sort);
        }
        for (int i = 0, size = mContactsSelectSortList.size(); i < size; i++) {
            VoipFacade.logCallInfo(TAG, "after added =>" + mContactsSelectSortList.get(i).toString());
        }
    }

    @Override
    public void onChildRemoved(View view) {
        if (view instanceof ContactsSelectHeaderWapper) {
            ContactsSelectHeaderWapper wk = (ContactsSelectHeaderWapper) view;
            ContactsSelectSort sort = wk.getContactsSelectSort();
            // Clearing the flag mirrors setSelected(true) in addSelectedFriend, and remove drops
            // the first equal entry from the list.
            sort.setSelected(false);
            mContactsSelectSortList.remove(sort);
        }
        for (int i = 0, size = mContactsSelectSortList.size(); i < size; i++) {
            VoipFacade.logCallInfo(TAG, "after removed =>" + mContactsSelectSortList.get(i).toString());
        }
    }

    @Override
    public void onChildNumChanged() {
        // The result is reset with the current list on every change, so leaving through back still
        // hands the caller the latest selection with RESPONSE_CODE_OK.
        int childNum = contactsSelectHeaderContainer.getChildCount();
        bottomLayout.onChildNumChanged(childNum, childNum > 0);
        Intent intent = new Intent();
        intent.putExtra("select_contact", mContactsSelectSortList);
        setResult(RESPONSE_CODE_OK, intent);
    }

    /**
     * 初始化监听器.
     */
    @Override
    public void initListener(Context context) {
        contactsSelectHeaderContainer.setOnChildChangedNotify(this);
        naviBar.setBackListener(v -> onBackPressed());
        bottomLayout.setSelectButtonClickListener(v -> {
            List<Long> friendIds = new ArrayList<>();
            List<String> phoneList = new ArrayList<>();
            // Entries with a positive friend id go into the friend ids. Other entries that are
            // department-like give their avatar URL string, which this code treats as a phone
            // number. Entries matching neither appear only in the meeting list built next.
            for (ContactsSelectSort sort : mContactsSelectSortList) {
                if (sort.getFriendId() > 0) {
                    friendIds.add(sort.getFriendId());
                } else if (sort.isDepartmentLike()) {
                    phoneList.add(sort.getAvatarUrl());
                }
            }
            final List<ContactsWithMeeting> friendListWithMeeting =
                    ContactsSelect.getContactsWithMeetingsByContactsSelectSorts(mContactsSelectSortList);
            if (startFrom != null) {
                if (startFrom.equalsIgnoreCase("start_from_value_menu_voice")) {
                    // 已选人数加手机号数超过上限时提示
                    if (mContactsSelectSortList.size() + phoneList.size() > Call.maxMembersWhenCreate) {
                        bottomLayout.setSelectButtonEnabled(true);
                        Call.showMaxMembersDialog(context, contactsSelectHeaderContainer, null);
                        return;
                    }
                    processCall(mContactsSelectSortList, phoneList);
                } else if (startFrom.equalsIgnoreCase("start_from_value_chat_voice_double")
                        || startFrom.equalsIgnoreCase("start_from_value_chat_voice_multi")
                        || startFrom.equalsIgnoreCase("start_from_value_chat_voice_multi_tg")) {
                    // 人数达到上限且处于特殊模式时弹窗确认，否则直接加入当前通话
                    if ((contactsSelectHeaderContainer.getChildCount() >= Call.maxMembersWhenCreate)
                            && InCallPresenter.getInstance().getCall().isSpecialMode()) {
                        Call.showShareMeetingDialog(this,
                                new DialogLogic.DialogListener() {
                                    @Override
                                    public boolean rightLogic() {
                                        setResult(RESPONSE_CODE_FINISH);
                                        finish();
                                        return false;
                                    }

                                    @Override
                                    public boolean leftLogic() {
                                        return false;
                                    }
                                });
                    } else {
                        // Otherwise the selection is invited into the current call right away and
                        // the page closes.
                        InCallPresenter.getInstance().inviteMembers(0, friendIds, friendListWithMeeting, phoneList, false);
                        setResult(RESPONSE_CODE_FINISH);
                        finish();
                    }
                } else if ("start_from_value_chat_voice_multi_tg_f".equals(startFrom)
                        || "start_from_value_chat_voice_multi_f".equals(startFrom)) {
                    // flutter拉人
                    VoipMemberFlutterLogic.sendAddMemberReply(mContactsSelectSortList);
                    setResult(RESPONSE_CODE_FINISH);
                    finish();
                } else if (startFrom.equalsIgnoreCase("start_from_nfc_hibox_call")) {
                    // 注意这个时候，friendListWithMeeting 为列表，存的为ContactsWithMeeting
                    DralaLiaLogic.transferType = 5;
                    // The loading dialog covers the asynchronous meeting-status fetch. Its
                    // callback posts the dismissal to the UI thread, since a dialog may only be
                    // touched there. It then hands the friends, the meeting list and the phone
                    // numbers to DralaLiaLogic and starts the transfer.
                    showLoading(true);
                    final List<ContactsWithMeeting> finalFriendListWithMeeting = friendListWithMeeting;
                    ContactLogic.getInstance().fetchMeetingStatus(friendListWithMeeting, () -> {
                        AddPhoneNumActivity.this.runOnUiThread(
                                () -> showLoading(false)
                        );
                        DralaLiaLogic.getInstance()
                                .updateMeetingMembers(0, finalFriendListWithMeeting, friendIds, phoneList);
                        // 通知hibox呼叫这些人
                        DralaLiaLogic.getInstance().removeSelfFromList(friendIds);
                        DralaLiaLogic.getInstance().setPhoneList(phoneList);
                        DralaLiaLogic.getInstance().startBoxTransfer(true);
                    });
                } else if (startFrom.equalsIgnoreCase("start_from_hitv_call")) {
                    // No result is set here, so the caller sees the last one set by
                    // onChildNumChanged, or the default if the count never changed.
                    DralaLiaLogic.getInstance().addMembersToMeeting(friendIds, phoneList, friendListWithMeeting);
                    finish();
                } else if (startFrom.equalsIgnoreCase("start_from_work_flow_conf")) {
                    // This branch only returns the selection with RESPONSE_CODE_SELECTED_FINISH
                    // and starts nothing itself.
                    Intent intent = new Intent();
                    intent.putExtra("select_contact", mContactsSelectSortList);
                    setResult(RESPONSE_CODE_SELECTED_FINISH, intent);
                    finish();
                }
            }
        });
    }

    /**
     * 发起通话.
     *
     * @param friendIds 通话成员id列表
     */
    public void makeCall(List<Long> friendIds, List<String> phoneList,
                         ArrayList<ContactsSelectSort> arrayList, int mediaType) {
        // The meeting list is rebuilt from the passed sorts, the call is started with the given
        // media type, and the page closes with RESPONSE_CODE_FINISH.
        List<ContactsWithMeeting> friendListWithMeeting =
                ContactsSelect.getContactsWithMeetingsByContactsSelectSorts(arrayList);
        InCallPresenter.getInstance().startCall(mediaType, friendIds, friendListWithMeeting, phoneList, 11);
        setResult(RESPONSE_CODE_FINISH);
        finish();
    }

    /**
     * needSendMessage true marks preselected entries from initParam; false marks a user pick,
     * which also goes through the duplicate-phone and member-limit checks. Each rejection shows a
     * toast or tip and returns before any view is created.
     */
    public void addSelectedFriend(ContactsSelectSort contactsSelectSort, int position, boolean needSendMessage) {
        int displayStyle = contactsSelectSort.getType2();
        // 已选列表中存在相同手机号时提示并返回
        if (!needSendMessage && contactsSelectSort.isDepartmentLike()) {
            for (ContactsSelectSort selectInFacePannel : mContactsSelectSortList) {
                if (selectInFacePannel.isDepartmentLike()) {
                    if (contactsSelectSort.getAvatarUrl().equals(selectInFacePannel.getAvatarUrl())) {
                        Toast.makeText(getApplication(), getResources().getString(R.string.select_existed_phone_num),
                                Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                }
            }
        }
        // 手机号已在当前通话中时提示并返回
        Call call = InCallPresenter.getInstance().getCall();
        if (call != null) {
            List<ConferenceMember> pendingMembers = call.getPendingMembers();
            if (pendingMembers != null) {
                for (ConferenceMember conferenceMember : pendingMembers) {
                    if (conferenceMember.isAnonymousUser() && conferenceMember.getCallState() == 4) {
                        if (contactsSelectSort.getAvatarUrl().equals(conferenceMember.phoneKey)
                                || contactsSelectSort.getAvatarUrl().equals(conferenceMember.phoneKeyAlt)) {
                            Toast.makeText(getApplication(),
                                    getResources().getString(R.string.select_incall_phone_num),
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
            }
        }
        if (!needSendMessage && startFrom != null) {
            if (startFrom.equalsIgnoreCase("start_from_value_menu_voice")
                    || startFrom.equalsIgnoreCase("start_from_nfc_hibox_call")
                    || startFrom.equalsIgnoreCase("start_from_hitv_call")
                    || startFrom.equalsIgnoreCase("start_from_work_flow_conf")) {
                // Here one slot under Call.maxMultiConfMembers stays free: with a limit of 10, a
                // pick is refused once 9 entries are already selected.
                if (mContactsSelectSortList.size() >= Call.maxMultiConfMembers - 1) {
                    Call.showMaxMembersTips();
                    return;
                }
            } else if (startFrom.equalsIgnoreCase("start_from_value_chat_voice_double")
                    || startFrom.equalsIgnoreCase("start_from_value_chat_voice_multi")
                    || startFrom.equalsIgnoreCase("start_from_value_chat_voice_multi_f")
                    || startFrom.equalsIgnoreCase("start_from_value_chat_voice_multi_tg")
                    || startFrom.equalsIgnoreCase("start_from_value_chat_voice_multi_tg_f")) {
                // Here members already present count too: with a limit of 10 and memberNum 3, a
                // pick is refused once 7 entries are selected.
                if (mContactsSelectSortList.size() + memberNum >= Call.maxMultiConfMembers) {
                    Call.showMaxMembersTips();
                    return;
                }
            }
        }
        ContactsSelectHeaderWapper headPic = new ContactsSelectHeaderWapper(this, contactsSelectHeaderContainer, true);
        // The avatar source depends on getType2. Style 5 shows trailing digits as text, 6 and 7
        // show a short name with different default icons, and 4 shows an online head. Styles 2 and
        // 3 use team and group avatars, and any other value uses the default avatar by md5 and
        // friend id.
        if (displayStyle == 5) {
            String phoneNumber = contactsSelectSort.getAvatarUrl();
            if (phoneNumber != null && phoneNumber.length() >= 4) {
                // Only the last four characters are kept, so 13800001234 shows as 1234; shorter
                // strings are shown whole, and null becomes an empty string.
                phoneNumber = phoneNumber.substring(phoneNumber.length() - 4);
            }
            FrescoImageLoader.getInstance()
                    .loadHeadDefault(headPic.getHead(),
                            phoneNumber == null ? "" : phoneNumber,
                            R.drawable.ic_default_headicon1);
        } else if (displayStyle == 6
                || displayStyle == 7) {
            // The display name is preferred when it has non-blank text; otherwise the phone string
            // is shortened.
            String phoneNumber = PhoneContactUtils.getShortDisplayName(StringCheckUtils.isNonBlankString(contactsSelectSort.getDisplayName())
                    ? contactsSelectSort.getDisplayName() : contactsSelectSort.getAvatarUrl());

            FrescoImageLoader.getInstance().loadHeadDefault(headPic.getHead(),
                    phoneNumber,
                    displayStyle == 6
                            ? R.drawable.ic_default_headicon2
                            : R.drawable.ic_default_headicon9);
        } else if (displayStyle == 4) {
            FrescoImageLoader.getInstance()
                    .loadOnlineHeadDefault(contactsSelectSort.getHeadMd5(), headPic.getHead());
        } else if (displayStyle == 2) {
            String headName = Group.formatHeadFileName(contactsSelectSort.getInitials());
            FrescoImageLoader.getInstance().loadImageWithoutPlaceholder(headName,
                    contactsSelectSort.getTeamName(), contactsSelectSort.getContactId(), headPic.getHead());
        } else if (displayStyle == 3) {
            String headName = Group.formatHeadFileName(contactsSelectSort.getInitials());
            FrescoImageLoader.getInstance().loadGroupAvatar(headName,
                    contactsSelectSort.getContactId(), headPic.getHead());
        } else {
            FrescoImageLoader.getInstance().loadDefaultAvatar(contactsSelectSort.getHeadMd5(),
                    contactsSelectSort.getFriendId(), headPic.getHead());
        }
        headPic.setPosition(position);
        headPic.setContainer(contactsSelectHeaderContainer);
        // The sort is attached before addView so onChildAdded(View) can read it back from the
        // header when the view is added.
        headPic.setContactsSelectSort(contactsSelectSort);
        contactsSelectHeaderContainer.addView(headPic);
        contactsSelectSort.setSelected(true);
    }

    /**
     * 处理电话音频需要处理的逻辑.
     */
    public void processCall(ArrayList<ContactsSelectSort> arrayList, List<String> phoneList) {
        // Ids come from collectValidContactIds, not from the friendIds gathered by the select
        // button; a media type other than 0 or 2 starts nothing and leaves the page open.
        List<Long> selectedFriendIds =
                DralaLiaLogic.getInstance().collectValidContactIds(arrayList);
        if (mediaType == 2) {
            makeCall(selectedFriendIds, phoneList, arrayList, 2);
        } else if (mediaType == 0) {
            makeCall(selectedFriendIds, phoneList, arrayList, 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OttoBusUtil.unregisterAsync(bottomLayout);
    }

    public void showLoading(boolean showLoading) {
        // Returns early when the activity is not alive, so no dialog is built or shown on a page
        // that is going away.
        if (!Utils.isActivityAlive(this)) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            loadingDialog.setContentView(R.layout.view_loading_dialog);
            loadingDialog.setCancelable(false);
            Window window = loadingDialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(android.R.color.transparent);
            }
        }
        // Show and dismiss run only when the state differs, so repeated calls with the same flag
        // do nothing.
        if (showLoading) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } else {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }
}
