/*
 * The list is a flat mix of EappCategory headers and EappDetail apps, shown in the order given.
 * Headers use view type 0 and everything else type 1. Only apps are enabled, and every row is the
 * platform's simple_list_item_1 text view. Neither setter notifies the list, so the caller must
 * refresh it after setting items or new app ids.
 */
package com.baidu.hi.eapp.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.hi.eapp.logic.EappLogic;

import app.base.BaseValueSource;
import app.entity.EappCategory;
import app.entity.EappDetail;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The all-apps list: category headers, each followed by its apps; an app row opens the app and
 * marks newly added apps.
 */
public class EappListAdapter extends BaseAdapter {
    public static final String CHANNEL = "allapp";

    public final Activity activity;
    public List<BaseValueSource> items = new ArrayList<>();
    public Set<Long> newAppIds = new HashSet<>();

    public EappListAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setItems(List<? extends BaseValueSource> items) {
        // The list is copied, so later changes to the caller's list do not reach the adapter.
        this.items = new ArrayList<>(items);
    }

    public void setNewAppIds(Set<Long> newAppIds) {
        // Null becomes an empty set, so getView can call contains without a null check.
        this.newAppIds = newAppIds == null ? new HashSet<>() : newAppIds;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public BaseValueSource getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with getViewTypeCount: 0 for headers and 1 for everything else.
        return getItem(position) instanceof EappCategory ? 0 : 1;
    }

    @Override
    public boolean isEnabled(int position) {
        // Headers are disabled, so they take no clicks and show no selection.
        return getItem(position) instanceof EappDetail;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Both view types inflate the same layout, so a recycled view of either type can be cast
        // to TextView.
        TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(activity)
                .inflate(android.R.layout.simple_list_item_1, parent, false));
        BaseValueSource item = getItem(position);
        if (item instanceof EappCategory) {
            view.setText(((EappCategory) item).getName());
            // The listener is cleared so a header row never opens an app.
            view.setOnClickListener(null);
        } else if (item instanceof EappDetail) {
            EappDetail eapp = (EappDetail) item;
            // A newly added app shows with a leading mark until the list is opened again.
            view.setText(newAppIds.contains(eapp.getAgentId()) ? "• " + eapp.getName() : eapp.getName());
            // The app is opened with the all-apps channel name as its source.
            view.setOnClickListener(v -> EappLogic.getInstance().openEappWithChannel(activity, eapp, CHANNEL));
        }
        return view;
    }
}
