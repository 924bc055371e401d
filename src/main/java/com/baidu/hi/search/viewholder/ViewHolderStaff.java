/*
 * Turns one global-search result into a row for a person, a related contact or a meeting room, and
 * wires that row's call button. onBind passes the contentType fixed at construction to bindItem,
 * which picks one of three bind methods. Each bind method reads the row's string map from
 * matchResult by index, renders "<em>"-tagged fields as highlighted text, and writes id, showName,
 * type and other public fields onto the holder for other code to read. For people, the call button
 * goes through a notice dialog, then an async check, then a list dialog whose labels are joined
 * with "#" and split back out; clicks are dispatched by comparing the chosen label with those same
 * strings. For meeting rooms, the button opens a list of number, voice and video choices that is
 * matched the same way.
 */
package com.baidu.hi.search.viewholder;

import android.content.ActivityNotFoundException;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import app.feature.MeetingToggles;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.eapp.logic.EappLogic;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.ContactLogic;
import com.baidu.hi.logic.ContactResolver;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.GlobalSearchLogic;
import com.baidu.hi.logic.ShareToOtherPlatformLogic;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.callrequest.ContactsWithMeeting;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.facebook.drawee.view.SimpleDraweeView;

import account2.AccountManager2;

import app.messaging.VoiceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import search.SearchResultUtils;

import static search.SearchResultUtils.grayText;
import static search.SearchResultUtils.hasHighlightTags;
import static search.SearchResultUtils.toHighlightedSpannable;

/**
 * 联系人的viewholder
 */
public class ViewHolderStaff extends ViewHolder {
    public static final String TAG = "ViewHolderStaff";

    /**
     * Set once at construction and passed by onBind to bindItem: 4 binds a staff row, 16 binds a
     * related-people row, and any other value binds a meeting-room row.
     */
    public final int contentType;

    /**
     * Gates the phone-number entry and the export entry in showCallDialog, and the choice between
     * the alert-style and the plain list dialog.
     */
    public final boolean showCallOptions;

    /**
     * Read only by bindMeeting: when the room has no identity, a gray no-call hint is appended
     * after its name.
     */
    public final boolean showNoCallHint;

    /**
     * 在线状态
     */
    public final SimpleDraweeView statusView;

    /**
     * 头像
     */
    public final SimpleDraweeView headView;

    /**
     * 联系人名称
     */
    public final TextView nameView;

    /**
     * 部门信息
     */
    public final TextView deptView;

    /**
     * 邮箱/电话等信息
     */
    public final TextView emailView;

    /**
     * 拨打手机
     */
    public final ImageView phoneButton;

    /**
     * Each bind method writes this. Staff and related-people rows copy the raw "name" value, which
     * may still contain highlight tags. Meeting rows use the text of the highlighted spannable
     * built from the name.
     */
    public String showName;

    /**
     * Only bindStaff writes this, and it takes the "username" value rather than the numeric uid.
     * The other bind methods leave whatever value the field already held.
     */
    public String baiduId;

    /**
     * Written by bindStaff and bindRelatedPeople from "headUrl"; bindMeeting does not touch it.
     */
    public String headUrl;

    /**
     * 会议室联系人
     */
    public ContactsWithMeeting meetingEntity;


    /**
     * Keeps the three flags and looks up every child view once, so each bind only updates text,
     * visibility and listeners; dividerView belongs to the base holder.
     */
    public ViewHolderStaff(final View itemView, final int contentType,
                           final boolean showCallOptions, final boolean showNoCallHint) {
        super(itemView);
        this.contentType = contentType;
        this.showCallOptions = showCallOptions;
        this.showNoCallHint = showNoCallHint;
        this.statusView = itemView.findViewById(R.id.staff_status);
        this.headView = itemView.findViewById(R.id.staff_head);
        this.nameView = itemView.findViewById(R.id.staff_username);
        this.deptView = itemView.findViewById(R.id.staff_dept);
        this.emailView = itemView.findViewById(R.id.staff_email);
        this.phoneButton = itemView.findViewById(R.id.staffs_phone);
        this.dividerView = itemView.findViewById(R.id.item_divider);
    }

