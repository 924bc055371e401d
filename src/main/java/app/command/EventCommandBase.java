/*
 * Base for event-module requests, whose command key is just the module name event with no action
 * part.
 */
package app.command;

/**
 * 事件上传协议父类
 */
public abstract class EventCommandBase extends ProtocolRequest {
    public static final String MODULE = "event";

    public static String getCommandKey() {
        return MODULE;
    }

    public EventCommandBase(final String request, final String version) {
        super(MODULE, request, version);
    }

}
