/*
 * Named thread that calls onStart on the factory's session manager, reading it when run starts,
 * not when built.
 */
package auth.session;

public class BootLoaderThread extends Thread {

    public final EapComponentFactory factory;

    public BootLoaderThread(EapComponentFactory factory) {
        super("BootLoader");
        this.factory = factory;
    }

    @Override
    public void run() {
        ((BaseSessionManager) factory.getSessionManager()).onStart();
    }

}
