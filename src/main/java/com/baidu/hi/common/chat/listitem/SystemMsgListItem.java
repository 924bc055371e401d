/*
 * Renders one system-message row in a chat list. resetViews reads the system message type from
 * chatInfo and picks a branch. Most branches write into the single chatText view, often plain text
 * followed by a colored, non-underlined ClickableSpan that opens a page, a URL or a bubble-style
 * action. A few hide chatText and show the operations panel, whose group-edit buttons are wired by
 * bindOperateClickListeners. createContentView must run before resetViews or any render method,
 * because every one of them writes to the view fields it binds. Rendered text is sized at
 * getTextScale() plus EXTRA_TEXT_SIZE dip, and group-editing clicks check the user's group
 * membership first, showing a no-permission dialog when it fails.
 */
package com.baidu.hi.common.chat.listitem;

import com.baidu.hi.utils.LocaleUtil;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.Chat;
import com.baidu.hi.activities.FontAndLanguageSettings;
import com.baidu.hi.activities.GroupMembers;
import com.baidu.hi.activities.PersonalDataEdit;
import com.baidu.hi.cache.EmployeeCache;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.eapp.entity.EmployeeEntity;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.Conversation;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.flutter.base.FlutterPageLauncher;
import com.baidu.hi.logic.AiSummaryLogic;
import com.baidu.hi.logic.ConversationLogic;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.FeatureGatesLogic;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.logic.GroupMemberSyncManager;
import com.baidu.hi.logic.MessageLogic;
import com.baidu.hi.message.syribex.interactivity.entity.event.SessionNotifyEntity;
import com.baidu.hi.messagecenter.otto.MCFunctionBarOpenEvent;
import com.baidu.hi.parser.MsgEngine;
import com.baidu.hi.remotebiz.KuLinkRegResultOttoEvent;
import com.baidu.hi.task.logics.TaskLogic;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.DCReport;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.widget.textlink.LinkRegLogic;
import com.baidu.hi.widget.textlink.LinkRegTextView;

import account2.AccountManager2;
import app.bos.client.HttpClient;
import app.bos.http.HttpHeader;
import app.cache2.GroupAppLogic;
import app.dc.report.DcUtils;
import app.dns.ServerUrls;
import net.HttpResponseHandler;
import ui.span.PaddedDrawableSpan;
import app.convert.ConvertMessage;

/**
 * 系统消息
 */
public class SystemMsgListItem extends CommonListItem {

    /**
     * Base size in dip that is added to getTextScale() wherever this row sets a text size. For
     * example, a scale of 2 gives 14 dip; the AI and share icons are also sized from this value.
     */
    public static final float EXTRA_TEXT_SIZE = 12f;
    public static final String TAG = "ChatListitemSystemMsg";
    /**
     * Operations panel that replaces chatText for the group-create, become-manager and
     * owner-change notices. createContentView hides it, and resetViews hides it again on every
     * bind.
     */
    public LinearLayout createOperateLayout;
    /**
     * Main text view for every text branch. It is a LinkRegTextView so the type 53 branch can run
     * link recognition through setTextAndReg.
     */
    public LinkRegTextView chatText;
    public TextView operateTitle;
    public TextView operateText;
    /**
     * The six group buttons that follow live inside createOperateLayout. They only react to clicks
     * after bindOperateClickListeners has run.
     */
    public TextView groupManageControl;
    public TextView groupMemberControl;
    public TextView groupIntroductionControl;
    public TextView groupAnnouncementControl;
    public TextView groupNameEdit;
    public TextView groupHeadEdit;

    /**
     * Sets the layout that createContentView inflates and stores message type 23 on the base item.
     */
    public SystemMsgListItem(Context context, int messageUniqueIndex, ChatListItemListener chatListItemListener) {
        super(context, messageUniqueIndex, chatListItemListener);
        layoutMode = R.layout.chat_listitem_system_msg;
        msgType = 23;
    }

    /**
     * Looks up the group by the chat's getOppositeOwner in GroupLogic and does nothing when it is
     * not found. Otherwise it opens the Flutter name/remark page or shows the no-permission
     * dialog.
     */
    private final void onGroupNameClick(View view) {

        Group group = GroupLogic.getInstance().getGroup(chatInfo.getOppositeOwner());
        if (group == null) {
            return;
        }
        // The edit is allowed when the user is a member, or when the group is not open. Only an
        // open group the user has not joined reaches the dialog.
        if (isGroupRestricted() || !group.isOpen()) {
            FlutterPageLauncher.openGroupNameRemarkPage(context, group);
            return;
        }
        showNoPermissionDialog();
    }

    /**
     * Uses the same member-or-closed rule as onGroupNameClick, then asks the bubble style to edit
     * the head with argument 2. The other call sites pass 0 and 4.
     */
    private void onGroupHeadClick(View view) {
        Group group = GroupLogic.getInstance().getGroup(chatInfo.getOppositeOwner());
        if (null == group) {
            return;
        }
        if (isGroupRestricted() || !group.isOpen()) {
            getBubbleStyle().onEditHeadClick(2);
        } else {
            showNoPermissionDialog();
        }
    }

    /**
     * Stricter than the other buttons: only membership is checked here and the group's open flag
     * is ignored. A member gets the Flutter group-info manager page.
     */
    private void onManageControlClick(View view) {
        Group group = GroupLogic.getInstance().getGroup(chatInfo.getOppositeOwner());
        if (null == group) {
            return;
        }
        if (isGroupRestricted()) {
            FlutterPageLauncher.openGroupInfoManager(context, group);
        } else {
            showNoPermissionDialog();
        }
    }

    /**
     * Uses the member-or-closed rule. It starts GroupMembers with the group id passed as a long
     * extra under "group_id".
     */
    private void onMemberControlClick(View view) {
        Group group = GroupLogic.getInstance().getGroup(chatInfo.getOppositeOwner());
        if (null == group) {
            return;
        }
        if (isGroupRestricted() || !group.isOpen()) {
            IntentUtil.startActivityWithLong(context, GroupMembers.class,
                    "group_id", chatInfo.getOppositeOwner());
        } else {
            showNoPermissionDialog();
        }
    }

    /**
     * Checks membership only. A member gets the Flutter announce page for the group.
     */
    private void onIntroductionClick(View view) {
        Group group = GroupLogic.getInstance().getGroup(chatInfo.getOppositeOwner());
        if (null == group) {
            return;
        }
        if (isGroupRestricted()) {
            FlutterPageLauncher.openGroupAnnouncePage(context, group);
        } else {
            showNoPermissionDialog();
        }
    }

    /**
     * Uses the member-or-closed rule and opens PersonalDataEdit in mode 17 with the announcement
     * text and group id. The announcement span in renderGroupManageModeMsg launches the same
     * intent.
     */
    private void onAnnouncementClick(View view) {
        Group group = GroupLogic.getInstance().getGroup(chatInfo.getOppositeOwner());
        if (group == null) {
            return;
        }
        if (isGroupRestricted() || !group.isOpen()) {
            Intent intent = new Intent(context, PersonalDataEdit.class);
            intent.putExtra("type", 17);
            // A null description is sent as an empty string, so the edit screen always receives a
            // non-null extra.
            intent.putExtra("group_announce", group.description == null ? "" : group.description);
            intent.putExtra("group_id", group.id);
            context.startActivity(intent);
        } else {
            showNoPermissionDialog();
        }
    }

