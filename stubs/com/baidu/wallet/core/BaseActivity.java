// Stand-in for com.baidu.wallet.core.BaseActivity (wallet SDK: base of the wallet's screens).
package com.baidu.wallet.core;

public class BaseActivity extends android.app.Activity {
    private static final java.util.List<java.lang.ref.WeakReference<android.app.Activity>> OPEN = new java.util.ArrayList<>();

    protected android.app.Activity mAct = this;
    protected String mDialogMsg;
    protected StatHelper mStatUtil = new StatHelper();

    /** Statistics of the wallet's screens: nothing is collected. */
    public static class StatHelper {
        public void onEvent(String event) {
        }

        public void onEventStart(String event) {
        }

        public void onEventEnd(String event, int code) {
        }
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        synchronized (OPEN) {
            OPEN.add(new java.lang.ref.WeakReference<>(this));
        }
    }

    @Override
    protected void onDestroy() {
        synchronized (OPEN) {
            java.util.Iterator<java.lang.ref.WeakReference<android.app.Activity>> it = OPEN.iterator();
            while (it.hasNext()) {
                android.app.Activity a = it.next().get();
                if (a == null || a == this) {
                    it.remove();
                }
            }
        }
        super.onDestroy();
    }

    /** Closes every wallet screen still open. */
    public static void exitEbpay() {
        java.util.List<java.lang.ref.WeakReference<android.app.Activity>> copy;
        synchronized (OPEN) {
            copy = new java.util.ArrayList<>(OPEN);
            OPEN.clear();
        }
        for (java.lang.ref.WeakReference<android.app.Activity> r : copy) {
            android.app.Activity a = r.get();
            if (a != null && !a.isFinishing()) {
                a.finish();
            }
        }
    }

    public android.app.Activity getActivity() {
        return this;
    }

    public void initActionBar(String titleName) {
        int id = com.baidu.apollon.utils.ResUtils.string(this, titleName);
        if (id != 0) {
            setTitle(id);
        }
    }

    public void initHomeActionBar(String titleName) {
        initActionBar(titleName);
    }

    public void finishWithoutAnim() {
        finish();
        overridePendingTransition(0, 0);
    }

    public void startActivityWithoutAnim(android.content.Intent intent) {
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    public void startActivityForResultWithoutAnim(android.content.Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
        overridePendingTransition(0, 0);
    }
}
