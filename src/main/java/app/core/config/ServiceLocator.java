/*
 * Holds one shared MessageSession in a static field and hands out its bus and multimedia handler;
 * init must run first, or both getters throw NullPointerException.
 */
package app.core.config;

import app.messagebus.MessageBus;
import app.messagebus.MessageConfig;
import app.messagebus.MessageLogger;
import app.messagebus.MessageSession;
import app.messagebus.MultimediaHandler;

public class ServiceLocator {

    public static MessageSession delegate;

    public static void init(MessageConfig config, MessageLogger logger) {
        delegate = new MessageSession(config, logger);
    }

    public static MessageBus getMessageBus() {
        return delegate.getBus();
    }

    public static MultimediaHandler getMultimediaHandler() {
        return delegate.getHandler();
    }

}
