// Stand-in for com.baidu.wallet.paysdk.datamodel.O2OBankCardInfoAdapter (wallet SDK): the list of ways
// to pay under the pay code, one line each, the chosen one (1-based place) ticked and the ones that
// can't be picked greyed.
package com.baidu.wallet.paysdk.datamodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.ArrayList;
import java.util.List;

public class O2OBankCardInfoAdapter extends BaseAdapter {
    private final Context context;
    private final List<O2OBankInfo> items = new ArrayList<>();
    private int selIndex;

    public O2OBankCardInfoAdapter(Context context, List<O2OBankInfo> data) {
        this.context = context;
        if (data != null) {
            items.addAll(data);
        }
    }

    public void setData(List<O2OBankInfo> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setSelIndex(int index) {
        selIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public O2OBankInfo getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView v = convertView instanceof CheckedTextView ? (CheckedTextView) convertView : new CheckedTextView(context);
        O2OBankInfo item = items.get(position);
        v.setText(item.display_name);
        v.setChecked(position + 1 == selIndex);
        v.setEnabled("1".equals(item.enabled));
        return v;
    }
}
