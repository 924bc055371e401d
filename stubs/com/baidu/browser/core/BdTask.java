// Stand-in for com.baidu.browser.core.BdTask (browser kit: work run off the main thread, with its result handed to onPostExecute on the main thread).
package com.baidu.browser.core;

public abstract class BdTask {
    protected final android.content.Context mContext;

    public BdTask(android.content.Context context) {
        mContext = context;
    }

    public abstract String doInBackground(String... params);

    public void onPostExecute(String result) {
    }

    public void start(final String... params) {
        final android.os.Handler main = new android.os.Handler(android.os.Looper.getMainLooper());
        new Thread(() -> {
            final String result = doInBackground(params);
            main.post(() -> onPostExecute(result));
        }, "BdTask").start();
    }
}
