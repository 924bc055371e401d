/*
 * Binds one phone contact row, either from the local address book (type 14) or a Hi phone contact
 * (type 13). The name falls back to the phone number when the name is blank. The part of the
 * number that matches the search keyword is highlighted. When the match was on the name, the
 * stored name ranges are highlighted instead. The call button runs through a chain of steps. First
 * checkAndCall shows a float notice. Then an async check decides which call options to list.
 * Finally, the chosen option either dials the number or opens the device-transfer list. Hi
 * contacts are saved as recents after either action.
 */
package com.baidu.hi.search.viewholder;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.feature.MeetingToggles;
import app.messaging.PhoneContactUtils;
import app.messaging.VoiceUtils;
import com.baidu.hi.R;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.eapp.logic.EappLogic;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.GlobalSearchLogic;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.facebook.drawee.view.SimpleDraweeView;

import dralalia.DralaLiaLogic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 本地通讯录
 */
public class ViewHolderPhoneContact extends ViewHolder {

    /**
     * View type
     */
    public final int viewType;

    public final SimpleDraweeView headImage;

    public final TextView nameText;

    public final TextView phoneNumText;

    public final ImageView callButton;

    public String name;

    public String phoneNum;

    /**
     * type is stored and passed to bindContact on every onBind. It chooses the avatar, the holder
     * type and the call behaviour.
     */
    public ViewHolderPhoneContact(@NonNull View itemView, int type) {
        super(itemView);
        viewType = type;
        headImage = itemView.findViewById(R.id.phone_contact_head);
        nameText = itemView.findViewById(R.id.phone_contact_display_name);
        phoneNumText = itemView.findViewById(R.id.phone_contact_phone_num);
        callButton = itemView.findViewById(R.id.phone_contact_call);
    }

