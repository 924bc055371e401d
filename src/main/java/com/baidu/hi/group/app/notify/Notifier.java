/*
 * Posts app message notifications and routes taps on them. postGroupAppNotification builds one
 * notification per agent id and gets its tap action from buildClickIntent. That method registers
 * the shared clickReceiver once and packs the message fields as extras of a broadcast sent inside
 * this package. On a tap, NotificationClickBroadcastReceiver picks a single route: push handling
 * for the current user, the web listener, a group app page, or an app opened by agent id.
 * MessageNotifier.toNotifyId gives both the notification id and the request code for an agent, so
 * cancelNotification removes the notification posted for that same agent.
 */
package com.baidu.hi.group.app.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.beep.logic.BeepLogic;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.eapp.logic.EappLogic;
import com.baidu.hi.entity.User;
import com.baidu.hi.entity.Settings2;
import com.baidu.hi.group.bean.GroupApp;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.webapp.core.webview.presenters.IWebAbility;
import com.baidu.hi.widget.MessageNotifier;

import account2.AccountManager2;

import appnotify.AppNotifyInfo;

import app.entity.EappDetail;

import app.cache2.GroupAppLogic;

public class Notifier {
    public static final String logTag = "Notifier";
    public static final String NOTIFICATION_CLICK_ACTION = "com.baidu.hi.group.app.notify.NOTIFICATION_CLICK";
    public static final int NOTIFICATION_ID = 2001;
    /**
     * A single receiver instance is shared by every notification. buildClickIntent registers it
     * once, and it stays registered for later clicks.
     */
    public static final NotificationClickBroadcastReceiver clickReceiver = new NotificationClickBroadcastReceiver();
    /**
     * Set once the receiver is registered. It is read and written only while holding the lock on
     * Notifier.class, so concurrent calls register at most once.
     */
    private static boolean clickReceiverRegistered;
    /**
     * Static, so the listener passed to any constructor applies to every instance and to the
     * receiver. While it is non-null, taps that don't match the current user go to it instead of a
     * group or app page.
     */
    public static IWebAbility webEventListener;

    /**
     * Replaces the shared listener for all notifications, not only for this instance.
     */
    public Notifier(IWebAbility webEventListener) {
        Notifier.webEventListener = webEventListener;
    }

    /**
     * Leaves the shared listener as it was.
     */
    public Notifier() {
    }

