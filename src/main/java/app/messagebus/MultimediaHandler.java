/*
 * Listens on a MessageBus for multimedia lifecycle events and sends a create request through the
 * global registry; every lifecycle and control method is empty.
 */
package app.messagebus;

// Handler implementing lifecycle
public class MultimediaHandler implements MultimediaLifecycle {
    /**
     * Registers itself as the bus's only listener and replaces the ComponentRegistry singleton, so
     * building a second handler points createMultimedia of earlier handlers at the newer bus.
     */
    public MultimediaHandler(MessageBus bus, MessageLogger logger) {
        bus.setListener(this);
        ComponentRegistry.init(ComponentConfig.builder().setBus(bus).setLogger(logger).build());
    }

    @Override
    public void onAttach() {
    }

    @Override
    public void onBind() {
    }

    @Override
    public void onDetach() {
    }

    @Override
    public void onUnbind() {
    }

    @Override
    public void onCreateMultimedia() {
    }

    public void release() {
    }

    public void reset() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void createMultimedia() {
        // Goes through the registry rather than the bus given to the constructor, and passes null
        // params and body.
        getComponent().getBus().send("multiMedia", "create", "1.0", null, null);
    }

    public final ComponentRegistry getComponent() {
        return ComponentRegistry.getInstance();
    }
}
