/*
 * Sends a client_share event with the share kind and its data, under a fixed id rather than an
 * allocated sequence.
 */
package com.baidu.hi.utils.report;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.utils.CommonEventReport;

public class ShareReport extends CommonEventReport {

    public final Type type;
    public final String data;

    public ShareReport(@NonNull Type shareType, @NonNull String shareData) {
        super("client_share", 354134687L);
        type = shareType;
        data = shareData;
    }

    @Override
    public JSONObject buildParams() {
        JSONObject object = new JSONObject();

        // Sends the lowercase name stored in the enum rather than the constant's name; for
        // example, PUBVCARD is sent as pubvcard.
        object.put("share_type", type.name);
        object.put("share_data", data);

        return object;
    }

    public enum Type {
        IMAGE("image"), WEB("web"), PUBVCARD("pubvcard"),;

        public final String name;

        Type(String n) {
            name = n;
        }
    }
}
