/*
 * Decides whether a plugin package's signing certificate is accepted, as an ISignatureVerify
 * implementation. checkSignature first logs fingerprints of the previously installed certificates.
 * In debug builds it then accepts any package after logging its certificates. Otherwise it accepts
 * only when the first current certificate's MD5 matches the host package's signature hash. toMd5
 * and bytesToHex produce the hex fingerprint used for both logging and comparison.
 */
package com.baidu.hi.plugin;

import android.content.Context;
import android.content.pm.Signature;

import com.baidu.hi.plugin.utils.Utils;
import com.baidu.hi.utils.LogUtil;
import com.baidu.megapp.pm.ISignatureVerify;
import com.baidu.searchbox.aps.base.PluginManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import crypto3.SignatureUtil;

public class SignatureVerify implements ISignatureVerify {
    private static final String TAG = "SignatureVerify";

    @Override
    public boolean checkSignature(String pkName, boolean isOldPkgInstalled, Signature[] oldPkSignatures,
                                  Signature[] curPkSignatures) {

        LogUtil.APSD(TAG, "checkSignature: " + pkName + " " + isOldPkgInstalled);

        // Old signatures are only logged; they never influence the returned result.
        if (oldPkSignatures != null && oldPkSignatures.length > 0) {
            for (int i = 0, len = oldPkSignatures.length; i < len; i++) {
                String md5 = toMd5(oldPkSignatures[i].toByteArray(), true);
                LogUtil.APSD(TAG, "checkSignature: OLD Signature[i]=" + md5);
            }
        }

        // With Utils.DEBUG set, control falls through to the final return true, so any package is
        // accepted, including one with no signatures.
        if (Utils.DEBUG) {
            // 完全不检测签名
            if (curPkSignatures != null && curPkSignatures.length > 0) {
                for (int i = 0, len = curPkSignatures.length; i < len; i++) {
                    String md5 = toMd5(curPkSignatures[i].toByteArray(), true);
                    LogUtil.APSD(TAG, "checkSignature: NEW(DEBUG) Signature[i]=" + md5);
                }
            }
        } else {
            LogUtil.APSD(TAG, "checkSignature: HOST PACKAGE NAME = " + Utils.ROOT_PACKAGE_NAME);
            // If no app context is available, hostSign stays null and the comparison below returns
            // false.
            Context context = PluginManager.getAppContext();
            String hostSign = null;
            if (context != null) {
                hostSign = SignatureUtil.getPackageSignatureHash(context, Utils.ROOT_PACKAGE_NAME);
                LogUtil.APSD(TAG, "checkSignature: HOST Signature = " + hostSign);
            }

            if (curPkSignatures != null && curPkSignatures.length > 0) {
                // only the first signature is compared
                String md5 = toMd5(curPkSignatures[0].toByteArray(), true);
                LogUtil.APSD(TAG, "checkSignature: NEW Signature[i]=" + md5);
                // Compared case-insensitively because toMd5 is called with uppercase output here;
                // for example "0A1B…" matches a host hash written as "0a1b…".
                return hostSign != null && hostSign.equalsIgnoreCase(md5);
            }
            return false;
        }
        return true;
    }

    /**
     * Returns an empty string for null input; otherwise the 16-byte MD5 digest becomes 32 hex
     * characters, and a missing MD5 algorithm is rethrown as an unchecked RuntimeException.
     */
    public String toMd5(byte[] bytes, boolean bUpperCase) {
        String result = "";
        if (bytes == null) {
            return result;
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(bytes);
            result = bytesToHex(messageDigest.digest(), bUpperCase);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }

        return result;
    }

    private String bytesToHex(byte[] bytes, boolean bUpperCase) {
        StringBuilder md5StrBuff = new StringBuilder();
        if (bytes == null) {
            return md5StrBuff.toString();
        }

        for (byte abyte : bytes) {
            // Masking with 0xFF turns a signed byte into 0–255; for example byte -1 becomes 255,
            // printed as "ff", instead of a negative value.
            String str = Integer.toHexString(abyte & 0xFF);
            if (bUpperCase) {
                str = str.toUpperCase();
            }
            // Pads single-digit values so each byte yields exactly two characters; for example
            // 0x0A gives "a", written as "0a" (or "0A").
            if (str.length() == 1) {
                md5StrBuff.append("0");
            }
            md5StrBuff.append(str);
        }
        return md5StrBuff.toString();
    }
}
