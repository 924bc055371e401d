/*
 * Routes mail actions for the current account: it checks login and stored mailbox details, sends
 * unauthenticated users to an auth page, and opens mail detail screens from push data. Both open
 * methods validate their input, post a load-failure UI event when fields are missing, initialise
 * EmailCore, then hand off to a launch method that packs a Bundle and starts EmailViewActivity.
 * The current user is read from AccountManager2 on each call, and the notify and attachment fields
 * are plain holders shared by whoever sets them.
 */
package app.email.logic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.email.models.EmailMsgNotify;
import com.baidu.hi.email.store.HiEmailAttachment;
import com.baidu.hi.email.ui.EmailViewActivity;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.SqliteCipherLogic;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;

import account2.AccountManager2;

import emailcore.EmailCore;

import app.dns.ServerUrls;

import email.EmailPushInfo;

public class EmailLogic {

    public static final String TAG = "EmailLogic";

    /**
     * volatile so the double-checked getInstance sees a fully constructed object.
     */
    public volatile static EmailLogic instance;

    public static EmailLogic getInstance() {
        if (null == instance) {
            synchronized (EmailLogic.class) {
                if (null == instance) {
                    instance = new EmailLogic();
                }
            }
        }
        return instance;
    }

    /**
     * Opens url in HiAppActivity as a root page of type 0, without waiting for a result.
     */
    public void openAppPage(Context context, String url) {
        Intent intent = new Intent(context, HiAppActivity.class);
        intent.putExtra("hi_app_url", url);
        intent.putExtra("is_root", true);
        intent.putExtra("type", 0);
        context.startActivity(intent);
    }

    /**
     * Returns false unconditionally, so initEmailCore calls EmailCore init on every invocation.
     */
    public boolean isEmailCoreReady() {
        LogUtil.d(TAG, "NotifyMail::isEmailCoreReady: " + false);
        return false;
    }

    /**
     * Logged-in users get the save-account page from ServerUrls, with no menu, started for result;
     * others go to the corp auth page, and both paths use the same requestCode.
     */
    public void gotoAuthed(Activity activity, int requestCode) {
        LogUtil.d(TAG, "NotifyMail::gotoAuthed: " + requestCode);
        if (isLoggedIn()) {
            Intent intent = new Intent(activity, HiAppActivity.class);
            intent.putExtra("hi_app_url", ServerUrls.getInstance().saveAccountUrl);
            intent.putExtra("hiAppKey", "-1");
            intent.putExtra("is_root", true);
            intent.putExtra("title", activity.getString(R.string.mail_login_title));
            intent.putExtra("type", 0);
            intent.putExtra("show_menu", false);
            activity.startActivityForResult(intent, requestCode);
        } else {
            CorpLogic.getInstance().gotoAuthPageFromActivity(activity, requestCode);
        }
    }

    public final boolean isLoggedIn() {
        // Logged in means a current user exists and reports isBeepAvailable.
        User beep = AccountManager2.getInstance().getNowUser();
        return null != beep && beep.isBeepAvailable();
    }

    public void initEmailCore() {
        LogUtil.d(TAG, "NotifyMail::initEmailCore");
        if (!isEmailCoreReady()) {
            EmailCore.getInstance().init(HiApplication.context, SqliteCipherLogic.getCommonDBEncryptedKey());
        }
    }

    /**
     * 是否需要引导用户完成邮箱帐号设置的两个流程
     * 1. 登录 beep
     * 2. 保存用户的邮箱地址和验证码
     *
     * @return 如果用户未登录，或尚未保存邮箱信息则返回 true，
     */
    public boolean needsAccountSetup() {
        // Example: a logged-in user with an empty corp mobile gives true; with no user, isLoggedIn
        // is false, so the result is true even though hasCredentials returns true.
        return !isLoggedIn() || !hasCredentials();
    }

    public final boolean hasCredentials() {
        User beep = AccountManager2.getInstance().getNowUser();
        // A null user counts as having credentials; otherwise both corp email and corp mobile must
        // be non-empty.
        return null == beep || (!TextUtils.isEmpty(beep.getCorpEmail()) && !TextUtils.isEmpty(beep.getCorpMobile()));
    }

    /**
     * Holder for an EmailMsgNotify set by callers; nothing in this class reads it except the
     * getter.
     */
    public EmailMsgNotify notify;

    public void setNotify(EmailMsgNotify notify) {
        this.notify = notify;
    }

    public EmailMsgNotify getNotify() {
        return notify;
    }

    /**
     * Same holder pattern as notify, for an attachment.
     */
    public HiEmailAttachment attachment;

    public void setAttachment(HiEmailAttachment attachment) {
        this.attachment = attachment;
    }

    public HiEmailAttachment getAttachment() {
        return attachment;
    }

