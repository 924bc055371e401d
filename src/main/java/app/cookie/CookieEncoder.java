/*
 * Turns server-side cookies into Set-Cookie style header strings, one string per cookie.
 * encodeCookie writes the name/value pair and then each optional attribute. encodeAll,
 * encodeCollection and encodeIterable encode their inputs in order. In strict mode they also note
 * the last index seen for each name and, when a name repeats, pass the list through
 * retainLastCookies. The strict flag is fixed at construction, and STRICT and LAX are shared
 * instances of the two modes.
 */
package app.cookie;

import io.netty.handler.codec.http.HttpHeaderDateFormat;
import io.netty.util.internal.ObjectUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Encodes server-side {@link Cookie}s into HTTP header values. In strict mode, only the
 * last cookie of each name is kept.
 */
public final class CookieEncoder extends BaseRequest{

    public static final CookieEncoder STRICT = new CookieEncoder(true);
    public static final CookieEncoder LAX = new CookieEncoder(false);

    public CookieEncoder(boolean strict) {
        super(strict);
    }

    /**
     * Wraps the pair in a DefaultCookie and goes through encodeCookie, so the same validation and
     * formatting apply.
     */
    public String encodeNameValue(String name, String val) {
        Cookie cookie = new DefaultCookie(name, val);
        return encodeCookie(cookie);
    }

    public String encodeCookie(Cookie cookie) {
        // A null cookie fails here with a NullPointerException naming "cookie", before any text is
        // built.
        String name = ObjectUtil.checkNotNull(cookie, "cookie").name();
        // A null value becomes an empty string, so validateNameValue and the writer never receive
        // null.
        String value = cookie.value() != null ? cookie.value() : "";
        validateNameValue(name, value);
        StringBuilder buf = CookieHeaderWriter.newBuilder();
        if (cookie.isQuoted()) {
            CookieHeaderWriter.appendNameValueQuoted(buf, name, value);
        } else {
            CookieHeaderWriter.appendNameValue(buf, name, value);
        }

        // Long.MIN_VALUE marks a cookie with no max age, and then neither Max-Age nor Expires is
        // written. Otherwise Expires is taken from the current clock: maxAge 3600 gives a date
        // 3,600,000 ms after now, formatted with Netty's HTTP header date format. A maxAge of 0
        // gives the current time.
        if (cookie.maxAge() != Long.MIN_VALUE) {
            CookieHeaderWriter.appendLong(buf, "Max-Age", cookie.maxAge());
            Date expires = new Date(cookie.maxAge() * 1000L + System.currentTimeMillis());
            CookieHeaderWriter.appendNameValue(buf, "Expires", HttpHeaderDateFormat.get().format(expires));
        }

        // Path, Domain, Secure and HTTPOnly follow in this fixed order, and each is written only
        // when set.
        if (cookie.path() != null) {
            CookieHeaderWriter.appendNameValue(buf, "Path", cookie.path());
        }

        if (cookie.domain() != null) {
            CookieHeaderWriter.appendNameValue(buf, "Domain", cookie.domain());
        }

        if (cookie.isSecure()) {
            CookieHeaderWriter.appendFlag(buf, "Secure");
        }

        if (cookie.isHttpOnly()) {
            CookieHeaderWriter.appendFlag(buf, "HTTPOnly");
        }
        return CookieHeaderWriter.toHeader(buf);
    }

    /**
     * An empty array returns an immutable empty list, and a null array throws
     * NullPointerException.
     */
    public List<String> encodeAll(Cookie... cookies) {
        if (ObjectUtil.checkNotNull(cookies, "cookies").length == 0) {
            return Collections.emptyList();
        }

        List<String> encodedCookies = new ArrayList<String>(cookies.length);
        // The index map exists only in strict mode with at least two cookies, because one cookie
        // cannot repeat a name. Map.put returns the index stored before for that name, so a
        // non-null result flags a duplicate, and the map ends up holding each name's last index.
        Map<String, Integer> nameToIndex = strict && cookies.length > 1 ? new HashMap<String, Integer>() : null;
        boolean hasDupdName = false;
        for (int i = 0; i < cookies.length; i++) {
            Cookie c = cookies[i];
            encodedCookies.add(encodeCookie(c));
            if (nameToIndex != null) {
                hasDupdName |= nameToIndex.put(c.name(), i) != null;
            }
        }
        // Example: strict encoding of a, b, a gives the map {a=2, b=1}, so retainLastCookies
        // returns the strings for b and the second a, in that order. Without duplicates the full
        // list is returned unchanged.
        return hasDupdName ? retainLastCookies(encodedCookies, nameToIndex) : encodedCookies;
    }

    public List<String> encodeCollection(Collection<? extends Cookie> cookies) {
        if (ObjectUtil.checkNotNull(cookies, "cookies").isEmpty()) {
            return Collections.emptyList();
        }

        List<String> encodedCookies = new ArrayList<String>(cookies.size());
        // Uses the same scheme as encodeAll. i advances only while the map exists, which is the
        // only time the index is read.
        Map<String, Integer> nameToIndex = strict && cookies.size() > 1 ? new HashMap<String, Integer>() : null;
        int i = 0;
        boolean hasDupdName = false;
        for (Cookie c : cookies) {
            encodedCookies.add(encodeCookie(c));
            if (nameToIndex != null) {
                hasDupdName |= nameToIndex.put(c.name(),  i++) != null;
            }
        }
        return hasDupdName ? retainLastCookies(encodedCookies, nameToIndex) : encodedCookies;
    }

    /**
     * The size is not known in advance, so the first cookie is taken alone and the map is created
     * only if a second cookie follows.
     */
    public List<String> encodeIterable(Iterable<? extends Cookie> cookies) {
        Iterator<? extends Cookie> cookiesIt = ObjectUtil.checkNotNull(cookies, "cookies").iterator();
        if (!cookiesIt.hasNext()) {
            return Collections.emptyList();
        }

        List<String> encodedCookies = new ArrayList<String>();
        Cookie firstCookie = cookiesIt.next();

        Map<String, Integer> nameToIndex = this.strict && cookiesIt.hasNext() ? new HashMap<String, Integer>() : null;
        int i = 0;
        encodedCookies.add(encodeCookie(firstCookie));
        // The first put goes into an empty map, so it returns null and hasDupdName starts false
        // until a later name repeats.
        boolean hasDupdName = nameToIndex != null && nameToIndex.put(firstCookie.name(), i++) != null;

        while (cookiesIt.hasNext()) {
            Cookie c = cookiesIt.next();
            encodedCookies.add(encodeCookie(c));
            if (nameToIndex != null) {
                hasDupdName |= nameToIndex.put(c.name(), i++) != null;
            }
        }
        return hasDupdName ? this.retainLastCookies(encodedCookies, nameToIndex) : encodedCookies;
    }

    /**
     * Marks every index stored in the map, then copies the marked strings in their original order,
     * giving one entry per distinct name. Every map value must be a valid index into
     * encodedCookies, or the array write throws.
     */
    public final List<String> retainLastCookies(List<String> encodedCookies, Map<String, Integer> nameToLastIndex) {
        boolean[] validIndices = new boolean[encodedCookies.size()];
        for (int i : nameToLastIndex.values()) {
            validIndices[i] = true;
        }
        List<String> validCookies = new ArrayList<String>(nameToLastIndex.size());
        int i = 0;
        for (int len = encodedCookies.size(); i < len; ++i) {
            if (validIndices[i]) {
                validCookies.add(encodedCookies.get(i));
            }
        }
        return validCookies;
    }
}
