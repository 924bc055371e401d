/*
 * Contract for lucky-money replies: parse text into fields, then report a type name for logs, an
 * error message, and a settable status code.
 */
package app.luckymoney.response2;

import com.baidu.hi.luckymoney.channel.LmChannelCode;

public interface LuckyMoneyResponse {

    void parseResponse(final String content);

    /**
     * 获取类型
     */
    String getTypeName();

    /**
     * 获取错误信息
     */
    String getErrorMsg();

    void setCode(LmChannelCode code);

    LmChannelCode getCode();
}
