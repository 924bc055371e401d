/*
 * On tap, passes the message's lucky-money entity to the bubble style's tap handler. Nothing
 * happens when the entity or the bubble style is missing.
 */
package app.chat.click;

import android.content.Context;
import android.view.View;

import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.entity.LuckyMoneyEntity;
import com.baidu.hi.utils.LogUtil;

public class LikeLuckyMoneyClickHandler extends BaseChatClickListener {
    public static final String TAG = "RightLikeLuckyMoneyOnClick";

    public LikeLuckyMoneyClickHandler(Context context, ChatItemBase view) {
        super(context, view);
    }

    @Override
    public void onClick(View v) {
        // Logging comes before the null check, so a null entity is also recorded.
        LogUtil.i(TAG, "chatItemData.getLikeLuckyMoneyEntity->" + info.getLuckyMoneyEntity());
        LuckyMoneyEntity likeLuckyMoneyEntity = info.getLuckyMoneyEntity();
        if (likeLuckyMoneyEntity != null && item.getBubbleStyle() != null) {
            item.getBubbleStyle().onLuckyMoneyTap(likeLuckyMoneyEntity, info);
        }
    }
}