    /**
     * 根据不同的bind入口绑定不同消息类型
     */
    public void bindItem(final int contentType, final ViewHolderStaff viewHolder,
                         final int item) {
        // onBind passes this holder as viewHolder, so the chosen method fills this row. For
        // example, contentType 16 runs bindRelatedPeople, while 7 (or any value other than 4 and
        // 16) falls through to bindMeeting.
        switch (contentType) {
            case 4://联系人
                bindStaff(viewHolder, item);
                break;
            case 16://关联联系人
                bindRelatedPeople(viewHolder, item);
                break;
            default://有方会议
                bindMeeting(viewHolder, item);
                break;
        }
    }

    /**
     * 绑定打电话按钮的点击事件
     *
     * @param baiduId     用户id
     * @param part        联系人数据
     * @param staffHolder 持有类
     * @param exportable  是否可导出联系人
     */
    public final void bindPhoneClick(final long baiduId,
                                     final HashMap<String, String> part, final ViewHolderStaff staffHolder,
                                     final boolean exportable) {
        // mobile is kept exactly as stored, tags included; showCallDialog strips them later. phone
        // is reduced to the plain text of its highlighted spannable before the listener captures
        // it.
        final String mobile = part.get("mobile");
        final String mPhone = SearchResultUtils.toHighlightedSpannable(part.get("phone")).toString();
        // Both strings are captured once at bind time, so a later click uses the values from this
        // binding, not a rebinding.
        staffHolder.phoneButton.setOnClickListener(v ->
                callWithPermission(mobile, mPhone, baiduId, exportable, part, v));
    }

