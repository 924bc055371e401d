/*
 * Declares two static worker-thread helpers that take a JaldeNiaHttpChannel callback with an error
 * message or an error code.
 */
package jaldenia;

import androidx.annotation.WorkerThread;

public final class CallbackErrors<T> {
    @WorkerThread
    public static void notifyErrorMessage(JaldeNiaHttpChannel.Callback callback, String msg) {
    }
    @WorkerThread
    public static void notifyErrorCode(JaldeNiaHttpChannel.Callback  callback, int code) {
    }

}
