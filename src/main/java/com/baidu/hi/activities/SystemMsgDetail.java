/*
 * Shows one system message passed in the launching intent under "message", and lets the user act
 * on it. initParam reads the message and posts a request to the handler, and handleMessage answers
 * it by running showInfo. showInfo builds the header name and body text from the display type,
 * verification type and status, and chooses which of the agree, reject, ignore and chat controls
 * appear. Button clicks go to SystemMessageLogic or VerifyBoxLogic, and their results come back as
 * handler messages that switch the controls to a status text or re-run showInfo. A
 * verification-code dialog opens when the image for the pending add-friend response is ready, and
 * resends the accept with the typed code.
 */
package com.baidu.hi.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.common.Constant;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.SysMessage;
import com.baidu.hi.flutter.base.FlutterPageLauncher;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.logic.SystemMessageLogic;
import com.baidu.hi.logic.VerifyBoxLogic;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.utils.ChatLauncher;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.widget.CustomDialogHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

import java.lang.ref.WeakReference;
import java.util.List;

import account2.AccountManager2;
import app.response.VerifyResponse;

/**
 * 系统消息详情
 */
public class SystemMsgDetail extends BaseActivity {
    private static final String TAG = "SystemMsgDetail";

    /**
     * Header line: a person's name, with the account in angle brackets when one is known, or the
     * group name. Which one depends on the message kind.
     */
    private TextView tvName;
    private TextView tvMsgBody;
    /**
     * Shows the raw note text of the message, unformatted.
     */
    private TextView tvRequestNote;

    /**
     * Header row. initListener makes a click open the profile of oppositeUid or the group info
     * page, and display types 0, 1 and 3 replace that with the recipient's profile.
     */
    private RelativeLayout userInfo;
    /**
     * Holds the agree, reject, ignore and chat controls. It is hidden whenever a final status text
     * is shown in tvStatus instead.
     */
    private LinearLayout operationLayout;

    private Button agree;
    private Button reject;
    private Button ignore;
    private TextView tvStatus;
    private LinearLayout chat;

    /**
     * Read from the intent in initParam. When it is null, initData posts nothing and showInfo
     * returns at once. Handler message 12567 updates its finisher and status in place.
     */
    public SysMessage sysMessage;

    /**
     * Set by showInfo to the sender uid, or to the operator uid for display type 6 with a positive
     * operator. The chat buttons and the header click use it.
     */
    public long oppositeUid;

    public long toUid;

    /**
     * Filled from a 776 handler message through UIEvent. The verification dialog passes it to
     * sendFriendAccept and requestChangeVerify.
     */
    public long friendId2;

    /**
     * Kept across handler messages so that a new code image can be shown in a dialog that is
     * already open, instead of stacking a second dialog.
     */
    public CustomDialogHelper vCDialog;

    /**
     * Stored by a 776 handler message. The dialog's confirm button writes the typed code into it
     * before sending.
     */
    public VerifyResponse verifyResponse;

    /** 消息正文 */
    private String msgBody;

    /**
     * Set to this activity in initParam. Some message texts are formatted through it and others
     * through getResources directly, and both read the same resources.
     */
    private Context context;

    /**
     * Every handler message is routed through the weak reference in WeakHandler back to
     * handleMessage below.
     */
    private final Handler handler = new WeakHandler(this);

