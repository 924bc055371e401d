/*
 * Builds the register command, which carries all its data in request params and has no body. The
 * constructor stores the network, status and version values and builds a fixed ability list.
 * fillParams then adds them along with identity fields taken from the current user.
 */
package app.multimedia;

import com.baidu.hi.entity.User;
import com.baidu.hi.logic.anonymous.AnonymousJoinConfLogic;
import account2.AccountManager2;

public class RegisterCommand extends MultimediaRequest {

    public static final String COMMAND_NAME = "register";

    public static final String SEPARATOR2 = "-";

    public static final int ABILITY_1 = 1;
    public static final int ABILITY_3 = 3;
    public static final int ABILITY_4 = 4;
    public static final int ABILITY_5 = 5;
    public static final int ABILITY_6 = 6;
    public static final int ABILITY_7 = 7;

    public final String action;
    public final String ip;
    public final String netType;
    public final String status;
    public final String ability; // 能力
    public final String sdkVersion;
    public final String version;
    public final int transPstnEnabled;
    public final String pstn;

    public RegisterCommand(String action, String ip, String netType, String status, String sdkVersion, String version,
                           int transPstnEnabled, String pstn) {
        super(COMMAND_NAME);

        this.action = action;
        this.ip = ip;
        this.netType = netType;
        this.status = status;

        this.sdkVersion = sdkVersion;
        this.version = version;
        this.transPstnEnabled = transPstnEnabled;
        this.pstn = pstn;

        // Joins the ability constants with hyphens, always giving "1-3-4-5-6-7".
        ability = ABILITY_1 + SEPARATOR2 + ABILITY_3 + SEPARATOR2 + ABILITY_4 + SEPARATOR2 + ABILITY_5 + SEPARATOR2
                + ABILITY_6 + SEPARATOR2 + ABILITY_7;

        fillParams();
        setResponseBody(buildBody());
    }

    public final void fillParams() {
        putParam("action", action);
        putParam("ip", ip);
        putParam("net_type", netType);
        putParam("status", status);
        putParam("ability", ability);

        putParam("sdk_version", sdkVersion);
        putParam("version", version);
        putParam("enable_trans_pstn", String.valueOf(transPstnEnabled));
        putParam("pstn", pstn);

        // With no current user, lid, name and display_name are all sent as empty strings.
        User user = AccountManager2.getInstance().getNowUser();
        String name = user == null ? "" : user.getNickOrDisplay();
        putParam("lid", user == null ? "" : user.getDisplayAccount());
        String nickname = user == null ? "" : user.nickname;
        if (nickname == null) {
            nickname = "";
        }
        // Names are trimmed and CRLF or LF sequences are removed; for example, " Ann\r\nLee "
        // becomes "AnnLee". A lone carriage return is kept.
        putParam("name", nickname.trim().replaceAll("\\r\\n|\\n", ""));
        name = name == null ? "" : name;
        putParam("display_name", name.trim().replaceAll("\\r\\n|\\n", ""));
        // The anonymous param is sent only when anonymous joining is authorized; otherwise it is
        // absent.
        if (AnonymousJoinConfLogic.getInstance().isAuthorized()) {
            putParam("anonymous", "1");
        }
    }

    public static String getKey() {
        return MultimediaRequest.getModule() + ":" + getCommandName();
    }

    public static String getNotifyKey() {
        return getKey() + "_notify";
    }

    public static String getCommandName() {
        return COMMAND_NAME;
    }

    public static String getNotifyCommandName() {
        return getCommandName() + "_notify";
    }

    /**
     * Returns null, so the request has no body and register relies on its params alone.
     */
    public String buildBody() {
        return null;
    }
}
