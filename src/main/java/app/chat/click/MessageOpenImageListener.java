package app.chat.click;

import android.content.Context;
import android.view.View;

import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.entity.LuckyMoneyEntity;
import com.baidu.hi.utils.LogUtil;

/**
 * Click on a received lucky money or like lucky money message (display types 49 and 64): the list
 * listener opens it.
 */
public class MessageOpenImageListener extends BaseChatClickListener {
    public static final String TAG = "LeftLuckyMoneyOnClick";

    public MessageOpenImageListener(Context context, ChatItemBase view) {
        super(context, view);
    }

    @Override
    public void onClick(View v) {
        LogUtil.i(TAG, "chatItemData.getLuckyMoney->" + info.getLuckyMoneyEntity());
        LuckyMoneyEntity luckyMoneyEntity = info.getLuckyMoneyEntity();
        // Nothing happens without an entity or list listener.
        if (luckyMoneyEntity != null && item.getBubbleStyle() != null) {
            item.getBubbleStyle().onLuckyMoneyTap(luckyMoneyEntity, info);
        }
    }
}
