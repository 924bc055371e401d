/*
 * Two-stage callback for a list request: onRequestResult gives the channel code with the self id,
 * sender id and sender name, then onDetailList delivers one page of open items with status, open
 * detail, openAvailable and groupMshow.
 */
package luckymoney.callback;

import com.baidu.hi.luckymoney.channel.LmChannelCode;
import com.baidu.hi.luckymoney.channel.model.LmMoneyStatus;

import java.util.List;

import luckymoney.LuckyMoneyOpenDetail;
import luckymoney.LuckyMoneyOpenItem;

public interface LuckyMoneyListCallback extends LuckyMoneyCallback {
    void onRequestResult(int requestId, LmChannelCode errCode,
                         String selfUid, String bcmFromId, String bcmFromName);

    void onDetailList(int requestId, int paged, boolean groupMshow,
                      LmMoneyStatus status, LuckyMoneyOpenDetail openDetail, boolean openAvailable,
                      List<LuckyMoneyOpenItem> details);
}
