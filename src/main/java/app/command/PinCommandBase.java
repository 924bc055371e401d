/*
 * Base for pin-module requests, passing the module name pin with each action and version.
 */
package app.command;

/**
 * pin协议的父类
 */
public abstract class PinCommandBase extends ProtocolRequest {
    public static final String MODULE = "pin";

    public PinCommandBase(String action, String version) {
        super(MODULE, action, version);
    }
}