    public static void cancelNotification(Context context, long agentId) {
        if (context == null) {
            return;
        }

        final NotificationManager nm =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            // Uses the same id mapping as postGroupAppNotification, so this cancels the
            // notification posted for agentId.
            int id = MessageNotifier.toNotifyId(agentId);
            nm.cancel(id);
        }
    }

    /**
     * Checks routes in a fixed order, and each one returns before the next: the user's own push,
     * then the web listener, then a group app when gid is positive, and otherwise an app by agent
     * id.
     */
    public static class NotificationClickBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            if (NOTIFICATION_CLICK_ACTION.equals(action)) {
                // The receiver stays registered so clicks on other notifications are still heard.

                User user = AccountManager2.getInstance().getNowUser();
                // A missing agent_id reads as 0. When the value matches the logged-in user's imid,
                // the data extra goes to push handling and no other route runs.
                if (user != null && intent.getLongExtra("agent_id", 0L) == user.getImid()) {
                    BeepLogic.getInstance().handlePush(HiApplication.context, intent.getStringExtra("data"));
                    return;
                }

                if (webEventListener != null) {
                    final String args = intent.getStringExtra("args");
                    LogUtil.i(logTag, "onReceive:: HiAppWebEvent args: " + args);
                    // Brings the app's task forward before the listener receives the raw args
                    // string.
                    launchMainActivity(context);
                    webEventListener.notifyListener(args);
                    return;
                }

                // Extras missing from the intent read as 0 or null. A missing gid therefore leads
                // to the app branch below.
                final long gid = intent.getLongExtra("gid", 0L);
                final long agentId = intent.getLongExtra("agent_id", 0L);
                final String data = intent.getStringExtra("data");
                final String url = intent.getStringExtra("url");
                LogUtil.d(logTag, "onReceive: " + url);

                if (gid > 0) {
                    // Only corp managers can open group app taps. Anyone else gets a toast and
                    // nothing opens.
                    if (!CorpLogic.getInstance().isCorpManager()) {
                        Toast.makeText(context, R.string.group_app_notify, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The lookup takes an int agent id, so the long is narrowed. If no group app
                    // is found, the tap does nothing.
                    GroupApp groupApp = GroupAppLogic.getInstance().getGroupApp(gid, (int) agentId);
                    if (groupApp != null) {
                        // A non-empty url takes precedence. A null or empty url opens the page
                        // from the data string instead.
                        if (!TextUtils.isEmpty(url)) {
                            LogUtil.d(logTag, "url open: " + url);
                            GroupAppLogic.getInstance().startHiAppActivity(context, url, gid, groupApp, "message");
                        } else {
                            LogUtil.d(logTag, "data open");
                            GroupAppLogic.getInstance().openGroupAppPage(context, gid, groupApp, data);
                        }
                    }
                } else {
                    // With no positive group id, the tap opens the app identified only by agentId,
                    // through the message channel.
                    EappDetail eapp = new EappDetail();
                    eapp.setAgentId(agentId);
                    eapp.setCorpId(agentId);
                    EappLogic.getInstance().openEappWithChannel(context, eapp, "message");
                }
            }
        }

        public final void launchMainActivity(Context context) {
            if (context == null) {
                return;
            }

            // Launcher intent for the application's own package. It is null when there is no
            // launcher activity, and then nothing starts.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(HiApplication.context.getPackageName());
            if (intent != null) {
                intent.setPackage(null);
                // NEW_TASK is required to start an activity from a non-activity context such as
                // this receiver's. RESET_TASK_IF_NEEDED brings an existing task forward.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                context.startActivity(intent);
            }
        }
    }

    public final PendingIntent buildClickIntent(Context context, final String url, final String data, final String args, final long gid, final long agent_id) {
        // Register receiver
        IntentFilter filter = new IntentFilter();
        filter.addAction(NOTIFICATION_CLICK_ACTION);
        synchronized (Notifier.class) {
            if (!clickReceiverRegistered) {
                // Registered on the context given to the first call. RECEIVER_NOT_EXPORTED means
                // only broadcasts from this app reach it.
                context.registerReceiver(clickReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
                clickReceiverRegistered = true;
            }
        }

        Intent msgNotifyIntent = new Intent(NOTIFICATION_CLICK_ACTION);
        // Limits the broadcast to this package, which matches the non-exported receiver.
        msgNotifyIntent.setPackage(context.getPackageName());
        msgNotifyIntent.putExtra("args", args);
        msgNotifyIntent.putExtra("url", url);
        msgNotifyIntent.putExtra("data", data);
        msgNotifyIntent.putExtra("gid", gid);
        msgNotifyIntent.putExtra("agent_id", agent_id);
        msgNotifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The request code follows the agent's notification id, so each agent's notification has
        // its own PendingIntent. FLAG_UPDATE_CURRENT replaces its extras with the latest call's.
        return PendingIntent.getBroadcast(context, MessageNotifier.toNotifyId(agent_id), msgNotifyIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * 应用消息通知
     *
     * @param appNotifyInfo 通知信息
     */
    public void postGroupAppNotification(@NonNull AppNotifyInfo appNotifyInfo) {
        Context context = HiApplication.context;

        // Runs before notify, so the receiver is registered before any tap can fire.
        PendingIntent pendingIntent = buildClickIntent(context, appNotifyInfo.url, appNotifyInfo.data, appNotifyInfo.args, appNotifyInfo.gid, appNotifyInfo.agentId);
        String channelId = context.getString(R.string.hi_group_app_channel_id);
        MessageNotifier.createChannel(context, channelId);
        NotificationCompat.Builder b = new NotificationCompat.Builder(context, channelId)
                .setContentTitle(appNotifyInfo.title)
                .setContentText(appNotifyInfo.content)
                .setTicker(appNotifyInfo.content)
                .setWhen(System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setAutoCancel(true)
                .setOngoing(true)
                .setContentIntent(pendingIntent);
        MessageNotifier.applySmallIcon(b);
        Settings2 settings = HiApplication.settings;
        // Example: shock on and sound off gives vibrate only. Both off leaves the defaults unset.
        if (settings.shock && settings.sound) {
            b.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND);
        } else if (settings.shock) {
            b.setDefaults(Notification.DEFAULT_VIBRATE);
        } else if (settings.sound) {
            b.setDefaults(Notification.DEFAULT_SOUND);
        }
        Notification notification = b.build();
        // Plain assignment replaces every flag the builder set, including the ongoing flag, and
        // leaves only auto-cancel.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            // The id depends only on agentId, so a later notification for the same agent replaces
            // this one.
            int id = MessageNotifier.toNotifyId(appNotifyInfo.agentId);
            nm.notify(id, notification);
        }
    }
}
