// Stand-in for com.baidu.eacsdk.EACManagerSDK (employee account-check SDK: the sign-in pages run on Flutter, which this build does not have, so there is no real sign-in: showing the login reports a failure to the delegate).
package com.baidu.eacsdk;

public class EACManagerSDK {
    /** Receives the face page's result. */
    public interface FaceResult {
        void success(Object result);
    }

    /** The failure code showLogin reports: sign-in is not available. */
    public static final int CODE_LOGIN_UNAVAILABLE = -1;

    public static String faceUrl;
    public static FaceResult faceResult = result -> { };

    private static final EACManagerSDK INSTANCE = new EACManagerSDK();

    public EACDelegate eacDelegate;
    private android.content.Context context;
    private String deviceId;
    private String oldDeviceId;
    private String deviceInfo;
    private String platform;
    private String appVersion;
    private int environment;
    private Boolean beepRegistered;
    private String registerResult;

    public static EACManagerSDK getInstance() {
        return INSTANCE;
    }

    public void init(android.content.Context context, String deviceId, String oldDeviceId, String deviceInfo,
            String platform, String appVersion) {
        this.context = context == null ? null : context.getApplicationContext();
        this.deviceId = deviceId;
        this.oldDeviceId = oldDeviceId;
        this.deviceInfo = deviceInfo;
        this.platform = platform;
        this.appVersion = appVersion;
    }

    /** A Flutter engine for the sign-in pages in the language; with no Dart side its pages never load. */
    public io.flutter.embedding.engine.FlutterEngine preloadFlutterEngine(android.content.Context context, LanguageType type) {
        return new io.flutter.embedding.engine.FlutterEngine(context);
    }

    public void setEACDelegate(EACDelegate delegate) {
        eacDelegate = delegate;
    }

    /** There is no login page: the delegate hears a failed login at once. */
    public void showLogin(LanguageType type, android.content.Context context, android.content.Intent intent) {
        EACDelegate d = eacDelegate;
        if (d != null) {
            EACLoginFailedModel model = new EACLoginFailedModel();
            model.setType(EACLoginFailedModelType.EACLoginFailedModelTypeUndefined);
            model.setCode(CODE_LOGIN_UNAVAILABLE);
            model.setErrorMsg("sign-in is not available");
            d.eacDidLoginFail(model);
        }
    }

    public void dismissLogin() {
    }

    public void beepRegisterResult(boolean success) {
        beepRegistered = success;
    }

    public void infoflowRegisterResult(String value) {
        registerResult = value;
    }

    public void switchEACEnvironment(int level) {
        environment = level;
    }

    public int getEnvironment() {
        return environment;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
