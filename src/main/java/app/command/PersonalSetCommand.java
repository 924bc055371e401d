/*
 * Builds the hchat set_personal request. The constructor passes the id through addHeader and
 * stores its second argument as remark, which buildBody inlines into the body string; commandKey
 * and notifyKey return "hchat:set_personal" and "hchat:personal_notify".
 */
package app.command;

public class PersonalSetCommand extends HchatCommandBase {

    public static final String COMMAND_NAME = "set_personal";

    public final String remark;

    @Override
    public String buildBody() {
        return "<group_info remark=\"" + remark +
                "" ;
    }

    public PersonalSetCommand(long id, String delTime) {
        super(COMMAND_NAME, "1.0");
        addHeader("", String.valueOf(id));
        remark = delTime;
    }

    public static String commandKey() {
        return "hchat:set_personal";
    }

    public static String notifyKey() {
        return "hchat:personal_notify";
    }
}
