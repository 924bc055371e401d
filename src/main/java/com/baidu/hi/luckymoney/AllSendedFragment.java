/*
 * Shows the lucky-money envelopes the current user sent in one chosen year, with that year's
 * totals in a list header. onCreateView builds the list, the header and the year picker, and gives
 * the presenter the first year. onStart then runs the first refresh once. The presenter pushes
 * each loaded page back through updateUi, which appends it to the adapter. Picking another year
 * clears the adapter, resets the query and refreshes. Tapping a row asks the presenter for
 * details, which come back through openEnvelopeDetailFragment to switch the host activity's
 * fragment.
 */
package com.baidu.hi.luckymoney;

import android.annotation.SuppressLint;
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

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;

import account2.AccountManager2;
import com.baidu.hi.R;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.luckymoney.logic.AllLuckyMoneySendedEvent;
import com.baidu.hi.luckymoney.logic.AllSendedLuckyMoneyItem;
import com.baidu.hi.luckymoney.logic.LuckyMoneyDetailsEvent;
import com.baidu.hi.utils.DateUtil2;
import com.baidu.hi.utils.FrescoImageLoader;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

import java.util.ArrayList;
import java.util.List;

public class AllSendedFragment extends
        BaseFragment<AllSendedPresenter, AllSendedPresenter.AllSendedView>
        implements AllSendedPresenter.AllSendedView {
    public static final String TAG = "AllSendedFragment";
    public TextView yearText;
    public View headerView;
    public int selectedYear;
    /**
     * Stays true until the first onStart refresh, so later starts keep the list that is already
     * loaded.
     */
    public boolean startLoad = true;
    public LinearLayout moneyContainer;
    public SendedAdapter adapter;
    public TextView loadingText;

    /**
     * INVISIBLE rather than GONE keeps the text's space in the layout while it is hidden.
     */
    @Override
    public void showNextPageLoading(boolean isVisible) {
        if (isVisible) {
            loadingText.setVisibility(View.VISIBLE);
        } else {
            loadingText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Set before super because BaseFragment.onActivityCreated attaches the view, so the
        // presenter has its context by then.
        getPresenter().setContext(getActivity());
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isStartLoad()) {
            // The totals stay hidden until updateUi shows them, so no empty values appear before
            // the first result.
            moneyContainer.setVisibility(View.INVISIBLE);
            getPresenter().refresh();
            setStartLoad(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate and kept in a field, so loaded items survive a rebuild of the view.
        adapter = new SendedAdapter(getActivity());

    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The first option is the starting year, so an empty array would fail at the years[0]
        // lookups below.
        final AllGettedFragment.YearOption[] years = AllGettedFragment.getYears(getActivity());

        View rootView = inflater.inflate(R.layout.all_lucky_money_fragment, container, false);
        loadingText = rootView.findViewById(R.id.page_loading);
        ListView list = rootView.findViewById(R.id.list_all_lucky_money);
        headerView = inflater.inflate(R.layout.lucky_money_record_header, null);
        moneyContainer = headerView.findViewById(R.id.container_money);
        yearText = headerView.findViewById(R.id.txt_year);
        // The header is not selectable, and it is added before setAdapter, which older ListView
        // versions require.
        list.addHeaderView(headerView, null, false);
        list.setAdapter(adapter);
        ScrollLoadListener listener = new ScrollLoadListener();
        listener.setListener(getPresenter());
        list.setOnScrollListener(listener);
        list.setOnItemClickListener((parent, view, position, id)
                -> onListItemClick(parent, view, position, id));
        selectedYear = years[0].getYear();
        // The query is set here, and onStart runs after onCreateView, so the first refresh already
        // uses the starting year.
        getPresenter().resetQuery(selectedYear);
        yearText.setOnClickListener(anchor
                -> showYearDialog(years, anchor));
        yearText.setText(years[0].getLabel());


        SimpleDraweeView photo = headerView.findViewById(R.id.header);
        User user = AccountManager2.getInstance().getNowUser();
        // The avatar loads only when someone is logged in, but the white border below is applied
        // either way.
        if (null != user) {
            int size = photo.getResources().getDimensionPixelSize(R.dimen.px_120);
            final ResizeOptions resizeOptions = new ResizeOptions(size, size);
            FrescoImageLoader.getInstance().loadAvatar(user.head, user.imid, resizeOptions, photo);
        }

        RoundingParams roundingParams = photo.getHierarchy().getRoundingParams();
        // Rounding params may be missing from the drawee hierarchy, and then no border is added.
        if (roundingParams != null) {
            roundingParams.setBorder(Color.WHITE, photo.getResources().getDimension(R.dimen.px_3));
            photo.getHierarchy().setRoundingParams(roundingParams);
        }

        return rootView;
    }

    @Override
    public void updateUi(AllLuckyMoneySendedEvent event) {
        moneyContainer.setVisibility(View.VISIBLE);
        TextView text = headerView.findViewById(R.id.txt_desc);
        TextView amount = headerView.findViewById(R.id.txt_money);
        text.setText(String.format(
                getString(R.string.lucky_money_record_send), event.getAllSendedNum()));
        amount.setText(event.getAllSendedMoney());
        // Each result is appended rather than replacing the list, so paged results pile up until a
        // year change clears them.
        adapter.addItems(event.getSendedLuckyMoneyItems());
    }

    @Override
    public void checkFling(int direction) {
        // Only a right fling leaves the screen; BaseFragment raises it only after a drag of more
        // than 80 px across and less than 80 px up or down.
        if (direction == FLING_RIGHT) {
            ComponentActivity activity = getActivity();
            if (activity != null) {
                activity.onBackPressed();
            }
        }
    }

    private void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the list has a header view, so adapter positions are shifted by one
        final AllSendedLuckyMoneyItem details = adapter.getItem(position - 1);
        // The total count and amount go to the presenter before the detail query for the
        // envelope's message starts.
        getPresenter().setChat(details.getTotalCount(), details.getTotalAmount());
        getPresenter().queryDetail(details.getMessage());
    }

    private void onYearSelected(AllGettedFragment.YearOption[] years,
                                AdapterView<?> parent, View view, int position, long id) {
        int year = years[position].getYear();
        // Picking the year already shown does nothing, so no reload happens.
        if (year == selectedYear) {
            return;
        }
        selectedYear = year;
        // The old year's rows are cleared before the new query and refresh, so the two years'
        // pages never mix.
        adapter.clearItems();
        getPresenter().resetQuery(selectedYear);
        yearText.setText(years[position].getLabel());
        getPresenter().refresh();
    }

    private void showYearDialog(AllGettedFragment.YearOption[] years, View anchor) {
        String title = getString(R.string.lucky_money_dialog_title_year);
        // The dialog's row position indexes the same years array, so the label and the year stay
        // matched.
        DialogLogic.getInstance().showNoFlagListDialog(getActivity(), title, AllGettedFragment.getYearsString(years)
                , (parent, view, position, id)
                        -> onYearSelected(years, parent, view, position, id));
    }


    public static class SendedAdapter extends BaseAdapter {
        public final List<AllSendedLuckyMoneyItem> items =
                new ArrayList<>();
        /**
         * The three day prefixes are captured once, when the adapter is built, and compared with
         * the start of each formatted time.
         */
        public final String todayPrefix = DateUtil2.getTodayDate();
        public final String yesterdayPrefix = DateUtil2.getYesterdayDate();
        public final String dayBeforeYesterdayPrefix =
                DateUtil2.getDayBeforeYesterdayDate();
        public final Context context;

        public SendedAdapter(Context context) {
            this.context = context;
        }

        /**
         * The "yyyy-MM-dd HH:mm" text is 16 characters long. Within the last three days,
         * substring(10) keeps " HH:mm" with its leading space after the day word. Older times lose
         * their first two year digits, giving "yy-MM-dd HH:mm".
         */
        public final String formatTime(long timestamp) {
            String formated =
                    DateUtil2.formatMillis(timestamp, "yyyy-MM-dd HH:mm");
            if (formated.startsWith(todayPrefix)) {
                formated = context.getString(R.string.chat_item_date_today) + formated.substring(10);
            } else if (formated.startsWith(yesterdayPrefix)) {
                formated = context.getString(R.string.chat_item_date_yesterday) + formated.substring(10);
            } else if (formated.startsWith(dayBeforeYesterdayPrefix)) {
                formated = context.getString(R.string.day_before_yestoday) + formated.substring(10);
            } else {
                formated = formated.substring(2);
            }
            return formated;
        }


        public void addItems(List<AllSendedLuckyMoneyItem> data) {
            this.items.addAll(data);
            this.notifyDataSetChanged();
        }

        public void clearItems() {
            this.items.clear();
            this.notifyDataSetChanged();
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SendedItemHolder itemHolder;
            if (convertView == null) {
                itemHolder = new SendedItemHolder();
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.all_lucky_money_fragment_item, null);
                itemHolder.typeText = convertView.findViewById(R.id.txt_name_or_type);
                itemHolder.timingText = convertView.findViewById(R.id.txt_timing);
                itemHolder.moneyText = convertView.findViewById(R.id.txt_money);
                itemHolder.descText = convertView.findViewById(R.id.txt_desc);
                convertView.setTag(itemHolder);
            } else {
                itemHolder = (SendedItemHolder) convertView.getTag();
            }

            AllSendedLuckyMoneyItem moneyItem = getItem(position);
            String type;
            // The remain count chooses the type label for values 1, 2 and 3; any other value
            // leaves it blank.
            switch (moneyItem.getRemainCount()) {
                case 1:
                    type = context.getString(R.string.lucky_money_type_normal);
                    break;
                case 2:
                    type = context.getString(R.string.lucky_money_type_luck);
                    break;
                case 3:
                    type = context.getString(R.string.lucky_money_type_like);
                    break;
                default:
                    type = "";
                    break;
            }
            itemHolder.typeText.setText(type);
            String time = formatTime(moneyItem.getTimestamp());
            itemHolder.timingText.setText(time);
            String money = String.format(context.
                    getString(R.string.lucky_money_item_num), moneyItem.getNote());
            itemHolder.moneyText.setText(money);

            // The opened count chooses the status text for values 2, 3 and 4; other values clear
            // it, which matters because rows are recycled.
            switch (moneyItem.getOpenedCount()) {
                case 2:
                    itemHolder.descText.setText(context.getString(R.string.lucky_money_onging));
                    break;
                case 3:
                    itemHolder.descText.setText(context.getString(R.string.lucky_money_finish));
                    break;
                case 4:
                    itemHolder.descText.setText(context.getString(R.string.lucky_money_out_of_date));
                    break;
                default:
                    itemHolder.descText.setText("");
                    break;
            }
            return convertView;
        }


        @Override
        public AllSendedLuckyMoneyItem getItem(int position) {
            // The index is into items only; the list's header offset is removed by the caller.
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return items.size();
        }
    }

    public static final class SendedItemHolder {
        public TextView typeText;
        public TextView timingText;
        public TextView moneyText;
        public TextView descText;
    }

    @Override
    public void setLoading(boolean isShow) {
        // This does nothing unless the host is a LuckyMoneyActivity.
        if (getActivity() instanceof LuckyMoneyActivity) {
            ((LuckyMoneyActivity) getActivity()).showLoading(isShow);
        }
    }

    @Override
    public AllSendedPresenter createPresenter() {
        return new AllSendedPresenter();
    }

    @Override
    public AllSendedPresenter.AllSendedView getUi() {
        return this;
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    public final boolean isStartLoad() {
        return startLoad;
    }

    public void setStartLoad(boolean startLoad) {
        this.startLoad = startLoad;
    }

    @Override
    public void openEnvelopeDetailFragment(LuckyMoneyDetailsEvent event) {
        // The cast assumes a LuckyMoneyActivity host; null here only means the fragment is
        // detached.
        LuckyMoneyActivity luckyMoneyActivity = (LuckyMoneyActivity) getActivity();
        if (luckyMoneyActivity != null) {
            // Money type 3 opens fragment 8; every other type opens fragment 4.
            if (event.getMoneyType() == 3) {
                luckyMoneyActivity.changeFragment(8, event);
            } else {
                luckyMoneyActivity.changeFragment(4, event);
            }
        }
    }

}
