// Stand-in for com.baidu.wallet.core.utils.PassUtil (wallet SDK: completing the passport account when
// the wallet asks for it). There is no passport service, so completion never succeeds: the caller's
// PassNormalize hears a failure at once.
package com.baidu.wallet.core.utils;

public class PassUtil {
    /** Completion types: 1 the phone number, 2 the pay password. */
    public static final int PASS_TYPE_PHONE = 1;
    public static final int PASS_TYPE_PWD = 2;
    private static PassNormalize pending;

    public static class PassNormalize {
        /** True when the account was completed; the passport stand-in never completes one. */
        public boolean onNormalize(android.content.Context ctx, int nextAction, java.util.Map<String, String> extraInfoMap) {
            return extraInfoMap != null && "1".equals(extraInfoMap.get("pass_normalized"));
        }
    }

    /** Forgets a completion left over from an earlier screen. */
    public static void onCreate() {
        pending = null;
    }

    public static void passNormalized(final android.content.Context context, String msg, final int type, final PassNormalize normalize) {
        pending = normalize;
        if (normalize == null) {
            return;
        }
        final java.util.Map<String, String> extras = new java.util.HashMap<>();
        extras.put("pass_type", String.valueOf(type));
        extras.put("pass_normalized", "0");
        extras.put("msg", msg);
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
            if (pending == normalize) {
                pending = null;
                normalize.onNormalize(context, type, extras);
            }
        });
    }
}
