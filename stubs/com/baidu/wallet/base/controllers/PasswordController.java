// Stand-in for com.baidu.wallet.base.controllers.PasswordController (wallet SDK: the pay password; no password can be set or checked in this build, so every check fails).
package com.baidu.wallet.base.controllers;

public class PasswordController {
    /** The outcome of a password check. */
    public interface IPwdListener {
        void onSucceed(String pwd);

        void onFail(int errCode, String msg);
    }

    /** The error a check answers: there is no wallet server. */
    public static final int ERROR_NO_SERVER = -8;

    private static final PasswordController INSTANCE = new PasswordController();
    private final java.util.Map<String, String> mobilePasswords = new java.util.HashMap<>();
    private IPwdListener checkListener;
    private Object setListener;
    private com.baidu.wallet.paysdk.api.BaiduPay.IBindCardCallback bindCardCallback;

    public static PasswordController getPassWordInstance() {
        return INSTANCE;
    }

    /** A fresh random seed, hex. */
    public static String getSeed() {
        byte[] b = new byte[16];
        new java.security.SecureRandom().nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    /** SHA-256 of the value and the seed, hex. */
    public static String handlePwd(String value, String seed) {
        try {
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("SHA-256");
            byte[] d = md.digest((String.valueOf(value) + String.valueOf(seed)).getBytes(java.nio.charset.StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            return null;
        }
    }

    public void checkPwd(android.content.Context context, IPwdListener listener) {
        checkPwd(context, null, listener);
    }

    public void checkPwd(android.content.Context context, String from, IPwdListener listener) {
        checkListener = listener;
        if (listener != null) {
            listener.onFail(ERROR_NO_SERVER, "no wallet server");
        }
    }

    public void setPasswdByUser(android.content.Context context, com.baidu.wallet.paysdk.api.BaiduPay.IBindCardCallback callback) {
        bindCardCallback = callback;
        if (callback != null) {
            callback.onChangeFailed("no wallet server");
        }
    }

    public void setMobilePassword(android.content.Context context, String pwd) {
        mobilePasswords.put("mobile", pwd);
    }

    public String getMobilePassword(String key) {
        return mobilePasswords.get("mobile");
    }

    public void removeMobilePassWord() {
        mobilePasswords.remove("mobile");
    }

    public void clearCheckPwdListener() {
        checkListener = null;
    }

    public void clearSetPwdListener() {
        setListener = null;
    }

    public void clearBindCardCallback() {
        bindCardCallback = null;
    }
}
