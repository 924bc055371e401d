/*
 * Base holder for search result rows, keeping the row's context, the shared result array, a
 * per-row data map and click wiring. A list adapter calls onBindView with the whole SparseArray of
 * results. It stores that array and sets the divider from the next row's view type. It then lets
 * the subclass draw through onBind, copies the row's map and weight, and attaches or clears click
 * listeners depending on isEnabled. Static helpers read typed values from a result map with 0 or
 * empty-string defaults, and processTransferCall opens a transfer list after a guide dialog the
 * first time.
 */
package com.baidu.hi.search.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.R;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.flutter.base.FlutterPageLauncher;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.DateUtil2;
import com.baidu.hi.utils.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import listener.ItemClickListener2;

import dralalia.DralaLiaLogic;

/**
 * Viewholder基类
 *
 */
public abstract class ViewHolder extends RecyclerView.ViewHolder {
    /**
     * Highlight colour; the conference holder uses it to colour the "..." in front of a
     * participant count.
     */
    public static final int LIGHT_COLOR = Color.parseColor("#3377FF");

    public final Context context;

    public String type;

    public long id;

    //跟当前item相关的数据
    //该字段在绑定的时候初始化
    public HashMap<String, String> dataMap;

    public int weight = 0;

    //当前RecyclerView的整个全部的数据
    //该字段在onBindView的时候初始化
    public SparseArray<HashMap<String, String>> matchResult;

    public View dividerView;

    //头像md5
    public String headMd5;

    /**
     * These date strings are computed once, when the holder is created, and later compared against
     * formatted item dates.
     */
    public final String today;
    public final String yesterday;
    public final String dayBeforeYesterday;


    public ViewHolder(@NonNull View itemView) {
        super(itemView);
        context = itemView.getContext();
        // Tagging the item view with its holder lets onBindView, and any code that only has the
        // view, get this holder back.
        itemView.setTag(this);
        dataMap = new HashMap<>();
        today = DateUtil2.getTodayDate();
        yesterday = DateUtil2.getYesterdayDate();
        dayBeforeYesterday = DateUtil2.getDayBeforeYesterdayDate();
    }

    /**
     * Returns 0 unless the value is non-empty and all digits, so a missing key, a sign or a
     * decimal point all give 0; for example "42" gives 42 and "-3" gives 0.
     */
    public static int getIntValue(HashMap<String, String> dataMap, String key) {
        String value = dataMap.get(key);
        int intValue = 0;
        if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {
            intValue = Integer.parseInt(value);
        }
        return intValue;
    }

    public static long getLongValue(HashMap<String, String> dataMap, String key) {
        String value = dataMap.get(key);
        long longValue = 0L;
        if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {
            longValue = Long.parseLong(value);
        }
        return longValue;
    }

    /**
     * A missing key and an empty value both come back as "", never null.
     */
    public static String getStringValue(HashMap<String, String> dataMap, String key) {
        String value = dataMap.get(key);
        if (TextUtils.isEmpty(value)) {
            value = "";
        }
        return value;
    }

    public static void setTopicHeader(SimpleDraweeView imageView, long chatId, String headMd5) {
        imageView.setImageAlpha(255);
        FrescoImageLoader.getInstance().loadGroupAvatar(headMd5, chatId, imageView);
    }

    public static void setGroupHeaderImage(long chatId, String headMd5, String headUrl, SimpleDraweeView imageView) {
        imageView.setImageAlpha(255);

        // With a null headUrl no image is loaded, though the alpha is still reset to fully opaque.
        if (headUrl != null) {
            FrescoImageLoader.getInstance().loadImageWithoutPlaceholder(headMd5, headUrl, chatId, imageView);
        }
    }

    /**
     * Without a bound adapter the type falls back to 3, which isEnabled treats as disabled and
     * isNextItemVisible treats as a next row that needs no divider.
     */
    public int getItemViewType(int position) {
        if (getBindingAdapter() == null) {
            return 3;
        }
        return getBindingAdapter().getItemViewType(position);
    }

    /**
     * A row is clickable only when its "disabled" value is neither "1" nor "2" and its view type
     * is not 3; a missing "disabled" key counts as enabled.
     */
    public boolean isEnabled(int position, HashMap<String, String> dataMap) {
        String disabled = dataMap.get("disabled");
        return !"1".equals(disabled) && !"2".equals(disabled) && getItemViewType(position) != 3;
    }

    public final int getMatchResultSize() {
        if (matchResult == null) {
            return 0;
        }
        return matchResult.size();
    }

