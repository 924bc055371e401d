/*
 * Receives raw events and errors through IEvtCallback and forwards them to every callback
 * registered on CoreService. It also answers an APN-type query and logs DNS lookups without acting
 * on them. The BaseKeepAliveManager given at construction receives one specific error code instead
 * of the callbacks.
 */
package app.elveren.callback;

import com.baidu.hi.elveren.IEvtCallback;
import com.baidu.hi.elveren.risk_params;
import com.baidu.hi.push.elveren.BaseKeepAliveManager;
import com.baidu.hi.push.elveren.CoreService;
import com.baidu.hi.push.util.ApnUtil;
import com.baidu.hi.push.util.LogUtil2;

public class NotifyCallback extends IEvtCallback {
    public static final String TAG = "ElveRenNotifyCallback";
    public final BaseKeepAliveManager listener;
    /**
     * CoreService 实例
     */
    public final CoreService service;

    /**
     * 构造函数
     * @param service CoreService 实例
     * @param listener KeepAlive 监听器
     */
    public NotifyCallback(CoreService service, BaseKeepAliveManager listener) {
        this.service = service;
        this.listener = listener;
    }

    // region 事件通知回调

    @Override
    public void notify(byte[] content, int content_type, long logId) {
        // With a null service the event is dropped and only its logId is logged.
        if (service== null) {
            LogUtil2.error(TAG, "LOGID::notifyEvent: service is null. " + logId);
            return;
        }
        LogUtil2.debug(TAG, "LOGID::notifyEvent: " + logId);

        int n = service.mCallbacks.size();
        if (n == 0) {
            service.onCallbackDied(null);
            return;
        }

        // A callback that throws has its stack trace printed, and the remaining callbacks do not
        // receive the event.
        for (int i = 0; i < n; i++) {
            try {
                service.mCallbacks.get(i).notifyEvent(content, content_type, logId);
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
    }

    // endregion

    @Override
    public void onDnsLookup(byte[] ip, int server_type, int tag) {
        // The ip bytes are decoded with the platform default charset for logging only, and
        // server_type is not used.
        String ipS = new String(ip);
        LogUtil2.debug(TAG, "onDnsLookup:ip=" + ipS + " tag=" + tag);
    }

    @Override
    public void onRiskInfoRequired(risk_params risk_params) {
        // do nothing
    }

    @Override
    public String onApnInfo() {
        // With a null service a null context is passed to ApnUtil.getApnType, and whatever it
        // returns goes back to the caller unchanged.
        String apnType = ApnUtil.getApnType(service != null ? service.getApplicationContext() : null);
        LogUtil2.debug(TAG, "onApnInfo:apnType=" + apnType);
        return apnType;
    }


    @Override
    public void onError(long err, int content_type, byte[] content, int from) {
        if (service == null) {
            LogUtil2.error(TAG, "notifyEventError: service is null " );
            return;
        }
        LogUtil2.debug(TAG, "notifyEventError: err = " + err);
        // Error 1000005 goes to the keep-alive manager's onForceTimeout and is not forwarded to
        // the callbacks. Every other error is delivered to the callbacks the same way notify
        // delivers events.
        if (err == 1000005){
            LogUtil2.debug(TAG, "Received Keep Alive from elveren");
            listener.onForceTimeout();
            return;
        }
        int n = service.mCallbacks.size();
        if (n == 0) {
            service.onCallbackDied(null);
            return;
        }

        for (int i = 0; i < n; i++) {
            try {
                service.mCallbacks.get(i).notifyEventError(err, content_type, content, from);
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
    }

}
