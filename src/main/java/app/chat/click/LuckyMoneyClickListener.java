/*
 * Handles a tap on a lucky-money notification by parsing the message body as JSON into a
 * LuckyMoneyNotify and asking the item's bubble style to open the detail for its chat type, chat
 * id and money id.
 */
package app.chat.click;

import android.content.Context;
import android.view.View;

import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.luckymoney.LuckyMoneyNotify;
import com.baidu.hi.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 红包通知消息对应的点击事件处理逻辑
 */
public class LuckyMoneyClickListener extends BaseChatClickListener {

    public static final String TAG = "PublicLuckyMoneyOnClick";

    public LuckyMoneyClickListener(final Context context, final ChatItemBase item) {
        super(context, item);
    }

    @Override
    public void onClick(View v) {
        LogUtil.d(TAG, "NotifyLuckMoney::Click LuckMoney Msg. ");

        JSONObject dataObject = null;
        try {
            dataObject = new JSONObject(info.getMsgBody());
        } catch (JSONException e) {
            LogUtil.e(TAG, "NotifyLuckMoney::Click lucky money msg has json exception. ", e);
        }

        // dataObject is still null here when the body failed to parse. The detail opens only if
        // fromJson returns a notify and the item has a bubble style.
        LuckyMoneyNotify s2u = LuckyMoneyNotify.fromJson(dataObject);

        if (s2u != null) {
            if (item.getBubbleStyle() != null) {
                item.getBubbleStyle().openLuckyMoneyDetail(s2u.getChatType(), s2u.getChatId(), s2u.getMoneyId());
            }
            LogUtil.d(TAG, "NotifyLuckMoney::Open lucky money detail info");
        }
    }
}
