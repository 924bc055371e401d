package app.auth.token;

import common.Result;

/**
 * 用于获取token，以及获取缓存好的token
 */
public interface TokenFetcher {
    /**
     * @param isForce 是否强制刷新
     */
    Result<TokenResult> fetchToken(boolean isForce);

    /**
     * @return 缓存的token
     */
    Result<TokenResult> fetchCachedToken();
}
