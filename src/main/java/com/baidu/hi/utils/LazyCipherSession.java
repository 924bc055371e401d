/*
 * Holds a SessionCipher together with the numeric handle its initialize call returns, and forwards
 * work to that handle while the initialized flag is set. ensureInitialized creates the handle.
 * process and processLegacy return -1 until the flag is set. release, or finalization, hands the
 * handle back to the cipher and resets it to 0.
 */
package com.baidu.hi.utils;

import java.util.concurrent.atomic.AtomicBoolean;

public class LazyCipherSession {

    public AtomicBoolean initialized = new AtomicBoolean(false);
    public long handle = 0;
    public SessionCipher cipher;

    public LazyCipherSession(SessionCipher cipher) {
        this.cipher = cipher;
    }

    public synchronized void ensureInitialized() {
        // initialize only while not yet initialized
        if (initialized.compareAndSet(false, false)) {
            synchronized (this) {
                if (initialized.compareAndSet(false, false)) {
                    handle = cipher.initialize();
                    // A handle of 0 or below leaves the flag false. Later process calls then keep
                    // returning -1, and the next ensureInitialized call tries initialize again.
                    initialized.set(handle >= 1);
                }
            }
        }
    }

    public int process(byte[] input, byte[] output) {
        // check again under the lock
        if (initialized.get()) {
            synchronized (this) {
                if (initialized.get()) {
                    return cipher.processBytes(handle, input, output);
                }
            }
        }
        return -1;
    }

    @Deprecated
    public int processLegacy(String input, String output) {
        if (initialized.get()) {
            synchronized (this) {
                if (initialized.get()) {
                    return cipher.processFile(handle, input, output);
                }
            }
        }
        return -1;
    }

    public void release() {
        // Only the call that flips the flag from true to false releases the handle, so a repeated
        // release, or finalize after release, does nothing.
        if (initialized.compareAndSet(true, false)) {
            synchronized (this) {
                cipher.release(handle);
                handle = 0;
                initialized.set(false);
            }
        }
    }

    @Override
    public void finalize() throws Throwable {
        if (initialized.compareAndSet(true, false)) {
            cipher.release(handle);
            handle = 0;
        }
        super.finalize();
    }

    public boolean isReady() {
        return initialized.get();
    }
}
