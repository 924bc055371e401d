/*
 * Fetches a suggestion response for a URL and hands the full body bytes to a listener once the
 * task completes. Starting a new request stops the previous task, and the start, receive and
 * complete callbacks act only for the task held in mTask, so data from a stale task does not mix
 * in. The buffer lives from task start to task completion, after which both the buffer and the
 * task reference are cleared.
 */
package com.baidu.browser.core.net;

import com.baidu.browser.core.BdCore;
import com.baidu.browser.net.BdNet;
import com.baidu.browser.net.BdNetTask;
import com.baidu.browser.net.INetListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BdSuggestionWorker implements INetListener {

    private BdNetTask mTask;

    private BdNet mNet;

    private ByteArrayOutputStream mBaos;

    private ISuggestionListener mListener;

    public BdSuggestionWorker() {
        mNet = new BdNet(BdCore.getInstance().getContext());
        mNet.setEventListener(this);
    }

    /**
     * Replaces any running request; the old task is stopped and its reference overwritten.
     */
    public void start(String url) {
        if (mTask != null) {
            mTask.stop();
        }
        mTask = mNet.obtainTask(url);
        mTask.start();
    }

    @Override
    public void onNetDownloadComplete(BdNet net) {
    }

    /**
     * Errors are not reported to the listener; the task and buffer stay as they are until the next
     * start.
     */
    @Override
    public void onNetDownloadError(BdNet net, BdNetTask task, BdNet.NetError error, int httpcode) {
    }

    @Override
    public void onNetReceiveData(BdNet net, BdNetTask task, byte[] buf, int buflen) {
        if (task.equals(mTask)) {
            mBaos.write(buf, 0, buflen);
        }
    }

    @Override
    public void onNetTaskComplete(BdNet net, BdNetTask task) {
        // Empty bodies are not reported, and nothing is delivered when no listener is set.
        if (task.equals(mTask)) {
            byte[] data = mBaos.toByteArray();
            if (data != null && data.length > 0) {
                if (mListener != null) {
                    mListener.onSuggestionReceived(data);
                }
            }
            try {
                mBaos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Clearing mTask makes later callbacks for the finished task fail the equals check.
            mBaos = null;
            mTask = null;
        }
    }

    @Override
    public void onNetTaskStart(BdNet net, BdNetTask task) {
        if (task.equals(mTask)) {
            // Created here rather than in start, so each task's body begins in an empty buffer.
            mBaos = new ByteArrayOutputStream();
        }
    }

    @Override
    public void onNetReceiveHeaders(BdNet net, BdNetTask task) {
    }

    @Override
    public void onNetResponseCode(BdNet net, BdNetTask task, int code) {
    }

    @Override
    public void onNetStateChanged(BdNet net, BdNetTask task, BdNet.NetState state, int flag) {
    }

    @Override
    public void onNetUploadComplete(BdNet net, BdNetTask task) {
    }

    @Override
    public void onNetUploadData(BdNet net, BdNetTask task, int totalLen, int current) {
    }

    public void setSuggestionListener(ISuggestionListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onNetRedirect(BdNet net, BdNetTask task, int code) {
        return true;
    }
}
