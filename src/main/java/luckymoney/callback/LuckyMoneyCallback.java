/*
 * Base failure callback extended by the request callbacks here, reporting sequence number, channel
 * code and message.
 */
package luckymoney.callback;

import com.baidu.hi.luckymoney.channel.LmChannelCode;

public interface LuckyMoneyCallback {
    void onFailure(int seq, LmChannelCode errCode, String errMsg);
}
