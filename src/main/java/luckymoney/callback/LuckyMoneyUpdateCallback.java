/*
 * Delivers refreshed detail for a request: one page of open items plus money status, open detail,
 * like extension, like status and the openAvailable flag.
 */
package luckymoney.callback;

import com.baidu.hi.luckymoney.channel.model.LmLikeStatus;
import com.baidu.hi.luckymoney.channel.model.LmMoneyStatus;

import java.util.List;

import luckymoney.LuckyMoneyOpenDetail;
import luckymoney.LuckyMoneyOpenItem;
import luckymoney.LuckyMoneyOpenLikeExtension;

public interface LuckyMoneyUpdateCallback extends LuckyMoneyCallback {
    void onUpdate(int requestId, int paged, LmMoneyStatus status,
                  LuckyMoneyOpenDetail openDetail, LuckyMoneyOpenLikeExtension likeExt,
                  boolean openAvailable, LmLikeStatus likeStatus, List<LuckyMoneyOpenItem> details);
}
