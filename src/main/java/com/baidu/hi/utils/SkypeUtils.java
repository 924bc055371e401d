/*
 * Recognizes meeting and live-stream invitations in chat text by running configurable regex lists,
 * then packs the extracted fields into a Handler Message whose Bundle later drives a popup card.
 * buildSkypeCardMessage is the entry point. It first tests the live-card requirements, then
 * chooses a Skype meeting card (what 6) or a booking meeting card (what 7) by whether a booking
 * web entry matched, and returns null when a required field is missing. showSkypeCard and
 * showVideoLiveCard read the same Bundle keys back and show a card above the chat input. Tapping
 * the card calls sendSkypeCard or sendVideoLiveCard, which send an entity through the presenter,
 * dismiss the popup and clear the input. The patterns and requirement lists are static fields of
 * VoiceConstant and LiveAIOMessageUtil, so results follow their current contents.
 */
package com.baidu.hi.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.baidu.hi.R;
import com.baidu.hi.common.msg.MsgSenderPresenterImpl;
import com.baidu.hi.entity.BookingMeetingCardEntity;
import com.baidu.hi.entity.SkypeCardEntity;
import com.baidu.hi.entity.VideoLiveMsgCardEntity;
import com.baidu.hi.videolive.utils.LiveAIOMessageUtil;
import com.baidu.hi.voice.utils.VoiceConstant;
import com.baidu.hi.widget.ChatEditText;
import app.feature.MeetingToggles;
import app.booking.BookingMeetingLogic;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SkypeUtils {
    public static final String TAG = "SkypeUtils";

    /**
     * 在msgContent中获取regexList对应的match内容
     * 以首个匹配到的正则为准，而非正文顺序
     */
    @Nullable
    public static String extractMatch(String msgContent, List<String> regexList, int grop) {
        // Returns null for empty content or on any exception, such as a group index the regex does
        // not define. Returns an empty string when no regex in the list matches at all.
        try {
            if (TextUtils.isEmpty(msgContent)) {
                return null;
            }
            String match = "";
            for (String regex : regexList) {
                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(msgContent);
                boolean hasMatch = false;
                // Every find overwrites match, so the value kept is the last occurrence of that
                // regex: if it hits "A" then "B", the result is "B".
                while (matcher.find()) {
                    hasMatch = true;
                    match = matcher.group(grop);
                }
                if (hasMatch) {
                    return match;
                }
            }
            return match;
        } catch (Exception e) {
            LogUtil.e(TAG, "getMatchContent error", e);
            return null;
        }
    }

    //生成卡片消息
    public static Message buildSkypeCardMessage(Handler handler, String messageContent) {
        try {
            // The live-stream check runs before any meeting parsing, so text that satisfies the
            // live requirements always becomes a live card (what 8).
            if (matchesLiveCard(messageContent)) {
                return buildLiveCardMessage(handler, messageContent);
            }
            String bookingMeetingWebEntry = findFirstMatch(messageContent, VoiceConstant.inviteWebEntryRegexList);
            // A booking web-entry hit decides the card type. No hit gives an empty string, which
            // makes this a Skype card, and so does null from empty content.
            boolean isSkypeMeeting = TextUtils.isEmpty(bookingMeetingWebEntry);
            Message msg = handler.obtainMessage();
            // 6: Skype会议卡片，7: 预约会议卡片
            msg.what = isSkypeMeeting ? 6 : 7;
            Bundle b = new Bundle();
            // Skype phones come from the first phone regex that matches, with repeats kept.
            // Booking phones come from every invitePhonenum pattern, de-duplicated.
            List<String> telephones = isSkypeMeeting ? extractTelephones(messageContent) : extractAllGroups(messageContent, VoiceConstant.invitePhonenumRegexList);
            // 卡片必要内容-电话号码
            if (isSkypeMeeting && (telephones == null || telephones.isEmpty())) {
                return null;
            }

            List<String> meetingIds = isSkypeMeeting ? extractMeetingIds(messageContent) : extractAllGroups(messageContent, VoiceConstant.inviteConfIdRegexList);
            //卡片必要内容-meetingId
            if (isSkypeMeeting) {
                // A Skype card needs exactly one distinct meeting id, so zero ids, or two
                // different ids, reject the message.
                if (!(meetingIds != null && meetingIds.size() == 1)) {
                    return null;
                }
            } else if (VoiceConstant.inviteNeededList != null &&
                    VoiceConstant.inviteNeededList.contains("invite_meeting_confid_regex_list") &&
                    !(meetingIds != null && meetingIds.size() == 1)) {
                // For booking cards the id count is enforced only when inviteNeededList names the
                // conf-id list; otherwise any count passes and the first id is stored later.
                return null;
            }

            if (isSkypeMeeting) {
                // Safe to index because the check above guarantees exactly one id.
                String meetingId = meetingIds.get(0);
                // All entities share the single meeting id, and only the first two phone numbers
                // reach the bundle below.
                ArrayList<CradEntity> entities = new ArrayList<>();
                for (String telephone : telephones) {
                    CradEntity cradEntity = new CradEntity();
                    cradEntity.telephone = telephone;
                    cradEntity.meetingId = meetingId;
                    entities.add(cradEntity);
                }
                // When no URL regex matches this is null, so url and inviter stay unset and
                // showSkypeCard displays "-" for both.
                String inviteUrl = extractFirstUrlMatch(messageContent);
                if (!TextUtils.isEmpty(inviteUrl)) {
                    b.putString("url", inviteUrl);
                    // For a Skype card the inviter is whatever CommonUtil.INVITER_PATTERN
                    // matches inside the URL, not text from the body.
                    b.putString("inviter", extractUrl(inviteUrl));
                }
                // Always true here, since an empty phone list returned null earlier.
                if (entities.size() >= 1) {
                    b.putString("telephone1", entities.get(0).telephone);
                    b.putString("meetingId", entities.get(0).meetingId);
                }
                if (entities.size() >= 2) {
                    b.putString("telephone2", entities.get(1).telephone);
                }
            } else {
                // findFirstMatch returns the whole match, label included, so the label is removed
                // by splitting on a colon.
                String subject = findFirstMatch(messageContent, VoiceConstant.inviteSubjectRegexList);
                // 预约会议主题必要
                if (!TextUtils.isEmpty(subject)) {
                    // The full-width colon is tried before the ASCII one, and piece [1] is kept:
                    // "主题：周会" gives "周会". A match that splits on neither colon stores no subject,
                    // and the required-field check is not applied to it.
                    if (subject.split("：").length > 1) {
                        b.putString("subject", subject.split("：")[1]);
                    } else if (subject.split(":").length > 1) {
                        b.putString("subject", subject.split(":")[1]);
                    }
                } else if (VoiceConstant.inviteNeededList != null && VoiceConstant.inviteNeededList.contains("invite_meeting_subject_regex_list")) {
                    return null;
                }

                // Time uses the same label-stripping rule as the subject, and the same fallback
                // when neither colon splits it.
                String time = findFirstMatch(messageContent, VoiceConstant.inviteTimeRegexList);
                // 预约会议时间信息必要
                if (!TextUtils.isEmpty(time)) {
                    if (time.split("：").length > 1) {
                        b.putString("time", time.split("：")[1]);
                    } else if (time.split(":").length > 1) {
                        b.putString("time", time.split(":")[1]);
                    }
                } else if (VoiceConstant.inviteNeededList != null && VoiceConstant.inviteNeededList.contains("invite_meeting_time_regex_list")) {
                    return null;
                }

                String inviter = findFirstMatch(messageContent, VoiceConstant.inviteInviterRegexList);
                // 预约会议邀请人必要
                if (!TextUtils.isEmpty(inviter)) {
                    // Keeps the text before the invite phrase. "Alice invites you" splits on "
                    // invites" into "Alice" and " you", so "Alice" is stored.
                    if (inviter.split("邀请").length > 1) {
                        b.putString("inviter", inviter.split("邀请")[0]);
                    } else if (inviter.split(" invites").length > 1) {
                        b.putString("inviter", inviter.split(" invites")[0]);
                    }
                } else if (VoiceConstant.inviteNeededList != null && VoiceConstant.inviteNeededList.contains("invite_meeting_inviter_regex_list")) {
                    return null;
                }

                // Location and description are stored as whole matches, without label stripping.
                String location = findFirstMatch(messageContent, VoiceConstant.inviteLocationRegexList);
                // 预约会议地点必要
                if (!TextUtils.isEmpty(location)) {
                    b.putString("location", location);
                } else if (VoiceConstant.inviteNeededList != null && VoiceConstant.inviteNeededList.contains("invite_meeting_location_regex_list")) {
                    return null;
                }

                String description = findFirstMatch(messageContent, VoiceConstant.inviteDescRegexList);
                // 预约会议备注必要
                if (!TextUtils.isEmpty(description)) {
                    b.putString("description", description);
                } else if (VoiceConstant.inviteNeededList != null && VoiceConstant.inviteNeededList.contains("invite_meeting_desc_regex_list")) {
                    return null;
                }

                // For booking cards, phone numbers and the meeting id are copied only when
                // present; no requirement is checked for them here.
                if (telephones != null && !telephones.isEmpty()) {
                    int tsize = telephones.size();
                    b.putString("telephone1", telephones.get(0));
                    if (telephones.size() >= 2) {
                        b.putString("telephone2", telephones.get(1));
                    }
                }
                if (meetingIds != null && !meetingIds.isEmpty()) {
                    b.putString("meetingId", meetingIds.get(0));
                }
                if (!TextUtils.isEmpty(bookingMeetingWebEntry)) {
                    b.putString("bookingUrl", bookingMeetingWebEntry);
                } else if (VoiceConstant.inviteNeededList != null && VoiceConstant.inviteNeededList.contains("invite_meeting_web_entry_regex_list")) {
                    return null;
                }
            }
            // The Message is returned unsent; the caller decides when and whether to dispatch it.
            msg.setData(b);
            return msg;
        } catch (Exception e) {
            // Regex compile or match errors, and any other exception above, are logged and treated
            // as no card.
            LogUtil.e(TAG, "SkypeCard::skype not match", e);
            return null;
        }
    }

    // 加载直播卡片
    public static Message buildLiveCardMessage(Handler handler, String msg_content) {
        Message msg = handler.obtainMessage();
        // 8: 直播卡片
        msg.what = 8;
        Bundle bundle = new Bundle();
        // Every configured live list is scanned, but only four list names map to bundle keys;
        // other names are matched and then ignored.
        Map<String, List<String>> needMap = LiveAIOMessageUtil.cardPatternMap;
        Iterator<String> iterator = needMap.keySet().iterator();
        while (iterator.hasNext()) {
            String pattern = iterator.next();
            String key = "";
            List<String> needList = needMap.get(pattern);
            // Uses capture group 1 from the first regex in the list that matches.
            String keyWord = extractMatch(msg_content, needList, 1);
            switch (pattern) {
                case "live_subject_regex_list":
                    key = "subject";
                    break;
                case "live_anchor_regex_list":
                    key = "anchor";
                    break;
                case "live_web_entry_regex_list":
                    key = "url";
                    break;
                case "live_inviter_regex_list":
                    key = "inviter";
                    break;
            }
            if (!TextUtils.isEmpty(key)) {
                // A missing value becomes "-", so each of the four known keys that is configured
                // is always present for showVideoLiveCard.
                if (TextUtils.isEmpty(keyWord)) {
                    keyWord = "-";
                }
                bundle.putString(key, keyWord);
            }
        }
        msg.setData(bundle);
        return msg;
    }

    public static boolean matchesLiveCard(String msg_content) {
        // True only when every name in cardPatternNeeded has a pattern list whose group-1 match is
        // non-empty. An empty needed list gives true; a null one gives false.
        boolean needTrue = true;
        List<String> needList = LiveAIOMessageUtil.cardPatternNeeded;
        if (needList == null) {
            return false;
        }
        Map<String, List<String>> cardPatternMap = LiveAIOMessageUtil.cardPatternMap;
        for (String need : needList) {
            if (cardPatternMap.containsKey(need)) {
                List<String> needMatchPatterns = cardPatternMap.get(need);
                if (TextUtils.isEmpty(extractMatch(msg_content, needMatchPatterns, 1))) {
                    return false;
                }
            } else {
                // A required name with no pattern list fails the whole check.
                return false;
            }
        }
        return needTrue;
    }

    /**
     * Collects distinct group-1 values across all patterns, pattern by pattern in find order.
     * Example: hits "111", "111", "222" give ["111","222"]. Null for empty content, empty list
     * when nothing matches; regex errors propagate to the caller.
     */
    public static List<String> extractAllGroups(String msg_content, List<String> patternList) {
        if (TextUtils.isEmpty(msg_content)) {
            return null;
        }
        List<String> match = new ArrayList<>();
        for (String pattern : patternList) {
            Pattern p = Pattern.compile(pattern);
            Matcher m = p.matcher(msg_content);
            while (m.find()) {
                if (!match.contains(m.group(1))) {
                    match.add(m.group(1));
                }
            }
        }
        return match;
    }

    /**
     * Returns the whole match (group 0) of the last occurrence from the first pattern that
     * matches. Returns "" when none match and null for empty content; exceptions are not caught
     * here.
     */
    public static String findFirstMatch(String msg_content, List<String> patternList) {
        if (TextUtils.isEmpty(msg_content)) {
            return null;
        }
        String match = "";
        for (String pattern : patternList) {
            Pattern p = Pattern.compile(pattern);
            Matcher m = p.matcher(msg_content);
            boolean flag = false;
            while (m.find()) {
                match = m.group();
                flag = true;
            }
            if (flag) {
                break;
            }
        }
        return match;
    }

    @VisibleForTesting
    public static String extractUrl(String msg_content) {
        // Returns group 0 of the first CommonUtil.INVITER_PATTERN hit in the given text, or null
        // for empty input or no hit.
        if (TextUtils.isEmpty(msg_content)) {
            return null;
        }
        Matcher m = CommonUtil.INVITER_PATTERN.matcher(msg_content);
        if (m.find() && m.groupCount() >= 0) {
            return m.group(0);
        }
        return null;
    }

    /**
     * @param msg_content 邀请信正文
     * @return meeting id 列表（每个 pattern 全部匹配的 group(1)，去重）
     */
    public static List<String> extractMeetingIds(String msg_content) {
        // Unlike extractTelephones, this scans every pattern and merges the results. An id such as
        // "123" found by two patterns counts once, so the single-id rule in buildSkypeCardMessage
        // still passes.
        if (TextUtils.isEmpty(msg_content)) {
            return null;
        }
        List<String> match = new ArrayList<>();
        for (String pattern : VoiceConstant.confIdRegexList) {
            Pattern p = Pattern.compile(pattern);
            Matcher m = p.matcher(msg_content);
            while (m.find()) {
                if (!match.contains(m.group(1))) {
                    match.add(m.group(1));
                }
            }
        }
        return match;
    }

    /**
     * @param msg_content 邀请信正文
     * @return phone 列表（首个匹配到的 pattern 的全部 group(1)）
     */
    public static List<String> extractTelephones(String msg_content) {
        // Stops at the first pattern with any hit and keeps repeats, so one number found twice
        // fills both telephone1 and telephone2.
        if (TextUtils.isEmpty(msg_content)) {
            return null;
        }
        List<String> match = new ArrayList<>();
        for (String pattern : VoiceConstant.phonenumRegexList) {
            Pattern p = Pattern.compile(pattern);
            Matcher m = p.matcher(msg_content);
            boolean flag = false;
            while (m.find()) {
                match.add(m.group(1));
                flag = true;
            }
            if (flag) {
                break;
            }
        }
        return match;
    }

    @VisibleForTesting
    public static String extractFirstUrlMatch(String msg_content) {
        // Same selection as findFirstMatch, but returns null rather than "" when no URL pattern
        // matches.
        if (TextUtils.isEmpty(msg_content)) {
            return null;
        }
        String match = null;
        for (String pattern : VoiceConstant.urlRegexList) {
            Pattern p = Pattern.compile(pattern);
            Matcher m = p.matcher(msg_content);
            boolean flag = false;
            while (m.find()) {
                match = m.group();
                flag = true;
            }
            if (flag) {
                break;
            }
        }
        return match;
    }

    /**
     * Skype会议/预约会议卡片
     *
     * @param msgtype     6: Skype会议卡片，7: 预约会议卡片
     * @param popupWindow 弹窗
     */
    @SuppressLint("InflateParams")
    public static PopupWindow showSkypeCard(int msgtype, PopupWindow popupWindow, final Bundle bundle, Context context,
                                            final MsgSenderPresenterImpl msgSenderPresenter, final ChatEditText chatInputView) {
        // A null popupWindow means a first show: the layout is inflated and a full-width,
        // wrap-height popup is built. Otherwise the existing window and view are reused and every
        // field is rewritten in place.
        PopupWindow window;
        View contentView;
        if (popupWindow == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.chat_skype_info_card, null);
            // measure(0, 0) passes an unspecified spec, giving the view its natural size.
            contentView.measure(0, 0);
            window = new PopupWindow(contentView, -1, -2);
            window.setOutsideTouchable(true);
            Drawable background = DrawableUtils.getDrawable(context, android.R.color.transparent);
            window.setBackgroundDrawable(background);
            window.setAnimationStyle(R.style.LinkCardPopupAnimation);
        } else {
            window = popupWindow;
            contentView = window.getContentView();
        }
        // Inflating replaces the stub in the hierarchy, so the tips layout and hidden divider are
        // normally set up only on the first show of a window.
        ViewStub vs = contentView.findViewById(R.id.chat_skype_meeting_card_tips_layout);
        if (vs != null) {
            vs.inflate();
            contentView.findViewById(R.id.line).setVisibility(View.GONE);
        }
        // The inviter goes through CommonUtil.decodeText, and that decoded form is both displayed
        // and sent.
        final String skypeInviterString = CommonUtil.decodeText(bundle.getString("inviter"));
        final String phonenumString = bundle.getString("telephone1");
        final String phonenumStringExtra = bundle.getString("telephone2");
        // Defaults to "" so the contains and endsWith calls below never see null.
        final String meetingId = bundle.getString("meetingId", "");
        final String skypeUrl = bundle.getString("url");
        final String subject = bundle.getString("subject");
        final String time = bundle.getString("time");
        final String location = bundle.getString("location");
        final String description = bundle.getString("description");
        final String bookingMeetingWebEntry = bundle.getString("bookingUrl");

        String skypeInviterResourceString = context.getResources().getString(R.string.skype_meeting_card_inviter);
        String skypeCardTimeResourceString = context.getResources().getString(R.string.skype_meeting_card_time);
        String skypeCardPhoneResourceString = context.getResources().getString(R.string.skype_meeting_card_phone);
        String skypeCardIdResourceString = context.getResources().getString(R.string.skype_meeting_card_id);
        String skypeCardUrlResourceString = context.getResources().getString(R.string.skype_meeting_card_skype);

        TextView titleView = contentView.findViewById(R.id.skype_card_title);
        Drawable icon;
        // Type 6 always uses the fixed Skype title. Any other type uses the booking subject, or
        // the generic booking title when the subject is empty.
        if (6 == msgtype) {
            titleView.setText(R.string.skype_meeting_card_title);
            icon = DrawableUtils.getDrawable(context, R.drawable.skype_meeting_icon);
        } else {
            if (StringCheckUtils.isNotEmpty(subject)) {
                titleView.setText(subject);
            } else {
                titleView.setText(R.string.booking_meeting_card_title);
            }
            icon = DrawableUtils.getDrawable(context, R.drawable.booking_meeting_icon);
        }
        // setCompoundDrawables does not size the drawable itself, so bounds are set to the icon's
        // minimum size first.
        int w = icon.getMinimumWidth();
        int h = icon.getMinimumHeight();
        icon.setBounds(0, 0, w, h);
        titleView.setCompoundDrawables(icon, null, null, null);
        // show key info
        if (TextUtils.isEmpty(time) || msgtype != 7) {
            // The time row appears only for booking cards (7) that carry a time.
            contentView.findViewById(R.id.skype_card_time_layout).setVisibility(View.GONE);
        } else {
            TextView timeView = contentView.findViewById(R.id.skype_card_time);
            timeView.setText(Html.fromHtml("<b>" + skypeCardTimeResourceString + "</b>" + time));
        }
        TextView inviterView = contentView.findViewById(R.id.skype_card_inviter);
        // Missing values show "-", and the same placeholder pattern is used for the phone, meeting
        // id and URL rows.
        inviterView.setText(Html.fromHtml("<b>" + skypeInviterResourceString + "</b>" + (TextUtils.isEmpty(skypeInviterString) ? "-" : skypeInviterString)));

        TextView telephoneTv = contentView.findViewById(R.id.skype_card_phone);
        LinearLayout telephoneLayout = contentView.findViewById(R.id.skype_card_phone_layout);
        final StringBuilder sbPhone1 = new StringBuilder();
        final StringBuilder sbPhone2 = new StringBuilder();
        // Builds a dial string in which commas are dialing pauses and "#" ends the id. Example:
        // "4001234567" and "123456" give "4001234567,,123456#"; an id already containing "#" gets
        // no second one.
        if (!TextUtils.isEmpty(phonenumString)) {
            sbPhone1.append(phonenumString);
            sbPhone1.append(",,");
            sbPhone1.append(meetingId);
            if (!meetingId.contains("#")) {
                sbPhone1.append("#");
            }
        }
        if (!TextUtils.isEmpty(phonenumStringExtra)) {
            sbPhone2.append(phonenumStringExtra);
            sbPhone2.append(",,");
            sbPhone2.append(meetingId);
            if (!meetingId.contains("#")) {
                sbPhone2.append("#");
            }
        }
        // With a second number, both dial strings are joined by a newline; otherwise only the
        // first is shown.
        String telephoneInfo = sbPhone1 + "\n" + sbPhone2;
        String telephoneHtmlText = "<b>" + skypeCardPhoneResourceString + "</b>";
        // Falls back to "-" when the chosen text is empty, for example when there is no phone
        // number at all.
        if (TextUtils.isEmpty(TextUtils.isEmpty(phonenumStringExtra) ? sbPhone1.toString() : telephoneInfo)) {
            telephoneInfo = "-";
        } else {
            telephoneInfo = TextUtils.isEmpty(phonenumStringExtra) ? sbPhone1.toString() : telephoneInfo;
        }
        telephoneHtmlText += telephoneInfo;
        // The phone row is shown only when the VoIP PSTN toggle is on, but the dial strings are
        // still passed to the click handler and sent either way.
        if (MeetingToggles.isVoipPstnEnabled()) {
            telephoneLayout.setVisibility(View.VISIBLE);
            telephoneTv.setText(Html.fromHtml(telephoneHtmlText));
        } else {
            telephoneLayout.setVisibility(View.GONE);
        }

        TextView meetingIdView = contentView.findViewById(R.id.skype_card_id);
        // 仅展示时去掉末尾的 #
        String shownMeetingId = meetingId;
        // Only the displayed id is trimmed: "123456#" shows as "123456", while dial strings and
        // the sent card keep the raw id.
        if (meetingId.endsWith("#")) {
            shownMeetingId = meetingId.substring(0, meetingId.length() - 1);
        }
        meetingIdView.setText(Html.fromHtml("<b>" + skypeCardIdResourceString + "</b>" + (TextUtils.isEmpty(shownMeetingId) ? "-" : shownMeetingId)));

        TextView urlView = contentView.findViewById(R.id.skype_card_url);
        // The Skype link row exists only for type 6 cards.
        if (6 == msgtype) {
            String skypeUrlHtmlText = "<b>" + skypeCardUrlResourceString + "</b>" + (TextUtils.isEmpty(skypeUrl) ? "-" : skypeUrl);
            urlView.setVisibility(View.VISIBLE);
            urlView.setText(Html.fromHtml(skypeUrlHtmlText));
        } else {
            urlView.setVisibility(View.GONE);
        }

        PopupWindow finalWindow = window;
        // Tapping anywhere on the card sends it. The lambda captures the dial-string builders and
        // values from this show, so a reused window sends the latest data.
        contentView.setOnClickListener(v -> {
            sendSkypeCard(msgtype, skypeInviterString, sbPhone1, sbPhone2, meetingId, skypeUrl, subject, time, location, description, bookingMeetingWebEntry, msgSenderPresenter, finalWindow, chatInputView, v);
        });

        contentView.measure(0, 0);
        chatInputView.measure(0, 0);
        // showAsDropDown places the popup top at the anchor bottom plus the offset. An offset of
        // -(card + input + 10dp) puts the card's bottom 10dp above the input. Example: card 300px,
        // input 120px and 30px for 10dp give -450.
        window.showAsDropDown(chatInputView, 0, -contentView.getMeasuredHeight() - chatInputView.getMeasuredHeight() - Utils.dpToPxInt(context, 10.0F));

        return window;
    }

    //直播卡片
    @SuppressLint("InflateParams")
    public static PopupWindow showVideoLiveCard(PopupWindow popupWindow, final Bundle bundle, Context context,
                                                final MsgSenderPresenterImpl msgSenderPresenter, final ChatEditText chatInputView) {
        View contentView;
        View.OnClickListener onClickListener = null;
        PopupWindow popWindow;
        // Same create-or-reuse rule as showSkypeCard, with the same layout file.
        if (popupWindow == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.chat_skype_info_card, null);
            contentView.measure(0, 0);
            popWindow = new PopupWindow(contentView, -1, -2);
            popWindow.setOutsideTouchable(true);
            Drawable background = DrawableUtils.getDrawable(context, android.R.color.transparent);
            popWindow.setBackgroundDrawable(background);
            popWindow.setAnimationStyle(R.style.LinkCardPopupAnimation);
        } else {
            popWindow = popupWindow;
            contentView = popupWindow.getContentView();
        }

        // Without a content view nothing is shown and null is returned to the caller.
        if (contentView == null) {
            return null;
        }
        // The live card inflates its own tips stub from the shared layout, once per window.
        ViewStub stub = contentView.findViewById(R.id.chat_video_live_card_tips_layout);
        if (stub != null) {
            stub.inflate();
        }

        final String url = bundle.getString("url");
        final String subject = bundle.getString("subject");
        final String anchor = bundle.getString("anchor");
        final String inviter = bundle.getString("inviter");

        TextView tvInviter = contentView.findViewById(R.id.tv_chat_video_live_inviter);
        if (tvInviter != null) {
            // Shows the inviter followed by the invite text from resources; the bundle supplies
            // "-" when no inviter matched.
            tvInviter.setText(String.format("%s", inviter + context.getString(R.string.live_chat_card_invite_info)));
        }

        TextView tvSubject = contentView.findViewById(R.id.tv_chat_video_live_subject);
        if (tvSubject != null) {
            // API 24 and above needs the flag-taking fromHtml overload; older releases only have
            // the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tvSubject.setText(Html.fromHtml(context.getString(R.string.live_chat_card_subject, subject), Html.FROM_HTML_MODE_LEGACY));
            } else {
                tvSubject.setText(Html.fromHtml(context.getString(R.string.live_chat_card_subject, subject)));
            }
        }

        TextView tvAnchor = contentView.findViewById(R.id.tv_chat_video_live_anchor);
        if (tvAnchor != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tvAnchor.setText(Html.fromHtml(context.getString(R.string.live_chat_card_speaker, anchor), Html.FROM_HTML_MODE_LEGACY));
            } else {
                tvAnchor.setText(Html.fromHtml(context.getString(R.string.live_chat_card_speaker, anchor)));
            }
        }

        PopupWindow finalPopWindow = popWindow;
        // Tapping sends the card built from values captured at this show.
        onClickListener = v -> {
            sendVideoLiveCard(subject, anchor, url, msgSenderPresenter, finalPopWindow, chatInputView, v);
        };

        contentView.setOnClickListener(onClickListener);

        // 逻辑与会议类卡片一致
        contentView.measure(0, 0);
        chatInputView.measure(0, 0);
        // Same above-the-input placement as the meeting card.
        popWindow.showAsDropDown(chatInputView, 0, -contentView.getMeasuredHeight() - chatInputView.getMeasuredHeight() - Utils.dpToPxInt(context, 10.0F));

        return popWindow;
    }

    public static void sendSkypeCard(final int msgtype, String skypeInviterString, StringBuilder phonenumString, StringBuilder phonenumStringExtra, String meetingId, String skypeUrl, String subject, String time, String location, String description, String bookingMeetingWebEntry, MsgSenderPresenterImpl msgSenderPresenter, PopupWindow window, ChatEditText chatInputView, View v) {
        // Type 6 sends a SkypeCardEntity and any other type a BookingMeetingCardEntity. The last
        // booking argument is 1 when BookingMeetingLogic reports the web entry as an encrypted
        // meeting URL, else 0.
        msgSenderPresenter.sendMeetingCardMessage(
                6 == msgtype ? new SkypeCardEntity(skypeInviterString, phonenumString.toString(), phonenumStringExtra.toString(), meetingId, skypeUrl) :
                        new BookingMeetingCardEntity(subject, skypeInviterString, time, location, description, bookingMeetingWebEntry, phonenumString.toString(), phonenumStringExtra.toString(), meetingId, BookingMeetingLogic.isEncryptedMeetingUrl(bookingMeetingWebEntry) ? 1 : 0)
        );
        // After sending, the popup is dismissed and the chat input emptied.
        window.dismiss();
        chatInputView.setText("");
    }

    public static void sendVideoLiveCard(String subject, String anchor, String url, MsgSenderPresenterImpl msgSenderPresenter, PopupWindow finalPopWindow, ChatEditText chatInputView, View v) {
        msgSenderPresenter.sendMeetingCardMessage(new VideoLiveMsgCardEntity(subject, anchor, url));
        finalPopWindow.dismiss();
        chatInputView.setText("");
    }

    /**
     * Pairs one phone number with the meeting id; buildSkypeCardMessage creates one entity per
     * number.
     */
    public static class CradEntity implements Parcelable{

        public String telephone;
        public String meetingId;

        public CradEntity() {
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order must match the read order in the Parcel constructor: telephone first,
            // then meetingId.
            dest.writeString(telephone);
            dest.writeString(meetingId);
        }

        public CradEntity(Parcel in) {
            this.telephone = in.readString();
            this.meetingId = in.readString();
        }

        /**
         * Android rebuilds instances through this static CREATOR field when unparceling.
         */
        public static final Creator<CradEntity> CREATOR = new Creator<CradEntity>() {
            @Override
            public CradEntity createFromParcel(Parcel source) {
                return new CradEntity(source);
            }

            @Override
            public CradEntity[] newArray(int size) {
                return new CradEntity[size];
            }
        };

        @Override
        public int describeContents() {
            // 0 declares no special contents such as file descriptors.
            return 0;
        }

    }
}
