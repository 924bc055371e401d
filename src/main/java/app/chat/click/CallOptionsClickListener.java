/*
 * Shows a list dialog of ways to join a meeting. The options are built from a dial-in number and a
 * second value that is either opened as a URL or copied as a link. A click closes the current
 * pop-up window and then builds the dialog. Each choice is matched back to its label to pick the
 * action, such as starting an in-app meeting call, with the number's brackets stripped and any
 * extension split off.
 */
package app.chat.click;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.baidu.hi.R;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.PopWindowLogic;
import com.baidu.hi.utils.SystemIntentUtil;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.persenter.InCallPresenter;

import java.util.ArrayList;

public class CallOptionsClickListener implements View.OnClickListener {

    public Context context;
    public String text1;
    public String text2;

    public CallOptionsClickListener() {}

    public CallOptionsClickListener(Context context, String text1, String text2) {
        this.context = context;
        this.text1 = text1;
        this.text2 = text2;
    }

    @Override
    public void onClick(View view) {
        PopWindowLogic.getInstance().dismissCurrentPopWindow();
        showCallOptions(text1, text2, context);
    }

    public void showCallOptions(final String subCallNumber,
            final String subCallPassword, final Context context) {
        final ArrayList<String> items = new ArrayList<>();
        final String callByInternet = context.getResources().getString(R.string.join_by_intertnet_call);
        String dialByPhone = context.getResources().getString(R.string.dial_by_phone);
        final String callByApp = context.getResources().getString(R.string.join_by_skype);
        final String copySkypeLink = context.getResources().getString(R.string.copy_skype_link);

        // A number adds two options: the internet call and a phone dial whose label is the
        // dial-by-phone format filled with the number.
        if (!TextUtils.isEmpty(subCallNumber)) {
            items.add(callByInternet);
            items.add(String.format(dialByPhone, subCallNumber));
        }

        // The second value adds its two options only if it is non-empty and not the single dash
        // "-". With neither value present, the dialog shows an empty list.
        if (!TextUtils.isEmpty(subCallPassword) && !"-".equals(subCallPassword)) {
            items.add(callByApp);
            items.add(copySkypeLink);
        }

        String[] strings = new String[items.size()];
        strings = items.toArray(strings);
        DialogLogic.getInstance().showListDialogFlag(
                context, context.getResources().getString(R.string.skype_meeting_card_title),
                strings, (parent, view, position, id) -> {
                    // The tapped position indexes items, which holds the same strings in the same
                    // order as the dialog. The label is compared with equals, and any label other
                    // than the three named ones falls through to the phone dial branch.
                    String str = items.get(position);
                    if (str.equals(callByInternet)) {
                        // 判断号码是否包含（
                        String tempNumber = subCallNumber;
                        if (subCallNumber != null
                                && subCallNumber.contains("(")) {
                            tempNumber = tempNumber.replace("(", "");
                        }

                        // 判断是否包含）
                        if (tempNumber != null && tempNumber.contains(")")) {
                            tempNumber = tempNumber
                                    .replace(")", "");
                        }

                        // 判断是否包含,,
                        String extensionNumber = "";
                        // The extension is the text after the first ",," in the original number.
                        // For example, "(010)1234,,56" becomes "0101234,,56" and is then split
                        // into the number "0101234" and the extension "56". With no ",," present,
                        // the extension stays empty.
                        if (tempNumber != null && tempNumber.contains(",,")) {
                            int endIndex = tempNumber.indexOf(",,");
                            extensionNumber = subCallNumber.substring(subCallNumber.indexOf(",,") + 2);
                            tempNumber = tempNumber.substring(0, endIndex);
                        }
                        InCallPresenter.getInstance()
                                .startMeetingCall(tempNumber, 12,
                                        extensionNumber);
                    } else if (str.equals(callByApp)) {
                        Utils.openUrl(context, subCallPassword, null);
                    } else if (str.equals(copySkypeLink)) {
                        CommonUtil.copyText(context, subCallPassword);
                        Utils.postToastText(context.getResources()
                                .getString(R.string.qr_diaplay_copy_success));
                    } else {
                        // Dials the original number, brackets and extension included.
                        SystemIntentUtil.startTelDial(context, subCallNumber);
                    }

                }, true);
    }

}
