/*
 * Base for email tasks that run on a worker as a Runnable and talk to an EWS endpoint through one
 * ExchangeService per task. run first calls configureService, which looks up the account, sets
 * credentials and the server URL, and optionally adds a proxy with cookies and a custom user
 * agent; only if that succeeds does it call the subclass's execute. Credentials, proxy settings,
 * bduss and hiSign therefore have to be set before run. Results, progress and errors reach the
 * TaskListener through synchronized notify methods, cancel detaches that listener, and the
 * FinishCallback is called after execute returns or its exception is logged.
 */
package app.email.task;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.hi.HiApplication;
import com.baidu.hi.email.store.EmailAccount;
import com.baidu.hi.email.store.StoreManager;
import com.baidu.hi.utils.LogUtil;

import crypto3.ByteEncoder;
import crypto3.StringCipher;

import app.dns.ServerUrls;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import microsoft.exchange.webservices.data.core.ExchangeService;
import microsoft.exchange.webservices.data.core.WebProxy;
import microsoft.exchange.webservices.data.core.enumeration.misc.ExchangeVersion;
import microsoft.exchange.webservices.data.core.service.item.Appointment;
import microsoft.exchange.webservices.data.credential.WebCredentials;
import microsoft.exchange.webservices.data.sync.ItemChange;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.cookie.CookieSpecBase;

/**
 * 邮件异步任务基类
 */

public abstract class EmailTask implements Runnable {
    public static final String TAG = "EmailTask";

    /**
     * Codes passed to setError and on to onError; subclasses map caught exceptions onto them:
     * network, authentication, service failure, item not found and other.
     */
    public static final int ERROR_NETWORK = 1;
    public static final int ERROR_AUTH = 2;
    public static final int ERROR_SERVICE = 3;
    public static final int ERROR_NOT_FOUND = 4;
    public static final int ERROR_OTHER = 5;

    public static final boolean DEBUG = false;

    /**
     * Created in each constructor and closed by cancel, so a cancelled task cannot reuse it.
     */
    public final ExchangeService service;

    public String userName;
    public String password;
    public String bduss;
    public String hiSign;

    public EmailAccount account;

    /**
     * Set by cancel; subclasses check isCancelled between steps and return early instead of
     * delivering results.
     */
    public boolean cancelled;

    public TaskListener listener;

    public int retryCount = 0;
    /**
     * Subclasses clear this once a server query has found data.
     */
    public boolean enabled = true;

    public FinishCallback callback;

    /**
     * Read only by configureService, and only when useProxy is true.
     */
    public String proxyHost = null;
    public int proxyPort;

    public boolean useProxy = false;

    public EmailTask() {
        listener = null;
        service = new ExchangeService(ExchangeVersion.Exchange2010_SP2);
    }

    /**
     * Builds three secure cookies holding bduss, hiSign and a fixed ver value; configureService
     * sends them as the Cookie header only on the proxy path.
     */
    public Cookie[] buildCookies() {
        Cookie[] cookies = new Cookie[3];
        Cookie cookie = new Cookie();
        cookie.setDomain(".corp.example");
        cookie.setName("BDUSS");
        cookie.setValue(bduss);
        cookie.setPath("email.corp.example:443");
        cookie.setSecure(true);
        cookies[0] = cookie;

        cookie = new Cookie();
        cookie.setDomain(".corp.example");
        cookie.setName("hisign");
        cookie.setValue(hiSign);
        cookie.setPath("email.corp.example:443");
        cookie.setSecure(true);
        cookies[1] = cookie;

        cookie = new Cookie();
        cookie.setDomain(".corp.example");
        cookie.setName("ver");
        cookie.setValue("1.0");
        cookie.setPath("email.corp.example:443");
        cookie.setSecure(true);
        cookies[2] = cookie;

        return cookies;
    }

    public EmailTask(TaskListener listener) {
        this.listener = listener;
        service = new ExchangeService(ExchangeVersion.Exchange2010_SP2);
    }

    /**
     * Joins the two values as "t=<bduss>;s=<hisign>", encrypts that with StringCipher and
     * Base64-encodes it; returns "" when encryption yields null or no bytes, or encoding throws.
     * With bduss "a" and hisign "b", the encrypted text is "t=a;s=b".
     */
    public String encodeRequest(String bduss, String hisign) {
        String content = "t=" + bduss + ";s=" + hisign;
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        byte[] cypherData = StringCipher.encryptString(content);
        if (cypherData == null || cypherData.length <= 0) {
            return "";
        }
        try {
            return ByteEncoder.encodeBase64(cypherData);
        } catch (Exception e) {
            LogUtil.d(TAG, "getEncodedBase64Request", e);
            return "";
        }
    }

    public abstract void execute();

    public abstract boolean handleResult(TaskResult result);

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * The listener is dropped before the flag is set and the service closed, so setError,
     * notifyProgress and notifyResult calls made afterwards find no listener.
     */
    public void cancel() {
        LogUtil.d(TAG, "Email::DEBUG cancel task:" + this);
        removeListener();
        cancelled = true;
        service.close();
    }

