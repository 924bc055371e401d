/*
 * Shows a list dialog for a meeting invitation with a join option and, in some cases, a dial-in
 * option, then acts on the choice. A tap first closes any open popup, then builds the dialog from
 * the fields set in the constructor. The no-argument constructor leaves these fields null, so
 * context must be assigned before a tap because showMeetingOptions reads resources from it.
 */
package app.chat.click;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import app.booking.BookingMeetingLogic;
import app.feature.MeetingToggles;

import com.baidu.hi.R;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.PopWindowLogic;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.SystemIntentUtil;

import java.util.ArrayList;

public class MeetingInviteOnClick implements View.OnClickListener {
    public Context context;
    public String phoneNumber;
    public String meetingId;
    public String meetingTitle;

    public MeetingInviteOnClick() {
    }

    public MeetingInviteOnClick(Context ctx, String phone, String id, String title) {
        context = ctx;
        phoneNumber = phone;
        meetingId = id;
        meetingTitle = title;
    }

    @Override
    public void onClick(View v) {
        PopWindowLogic.getInstance().dismissCurrentPopWindow();
        showMeetingOptions(context, phoneNumber, meetingId, meetingTitle);
    }

    public void showMeetingOptions(Context context, String phoneNumber, String meetingId, String meetingTitle) {
        ArrayList<String> list = new ArrayList<>();
        String optionJoinMeeting = context.getResources().getString(R.string.join_by_invite_meeting);
        String optionJoinPhone = context.getResources().getString(R.string.dial_by_phone);
        list.add(optionJoinMeeting);
        // The phone option is added only when a number is present, the id is not an encrypted
        // meeting URL, and the VoIP/PSTN toggle is on. Otherwise the dialog has just the join
        // option.
        if (!TextUtils.isEmpty(phoneNumber) && !BookingMeetingLogic.isEncryptedMeetingUrl(meetingId)) {
            if (MeetingToggles.isVoipPstnEnabled()) {
                list.add(String.format(optionJoinPhone, phoneNumber));
            }
        }
        String[] options = new String[list.size()];
        // A blank or null title falls back to the default meeting card title.
        if (!StringCheckUtils.isNonBlankString(meetingTitle)) {
            meetingTitle = context.getResources().getString(R.string.booking_meeting_card_title);
        }
        DialogLogic.getInstance().showListDialogFlag(context, meetingTitle, list.toArray(options), (parent, view, position, id) -> {
            // The chosen text is compared, not the position, because the phone option may be
            // absent. The listener rebuilds the same formatted label to recognise it: join uses
            // the invite URL, and dial opens the dialer.
            String choice = list.get(position);
            if (choice.equals(optionJoinMeeting)) {
                BookingMeetingLogic.getInstance().joinWithInvitationUrl(meetingId);
            } else if (choice.equals(String.format(optionJoinPhone, phoneNumber))) {
                SystemIntentUtil.startTelDial(context, phoneNumber);
            }
        }, true);
    }
}
