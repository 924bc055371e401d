/*
 * Holds a default, minimum and maximum for cache lifetimes, and turns an HTTP Expires header into
 * an absolute expiry timestamp. parseExpires is static and does not read the instance fields;
 * callers pass the bounds themselves.
 */
package com.baidu.browser.core.net;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BdExpireTime {

    /**
     * 缓存过期时间起始值
     */
    private long mDefault;

    /**
     * 缓存过期时间最小值
     */
    private long mMin;

    /**
     * 缓存过期时间最大值
     */
    private long mMax;

    /**
     * Setters run in min, max, default order; nothing checks that the three values are consistent.
     */
    public BdExpireTime(long defaultTime, long min, long max) {
        setMin(min);
        setMax(max);
        setDefault(defaultTime);
    }

    /**
     * 根据服务器返回的expires时间来确定有效时长
     * 
     * @param expires 由http header返回的expires
     * @param defaultExpire 默认过期时间,单位毫秒
     * @param min 有效时间下限
     * @param max 有效时间上限
     * @return 过期时间戳
     */
    public static long parseExpires(String expires, long defaultExpire, long min, long max) {
        // Example: with defaultExpire 3,600,000, min 60,000 and max 86,400,000, a header two hours
        // ahead is used, while one ten seconds ahead, two days ahead or unparseable gives now plus
        // one hour.
        long now = System.currentTimeMillis();
        long expire = now + defaultExpire;
        // RFC 1123
        DateFormat sdf = new SimpleDateFormat("E, dd MMM yyyy HH:mm:ss Z", Locale.US);
        try {
            Date expireDate = sdf.parse(expires);
            long expireTime = expireDate.getTime();
            if (expireTime >= now + min && expireTime <= now + max) {
                expire = expireTime;
            }
        } catch (ParseException pe) {
            pe.printStackTrace();
        }
        return expire;
    }

    public long getDefault() {
        return mDefault;
    }

    public void setDefault(long defaultExpire) {
        mDefault = defaultExpire;
    }

    public long getMin() {
        return mMin;
    }

    public void setMin(long min) {
        mMin = min;
    }

    public long getMax() {
        return mMax;
    }

    public void setMax(long max) {
        mMax = max;
    }
}
