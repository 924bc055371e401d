package http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A url-encoded form. add() encodes the name and value; params holds the encoded pairs in order.
 */
public class FormBody {
    private final Map<String, String> params = new LinkedHashMap<>();

    public FormBody add(String name, String value) {
        params.put(encode(name), encode(value));
        return this;
    }

    public Map<String, String> getParams() {
        return params;
    }

    /** The form as sent: name=value pairs joined by '&'. */
    public String build() {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(param.getKey()).append('=').append(param.getValue());
        }
        return form.toString();
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text == null ? "" : text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
