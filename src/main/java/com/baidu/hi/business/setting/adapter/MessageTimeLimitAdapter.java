/*
 * Binds a list of MessageTimeLimitBean options to recycler rows built from one item layout. Each
 * row shows the option's Chinese or English name, chosen by LanguageUtil, and shows the check mark
 * only when the option's days equal the limit held by MessageTimeLimitManager. Row taps go to an
 * optional Consumer set through setOnItemClickListener.
 */
package com.baidu.hi.business.setting.adapter;

import android.content.Context;
import android.view.View;

import androidx.core.util.Consumer;

import com.baidu.hi.R;
import com.baidu.hi.business.setting.bean.MessageTimeLimitBean;
import com.baidu.hi.common.taskflow.adapter.CommonAdapter;
import com.baidu.hi.common.taskflow.adapter.ViewHolder;

import java.util.List;

import newhome.LanguageUtil;
import newhome.MessageTimeLimitManager;

/**
 * 消息时间限制数据适配器
 */
public class MessageTimeLimitAdapter extends CommonAdapter<MessageTimeLimitBean> {

    public Consumer<MessageTimeLimitBean> onItemClickListener;

    public MessageTimeLimitAdapter(Context context, List<MessageTimeLimitBean> data) {
        super(context, data, R.layout.recycler_view_item_message_time_limit);
    }

    public void setOnItemClickListener(Consumer<MessageTimeLimitBean> listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public void convert(ViewHolder holder, int position) {
        MessageTimeLimitBean messageTimeLimitBean = mData.get(position);
        String name = LanguageUtil.isChinese() ? messageTimeLimitBean.getName() : messageTimeLimitBean.getEnName();
        holder.setText(R.id.tv_message_time_limit, name);
        // The mark is decided at bind time by reading the manager's current limit, so the rows
        // must be rebound after the limit changes before the mark moves; options that share a days
        // value are all marked.
        holder.getView(R.id.using_panel_checkbox).setVisibility(messageTimeLimitBean.getDays() == MessageTimeLimitManager.getInstance().getTimeLimitDays() ? View.VISIBLE : View.GONE);
        // The listener is read when the tap happens, so one set after binding still works, and a
        // null listener makes taps do nothing.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.accept(messageTimeLimitBean);
            }
        });
    }

}
