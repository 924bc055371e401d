// Stand-in for com.baidu.sapi2.PassportSDK (passport account SDK). The web sign-in, registration,
// account centre and real-name pages live on the passport server, which is not here: sign-in succeeds
// for the account the page is opened with (its preset name) and keeps it as the SDK's session, unless
// a test makes it refuse (refuseForTest); registration fails; the account centre and real-name check
// report nothing verified.
package com.baidu.sapi2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.sapi2.callback.AccountCenterCallback;
import com.baidu.sapi2.callback.AccountRealNameCallback;
import com.baidu.sapi2.dto.AccountCenterDTO;
import com.baidu.sapi2.dto.PassNameValuePair;
import com.baidu.sapi2.dto.RealNameDTO;
import com.baidu.sapi2.dto.WebLoginDTO;
import com.baidu.sapi2.dto.WebRegDTO;
import com.baidu.sapi2.result.AccountCenterResult;
import com.baidu.sapi2.result.AccountRealNameResult;
import com.baidu.sapi2.result.SapiResult;
import com.baidu.sapi2.shell.listener.WebAuthListener;
import com.baidu.sapi2.shell.result.WebAuthResult;

public class PassportSDK {
    private static final PassportSDK INSTANCE = new PassportSDK();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Set only by a test: every web sign-in fails. */
    private static volatile boolean refuse;

    public static PassportSDK getInstance() {
        return INSTANCE;
    }

    private void fail(final WebAuthListener listener) {
        final WebAuthResult result = new WebAuthResult();
        result.setResultCode(SapiResult.ERROR_CODE_NETWORK_UNAVAILABLE);
        result.setResultMsg(SapiResult.ERROR_MSG_NETWORK_UNAVAILABLE);
        handler.post(() -> listener.onFailure(result));
    }

    /** For tests: the passport server refuses every sign-in (false: it accepts again). */
    public static void refuseForTest(boolean refuseAll) {
        refuse = refuseAll;
    }

    static boolean refusing() {
        return refuse;
    }

    public void startLogin(WebAuthListener listener, WebLoginDTO dto) {
        String name = dto == null ? null : dto.preSetUname;
        if (dto != null && dto.extraParams != null) {
            for (PassNameValuePair p : dto.extraParams) {
                if (name == null && "loginUserName".equals(p.getName())) {
                    name = p.getValue();
                }
            }
        }
        if (refuse || name == null || name.isEmpty()) {
            fail(listener);
            return;
        }
        final SapiAccount account = SapiAccountManager.getInstance().signIn(name);
        final WebAuthResult result = new WebAuthResult();
        handler.post(() -> {
            listener.beforeSuccess(account);
            listener.onSuccess(result);
        });
    }

    public void startRegister(WebAuthListener listener, WebRegDTO dto) {
        fail(listener);
    }

    public void loadAccountCenter(final AccountCenterCallback callback, AccountCenterDTO dto) {
        final AccountCenterResult result = new AccountCenterResult();
        handler.post(() -> callback.onFinish(result));
    }

    public void loadAccountRealName(Context context, final AccountRealNameCallback callback, RealNameDTO dto) {
        final AccountRealNameResult result = new AccountRealNameResult();
        handler.post(() -> callback.onFinish(result));
    }
}
