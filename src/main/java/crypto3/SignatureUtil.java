/*
 * Reads the signing certificate of an Android package through PackageManager and turns it into
 * identifying strings and digests. getCertificate parses the app's first signature into an
 * X509Certificate, and the public-key string, the SHA1 hash of the certificate and its
 * colon-separated fingerprint are all built on that result. A separate path,
 * getPackageSignatureHash, hashes the raw signature bytes of any named package through
 * digestToHex. Failures are logged and reported as null or an empty string rather than thrown.
 */
package crypto3;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.baidu.hi.utils.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;

public abstract class SignatureUtil {

    public static final String LOG_TAG = "CertificateCoder";

    /**
     * Formats bytes as uppercase hex pairs joined by colons, so {0x0A, -1} becomes "0A:FF"; an
     * empty array gives "" and null throws.
     */
    public static String toColonHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // Integer.toHexString sign-extends negative bytes, so -1 gives "ffffffff"; the
            // substring below keeps only the last two digits.
            String hex = Integer.toHexString(bytes[i]);
            int length = hex.length();
            if (length == 1) {
                hex = '0' + hex;
            }
            if (length > 2) {
                hex = hex.substring(length - 2, length);
            }
            sb.append(hex.toUpperCase());
            if(i < (bytes.length - 1)) {
                sb.append(':');
            }
        }

        return sb.toString();
    }

    /**
     * Parses only the first signature of the calling app's own package; any exception is logged
     * and leaves the result null.
     */
    public static X509Certificate getCertificate(Context context) {
        LogUtil.apsd(LOG_TAG, "getCertificate");
        X509Certificate x509Certificate = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            CertificateFactory certFactory = CertificateFactory.getInstance("");

            byte[] sign = packageInfo.signatures[0].toByteArray();
            InputStream input = new ByteArrayInputStream(sign);

            x509Certificate = (X509Certificate)certFactory.generateCertificate(input);
            input.close();

        } catch (Exception e) {
            LogUtil.apse(LOG_TAG, "getCertificate: " + e.getMessage());
        }
        return x509Certificate;
    }

    public static String getPublicKeyString(Context context) {
        LogUtil.apsd(LOG_TAG, "getCertificatePublicKey");
        String publicKey = "";
        try {
            X509Certificate certificate = getCertificate(context);
            if (certificate != null) {
               // The string is whatever the provider's PublicKey.toString returns, not a fixed
               // encoding.
               publicKey = certificate.getPublicKey().toString();
            }
        } catch (Exception e) {
            LogUtil.apse(LOG_TAG, "getCertificatePublicKey: " + e.getMessage());
        }
        LogUtil.apsd(LOG_TAG, "getCertificatePublicKey publicKey: " + publicKey);
        return publicKey;

    }

    /**
     * Hashes the whole DER-encoded certificate, not just the public key, giving 20 bytes, or null
     * when no certificate could be read.
     */
    public static byte[] getPublicKeyHash(Context context) {
        LogUtil.apsd(LOG_TAG, "getCertificatePublicKey2");
        byte[] digest = null;
        try {
            X509Certificate certificate = getCertificate(context);
            if (certificate != null) {
                MessageDigest md = MessageDigest.getInstance("SHA1");
                digest = md.digest(certificate.getEncoded());
            }
        } catch (Exception e) {
            LogUtil.apse(LOG_TAG, "getCertificatePublicKey2: " + e.getMessage());
        }
        LogUtil.apsd(LOG_TAG, "getCertificatePublicKey2: " + Arrays.toString(digest));
        return digest;
    }

    public static String getSey1Fingerprint(Context context) {
        LogUtil.apsd(LOG_TAG, "getCertificateSHA1");
        String SHA1 = "";
        try {
            byte[] digest = getPublicKeyHash(context);
            // A null digest makes toColonHex throw; the catch then leaves the empty string as the
            // result.
            SHA1 = toColonHex(digest);
        } catch (Exception e) {
            LogUtil.apse(LOG_TAG, "getCertificateSHA1: " + e.getMessage());
        }
        LogUtil.apsd(LOG_TAG, "getCertificateSHA1 SHA1: " + SHA1);
        return SHA1;
    }

    /**
     * Hashes the input and writes the first 16 digest bytes as 32 lowercase hex characters; a
     * digest shorter than 16 bytes, or any other exception, prints a stack trace and returns null.
     */
    public static String digestToHex(byte[] paramArrayOfByte)
    {
        char[] hexDigits = { '0', '1', '2', '3', '4',
                '5', '6', '7', '8', '9', 'a', 'b', 'c',
                'd', 'e', 'f' };
        String resultString = null;
        try
        {
            MessageDigest md = MessageDigest.getInstance("");
            md.update(paramArrayOfByte);
            byte[] bytes = md.digest();
            char[] temp = new char[32];
            int k = 0;
            for (int i = 0; i < 16; i++)
            {
                byte byte0 = bytes[i];
                // The unsigned shift still works on the sign-extended int, but masking with 0xF
                // keeps only the byte's high nibble.
                temp[(k++)] = hexDigits[(byte0 >>> 4 & 0xF)];
                temp[(k++)] = hexDigits[(byte0 & 0xF)];
            }
            resultString = new String(temp);
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
        return resultString;
    }

    /**
     * Looks up any installed package by name and hashes its first raw signature; an unknown
     * package or any other failure is logged and gives null.
     */
    public static String getPackageSignatureHash(Context appContext, String packageName) {
        String signatureHash = null;
        try {
            PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            byte[] rawSignature = packageInfo.signatures[0].toByteArray();
            signatureHash = digestToHex(rawSignature);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, e.getMessage(), e);
        }
        return signatureHash;
    }
}