    /**
     * 绑定会议室联系人
     *
     * @param viewHolder 持有类
     * @param item       数据下标id
     */
    public final void bindMeeting(final ViewHolderStaff viewHolder, final int item) {
        // A null entry returns before anything is touched, so the views keep what the previous
        // binding put in them.
        HashMap<String, String> part = matchResult.valueAt(item);
        if (part == null) {
            return;
        }
        long staffId = getLongValue(part, "_id");
        long iMId = getLongValue(part, "imid");
        long tvUid = getLongValue(part, "tvUid");
        String ciscoPhone = part.get("ciscoPhone");
        String lyncNum = part.get("lyncNum");
        String name = part.get("name");
        String address = part.get("address");
        String serialNumber = part.get("serialNumber");
        String phone = part.get("phone");
        String tvNum = part.get("tvNum");

        // Meeting rows always get the local meeting avatar and no status icon.
        FrescoImageLoader.getInstance().loadResourceDefault(R.drawable.meeting_head, viewHolder.headView);
        viewHolder.statusView.setVisibility(View.GONE);

        viewHolder.nameView.setText(toHighlightedSpannable(name));
        // The secondary line shows the first field that carries a search highlight, checked in the
        // order address, phone, tvNum, lyncNum, ciscoPhone. The address form adds "-" plus the
        // serial number. For example, address "Floor <em>3</em>" with serialNumber "A12" shows a
        // highlighted "Floor 3-A12".
        if (address != null && address.contains("<em>")) {
            SpannableStringBuilder spannableStringBuilder = toHighlightedSpannable(address);
            if (!TextUtils.isEmpty(serialNumber)) {
                spannableStringBuilder.append("-").append(serialNumber);
            }
            viewHolder.emailView.setText(spannableStringBuilder);
        } else if (phone != null && phone.contains("<em>")) {
            viewHolder.emailView.setText(toHighlightedSpannable(phone));
        } else if (tvNum != null && tvNum.contains("<em>")) {
            viewHolder.emailView.setText(toHighlightedSpannable(tvNum));
        } else if (lyncNum != null && lyncNum.contains("<em>")) {
            viewHolder.emailView.setText(toHighlightedSpannable(lyncNum));
        } else if (ciscoPhone != null && ciscoPhone.contains("<em>")) {
            viewHolder.emailView.setText(toHighlightedSpannable(ciscoPhone));
        } else {
            // With no highlighted field, the row falls back to address plus serial number, just as
            // in the first branch.
            SpannableStringBuilder spannableStringBuilder = toHighlightedSpannable(address);
            if (!TextUtils.isEmpty(serialNumber)) {
                spannableStringBuilder.append("-").append(serialNumber);
            }
            viewHolder.emailView.setText(spannableStringBuilder);
        }

        //点击打开聊天的id
        viewHolder.id = staffId;
        // Builds the call target used by the button. The room id goes in as a decimal string, and
        // name, ciscoPhone and lyncNum have their "<em>" and "</em>" tags removed, with null
        // turned into "".
        ContactsWithMeeting meeting = new ContactsWithMeeting();
        meeting.setTvUid(tvUid);
        meeting.setRoomIdXp(String.valueOf(staffId));
        meeting.setDeviceId(iMId);

        meeting.setDisplayName(name == null ? "" :
                name.replaceAll("<em>", "").replaceAll("</em>", ""));
        ciscoPhone = ciscoPhone == null ? ""
                : ciscoPhone.replaceAll("<em>", "").replaceAll("</em>", "");
        meeting.setCiscoPhone(ciscoPhone);
        lyncNum = lyncNum == null ? ""
                : lyncNum.replaceAll("<em>", "").replaceAll("</em>", "");
        meeting.setLyncNum(lyncNum);
        viewHolder.meetingEntity = meeting;
        viewHolder.showName = toHighlightedSpannable(name).toString();
        viewHolder.type = "type_meetings";

        // The button appears only when the entity reports some identity. Its click passes the
        // still-tagged phone and tvNum, which showMeetingCallChoices cleans itself.
        if (meeting.hasAnyIdentity()) {
            viewHolder.phoneButton.setVisibility(View.VISIBLE);
            viewHolder.phoneButton.setOnClickListener(view -> showMeetingCallChoices(meeting, part, phone, tvNum));
        } else {
            if (showNoCallHint) {
                // Rebuilds the name text set above and appends the gray hint string.
                // EXCLUSIVE_INCLUSIVE spans the whole hint, from 0 to its length.
                SpannableStringBuilder spannableStringBuilder = toHighlightedSpannable(name);
                String noCallText = context.getString(R.string.meeting_search_no_call);
                SpannableStringBuilder grayString = new SpannableStringBuilder(noCallText);
                grayString.setSpan(new ForegroundColorSpan(
                        context.getResources().getColor(R.color.L_5, null)), 0, noCallText.length(),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                spannableStringBuilder.append(grayString);
                viewHolder.nameView.setText(spannableStringBuilder);
            }
            // With no identity the button is hidden whatever showNoCallHint is.
            viewHolder.phoneButton.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定关联联系人
     *
     * @param viewHolder 持有类
     * @param item       数据下标id
     */
    public final void bindRelatedPeople(final ViewHolderStaff viewHolder, final int item) {
        // Returns early on a null entry and leaves the views untouched.
        HashMap<String, String> part = matchResult.valueAt(item);
        if (part == null) {
            return;
        }
        long baiduId = getLongValue(part, "uid");
        String name = part.get("name");
        // 部门
        String dept = part.get("dept");
        // A "leave" value of 0 shows the highlighted department; any other value shows the gray
        // "left" label instead.
        if (getIntValue(part, "leave") == 0) {
            viewHolder.deptView.setText(toHighlightedSpannable(dept));
        } else {
            viewHolder.deptView.setText(grayText(context.getString(R.string.userinfo_leave)));
        }

        // Only a friend found in the cache gets a status icon, and that friend's show name then
        // replaces the search "name" as the displayed text.
        Friend friend = FriendLogic.getInstance().getCachedFriendSync(baiduId);
        if (friend != null) {
            viewHolder.statusView.setVisibility(View.VISIBLE);
            int status = friend.status;
            // While the app is not connected, the status is replaced by 5 before the icon is
            // resolved.
            if (!HiApplication.isAppStatusConnected()) {
                status = 5;
            }
            int terminalType = friend.terminalType;
            boolean isBlocked = ContactLogic.isBlocked(baiduId);
            int statusIcon;
            User nowUser = AccountManager2.getInstance().getNowUser();
            // When the row is the logged-in user and is not blocked, the icon comes from that
            // user's own userStatus rather than the cached friend status.
            if (nowUser != null && nowUser.imid == baiduId && !isBlocked) {
                statusIcon = FriendLogic.getStatusIconRes(nowUser.userStatus);
            } else {
                statusIcon = FriendLogic.resolveStatusIcon(isBlocked, status, terminalType);
            }
            FrescoImageLoader.getInstance().loadSmallIcon(statusIcon, viewHolder.statusView);
            name = friend.getShowName();
        } else {
            viewHolder.statusView.setVisibility(View.GONE);
        }

        viewHolder.nameView.setText(toHighlightedSpannable(name));
        // The secondary line always shows the "标签：" prefix followed by the "tags" value, with no
        // highlighting.
        String tags = "标签：" + part.get("tags");
        viewHolder.emailView.setText(tags);
        FrescoImageLoader.getInstance().loadOnlineHeadDefault(part.get("headUrl"), viewHolder.headView);

        // Related-people rows always show the call button, and it is enabled and made clickable
        // again on every bind. Contacts are always treated as exportable here.
        viewHolder.phoneButton.setVisibility(View.VISIBLE);
        viewHolder.phoneButton.setEnabled(true);
        viewHolder.phoneButton.setClickable(true);
        bindPhoneClick(baiduId, part, viewHolder, true);

        viewHolder.id = baiduId;
        // showName keeps the raw search "name", not the friend show name that may be displayed.
        viewHolder.showName = part.get("name");
        viewHolder.headUrl = part.get("headUrl");
        viewHolder.type = "type_related_people";
        // headMd5 receives the same headUrl string.
        viewHolder.headMd5 = part.get("headUrl");
    }

    /**
     * 绑定联系人
     *
     * @param viewHolder 持有类
     * @param item       数据下标id
     */
    public final void bindStaff(final ViewHolderStaff viewHolder, final int item) {
        // A null entry returns early with the views unchanged.
        HashMap<String, String> part = matchResult.valueAt(item);
        if (part == null) {
            return;
        }
        long baiduId = getLongValue(part, "uid");
        String name = part.get("username");
        String moniker = part.get("moniker");
        String tName = part.get("name");
        String nickname = part.get("nickname");
        // Display name priority: first, whichever of moniker, name or nickname carries highlight
        // tags, in that order; then the first non-empty one in the same order; otherwise the
        // username. For example, with moniker "Boss" and nickname "<em>Jo</em>", the nickname wins
        // because highlighted fields are checked before plain ones.
        if (hasHighlightTags(moniker)) {
            name = moniker;
        } else if (hasHighlightTags(tName)) {
            name = tName;
        } else if (hasHighlightTags(nickname)) {
            name = nickname;
        } else if (!TextUtils.isEmpty(moniker)) {
            name = moniker;
        } else if (!TextUtils.isEmpty(tName)) {
            name = tName;
        } else if (!TextUtils.isEmpty(nickname)) {
            name = nickname;
        }

        viewHolder.nameView.setText(toHighlightedSpannable(name));

        String dept = part.get("dept");
        // Same department or "left" rule as related-people rows.
        if (getIntValue(part, "leave") == 0) {
            viewHolder.deptView.setText(toHighlightedSpannable(dept));
        } else {
            viewHolder.deptView.setText(grayText(context.getString(R.string.userinfo_leave)));
        }

        String email = part.get("email");
        String mobile = part.get("mobile");
        String phone = part.get("phone");
        // The default secondary text is the account label, "：", and the raw username.
        String username = context.getString(R.string.userinfo_account) + "：" + part.get("username");
        // Presence comes from ContactResolver, and unlike related-people rows the display name is
        // not replaced by the friend's name.
        Friend friend = ContactResolver.getUser(baiduId);
        if (friend != null) {
            viewHolder.statusView.setVisibility(View.VISIBLE);
            int status = friend.status;
            // The status is forced to 5 while disconnected, the same as in bindRelatedPeople.
            if (!HiApplication.isAppStatusConnected()) {
                status = 5;
            }
            int terminalType = friend.terminalType;
            boolean isBlocked = ContactLogic.isBlocked(baiduId);
            User nowUser = AccountManager2.getInstance().getNowUser();
            int statusIcon;
            if (nowUser != null && nowUser.imid == baiduId && !isBlocked) {
                statusIcon = FriendLogic.getStatusIconRes(nowUser.userStatus);
            } else {
                statusIcon = FriendLogic.resolveStatusIcon(isBlocked, status, terminalType);
            }
            FrescoImageLoader.getInstance().loadSmallIcon(statusIcon, viewHolder.statusView);
        } else {
            viewHolder.statusView.setVisibility(View.GONE);
        }

        SpannableStringBuilder emailPhoneNameText =
                toHighlightedSpannable(username);
        if (hasHighlightTags(email)) {
            emailPhoneNameText = new SpannableStringBuilder(
                    context.getString(R.string.userinfo_email) + "：");
            SpannableStringBuilder emailStringBuilder = toHighlightedSpannable(email);
            emailPhoneNameText.append(emailStringBuilder);
        } else if (hasHighlightTags(mobile)) {
            emailPhoneNameText = new SpannableStringBuilder(
                    context.getString(R.string.phone_tip) + "：");
            SpannableStringBuilder mobleStringBuilder = toHighlightedSpannable(mobile);
            emailPhoneNameText.append(mobleStringBuilder);
        } else if (hasHighlightTags(phone)) {
            emailPhoneNameText = new SpannableStringBuilder(
                    context.getString(R.string.userinfo_phone) + "：");
            SpannableStringBuilder phoneNameStringBuilder = toHighlightedSpannable(phone);
            emailPhoneNameText.append(phoneNameStringBuilder);
        } else if (!TextUtils.isEmpty(email)) {
            emailPhoneNameText = new SpannableStringBuilder(
                    context.getString(R.string.userinfo_email) + "：");
            SpannableStringBuilder emailStringBuilder = toHighlightedSpannable(email);
            emailPhoneNameText.append(emailStringBuilder);
        } else if (!TextUtils.isEmpty(mobile)) {
            emailPhoneNameText = new SpannableStringBuilder(
                    context.getString(R.string.phone_tip) + "：");
            SpannableStringBuilder mobleStringBuilder = toHighlightedSpannable(mobile);
            emailPhoneNameText.append(mobleStringBuilder);
        } else if (!TextUtils.isEmpty(phone)) {
            emailPhoneNameText = new SpannableStringBuilder(
                    context.getString(R.string.userinfo_phone) + "：");
            SpannableStringBuilder phoneNameStringBuilder = toHighlightedSpannable(phone);
            emailPhoneNameText.append(phoneNameStringBuilder);
        }
        viewHolder.emailView.setText(emailPhoneNameText);

        FrescoImageLoader.getInstance().loadOnlineHeadDefault(part.get("headUrl"), viewHolder.headView);
        // No call button for special service ids, for the logged-in user's own id, or for id
        // 3940000000L. Every other staff row gets an enabled button bound as exportable.
        if (FriendLogic.getInstance().isSpecialServiceId(baiduId) ||
                baiduId == AccountManager2.getInstance().getUserIdValue() || baiduId == 3940000000L) {
            viewHolder.phoneButton.setVisibility(View.GONE);
        } else {
            viewHolder.phoneButton.setVisibility(View.VISIBLE);
            viewHolder.phoneButton.setEnabled(true);
            viewHolder.phoneButton.setClickable(true);
            bindPhoneClick(baiduId, part, viewHolder, true);
        }

        viewHolder.id = baiduId;
        // showName is the raw "name" value even when another field was displayed, and baiduId
        // holds the username string.
        viewHolder.showName = part.get("name");
        viewHolder.baiduId = part.get("username");
        viewHolder.headUrl = part.get("headUrl");
        viewHolder.type = "type_staffs";
        viewHolder.headMd5 = part.get("headUrl");
    }

    /**
     * 展示选择打电话方式
     */
    public final void showMeetingCallChoices(ContactsWithMeeting meeting,
                                             final HashMap<String, String> part, final String phone,
                                             final String tvNum) {
        String mVoiceCallStr = context.getResources().getString(R.string.voice_call);
        String mVideoCallStr = context.getResources().getString(R.string.video_call);
        List<String> items = new ArrayList<>();
        String call = "";
        // Tags are stripped and null becomes "". The number offered is the first non-empty of
        // phone, the room's ciscoPhone, tvNum, and lyncNum. For example, phone null, ciscoPhone ""
        // and tvNum "<em>8</em>01" give "801".
        String phoneStr = phone == null ? "" : phone.replaceAll("<em>", "").replaceAll("</em>", "");
        String tvNumStr = tvNum == null ? "" : tvNum.replaceAll("<em>", "").replaceAll("</em>", "");
        if (TextUtils.isEmpty(phoneStr)) {
            phoneStr = meeting.getCiscoPhone();
        }
        call = !TextUtils.isEmpty(phoneStr) ? phoneStr : tvNumStr;
        if (TextUtils.isEmpty(call)) {
            call = meeting.getLyncNum();
        }
        // The list order is the number if there is one, then voice if the room has any call
        // target, then video if it has an online device. A room can therefore show one to three
        // entries.
        if (!TextUtils.isEmpty(call)) {
            items.add(call);
        }
        if (meeting.hasAnyCallTarget()) {
            items.add(mVoiceCallStr);
        }
        if (meeting.hasOnlineDevice()) {
            items.add(mVideoCallStr);
        }
        String[] listItems = items.toArray(new String[0]);
        // call is reassigned above, so the lambda needs this final copy.
        final String callNumber = call;

        // The same items list and label strings go to handleDialogClick, which finds the choice by
        // comparing text rather than by position.
        DialogLogic.getInstance().showListDialog(context,
                context.getString(R.string.voice_call_dial),
                listItems, (parent, view, position, id) ->
                        handleDialogClick(part, items, callNumber, meeting,
                                mVoiceCallStr, mVideoCallStr, parent, view,
                                position, id));
    }

    /**
     * 会议室拨打方式的点击处理
     *
     * @param part         会议室数据
     * @param items        items show in a dialog
     * @param phoneCall    phone call number
     * @param meeting      meeting object
     * @param voiceCallStr voice call string
     * @param videoCallStr video call string
     * @param parent       list view of the dialog
     * @param view         clicked item view
     * @param position     clicked position
     * @param id           clicked item id
     */
    public static void handleDialogClick(final HashMap part, final List<String> items,
                                         String phoneCall, ContactsWithMeeting meeting,
                                         final String voiceCallStr, final String videoCallStr, final AdapterView<?> parent,
                                         final View view, final int position, final long id) {
        // The result is saved to recent searches before any call starts, whichever entry was
        // picked.
        GlobalSearchLogic.getInstance().saveRecentInBackground(part);
        // The number is compared first and case-insensitively. The phone call uses the room's
        // device id, while voice and video call the whole meeting entity with 0 and 2 as the last
        // argument.
        if (items.get(position).equalsIgnoreCase(phoneCall)) {
            InCallPresenter.getInstance().startPhoneCall(meeting.getDeviceId(), 7, phoneCall, false);
        } else if (items.get(position).equalsIgnoreCase(voiceCallStr)) {
            InCallPresenter.getInstance().callContactsWithMeeting(meeting, 7, 0);
        } else if (items.get(position).equalsIgnoreCase(videoCallStr)) {
            InCallPresenter.getInstance().callContactsWithMeeting(meeting, 7, 2);
        }
    }

    /**
     * 权限校验后打电话
     *
     * @param mobile     mobile Phone number
     * @param phone      phone number
     * @param baiduId    baidu uid
     * @param exportable can be exported or not
     * @param part       staff info
     */
    private void callAfterPermission(final String mobile, final String phone,
                                     final long baiduId, final boolean exportable,
                                     final HashMap part) {
        // Runs as the callback of the notice dialog in callWithPermission and goes straight on to
        // the async selector check.
        showCallSelector(mobile, phone, baiduId, exportable, part);
    }


    /**
     * 尝试打电话，申请权限对话框
     *
     * @param mobile        phone could be selected by user
     * @param phone         phone number
     * @param baiduId       baidu id
     * @param isHasSavedImg can be exported or not
     */
    private void callWithPermission(final String mobile, final String phone,
                                    final long baiduId, final boolean isHasSavedImg,
                                    final HashMap part, final View view) {
        // Nothing happens until VoiceUtils runs the callback. isHasSavedImg is passed through as
        // the exportable flag.
        VoiceUtils.showFloatNoticeDialog(context, () ->
                callAfterPermission(mobile, phone, baiduId, isHasSavedImg, part));
    }

    /**
     * 列表项点击转发
     *
     * @param context            holder handling the click
     * @param part               {@link ViewHolder#matchResult}
     * @param items              items show in a dialog
     * @param showVoiceCall      voice call string
     * @param baiduId            baidu id
     * @param showSaveContact    save contact string
     * @param mobileOrPhone      phone
     * @param showPhone          display phone
     * @param transferToHiBoxStr transfer to hibox call string show in a dialog
     * @param videoCallStr       video call string show in a dialog
     */
    public static void forwardItemClick(final ViewHolderStaff context, final HashMap part,
                                        final String[] items, final String showVoiceCall, final long baiduId,
                                        final String showSaveContact, final String mobileOrPhone,
                                        final String showPhone,
                                        final String transferToHiBoxStr, final String videoCallStr,
                                        final AdapterView<?> parent, final View view,
                                        final int position, final long id) {
        // A static bridge: context here is the holder itself, not an Android Context. It hands the
        // click to the private handler with every label unchanged.
        context.handleItemClick(part, items, showVoiceCall, baiduId,
                showSaveContact, mobileOrPhone, showPhone,
                transferToHiBoxStr, videoCallStr, parent, view, position, id);
    }

    /**
     * Handle click on item in dialog
     *
     * @param part               {@link ViewHolder#matchResult}
     * @param items              items show in a dialog
     * @param showVoiceCall      voice call string
     * @param baiduId            baidu id
     * @param showSaveContact    save contact string
     * @param mobileOrPhone      phone
     * @param showPhone          display phone
     * @param transferToHiBoxStr transfer to hibox call string show in a dialog
     * @param videoCallStr       video call string show in a dialog
     */
    private void handleItemClick(final HashMap part, final String[] items,
                                 final String showVoiceCall, final long baiduId,
                                 final String showSaveContact, final String mobileOrPhone,
                                 final String showPhone,
                                 final String transferToHiBoxStr, final String videoCallStr,
                                 final AdapterView<?> parent, final View view,
                                 final int position, final long id) {
        // As with meeting calls, the recent entry is saved before the chosen action runs.
        GlobalSearchLogic.getInstance().saveRecentInBackground(part);
        // The label at the clicked position is matched by exact equality against each label in
        // turn. The first equal label decides the action.
        String key = items[position];
        if (key.equals(showVoiceCall)) {
            InCallPresenter.getInstance().startCall(baiduId, 7, 0);

        } else if (key.equals(showSaveContact)) {
            // Saving a contact needs a number. Name, department and email lose their tags, and the
            // displayed phone also loses its hyphens.
            if (!TextUtils.isEmpty(mobileOrPhone)) {
                try {
                    String showName = (String) part.get("name");
                    showName = showName == null ? "" : showName.replaceAll(
                            "<em>", "").replaceAll("</em>", "");
                    String showDep = (String) part.get("dept");
                    showDep = showDep == null ? "" : showDep.replaceAll(
                            "<em>", "").replaceAll("</em>", "");
                    String showEmail = (String) part.get("email");
                    showEmail = showEmail == null ? "" : showEmail.replaceAll(
                            "<em>", "").replaceAll("</em>", "");
                    String showNumber = showPhone.replaceAll(
                            "<em>", "").replaceAll("</em>", "").replaceAll("-", "");

                    // The cleaned name is passed as both name arguments.
                    Utils.showPhoneContactMenu(context, showName, showName, showDep,
                            showEmail, mobileOrPhone, showNumber, baiduId);
                } catch (ActivityNotFoundException e) {
                    LogUtil.e(TAG, "No Activity found to handle Intent.");
                } catch (Exception e) {
                    LogUtil.e(TAG, "Send save contacts request intent exceptions.");
                }
            }

        } else if (key.equals(CommonUtil.getSecurityPhone(mobileOrPhone))) {
            InCallPresenter.getInstance().startPhoneCall(baiduId, 7, mobileOrPhone, true);

        } else if (key.equals(mobileOrPhone)) {
            InCallPresenter.getInstance().startPhoneCall(baiduId, 7, mobileOrPhone, false);

        } else if (key.equals(transferToHiBoxStr)) {
            processTransferCall(baiduId);

        } else if (key.equals(videoCallStr)) {
            InCallPresenter.getInstance().startCall(baiduId, 7, 2);
        }
    }

    /**
     * select phone to call
     *
     * @param mobile     mobile phone
     * @param phone      phone
     * @param baiduId    baidu id
     * @param ableExport is it exportable
     * @param part       part
     */
    public void showCallSelector(final String mobile,
                                 final String phone, final long baiduId, final boolean ableExport,
                                 final HashMap<String, String> part) {
        // The dialog is built only when the "contact_selector_bottom" check calls back. Its
        // boolean becomes isShowFileToPhone, which controls the transfer entry.
        EappLogic.getInstance().checkDralaLiaAsync("contact_selector_bottom",
                isShow -> showCallDialog(mobile, phone, baiduId, ableExport, part, isShow));
    }

    /**
     * 设置联系人
     *
     * @param mobile     mobile phone
     * @param phone      phone
     * @param baiduId    baidu id
     * @param ableExport is it exportable
     * @param part       部分数据
     */
    private void showCallDialog(final String mobile, final String phone,
                                final long baiduId, final boolean ableExport,
                                final HashMap part, final boolean isShowFileToPhone) {
        String mTitle = context.getString(R.string.voice_call_dial);
        String voiceStr = context.getString(R.string.voice_call);
        String videoStr = context.getResources().getString(R.string.video_call);
        String exportToHi = context.getResources().getString(R.string.transfer_to_hibox_call);
        String exportContact = context.getString(R.string.vcard_export);
        // The transfer entry needs both the iBox toggle and the async check result.
        boolean isShowHibox = MeetingToggles.isIboxEnabled() &&
                isShowFileToPhone;
        // The mobile loses tags and hyphens, and a blank mobile becomes null. phoneNumber prefers
        // the cleaned mobile over phone. For example, "138-<em>0000</em>-1111" becomes
        // "13800001111".
        String mobilePhone = StringCheckUtils.isNonBlankString(mobile) ?
                mobile.replace("<em>", "").replace("</em>", "").replace("-", "") : null;
        String phoneNumber = StringCheckUtils.isNonBlankString(mobilePhone) ?
                mobilePhone : phone;

        // Entries are joined with "#" and split back into an array, and String.split drops the
        // trailing empty piece. For example, number "13800001111", a positive id, iBox off, and
        // export and call options on give four items: number, voice, video, export.
        StringBuilder itemBuilder = new StringBuilder();
        if (showCallOptions && StringCheckUtils.isNonBlankString(phoneNumber)) {
            // With a mobile present and security view on, the masked form is listed;
            // handleItemClick recognises it by masking phoneNumber again.
            itemBuilder.append(StringCheckUtils.isNonBlankString(mobilePhone)
                    && ShareToOtherPlatformLogic.getInstance().isMobileSecurityView() ?
                    CommonUtil.getSecurityPhone(mobilePhone) : phoneNumber).append("#");
        }
        if (baiduId > 0) {
            itemBuilder.append(voiceStr).append("#").append(videoStr).append("#");
        }
        if (isShowHibox && baiduId > 0L) {
            itemBuilder.append(exportToHi).append("#");
        }
        if (ableExport && showCallOptions && StringCheckUtils.isNonBlankString(phoneNumber)) {
            itemBuilder.append(exportContact);
        }

        String[] items = itemBuilder.toString().split("#");
        // phoneNumber serves as the dialed and saved number, while the raw phone is passed
        // separately as the display phone for contact export.
        AdapterView.OnItemClickListener listener = (parent, view, position, id) ->
                forwardItemClick(this, part, items, voiceStr, baiduId,
                        exportContact, phoneNumber, phone, exportToHi, videoStr,
                        parent, view, position, id);
        // The alert variant, with the security-phone message, is used only when call options are
        // on and a mobile exists; every other case gets the plain list.
        if (showCallOptions && StringCheckUtils.isNonBlankString(mobilePhone)) {
            DialogLogic.getInstance().showAlertListDialog(context, mTitle, context.getResources()
                    .getString(R.string.security_phone_view), items, listener);
        } else {
            DialogLogic.getInstance().showNoFlagListDialog(context, mTitle, items, listener);
        }
    }

    /**
     * The index picks the entry in matchResult; the row type is fixed by the constructor's
     * contentType.
     */
    @Override
    public void onBind(int index) {
        bindItem(contentType, this, index);
    }

}
