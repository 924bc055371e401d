/*
 * Each native login state notification is wrapped into local types, stored in the shared
 * LoginStateHolder singleton, passed to the service's callbacks, and only then applied to the
 * keep-alive manager. Order matters. The holder and the network state are updated before callbacks
 * run, so callbacks read the new state. The stats counter is reset after callbacks have seen it.
 * Keep-alive is started or torn down last.
 */
package app.elveren.callback;

import com.baidu.hi.elveren.ILoginCallback;
import com.baidu.hi.elveren.LoginResult_T;
import com.baidu.hi.elveren.LoginState_T;
import com.baidu.hi.push.elveren.BaseKeepAliveManager;
import com.baidu.hi.push.elveren.CoreService;
import com.baidu.hi.push.elveren.LoginStateHolder;
import com.baidu.hi.push.elveren.local.LocalLoginResult;
import com.baidu.hi.push.elveren.local.LocalLoginState;
import com.baidu.hi.push.util.LogUtil2;

/**
 * Relays elveren login state changes to the service's registered callbacks and drives the
 * keep-alive manager from the same state.
 */
public class CoreLoginCallback extends ILoginCallback {

    public static final String LOG_TAG = "ElveRenStateCallback";

    public final CoreService service;
    public final BaseKeepAliveManager loginHandler;

    public CoreLoginCallback(CoreService service, BaseKeepAliveManager loginHandler) {
        this.service = service;
        this.loginHandler = loginHandler;
    }

    /**
     * Delivers to service.mCallbacks in list order. An empty list is reported through
     * onCallbackDied(null) instead. The first callback that throws is printed and stops delivery
     * to every callback after it.
     */
    public void notifyCallbacks(LocalLoginState state, long errorCode,
                                LocalLoginResult result) {
        // The loop bound is fixed here, before any callback runs.
        final int N = service.mCallbacks.size();
        if (N == 0) {
            service.onCallbackDied(null);
            return;
        }

        for (int i = 0; i < N; i++) {
            try {
                service.mCallbacks.get(i).notifyState(state, errorCode, result);
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
    }

    @Override
    public void notify(LoginState_T state, long errorCode, LoginResult_T result) {
        if (service == null) {
            LogUtil2.error(LOG_TAG, "notifyState: service is null ");
            return;
        }

        LogUtil2.debug(LOG_TAG, "notifyState:state:" + state + " error:" + errorCode);
        LocalLoginState local_state = new LocalLoginState(state);
        // A null native result is not wrapped, so the holder and the callbacks can receive a null
        // result.
        LocalLoginResult local_result = result == null ? null : new LocalLoginResult(result);
        LoginStateHolder.getInstance().setLoginStatus(local_state,
            errorCode, local_result);
        // Network state is set up before callbacks run, so on a login they see it ready.
        if (state == LoginState_T.LS_LOGGEDIN) {
            service.initNetworkState();
        }

        notifyCallbacks(local_state, errorCode, local_result);
        // Resets the stored result's stats count to zero after delivery, and skips this when
        // either the result or its stats is missing.
        if (LoginStateHolder.getInstance().getLoginResult() != null &&
            LoginStateHolder.getInstance().getLoginResult().stats != null) {
            LoginStateHolder.getInstance().getLoginResult().stats.count = 0;
        }
        loginHandler.setLoginState(state);
        // Logged in starts keep-alive, while offline or unlogin calls onDestroy. Any other state
        // only updates the manager's recorded state.
        if (state == LoginState_T.LS_LOGGEDIN) {
            loginHandler.startKeepAlive();
        } else if (state == LoginState_T.LS_OFFLINE || state == LoginState_T.LS_UNLOGIN) {
            loginHandler.onDestroy();
        }
    }
}
