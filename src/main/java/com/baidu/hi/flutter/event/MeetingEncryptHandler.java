/*
 * Runs end-to-end encryption helpers for meetings on Flutter's behalf. The params are JSON parsed
 * into MeetingEncryptParams, and its method picks one operation on End2EndEncryptUtils. The
 * operations check or export the signed-in user's certificate, make a symmetric key, check a given
 * certificate, encrypt a key with a certificate, or decrypt a key for the user. Binary values
 * cross the boundary as Base64 text with newlines and spaces removed, both on input and on output.
 * Any exception is logged and yields null.
 */
package com.baidu.hi.flutter.event;

import androidx.annotation.Nullable;

import brivalio.End2EndEncryptUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.JsonBean;
import com.baidu.hi.entity.User;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.utils.LogUtil;
import com.baidu.security.struct.Certificate;

import account2.AccountManager2;

import crypto3.Base64Util;

/**
 * 跟调会议加密的相关函数
 */
public class MeetingEncryptHandler implements FlutterEventHandler {

    /**
     * The method field selects the operation; the other fields are read only by the operations
     * that use them.
     */
    public static class MeetingEncryptParams extends JsonBean {

        @JSONField(name = "method") private String method;

        @JSONField(name = "confCipherKey") private String confCipherKey;

        @JSONField(name = "confKey") private String confKey;

        @JSONField(name = "publicCert") private String publicCert;

        public String getConfCipherKey() {
            return confCipherKey;
        }

        public String getConfKey() {
            return confKey;
        }

        public String getMethod() {
            return method;
        }

        public String getPublicCert() {
            return publicCert;
        }

        public void setConfCipherKey(String confCipherKey) {
            this.confCipherKey = confCipherKey;
        }

        public void setConfKey(String confKey) {
            this.confKey = confKey;
        }

        public void setMethod(String method) {
            this.method = method;
        }

        public void setPublicCert(String publicCert) {
            this.publicCert = publicCert;
        }
    }

    @Nullable
    @Override
    public Object handleSync(@Nullable String params) {

        if (params == null) {
            return null;
        }

        try {
            MeetingEncryptParams jsonParams = JSON.parseObject(params, MeetingEncryptParams.class);

            Object conf_cipher_key = null;
            User user = AccountManager2.getInstance().getNowUser();
            // A missing method leaves this null; switching on a null string throws, which the
            // catch turns into a null result.
            String method = jsonParams.method;

            switch (method) {
                case "exportPublicCert":
                    // Returns a Boolean that is true only when a certificate exists for the
                    // account and reports itself available; with no user, the answer is false.
                    if (user != null) {
                        Certificate certificate = End2EndEncryptUtils.exportCertificate2(user.account);
                        conf_cipher_key = certificate != null && certificate.isAvailable();
                    } else {
                        conf_cipher_key = false;
                    }
                    return conf_cipher_key;
                case "generateConfKey":
                    // Newlines and spaces are stripped from the encoded key so that it travels as
                    // a single line.
                    conf_cipher_key = Base64Util.encode(End2EndEncryptUtils.generateSymmetricKey()).replaceAll("\n", "").replaceAll(" ", "");
                    break;
                case "verifyPublicCert":
                    String publicCert = jsonParams.getPublicCert();
                    byte[] base64decode_pem = Base64Util.decode(publicCert.replaceAll("\n", "").replaceAll(" ", ""));
                    // True only when checkCertificateWithCrl returns 0 for the decoded PEM text;
                    // any other code gives false.
                    conf_cipher_key = End2EndEncryptUtils.checkCertificateWithCrl(new String(base64decode_pem)) == 0;
                    break;
                case "encryptConfKey":
                    publicCert = jsonParams.getPublicCert();
                    // confKey and publicCert both arrive Base64-encoded. The key is decoded to
                    // bytes and the certificate to PEM text before encrypting, and the cipher is
                    // returned Base64-encoded.
                    byte[] conf_key = Base64Util.decode(jsonParams.getConfKey().replaceAll("\n", "").replaceAll(" ", ""));
                    byte[] base64decode_pem2 = Base64Util.decode(publicCert.replaceAll("\n", "").replaceAll(" ", ""));
                    conf_cipher_key = Base64Util.encode(End2EndEncryptUtils.encrypt(new String(base64decode_pem2), conf_key)).replaceAll("\n", "").replaceAll(" ", "");
                    break;
                case "decryptConfCipherKey":
                    // Decrypts with the signed-in user's account and imid; with no user, the
                    // result stays null.
                    if (user != null) {
                        conf_cipher_key = Base64Util.encode(End2EndEncryptUtils.decrypt(user.account, String.valueOf(user.imid), Base64Util.decode(jsonParams.getConfCipherKey().replaceAll("\n", "").replaceAll(" ", "")))).replaceAll("\n", "").replaceAll(" ", "");
                    }
                    break;
                case "getPublicCert":
                    if (user != null) {
                        // Without a user the result stays null, unlike exportPublicCert, which
                        // answers false.
                        conf_cipher_key = Base64Util.encode(End2EndEncryptUtils.exportCertificate2(user.account).getCertificate().getBytes()).replaceAll("\n", "").replaceAll(" ", "");
                    }
                    break;
                // Unknown methods return null.
                default:
                    break;
            }
            return conf_cipher_key;
        } catch (Exception e) {
            LogUtil.w("MeetingEncryptHandler", "error handleEvent");
        }
        return null;
    }

    @Override
    public boolean handleAsync(String params, Pigeon.ApiResult result) {
        // 不需要处理异步情况
        return EventHandlerDefaults.handleAsyncDefault(this, params, result);
    }
}
