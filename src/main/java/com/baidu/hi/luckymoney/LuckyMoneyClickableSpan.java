/*
 * Makes one clickable stretch of a lucky money notice in a chat line, bound to either an open
 * notice or a finish notice depending on which constructor built it. A click paints a highlight
 * over start to end in the shared SpannableString and sets the text on the TextView again. It then
 * routes to the ChatListItemListener: open notices go to onLuckyMoneyOpened along with whether the
 * current account sent the packet, and finish notices go to onLuckyMoneyFinished. updateDrawState
 * colours the link and removes the underline.
 */
package com.baidu.hi.luckymoney;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.baidu.hi.R;
import com.baidu.hi.common.chat.listitem.ChatListItemListener;
import com.baidu.hi.luckymoney.channel.LuckyMoneyOpenNotify;
import com.baidu.hi.luckymoney.channel.model.LuckyMoneyFinishNotify;

import account2.AccountManager2;

/**
 * 红包专用的ClickableSpan
 *
 * @ClassName: LuckyMoneyClickableSpan
 * @Description: 用于抢色红包可点击的链接文本
 */

public class LuckyMoneyClickableSpan extends ClickableSpan {

    public final Context context;
    public final int spanIndex;
    public final SpannableString text;
    /**
     * Character range of the clickable text within text; as with any span, end is exclusive.
     */
    public final int start;
    public final int end;
    // 红包通知数据
    public LuckyMoneyOpenNotify openNotify;
    // 红包结束通知消息
    public LuckyMoneyFinishNotify finishNotify;

    // 文字
    public final TextView textView;
    public final ChatListItemListener handler;

    /**
     * 带触发事件的ClickSpan的构造函数
     *
     * @param context          用来获取color的上下文
     * @param spanIndex        通知的序号
     * @param text             文字
     * @param start            点击字符串的开始位置
     * @param end              点击字符串的结束位置
     * @param tv               文字
     * @param openNotify       通知的数据
     * @param onSpanTextClicks 点击后的触发事件
     */
    public LuckyMoneyClickableSpan(Context context, int spanIndex, SpannableString text,
                                   int start, int end, TextView tv,
                                   LuckyMoneyOpenNotify openNotify, ChatListItemListener onSpanTextClicks) {
        super();
        this.context = context;
        this.spanIndex = spanIndex;
        this.text = text;
        this.start = start;
        this.end = end;
        this.textView = tv;
        this.openNotify = openNotify;
        this.handler = onSpanTextClicks;
    }

    /**
     * 带触发事件的ClickSpan的构造函数
     *
     * @param context          用来获取color的上下文
     * @param spanIndex        通知的序号
     * @param text             文字
     * @param start            点击字符串的开始位置
     * @param end              点击字符串的结束位置
     * @param tv               文字
     * @param finishNotify     通知的数据
     * @param onSpanTextClicks 点击后的触发事件
     */
    public LuckyMoneyClickableSpan(Context context, int spanIndex, SpannableString text,
                                   int start, int end, TextView tv,
                                   LuckyMoneyFinishNotify finishNotify, ChatListItemListener onSpanTextClicks) {
        super();
        this.context = context;
        this.spanIndex = spanIndex;
        this.text = text;
        this.start = start;
        this.end = end;
        this.textView = tv;
        this.finishNotify = finishNotify;
        this.handler = onSpanTextClicks;
    }


    @Override
    public void onClick(@NonNull View widget) {
        // 设置背景颜色
        int highLightColor = context.getResources().getColor(R.color.C_3, null);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the highlight from growing when text is inserted at
        // either edge. The following setText makes the TextView show the changed spans.
        text.setSpan(new BackgroundColorSpan(highLightColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(text);
        // Each constructor sets only one of the two notices. With neither set, a click only
        // highlights.
        if (openNotify != null) {
            long currentUid = AccountManager2.getInstance().getUserIdValue();
            // True when the logged-in user's id equals the notice's sender UID, e.g. user 1001
            // clicking a notice sent by 1001.
            boolean isSender = currentUid == openNotify.getSenderUID();
            handler.onLuckyMoneyOpened(openNotify, isSender);
        } else if (finishNotify != null) {
            handler.onLuckyMoneyFinished(finishNotify);
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // 设置文本的颜色
        ds.setColor(context.getResources().getColor(R.color.C_1, null));
        // 去掉下划线
        ds.setUnderlineText(false);
    }
}
