// Stand-in for com.baidu.wallet.rnauth.RNAuthFlowController (wallet SDK): the real-name check's flow.
// It keeps the check's outcome and closes the check's screens when the flow ends. Only the server can
// pass a check, and there is none here, so a check stays unverified.
package com.baidu.wallet.rnauth;

public class RNAuthFlowController {
    /** Outcomes: 0 running, 1 passed, 2 failed, 3 left by the user. */
    public static final int RUNNING = 0;
    public static final int PASSED = 1;
    public static final int FAILED = 2;
    public static final int QUIT = 3;
    private static final java.util.List<java.lang.ref.WeakReference<android.app.Activity>> SCREENS = new java.util.ArrayList<>();
    private static int outcome;

    /** Called by the check's screens when they open. */
    public static synchronized void addScreen(android.app.Activity a) {
        SCREENS.add(new java.lang.ref.WeakReference<>(a));
    }

    public static synchronized void removeScreen(android.app.Activity a) {
        java.util.Iterator<java.lang.ref.WeakReference<android.app.Activity>> it = SCREENS.iterator();
        while (it.hasNext()) {
            android.app.Activity x = it.next().get();
            if (x == null || x == a) {
                it.remove();
            }
        }
    }

    public static synchronized int getOutcome() {
        return outcome;
    }

    public static synchronized void reset(android.content.Context context) {
        outcome = RUNNING;
        com.baidu.wallet.rnauth.store.RNAuthDataStore.getInstance().setAuthState(0);
    }

    public static synchronized void notifyAuthSuccess() {
        outcome = PASSED;
    }

    public static synchronized void notifyAuthFailed() {
        outcome = FAILED;
    }

    public static void completeAuth() {
        finishFlow();
    }

    public static void finishAuth() {
        finishFlow();
    }

    public static void exitAuth(android.content.Context context) {
        quitAuth(context);
    }

    public static void quitAuth(android.content.Context context) {
        synchronized (RNAuthFlowController.class) {
            if (outcome == RUNNING) {
                outcome = QUIT;
            }
        }
        finishFlow();
    }

    /** Closes every screen of the check. */
    public static void finishFlow() {
        java.util.List<java.lang.ref.WeakReference<android.app.Activity>> copy;
        synchronized (RNAuthFlowController.class) {
            copy = new java.util.ArrayList<>(SCREENS);
            SCREENS.clear();
        }
        for (java.lang.ref.WeakReference<android.app.Activity> r : copy) {
            android.app.Activity a = r.get();
            if (a != null && !a.isFinishing()) {
                a.finish();
            }
        }
    }
}
