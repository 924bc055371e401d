/*
 * Listener through which a token source pushes each updated TokenSnapshot.
 */
package app.auth.token;

import com.huawei.agconnect.core.service.auth.TokenSnapshot;

/**
 * token持有任何token体系通过此监听 推送变更给token
 */
public interface TokenListener {
    void onTokenUpdated(TokenSnapshot tokenSnapshot);
}
