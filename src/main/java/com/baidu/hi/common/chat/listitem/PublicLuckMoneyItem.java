/*
 * Shows the greeting from a public account's lucky money notice in a bubble for message type 66.
 * createContentView inflates the layout and keeps the container and title. resetViews parses the
 * message body as JSON into a LuckyMoneyNotify and writes its message into the title. The
 * container serves as the footer view, and bindData is empty because binding happens in
 * resetViews.
 */
package com.baidu.hi.common.chat.listitem;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.luckymoney.LuckyMoneyNotify;
import com.baidu.hi.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bubble for a lucky money notice sent by a public account (message type 66). The greeting is
 * read from the JSON message body.
 */
public class PublicLuckMoneyItem extends CommonListItem {
    public static final String TAG = "ChatListitemPublicLuckMoney";
    public static final float TEXT_SIZE = 16;

    public View luckyMoneyLayout;

    public TextView luckyMoneyTitle;

    public PublicLuckMoneyItem(Context context, int viewType, ChatListItemListener activity) {
        super(context, viewType, activity);
        layoutMode = R.layout.chat_listitem_public_lucky_money;
        msgType = 66;
    }

    @Override
    public View createContentView(View convertView) {
        final View view = LayoutInflater.from(context).inflate(layoutMode, null);
        luckyMoneyLayout = view.findViewById(R.id.public_lucky_money_layout);
        luckyMoneyTitle = view.findViewById(R.id.lucky_money_title);
        view.setTag(this);
        return view;
    }

    @Override
    public void resetViews() {
        try {
            final LuckyMoneyNotify notify = LuckyMoneyNotify.fromJson(new JSONObject(chatInfo.getMsgBody()));
            if (notify != null && notify.getMsg() != null) {
                // Tabs become spaces so the greeting shows as one spaced line; a null notice or a
                // null message leaves the title text unchanged.
                luckyMoneyTitle.setText(notify.getMsg().replace('\t', ' '));
            }
            // The size is the 16 dp base plus the chat text scale, so a scale of 2 gives 18 dp.
            // When the body is not valid JSON, this line is skipped and the error is only logged.
            luckyMoneyTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE + getTextScale());
        } catch (JSONException e) {
            LogUtil.e(TAG, "", e);
        }
    }

    @Override
    public View getFooterView() {
        return luckyMoneyLayout;
    }

    @Override
    public void bindData(ChatInformation chatInfo) {
    }
}
