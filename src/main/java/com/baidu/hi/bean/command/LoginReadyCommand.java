/*
 * Builds the XML body of the login_ready user command, version 3.2. buildBody writes a user
 * element with the app id, current user status, app version, a fixed locale id, the stored pc hash
 * and an ability bit mask. It then adds a device element that registers the device for push at
 * login, but only when push is on in the global settings and a push token, device type and push
 * provider are all present. Every device attribute is read from HybridPushManager, SettingLogic,
 * PreferenceUtil and WorkStateLogic at the moment buildBody runs, so those must already be
 * initialised. Otherwise the device element is left out and the login element is still closed and
 * returned.
 */
package com.baidu.hi.bean.command;

import android.text.TextUtils;
import android.util.Xml;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.entity.Settings2;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.WorkStateLogic;
import com.baidu.hi.logic.SettingLogic;
import com.baidu.hi.pushwrapper.HybridPushManager;
import com.baidu.hi.utils.LogUtil;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Locale;

import app.command.UserCommand;

import account2.AccountManager2;

import org.xmlpull.v1.XmlSerializer;

import app.push.PushProvider;

public class LoginReadyCommand extends UserCommand {

    public static final String TAG = "LoginReadyCommand";

    public static final String COMMAND_NAME = "login_ready";

    /**
     * Fixed capability flags that buildBody ORs into the ability attribute on every login; each is
     * a distinct power of two, so they combine without overlap.
     */
    public static final int ABILITY_BIT_2 = 2;
    public static final int ABILITY_BIT_4 = 4;
    public static final int ABILITY_BIT_8 = 8;

    public static final int ABILITY_BIT_512 = 512;
    public static final int ABILITY_BIT_256 = 256;
    public static final int ABILITY_BIT_1024 = 1024;
    public static final int ABILITY_BIT_2048 = 2048;
    public static final int ABILITY_BIT_4096 = 4096;
    public static final int ABILITY_BIT_8192 = 8192;

    /**
     * Decides only the lowest ability bit; it has no other effect on the body.
     */
    public final boolean relogin;

    public LoginReadyCommand(boolean relogin) {
        super(COMMAND_NAME, "3.2");
        this.relogin = relogin;
        addHeader("", String.valueOf(AccountManager2.getInstance().getUserIdValue()));
    }

    public static String getCommandKey() {
        return "user:login_ready";
    }

