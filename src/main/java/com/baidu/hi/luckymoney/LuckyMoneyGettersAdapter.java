/*
 * Backs a list of envelope getters. Each row shows a name and avatar, a relative time, an amount
 * or waiting text, and a layout that is visible only for opened items. Rows come from an in-memory
 * list that setItems replaces and addItems extends, each followed by a refresh. getView resolves
 * the row's name and avatar from the friend cache first and hands unresolved ones to ContactLogic.
 * formatDate turns a millisecond timestamp into a today, yesterday or day-before label, using date
 * prefixes captured when the adapter is built.
 */
package com.baidu.hi.luckymoney;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.R.ViewIds;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.logic.ContactLogic;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.luckymoney.logic.LuckyMoneyDetailsItem;
import com.baidu.hi.utils.DateUtil2;
import com.baidu.hi.utils.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 抢红包领取者列表
 */
public class LuckyMoneyGettersAdapter extends BaseAdapter {
    public static final String TAG = "LuckyMoneyGettersAdapter";

    /**
     * Created once and mutated in place, never reassigned, so the null check in getCount never
     * triggers.
     */
    public final List<LuckyMoneyDetailsItem> items;

    public final Context context;
    /**
     * Computed once in the constructor, so relative labels stay tied to the day the adapter was
     * created.
     */
    public final String todayPrefix;
    public final String yesterdayPrefix;
    public final String dayBeforeYesterdayPrefix;

    public LuckyMoneyGettersAdapter(Context context) {
        this.context = context;
        todayPrefix = DateUtil2.getTodayDate();
        yesterdayPrefix = DateUtil2.getYesterdayDate();
        dayBeforeYesterdayPrefix = DateUtil2.getDayBeforeYesterdayDate();
        items = new ArrayList<>();
    }

    public final String formatDate(long timestamp) {
        // Index 10 of this pattern is the space before HH:mm, so each relative branch returns its
        // label followed by the time; a match depends on the DateUtil2 prefixes using the same
        // leading date form.
        String formattedDate = DateUtil2.formatMillis(timestamp, "yyyy-MM-dd HH:mm");
        if (formattedDate.startsWith(todayPrefix)) {
            return context.getString(R.string.chat_item_date_today) + formattedDate.substring(10);
        }
        if (formattedDate.startsWith(yesterdayPrefix)) {
            return context.getString(R.string.chat_item_date_yesterday) + formattedDate.substring(10);
        }
        if (formattedDate.startsWith(dayBeforeYesterdayPrefix)) {
            return context.getString(R.string.day_before_yestoday) + formattedDate.substring(10);
        }
        // Older dates drop the first two digits of the year, leaving yy-MM-dd HH:mm.
        return formattedDate.substring(2);
    }

    public void setItems(List<LuckyMoneyDetailsItem> items) {
        // Clearing first and delegating to addItems gives a single change notification for the
        // whole replacement.
        this.items.clear();
        addItems(items);
    }

    public void addItems(List<LuckyMoneyDetailsItem> items) {
        // addAll throws on a null list, so an empty list is the way to add no rows.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void updateItemNote(int position, String avatar) {
        // An out-of-range position skips the update but still notifies the list.
        if (items.size() > position) {
            final LuckyMoneyDetailsItem item = items.get(position);
            if (item != null) {
                item.setNickName(avatar);
                items.set(position, item);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        // Holder reuse: a fresh row is inflated and its views looked up once, then recycled rows
        // read them back from the tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            // With a null parent the root's layout params from XML are not applied; the lint
            // warning for that is suppressed.
            view = LayoutInflater.from(context).inflate(R.layout
                    .lucky_money_detail_item, null);
            viewHolder.avatar = (SimpleDraweeView) view.findViewById(ViewIds.iv_avatar);
            viewHolder.displayName = (TextView) view.findViewById(ViewIds.txt_displayname);
            viewHolder.timeText = (TextView) view.findViewById(ViewIds.txt_time);
            viewHolder.moneyText = (TextView) view.findViewById(ViewIds.txt_money);
            viewHolder.luckyLayout = (LinearLayout) view.findViewById(ViewIds.layout_lucky);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final LuckyMoneyDetailsItem item = items.get(position);
        // The friend cache is looked up by the item's id; an empty show name falls back to the
        // item's avatar field as text.
        Friend mate =
                FriendLogic.getInstance().getCachedFriendSync(item.getItemId());
        if (mate != null) {
            String name = mate.getShowName();
            if (!TextUtils.isEmpty(name)) {
                viewHolder.displayName.setText(name);
            } else {
                viewHolder.displayName.setText(item.getAvatar());
            }
            FrescoImageLoader.getInstance().loadDefaultAvatar(mate.headMd5, item.getItemId(), viewHolder.avatar);
        } else {
            viewHolder.displayName.setText(item.getAvatar());
            // Unknown users show the avatar field as text, and ContactLogic receives both views,
            // the id and this adapter's tag.
            ContactLogic.getInstance().bindContactView(viewHolder.avatar, viewHolder.displayName, item.getItemId(), "LuckyMoneyGettersAdapter");
        }
        // The time label is built from the item's amount field, which formatDate reads as
        // milliseconds.
        viewHolder.timeText.setText(formatDate(item.getAmount()));
        String numText = context.getString(R.string.lucky_money_item_num);
        // Status 3 with rank 2 or 4 shows one of two waiting strings; every other combination
        // formats the message into the item-number template.
        if (item.getStatus() == 3) {
            if (item.getRank() == 2) {
                viewHolder.moneyText.setText(context.getText(R.string.lucky_money_like_waiting_open));
            } else if (item.getRank() == 4) {
                viewHolder.moneyText.setText(context.getText(R.string.lucky_money_like_waiting_expired));
            } else {
                viewHolder.moneyText.setText(String.format(numText, item.getMessage()));
            }
        } else {
            viewHolder.moneyText.setText(String.format(numText, item.getMessage()));
        }
        if (item.isOpened()) {
            viewHolder.luckyLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.luckyLayout.setVisibility(View.GONE);
        }
        return view;
    }

    public void clear() {
        // Empties the list without notifying, unlike setItems and addItems.
        this.items.clear();
    }

    public static final class ViewHolder {
        public SimpleDraweeView avatar;
        public TextView displayName;
        public TextView timeText;
        public TextView moneyText;
        public LinearLayout luckyLayout;
    }
}