    /**
     * When both parts are non-empty, returns "name<baiduName>". Otherwise a cached friend for uid
     * replaces both values with its show name and baiduId. With no cached friend, an empty name
     * becomes "--". Brackets are added only when a second part remains. Examples, with no friend
     * cached for 7: ("Li", "", 7) gives "Li", ("", "acc", 7) gives "--<acc>", and (null, null, 7)
     * gives "--".
     */
    private String getDisName(String name, String baiduName, long uid) {
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(baiduName)) {
            name += "<" + baiduName + ">";
        } else {
            Friend contactInfo = FriendLogic.getInstance().getCachedFriendSync(uid);
            if (contactInfo != null) {
                name = contactInfo.getShowName();
                baiduName = contactInfo.baiduId;
            } else if (TextUtils.isEmpty(name)) {
                name = "--";
            }
            if (!TextUtils.isEmpty(baiduName)) {
                name += "<" + baiduName + ">";
            }
        }
        return name;
    }

    private void initData() {
        if (sysMessage != null) {
            // Posting instead of calling showInfo directly runs it on a later pass of the looper,
            // after the current call has returned.
            handler.sendEmptyMessage(36882);
        }
    }

    /**
     * Display types up to 6 are person messages and load picDefault as the head image. Group types
     * with id 0 get the default group icon and stop. Otherwise the head file name comes from the
     * group, or is reused from the view's tags only when the id tag matches this id. Groups of
     * type 6 load through loadGroupAvatar, and all others load attachId and picUrl with no
     * placeholder.
     */
    private void showAvatar(SimpleDraweeView header, int displayType, long id, Group group, String picUrl, String picDefault) {
        String attachId = null;


        if (displayType <= 6) {    // 如果显示类型为个人
            FrescoImageLoader.getInstance().loadOnlineHeadDefault(picDefault, header);
        } else {
            if (id == 0) {
                int defaultSize = getResources().getDimensionPixelSize(R.dimen.px_1);
                FrescoImageLoader.getInstance().loadResourceSized(R.drawable.default_headicon_group, (new ResizeOptions(defaultSize, defaultSize)), header);
                LogUtil.i(TAG, "Can not get group info.");
                return;
            }

            if (group != null) {
                attachId = group.getHeadFileName();
                // The head file name tag lets a later call without a Group object reuse it, as
                // long as the id tag matches.
                header.setTag(R.ViewIds.tag_imageview_header, attachId);
                header.setTag("0GROUP" + id);
            } else {
                Object object = header.getTag(R.ViewIds.tag_imageview_header);
                // The id tag is read as a Long, so anything stored under tag_imageview_id must be
                // a Long.
                Long localTag = (Long) header.getTag(R.ViewIds.tag_imageview_id);
                long localGroupId = 0;
                if (localTag != null) {
                    localGroupId = localTag;
                }

                // Reuse needs a stored head name and a non-zero id tag equal to id. In any other
                // case the tag prefix is taken from GroupLogic.
                if (object != null && localGroupId != 0 && localGroupId == id) {
                    attachId = (String) object;
                    header.setTag("0GROUP" + id);
                } else {
                    header.setTag(GroupLogic.getInstance().getHeadTagPrefix("SystemMsgDetail::showAvatar", id) + "GROUP" + id);
                }
            }

            if (group != null && group.type == 6) {
                FrescoImageLoader.getInstance().loadGroupAvatar(attachId, id, header);
            } else {
                FrescoImageLoader.getInstance().loadImageWithoutPlaceholder(
                        attachId, picUrl, id, header);
            }
            LogUtil.i(TAG, "Try to get group info.");
        }
    }

    /**
     * Reads sender, recipient and finisher fields once. It picks the header text and then fills
     * msgBody per display type. Some cases also set the header, the userInfo click and the
     * controls. It ends by writing msgBody and the raw note into their views. Handler message
     * 12567 runs it again after the status changes.
     */
    private void showInfo() {
        if (sysMessage == null) {
            return;
        }
        final String message = sysMessage.getMessage();
        String fromName = sysMessage.getFromName();
        String fromBaiduName = sysMessage.getFromAccount();
        oppositeUid = sysMessage.getFromUid();
        toUid = sysMessage.getToUid();
        String toBaiduName = sysMessage.getToAccount();
        String toName = sysMessage.getToName();
        long finisherUid = sysMessage.getFinisherUid();
        String finisherBaiduName = sysMessage.getFinisher();
        String finisherName = sysMessage.getFinisherName();

        long groupId = 0;
        String toGroupName = "";
        int status = sysMessage.getStatus();
        int displayType = sysMessage.getDisplayType();
        // For display type 6 the operator, when present, replaces the sender as the person the
        // chat and profile actions target.
        if (displayType == 6 && sysMessage.getOpUid() > 0) {
            oppositeUid = sysMessage.getOpUid();
        }

        // For group messages the to-account holds the group id as a decimal string. A blank name
        // from the message falls back to the locally known group's name.
        if (sysMessage.getVerType() == 2) { // 消息为群系统消息
            groupId = Long.parseLong(sysMessage.getToAccount());
            toGroupName = sysMessage.getToName();
            Group group = GroupLogic.getInstance().getGroup(groupId);
            if (StringCheckUtils.isNullOrBlankText(toGroupName) && group != null) {
                toGroupName = group.name;
            }
        }

        // "--" stands in whenever no group name could be found, including for non-group messages,
        // where toGroupName starts empty.
        if (StringCheckUtils.isNullOrBlankText(toGroupName)) {
            toGroupName = "--";
        }

        LogUtil.i(TAG, "oppositeUid:" + oppositeUid);
        LogUtil.i(TAG, "getOppositeHeader:" + sysMessage.getPicture());

        // 选择用户的名字
        String disName;
        // Same rule as getDisName, applied to the sender, except that it keeps the separate
        // fromName for the cases below that format it without the account.
        if (!TextUtils.isEmpty(fromName) && !TextUtils.isEmpty(fromBaiduName)) {
            disName = fromName + "<" + fromBaiduName + ">";
        } else {
            Friend contactInfo = FriendLogic.getInstance().getCachedFriendSync(oppositeUid);
            if (contactInfo != null) {
                fromName = contactInfo.getShowName();
                fromBaiduName = contactInfo.baiduId;
            } else if (TextUtils.isEmpty(fromName)) {
                fromName = "--";
            }

            if (TextUtils.isEmpty(fromBaiduName)) {
                disName = fromName;
            } else {
                disName = fromName + "<" + fromBaiduName + ">";
            }
        }

        // Friend messages and display type 6 show the person. Every other message shows the group
        // name. Some cases below overwrite this header.
        if (sysMessage.getVerType() == 1 || displayType == 6) { // 好友系统消息
            tvName.setText(disName);
        } else {
            tvName.setText(toGroupName);
        }

        // 设置消息
        switch (displayType) {
            // Each case sets msgBody and may override the header, the header click and the
            // controls. A display type with no case, such as 4, leaves msgBody as it was.
            case 0: { // for 拒绝加好友

                String fromMsg = getResources().getString(R.string.system_deny_your_request);
                String groupName = getDisName(toName, toBaiduName, toUid);
                tvName.setText(groupName);

                msgBody = groupName + fromMsg;
                // Replaces the listener from initListener, so a header click opens the recipient's
                // (toUid) profile rather than oppositeUid's.
                userInfo.setOnClickListener(null);
                userInfo.setOnClickListener((v) -> {
                    Intent intent = new Intent(SystemMsgDetail.this, FriendData.class);
                    intent.putExtra("info_type", 1);
                    intent.putExtra("im_id", toUid);
                    SystemMsgDetail.this.startActivity(intent);
                });
            }
            break;

            case 1: // 通过了你的请求
            case 3: {

                // Types 1 and 3 share this branch: the header shows the recipient, and only the
                // chat button is offered, aimed at toUid.
                final String groupName = getDisName(toName, toBaiduName, toUid);
                tvName.setText(groupName);
                userInfo.setOnClickListener(null);
                userInfo.setOnClickListener((v) -> {
                    Intent intent = new Intent(SystemMsgDetail.this, FriendData.class);
                    intent.putExtra("info_type", 1);
                    intent.putExtra("im_id", toUid);
                    SystemMsgDetail.this.startActivity(intent);
                });

                String fromMsg = getResources().getString(R.string.system_passed_your_request);
                msgBody = groupName + fromMsg;

                operationLayout.setVisibility(View.VISIBLE);
                tvStatus.setVisibility(View.GONE);
                ignore.setVisibility(View.GONE);
                agree.setVisibility(View.GONE);
                reject.setVisibility(View.GONE);
                chat.setVisibility(View.VISIBLE);
                chat.setOnClickListener(v -> chatWithContact(toUid));
            }
            break;

            case 2: {    // 要求添加好友
                // With auto-validation the request was already accepted, so status is forced to 1
                // and the chat button is shown instead of agree, reject and ignore.
                if (sysMessage.getAutoValidate() == 1) { // 自动加好友
                    String fromMsg = getResources().getString(R.string.system_add_your_request);
                    msgBody = disName + fromMsg;
                    status = 1; //一键加好友，默认显示成已添加
                } else {
                    String fromMsg = getResources().getString(R.string.system_content);
                    msgBody = disName + fromMsg;
                }

                // A cached friend entry for the sender also forces status 1. For example, stored
                // status 0 with the sender already cached as a friend shows chat, not the three
                // action buttons.
                showStatusAddNotifyRefuseAnyone(FriendLogic.getInstance().getCachedFriendSync(oppositeUid) != null ? 1 : status);
            }
            break;
            case 5: {
                String fromMsg = getResources().getString(R.string.system_add_your_request);
                msgBody = disName + fromMsg;
                // Type 5 uses the variant whose positive button reads "add" and calls
                // sendChangeVerify, and it offers no reject button.
                showStatusAddNotifyAllowAnyone(FriendLogic.getInstance().getCachedFriendSync(oppositeUid) != null ? 1 : status);
            }
            break;
            case 6: // 要求加入群
                // An auto-validated join needs no controls; only the success text is shown.
                if (sysMessage.getAutoValidate() == 1) { // 没勾选需要验证，自动加入群
                    String fromMsg = getResources().getString(R.string.system_group_other_add_success, fromName, toGroupName);
                    msgBody = fromMsg;
                } else {
                    String fromMsg;
                    // A positive operator uid means another member asked for the sender to join.
                    // The header shows the operator, and the text is formatted with the operator,
                    // the sender and the group.
                    if (sysMessage.getOpUid() > 0) { //来自他人
                        tvName.setText(getDisName(sysMessage.getOpName(), null, sysMessage.getOpUid()));
                        String opName;
                        // Builds the operator's label the same way getDisName does, but the
                        // message carries no operator account, so only a cached friend can add
                        // brackets.
                        if (!TextUtils.isEmpty(sysMessage.getOpName())) {
                            opName = sysMessage.getOpName();
                        } else {
                            Friend contactInfo = FriendLogic.getInstance().getCachedFriendSync(sysMessage.getOpUid());
                            String baiduName = null;

                            if (contactInfo != null) {
                                opName = contactInfo.getShowName();
                                baiduName = contactInfo.baiduId;
                            } else {
                                opName = "--";
                            }

                            if (!TextUtils.isEmpty(baiduName)) {
                                opName += "<" + baiduName + ">";
                            }
                        }

                        disName = getDisName(sysMessage.getFromName(), sysMessage.getFromAccount(), sysMessage.getFromUid());
                        fromMsg = context.getResources().getString(R.string.system_group_req_add_from_other, opName, disName, toGroupName);
                    } else {
                        fromMsg = getResources().getString(R.string.system_group_req_add, fromName, toGroupName);
                    }
                    msgBody = fromMsg;
                    // Only the branch that needs manual approval shows the action controls or a
                    // status, and finisherUid decides the "you" or "another manager" wording.
                    this.showStatusJoinNotify(status, finisherUid);
                }
                break;

            case 7: { // 同意了你的入群请求
                // groupId is assigned twice above, so it is not effectively final, and the lambda
                // needs this copy.
                final long localGroupId = groupId;
                String groupName = getDisName(finisherName, finisherBaiduName, finisherUid);
                String fromMsg;
                if (status == 1) {
                    fromMsg = getResources().getString(R.string.system_group_add_success, groupName);
                } else {
                    fromMsg = getResources().getString(R.string.system_group_add_failure, groupName);
                }
                msgBody = fromMsg;
                // The chat button to the group appears only when the join succeeded. A failure
                // shows text alone.
                if (status == 1) {

                    operationLayout.setVisibility(View.VISIBLE);
                    tvStatus.setVisibility(View.GONE);
                    ignore.setVisibility(View.GONE);
                    agree.setVisibility(View.GONE);
                    reject.setVisibility(View.GONE);
                    chat.setVisibility(View.VISIBLE);

                    chat.setOnClickListener(v -> startGroupActivity(localGroupId));
                }
            }
            break;

            case 8: {  // 你被移出群
                // A text sent with the message wins, with its {%HCHAT_NAME%} placeholder replaced
                // by the group name. Otherwise a local template is used.
                if (!TextUtils.isEmpty(sysMessage.getSystemStr())) {
                    msgBody = sysMessage.getSystemStr().replace("{%HCHAT_NAME%}", toGroupName);
                } else {
                    String fromMsg = getResources().getString(R.string.system_group_out, toGroupName);
                    msgBody = fromMsg;
                }
            }
            break;
            case 9: {  // 向他人发出邀请，变成管理员的申请
                String fromMsg = context.getResources().getString(R.string.system_group_msg2, toGroupName);
                // When the finisher is the logged-in user, the "you" string replaces the
                // finisher's name.
                if (finisherUid == AccountManager2.getInstance().getUserIdValue()) {
                    fromName = context.getResources().getString(R.string.you);
                } else {
                    fromName = getDisName(finisherName, finisherBaiduName, finisherUid);
                }
                // Two-step formatting: msg2 is first filled with the group name, and the result is
                // then inserted into msg1 after the finisher's name. Case 10 does the same with
                // msg4 and msg3.
                fromMsg = context.getResources().getString(R.string.system_group_msg1, fromName, fromMsg);
                msgBody = fromMsg;
            }
            break;
            case 10: {    // 向他人发出邀请，变成管理员的申请成功
                String fromMsg = context.getResources().getString(R.string.system_group_msg4, toGroupName);
                if (finisherUid == AccountManager2.getInstance().getUserIdValue()) {
                    fromName = context.getResources().getString(R.string.you);
                } else {
                    fromName = getDisName(finisherName, finisherBaiduName, finisherUid);
                }
                fromMsg = context.getResources().getString(R.string.system_group_msg3, fromName, fromMsg);
                msgBody = fromMsg;
            }

            break;
            case 11: {    // 向他人发起群转让申请，提示他人确认
                String fromMsg = getResources().getString(R.string.system_transfer_to_you, toGroupName);
                msgBody = fromMsg;

                // Shows only the chat button, which opens the group being transferred.
                operationLayout.setVisibility(View.VISIBLE);
                tvStatus.setVisibility(View.GONE);
                ignore.setVisibility(View.GONE);
                agree.setVisibility(View.GONE);
                reject.setVisibility(View.GONE);
                chat.setVisibility(View.VISIBLE);
                final long localGroupId = groupId;
                chat.setOnClickListener(v -> startGroupActivity(localGroupId));
            }
            break;
            case 12: {    // 向他人发起群转让申请，提示发起者别人有操作
                String fromMsg;
                // Status 1 picks the accepted wording, and any other status picks the refused
                // wording. Both name the finisher and the group.
                if (status == 1) {
                    String groupName = getDisName(finisherName, finisherBaiduName, finisherUid);
                    fromMsg = getResources().getString(R.string.system_accept_transfer_request, groupName,
                            toGroupName);
                } else {
                    String groupName = getDisName(finisherName, finisherBaiduName, finisherUid);
                    fromMsg = getResources().getString(R.string.system_refuse_transfer_request, groupName,
                            toGroupName);
                }
                msgBody = fromMsg;
            }

            break;
            case 13: { // 提示群被解散
                if (!TextUtils.isEmpty(sysMessage.getSystemStr())) {
                    msgBody = sysMessage.getSystemStr().replace("{%HCHAT_NAME%}", toGroupName);
                } else {
                    String fromMsg = getResources().getString(R.string.system_normal_disband_group, toGroupName);
                    msgBody = fromMsg;
                }
            }
            break;
            case 14: {    // 你的邀请加入群申请被对方同意
                String fromMsg = getResources().getString(R.string.system_group_msg6, fromName, toGroupName);
                msgBody = fromMsg;

                operationLayout.setVisibility(View.VISIBLE);
                tvStatus.setVisibility(View.GONE);
                ignore.setVisibility(View.GONE);
                agree.setVisibility(View.GONE);
                reject.setVisibility(View.GONE);
                chat.setVisibility(View.VISIBLE);
                final long localGroupId = groupId;
                chat.setOnClickListener(v -> startGroupActivity(localGroupId));
            }
            break;

            case 15: { //来自附近的群
                msgBody = getResources().getString(R.string.group_sys_msg1) + toGroupName
                        + getResources().getString(R.string.group_sys_msg2);
            }
            break;
            case 16: {
                String groupLabel = getResources().getString(R.string.group);
                String fromMsg = getResources().getString(R.string.system_quit_group);
                String name = getResources().getString(R.string.you);

                // When the sender is the logged-in user, the "you" string replaces the display
                // name before it is joined with the formatted text.
                if (oppositeUid == AccountManager2.getInstance().getUserIdValue()) {
                    disName = name;
                }
                // The template's single placeholder receives the group label and the group name
                // joined together, for example "group" + "Team" gives "groupTeam" when the label
                // has no trailing space.
                fromMsg = String.format(fromMsg, groupLabel + toGroupName);
                msgBody = disName + fromMsg;
            }
            break;

            case 17: { //邀请他人入群的处理结果
                // Hides the controls for the result of an invitation. The text names the finisher,
                // agree or reject for status 1 or not, the invited members as joined by
                // VerifyBoxLogic, and the group.
                operationLayout.setVisibility(View.GONE);
                final String groupName = getDisName(finisherName, finisherBaiduName, finisherUid);
                String resStr;
                if (status == 1) {
                    resStr = context.getResources().getString(R.string.agree);
                } else {
                    resStr = context.getResources().getString(R.string.reject);
                }
                String memberName = VerifyBoxLogic.getInstance().joinMemberNames(sysMessage.getOpMembers());
                msgBody = context.getResources()
                        .getString(R.string.system_invated_other_into_group, groupName, resStr, memberName, toGroupName);
            }
            break;

            default:
                break;
        }

        // Both views are written on every run, so a re-run after a status change refreshes the
        // text as well as the controls.
        tvMsgBody.setText(msgBody);
        tvRequestNote.setText(message);
    }

    /**
     * Ignores a null bitmap. If the code dialog is already showing, only its image is swapped.
     * Otherwise a new dialog is built, using the same string for both title arguments. Its confirm
     * button validates the code and sends the accept, and its image-refresh action asks for a new
     * code for friendId2.
     */
    private void showQuitDialog(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        if (vCDialog != null && vCDialog.isDialogShowing()) {
            if (vCDialog != null) {
                vCDialog.showVerifyCode(bitmap);
            }
            return;
        }
        vCDialog = DialogLogic.getInstance()
                .createBitmapBuilder(SystemMsgDetail.this,
                        getString(R.string.dialog_verifycode_title),
                        getString(R.string.dialog_verifycode_title),
                        null,
                        null,
                        new DialogLogic.DialogListener() {
                            @Override
                            public boolean leftLogic() {
                                // Checks run in order: non-empty code, at least 4 characters,
                                // network connected, logged in. Each failure shows a toast and
                                // returns false before anything is sent.
                                String verifyCode = vCDialog.verifyCodeEdit.getText().toString().trim();
                                if (verifyCode.isEmpty()) {
                                    Utils.showErrorToastRes(R.string.verify_code_not_null);
                                    return false;
                                }
                                if (verifyCode.length() < 4) {
                                    Utils.showErrorToastRes(R.string.verify_code_length_short);
                                    return false;
                                }
                                if (!NetworkUtil2.isNetworkConnected()) {
                                    Utils.showErrorToastRes(R.string.chat_net_fail);
                                    return false;
                                }
                                if (!NetManager.getInstance().isLoggedIn()) {
                                    Utils.showErrorToastRes(R.string.chat_net_fail);
                                    return false;
                                }
                                // Relies on an earlier 776 message having stored verifyResponse
                                // and friendId2.
                                verifyResponse.verifyCode = verifyCode;
                                SystemMessageLogic.getInstance().sendFriendAccept(verifyResponse, friendId2, "");
                                return true;
                            }

                            @Override
                            public boolean rightLogic() {
                                return true;
                            }
                        }, () -> {
                            // The refresh action checks network and login the same way, then asks
                            // SystemMessageLogic for a new code image. That image arrives later as
                            // message 18.
                            if (!NetworkUtil2.isNetworkConnected()) {
                                Utils.showErrorToastRes(R.string.chat_net_fail);
                                return;
                            }
                            if (!NetManager.getInstance().isLoggedIn()) {
                                Utils.showErrorToastRes(R.string.chat_net_fail);
                                return;
                            }
                            SystemMessageLogic.getInstance().requestChangeVerify(friendId2);
                        }, bitmap);
    }

    /**
     * 显示添加好友时的通知消息
     *
     * @param added 状态
     */
    private void showStatusAddNotifyAllowAnyone(int added) {
        // Status 0 offers add and ignore, status 1 offers only chat with oppositeUid, and statuses
        // 2, 3 and 4 hide the controls and show rejected, ignored or overtime. Any other value
        // leaves the views as they were.
        switch (added) {
            case 0:// 未处理状态
                operationLayout.setVisibility(View.VISIBLE);

                ignore.setVisibility(View.VISIBLE);
                reject.setVisibility(View.GONE);
                agree.setVisibility(View.VISIBLE);

                agree.setText(R.string.add);
                agree.setOnClickListener((v) -> sendContactSysMsgAdd(sysMessage));
                ignore.setOnClickListener((v) -> sendIgnoreMessage());
                break;

            case 1:
                operationLayout.setVisibility(View.VISIBLE);
                tvStatus.setVisibility(View.GONE);

                ignore.setVisibility(View.GONE);
                agree.setVisibility(View.GONE);
                reject.setVisibility(View.GONE);
                chat.setVisibility(View.VISIBLE);

                chat.setOnClickListener((v) -> {
                    chatWithContact(oppositeUid);
                });
                break;

            case 2:
                operationLayout.setVisibility(View.GONE);
                tvStatus.setVisibility(View.VISIBLE);
                tvStatus.setText(R.string.rejected);
                break;

            case 3:
                operationLayout.setVisibility(View.GONE);
                tvStatus.setVisibility(View.VISIBLE);
                tvStatus.setText(R.string.ignored);
                break;

            case 4:
                operationLayout.setVisibility(View.GONE);
                tvStatus.setVisibility(View.VISIBLE);
                tvStatus.setText(R.string.overtime);
                break;

            default:
                break;
        }
    }

    /**
     * 显示添加好友时的通知消息
     *
     * @param added 状态
     */
    private void showStatusAddNotifyRefuseAnyone(int added) {
        // Status 0 offers agree, reject and ignore. The other statuses behave as in
        // showStatusAddNotifyAllowAnyone: chat for 1, and rejected, ignored or overtime text for 2
        // to 4.
        switch (added) {
            case 0:// 未处理状态
                operationLayout.setVisibility(View.VISIBLE);

                ignore.setVisibility(View.VISIBLE);
                reject.setVisibility(View.VISIBLE);
                agree.setVisibility(View.VISIBLE);

                agree.setOnClickListener((v) -> sendContactSysMsgAgree());
                reject.setOnClickListener((v) -> sendContactSysMsgReject(sysMessage));
                ignore.setOnClickListener((v) -> sendIgnoreMessage());
                break;

            case 1:
                operationLayout.setVisibility(View.VISIBLE);
                tvStatus.setVisibility(View.GONE);

                ignore.setVisibility(View.GONE);
                agree.setVisibility(View.GONE);
                reject.setVisibility(View.GONE);
                chat.setVisibility(View.VISIBLE);

                chat.setOnClickListener((v) -> {
                    chatWithContact(oppositeUid);
                });
                break;

            case 2:
                operationLayout.setVisibility(View.GONE);
                tvStatus.setVisibility(View.VISIBLE);
                tvStatus.setText(R.string.rejected);
                break;

            case 3:
                operationLayout.setVisibility(View.GONE);
                tvStatus.setVisibility(View.VISIBLE);
                tvStatus.setText(R.string.ignored);
                break;

            case 4:
                operationLayout.setVisibility(View.GONE);
                tvStatus.setVisibility(View.VISIBLE);
                tvStatus.setText(R.string.overtime);
                break;

            default:
                break;
        }
    }

    /**
     * 显示加入群的通知消息
     * 如果finishUid是为0，则为自己处理的，非0则通知别人状态
     *
     * @param added 状态
     */
    private void showStatusJoinNotify(int added, long finishUid) {
        // The agreed, rejected and ignored states treat finishUid 0 as the user's own action.
        switch (added) {
            case 0:// 未处理状态
                operationLayout.setVisibility(View.VISIBLE);

                ignore.setVisibility(View.VISIBLE);
                reject.setVisibility(View.VISIBLE);
                agree.setVisibility(View.VISIBLE);

                // A join proposed by another member can only be agreed or rejected, so ignore is
                // hidden again right after being shown.
                if (sysMessage.getOpUid() > 0) {
                    ignore.setVisibility(View.GONE);
                } else {
                    ignore.setVisibility(View.VISIBLE);
                    ignore.setOnClickListener((v) -> sendIgnoreMessage());
                }

                agree.setOnClickListener((v) -> {
                    sendGroupSysMsgAgree(sysMessage);
                });

                reject.setOnClickListener((v) -> {
                    sendGroupSysMsgReject(sysMessage);
                });
                break;

            case 1:
                operationLayout.setVisibility(View.GONE);
                tvStatus.setVisibility(View.VISIBLE);
                // A finisher uid of 0 or the logged-in user's uid counts as the user's own action,
                // and any other uid gets the "other manager" wording.
                if (finishUid == AccountManager2.getInstance().getUserIdValue() || finishUid == 0) {
                    tvStatus.setText(R.string.agreed);
                } else {
                    tvStatus.setText(R.string.other_manager_agreed);
                }
                break;

            case 2:
                operationLayout.setVisibility(View.GONE);
                tvStatus.setVisibility(View.VISIBLE);

                if (finishUid == AccountManager2.getInstance().getUserIdValue() || finishUid == 0) {
                    tvStatus.setText(R.string.rejected);
                } else {
                    tvStatus.setText(R.string.other_manager_rejected);
                }
                break;

            case 3:
                operationLayout.setVisibility(View.GONE);
                tvStatus.setVisibility(View.VISIBLE);
                if (finishUid == AccountManager2.getInstance().getUserIdValue() || finishUid == 0) {
                    tvStatus.setText(R.string.ignored);
                } else {
                    tvStatus.setText(R.string.ignored);
                }
                break;

            case 4:
                operationLayout.setVisibility(View.GONE);
                tvStatus.setVisibility(View.VISIBLE);

                tvStatus.setText(R.string.overtime);
                break;

            default:
                break;
        }
    }

    /**
     * Reports the open with chatType 1 and source 5, then starts a one-to-one chat.
     * startGroupActivity sends the same report with chatType 2.
     */
    public void chatWithContact(long uid) {
        SoBigDataReport.builder("10002.7.1")
                    .put("chatType", 1)
                    .put("source", 5)
                    .send();
        ChatLauncher.startChatSimple(this, uid, false);
    }

    /**
     * Dispatches on msg.what. Some codes re-run showInfo, some switch the controls to a final
     * status, and some feed the verification-code dialog. Codes not listed are ignored.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 36882:
                showInfo();
                break;

            case 769:
                // Dismissing the dialog and showing the toast happen only while this screen is on
                // top, but the controls are updated either way.
                if (Utils.isTopActivity(getComponentName().toString(), this)) {
                    if (vCDialog != null && vCDialog.dialog != null && vCDialog.dialog.isShowing()) {
                        vCDialog.dialog.dismiss();
                    }
                    Utils.showErrorToastRes(R.string.sendok);
                }

                operationLayout.setVisibility(View.GONE);
                tvStatus.setVisibility(View.VISIBLE);
                // Display type 5 shows "added". Type 2 swaps the buttons for a chat button aimed
                // at oppositeUid. Every other type shows "agreed".
                if (sysMessage.getDisplayType() == 5) {
                    tvStatus.setText(R.string.added);
                } else if (sysMessage.getDisplayType() == 2) {
                    tvStatus.setVisibility(View.GONE);
                    operationLayout.setVisibility(View.VISIBLE);
                    reject.setVisibility(View.GONE);
                    ignore.setVisibility(View.GONE);
                    agree.setVisibility(View.GONE);
                    chat.setVisibility(View.VISIBLE);
                    chat.setOnClickListener(v -> chatWithContact(oppositeUid));
                } else {
                    tvStatus.setText(R.string.agreed);
                }
                break;

            case 770:
            // Both failure codes dismiss the dialog, toast the error, and hide both the controls
            // and the status, leaving no action available.
            case 771: {
                if (Utils.isTopActivity(getComponentName().toString(), this)) {
                    if (null != vCDialog && vCDialog.dialog != null && vCDialog.dialog.isShowing()) {
                        vCDialog.dialog.dismiss();
                    }
                }
                Utils.showErrorToastRes(R.string.system_handle_failed);
                operationLayout.setVisibility(View.GONE);
                tvStatus.setVisibility(View.GONE);
                break;
            }

            case 772:
                Utils.showErrorToastRes(R.string.sendok);
                operationLayout.setVisibility(View.GONE);
                tvStatus.setVisibility(View.VISIBLE);

                if (sysMessage.getDisplayType() == 5) {
                    tvStatus.setText(R.string.added);
                } else {
                    tvStatus.setText(R.string.agreed);
                }
                break;

            // The ignore and reject results, 12563 and 12565, only swap the controls for the
            // matching status text. 12564 shows msg.obj, which must be a String.
            case 12563:
                operationLayout.setVisibility(View.GONE);
                tvStatus.setVisibility(View.VISIBLE);
                tvStatus.setText(R.string.ignored);
                break;

            case 12564:
                Utils.showErrorToast((String) msg.obj);
                break;

            case 12565:
                operationLayout.setVisibility(View.GONE);
                tvStatus.setVisibility(View.VISIBLE);
                tvStatus.setText(R.string.rejected);
                break;

            case 18: {
                // 待处理请求的验证码图片已就绪
                final String url = (String) msg.obj;
                // Opens the dialog only when the image belongs to the pending add-friend response,
                // matched by URL. The image is read from a fixed file path, and a failed decode
                // yields null, which showQuitDialog ignores.
                if (SystemMessageLogic.pendingAddFriendResponse != null) {
                    if (SystemMessageLogic.pendingAddFriendResponse.verifyUrl != null
                            && SystemMessageLogic.pendingAddFriendResponse.verifyUrl.equals(url)) {
                        Bitmap imgb = BitmapFactory.decodeFile(Constant.VERIFY_CODE_FILE_PATH);
                        showQuitDialog(imgb);
                    }
                }
                break;
            }

            case 97: {
                // Only when the dialog is showing and has an error view: the error view is shown,
                // and a new code is requested if the network is up. Returning here exits
                // handleMessage just as the break would.
                if (vCDialog != null && vCDialog.dialog != null && vCDialog.dialog.isShowing()) {
                    if (vCDialog.errorView != null) {
                        vCDialog.errorView.setVisibility(View.VISIBLE);
                        if (!NetworkUtil2.isNetworkConnected()) {
                            Utils.showErrorToastRes(R.string.chat_net_fail);
                            return;
                        }
                        SystemMessageLogic.getInstance().requestChangeVerify(friendId2);
                    }
                }
                break;
            }
            case 776: {
                // Stores what the dialog needs later: the response to resend and the friend id to
                // send it for.
                verifyResponse = (VerifyResponse) msg.obj;
                if (msg.getData() != null) {
                    friendId2 = UIEvent.getInstance().getFriendId(msg);
                }
                break;
            }

            case 12567: {
                // Looks up this message by id in VerifyBoxLogic's list, copies its finisher and
                // status, and re-renders. The first match ends the loop.
                if (msg.getData() != null) {
                    List<SysMessage> messages = VerifyBoxLogic.getInstance().getMessages();
                    if (null != messages) {
                        for (SysMessage item : messages) {
                            if (item.getId() == sysMessage.getId()) {
                                sysMessage.setFinisherUid(item.getFinisherUid());
                                sysMessage.setStatus(item.getStatus());
                                showInfo();
                                break;
                            }
                        }
                    }
                }
                break;
            }

            default:
                break;
        }
    }

    @Override
    public void initParam(Context ctx) {
        // Set before initData, because the message cases formatted through context read from it
        // when showInfo runs.
        context = this;
        Intent intent = getIntent();
        // A missing or null extra leaves sysMessage null, and initData then posts nothing.
        sysMessage = intent.getParcelableExtra("message");

        initData();
    }

    @Override
    public void initView(Context ctx) {
        // Every control starts hidden, so only showInfo or a handler result can reveal one.
        tvName = findViewById(R.ViewIds.sys_msg_username);
        tvMsgBody = findViewById(R.ViewIds.sys_msg_msgbody);
        tvRequestNote = findViewById(R.ViewIds.request_note);
        userInfo = findViewById(R.ViewIds.user_info);
        operationLayout = findViewById(R.ViewIds.sys_msg_operation);
        tvStatus = findViewById(R.ViewIds.status);
        chat = findViewById(R.ViewIds.chat);
        agree = findViewById(R.ViewIds.agree);
        reject = findViewById(R.ViewIds.reject);
        ignore = findViewById(R.ViewIds.ignore);

        if (null != tvStatus) {
            tvStatus.setVisibility(View.GONE);
        }
        operationLayout.setVisibility(View.GONE);
        if (null != chat) {
            chat.setVisibility(View.GONE);
        }
        if (null != agree) {
            agree.setVisibility(View.GONE);
        }
        if (null != reject) {
            reject.setVisibility(View.GONE);
        }
        if (null != ignore) {
            ignore.setVisibility(View.GONE);
        }
    }

    public void sendContactSysMsgAdd(SysMessage msg) {
        // Each sender below checks the network first. With no connection it shows a toast and
        // sends no request.
        if (!NetworkUtil2.isNetworkConnected()) {
            Utils.showErrorToastRes(R.string.chat_net_fail);
            return;
        }
        // Used by the type 5 "add" button. The pending-response and code-image flow that
        // handleMessage serves as message 18 may follow.
        SystemMessageLogic.getInstance().sendChangeVerify(msg);
    }

    public void sendContactSysMsgAgree() {
        if (!NetworkUtil2.isNetworkConnected()) {
            Utils.showErrorToastRes(R.string.chat_net_fail);
            return;
        }
        SystemMessageLogic.getInstance().handleFriendRequest(sysMessage);
    }

    public void sendContactSysMsgReject(SysMessage msg) {
        if (!NetworkUtil2.isNetworkConnected()) {
            Utils.showErrorToastRes(R.string.chat_net_fail);
            return;
        }
        SystemMessageLogic.getInstance().sendRefuseFriendRequest(msg);
    }

    public void sendGroupSysMsgAgree(SysMessage msg) {
        if (!NetworkUtil2.isNetworkConnected()) {
            Utils.showErrorToastRes(R.string.chat_net_fail);
            return;
        }
        SystemMessageLogic.getInstance().acceptFriendRequest(msg);
    }

    public void sendGroupSysMsgReject(SysMessage msg) {
        if (!NetworkUtil2.isNetworkConnected()) {
            Utils.showErrorToastRes(R.string.chat_net_fail);
            return;
        }
        SystemMessageLogic.getInstance().rejectFriendRequest(msg, null);
    }

    public void sendIgnoreMessage() {
        if (!NetworkUtil2.isNetworkConnected()) {
            Utils.showErrorToastRes(R.string.chat_net_fail);
            return;
        }
        // The ignore request is identified by the message's verification type and id, and its
        // result arrives as message 12563.
        VerifyBoxLogic.getInstance().sendIgnoreMessage(sysMessage.getVerType(), sysMessage.getId());
    }

    /**
     * Opens the group chat only for a group found locally, after reporting it with chatType 2. An
     * unknown group shows a toast instead.
     */
    public void startGroupActivity(long groupId) {
        Group group = GroupLogic.getInstance().getGroup(groupId);
        if (group != null) {
            SoBigDataReport.builder("10002.7.1")
                        .put("chatType", 2)
                        .put("source", 5)
                        .send();
            ChatLauncher.startChatAtLocation(context, groupId, 2,
                    IntentUtil.buildMsgLocationInfo(null, groupId, 2), false);
        } else {
            Utils.showErrorToastRes(R.string.group_has_no_exit2);
        }

    }

    @Override
    public void checkFling(int fling) {
        // Only a right fling closes the screen.
        if (fling == GESTURE_FLING_RIGHT) {
            finish();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return dispatchTouchProcess(ev);
    }

    @Override
    public int getLayoutId() {
        return R.layout.system_msg_detail;
    }

    @Override
    public Handler initHandler() {
        // Returns the same instance initData posts to, so results sent to this handler reach
        // handleMessage.
        return handler;
    }

    @Override
    public void initListener(Context ctx) {
        // Friend messages and display type 6 open the profile of oppositeUid. Other messages parse
        // the group id from the to-account and open the group info page, or toast if the group is
        // unknown locally.
        userInfo.setOnClickListener((v) -> {
            if (sysMessage.getVerType() == 1 || sysMessage.getDisplayType() == 6) {
                Intent intent = new Intent(SystemMsgDetail.this, FriendData.class);
                intent.putExtra("info_type", 1);
                intent.putExtra("im_id", oppositeUid);
                SystemMsgDetail.this.startActivity(intent);
            } else {
                long groupId = Long.parseLong(sysMessage.getToAccount());
                Group group = GroupLogic.getInstance().getGroup(groupId);
                if (group != null) {
                    FlutterPageLauncher.openGroupInfoPage(this, group);
                } else {
                    Utils.showErrorToastRes(R.string.group_has_no_exit2);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Forwards each message to the activity's handleMessage. If the activity has already been
     * collected, the message is dropped.
     */
    public static class WeakHandler extends Handler {
        /** 持有Activity的弱引用,GC时可被回收. */
        public final WeakReference<SystemMsgDetail> activityRef;

        public WeakHandler(SystemMsgDetail activity) {
            activityRef = new WeakReference<SystemMsgDetail>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            SystemMsgDetail activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.handleMessage(msg);
        }
    }
}
