/*
 * Reports a bare channel code for a sequence number, besides onFailure.
 */
package luckymoney.callback;

import com.baidu.hi.luckymoney.channel.LmChannelCode;

public interface LuckyMoneyResultCallback extends LuckyMoneyCallback {
    void onResult(int seq, LmChannelCode lmChannelCode);
}
