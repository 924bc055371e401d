/*
 * Scheduled transaction that always passes checkParams, has no callback and no stop or completion
 * work, and returns 200 from doWork. Strategy 1 makes ScheduledTransactionManager run it at once
 * only while the app is in the background.
 */
package app.schedule;

import com.baidu.hi.schedule.ScheduledTransaction;
import transaction.TransactionCallback;

public class FeatureGateTransaction extends ScheduledTransaction {

    @Override
    public String getTag() {
        return "FGTransaction";
    }

    @Override
    public void onStop() {

    }

    @Override
    public TransactionCallback getCallback() {
        return null;
    }

    @Override
    public int doWork() throws Exception {
        return 200;
    }

    @Override
    public void onComplete() {

    }

    @Override
    public boolean checkParams() {
        return true;
    }

    @Override
    public String getTaskName() {
        // This name is the pending-map key, so repeated adds keep one instance.
        return this.getClass().getName();
    }

    @Override
    public int getStrategy() {
        return 1;
    }
}
