/*
 * Immutable name and priority set through a chained builder. build copies the builder's current
 * values, so an unset name stays null and an unset priority stays 0.
 */
package app.messagebus;

// Configuration class using builder pattern
public class MessageConfig {
    public final String name;
    public final int priority;

    public MessageConfig(MessageConfigBuilder builder) {
        this.name = builder.name;
        this.priority = builder.priority;
    }

    public static MessageConfigBuilder builder() {
        return new MessageConfigBuilder();
    }

    public static class MessageConfigBuilder {
        public String name;
        public int priority;

        public MessageConfigBuilder setName(String name) { this.name = name; return this; }
        public MessageConfigBuilder setPriority(int priority) { this.priority = priority; return this; }
        public MessageConfig build() { return new MessageConfig(this); }
    }

    public String getName() { return name; }
    public int getPriority() { return priority; }
}
