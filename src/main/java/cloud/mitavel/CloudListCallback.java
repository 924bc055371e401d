package cloud.mitavel;

import app.response.BaseResponse2;

/**
 * new cloud list 回调接口
 */
public interface CloudListCallback {
    /**
     * Called with every handled response of any list type and any outcome. It is not filtered by
     * the key used to register.
     */
    void onCommandResult(BaseResponse2 baseResponse2);
}
