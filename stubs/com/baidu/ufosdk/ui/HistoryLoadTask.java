// Stand-in for com.baidu.ufosdk.ui.HistoryLoadTask (feedback SDK: loads the feedback history from the server; with no server there is none).
package com.baidu.ufosdk.ui;

public class HistoryLoadTask extends android.os.AsyncTask<android.content.Context, Void, Void> {
    public HistoryLoadTask(android.app.Activity activity) {
    }

    @Override
    protected Void doInBackground(android.content.Context... contexts) {
        return null;
    }
}
