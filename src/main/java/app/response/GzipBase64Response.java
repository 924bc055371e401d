/*
 * Decodes the XML body as Base64 text, gunzips the bytes and stores the UTF-8 result in content,
 * all from the constructor. Any failure in that chain leaves content as an empty string.
 */
package app.response;

import com.baidu.hi.utils.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;

import crypto3.Base64Util;

public class GzipBase64Response extends BaseResponse2 {
    public static final String TAG = "QueryEndPointsTestTasksResponse";

    public static final int BUFFER_SIZE = 1024;

    public static final String CHARSET = "utf-8";

    public String content;

    public GzipBase64Response(BaseResponse2 response) {
        super(response);
        this.xml = response.getXml();
        processResponse();
    }

    //gzip解压
    public final String gunzip(byte[] data) throws Exception {
        // Copies at most BUFFER_SIZE bytes per read until the gzip stream reports -1, so 2500
        // decompressed bytes take at least three reads. Input without a gzip header makes the
        // GZIPInputStream constructor throw to the caller.
        ByteArrayInputStream bins = new ByteArrayInputStream(data);
        ByteArrayOutputStream bouts = new ByteArrayOutputStream();
        GZIPInputStream gzip = new GZIPInputStream(bins);
        byte[] buf = new byte[BUFFER_SIZE];
        int num;
        try {
            while ((num = gzip.read(buf, 0, buf.length)) != -1) {
                bouts.write(buf, 0, num);
            }
        } finally {
            gzip.close();
        }
        byte[] result = bouts.toByteArray();
        bouts.flush();
        bouts.close();
        bins.close();
        return new String(result, CHARSET);
    }

    /**
     * base64Decode returns null for empty or undecodable input, and that null makes gunzip throw.
     * Every failure therefore ends in the catch and yields an empty string, never null.
     */
    public final String decodeResponse(byte[] bytes) {
        try {
            //解码base64
            byte[] responsedata = base64Decode(bytes);
            //处理gzip
            return gunzip(responsedata);
        } catch (Exception e) {
            LogUtil.e(TAG, "Process Response Exception. ", e);
            return "";
        }
    }

    public final byte[] base64Decode(byte[] bytes) {
        if (bytes != null && bytes.length > 0) {
            try {
                return Base64Util.decode(new String(bytes, CHARSET));
            } catch (Exception e) {
                LogUtil.d(TAG, "getDecodedBase64Response", e);
                return null;
            }
        }
        return null;
    }

    public final void processResponse() {
        // The log is diagnostic only: decoding still runs whenever xml is non-null, even when code
        // is not 200.
        if (xml == null || code != 200) {
            LogUtil.e(TAG, "QueryEndPointsTestTasksResponse code is not success.");
        }

        if (xml != null) {
            content = decodeResponse(xml.getBytes());
        }
    }

    public String getContent() {
        return content;
    }
}
