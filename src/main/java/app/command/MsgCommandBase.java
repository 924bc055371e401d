/*
 * Base for "msg" namespace requests; it adds no headers of its own.
 */
package app.command;

public abstract class MsgCommandBase extends ProtocolRequest {
    public static final String NAMESPACE = "msg";

    public MsgCommandBase(String action, String version) {
        super(NAMESPACE, action, version);
    }

    /**
     * Returns only the namespace, with no action suffix, unlike the command keys of the
     * subclasses.
     */
    public static String getCommandKey() {
        return NAMESPACE;
    }
}
