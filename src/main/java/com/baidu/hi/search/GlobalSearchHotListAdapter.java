/*
 * RecyclerView adapter for the global search hot list, showing at most ten rows. Each row shows
 * its rank (image badges for the first three), the title with an icon chosen by the hot sign, and
 * a heat value. formatBigNum shortens the heat into k, w or 亿 units with one decimal place,
 * dropping a ".0". It keeps intermediate results in the fields scaledValue and unitSuffix, which
 * are shared across calls on the main thread. Row clicks are passed unchanged to the listener
 * given to the constructor.
 */
package com.baidu.hi.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.R;
import com.baidu.hi.search.entity.GlobalSearchHotList;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class GlobalSearchHotListAdapter extends RecyclerView.Adapter<GlobalSearchHotListAdapter.HotListViewHolder> {

    public final Context context;

    /**
     * Holds the last scaled number from formatBigNum; it is reset to "" only for values under
     * 1000.
     */
    public String scaledValue;

    public String unitSuffix;

    /**
     * 热搜数据
     */
    public final List<GlobalSearchHotList.ListData.HotListMsg> hotList = new ArrayList<>();


    /**
     * Thresholds are kept as strings so that BigDecimal compares and divides them exactly: 1,000
     * for k, 10,000 for w and 100,000,000 for 亿.
     */
    public static final String DECIMAL_VAL = "1000";

    public static final String DECIMAL_VAL_TWO = "10000";
    public static final String DECIMAL_VAL_LONG = "100000000";


    public final OnHotItemClickListener clickListener;

    public static final String UNIT_K = "k";
    public static final String UNIT_W = "w";
    public static final String UNIT_M = "亿";

    /**
     * The digit after the decimal point is compared with this to decide whether to drop a ".0"
     * suffix.
     */
    public static final String STRING_TO = "0";

    public static final String HOT_SIGN_TYPE_UP = "up";
    public static final String HOT_SIGN_TYPE_NEW = "new";


    public static class HotListViewHolder extends RecyclerView.ViewHolder {

        public final TextView numberText;

        public final TextView heatText;

        public final TextView titleText;

        public HotListViewHolder(@NonNull View itemView) {
            super(itemView);
            numberText = itemView.findViewById(R.id.hot_list_number);
            heatText = itemView.findViewById(R.id.hot_list_heat);
            titleText = itemView.findViewById(R.id.hot_list_title);
        }
    }

    public GlobalSearchHotListAdapter(Context context, OnHotItemClickListener onHotItemClickListener) {
        this.clickListener = onHotItemClickListener;
        this.context = context;
    }


    @SuppressLint("NotifyDataSetChanged")
    public void setData(List<GlobalSearchHotList.ListData.HotListMsg> data) {
        hotList.clear();
        // Copies the incoming list, so later changes to the caller's list do not change the
        // adapter.
        hotList.addAll(new ArrayList<>(data));
        notifyDataSetChanged();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull HotListViewHolder holder, int pos) {
        GlobalSearchHotList.ListData.HotListMsg item = hotList.get(pos);

        // Setting the text to null clears a rank number left over from a recycled row that had
        // been lower in the list.
        if (pos == 0 ){
            holder.numberText.setBackgroundResource(R.drawable.icon_global_hot_list_one);
            holder.numberText.setText(null);
        } else if (pos == 1){
            holder.numberText.setBackgroundResource(R.drawable.icon_global_hot_list_two);
            holder.numberText.setText(null);
        } else if (pos == 2){
            holder.numberText.setBackgroundResource(R.drawable.icon_global_hot_list_three);
            holder.numberText.setText(null);
        } else {
            // Resource 0 removes any badge a recycled row showed before; ranks start at 1, so
            // position 3 shows "4".
            holder.numberText.setBackgroundResource(0);
            holder.numberText.setText(String.valueOf(pos + 1));
        }

        // Concatenation turns a null hot value into "null", which formatBigNum cannot parse and
        // returns as is.
        holder.heatText.setText(formatBigNum(item.getHotValue() + ""));

        holder.titleText.setText(item.getTitle());

        String sign = item.getHotSign();
        if (!TextUtils.isEmpty(sign)) {
            if (HOT_SIGN_TYPE_UP.equals(sign)) {
                holder.titleText.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
                        0, R.drawable.icon_global_hot_list_up, 0);

            } else if (HOT_SIGN_TYPE_NEW.equals(sign)){
                holder.titleText.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
                        0, R.drawable.icon_global_hot_list_new, 0);
            } else {
                holder.titleText.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
                        0, R.drawable.icon_global_hot_list_live, 0);
            }
        }else {
            // Clears the icon explicitly, because a recycled row may still carry one.
            holder.titleText.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
                    0, 0, 0 );
        }

        // The lambda captures the position at bind time.
        holder.itemView.setOnClickListener(view -> onItemClick(pos, item, view));
    }

    @NonNull
    @Override
    public HotListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_global_hot_list,
                parent, false);
        return new HotListViewHolder(view);
    }

    /**
     * item 点击事件
     *
     * @param pos 序号
     * @param item 热搜数据
     * @param view 被点击的view
     */
    private void onItemClick(int pos, GlobalSearchHotList.ListData.HotListMsg item, View view){
        clickListener.onHotItemClick(pos, item);
    }

    /**
     * Worked examples: "999" becomes "999"; "1234" becomes 1.234, which rounds to "1.2" and then
     * "1.2k"; "20000" becomes "2.0", then "2w"; "150000000" becomes "1.5亿". Each non-empty result
     * gets the heat string resource appended. On a parse failure, the input comes back unchanged.
     */
    public String formatBigNum(String num) {
        try {
            StringBuilder resBuilder = new StringBuilder();
            BigDecimal bigThousand = new BigDecimal(DECIMAL_VAL);
            BigDecimal bigTen = new BigDecimal(DECIMAL_VAL_TWO);
            BigDecimal bigMillion = new BigDecimal(DECIMAL_VAL_LONG);
            BigDecimal bigDecimal = new BigDecimal(num);

            if (bigDecimal.compareTo(bigThousand) < 0) {
                scaledValue = "";
                resBuilder.append(bigDecimal);     // 0-1000
            } else if (bigDecimal.compareTo(bigThousand) >= 0 && bigDecimal.compareTo(bigTen) < 0) {
                // 1000-10000 变成k
                scaledValue = bigDecimal.divide(bigThousand, 1, RoundingMode.HALF_UP).toString();
                unitSuffix = UNIT_K;
            } else if (bigDecimal.compareTo(bigTen) == 0 || bigDecimal.compareTo(bigTen) > 0 && bigDecimal.compareTo(bigMillion) < 0) {
                // 10000-100000000 变成 w
                scaledValue = bigDecimal.divide(bigTen, 1, RoundingMode.HALF_UP).toString();
                unitSuffix = UNIT_W;
            } else if (bigDecimal.compareTo(bigMillion) == 0 || bigDecimal.compareTo(bigMillion) > 0) {
                scaledValue = bigDecimal.divide(bigMillion, 1, RoundingMode.HALF_UP).toString();
                unitSuffix = UNIT_M;
            }

            if (!TextUtils.isEmpty(scaledValue)) {
                int decimalPointIndex = scaledValue.indexOf(".");
                if (decimalPointIndex == -1){
                    resBuilder.append(scaledValue).append(unitSuffix);
                } else {
                    // Keeps at most one digit after the point. When that digit is 0, the point is
                    // dropped as well, so "3.0" becomes "3".
                    if (TextUtils.equals(STRING_TO, scaledValue.substring(decimalPointIndex + 1, decimalPointIndex + 2))) {
                        resBuilder.append(scaledValue, 0, decimalPointIndex).append(unitSuffix);
                    } else {
                        resBuilder.append(scaledValue, 0, decimalPointIndex + 2).append(unitSuffix);
                    }
                }
            }

            if (resBuilder.length() == 0){
                return "0";
            }

            return resBuilder.append(context.getResources().getString(R.string.search_hot_list_heat)).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return num;
        }
    }

    /**
     * item点击事件
     */
    public interface OnHotItemClickListener {
        void onHotItemClick(int pos, GlobalSearchHotList.ListData.HotListMsg item);
    }

    /**
     * Returns a copy so that callers cannot change the adapter's backing list.
     */
    public List<GlobalSearchHotList.ListData.HotListMsg> getData() {
        return new ArrayList<>(hotList);
    }

    @Override
    public int getItemCount() {
        // The backing list may hold more entries than this, but only the first ten are shown.
        return Math.min(hotList.size(), 10);
    }
}
