/*
 * Immutable pair of a MessageBus and a MessageLogger, filled through a fluent builder whose
 * setters return the builder for chaining. build copies whatever the builder holds at that moment,
 * so a field never set stays null; nothing is validated.
 */
package app.messagebus;

public class ComponentConfig {
    public final MessageBus bus;
    public final MessageLogger logger;

    public ComponentConfig(ComponentConfigBuilder builder) {
        this.bus = builder.bus;
        this.logger = builder.logger;
    }

    public static ComponentConfigBuilder builder() {
        return new ComponentConfigBuilder();
    }

    public static class ComponentConfigBuilder {
        public MessageBus bus;
        public MessageLogger logger;

        public ComponentConfigBuilder setBus(MessageBus bus) { this.bus = bus; return this; }
        public ComponentConfigBuilder setLogger(MessageLogger logger) { this.logger = logger; return this; }
        public ComponentConfig build() { return new ComponentConfig(this); }
    }

    public MessageBus getBus() { return bus; }
    public MessageLogger getLogger() { return logger; }
}
