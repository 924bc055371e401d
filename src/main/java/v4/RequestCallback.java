package v4;

/**
 * The result of one settings request: its parsed data, or the server's error code and message.
 */
public interface RequestCallback<T> {

    void onSuccess(T data);

    void onFail(int errCode, String errMsg);
}
