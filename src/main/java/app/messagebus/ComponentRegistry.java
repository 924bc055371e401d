/*
 * Process-wide holder of the bus and logger taken from a ComponentConfig. init replaces the
 * instance on every call, so the last caller wins, and getInstance returns null until init has run
 * once.
 */
package app.messagebus;

public class ComponentRegistry {
    public static ComponentRegistry instance;
    public final MessageBus bus;
    public final MessageLogger logger;

    public ComponentRegistry(ComponentConfig config) {
        this.bus = config.getBus();
        this.logger = config.getLogger();
    }

    public static synchronized void init(ComponentConfig config) {
        instance = new ComponentRegistry(config);
    }

    public static ComponentRegistry getInstance() {
        return instance;
    }

    public MessageBus getBus() {
        return bus;
    }

    public MessageLogger getLogger() {
        return logger;
    }
}
