/*
 * Delivers an updated money status together with the like extension and like status for a sequence
 * number.
 */
package luckymoney.callback;

import com.baidu.hi.luckymoney.channel.model.LmLikeStatus;
import com.baidu.hi.luckymoney.channel.model.LmMoneyStatus;

import luckymoney.LuckyMoneyOpenLikeExtension;

public interface LuckyMoneyStatusUpdateCallback extends LuckyMoneyCallback {
    void onStatusUpdate(int seq, LuckyMoneyOpenLikeExtension likeExt,
                        LmMoneyStatus newStatus, LmLikeStatus likeentry);
}
