/*
 * Fills each cell of the bot submenu grid and handles taps on it. convert takes the entry at the
 * tapped position from childList and lets the owning CustomPopWindow resolve its icon. The tap's
 * outcome depends on the position and on the extras that MessageLogic holds at tap time.
 */
package com.baidu.hi.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.baidu.hi.R;
import com.baidu.hi.common.bot.BotEntity;
import com.baidu.hi.common.taskflow.adapter.CommonAdapter;
import com.baidu.hi.common.taskflow.adapter.ViewHolder;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import keyboard.KeyboardUtil;
import app.bot.AiMessageLogic;
import com.baidu.hi.logic.MessageLogic;
import util.ToastUtil;

public class BotMenuAdapter extends CommonAdapter<BotEntity> {
    /**
     * Rows are read from this list, not from the list handed to the superclass. showBotChildren
     * passes the same list as both.
     */
    private List botEntities;
    private CustomPopWindow owner;
    public BotMenuAdapter(CustomPopWindow customPopWindow, Context context, List<BotEntity> datas,
                          int layoutId, List<BotEntity> childList) {
        super(context, datas, layoutId);
        owner = customPopWindow;
        botEntities = childList;
    }

    @Override
    public void convert(ViewHolder holder, int position) {
        BotEntity entity = (BotEntity)botEntities.get(position);
        holder.setText(R.id.popwindow_text, entity.getBotDisplayName());
        SimpleDraweeView view = (SimpleDraweeView)holder.getView(R.id.popwindow_img);
        String fileName = "bot_icon/ai_message_" + entity.getBotIconName() + "_popwindow_@%dx.png";
        Drawable d1 = owner.loadBotIcon(entity.getBotIconName(), fileName);
        if (null != d1) {
            view.setImageDrawable(d1);
        }
        holder.itemView.setOnClickListener(v -> {
            Bundle bundle = MessageLogic.getInstance().getExtras();
            // Position 0 is the back entry that showBotChildren inserts first. Tapping it only
            // swaps the grid back to the main menu and leaves the window open.
            if (position == 0) {
                owner.setBotMenuVisible(false);
            } else if (bundle == null) {
                ToastUtil.show(owner.params.context, R.string.ai_msg_toast);
                owner.popWindow.dismiss();
            } else {
                if (bundle.getInt("selectType") == 1) {
                    SoBigDataReport.reportNameAndSource("10002.13.8", position, 1);
                } else {
                    SoBigDataReport.reportNameAndSource("10002.13.8", position, 2);
                }
                KeyboardUtil.hideSoftInput(Activity.class.cast(owner.params.context));
                AiMessageLogic.getInstance().openAiMessage(bundle, ((BotEntity) botEntities.get(position)).getBotId());

                // The extras are cleared after opening, so a later tap without fresh extras takes
                // the toast branch.
                MessageLogic.getInstance().clearExtras();
                owner.popWindow.dismiss();
            }
        });
    }
}
