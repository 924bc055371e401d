/*
 * Sends account requests through one RequestSender fixed at construction. Each method builds a
 * single request object from its arguments, passes it to execute and returns the typed response.
 * Any AuthException propagates to the caller.
 */
package auth.session;

import com.baidu.eap.lib.AuthException;

import app.account.BindDeviceRequest;
import app.account.BindErrorTipsRequest;
import app.account.RequestBindCodeRequest;
import sign.RequestSender;

public class AuthRequestClient {
    public RequestSender sessionManager;

    public AuthRequestClient(RequestSender sessionManager) {
        this.sessionManager = sessionManager;
    }

    /**
     * uid and password are sent exactly as received; AuthService encodes the uid before it calls
     * here.
     */
    public BindDeviceRequest.BindDeviceResponse login (String uid, String password) throws AuthException {
        BindDeviceRequest request = new BindDeviceRequest(uid, password);
        // execute is assumed to return the response type paired with this request; any other
        // type throws ClassCastException.
        return getSessionManager().execute(request);
    }

    public RequestBindCodeRequest.RequestBindCodeResponse queryUser(String uid) throws AuthException {
        RequestBindCodeRequest request = new RequestBindCodeRequest(uid);
        return getSessionManager().execute(request);
    }

    /**
     * The request takes no arguments, so this call depends only on the sender's own state.
     */
    public BindErrorTipsRequest.BindErrorTipsResponse getSession() throws AuthException {
        BindErrorTipsRequest request = new BindErrorTipsRequest();
        return getSessionManager().execute(request);
    }

    public final RequestSender getSessionManager() {
        return sessionManager;
    }
}
