/*
 * Signs query parameters by MD5 over a string ending in the configured sign key, and checks a sig
 * value inside a query string. signQueryString orders keys and values by URL-encoded form, while
 * appendSign and verify hash the text as given.
 */
package sign;

import com.baidu.eap.lib.Config;
import com.baidu.hi.utils.LogUtil;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SignatureManager {

    public final static String TAG = "SignatureManager";

    public final Config config;

    public SignatureManager(Config config) {
        this.config = config;
    }

    public static final Comparator<String> STRING_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            return compareEncoded(a, b);
        }
    };

    public static final Comparator<Map.Entry<String, List<String>>> ENTRY_ORDER = new Comparator<Map.Entry<String, List<String>>> () {

        @Override
        public int compare(Map.Entry<String, List<String>> a, Map.Entry<String, List<String>> b) {
            return compareEncoded(a.getKey(), b.getKey());
        }

    };

    /**
     * Null sorts first. Otherwise encoded forms are compared, which can reverse raw order: "a b"
     * and "a!" become "a+b" and "a%21", so "a!" sorts first.
     */
    public static int compareEncoded(String a, String b) {
        if (a == null && b == null) {
            return 0;
        } else if (a == null) {
            return -1;
        } else if (b == null) {
            return 1;
        } else {
            // Compare the URL-encoded forms
            try {
                a = URLEncoder.encode(a, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                b = URLEncoder.encode(b, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return a.compareTo(b);
        }
    }

    public String signQueryString(Map<String, List<String>> rawParams) {
        Map<String, List<String>> params;
        if (rawParams == null) {
        params = Collections.emptyMap();
    } else {
        params = rawParams;
    }
        List<Map.Entry<String, List<String>>> entryList = new ArrayList<Map.Entry<String, List<String>>>(params.entrySet());
        Collections.sort(entryList, ENTRY_ORDER);

        StringBuilder queryStr = new StringBuilder();
        for (Map.Entry<String, List<String>> entry : entryList) {
            String key = entry.getKey();
            // Values are copied so sorting them leaves the caller's lists untouched; a null list
            // counts as empty.
            List<String> values = new LinkedList<String>();
            if (entry.getValue() != null) {
                values.addAll(entry.getValue());
            }

            if (!values.isEmpty()) {
                Collections.sort(values, STRING_ORDER);
                for (String value : values) {
                    // Blank values (null, empty or whitespace-only) add nothing, and keys and
                    // values go in unencoded. Example: {b=[2], a=[" ", 1]} gives "a=1&b=2&" before
                    // the key.
                    if (isNotBlank(value)) {
                        queryStr.append(key);
                        queryStr.append('=');
                        queryStr.append(value);
                        queryStr.append('&');
                    }
                }
            }
        }

        String signKey = config.getSignKey();
        // The sign key is not written to the log
        LogUtil.d(TAG, "need encryption queryString [" + queryStr.toString() + "sign_key=***]");
        // Pairs already end with '&', giving "a=1&b=2&sign_key=K", or just "sign_key=K" when there
        // are no pairs.
        queryStr.append("sign_key=").append(signKey);
        return md5Hex(queryStr.toString());
    }

    public final boolean isNotBlank(String str) {
        return !"".equals((str==null?"":str).trim());
    }

    public String appendSign(String queryStr) {
        if (queryStr == null) {
            queryStr = "";
        }


        StringBuilder sb = new StringBuilder(queryStr);
        // The '&' goes in only for a non-empty query, so null or "" hashes "sign_key=K".
        if (sb.length() != 0) sb.append("&");
        sb.append("sign_key=").append(config.getSignKey());
        String str = sb.toString();
        return md5Hex(str);
    }

    /**
     * Groups 1 and 3 capture an optional '&' on either side of the word-character value in group
     * 2.
     */
    public static Pattern SIG_PATTERN = Pattern.compile("(&?)sig=(\\w+)(&?)");

    public boolean verify(String queryStr) {
        if (queryStr == null) {
            return false;
        }

        Matcher matcher = SIG_PATTERN.matcher(queryStr);
        if (matcher.find()) {
            // The signature value is the group between the optional '&' separators
            String val = matcher.group(2);

            // Keeps one '&' only when the sig sat between two pairs: "a=1&sig=X&b=2" becomes
            // "a=1&b=2", and "sig=X&a=1" becomes "a=1". Only the first match is removed.
            String sep = matcher.group(1).length() > 0 && matcher.group(3).length() > 0 ? "&" : "";
            String sig = appendSign(queryStr.substring(0, matcher.start()) + sep + queryStr.substring(matcher.end()));
            // The rest is signed in its given order, not re-sorted, then compared byte for byte
            // with the sig value.
            return val != null && MessageDigest.isEqual(val.getBytes(), sig.getBytes());
        }

        return false;
    }

    public String md5Hex(String str) {
        String sig = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(str.getBytes());
            byte[] type;
            type = digest.digest();
            StringBuffer buf = new StringBuffer("");
            int tmp = 0;
            for (int i = 0; i < type.length; i++) {
                // Adding 256 maps a signed byte into 0-255, e.g. -16 to 240 ("f0"); a leading zero
                // below 16 keeps two digits per byte, 32 in all.
                tmp = type[i];
                if (tmp < 0) {
                    tmp += 256;
                }
                if (tmp < 16) {
                    buf.append("0");
                }
                buf.append(Integer.toHexString(tmp));
            }
            sig = buf.toString();
        } catch (Exception e) {
            // On failure the error is logged and the empty string is returned.
            LogUtil.e(TAG, "encryption queryString failed", e);
        }
        return sig;

    }

}