    /**
     * Ignores the incoming view and inflates a fresh one with no parent. It binds every field this
     * class uses and starts with the operations panel hidden.
     */
    @Override
    public View createContentView(View view) {
        view = LayoutInflater.from(context).inflate(layoutMode, null);
        chatText = view.findViewById(R.id.chat_item_text);
        // Sets link-recognition mode 2 and early highlighting on the custom text view before any
        // text is assigned. LinkRegTextView interprets both values.
        chatText.setType(2);
        chatText.setHighlightLinkBeforeReg(true);
        createOperateLayout = view.findViewById(R.id.group_create_operate);
        createOperateLayout.setVisibility(View.GONE);
        operateTitle = view.findViewById(R.id.operate_title);
        operateText = view.findViewById(R.id.operate_text);
        groupNameEdit = view.findViewById(R.id.group_name_edit);
        groupHeadEdit = view.findViewById(R.id.group_head_edit);
        groupManageControl = view.findViewById(R.id.group_manage_control);
        groupMemberControl = view.findViewById(R.id.group_member_control);
        groupIntroductionControl = view.findViewById(R.id.group_introduction_control);
        groupAnnouncementControl = view.findViewById(R.id.group_announcement_control);
        // Tags the root view with this item so the list can get back to the item object from a
        // recycled view.
        view.setTag(this);
        return view;
    }

    /**
     * Builds a query string from the summary object's start/end message ids and unread count. It
     * posts it in a Bundle under "url_param" inside an MCFunctionBarOpenEvent for this chat, then
     * sends a report. Nothing happens when the message body is empty.
     */
    public final void openSummaryFunctionBar(JSONObject summaryObj) {
        String msgBody = chatInfo.getMsgBody();
        if (TextUtils.isEmpty(msgBody)) {
            return;
        }
        String startSBaseMsgId = summaryObj.getString("start_s_basemsgid");
        String startSMsgId2 = summaryObj.getString("start_s_msgid2");
        String endSBaseMsgId = summaryObj.getString("end_s_basemsgid");
        String endSMsgId2 = summaryObj.getString("end_s_msgid2");
        String unreadCount = summaryObj.getString("unread_count");
        long chatId = chatInfo.getChatId();
        // The function bar event takes the chat type from chatInfo.getMsgType(), paired with
        // getChatId().
        int chatType = chatInfo.getMsgType();
        StringBuilder buildParams = new StringBuilder();
        // Produces a string such as
        // "?default_tab=2&summary_start_s_basemsgid=A&summary_start_s_msgid2=B&summary_end_s_basemsgid=C&summary_end_s_msgid2=D&unread_count=5&optType=1".
        // The values are appended exactly as returned by getString.
        buildParams.append("?default_tab=2")
                .append("&summary_start_s_basemsgid=").append(startSBaseMsgId)
                .append("&summary_start_s_msgid2=").append(startSMsgId2)
                .append("&summary_end_s_basemsgid=").append(endSBaseMsgId)
                .append("&summary_end_s_msgid2=").append(endSMsgId2)
                .append("&unread_count=").append(unreadCount)
                .append("&optType=1");
        Bundle bundle = new Bundle();
        bundle.putString("url_param", buildParams.toString());
        HiApplication.getInstance().ottoEventPost(
                new MCFunctionBarOpenEvent(true, chatId, chatType, bundle, "USFunctionBarFragment"));
        // An event_type of 201 is reported as 2. Any other value is reported as 1, including a
        // missing key, for which fastjson's getIntValue returns 0.
        int type = summaryObj.getIntValue("event_type") == 201 ? 2 : 1;
        SoBigDataReport.builder("10002.12.2").putInt("name", type).send();
    }

    /**
     * Passes a remote link-recognition result to the text view once createContentView has created
     * it. The type 53 branch of resetViews is the one that runs setTextAndReg on chatText and
     * registers this item on chatInfo.
     */
    public void onKuLinkRegResult(final KuLinkRegResultOttoEvent event) {
        if (chatText != null) {
            LinkRegLogic.getInstance().handleRemoteResultForView(
                    chatText, event.getRemoteBizEntity());
        }
    }

