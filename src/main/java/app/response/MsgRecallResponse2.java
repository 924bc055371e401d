/*
 * Copies the base response fields unchanged and logs the original response, through its toString,
 * at info level.
 */
package app.response;

import com.baidu.hi.utils.LogUtil;

/**
 * 消息撤回确认回应
 *
 */
public class MsgRecallResponse2 extends BaseResponse2 {

    public static final String TAG = "MsgRecallResponse";

    public MsgRecallResponse2(BaseResponse2 response) {
        super(response);
        LogUtil.i(TAG, "MsgRecallResponse::response" + response);
    }
}
