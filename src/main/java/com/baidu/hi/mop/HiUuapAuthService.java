/*
 * Bound Android service whose AIDL stub hands an encrypted login ticket to calling apps. For each
 * call it resolves the caller's package name, checks that package's signature against a fixed
 * list, and requires a logged-in user. Only then does it build "account:credential", encrypt it
 * through SecurityUtil into a scratch buffer, and Base64-encode the result. If any check fails, or
 * the account or credential is empty, the caller gets null. The native library loads once, when
 * the class initializes.
 */
package com.baidu.hi.mop;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.baidu.bpit.uuap.aidl.IHiUuapService;
import com.baidu.hi.HiApplication;
import com.baidu.hi.entity.User;

import account2.AccountManager2;
import app.codec2.Base64Codec;

/**
 * Description：mop授权service
 */

public class HiUuapAuthService extends Service{

    static {
        // Runs once at class initialization, before any binder call can reach this class.
        System.loadLibrary("securityutil");
    }

    /**
     * Entries are compared after normalization, so case, colons, dots and whitespace on either
     * side don't affect a match.
     */
    private static final String[] WHITE_LIST = {
        "97A0C439CB78DD05FD93A932275A0881",
        "98BE72C72BA1F79880B22DF4815E0096",
        "899496DC15228F3A22CFF8C40E6401AE",
        "CF7B566ABBF45C39802F9C426F1943EB",
            "C2B0B497D0389E6DE1505E7FD8F4D539"
    };

    /**
     * Binder stub returned by onBind; every call goes through getNewHiCipherTicket.
     */
    class IHiUuapServiceStubImpl extends IHiUuapService.Stub {
        @Override
        public String getNewHiCipherTicket() {
            String newHiCipherTicket = null;

            final String packageName = PackageSignatures.getCallingPackageName(HiUuapAuthService.this);

            // Short-circuit order: an unknown caller package stops the call first, then a failed
            // signature check, then the logged-out state, each leaving the result null.
            if (packageName != null && performSignatureCheck(packageName) && HiApplication.isLoggedIn()) {
                final User appInfo = AccountManager2.getInstance().getCurrentUser();
                if (null != appInfo) {
                    final String name = appInfo.getLoginAccount();
                    final String ticket = appInfo.getLoginCredential();

                    if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(ticket)) {
                        // Keeps the text before the first '@'; an account with no '@' is kept
                        // whole.
                        final String newName = name.split("@", 0)[0];
                        StringBuilder builder = new StringBuilder();
                        builder.append(newName).append(':').append(ticket);
                        final byte[] buffer = builder.toString().getBytes();
                        // Fixed 2000-byte output area; the encrypt call's return value is taken as
                        // the number of bytes written, and only that prefix is copied out below.
                        final byte[] api = new byte[2000];
                        int size = SecurityUtil.commonAesEncrypt(buffer,
                                buffer.length, api,
                                api.length);
                        final byte[] crypts = new byte[size];
                        System.arraycopy(api, 0, crypts, 0, crypts.length);
                        newHiCipherTicket = Base64Codec.encode(crypts);
                    }
                }

            }

            return newHiCipherTicket;
        }
    }

    private final IHiUuapService service = new IHiUuapServiceStubImpl();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return service.asBinder();
    }

    /**
     * Any exception thrown while reading the caller's signature or comparing it yields false.
     */
    boolean performSignatureCheck(@Nullable final String packageName) {
        boolean result;
        try {
            result = isPackageSignatureInWhiteList(HiUuapAuthService.this, packageName,
                    PackageSignatures.getPackageSign(HiUuapAuthService.this, packageName));
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 将正规化包签名
     */
    private String normalizePackageSignature(String signature) {
        if (signature == null) {
            return null;
        }

        // Example: "ab:cd.ef 12" becomes "ABCDEF12".
        return signature.replaceAll(":", "").replaceAll("\\.", "").replaceAll("\\s", "").toUpperCase();
    }

    /**
     * 判断签名是否在白名单列表
     */
    private boolean isPackageSignatureInWhiteList(Context context, String packageName, String signature) {
        // A null signature is never matched, so it gives false.
        if (null != signature) {
            for (String s : WHITE_LIST) {
                if (TextUtils.equals(normalizePackageSignature(signature), normalizePackageSignature(s))) {
                    return true;
                }
            }
        }

        return false;
    }

}
