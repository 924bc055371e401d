/*
 * Fetches an open id from a system identity service by binding to the com.heytap.openid
 * IdentifyService and then calling it with this app's package name and a hex SHA-1 of its first
 * signing certificate. bindOpenIdService must run first, and getOpenId returns an empty string
 * until the service field has been assigned. The package name and signature hash are computed on
 * the first successful query and cached in fields, so later calls reuse them.
 */
package openid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import deviceid.IdListener;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HeytapOpenIdClient {

    public IdListener listener;
    public com.baidu.sso.r.a_2 service = null;
    public Context context;
    public String signatureHash = null;
    public String packageName = null;

    public HeytapOpenIdClient(Context context) {
        this.context = context;
    }

    public String getOpenId(String name) {
        String ouid = null;
        // With no service yet, the method skips straight to the empty-string result.
        if (service != null) {
            try {
                if (TextUtils.isEmpty(packageName)) {
                    packageName = context.getPackageName();
                }

                // The hash is computed only while the cached value is empty, so a failed lookup is
                // retried on the next call.
                if (TextUtils.isEmpty(signatureHash)) {
                    PackageInfo packageinfo = null;
                    try {
                        packageinfo = context.getPackageManager().getPackageInfo(packageName,
                                PackageManager.GET_SIGNATURES);
                    } catch (PackageManager.NameNotFoundException e) {
                    }
                    Signature[] sigs = null;
                    if (packageinfo != null) {
                        sigs = packageinfo.signatures;
                    }
                    if (sigs != null && sigs.length > 0) {
                        // Only the first certificate is hashed, even if the package reports
                        // several.
                        byte[] data = sigs[0].toByteArray();
                        try {
                            MessageDigest sha = MessageDigest.getInstance("SHA1");
                            byte[] digest = sha.digest(data);
                            StringBuilder sb = new StringBuilder();
                            for (byte cur : digest) {
                                // OR-ing 0x100 forces three hex digits and substring(1,3) keeps
                                // the low two, so byte 0x0A becomes "10a" and then "0a"; the
                                // 20-byte SHA-1 digest becomes 40 lowercase characters.
                                sb.append(Integer.toHexString((cur & 0xFF) | 0x100).substring(1,
                                        3));
                            }
                            signatureHash = sb.toString();
                        } catch (NoSuchAlgorithmException e) {
                        }
                    }
                }
                // If no signature could be read, signatureHash may still be null here and is
                // passed as is; any exception from the call is swallowed below.
                ouid = ((com.baidu.sso.r.a_2.a_3.a_4) service).a(packageName, signatureHash, name);

            } catch (Throwable e) {
                // Any failure yields an empty id.
            }
            // A null or empty id from the service is normalised to "".
            if (!TextUtils.isEmpty(ouid)) {
                return ouid;
            }
        }
        return "";
    }

    public void bindOpenIdService() {

        Intent intent = new Intent();
        ComponentName componentName = new ComponentName("com.heytap.openid",
                "com.heytap.openid.IdentifyService");
        intent.setComponent(componentName);
        intent.setAction("action.com.heytap.openid.OPEN_ID_SERVICE");
        // BIND_AUTO_CREATE asks the system to start the service if needed; the outcome arrives
        // later through the connection, not from this call.
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);

    }

    /**
     * Field initialisers run before the constructor body, so connection is already set when
     * bindOpenIdService uses it; it receives this client.
     */
    public ServiceConnection connection = new com.baidu.sso.r.b_2(this);

}
