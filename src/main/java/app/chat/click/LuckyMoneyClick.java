/*
 * Handles taps on a lucky-money message: users without an account or of user type 4 get a toast,
 * and otherwise the message's entity is passed to the bubble style's onLuckyMoneyTap.
 */
package app.chat.click;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.baidu.hi.R;
import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.entity.LuckyMoneyEntity;
import com.baidu.hi.entity.User;

import account2.AccountManager2;

/**
 * 红包消息的点击事件
 */
public class LuckyMoneyClick extends BaseChatClickListener {

    public LuckyMoneyClick(Context context, ChatItemBase item) {
        super(context, item);
    }


    @Override
    public void onClick(View v) {
        User user = AccountManager2.getInstance().getNowUser();
        // A missing account is treated the same as user type 4.
        if(user == null || user.getUserType() == 4){
            Toast.makeText(context, R.string.magic_luckmoney_not_supported,Toast.LENGTH_SHORT).show();
            return;
        }

        LuckyMoneyEntity luckyMoneyEntity =  info.getLuckyMoneyEntity();
        // Nothing happens when the message has no entity or the item has no bubble style.
        if(luckyMoneyEntity != null && item.getBubbleStyle() != null){
            item.getBubbleStyle().onLuckyMoneyTap(luckyMoneyEntity, info);
        }
    }

}
