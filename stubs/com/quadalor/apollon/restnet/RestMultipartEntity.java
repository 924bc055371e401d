// Stand-in for com.quadalor.apollon.restnet.RestMultipartEntity (wallet network SDK): a multipart body.
package com.quadalor.apollon.restnet;

import java.util.ArrayList;
import java.util.List;

public class RestMultipartEntity {
    private final List<RestNameValuePair> parts = new ArrayList<>();

    public void addPart(String name, String value) {
        parts.add(new RestNameValuePair(name, value));
    }

    public List<RestNameValuePair> getParts() {
        return parts;
    }
}
