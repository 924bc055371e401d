/*
 * Pairs a token string with its expiry time. The setters store values unchanged, and nothing here
 * checks expiry.
 */
package app.entity;

public class TimedToken {

    public String token;
    public long expireTime;

    public long getExpireTime() {
        return expireTime;
    }

    public String getToken() {
        return token;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
