/*
 * Turns a received push response into one MessageInfo, parsed from the response and its app info
 * header.
 */
package app.message3;

import app.message4.MessageInfo;

public class AppInfoPushResponse extends BaseResponse2 {

    public final MessageInfo sessionInfo = new MessageInfo();

    /**
     * 解析响应包，构造消息
     *
     * @param response 从服务端收到的消息
     */
    public AppInfoPushResponse(final app.response.BaseResponse2 response) {
        super(response);
        // 解析消息
        sessionInfo.parse(response, appInfo);
    }
}
