/*
 * Reports only a channel code for a request id, besides the inherited onFailure.
 */
package luckymoney.callback;

import com.baidu.hi.luckymoney.channel.LmChannelCode;

public interface LuckyMoneyCodeCallback extends LuckyMoneyCallback {
    void onCode(int requestId, LmChannelCode errCode);
}
