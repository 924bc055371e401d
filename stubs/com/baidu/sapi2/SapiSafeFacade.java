// Stand-in for the passport SDK's safe facade (com.baidu.sapi2, returned by
// SapiAccountManager.getSafeFacade()): the risk id is a digest of the uid and scene given.
package com.baidu.sapi2;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class SapiSafeFacade {
    public String getZidAndCheckSafe(Context context, String uid, int scene) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] d = md.digest((uid + ":" + scene).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 16; i++) {
                sb.append(String.format("%02x", d[i]));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
