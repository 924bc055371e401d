// Stand-in for com.baidu.wallet.core.BaseActivity (wallet SDK: base of the wallet's screens; dialogs
// -1, -2 and 0 are the loading dialog, every other id a message dialog with one button).
package com.baidu.wallet.core;

public class BaseActivity extends android.app.Activity {
    private static final java.util.List<java.lang.ref.WeakReference<android.app.Activity>> OPEN = new java.util.ArrayList<>();

    protected BaseActivity mAct = this;
    protected String mDialogMsg;
    protected StatHelper mStatUtil = new StatHelper();

    /** Statistics of the wallet's screens: events go to the log. */
    public static class StatHelper {
        public void onEvent(String event) {
            android.util.Log.d("WalletStat", String.valueOf(event));
        }

        public void onEventStart(String event) {
            android.util.Log.d("WalletStat", event + " start");
        }

        public void onEventEnd(String event, int code) {
            android.util.Log.d("WalletStat", event + " end " + code);
        }

        public void onEventWithValue(String event, String value) {
            android.util.Log.d("WalletStat", event + "=" + value);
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

    @Override
    @SuppressWarnings("deprecation")
    protected android.app.Dialog onCreateDialog(int id) {
        if (id == -1 || id == -2 || id == 0) {
            android.app.ProgressDialog loading = new android.app.ProgressDialog(this);
            loading.setIndeterminate(true);
            loading.setCancelable(false);
            return loading;
        }
        return new com.baidu.wallet.base.widget.dialog.PromptDialog(this);
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void onPrepareDialog(final int id, android.app.Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        String msg = com.baidu.wallet.core.utils.WalletGlobalUtils.showStr;
        if (msg == null || msg.isEmpty()) {
            msg = mDialogMsg;
        }
        if (dialog instanceof android.app.ProgressDialog) {
            ((android.app.ProgressDialog) dialog).setMessage(msg);
        } else if (dialog instanceof com.baidu.wallet.base.widget.dialog.PromptDialog) {
            com.baidu.wallet.base.widget.dialog.PromptDialog prompt = (com.baidu.wallet.base.widget.dialog.PromptDialog) dialog;
            prompt.setMessage(msg);
            prompt.setPositiveBtn(getString(android.R.string.ok),
                    v -> com.baidu.wallet.core.utils.WalletGlobalUtils.safeDismissDialog(this, id));
            prompt.hideNegativeButton();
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