    public void bindContact(ViewHolderPhoneContact mHolder, int type, int position) {
        final HashMap<String, String> map = matchResult.valueAt(position);
        if (null == map) {
            return;
        }
        final String markKW = map.get("match_keywords");
        final String phoneNum = getStringValue(map, "phone_num");
        final String name = map.get("name");
        // A blank name shows the number in the name field. The holder's name field stores this
        // same fallback.
        String text = StringCheckUtils.isNotBlank(name) ? name : phoneNum;

        mHolder.nameText.setText(text);

        SpannableStringBuilder phoneSB = new SpannableStringBuilder(phoneNum);
        // Only the first match in the number is highlighted. For number "12345678" and keyword
        // "345", start is 2 and end is 5. When there is no match, start is -1, so the range
        // becomes the empty span 0..0.
        if (markKW != null && phoneNum != null) {
            int start = phoneNum.indexOf(markKW);
            int end = start + markKW.length();
            if (start == -1 || end == -1) {
                start = end = 0;
            }
            ForegroundColorSpan fcsOne =
                    new ForegroundColorSpan(LIGHT_COLOR);
            phoneSB.setSpan(fcsOne, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        mHolder.name = text;
        mHolder.phoneNum = phoneNum;
        mHolder.phoneNumText.setText(phoneSB);
        // Any type other than 13 or 14 leaves the holder type, the avatar and the call listener as
        // an earlier bind set them.
        if (type == 14) {
            mHolder.type = "type_local_phone_contact";
            FrescoImageLoader.getInstance()
                    .loadHeadDefault(mHolder.headImage, PhoneContactUtils.getShortDisplayName(mHolder.name), R.drawable.ic_default_headicon9);
            mHolder.callButton.setOnClickListener(v -> onPhoneCallClick(phoneNum, map, v));
        } else if (type == 13) {
            mHolder.type = "type_hi_phone_contact";
            FrescoImageLoader.getInstance()
                    .loadHeadDefault(mHolder.headImage, PhoneContactUtils.getShortDisplayName(mHolder.name), R.drawable.ic_default_headicon2);
            mHolder.callButton.setOnClickListener(v -> onHiCallClick(phoneNum, map, v));
        }

        String matchField = map.get("match_fields");
        // When the match was not on the name, the plain text set above stays, and the index
        // highlighting is skipped.
        if (!"name".equals(matchField)) {
            return;
        }

        // match_indexs holds colon-separated "start-end" pairs. For example, "0-2:4-5" colours
        // characters [0,2) and [4,5). Pairs without a hyphen are skipped. A non-numeric part makes
        // parseInt throw NumberFormatException.
        String indexs = map.get("match_indexs");
        String[] indexArray = null;
        int index = 0;
        if (StringCheckUtils.isNonBlankString(indexs)) {
            indexArray = indexs.split(":");
            index = indexArray.length;
        }
        // This builds from the raw name, not from the fallback text. The indexes refer to
        // positions in the stored name.
        SpannableStringBuilder heightSb = new SpannableStringBuilder(map.get("name"));
        if (null != indexArray) {
            for (int i = 0; i < index; i++) {
                String start_end[] = indexArray[i].split("-");
                if (start_end.length < 2) {
                    continue;
                }
                int start = Integer.parseInt(start_end[0]);
                int end = Integer.parseInt(start_end[1]);
                ForegroundColorSpan fcsOne =
                        new ForegroundColorSpan(LIGHT_COLOR);
                heightSb.setSpan(fcsOne, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        mHolder.nameText.setText(heightSb);
    }

    private void onPhoneCallClick(String phoneNum, HashMap map, View view) {
        checkAndCall(context, phoneNum, map, false);
    }

    private void onHiCallClick(String phoneNum, HashMap map, View view) {
        checkAndCall(context, phoneNum, map, true);
    }

    /**
     * 点击选择联系人
     *
     * @param context context
     * @param phoneNum phoneNum
     * @param data data
     * @param isHiCall isHiCall
     */
    private void startContactCall(Context context, String phoneNum, HashMap data, boolean isHiCall) {
        // 选择
        showContactSelector(context, phoneNum, data, isHiCall);
    }

    /**
     * The async check for "contact_selector_bottom" decides, via its callback, which option list
     * the call dialog shows.
     */
    public void showContactSelector(Context context, String phoneNum, HashMap<String, String> data, boolean isHiCall) {
        EappLogic.getInstance().checkDralaLiaAsync("contact_selector_bottom", canDralaLia -> {
            showVoiceCallDialog(phoneNum, context, isHiCall, data, canDralaLia);
        });
    }

    /**
     * The position indexes the option array chosen in showVoiceCallDialog. Position 0 dials the
     * number directly. Position 1 opens the device-transfer list with transfer type 5. The first
     * time, while the guide preference is still 0, a guide dialog is shown. Its left button marks
     * the guide as seen and opens the list, and its right button only closes the dialog. Any other
     * position does nothing. Hi calls save the contact as a recent in both branches. When the
     * guide dialog is shown, that save happens without waiting for the user's choice.
     */
    private void onVoiceCallItemSelected(String phoneNum, boolean isHiCall, HashMap data, Context context, List<String> items, AdapterView<?> parent,
                                         View view, int position, long identify) {
        switch (position) {
            case 0: {//call
                InCallPresenter.getInstance().callPhoneNumber(phoneNum, 0, 0);
                if (isHiCall) {
                    GlobalSearchLogic.getInstance().saveRecentInBackground(data);
                }
                break;
            }
            case 1: {//device
                if (0 == PreferenceUtil.getTransferToHiboxGuide()) {
                    DialogLogic.getInstance().showNullableTopDialog(context.getString(R.string.transfer_to_hibox_guid_title),
                            context.getString(R.string.transfer_to_hibox_guid_msg), context.getString(R.string.button_know2), new DialogLogic.DialogListener() {

                                @Override
                                public boolean rightLogic() {
                                    return true;
                                }

                                @Override
                                public boolean leftLogic() {
                                    PreferenceUtil.setTransferToHiboxGuide(1);
                                    DralaLiaLogic.transferType = 5;
                                    // items holds only the number being called, so the transfer
                                    // list is offered just that number.
                                    DralaLiaLogic.getInstance().showTransferListWithNames(context, null, items);
                                    BusinessReport.reportWithHiboxEntry(1);
                                    return true;
                                }
                            });
                } else {
                    DralaLiaLogic.transferType = 5;
                    DralaLiaLogic.getInstance().showTransferListWithNames(context, null, items);
                    BusinessReport.reportWithHiboxEntry(1);
                }
                if (isHiCall) {
                    GlobalSearchLogic.getInstance().saveRecentInBackground(data);
                }
                break;
            }
            default:
                break;
        }
    }

    private void showVoiceCallDialog(String phoneNum, Context context, boolean isHiCall, HashMap data, boolean canDralaLia) {
        // The single-entry list carries the number to the device-transfer step.
        final List<String> items = new ArrayList<>();
        items.add(phoneNum);
        // Both the ibox toggle and the async result must be true for the voice_call_list array to
        // be used. Otherwise the voice_video_call_list array is used.
        boolean voiceOnly = MeetingToggles.isIboxEnabled() && canDralaLia;
        String[] arr = context.getResources().getStringArray(voiceOnly ? R.array.voice_call_list : R.array.voice_video_call_list);
        DialogLogic.getInstance().showNoFlagListDialog(context, context.getString(R.string.voice_call_list_title), arr, (parent, view, position, identify) ->
                onVoiceCallItemSelected(phoneNum, isHiCall, data, context, items, parent, view, position, identify));
    }

    @Override
    public void onBind(int position) {
        bindContact(this, viewType, position);
    }

    /**
     * The selector opens only through the notice dialog's callback, so the notice is always
     * handled first.
     */
    public void checkAndCall(Context context, String phoneNum, HashMap<String, String> data, boolean isHiCall) {
        VoiceUtils.showFloatNoticeDialog(context, () -> startContactCall(context, phoneNum, data, isHiCall));
    }
}
