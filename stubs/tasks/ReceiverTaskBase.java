// Stand-in for the security SDK's base of a received intent's task (named tasks.ReceiverTaskBase in its
// code): a Runnable whose run handles the intent.
package tasks;

public abstract class ReceiverTaskBase implements Runnable {
    public abstract void handleIntent();

    @Override
    public void run() {
        handleIntent();
    }
}
