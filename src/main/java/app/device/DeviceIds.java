/*
 * Reads device identifiers through a shared IdentityClient and always returns a non-null string,
 * using "" when a value is missing or any Throwable occurs. getDeviceId, getUniqueId and getOaid
 * first read a value that is already available. When that value is empty, they start an
 * asynchronous request and still return "" for the current call. Only getUniqueId keeps the
 * asynchronous result, storing it in UniqueIdCache; the callbacks in the other two methods have
 * empty bodies. getAltDeviceId and getSecondaryId make a single read and start no request.
 */
package app.device;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.sofire.xclient.privacycontrol.lib.OaidHelper;

import identity.IdentityClient;
import identity.IdentityCallback;

import cache.UniqueIdCache;

public class DeviceIds {
    public static String getDeviceId(Context context) {
        // Both try blocks catch Throwable, including a failure inside IdentityClient.getInstance,
        // so nothing reaches the caller.
        String did = "";
        try {
            did = IdentityClient.getInstance(context).getDeviceId();
            if (TextUtils.isEmpty(did)) {
                try {
                    // Both callback bodies are empty, so nothing here uses the requested value,
                    // and this call still returns the empty did.
                    IdentityClient.getInstance(context).requestDeviceId(new IdentityCallback<String>() {
                        @Override
                        public void onResult(String s, Bundle bundle) {

                        }

                        @Override
                        public void onError(int i, Throwable throwable, Bundle bundle) {

                        }
                    });
                } catch (Throwable ignored) {

                }
            }
        } catch (Throwable ignored) {

        }
        // Turns null into "", so callers never need a null check.
        did = TextUtils.isEmpty(did) ? "" : did;
        return did;
    }


    public static String getUniqueId(Context context) {
        String uuid = "";

        try {
            // The value comes from UniqueIdCache, not from IdentityClient, and only the callback
            // below fills that cache. A call made before any successful callback therefore returns
            // "".
            uuid = UniqueIdCache.getInstance().getUniqueId();
            if (TextUtils.isEmpty(uuid)) {
                try {
                    // Fetch asynchronously and cache the result for later calls.
                    IdentityClient.getInstance(context).requestUniqueId(new IdentityCallback<String>() {
                        @Override
                        public void onResult(String s, Bundle bundle) {
                            // Empty results are not cached, so the next call finds the cache empty
                            // and requests again.
                            if (!TextUtils.isEmpty(s)) {
                                UniqueIdCache.getInstance().setUniqueId(s);
                            }
                        }

                        @Override
                        public void onError(int i, Throwable throwable, Bundle bundle) {

                        }
                    });
                } catch (Throwable ignored) {

                }
            }
        } catch (Throwable ignored) {

        }


        uuid = TextUtils.isEmpty(uuid) ? "" : uuid;
        return uuid;
    }


    public static String getAltDeviceId(Context context){
        String uniqueId = "";
        try {
            // Makes one read with no asynchronous fallback, so an empty or failed read gives "".
            uniqueId = IdentityClient.getInstance(context).getAltDeviceId();
        } catch (Throwable ignored) {

        }
        uniqueId = TextUtils.isEmpty(uniqueId) ? "" : uniqueId;
        return uniqueId;
    }

    /**
     * Returns the last cached OAID; when none is cached, a new request is started.
     */
    public static String getOaid(Context context){
        String oaid = "";
        try {
            oaid = OaidHelper.requestLastCache(IdentityClient.getInstance(context));
            if (TextUtils.isEmpty(oaid)) {
                try {
                    // The result of this request is discarded here, and the current call returns
                    // "".
                    OaidHelper.requestOid(IdentityClient.getInstance(context), new IdentityCallback<String>() {
                        @Override
                        public void onResult(String s, Bundle bundle) {

                        }

                        @Override
                        public void onError(int i, Throwable throwable, Bundle bundle) {

                        }
                    });
                } catch (Throwable ignored) {

                }
            }
        } catch (Throwable e) {

        }
        oaid = TextUtils.isEmpty(oaid) ? "" : oaid;
        return oaid;
    }


    public static String getSecondaryId(Context context){
        String mid = "";
        try {
            // Makes one read with no fallback, the same as getAltDeviceId.
            mid = IdentityClient.getInstance(context).getSecondaryId();
        } catch (Throwable ignored) {

        }
        mid = TextUtils.isEmpty(mid) ? "" : mid;
        return mid;
    }
}