    /**
     * When someone else became manager, the message body is shown as text, or cleared if blank.
     * When the current user is the subject, the text is hidden and the panel shows the
     * become-manager title and tips with live buttons.
     */
    public final void renderBecomeManageMsg() {
        long userId = AccountManager2.getInstance().getUserIdValue();
        if (chatInfo.getOppositeUid() != userId) {
            String chatBody = chatInfo.getMsgBody();
            if (StringCheckUtils.isNonBlankString(chatBody)) {
                // The value is passed with COMPLEX_UNIT_DIP, so despite its name it is a dip size,
                // not pixels.
                float sizePixels = getTextScale() + EXTRA_TEXT_SIZE;
                chatText.setText(chatBody);
                chatText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizePixels);
            } else {
                chatText.setText("");
            }
        } else {
            chatText.setVisibility(View.GONE);
            createOperateLayout.setVisibility(View.VISIBLE);
            operateTitle.setText(R.string.become_manage_operate_title);
            operateText.setText(R.string.become_manage_operate_tips);
            bindOperateClickListeners();
        }
    }

    /**
     * Appends a four-character placeholder to the given builder and covers it with both an image
     * span and a ClickableSpan, then puts the builder into chatText. It returns without touching
     * the view when chatInfo has no AI summary object or the builder is null.
     */
    public final void appendAiSummaryIcon(SpannableStringBuilder ssb) {

        JSONObject summaryObj = chatInfo.getAiSummaryObj();
        if (summaryObj == null || ssb == null || ssb.length() < 0) {
            return;
        }
        int start = ssb.length();
        // The literal characters only carry the spans; on screen the drawable is drawn in their
        // place.
        ssb.append("icon");

        PaddedDrawableSpan span = new PaddedDrawableSpan(4, 4, 0, 6) {
            @Override
            public Drawable getDrawable() {
                // Recomputes the bounds each time getDrawable is called, so the icon follows the
                // current getTextScale().
                BitmapDrawable drawable =
                        (BitmapDrawable) HiApplication.context.getDrawable(R.drawable.ic_ai_summary);
                // The icon height is the text size in pixels times 1.3333334, and the width keeps
                // the drawable's aspect ratio. For example, 12 dip at density 3 is 36 px, giving a
                // height of 48; a 40x40 drawable becomes 48x48, and an 80x40 one becomes 96x48.
                float scale = 1.3333334f;
                float currentTextSize = Utils.dpToPx(EXTRA_TEXT_SIZE + getTextScale());
                float targetIconRatio = currentTextSize * scale;
                int newIconWidth =
                        (int) (targetIconRatio / drawable.getIntrinsicHeight() * drawable.getIntrinsicWidth());
                drawable.setBounds(0, 0, newIconWidth, (int) targetIconRatio);
                return drawable;
            }
        };
        // EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge from joining the span.
        ssb.setSpan(span, start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // When the summary feature is switched off, a toast is shown and the function bar
                // is not opened.
                if (!AiSummaryLogic.getInstance().isEnabled()) {
                    Utils.showErrorToastRes(R.string.ai_summary_close_tips);
                    return;
                }
                runSummaryAction(SystemMsgListItem.this, summaryObj);
            }
        };
        ssb.setSpan(clickableSpan, start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        chatText.setText(ssb);
        float sizePixels = getTextScale() + EXTRA_TEXT_SIZE;
        // LinkMovementMethod is what dispatches touches to the ClickableSpan; without it the icon
        // would not respond.
        chatText.setMovementMethod(LinkMovementMethod.getInstance());
        chatText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizePixels);
    }

    public final void renderAtAbilityMsg() {
        String tmpSpanText1 = HiApplication.context.getString(R.string.system_group_manage_at_ability_open);
        String spanString = tmpSpanText1 + HiApplication.context.getString(R.string.system_group_manage_at_ability_open_at_all);
        final SpannableString s = new SpannableString(spanString);
        s.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(HiApplication.context.getResources().getColor(R.color.C_7, null));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                /**
                 * 点击 @所有人
                 */
                SystemMsgListItem.this.getBubbleStyle().onAtAllClick();
            }
        }, tmpSpanText1.length(), s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // When the joined text is blank, chatText is left unchanged.
        if (StringCheckUtils.isNotBlankChars(s)) {
            float sizePixels = getTextScale() + EXTRA_TEXT_SIZE;
            chatText.setText(s);
            chatText.setMovementMethod(LinkMovementMethod.getInstance());
            chatText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizePixels);
        }
    }


    /**
     * Reads fromImid from the raw message JSON. When it is positive, a clickable share icon is
     * appended after the body; otherwise only the body is shown.
     */
    public final void renderShareGroupMsg() {

        String chatBody = chatInfo.getMsgBody();

        SpannableStringBuilder ssb = new SpannableStringBuilder(chatBody);

        String rawMsg = chatInfo.getRawMsg();
        long imid;

        // Any failure, such as a null or non-JSON raw message or a parse error, is treated as imid
        // 0, which selects the plain-text branch.
        try {
            imid = JSON.parseObject(rawMsg).getLongValue("fromImid");
        } catch (Throwable e) {
            imid = 0L;
        }

        // 先渲染icon图标
        if (imid > 0) {

            // Sizes the icon the same way as appendAiSummaryIcon, but with different padding
            // arguments.
            PaddedDrawableSpan drawableSpan = new PaddedDrawableSpan(20, 4, 0, 6) {
                @Override
                public Drawable getDrawable() {

                    BitmapDrawable drawable =
                            (BitmapDrawable) HiApplication.context.getDrawable(R.drawable.icon_create_group_share_msg);

                    float scale = 1.3333334f;
                    float currentTextSize = Utils.dpToPx(EXTRA_TEXT_SIZE + getTextScale());
                    float targetIconRatio = currentTextSize * scale;
                    int newIconWidth =
                            (int) (targetIconRatio / drawable.getIntrinsicHeight() * drawable.getIntrinsicWidth());
                    drawable.setBounds(0, 0, newIconWidth, (int) targetIconRatio);
                    return drawable;
                }
            };

            int start = ssb.length();
            ssb.append("icon");
            ssb.setSpan(drawableSpan, start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // A final copy is needed because the anonymous span captures it, and imid itself is
            // reassigned inside the catch.
            final long fromImid = imid;
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // Opens Chat in message-chooser mode for this chat and sender, using request
                    // code 13. This requires context to be the Chat activity, since it is cast to
                    // Chat to call startActivityForResult.
                    Intent intent2 = new Intent(context, Chat.class);
                    intent2.putExtra("IS_MESSAGE_CHOOSER", true);
                    intent2.putExtra("select_msg_to_share_group_id", chatInfo.getChatId());
                    intent2.putExtra("chatUserImid", fromImid);
                    intent2.putExtra("chat_intent_type", 1);
                    ((Chat) context).startActivityForResult(intent2, 13);

                    SoBigDataReport.builder("10008.2.18")
                            .putString("source", "").setType("click").send();
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(HiApplication.context.getResources().getColor(R.color.C_7, null));
                    ds.setUnderlineText(false);
                }
            };
            ssb.setSpan(clickableSpan, start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


            chatText.setText(ssb);

            float sizePixels = getTextScale() + EXTRA_TEXT_SIZE;
            chatText.setMovementMethod(LinkMovementMethod.getInstance());
            chatText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizePixels);
        } else {
            float sizePixels = getTextScale() + EXTRA_TEXT_SIZE;
            chatText.setText(chatBody);
            chatText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizePixels);
        }

    }

    /**
     * 处理会话通知消息
     */
    public final void renderSessionNotifyMsg() {
        // Decodes the message body and maps it to a SessionNotifyEntity, returning when mapping
        // yields null. The text is getC() followed by getUrlText(), and only the URL text is
        // clickable.
        String msgBody = CommonUtil.decodeMsgBody(chatInfo.getMsgBody());
        SessionNotifyEntity sessionNotifyEntity = JSON.parseObject(msgBody, SessionNotifyEntity.class);
        if (sessionNotifyEntity == null) {
            return;
        }

        String url = sessionNotifyEntity.getUrlLink();
        SpannableStringBuilder ssb = new SpannableStringBuilder(sessionNotifyEntity.getC()
                + sessionNotifyEntity.getUrlText());
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Utils.openUrl(widget.getContext(), url, null);
                // The report runs on TaskExecutor, so the message lookup and DC report in
                // reportDcFromEntity happen outside the click handler.
                TaskExecutor.getInstance().execute(() -> {
                    reportDcFromEntity(sessionNotifyEntity);
                });
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(HiApplication.context.getResources().getColor(R.color.C_7, null));
                ds.setUnderlineText(false);
            }
        };
        // The span starts after the getC() text. For example, a 17-character prefix followed by
        // "View" gives a span over 17..21.
        ssb.setSpan(clickableSpan, sessionNotifyEntity.getC().length(), ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (StringCheckUtils.isNotBlankChars(ssb)) {
            float sizePixels = getTextScale() + EXTRA_TEXT_SIZE;
            chatText.setText(ssb);
            chatText.setMovementMethod(LinkMovementMethod.getInstance());
            chatText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizePixels);
        }
    }

    /**
     * 进行DC打点
     *
     * @param sessionNotifyEntity 小组件消息实体
     */
    private static void reportDcFromEntity(SessionNotifyEntity sessionNotifyEntity) {
        // Converts the string chat id according to the chat type and looks up the message by its
        // base message id. It stops silently when the message is not found, and otherwise reports
        // the follow click using the apns and tag values from the message's parsed engine.
        long chatId = DcUtils.parseChatIdAsLong(sessionNotifyEntity.getChatId(), sessionNotifyEntity.getChatType());
        MessageChat msg = MessageLogic.getInstance().findMessage(sessionNotifyEntity.getsBaseMsgId(),
                sessionNotifyEntity.getChatType(), chatId);
        if (msg == null) {
            return;
        }
        MsgEngine msgEngine = msg.getOrParseEngine();
        DCReport.reportFollowClick(msgEngine.getApns(), msgEngine.getTagValue("agent_id"),
                msg.getMsgKeyOne(), msg.getSMsgId2(), msgEngine.getTagValue("log_json"));
    }

    /**
     * Entry point for each bind. Every branch either renders through a helper and returns, returns
     * without change, or sets text for the shared code after the switch.
     */
    @SuppressLint("SwitchIntDef")
    @Override
    public void resetViews() {
        // Restores text mode first, so a recycled row that last showed the operations panel does
        // not keep it visible.
        createOperateLayout.setVisibility(View.GONE);
        chatText.setVisibility(View.VISIBLE);
        // Despite its name this is the display name. It is only used as input to
        // Conversation.getTopicSystemMessage in the default branch.
        String chatBody = chatInfo.getDisplayName();
        // 根据系统消息类型区分展示
        int chatStatus = chatInfo.getSystemMsgType();
        String chatMsg = chatInfo.getDisplayMsg();
        String text;
        switch (chatStatus) {
            // Owner change is handled entirely by renderOwnerChangeMsg, including the panel case.
            case 10:
                renderOwnerChangeMsg();
                return;
            // Group-transfer acknowledgements, approved (11) or refused (12), are formatted with
            // the member's display name.
            case 11:
                text = HiApplication.context.getString(R.string.group_transfer_ack_approved, getMemberName(chatInfo));
                break;
            case 12:
                text = HiApplication.context.getString(R.string.group_transfer_ack_refused, getMemberName(chatInfo));
                break;
            // The display message holds member ids separated by CRLF. Only ids made entirely of
            // digits that FriendLogic can resolve contribute a name.
            case 13:
                // 拼接新加入成员的名字
                Group group = GroupLogic.getInstance().getGroup(chatInfo.getOppositeOwner());
                if (null == group) {
                    text = null;
                    break;
                }
                String[] ids = chatMsg.split("\r\n");
                StringBuilder nameStr = new StringBuilder();
                if (ids.length > 0) {
                    int i = 0;
                    for (String id : ids) {
                        if (StringCheckUtils.isAllDigits(id)) {
                            Friend friend = FriendLogic.getInstance().getFriendById(Long.parseLong(id));
                            if (friend != null) {
                                // Names are trimmed and inner newlines become spaces, so the
                                // joined list stays on one line.
                                nameStr.append(friend.getShowName().trim().replace("\n", " "));
                                // A separator follows each resolved name unless its counter has
                                // reached the last index. For example, "101\r\n102" with both
                                // friends known gives "A", separator, "B".
                                if (i != ids.length - 1) {
                                    nameStr.append(HiApplication.context.getString(R.string.topic_name_comma));
                                }
                            }
                            i++;
                        }
                    }
                }
                // Format arguments are the joined names, the group name and the group id as a
                // decimal string.
                text = HiApplication.context.getString(R.string.group_add_member_success_aio, nameStr.toString(), group.name, Long.toString(group.id));
                // When no id resolved to a name, the text is cleared, so the view ends up empty
                // rather than showing a sentence without names.
                if (TextUtils.isEmpty(nameStr.toString())) {
                    text = "";
                }
                break;
            // For all these types the raw message body is shown unchanged.
            case 14:
            case 26:
            case 27:
            case 28:
            case 30:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 42:
            case 43:
            case 49:
            case 50:
            case 52:
            case 53:
            case 56:
            case 60:
            case 61:
            case 64:
            case 65:
            case 71:
            case 80:
                text = chatInfo.getMsgBody();
                break;
            case 16:
                text = HiApplication.context.getString(R.string.group_assistant_group_add);
                break;
            case 18:
                text = HiApplication.context.getString(R.string.chat_black_by_friend_sys_msg);
                break;
                /**
                 * 翻译消息
                 */
            case 20:
            // Types 20 to 22 share one text: a settings prompt whose second part hides the
            // keyboard and opens FontAndLanguageSettings.
            case 21:
            case 22:
                /**
                 * 设置翻译语言和语言文案
                 */
                String translateLanguageSetText = HiApplication.context.getString(R.string.system_msg_translate_setting);
                String translateSetUpText = HiApplication.context.getString(R.string.system_msg_translate_set_up);
                SpannableString s = new SpannableString(translateLanguageSetText + translateSetUpText);
                s.setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(HiApplication.context.getResources().getColor(R.color.C_7, null));
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(@NonNull View widget) {
                        //隐藏软键盘
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(widget.getWindowToken(), 0);
                        }
                        /**
                         * 修改字体和翻译语言设置页面
                         */
                        Intent intent = new Intent(context, FontAndLanguageSettings.class);
                        context.startActivity(intent);
                    }
                }, translateLanguageSetText.length(), s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (StringCheckUtils.isNotBlankChars(s)) {
                    float sizePixels = getTextScale() + EXTRA_TEXT_SIZE;
                    chatText.setText(s);
                    chatText.setMovementMethod(LinkMovementMethod.getInstance());
                    chatText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizePixels);
                    return;
                }
                // Reached only when the joined prompt is blank. It then falls back to the first
                // part for the shared code.
                text = translateLanguageSetText;
                break;
            // Type 31 returns without touching chatText, so the view keeps its current content.
            case 31:
                return;
            case 32:
                text = HiApplication.context.getString(R.string.audio_aio_receiver_hint);
                break;
                /**
                 * 谁谁开启或者关闭搜索能力内容物管链接
                 */
            case 40:
                // Search ability on (40) or off (41), formatted with the sender name.
                text = HiApplication.context.getString(R.string.system_group_manage_search_ability_manager_open, getSenderName(chatInfo));
                break;
            case 41:
                text = HiApplication.context.getString(R.string.system_group_manage_search_ability_manager_close, getSenderName(chatInfo));
                break;
                /**
                 * 退群保密开启和关闭显示
                 */
            case 44:
                // Quiet quit on (44) or off (45), formatted with the sender name.
                text = HiApplication.context.getString(R.string.system_group_manage_quiet_quit_open, getSenderName(chatInfo));
                break;
            case 45:
                text = HiApplication.context.getString(R.string.system_group_manage_quiet_quit_close, getSenderName(chatInfo));
                break;
            /**
             * 分享群名片消息
             */
            case 46:
                // Group card share is drawn by renderShareGroupMsg, including its optional icon.
                renderShareGroupMsg();
                return;
            case 47:
                // Group creation shows only the operations panel.
                showGroupCreateOperate();
                return;
            case 48:
                // The become-manager notice may show either text or the panel, depending on who
                // the subject is.
                renderBecomeManageMsg();
                return;
            case 51:
            case 62:
            case 63:
            case 70:
                // These four types show the display message rather than the raw body.
                text = chatMsg;
                break;
            case 54:
                text = HiApplication.context.getString(R.string.system_group_edit_intruduction, getSenderName(chatInfo));
                break;
            /**
             * 群设置修改群名
             * 张三修改群名为：【新群名称】
             */
            case 55:
                // The rename text is formatted with the sender and the new name taken from the
                // body. When the current user did the rename and the cached group has no head, a
                // prefix and a clickable "set head" part are appended.
                String textTmp = HiApplication.context.getString(R.string.system_group_edit_name, getSenderName(chatInfo), chatInfo.getMsgBody());
                if (chatInfo.getOppositeUid() == AccountManager2.getInstance().getUserIdValue()) {
                    //群设置修改群头显示
                    Group group1 = GroupLogic.getInstance().getGroup(chatInfo.getOppositeOwner());
                    if (group1 != null && TextUtils.isEmpty(group1.head)) {
                        String tmpString = HiApplication.context.getString(R.string.system_group_edit_name_add_text_head_prefix);
                        textTmp = textTmp + tmpString;
                        String tmpString2 = HiApplication.context.getString(R.string.system_group_edit_name_add_text_head);
                        SpannableString s1 = new SpannableString(textTmp + tmpString2);
                        s1.setSpan(new ClickableSpan() {
                            @Override
                            public void updateDrawState(@NonNull TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(HiApplication.context.getResources().getColor(R.color.C_7, null));
                                ds.setUnderlineText(false);
                            }

                            @Override
                            public void onClick(@NonNull View widget) {
                                //群设置头像
                                SystemMsgListItem.this.getBubbleStyle().onEditHeadClick(4);
                            }
                        }, textTmp.length(), s1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        if (!TextUtils.isEmpty(s1)) {
                            float sizePixels = getTextScale() + EXTRA_TEXT_SIZE;
                            chatText.setText(s1);
                            chatText.setMovementMethod(LinkMovementMethod.getInstance());
                            chatText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizePixels);
                            return;
                        }
                    }
                }
                text = textTmp;
                break;
            case 57:
                text = HiApplication.context.getString(R.string.system_exit_group_notify, getSenderName(chatInfo));
                break;
            case 58:
                // Renders the clickable list of group management actions.
                renderGroupManageModeMsg();
                return;
            case 59:
                renderAtAbilityMsg();
                return;
            case 66:
                // Robot added (66) or removed (67).
                renderRobotChangeMsg(true);
                return;
            case 67:
                renderRobotChangeMsg(false);
                return;
            case 68:
                renderGroupAppChangeMsg();
                return;
            case 69:
                renderGroupAppMultiNameMsg();
                return;
            /**
             * 待办 aio 消息
             */
            case 74:
                renderTodoMsg();
                return;
            case 75:
                renderSessionNotifyMsg();
                return;
            case 76:
                // The guide text comes from HTML markup in the string resource. No movement method
                // is set in this branch.
                Spanned pinGuideText = Html.fromHtml(
                        HiApplication.context.getString(R.string.chat_item_pin_msg_guide));
                if (StringCheckUtils.isNotBlankChars(pinGuideText)) {
                    chatText.setText(pinGuideText);
                    chatText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, EXTRA_TEXT_SIZE + getTextScale());
                } else {
                    chatText.setText("");
                }
                return;
            case 77:
                renderFileSizeLimitMsg();
                return;
            case 78:
                renderWikiConvertMsg();
                return;
            case 79:
                // Type 79 sets the guide text without a blank check.
                chatText.setText(HiApplication.context.getString(R.string.chat_item_top_msg_guide));
                chatText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, EXTRA_TEXT_SIZE + getTextScale());
                return;
            // 置顶消息置顶和取消置顶
            case 81:
            case 82:
                // Stick (81) or unstick (82). The text is the sender name, a space, then the
                // localized suffix.
                int stickStringId = chatStatus == 81 ? R.string.top_msg_sys_msg_stick_to_top :
                        R.string.top_msg_sys_msg_remove_from_top;
                String senderName = getSenderName(chatInfo);
                String suffix = HiApplication.context.getString(stickStringId);
                text = senderName + " " + suffix;
                break;
            case 83:
                // AI summary tips are rendered only when the "message_ai_summary" gate is on and
                // chatInfo carries a summary object. Otherwise the branch returns and leaves
                // chatText as it was. Type 83 uses the new-member tip and reports name 2.
                if (!FeatureGatesLogic.getInstance().isFeatureEnabled("message_ai_summary")) {
                    return;
                }
                JSONObject aiSummaryObjNm = chatInfo.getAiSummaryObj();
                if (aiSummaryObjNm == null) {
                    return;
                }
                appendAiSummaryIcon(AiSummaryLogic.getInstance().buildNewMemberTip(aiSummaryObjNm));
                SoBigDataReport.builder("10002.12.1").setType("show").putInt("name", 2).send();
                return;
            case 84:
                // Type 84 is the unread-count variant of the same flow, using buildUnreadTip and
                // reporting name 1.
                if (!FeatureGatesLogic.getInstance().isFeatureEnabled("message_ai_summary")) {
                    return;
                }
                JSONObject aiSummaryObjUnread = chatInfo.getAiSummaryObj();
                if (aiSummaryObjUnread == null) {
                    return;
                }
                appendAiSummaryIcon(AiSummaryLogic.getInstance().buildUnreadTip(aiSummaryObjUnread));
                SoBigDataReport.builder("10002.12.1").setType("show").putInt("name", 1).send();
                return;
            default:
                // Builds the topic system message once and caches it on chatInfo. Later binds of
                // the same message reuse the cached text until it is blank again.
                if (StringCheckUtils.isNullOrBlankText(chatInfo.getTopicSystemMsgBody())) {
                    chatInfo.setTopicSystemMsgBody(Conversation.getTopicSystemMessage(
                            chatStatus, chatMsg, chatBody, chatInfo.getOppositeUid(), false));
                }
                text = chatInfo.getTopicSystemMsgBody();
                break;
        }
        // Shared tail for branches that set text. Blank or null text clears the view; non-blank
        // text gets the standard size.
        if (StringCheckUtils.isNonBlankString(text)) {
            chatText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, EXTRA_TEXT_SIZE + getTextScale());
            // Type 53 goes through link recognition keyed by chat id, with clickable links, and
            // registers this item on chatInfo. All other types are set as plain text.
            if (chatStatus == 53) {
                chatText.setChatId(chatInfo.getChatId());
                chatText.setTextAndReg(text);
                chatText.setMovementMethod(LinkMovementMethod.getInstance());
                chatInfo.setChatListItem(this);
            } else {
                chatText.setText(text);
            }
        } else {
            chatText.setText("");
        }
    }

    /**
     * Parses the decoded body as a ConvertMessage, logging and returning on a parse error or null.
     * It shows the quoted file name and two tip strings, with the second tip opening the document
     * URL.
     */
    public final void renderWikiConvertMsg() {
        ConvertMessage convertWikiEntity;
        try {
            convertWikiEntity = JSON.parseObject(CommonUtil.decodeMsgBody(chatInfo.getMsgBody()), ConvertMessage.class);
        } catch (JSONException e) {
            LogUtil.e(TAG, "", e);
            return;
        }
        if (convertWikiEntity == null) {
            LogUtil.e(TAG, "convertWikiEntity = null");
            return;
        }
        String startTip = context.getString(R.string.ku_convert_sys_msg_p0);
        String endTip = context.getString(R.string.ku_convert_sys_msg_p1);
        String point = context.getString(R.string.ku_convert_sys_msg_p2);
        String push = context.getString(R.string.ku_convert_sys_msg_p3);
        // For example, file "plan.docx" gives "「plan.docx」" + startTip + endTip, and the
        // open-document span covers the last endTip.length() characters.
        String content = "「" + convertWikiEntity.getFileName() + "」" + startTip + endTip;
        SpannableStringBuilder ssb = new SpannableStringBuilder(content);
        // The extension is captured once for both click reports and sent as an empty string when
        // getFileExtension returns null.
        String ext = FileUtil2.getFileExtension(convertWikiEntity.getFileName());
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                SoBigDataReport.builder("80001.7.8").putString("type", ext == null ? "" : ext)
                        .putInt("action", 0).send();
                Utils.openUrl(context, convertWikiEntity.getDocUrl(), null);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(HiApplication.context.getResources().getColor(R.color.C_7, null));
                ds.setUnderlineText(false);
            }
        }, content.length() - endTip.length(), content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // When share is 1, a separator and a "push" part are appended, and clicking the push part
        // posts the document to this chat.
        if (convertWikiEntity.getShare() == 1) {
            // content grows in step with ssb, so content.length() - push.length() is exactly where
            // the push text starts in ssb.
            content += (point + push);
            ssb.append(point).append(push);
            ssb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    SoBigDataReport.builder("80001.7.8").putString("type", ext == null ? "" : ext)
                            .putInt("action", 1).send();
                    // The request body holds docUrl, docId and a target array with a single chat
                    // entry carrying chat type, id, name and corp id. Single chats (type 1) also
                    // add the employee's userId, or an empty string when the employee is not
                    // cached.
                    JSONObject tmpJson = new JSONObject();
                    int chatType = chatInfo.getMsgType();
                    long chatId = chatInfo.getChatId();
                    try {
                        tmpJson.put("docUrl", convertWikiEntity.getDocUrl());
                        tmpJson.put("docId", convertWikiEntity.getDocId());
                        JSONArray targetJson = new JSONArray();
                        JSONObject chatJson = new JSONObject();
                        long corpId = AccountManager2.getInstance().getUserId();

                        chatJson.put("chatType", chatType);
                        chatJson.put("chatId", chatId);
                        chatJson.put("chatName", ConversationLogic.getInstance().getConversationName(chatType, chatId));
                        chatJson.put("corpId", corpId);
                        if (chatType == 1) {
                            EmployeeEntity employee = EmployeeCache.getInstance().getEmployeeSync(chatInfo.getChatId());
                            chatJson.put("userId", employee != null ? employee.getUserId() : "");
                        }

                        targetJson.add(chatJson);
                        tmpJson.put("target", targetJson);
                    } catch (JSONException e) {
                        LogUtil.e(TAG, "", e);
                        return;
                    }
                    // The post is sent only when a current user exists. This check runs after the
                    // body has been built.
                    if (AccountManager2.getInstance().getNowUser() == null) {
                        LogUtil.e(TAG, "user = null");
                        return;
                    }

                    // Posts the JSON to the ecloud search base URL plus the send path. The success
                    // and failure handlers behave the same: empty content or returnCode 200 shows
                    // nothing, and anything else toasts the server message.
                    HttpClient.getInstance().post(ServerUrls.getInstance().ecloudSearchFileUrl
                                    + "/wiki/ku/client/msg/send",
                            tmpJson.toString(), null, new HttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, HttpHeader[] headers, String content) {
                                    LogUtil.w(TAG, "send card success. code: " + statusCode + " response: " + content);
                                    if(TextUtils.isEmpty(content)){
                                        return;
                                    }
                                    JSONObject response = JSON.parseObject(content);
                                    if(response.getIntValue("returnCode") == 200) {
                                        return;
                                    }
                                    // A Chinese locale reads "returnMessage"; any other language
                                    // reads "returnMessageEn". An empty message produces no toast.
                                    if("zh".equals(LocaleUtil.getCurrentLocale().getLanguage())){
                                        String returnMessage = response.getString("returnMessage");
                                        if(!TextUtils.isEmpty(returnMessage)) {
                                            Utils.postToastText(returnMessage);
                                        }
                                    } else {
                                        String returnMessage = response.getString("returnMessageEn");
                                        if(!TextUtils.isEmpty(returnMessage)) {
                                            Utils.postToastText(returnMessage);
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, HttpHeader[] headers, String content) {
                                    LogUtil.e(TAG, "send card fail. code: " + statusCode + " response: " + content);
                                    if(TextUtils.isEmpty(content)){
                                        return;
                                    }
                                    JSONObject response = JSON.parseObject(content);
                                    if(response.getIntValue("returnCode") == 200) {
                                        return;
                                    }
                                    if("zh".equals(LocaleUtil.getCurrentLocale().getLanguage())){
                                        String returnMessage = response.getString("returnMessage");
                                        if(!TextUtils.isEmpty(returnMessage)) {
                                            Utils.postToastText(returnMessage);
                                        }
                                    } else {
                                        String returnMessage = response.getString("returnMessageEn");
                                        if(!TextUtils.isEmpty(returnMessage)) {
                                            Utils.postToastText(returnMessage);
                                        }
                                    }
                                }
                            });
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(HiApplication.context.getResources().getColor(R.color.C_7, null));
                    ds.setUnderlineText(false);
                }
            }, content.length() - push.length(), content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Appends a zero-width space so the last clickable span is not the final character of the
        // text.
        ssb.append("\u200b");
        if (StringCheckUtils.isNotBlankChars(ssb)) {
            float sizePixels = getTextScale() + EXTRA_TEXT_SIZE;
            chatText.setText(ssb);
            chatText.setMovementMethod(LinkMovementMethod.getInstance());
            chatText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizePixels);
        }
    }

    /**
     * Treats the message body as a file name, quotes it and adds an over-size notice. The trailing
     * rule text opens a fixed help page in the app's URL opener.
     */
    public final void renderFileSizeLimitMsg() {
        String overSize = context.getString(R.string.file_over_size_sys_msg);
        String rule = context.getString(R.string.file_limit_rule_sys_msg);
        String content = "「" + chatInfo.getMsgBody() + "」" + overSize;
        SpannableStringBuilder ssb = new SpannableStringBuilder(content + rule);
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(HiApplication.context.getResources().getColor(R.color.C_7, null));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                Utils.openUrl(widget.getContext(), "https://docs.example/knowledge/file-limit-rule", null);
            }
        }, content.length(), ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (StringCheckUtils.isNotBlankChars(ssb)) {
            float sizePixels = getTextScale() + EXTRA_TEXT_SIZE;
            chatText.setText(ssb);
            chatText.setMovementMethod(LinkMovementMethod.getInstance());
            chatText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizePixels);
        }
    }

    /**
     * Joins five strings and records the four boundaries after the first. It makes the name, head,
     * announcement and add-member parts clickable, while the first part stays plain.
     */
    public final void renderGroupManageModeMsg() {
        final long groupId = chatInfo.getOppositeOwner();
        String nodeOne = HiApplication.context.getString(R.string.system_group_manage_mode_close);
        String nodeTwo = HiApplication.context.getString(R.string.system_group_manage_mode_close_name);
        String nodeThree = HiApplication.context.getString(R.string.system_group_manage_mode_close_head);
        String nodeFour = HiApplication.context.getString(R.string.system_group_manage_mode_close_introduction);
        String nodeFive = HiApplication.context.getString(R.string.system_group_manage_mode_close_addmember);
        // For example, lengths 10, 2, 2, 4 and 4 give spans 10..12 (name), 12..14 (head), 14..18
        // (announcement) and 18..22 (add member).
        int startIndex = nodeOne.length();
        nodeOne += nodeTwo;
        int endIndex = nodeOne.length();
        nodeOne += nodeThree;
        int endIndex2 = nodeOne.length();
        nodeOne += nodeFour;
        int endIndex3 = nodeOne.length();
        nodeOne += nodeFive;

        SpannableString s = new SpannableString(nodeOne);
        /**
         * 点击群名称
         */
        s.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(HiApplication.context.getResources().getColor(R.color.C_7, null));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                //隐藏软键盘
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(widget.getWindowToken(), 0);
                }

                // Reloads the group from the database on every click. The dialog is shown only for
                // an open group the user is not a member of, the same rule the panel's name button
                // uses.
                Group group = GroupLogic.getInstance().loadGroupFromDb(groupId);
                if (null == group) {
                    return;
                }
                if (group.isOpen() && !GroupMemberSyncManager.getInstance().isSelfMember(groupId)) {
                    showNoPermissionDialog();
                } else {
                    FlutterPageLauncher.openGroupNameRemarkPage(context, group);
                }
            }
        }, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        /**
         * 点击群头像，修改群头像
         */
        s.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(HiApplication.context.getResources().getColor(R.color.C_7, null));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                //隐藏软键盘
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(widget.getWindowToken(), 0);
                }
                // The head span passes 0 to the bubble style and does no group lookup or
                // permission check.
                SystemMsgListItem.this.getBubbleStyle().onEditHeadClick(0);
            }
        }, endIndex, endIndex2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        /**
         * 修改群公告
         */
        s.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(HiApplication.context.getResources().getColor(R.color.C_7, null));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                //隐藏软键盘
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(widget.getWindowToken(), 0);
                }
                // The announcement span opens the same PersonalDataEdit mode 17 intent as
                // onAnnouncementClick, under the same permission rule as the name span.
                Group group = GroupLogic.getInstance().loadGroupFromDb(groupId);
                if (null == group) {
                    return;
                }
                if (group.isOpen() && !GroupMemberSyncManager.getInstance().isSelfMember(groupId)) {
                    showNoPermissionDialog();
                } else {
                    Intent intent = new Intent(context, PersonalDataEdit.class);
                    intent.putExtra("type", 17);
                    intent.putExtra("group_announce", group.description == null ? "" : group.description);
                    intent.putExtra("group_id", group.id);
                    context.startActivity(intent);
                }
            }
        }, endIndex2, endIndex3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        /**
         * 添加群成员
         */
        s.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(HiApplication.context.getResources().getColor(R.color.C_7, null));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                //隐藏软键盘
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(widget.getWindowToken(), 0);
                }
                Group group = GroupLogic.getInstance().loadGroupFromDb(groupId);
                if (null == group) {
                    return;
                }
                if (group.isOpen() && !GroupMemberSyncManager.getInstance().isSelfMember(groupId)) {
                    showNoPermissionDialog();
                } else {
                    // The add-member span calls the bubble style's onAddMemberClick once the
                    // permission rule passes.
                    SystemMsgListItem.this.getBubbleStyle().onAddMemberClick();
                }
            }
        }, endIndex3, nodeOne.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (StringCheckUtils.isNotBlankChars(s)) {
            float sizePixels = getTextScale() + EXTRA_TEXT_SIZE;
            chatText.setText(s);
            chatText.setMovementMethod(LinkMovementMethod.getInstance());
            chatText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizePixels);
        }
    }

    /**
     * When the current user is the subject, the text is hidden and the panel shows the
     * owner-change title with the become-manager tips. Otherwise a sentence names the member, or
     * the view is cleared if that sentence is blank.
     */
    public final void renderOwnerChangeMsg() {
        if (chatInfo.getOppositeUid() == AccountManager2.getInstance().getUserIdValue()) {
            chatText.setVisibility(View.GONE);
            createOperateLayout.setVisibility(View.VISIBLE);
            operateTitle.setText(R.string.group_owner_change_notify_myself);
            operateText.setText(R.string.become_manage_operate_tips);
            bindOperateClickListeners();
        } else {
            String chatBody = HiApplication.context.getString(R.string.group_owner_change_notify, getMemberName(chatInfo));
            if (StringCheckUtils.isNonBlankString(chatBody)) {
                float sizePixels = getTextScale() + EXTRA_TEXT_SIZE;
                chatText.setText(chatBody);
                chatText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizePixels);
            } else {
                chatText.setText("");
            }
        }
    }

    /**
     * The message body is used as the task URL. The trailing tip opens the task detail and sends a
     * business report.
     */
    public final void renderTodoMsg() {
        String tipOne = context.getString(R.string.todo_aio_sys_msg_p0);
        String tipTwo = context.getString(R.string.todo_aio_sys_msg_p1);
        SpannableStringBuilder ssb = new SpannableStringBuilder(tipOne + tipTwo);
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(HiApplication.context.getResources().getColor(R.color.C_7, null));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                TaskLogic.getInstance().openTaskDetailFromUrl(context, chatInfo.getMsgBody());
                TaskLogic.reportBusiness(-1, 6);
            }
        }, tipOne.length(), ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (StringCheckUtils.isNotBlankChars(ssb)) {
            float sizePixels = getTextScale() + EXTRA_TEXT_SIZE;
            chatText.setText(ssb);
            chatText.setMovementMethod(LinkMovementMethod.getInstance());
            chatText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizePixels);
        }
    }

    /**
     * Sets the six button listeners again on every call, replacing the previous ones. Each method
     * reference reads chatInfo when it is clicked, not when it is bound.
     */
    public final void bindOperateClickListeners() {
        groupNameEdit.setOnClickListener(this::onGroupNameClick);
        groupHeadEdit.setOnClickListener(this::onGroupHeadClick);
        groupManageControl.setOnClickListener(this::onManageControlClick);
        groupMemberControl.setOnClickListener(this::onMemberControlClick);
        groupIntroductionControl.setOnClickListener(this::onIntroductionClick);
        groupAnnouncementControl.setOnClickListener(this::onAnnouncementClick);
    }

    /**
     * Shows the panel without setting operateTitle or operateText, so both keep whatever the views
     * currently hold.
     */
    public final void showGroupCreateOperate() {
        chatText.setVisibility(View.GONE);
        createOperateLayout.setVisibility(View.VISIBLE);
        bindOperateClickListeners();
    }

    /**
     * The body is expected as "name::label,,appId" with a numeric appId; anything else returns
     * without changing the text. For example, "Helper::Calendar,,12345" formats the sentence with
     * the sender and "Calendar", then appends "Helper" as a link that opens app 12345.
     */
    public final void renderGroupAppChangeMsg() {
        String chatBody = chatInfo.getMsgBody();
        final String[] tmpMsgs = chatBody.split(",,");
        if (tmpMsgs.length != 2 || !StringCheckUtils.isAllDigits(tmpMsgs[1])) {
            return;
        }
        final String[] tmpInfoStrs = tmpMsgs[0].split("::");
        if (tmpInfoStrs.length != 2) {
            return;
        }
        String ownerName = getSenderName(chatInfo);
        String tmpMsg = HiApplication.context.getString(R.string.group_app_system_msg_change, ownerName, tmpInfoStrs[1]);
        StringBuilder ssb = new StringBuilder(tmpMsg);
        int start = ssb.length();
        // StringBuilder.append changes ssb in place. start is taken before the append so the span
        // covers exactly the appended name.
        SpannableString sp = new SpannableString(ssb.append(tmpInfoStrs[0]));

        sp.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                GroupAppLogic.getInstance().gotoRobotDetail(context, chatInfo.getOppositeOwner(),
                        chatInfo.getMsgType(), Long.parseLong(tmpMsgs[1]), "start_from_sys_msg");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(HiApplication.context.getResources().getColor(R.color.C_7, null));
                ds.setUnderlineText(false);
            }
        }, start, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (StringCheckUtils.isNotBlankChars(sp)) {
            float sizePixels = getTextScale() + EXTRA_TEXT_SIZE;
            chatText.setText(sp);
            chatText.setMovementMethod(LinkMovementMethod.getInstance());
            chatText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizePixels);
        } else {
            chatText.setText("");
        }
    }

    /**
     * The suffix part opens robot detail with chat type 2, using the opposite uid as the id and no
     * source tag.
     */
    public final void renderGroupAppMultiNameMsg() {
        String startStr = HiApplication.context.getString(R.string.group_app_system_msg_multi_name_prefix);
        String endStr = HiApplication.context.getString(R.string.group_app_system_msg_multi_name_suffix);

        String tmpMsg = startStr + endStr;
        StringBuilder ssb = new StringBuilder(tmpMsg);
        int start = ssb.length() - endStr.length();
        SpannableString sp = new SpannableString(ssb);

        sp.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                GroupAppLogic.getInstance().gotoRobotDetail(context, chatInfo.getOppositeOwner(), 2,
                        chatInfo.getOppositeUid(), null);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(HiApplication.context.getResources().getColor(R.color.C_7, null));
                ds.setUnderlineText(false);
            }
        }, start, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (StringCheckUtils.isNotBlankChars(sp)) {
            float sizePixels = getTextScale() + EXTRA_TEXT_SIZE;
            chatText.setText(sp);
            chatText.setMovementMethod(LinkMovementMethod.getInstance());
            chatText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizePixels);
        } else {
            chatText.setText("");
        }
    }

    /**
     * The body is expected as "robotName,,robotId" with a numeric id; anything else returns. Only
     * the robot name, between prefix and suffix, is clickable.
     */
    public final void renderRobotChangeMsg(boolean isAdd) {
        String chatBody = chatInfo.getMsgBody();
        final String[] tmpMsgs = chatBody.split(",,");
        if (tmpMsgs.length != 2 || !StringCheckUtils.isAllDigits(tmpMsgs[1])) {
            return;
        }
        String ownerName = getSenderName(chatInfo);
        String startStr;
        String endStr;
        if (isAdd) {
            startStr = HiApplication.context.getString(R.string.group_app_system_msg_add_robot, ownerName);
            endStr = HiApplication.context.getString(R.string.group_app_system_msg_add_robot_suffix);
        } else {
            startStr = HiApplication.context.getString(R.string.group_app_system_msg_delete_robot, ownerName);
            endStr = HiApplication.context.getString(R.string.group_app_system_msg_delete_robot_suffix);
        }

        StringBuilder ssb = new StringBuilder();
        ssb.append(startStr);
        // For example, a 9-character prefix and the body "Bot,,42" give a span over 9..12 that
        // opens robot 42.
        int start = ssb.toString().length();
        ssb.append(tmpMsgs[0]);
        int end = ssb.toString().length();
        SpannableString sp = new SpannableString(ssb.append(endStr));

        sp.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                GroupAppLogic.getInstance().gotoRobotDetail(context, chatInfo.getOppositeOwner(),
                        chatInfo.getMsgType(), Long.parseLong(tmpMsgs[1]), "start_from_sys_msg");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(HiApplication.context.getResources().getColor(R.color.C_7, null));
                ds.setUnderlineText(false);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (StringCheckUtils.isNotBlankChars(sp)) {
            float sizePixels = getTextScale() + EXTRA_TEXT_SIZE;
            chatText.setText(sp);
            chatText.setMovementMethod(LinkMovementMethod.getInstance());
            chatText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizePixels);
        } else {
            chatText.setText("");
        }
    }

    /**
     * Gets the opposite uid's display name in the group identified by getOppositeOwner and removes
     * newlines from it. A blank or null name becomes an empty string.
     */
    public final String getMemberName(ChatInformation information) {
        GroupMemberSyncManager groupMemberLogic = GroupMemberSyncManager.getInstance();
        String memberName = groupMemberLogic.getMemberDisplayName(information.getOppositeOwner(), information.getOppositeUid());
        if (StringCheckUtils.isNonBlankString(memberName)) {
            return memberName.replace("\n", "");
        } else {
            return "";
        }
    }

    /**
     * Returns the localized "you" prefix for the current user. For others it returns the account,
     * replaced by the cached friend's chat name when FriendLogic has that friend.
     */
    public final String getSenderName(ChatInformation information) {
        String userName = HiApplication.context.getString(R.string.display_name_prefix_you);
        long user = AccountManager2.getInstance().getUserIdValue();
        if (information.getOppositeUid() != user) {
            userName = information.getAccount();
            Friend friend = FriendLogic.getInstance().getCachedFriendSync(information.getOppositeUid());
            if (friend != null) {
                userName = friend.getNameForChat();
            }
        }
        return userName;
    }

    /**
     * Left empty here: all rendering happens in resetViews.
     */
    @Override
    public void bindData(ChatInformation information) {

    }

    /**
     * 是否是群主或者管理员
     */
    public boolean isGroupRestricted() {
        // Returns GroupMemberSyncManager.isSelfMember for this chat's group.
        return GroupMemberSyncManager.getInstance().isSelfMember(chatInfo.getOppositeOwner());
    }

    /**
     * 显示没有权限的弹框
     */
    public void showNoPermissionDialog() {
        // Both buttons' callbacks only return true and take no other action.
        DialogLogic.DialogListener dialogListener = new DialogLogic.DialogListener() {
            @Override
            public boolean leftLogic() {
                return true;
            }

            @Override
            public boolean rightLogic() {
                return true;
            }
        };
        String message = context.getString(R.string.group_info_no_permission_use);
        String okText = HiApplication.context.getString(R.string.ok);
        // Shows the dialog with an empty title, the no-permission message and an OK button.
        DialogLogic.getInstance().showNullableTopDialog("",
                message, okText, dialogListener);
    }

    /**
     * Static entry used by the AI summary icon's click span; it opens the function bar on the
     * given item.
     */
    public static void runSummaryAction(SystemMsgListItem systemMsgListItem, JSONObject summaryObj) {
        systemMsgListItem.openSummaryFunctionBar(summaryObj);
    }

}
