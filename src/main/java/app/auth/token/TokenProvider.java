/*
 * Source of tokens that fetches fresh or cached tokens, names its token type and manages update
 * listeners.
 */
package app.auth.token;

import common.Result;

public interface TokenProvider {
    Result<TokenResult> fetchToken(boolean forceRefresh);

    String getTokenType();

    Result<TokenResult> fetchCachedToken();

    void addListener(TokenListener listener);

    void removeListener(TokenListener listener);
}
