/*
 * Bridges a callback to a waiting task: onResponse stores the delivered value, then calls
 * ProcessorTask's signal(), after which getResponse returns that value.
 */
package app.request;

import app.task.ProcessorTask;

/**
 * 等待响应: receiver在收到响应之后, 设置response对象, 然后唤醒等待的线程.
 */
public abstract class AwaitResponse<T> extends ProcessorTask<T> implements ResponseListener<T> {
    public T response;

    @Override
    public void onResponse(T response) {
        this.response = response;
        super.signal();
    }

    public T getResponse() {
        return response;
    }
}