    /**
     * 根据下一条item的类型判断是否显示分割线
     *
     * @return 是否显示分割线
     */
    public final boolean isNextItemVisible(int position) {
        boolean showDivider = false;
        //后面有数据且当前item不是最后一条
        if (getMatchResultSize() != 0 && position != getMatchResultSize() - 1 && position < getMatchResultSize()) {
            int nextItemViewType = getItemViewType(position + 1);
            //判断下一条item类型
            if (nextItemViewType != 3
                    && nextItemViewType != 9
                    && nextItemViewType != 32
                    && nextItemViewType != 33) {
                showDivider = true;
            }
        }
        return showDivider;
    }

    /**
     * Order matters: matchResult is stored before setDividerView and onBind so both can read it,
     * but dataMap and weight are refreshed only after onBind. onBind should therefore read its row
     * from matchResult, while isEnabled uses the freshly copied map.
     */
    public void onBindView(SparseArray<HashMap<String, String>> matchResult, int position, ItemClickListener2<Object> listener) {
        this.matchResult = matchResult;
        setDividerView(dividerView, position);
        onBind(position);
        Object tag = itemView.getTag();
        if (tag instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) tag;
            HashMap<String, String> hashMap = matchResult.valueAt(position);
            // weight is the SparseArray key at this position, not the position itself.
            viewHolder.weight = matchResult.keyAt(position);
            if (hashMap != null) {
                // The row map is copied, so later changes to dataMap do not reach the shared
                // result array; a null row gives an empty map.
                viewHolder.dataMap = new HashMap<>(hashMap);
            } else {
                viewHolder.dataMap = new HashMap<>();
            }
        }
        if (isEnabled(position, dataMap)) {
            itemView.setOnClickListener(view -> dispatchItemClick(listener, position, view));
            itemView.setOnLongClickListener(view -> dispatchItemLongClick(listener, position, view));
        } else {
            itemView.setOnClickListener(null);
            itemView.setOnLongClickListener(null);
        }
    }

    public abstract void onBind(int position);

    public void setDividerView(View dividerView, int position) {
        if (dividerView != null) {
            if (isNextItemVisible(position)) {
                dividerView.setVisibility(View.VISIBLE);
            } else {
                dividerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same test as setDividerView, but it hides with INVISIBLE, so the divider keeps its space in
     * the layout.
     */
    public void setDividerViewTag(View dividerView, int position) {
        if (dividerView != null) {
            if (isNextItemVisible(position)) {
                dividerView.setVisibility(View.VISIBLE);
            } else {
                dividerView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setGroupHeader(ImageView headImage, long chatId, int position) {
        if (headImage != null) {
            // The chat id is stored on the view as a boxed Long and read back by
            // onGroupHeaderClick, so a click uses the id from the latest bind.
            headImage.setTag(R.ViewIds.tag_imageview_id, chatId);
            headImage.setOnClickListener(view -> onGroupHeaderClick(view));
        }
    }

    private void onGroupHeaderClick(View view) {
        long id = (Long) view.getTag(R.ViewIds.tag_imageview_id);
        // Ids 0 and 1001 open nothing.
        if ((id != 0) && (id != 1001)) {
            FlutterPageLauncher.openGroupInfoActivityByChatId(context, id);
        }
    }

    private void dispatchItemClick(ItemClickListener2<Object> listener, int position, View view) {
        // Clicks report the row's item view, with null as the third argument.
        listener.onItemClick(position, itemView, null);
    }

    private boolean dispatchItemLongClick(ItemClickListener2<Object> listener, int position, View view) {
        listener.onItemLongClick(position, itemView, null);
        // Returning true marks the long press as consumed, so no ordinary click follows it.
        return true;
    }

    public void processTransferCall(long id) {
        // A stored flag of 0 shows the guide dialog. Only its left button sets the flag to 1 and
        // opens the transfer list; the right button does nothing else, so the guide appears again
        // next time.
        if (PreferenceUtil.getTransferGuideShown() == 0) {
            DialogLogic.getInstance().showNullableTopDialog(
                    context.getString(R.string.transfer_to_hibox_guid_title),
                    context.getString(R.string.transfer_to_hibox_guid_msg),
                    context.getString(R.string.button_know2),
                    new DialogLogic.DialogListener() {
                        @Override
                        public boolean leftLogic() {
                            PreferenceUtil.setTransferGuideShown(1);
                            List<Long> id2List = new ArrayList<>();
                            id2List.add(id);
                            // transferType is a static field shared by every caller, so it is set
                            // right before each showTransferList call on both paths.
                            DralaLiaLogic.transferType = 5;
                            DralaLiaLogic.getInstance().showTransferList(ViewHolder.this.context, id2List);
                            BusinessReport.reportWithHiboxEntry(1);
                            return true;
                        }

                        @Override
                        public boolean rightLogic() {
                            return true;
                        }
                    }
            );
        } else {
            List<Long> id2List = new ArrayList<>();
            id2List.add(id);
            DralaLiaLogic.transferType = 5;
            DralaLiaLogic.getInstance().showTransferList(context, id2List);

            BusinessReport.reportWithHiboxEntry(1);
        }
    }
}
