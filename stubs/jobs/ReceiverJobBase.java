// Stand-in for the security SDK's base of a receiver's background job (named jobs.ReceiverJobBase in
// its code): a Runnable whose run does the job's work.
package jobs;

public abstract class ReceiverJobBase implements Runnable {
    public abstract void runWork();

    @Override
    public void run() {
        runWork();
    }
}
