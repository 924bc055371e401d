// Stand-in for com.quadalor.apollon.restnet.http.a_2 (wallet network SDK, shortened name): the response
// headers; a() is the Content-Encoding.
package com.quadalor.apollon.restnet.http;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class a_2 {
    private final Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final boolean readOnly;

    public a_2(Map<String, List<String>> headers, boolean readOnly) {
        if (headers != null) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey() != null) {
                    this.headers.put(e.getKey(), e.getValue());
                }
            }
        }
        this.readOnly = readOnly;
    }

    public String getFirst(String name) {
        List<String> v = headers.get(name);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    /** The Content-Encoding header. */
    public String a() {
        return getFirst("Content-Encoding");
    }
}
