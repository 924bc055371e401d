/*
 * On tap, routes the message's lucky-money entity through the bubble style. For chat type 1 it
 * takes the receive path and an analytics event is reported; every other type goes to the ordinary
 * tap handler. A missing entity or bubble style makes the tap do nothing.
 */
package app.chat.click;

import android.content.Context;
import android.view.View;

import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.entity.LuckyMoneyEntity;
import com.baidu.hi.utils.AnalyticsEvents;
import com.baidu.hi.utils.LogUtil;

public class LuckyMoneyClickHandler extends BaseChatClickListener {

    public static final String TAG = "RightLuckyMoneyOnClick";

    public LuckyMoneyClickHandler(Context context, ChatItemBase view) {
        super(context, view);
    }

    @Override
    public void onClick(View v) {
        LogUtil.i(TAG, "chatItemData.getLuckyMoney->" + info.getLuckyMoneyEntity());
        LuckyMoneyEntity luckyMoneyEntity = info.getLuckyMoneyEntity();
        if (luckyMoneyEntity != null && item.getBubbleStyle() != null) {
            if (item.getBubbleStyle().getChatType() == 1) {
                item.getBubbleStyle().onLuckyMoneyReceived(luckyMoneyEntity, true);
                AnalyticsEvents.reportEvent38();
            } else {
                item.getBubbleStyle().onLuckyMoneyTap(luckyMoneyEntity, info);
            }
        }
    }
}
