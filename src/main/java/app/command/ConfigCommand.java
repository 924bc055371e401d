/*
 * Base for commands in the "config" namespace; it passes that namespace along with each subclass's
 * name and version.
 */
package app.command;

/**
 * “配置”名称空间的基类
 */
public abstract class ConfigCommand extends ProtocolRequest {

    /**
     * 指令命名空间名称
     */
    public static final String NAMESPACE = "config";

    public ConfigCommand(String name, String version) {
        super(NAMESPACE, name, version);
    }
}