    public void openEmailDetailFromInfo(Context context, EmailPushInfo notify) {
        LogUtil.d(TAG, "NotifyMail::openEmailDetail: " + (null != notify ? notify : ""));
        if (null == notify) {
            return;
        }

        String calId = notify.getCalendarId();
        long inCalId = notify.getSendTime();
        String from = notify.getSenderEmail();
        String subject = notify.getSubject();

        // Calendar id, send time and sender are required, and a send time of 0 counts as missing;
        // the subject may be empty.
        if (TextUtils.isEmpty(calId) || inCalId == 0 || TextUtils.isEmpty(from)) {
            LogUtil.e(TAG, "NotifyMail::openEmailDetail EmailMsgNotify some info are missing.");
            // Posts the loading_fail string as a UI event instead of opening a screen.
            UIEvent.getInstance().sendString(131077, context.getString(R.string.loading_fail));
            return;
        }

        User beep = AccountManager2.getInstance().getNowUser();
        // With no current user the method returns silently, even though validation passed.
        if (null != beep) {
            LogUtil.d(TAG, "NotifyMail::openEmailDetail acc:" + beep.getCorpEmail());
            // EmailCore is initialised before the view starts, using the common encrypted DB key.
            initEmailCore();
            // The send time goes in as inCallId, which launchEmailViewByTimes stores under
            // dateReceived; the corp mobile fills the passwrod argument.
            launchEmailViewByTimes(context, beep.getCorpEmail(), beep.getCorpMobile(), calId, from, subject, inCalId, notify.getStartTime(), notify.getEndTime(), notify.getLastModifiedTime());
        }
    }

    public void openEmailDetailFromNotify(Context context, EmailMsgNotify notify) {
        LogUtil.d(TAG, "NotifyMail::openEmailDetail: " + (null != notify ? notify : ""));
        if (null == notify) {
            return;
        }

        String messageId = notify.getMessageId();
        String dateSent = notify.getDateSent();
        String from = notify.getDisplayName();
        String subject = notify.getSubject();
        String folderId = notify.getFolderId();

        // Message id, date sent, display name and folder id must all be non-empty; the subject is
        // optional.
        if (TextUtils.isEmpty(messageId) || TextUtils.isEmpty(dateSent) || TextUtils.isEmpty(from) || TextUtils.isEmpty(folderId)) {
            LogUtil.e(TAG, "NotifyMail::openEmailDetail EmailMsgNotify some info are missing.");
            UIEvent.getInstance().sendString(131077, context.getString(R.string.loading_fail));
            return;
        }

        User beep = AccountManager2.getInstance().getNowUser();
        if (null != beep) {
            LogUtil.d(TAG, "NotifyMail::openEmailDetail acc:" + beep.getCorpEmail());
            initEmailCore();
            // dateSent is passed as the dateReceived string.
            launchEmailViewByFolder(context, beep.getCorpEmail(), beep.getCorpMobile(), folderId, from, subject, dateSent, messageId);
        }
    }

    public final void launchEmailViewByFolder(final Context context,
                                         final String user,
                                         final String passwrod,
                                         final String folderId,
                                         final String from,
                                         final String subject,
                                         final String dateReceived,
                                         final String messageId) {
        // A null context ends the call without starting anything.
        if (null == context) {
            return;
        }

        Bundle bundle = new Bundle();

        // The folder variant writes operation 1 with folderId and messageId;
        // launchEmailViewByTimes writes 2 with calendar fields and long times, so the two launches
        // differ in this value and in their keys.
        bundle.putInt("operation", 1);
        bundle.putString("User", user);
        bundle.putString("Passwrod", passwrod);
        bundle.putString("folderId", folderId);
        bundle.putString("from", from);
        bundle.putString("subject", subject);
        bundle.putString("dateReceived", dateReceived);
        bundle.putString("messageId", messageId);

        Intent intent = new Intent();
        intent.setClass(context, EmailViewActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public final void launchEmailViewByTimes(final Context context,
                                        final String user,
                                        final String passwrod,
                                        final String calId,
                                        final String from,
                                        final String subject,
                                        final long inCallId,
                                        final long beginTime,
                                        final long endTime,
                                        final long lastUpTime) {
        if (null == context) {
            return;
        }

        Bundle bundle = new Bundle();

        bundle.putInt("operation", 2);
        bundle.putString("User", user);
        bundle.putString("Passwrod", passwrod);
        bundle.putString("calendarId", calId);
        bundle.putString("from", from);
        bundle.putString("subject", subject);
        // Unlike the folder variant, dateReceived here is stored as a long, not a string.
        bundle.putLong("dateReceived", inCallId);
        bundle.putLong("startTime", beginTime);
        bundle.putLong("endTime", endTime);
        bundle.putLong("lastUpdateTime", lastUpTime);

        Intent intent = new Intent();
        intent.setClass(context, EmailViewActivity.class);
        intent.putExtras(bundle);

        context.startActivity(intent);
    }

}
