/*
 * Receives a certification request's outcome by request id: a result with its channel code, a
 * failure code, or the inherited onFailure.
 */
package luckymoney.callback;

import com.baidu.hi.luckymoney.channel.LmChannelCode;
import com.baidu.hi.luckymoney.channel.model.CertificationResult;

public interface CertificationCallback extends LuckyMoneyCallback {
    void onCertificationResult(int requestId, LmChannelCode errCode,
                               CertificationResult certResult);

    void onCertificationFailed(int requestId, LmChannelCode errCode);
}
