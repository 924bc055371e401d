package com.baidu.hi.utils.dataurl;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.net.MalformedURLException;
import java.nio.charset.StandardCharsets;

/**
 * "data:[mediatype][;base64],payload": a base64 payload is decoded as such, any other is
 * percent-decoded; serializing always writes base64.
 */
public class DataUrlSerializer implements IDataUrlSerializer {
    private static final long serialVersionUID = 1L;
    public static final String SCHEME = "data:";
    public static final String BASE64_MARK = ";base64";

    @Override
    public String serialize(DataUrl dataUrl) throws MalformedURLException {
        if (dataUrl == null || dataUrl.getData() == null) {
            throw new MalformedURLException("no data");
        }
        String mime = dataUrl.getMimeType() == null ? "" : dataUrl.getMimeType();
        return SCHEME + mime + BASE64_MARK + "," + Base64.encodeToString(dataUrl.getData(), Base64.NO_WRAP);
    }

    @Override
    public DataUrl unserialize(String url) throws MalformedURLException {
        if (url == null || !url.regionMatches(true, 0, SCHEME, 0, SCHEME.length())) {
            throw new MalformedURLException("not a data url");
        }
        int comma = url.indexOf(',');
        if (comma < 0) {
            throw new MalformedURLException("no payload");
        }
        String header = url.substring(SCHEME.length(), comma);
        String payload = url.substring(comma + 1);
        boolean base64 = header.toLowerCase().endsWith(BASE64_MARK);
        String mime = base64 ? header.substring(0, header.length() - BASE64_MARK.length()) : header;
        int semicolon = mime.indexOf(';');
        if (semicolon >= 0) {
            mime = mime.substring(0, semicolon);
        }
        try {
            byte[] data = base64 ? Base64.decode(payload, Base64.DEFAULT) : percentDecode(payload);
            return new DataUrl(mime, base64, data);
        } catch (IllegalArgumentException e) {
            throw new MalformedURLException("bad payload: " + e.getMessage());
        }
    }

    public static byte[] percentDecode(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '%' && i + 2 < text.length()) {
                out.write(Integer.parseInt(text.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                byte[] bytes = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                out.write(bytes, 0, bytes.length);
            }
        }
        return out.toByteArray();
    }
}
