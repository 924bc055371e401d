/*
 * Shows a yearly list of lucky-money records from AllLuckyMoneyGettedEvent, with a header that
 * holds the user's avatar, totals and a year picker. onCreateView wires the list, header and
 * scroll listener to the presenter, picks the newest year and resets the presenter's query to it.
 * The first refresh runs in onStart, and it runs again whenever startLoad has been set. The
 * presenter then calls back into updateUi, which shows the totals and appends rows to
 * GettedAdapter. Picking another year clears the rows before it queries again, and tapping a row
 * asks the presenter for details, which come back through openEnvelopeDetailFragment.
 */
package com.baidu.hi.luckymoney;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.baidu.hi.R;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.ServerTimeSync;
import com.baidu.hi.luckymoney.logic.AllGettedLuckyMoneyItem;
import com.baidu.hi.luckymoney.logic.AllLuckyMoneyGettedEvent;
import com.baidu.hi.luckymoney.logic.LuckyMoneyDetailsEvent;
import com.baidu.hi.utils.DateUtil2;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.LogUtil;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

import account2.AccountManager2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AllGettedFragment extends BaseFragment<AllGettedPresenter, AllGettedPresenter.AllGettedView> implements AllGettedPresenter.AllGettedView {
    public static final String TAG = "AllGettedFragment";

    /** 红包开始于2016年 */
    private static final int LUCKY_MONEY_START_YEAR = 2016;

    public TextView yearText;
    public TextView loadingText;
    public LinearLayout moneyContainer;
    /**
     * Header inflated in onCreateView and added to the list; updateUi later looks up its total and
     * description texts from it.
     */
    public View headerView;

    /**
     * The year being shown; onYearSelected ignores a pick equal to it.
     */
    public int selectedYear;
    public GettedAdapter adapter;

    /**
     * When true, the next onStart hides the totals, refreshes once and resets the flag; the
     * parent's tab switch sets it back to true.
     */
    public boolean startLoad = true;

    /**
     * Builds options from the newest year down to 2016, newest first. The newest year is the
     * server-time year, never below 2018, so the array always has at least three entries. Server
     * year 2020 gives five options: index 0 is 2020 and index 4 is 2016, each labelled with the
     * year plus the year tag string.
     */
    public static YearOption[] getYears(Context context) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(ServerTimeSync.getInstance().getServerTime()));
        int maxYear = Math.max(calendar.get(Calendar.YEAR), 2018);
        YearOption[] options = new YearOption[maxYear - LUCKY_MONEY_START_YEAR + 1];
        for (int i = maxYear; i >= LUCKY_MONEY_START_YEAR; --i) {
            YearOption option = new YearOption();
            option.setYear(i);
            option.setLabel(i + context.getResources().getString(R.string.lucky_money_list_item_year_tag));
            options[maxYear - i] = option;
        }
        return options;
    }

    @NonNull
    public static String[] getYearsString(YearOption[] options) {
        String[] items = new String[options.length];
        for (int i = 0; i < options.length; ++i) {
            items[i] = options[i].getLabel();
        }
        return items;
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Index 0 is always the newest year, which becomes the first selection below.
        final YearOption[] yearOption = getYears(getActivity());
        View view = inflater.inflate(R.layout.all_lucky_money_fragment, container, false);
        headerView = inflater.inflate(R.layout.lucky_money_record_header, null);
        moneyContainer = headerView.findViewById(R.ViewIds.container_money);
        yearText = headerView.findViewById(R.ViewIds.txt_year);
        loadingText = view.findViewById(R.ViewIds.page_loading);
        ListView list = view.findViewById(R.ViewIds.list_all_lucky_money);
        // The header is added as not selectable, and it shifts every adapter row down by one list
        // position, which onItemClick undoes.
        list.addHeaderView(headerView, null, false);
        list.setAdapter(adapter);
        ScrollLoadListener scrollLoadListener = new ScrollLoadListener();
        scrollLoadListener.setListener(getPresenter());
        list.setOnScrollListener(scrollLoadListener);
        list.setOnItemClickListener(this::onItemClick);
        // The query is reset to the newest year here, but nothing loads yet; the first refresh
        // comes from onStart.
        selectedYear = yearOption[0].getYear();
        getPresenter().resetQuery(selectedYear);
        yearText.setOnClickListener(v -> showYearPicker(yearOption, v));
        yearText.setText(yearOption[0].getLabel());
        SimpleDraweeView draweeView = headerView.findViewById(R.ViewIds.header);
        User self = AccountManager2.getInstance().getNowUser();
        int imageSize = draweeView.getResources().getDimensionPixelSize(R.dimen.px_120);
        ResizeOptions resizeOptions = new ResizeOptions(imageSize, imageSize);
        if (self != null) {
            FrescoImageLoader.getInstance().loadAvatar(self.head, self.imid, resizeOptions, draweeView);
        } else {
            LogUtil.w(TAG, "self is null");
        }
        // A white border is added only when the hierarchy already has rounding params; otherwise
        // the avatar keeps its configured look.
        RoundingParams params = draweeView.getHierarchy().getRoundingParams();
        if (params != null) {
            params.setBorder(Color.WHITE, draweeView.getResources().getDimension(R.dimen.px_3));
            draweeView.getHierarchy().setRoundingParams(params);
        }
        return view;
    }

    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position includes the header row, so list position 1 is adapter item 0.
        AllGettedLuckyMoneyItem item = adapter.getItem(position - 1);
        // The opened count and lucky time go to the presenter first, then the detail query for
        // this item's message runs.
        getPresenter().setChat(item.getOpenedCount(), item.getLuckyTime());
        getPresenter().queryDetail(item.getMessage());
    }

    private void onYearSelected(YearOption[] options, AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the dialog list built by getYearsString, which keeps the same order
        // as options.
        final int year = options[position].getYear();
        // Picking the year already shown returns early, so there is no reload and no duplicate
        // rows.
        if (year == selectedYear) {
            return;
        }
        selectedYear = year;
        // addItems appends, so the old year's rows must go before the new query refills the list.
        // clearItems itself does not notify the list, so it is notified here.
        adapter.clearItems();
        adapter.notifyDataSetChanged();
        getPresenter().resetQuery(year);
        yearText.setText(options[position].getLabel());
        // The refresh runs after resetQuery, so it fetches the newly chosen year into the emptied
        // adapter.
        getPresenter().refresh();
    }

    private void showYearPicker(YearOption[] options, View v) {
        String title = getString(R.string.lucky_money_dialog_title_year);
        AdapterView.OnItemClickListener listener = (parent, view, position, id) -> {
            onYearSelected(options, parent, view, position, id);
        };
        DialogLogic.getInstance().showNoFlagListDialog(getActivity(), title, getYearsString(options), listener);
    }

    @Override
    public AllGettedPresenter createPresenter() {
        return new AllGettedPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is built in onCreate, which runs before onCreateView attaches it to the
        // list.
        adapter = new GettedAdapter(getActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        getPresenter().setContext(getActivity());
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public AllGettedPresenter.AllGettedView getUi() {
        return this;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loads once for each time the flag is set, and the totals stay hidden until updateUi
        // makes them visible.
        if (isStartLoad()) {
            moneyContainer.setVisibility(View.INVISIBLE);
            getPresenter().refresh();
            setStartLoad(false);
        }
    }

    @Override
    public void openEnvelopeDetailFragment(LuckyMoneyDetailsEvent event) {
        LuckyMoneyActivity activity = (LuckyMoneyActivity) getActivity();
        if (activity != null) {
            // Money type 3 opens fragment code 8 in LuckyMoneyActivity; every other type opens
            // code 4.
            if (event.getMoneyType() == 3) {
                activity.changeFragment(8, event);
            } else {
                activity.changeFragment(4, event);
            }
        }
    }

    @Override
    public void setLoading(boolean loading) {
        // Only forwarded when the host is LuckyMoneyActivity; otherwise the loading state is
        // ignored.
        if (getActivity() instanceof LuckyMoneyActivity) {
            ((LuckyMoneyActivity) getActivity()).showLoading(loading);
        }
    }

    @Override
    public void checkFling(int flingType) {
        // Only fling type 4 acts, and it presses back on the host activity.
        if (flingType == 4) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.onBackPressed();
            }
        }
    }

    @Override
    public void showNextPageLoading(boolean loading) {
        if (loading) {
            loadingText.setVisibility(View.VISIBLE);
        } else {
            loadingText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void updateUi(AllLuckyMoneyGettedEvent event) {
        // Rows are appended, not replaced, so a year change has to clear the adapter first, as
        // onYearSelected does.
        moneyContainer.setVisibility(View.VISIBLE);
        TextView subhead = headerView.findViewById(R.ViewIds.txt_desc);
        TextView headNum = headerView.findViewById(R.ViewIds.txt_money);
        // The format string is filled with the received money count first, then the total lucky
        // count.
        String subheadText = String.format(getString(R.string.lucky_money_record_receive), event.getAllGettedMoneyNum(), event.getAllLuckyNum());
        subhead.setText(subheadText);
        headNum.setText(event.getAllGettedMoney());
        adapter.addItems(event.getOpenedLuckyMoneyItems());
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    public void setStartLoad(boolean loadTag) {
        startLoad = loadTag;
    }

    public final boolean isStartLoad() {
        return startLoad;
    }

    public static class GettedAdapter extends BaseAdapter {

        public final List<AllGettedLuckyMoneyItem> items = new ArrayList<>();
        /**
         * The day prefixes are computed once when the adapter is built, so the relative labels
         * refer to that day and not to the day of each later redraw.
         */
        public final String todayPrefix = DateUtil2.getTodayDate(),
                yesterdayPrefix = DateUtil2.getYesterdayDate(),
                dayBeforeYesterdayPrefix = DateUtil2.getDayBeforeYesterdayDate();
        public final Context context;

        public GettedAdapter(Context context) {
            this.context = context;
        }

        /**
         * The pattern gives "yyyy-MM-dd HH:mm", whose first ten characters are the date. If that
         * date starts with today's, yesterday's or the day before's string, the date is replaced
         * by a word and substring(10) keeps " HH:mm". Otherwise substring(2) drops the century, so
         * "2019-03-05 14:20" becomes "19-03-05 14:20".
         */
        public final String formatTime(long timestamp) {
            String date = DateUtil2.formatMillis(timestamp, "yyyy-MM-dd HH:mm");
            if (date.startsWith(todayPrefix)) {
                return context.getString(R.string.chat_item_date_today) + date.substring(10);
            }
            if (date.startsWith(yesterdayPrefix)) {
                return context.getString(R.string.chat_item_date_yesterday) + date.substring(10);
            }
            if (date.startsWith(dayBeforeYesterdayPrefix)) {
                return context.getString(R.string.day_before_yestoday) + date.substring(10);
            }
            return date.substring(2);
        }

        /**
         * Appends and notifies but never clears, so each page that arrives adds to the rows
         * already shown.
         */
        public void addItems(List<AllGettedLuckyMoneyItem> other) {
            this.items.addAll(other);
            this.notifyDataSetChanged();
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView and its tagged holder, so findViewById runs only when a row is
            // first inflated.
            View view;
            GettedItemHolder holder;
            if (convertView == null) {
                holder = new GettedItemHolder();
                view = LayoutInflater.from(context).inflate(R.layout.all_lucky_money_fragment_item, null);
                holder.nameOrTypeText = view.findViewById(R.ViewIds.txt_name_or_type);
                holder.timingText = view.findViewById(R.ViewIds.txt_timing);
                holder.moneyText = view.findViewById(R.ViewIds.txt_money);
                holder.descText = view.findViewById(R.ViewIds.txt_desc);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (GettedItemHolder) view.getTag();
            }
            AllGettedLuckyMoneyItem item = getItem(position);
            holder.nameOrTypeText.setText(item.getAvatar());
            holder.timingText.setText(formatTime(item.getTimestamp()));
            String moneyMsg = String.format(context.getString(R.string.lucky_money_item_num), item.getNote());
            holder.moneyText.setText(moneyMsg);
            holder.descText.setText("");
            return view;
        }

        /**
         * Empties the backing list only; the ListView does not learn of the change until the
         * caller notifies it.
         */
        public void clearItems() {
            this.items.clear();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public AllGettedLuckyMoneyItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the position.
            return position;
        }
    }

    /**
     * Caches a row's text views; getView stores it as the row view's tag.
     */
    public static final class GettedItemHolder {
        public TextView nameOrTypeText;
        public TextView timingText;
        public TextView moneyText;
        public TextView descText;

    }

    /**
     * Pairs a year with its display label; getYears fills these in and the year picker reads them.
     */
    public static class YearOption {
        public int year;
        public String label;

        public int getYear() {
            return year;
        }

        public String getLabel() {
            return label;
        }

        public void setYear(int year) {
            this.year = year;
        }

        public void setLabel(String label) {
            this.label = label;
        }
    }
}
