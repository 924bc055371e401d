/*
 * Handles a tap on an email notification chat item by parsing the message body as JSON into an
 * EmailMsgNotify. If EmailLogic says account setup is needed, the notify is stored in the
 * EmailLogic singleton and the item's bubble style is told that authorisation is needed. Otherwise
 * the mail detail is opened, but only while isEmailCoreReady() returns false.
 */
package app.chat.click;

import android.content.Context;
import android.view.View;

import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.email.models.EmailMsgNotify;
import com.baidu.hi.utils.LogUtil;

import app.email.logic.EmailLogic;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailNotifyClickListener extends BaseChatClickListener {

    public static final String TAG = "PublicEmailOnClick";

    public EmailNotifyClickListener(final Context context, final ChatItemBase item) {
        super(context, item);
    }

    @Override
    public void onClick(View v) {
        LogUtil.d(TAG, "NotifyMail::Click Email Msg. ");
        // Stays null when the body is not valid JSON, so the single null check below covers both a
        // parse failure and fromJson returning null.
        EmailMsgNotify notify = null;
        try {
            JSONObject dataObject = new JSONObject(info.getMsgBody());
            notify = EmailMsgNotify.fromJson(dataObject);
        } catch (JSONException e) {
            LogUtil.e(TAG, "NotifyMail::Click email msg has json exception. ", e);
        }
        if (notify == null) {
            return;
        }
        LogUtil.d(TAG, "NotifyMail::Open mail detail info");
        if (EmailLogic.getInstance().needsAccountSetup()) {
            if (item.getBubbleStyle() != null) {
                EmailLogic.getInstance().setNotify(notify);
                item.getBubbleStyle().notifyAuthNeeded(18);
                LogUtil.d(TAG, "NotifyMail::Need Authed Before open mail detail. ");
            }
        } else if (!EmailLogic.getInstance().isEmailCoreReady()) {
            EmailLogic.getInstance().openEmailDetailFromNotify(context, notify);
        }
    }
}