    @Override
    public String buildBody() {
        // 返回值
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter bodyWriter = new StringWriter();

        try {
            serializer.setOutput(bodyWriter);

            serializer.startTag(null, "login");
            serializer.startTag(null, "user");

            serializer.attribute(null, "appid", HiApplication.getInstance().getAppId());
            // 用户状态，无当前用户时为 0
            User nowUser = AccountManager2.getInstance().getNowUser();
            serializer.attribute(null, "status", "" + (nowUser == null ? 0 : nowUser.userStatus));
            // 手机客户端版本号
            serializer.attribute(null, "imversion", User.getAppVersion());
            // 语言
            serializer.attribute(null, "localeid", "2052");
            // pc_hash
            serializer.attribute(null, "pc_hash", PreferenceUtil.getPcHash());
            // ability：0x01 表示支持重连登录，其余为固定能力位
            int ability = 0;
            if (relogin) {
                ability |= 0x01;
            }
            // Example: the fixed bits sum to 2+4+8+256+512+1024+2048+4096+8192 = 16142, so ability
            // is 16143 when relogin is true and 16142 when it is false.
            ability |= (ABILITY_BIT_2 | ABILITY_BIT_4 | ABILITY_BIT_8 | ABILITY_BIT_512 | ABILITY_BIT_256 |
                    ABILITY_BIT_1024 | ABILITY_BIT_2048 | ABILITY_BIT_4096 | ABILITY_BIT_8192);
            serializer.attribute(null, "ability", Integer.toString(ability));
            serializer.endTag(null, "user");

            // push
            String pushToken = HybridPushManager.getInstance().getToken();
            UserSetDeviceCommand.DeviceType deviceType = HybridPushManager.getInstance().getDeviceType();
            PushProvider pushManager = HybridPushManager.getInstance().getPushManager();
            // May be null; this is checked before any device attribute is written.
            Settings2 settings = HiApplication.settings;

            // 自动注册设备
            if (null != settings && settings.push && !TextUtils.isEmpty(pushToken)
                    && null != deviceType && null != pushManager) {
                // The cancel mode written below is always LOGIN in this command.
                serializer.startTag(null, "device");
                serializer.attribute(null, "appid", HiApplication.getInstance().getAppId());
                serializer.attribute(null, "", pushToken);
                serializer.attribute(null, "type",Integer.toString(deviceType.getValue()));
                // cancel, 0（登录时注册）,1（登出时注册）,2（禁用logout推送）
                serializer.attribute(null, "cancel",Integer.toString(UserSetDeviceCommand.CancelType.LOGIN.getValue()));
                String dontDisturbPeriod = SettingLogic.getInstance().getDontDisturbPeriod();
                // The do-not-disturb attribute is written only when a period is configured;
                // otherwise it is left out rather than sent empty.
                if (!TextUtils.isEmpty(dontDisturbPeriod)) {
                    serializer.attribute(null, "", dontDisturbPeriod);
                }

                // show_detail,0（通知栏不显示消息详情）,1（显示）,默认为1
                Settings2 currentSettings = SettingLogic.getInstance().getCurrentUserSettings();
                // HIDE is chosen only when the current user settings exist and have showDetail
                // off; null settings fall back to SHOW.
                UserSetDeviceCommand.MessageDetail messageDetail =
                        currentSettings != null && !currentSettings.showDetail ?
                                UserSetDeviceCommand.MessageDetail.HIDE :
                                UserSetDeviceCommand.MessageDetail.SHOW;
                serializer.attribute(null, "show_detail", Integer.toString(messageDetail.getValue()));

                // language
                long indexLan = PreferenceUtil.getLanguageIndex();
                // The stored index must lie within language_tag_array, or the lookup throws
                // ArrayIndexOutOfBoundsException, which is not one of the exceptions caught below.
                String[] languageTag = HiApplication.context.getResources().getStringArray(R.array.language_tag_array);
                String currentTag = languageTag[(int) indexLan];
                UserSetDeviceCommand.Language language = null;
                // Index 0 decides from the device's default locale language, and any other index
                // decides from the selected tag; in both branches a match gives CN and anything
                // else gives EN, so language is never null when it is written.
                if (indexLan == 0) {
                    if ("".equalsIgnoreCase(Locale.getDefault().getLanguage())) {
                        language = UserSetDeviceCommand.Language.CN;
                    } else {
                        language = UserSetDeviceCommand.Language.EN;
                    }
                } else {
                    if ("".equals(currentTag)) {
                        language = UserSetDeviceCommand.Language.CN;
                    } else {
                        language =  UserSetDeviceCommand.Language.EN;
                    }
                }
                serializer.attribute(null, "language", Integer.toString(language.getValue()));
                serializer.attribute(null, "online_push_switch", Integer.toString(SettingLogic.getInstance().getOnlinePushSwitch().getValue()));

                // This is the same channel choice UserSetDeviceCommand makes, based on whether
                // work status is enabled.
                if (WorkStateLogic.getInstance().isWorkStatusEnabled()) {
                    serializer.attribute(null, "channel", "21");
                } else {
                    serializer.attribute(null, "channel", "17");
                }
                serializer.endTag(null, "device");
            } else {
                LogUtil.e(TAG, "setting is null");
            }
            serializer.endTag(null, "login");
            serializer.endDocument();
        } catch (IllegalArgumentException | IOException | IllegalStateException e) {
            LogUtil.e(TAG, "createCommandBody", e);
        }

        LogUtil.d(TAG, bodyWriter.toString());
        return bodyWriter.toString();
    }
}
