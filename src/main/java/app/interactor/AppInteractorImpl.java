/*
 * Implements the AppInteractor bridge by forwarding calls to app-wide singletons: WebAppManager
 * for app readiness, the handler, the current app and version or upgrade requests; CalendarLogic
 * for adding and deleting calendar entries; InCallPresenter for the call screen and the call time;
 * AccountManager2 for stored credentials. The class keeps no state of its own, so every forwarded
 * call reaches whatever instance the singleton getters return at that moment.
 */
package app.interactor;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.voice.persenter.InCallPresenter;

import account2.AccountManager2;

import app.calendar.CalendarLogic;

import app.webapp.WebAppManager;

import crypto3.FixedKeyCipher;

import webapp.presenter.WebAppPresenter;

public class AppInteractorImpl implements AppInteractor {
    public static final String TAG = "HiAppInteractorImpl";

    public AppInteractorImpl(WebAppPresenter presenter) {
    }

    @Override
    public String getValue(String appId) {
        // The cipher output is returned only when it is non-empty; a null or empty result and any
        // thrown exception both fall through to the empty string, so callers never receive null.
        try {
            String value = FixedKeyCipher.encryptFixed(appId);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        return "";
    }

    @Override
    public boolean saveAccount(String name, String password) {
        // Only the name is written to the log; the password goes straight to AccountManager2.
        LogUtil.d(TAG, "NotifyMail::JS call saveAccount name|password:" + name);
        AccountManager2.getInstance().updateCredentials(name, password);
        // Returns true whatever updateCredentials did, so the result says nothing about whether
        // the update succeeded.
        return true;
    }

    @Override
    public String getEmailFolderList(Context activity, String url, String data) {
        LogUtil.d(TAG, "NotifyMail::JS call getEmailFolderList  ---> url: " + url + " data: " + data);
        return "";
    }

    @Override
    public void openPage(Context context, int eventType, String emailId, String mailTitle) {
        CalendarLogic logic = CalendarLogic.getInstance();
        // The context is cast to Activity, so callers must pass an Activity or the cast throws
        // ClassCastException.
        logic.requestDeleteCalendar((Activity) context, eventType, emailId, mailTitle);
    }

    @Override
    public void notifyTaskChange(String taskId) {
        WebAppManager.getInstance().handleUpgradeCompletedAsync(taskId);
    }

    @Override
    public void notifyMessage(String msg) {
        WebAppManager.getInstance().setCurrentApp(msg);
    }

    @Override
    public boolean isEnabled(String appId) {
        return WebAppManager.getInstance().isAppReady(appId);
    }

    @Override
    public void registerHandler(Handler handler) {
        WebAppManager.getInstance().setHandler(handler);
    }

    @Override
    public void showMainPage(Context context) {
        InCallPresenter.getInstance().showInCallScreen();
    }

    @Override
    public void setFlag(String flag, boolean initialFlag) {
        WebAppManager.getInstance().requestLatestVersionAsync(flag, initialFlag);
    }

    @Override
    public void updateTimer(Context context, long callId, long time) {
        InCallPresenter.getInstance().updateCallTime(callId);
    }

    @Override
    public void updateCall(Context context, long callId, long time, long uid, String handleUrl) {
        InCallPresenter.getInstance().updateCallTime(callId);
    }

    @Override
    public void openDetail(Context context, int eventType, String title, String description,
                           String location, String linkUrl, String topic, long startTime,
                           long endTime, boolean allDay, int reminder) {

        CalendarLogic logic = CalendarLogic.getInstance();
        // Every caller argument is passed through unchanged, followed by a fixed false as the last
        // argument.
        logic.requestAddToCalendar(context, eventType, title, description, location, linkUrl,
                topic, startTime, endTime, allDay, reminder, false);

    }

    @Override
    public void onAuthedStateChanged() {
        LogUtil.d(TAG, "NotifyMail::onAuthedStateChanged");
    }
}
