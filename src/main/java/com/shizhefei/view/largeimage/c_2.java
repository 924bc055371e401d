/*
 * Runs background tasks one at a time on a shared single-thread executor and cancels them on
 * request. a submits a task and b cancels it, and both return silently on null. Subclasses of the
 * nested AsyncTask put their work in b, which runs on the worker thread, and may override d, which
 * runs after normal completion on the main thread.
 */
package com.shizhefei.view.largeimage;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class c_2 {
    /**
     * Because the executor is static, every c_2 instance queues onto the same worker thread, and
     * tasks run in submission order.
     */
    public static final ExecutorService a = Executors.newSingleThreadExecutor();

    public void a(a_2 loadTask) {
        if (loadTask == null) {
            return;
        }
        // AsyncTask throws IllegalStateException if a task object is executed a second time, so
        // each task instance can be submitted only once.
        loadTask.executeOnExecutor(a);
    }

    public void b(a_2 loadTask) {
        if (loadTask == null) {
            return;
        }
        // cancel(true) may interrupt the worker thread. A cancelled task skips onPostExecute, and
        // therefore d, and gets the onCancelled callbacks instead.
        loadTask.cancel(true);
    }

    public static abstract class a_2 extends AsyncTask<Void, Void, Void> {

        /**
         * Declared final so that subclasses supply work only through b. Nothing is returned or
         * published.
         */
        @Override
        public final Void doInBackground(Void... params) {
            b();
            return null;
        }

        public abstract void b();

        @Override
        public final void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            d();
        }

        public void d() {

        }

        /**
         * An empty hook that subclasses may override. The final one-argument onCancelled calls
         * super, and AsyncTask's default there invokes this no-argument version.
         */
        @Override
        public void onCancelled() {

        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public final void onCancelled(Void aVoid) {
            super.onCancelled(aVoid);
        }
    }
}
