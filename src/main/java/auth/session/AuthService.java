/*
 * Delegates account calls to AuthRequestClient, passing every user id through TokenStore.encode
 * first. Passwords and the session query are passed on unchanged.
 */
package auth.session;

import com.baidu.eap.lib.AuthException;

import app.account.BindDeviceRequest;
import app.account.BindErrorTipsRequest;
import app.account.RequestBindCodeRequest;
import token.TokenStore;

public class AuthService {
    public AuthRequestClient client;
    public TokenStore tokenStore;

    public AuthService(AuthRequestClient client, TokenStore tokenStore) {
        this.client = client;
        this.tokenStore = tokenStore;
    }

    /**
     * Replaces the client used by later calls; the token store stays the one given at
     * construction.
     */
    public void setClient(AuthRequestClient client) {
        this.client = client;
    }

    public BindDeviceRequest.BindDeviceResponse login (String uid, String password) throws AuthException {
        return client.login(tokenStore.encode(uid), password);
    }

    public RequestBindCodeRequest.RequestBindCodeResponse queryUser(String uid) throws AuthException {
        return client.queryUser(tokenStore.encode(uid));
    }

    public BindErrorTipsRequest.BindErrorTipsResponse getSession() throws AuthException {
        return client.getSession();
    }
}
