package app.command;

/**
 * biz协议基类
 *
 */
public class BizCommand extends ProtocolRequest {

    public static final String TYPE = "biz";

    public BizCommand(String method, String version) {
        // Every biz command uses the protocol name "biz". Subclasses supply the method and
        // version.
        super(TYPE, method, version);
    }
}
