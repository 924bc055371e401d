/*
 * Shows a list of groups to choose from: the first row is a search bar and every other row is
 * either a divider or a group name line. The adapter owns one UpdateListDataListener, created
 * lazily in getDataListener and handed to a GroupDataLoader in the constructor. The listener's
 * loadData pulls team items from ContactsSelectGroupLogic, updateData stores them in groups with a
 * blank GroupInfo2 placed at index 0 to hold the search row, and refresh redraws the list.
 * startLoad and stopLoad drive the loader, and getView and getCount read the shared groups list.
 */
package com.baidu.hi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.entity.GroupInfo2;
import com.baidu.hi.listener.UpdateListDataListener;
import com.baidu.hi.logic.ContactsSelectGroupLogic;
import com.baidu.hi.ui.AdapterNotifier;
import com.baidu.hi.utils.ListUpdateHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 群列表Adapter.
 *
 */
public class GroupListAdapter2 extends ContactsSelectBaseAdapter {

    public final Context context;

    public AdapterNotifier notifier;

    public UpdateListDataListener<GroupInfo2> dataListener;

    /**
     * Row data; once updateData has run, index 0 is the search-bar slot, so real group rows start
     * at index 1.
     */
    public ArrayList<GroupInfo2> groups;

    public final GroupDataLoader loader;

    /**
     * Passed to getTeamItems on every loadData call.
     */
    public final boolean includeSelf;

    /**
     * Instantiates a new group list adapter2.
     *
     * @param context the context
     * @param groupList the group list
     */
    public GroupListAdapter2(Context context, ArrayList<GroupInfo2> groupList) {
        // Chains to the other constructor so the loader and its listener exist before the given
        // list replaces groups.
        this(context, false);
        groups = groupList;
    }

    /**
     * 用于加载群数据的loader
     *
     */
    public static class GroupDataLoader extends ListUpdateHelper<GroupInfo2> {
        public GroupDataLoader(UpdateListDataListener<GroupInfo2> listener) {
            super(listener);
        }
    }

    /**
     * Instantiates a new group list adapter2.
     *
     * @param context the context
     * @param includeSelf the include self
     */
    public GroupListAdapter2(Context context, boolean includeSelf) {
        this.context = context;
        this.includeSelf = includeSelf;
        // getDataListener is final, so calling it from the constructor cannot reach a subclass
        // override.
        loader = new GroupDataLoader(getDataListener());
    }

    /**
     * Gets the data listener.
     *
     * @return the data listener
     */
    public final UpdateListDataListener<GroupInfo2> getDataListener() {
        if (dataListener == null) {
            dataListener = new UpdateListDataListener<GroupInfo2>() {
                @Override
                public List<GroupInfo2> loadData(int count) {
                    return ContactsSelectGroupLogic.getInstance().getTeamItems(
                            includeSelf
                    );
                }

                @Override
                public boolean hasMore() {
                    // Reports more data only while nothing is loaded, that is while groups is null
                    // or empty.
                    return (groups == null || groups.isEmpty());
                }

                @Override
                public void updateData(List<GroupInfo2> groupsInfo2) {
                    groups = (ArrayList<GroupInfo2>) groupsInfo2;
                    // A null or empty result is kept as is with no placeholder, so getCount gives
                    // 0 and no search bar is drawn; a result of 3 groups becomes 4 rows.
                    if (groups != null && groups.size() > 0) {
                        // The blank entry is never read for text, because getView always draws row
                        // 0 as the search bar.
                        groups.add(0, new GroupInfo2());
                    }
                }

                @Override
                public void refresh() {
                    if (notifier != null) {
                        notifier.notifyAdapterDataSetChanged(4, groups.size());
                    }
                    // The list is redrawn even when no notifier has been set.
                    notifyDataSetChanged();
                }

            };
        }
        return dataListener;
    }

    /**
     * Sets the notifier.
     *
     * @param notifier the new notifier
     */
    public void setNotifier(AdapterNotifier notifier) {
        this.notifier = notifier;
    }

    /**
     * Start load.
     */
    public void startLoad() {
        if (loader != null) {
            // Delegates to ListUpdateHelper.refresh on the loader built in the constructor.
            loader.refresh();
        }
    }

    /**
     * Stop load.
     */
    public void stopLoad() {
        if (loader != null) {
            // Cancels the loader's timer; it pairs with startLoad.
            loader.cancelTimer();
        }
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        if (groups != null) {
            return groups.size();
        } else {
            return 0;
        }
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    @SuppressLint("InflateParams")
    public View getView(int position, View view, ViewGroup parent) {

        // Row 0 is always the search bar, inflated fresh on each call and never recycled, with its
        // edit box hidden and a label shown in its place.
        if (position == 0) {
            View v = LayoutInflater.from(context).inflate(
                    R.layout.search_bar, parent, false);
            v.findViewById(R.ViewIds.search_edit).setVisibility(View.GONE);
            TextView searchTv = (TextView) v.findViewById(R.ViewIds.search_tv);
            searchTv.setVisibility(View.VISIBLE);
            searchTv.setText(
                    (getSearchHintRes() > 0) ? getSearchHintRes() : R.string.choose_from_group_search_text);
            return v;
        }

        GroupItemHolder holder = null;
        // A recycled view is reused only if it has a name view and its holder's viewType matches
        // this row. Search-bar and divider views lack the name view, so they are always replaced,
        // and the short-circuit means getTag is never cast on them.
        if (view == null || view.findViewById(R.ViewIds.contacts_group_list_item_name) == null
                ||
                ((GroupItemHolder) view.getTag()).viewType
                        != groups.get(position).getType()) {
            holder = new GroupItemHolder();

            holder.viewType = groups.get(position).getType();
            // Type 1 rows are dividers with no text, so nameView stays null for them.
            if (holder.viewType == 1) {
                view = LayoutInflater.from(context).inflate(
                        R.layout.contact_selector_divider, null);
            } else {
                view = LayoutInflater.from(context).inflate(
                        R.layout.contacts_group_list_item,
                        null);
                holder.nameView = (TextView) view.findViewById(R.ViewIds.contacts_group_list_item_name);
            }
            view.setTag(holder);
        } else {
            holder = (GroupItemHolder) view.getTag();
        }

        if (holder.viewType != 1) {
            // Fills the contacts_group_name format with the team name and its total count.
            String str = String.format(
                            context.getResources().getString(R.string.contacts_group_name),
                            groups.get(position).getTeamName(),
                            groups.get(position).getTotalCount());
            holder.nameView.setText(str);
        }

        return view;
    }

    @Override
    public void refreshItem(int position) {

    }

    /**
     * 群列表项的ViewHolder
     *
     */
    public static final class GroupItemHolder {
        public TextView nameView;
        public int viewType;
    }
}