    /**
     * Produces "chatclient/<version>(android;<release>)#ver=1.0#<encoded>"; if the package lookup
     * fails, version stays "" and the agent is still built.
     */
    public String buildUserAgent() {
        String version = "";
        try {
            final PackageInfo info = HiApplication.getInstance().getPackageManager().getPackageInfo(HiApplication.getInstance().getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }

        return "chatclient/" + version
                + "(android;" + Build.VERSION.RELEASE + ")"
                + "#ver=1.0#"
                + encodeRequest(bduss, hiSign);
    }

    /**
     * Synchronized like the notify methods, so a listener cannot be swapped out while a callback
     * is being delivered.
     */
    public final synchronized void removeListener() {
        LogUtil.d(TAG, "Email::DEBUG removeListener");
        listener = null;
    }

    /**
     * The username is normalized by CredentialEncoder before it is stored and logged; the password
     * is kept as given.
     */
    public void setCredentials(final String username, final String password) {
        LogUtil.w(TAG, "setCredentials:" + username);
        this.userName = CredentialEncoder.normalize(username);
        this.password = password;
    }

    /**
     * A failed account lookup is only logged, so account may stay null and subclasses that call
     * account.getId() will then throw; false is returned only when the server URL cannot be
     * parsed.
     */
    public boolean configureService() {
        LogUtil.w(TAG, "setEWSCommonParams: user:" + this.userName);

        try {
            this.account = StoreManager.getInstance().getOrCreateAccount(this.userName);
        } catch (Exception e) {
            LogUtil.e(TAG, "no mAccount", e);
        }

        this.service.setCredentials(new WebCredentials(this.userName, this.password));
        try {
            this.service.setUrl(new URI(ServerUrls.getInstance().emailUrl));

            // Proxy, cookies and user agent are applied together: without useProxy the request
            // carries none of the bduss or hiSign values.
            if (useProxy) {
                WebProxy proxy = new WebProxy(proxyHost, proxyPort);
                this.service.setWebProxy(proxy);
                this.service.getHttpHeaders().put("Cookie", new CookieSpecBase().formatCookies(buildCookies()));
                service.setUserAgent(buildUserAgent());
            }

            return true;
        } catch (URISyntaxException e) {
            LogUtil.e(TAG, "", e);
            return false;
        }
    }

    /**
     * Copies the listener into a local before the null check; subclasses may override this to send
     * errors elsewhere.
     */
    public synchronized void setError(final int code, final String message) {
        LogUtil.d(TAG, "Email::DEBUG setError" + code + " " + message);
        final TaskListener listener = this.listener;
        if (listener != null) {
            listener.onError(code, message);
        }
    }

    public synchronized void setListener(TaskListener listener) {
        this.listener = listener;
    }

    /**
     * Exceptions from configureService or execute are logged and swallowed, so the FinishCallback
     * still runs; a thrown Error is not caught here and skips it.
     */
    @Override
    public void run() {
        try {
            if (configureService()) {
                execute();
            } else {
                this.setError(ERROR_SERVICE, "设置EWS参数失败");
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }

        FinishCallback callback = this.callback;
        if (callback != null) {
            callback.onFinished(this);
        }
    }

    public synchronized void notifyProgress(final int progress) {
        final TaskListener listener = this.listener;
        if (listener != null) {
            listener.onProgress(progress);
        }
    }

    public void setProxy(String host, int port) {
        this.proxyHost = host;
        this.proxyPort = port;
    }

    public synchronized void notifyResult(final TaskResult result) {
        LogUtil.d(TAG, "setResult:" + (result != null ? result.getCode() : ""));
        final TaskListener listener = this.listener;
        if (listener != null) {
            listener.onResult(result);
        }
    }

    public void setUseProxy(boolean useProxy) {
        this.useProxy = useProxy;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public String getBduss() {
        return bduss;
    }

    public void setBduss(String bduss) {
        this.bduss = bduss;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setCallback(FinishCallback callback) {
        this.callback = callback;
    }

    public String getHiSign() {
        return hiSign;
    }

    public void setHiSign(String hiSign) {
        this.hiSign = hiSign;
    }

    /**
     * Called at the end of run, after execute or the error report.
     */
    public interface FinishCallback {
        void onFinished(EmailTask task);
    }

    public interface TaskListener {
        void onError(final int code, final String message);

        void onProgress(final int progress);

        void onResult(final TaskResult result);
    }

    public interface CompletionListener {
        void onComplete();

        void onError(int code, String message);
    }

    public interface AppointmentHandler {
        void onAppointment(Appointment appointment);

        void onError(int code, String message);
    }

    public interface AppointmentListener {
        void onAppointment(Appointment appointment);

        void onError(int code, String message);
    }

    public interface AppointmentListListener {
        void onAppointments(List<Appointment> appointments);

        void onError(int code, String message);
    }

    public interface ItemChangeCallback {
        void onChanges(List<ItemChange> change);

        void onError(int code, String message);
    }

    public interface AppointmentCallback {
        void onAppointment(Appointment appointment);

        void onError(int code, String message);
    }

    public interface CompletionCallback {
        void onComplete();

        void onError(int code, String message);
    }

    public interface StringResultListener {
        void onResult(String result);

        void onError(int code, String message);
    }
}
