package app.command;

/**
 * 用户协议基类
 *
 */
public abstract class UserCommand extends ProtocolRequest {

    public static final String TYPE = "user";

    public UserCommand(String method, String version) {
        // Every user command uses the protocol name "user". Subclasses supply the method and
        // version.
        super(TYPE, method, version);
    }
}
