package app.push;

import com.heytap.msp.push.callback.ICallBackResultService;

/**
 * Only onRegister forwards anything to tokenListener. The other callbacks only log.
 */
public class OppoPushCallback implements ICallBackResultService {
    public static final String tag = "OPPOPushMessageReceiver";

    /**
     * 注册回调结果
     *
     * @param code       结果码
     * @param registerID 注册ID
     */
    @Override
    public void onRegister(int code, String registerID) {
        PushLog.info(tag, "onRegister " + code + " " + registerID);
        // Reported only on a success code, so a failing code does not forward registerID.
        if (code == 0) {
            PushLog.reportToken(registerID);
        }
    }

    /**
     * 反注册回调结果
     *
     * @param code 结果码
     */
    @Override
    public void onUnRegister(int code) {
        PushLog.info(tag, "onUnRegister " + code);
    }

    /**
     *  获取推送状态
     */
    @Override
    public void onGetPushStatus(int code, int status) {
        PushLog.info(tag, "onGetPushStatus " + code + " " + status);
    }


    /**
     *  获取通知状态
     */
    @Override
    public void onGetNotificationStatus(int code, int status) {
        PushLog.info(tag, "onGetNotificationStatus " + code + " " + status);
    }

    /**
     *  设置推送时间
     */
    @Override
    public void onSetPushTime(int code, String s) {
        PushLog.info(tag, "onSetPushTime " + code + " " + s);
    }

    @Override
    public void onError(int i, String s) {
        PushLog.warn(tag, "onError " + i + " " + i + ", s " + s);
    }
}
