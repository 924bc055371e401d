/*
 * Creates a fresh MessageBus and a MultimediaHandler bound to it; building the handler also
 * re-initialises the global ComponentRegistry, so the newest session's bus becomes the registry's
 * bus.
 */
package app.messagebus;

public class MessageSession {
    public final MessageBus bus;
    public final MultimediaHandler handler;

    public MessageSession(MessageConfig config, MessageLogger logger) {
        String name = config.getName();
        int priority = config.getPriority();
        this.bus = new MessageBus();
        this.handler = new MultimediaHandler(bus, logger);
    }

    public MessageBus getBus() {
        return bus;
    }

    public MultimediaHandler getHandler() {
        return handler;
    }
}
