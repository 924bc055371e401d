/*
 * Two-stage callback for a detail request: onRequest reports the channel code with the self id,
 * sender id and sender name, and onDetail delivers one page of open items with money status, open
 * detail, like extension and like status.
 */
package luckymoney.callback;

import com.baidu.hi.luckymoney.channel.LmChannelCode;
import com.baidu.hi.luckymoney.channel.model.LmLikeStatus;
import com.baidu.hi.luckymoney.channel.model.LmMoneyStatus;

import java.util.List;

import luckymoney.LuckyMoneyOpenDetail;
import luckymoney.LuckyMoneyOpenItem;
import luckymoney.LuckyMoneyOpenLikeExtension;

public interface LuckyMoneyDetailCallback extends LuckyMoneyCallback {
    void onRequest(int requestId, LmChannelCode errCode,
                   String selfId, String senderId, String senderName);

    void onDetail(int requestId, int paged, LmMoneyStatus status,
                  LuckyMoneyOpenDetail openDetail, LuckyMoneyOpenLikeExtension likeExt,
                  boolean openAvailable, LmLikeStatus likeStatus, List<LuckyMoneyOpenItem> details);
}
