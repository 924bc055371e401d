/*
 * Read-only view of one token: its value and three time fields.
 */
package app.auth.token;

public interface TokenResult {
    String getTokenValue();

    long getIssuedTime();

    long getExpireTime();

    long getNotBefore();
}
