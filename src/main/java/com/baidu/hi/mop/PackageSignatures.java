/*
 * Identifies which app is on the other end of a binder call and fingerprints an installed
 * package's signing certificate as an MD5 hex string. getCallingPackageName maps the caller's uid
 * to a package name. getPackageSign reads that package's first signature and passes its bytes to
 * toMd5, which hashes them and formats the digest through bytesToHex.
 */
package com.baidu.hi.mop;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import androidx.annotation.Nullable;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * package signature validate utils
 */
public class PackageSignatures {
    @Nullable
    public static String getCallingPackageName(Context ctx) {
        final PackageManager pm = ctx.getPackageManager();
        String packageName = null;

        //get uid through binder
        final int uid = Binder.getCallingUid();
        //query package's name through package manager
        String[] packages = pm.getPackagesForUid(uid);

        // Several packages can share one uid; only the first is returned, and null is returned
        // when none are found.
        if (packages != null && packages.length > 0) {
            //take the first package of the uid
            packageName = packages[0];
        }

        return packageName;
    }

    @Nullable
    public static String getPackageSign(Context appCtx, String packageName) throws Exception {
        final int flagSignature = PackageManager.GET_SIGNATURES;

        PackageManager pm = appCtx.getPackageManager();
        // An uninstalled package name throws PackageManager.NameNotFoundException, which reaches
        // callers through the throws clause.
        PackageInfo pkgInfo = pm.getPackageInfo(packageName, flagSignature);

        // Only the first signature is hashed.
        return ((pkgInfo.signatures != null && pkgInfo.signatures.length > 0) ?
                toMd5(pkgInfo.signatures[0].toByteArray(), true) : null);
    }

    public static String toMd5(byte[] bytes, boolean upperCase) {
        String md5 = "";
        // A null input yields an empty string, not a hash.
        if (bytes == null) {
            return md5;
        }
        try {
            MessageDigest algorithm = MessageDigest.getInstance("MD5");
            algorithm.reset();
            algorithm.update(bytes);
            byte[] messageDigest = algorithm.digest();
            md5 = bytesToHex(messageDigest, upperCase);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        return md5;
    }

    private static String bytesToHex(byte[] bytes, boolean upperCase) {
        StringBuilder builder = new StringBuilder();
        if (bytes == null) {
            return builder.toString();
        }

        for (byte aByte : bytes) {
            // Masking with 0xFF keeps negative bytes in 0..255, so -1 gives "ff" rather than
            // "ffffffff".
            String hex = Integer.toHexString(aByte & 0xFF);
            if (upperCase) {
                hex = hex.toUpperCase();
            }
            // Padding makes every byte two characters, e.g. 0x0A becomes "0A", so a 16-byte MD5
            // digest always yields 32 characters.
            if (hex.length() == 1) {
                builder.append("0");
            }
            builder.append(hex);
        }
        return builder.toString();
    }
}
