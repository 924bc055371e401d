/*
 * Builds the set_device command body, which registers or unregisters this device for push. The
 * body is one device element holding the app id, push token, device type, cancel mode and push
 * channel, plus optional attributes written only when their inputs are present. Each enum maps an
 * option to the integer the body carries, through getValue. The constructor adds the uid header
 * through addUid, so it reflects the account active at creation. LoginReadyCommand reuses these
 * enums and writes a similar device element inside its login body.
 */
package com.baidu.hi.bean.command;

import android.text.TextUtils;
import android.util.Xml;

import androidx.annotation.Nullable;

import com.baidu.hi.HiApplication;
import com.baidu.hi.logic.WorkStateLogic;
import com.baidu.hi.utils.LogUtil;

import java.io.StringWriter;

import app.command.UserCommand;

import account2.AccountManager2;

import org.xmlpull.v1.XmlSerializer;

/**
 * 注册设备的命令
 */
public class UserSetDeviceCommand extends UserCommand {

    public static final String TAG = "UserSetDeviceCommand";

    public static final String COMMAND_NAME = "set_device";
    public static final String ELEMENT_NAME = "device";

    /**
     * The integer from getValue, not the constant name, is what goes into the type attribute.
     */
    public enum DeviceType {
        TYPE_HUAWEI(5),
        TYPE_HUAWEI_NEW(6),
        TYPE_XIAOMI(7),
        TYPE_OPPO(9),
        TYPE_OPPO_ENT(10),
        TYPE_MEIZU(11),
        TYPE_MEIZU_ENT(12),
        TYPE_VIVO(13),
        TYPE_VIVO_ENT(14),
        HONOR(15),
        ;
        private final int value;

        DeviceType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * All options are fixed at construction and buildBody only reads them, so building the body
     * twice gives the same attributes apart from the work-status channel and app id.
     */
    public final String pushToken;
    @Nullable
    public final DeviceType deviceType;
    public final CancelType cancelType;
    public final String pushExtra;
    public final MessageDetail messageDetail;
    public final Language language;
    public final OnlinePushSwitch onlinePushSwitch;
    public final int msgNotifySwitch;

    public UserSetDeviceCommand(String pushToken, @Nullable DeviceType deviceType, CancelType cancelType,
                                String pushExtra, MessageDetail messageDetail, Language language,
                                OnlinePushSwitch onlinePushSwitch,int msgNotifySwitch) {
        super(COMMAND_NAME, "1.0");
        this.pushToken = pushToken;
        this.deviceType = deviceType;
        this.cancelType = cancelType;
        this.pushExtra = pushExtra;
        this.messageDetail = messageDetail;
        this.language = language;
        this.onlinePushSwitch = onlinePushSwitch;
        this.msgNotifySwitch = msgNotifySwitch;
        addUid();
    }

    public static String getCommandKey() {
        return "user:set_device";
    }

    @Override
    public String buildBody() {

        XmlSerializer serializer = Xml.newSerializer();
        StringWriter bodyWriter = new StringWriter();
        try {
            serializer.setOutput(bodyWriter);

            serializer.startTag(null, ELEMENT_NAME);
            serializer.attribute(null, "appid", HiApplication.getInstance().getAppId());
            // A null or empty token is sent as "0" rather than left out.
            serializer.attribute(null, "",
                    TextUtils.isEmpty(pushToken) ? "0"
                                                 : pushToken);
            // A null deviceType is sent as 0, which matches no DeviceType value.
            serializer.attribute(null, "type",
                    deviceType != null ?
                            Integer.toString(deviceType.getValue()) : "0");
            // cancelType is used without a null check, so it must be non-null; a null here throws
            // inside the try and yields a partial body.
            serializer.attribute(null, "cancel", Integer.toString(cancelType.getValue()));
            if (WorkStateLogic.getInstance().isWorkStatusEnabled()) {
                serializer.attribute(null, "channel", "21");
            } else {
                serializer.attribute(null, "channel", "17");
            }
            if (!TextUtils.isEmpty(pushExtra)) {
                serializer.attribute(null, "", pushExtra);
            }
            // A null option drops its attribute entirely instead of sending a default.
            if (messageDetail!=null) {
                serializer.attribute(null, "show_detail", Integer.toString(messageDetail.getValue()));
            }
            if (language != null) {
                serializer.attribute(null, "language", Integer.toString(language.getValue()));
            }
            if (onlinePushSwitch != null) {
                serializer.attribute(null, "online_push_switch", Integer.toString(onlinePushSwitch.getValue()));
            }
            // Any negative value, such as -1, leaves the attribute out; 0 and above are sent as
            // given.
            if (msgNotifySwitch > -1) {
                serializer.attribute(null, "msg_notify_switch", Integer.toString(msgNotifySwitch));
            }
            serializer.endTag(null, ELEMENT_NAME);

            serializer.endDocument();
        } catch (Throwable e) {
            LogUtil.e(TAG, "", e);
        }

        return bodyWriter.toString();
    }

    /**
     * Final, so a subclass cannot override a method that the constructor calls before subclass
     * fields are set.
     */
    public final void addUid() {
        addHeader("uid", String.valueOf(AccountManager2.getInstance().getUserIdValue()));
    }

    public enum CancelType {
        LOGIN(0),
        LOGOUT(1),
        DISABLE(2);

        private final int value;

        CancelType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum MessageDetail {
        HIDE(0),
        SHOW(1);

        private final int value;

        MessageDetail(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum Language {
        CN(0),
        EN(1);

        private final int value;

        Language(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Constants are declared open first, so ordinal order differs from the sent values:
     * ONLINE_PUSH_OPEN has ordinal 0 but value 1.
     */
    public enum OnlinePushSwitch {
        ONLINE_PUSH_OPEN(1),
        ONLINE_PUSH_CLOSE(0);

        private final int value;

        OnlinePushSwitch(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 通知设置枚举
     */
    public enum NotificationType {
        // 全部消息提醒
        ALL(0),
        NOT_NOTIFICATION(1),
        // 只有@我时时消息提醒
        ONLY_AT_ME(3),
        // 只有@全体成员消息提醒
        ONLY_AT_ALL(5),
        // @我和@全体成员消息提醒
        AT_ME_AND_ALL(7),
        // 点赞评论消息提醒
        ONLY_FOLLOW(9),
        // @我和点赞评论消息提醒
        AT_ME_AND_FOLLOW(11),
        // @全体和点赞评论消息提醒
        AT_ALL_AND_FOLLOW(13),
        // @我，@全体和点赞评论消息提醒
        AT_ME_ALL_AND_FOLLOW(15);

        /**
         * Combined entries equal the bitwise OR of their single ones: AT_ME_AND_ALL 7 = 3 | 5,
         * AT_ME_AND_FOLLOW 11 = 3 | 9, AT_ALL_AND_FOLLOW 13 = 5 | 9, AT_ME_ALL_AND_FOLLOW 15 = 3 |
         * 5 | 9.
         */
        private final int value;

        NotificationType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
