/*
 * Shows a list of strings with a check image only on the row whose index equals selectedPosition.
 * The starting selection is read from PreferenceUtil when the adapter is built.
 * setSelectedPosition changes it afterwards, and rows reflect the change when they are next drawn.
 */
package com.baidu.hi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.common.PreferenceUtil;

import java.util.List;

/**
 * 单选列表
 */
public class SingleChoiceAdapter extends BaseAdapter {

    public final Context context;
    public final List<String> items;
    /**
     * Row index to mark. A value that matches no row marks none.
     */
    public int selectedPosition;

    public SingleChoiceAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
        selectedPosition = PreferenceUtil.getSingleChoiceSelection();
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SingleChoiceViewHolder singleChoiceViewHolder;
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Inflated with a null parent, so the layout root's own layout parameters are dropped.
            // This is what the InflateParams suppression covers.
            convertView = mInflater.inflate(R.layout.single_choice_list_item, null);
            singleChoiceViewHolder = new SingleChoiceViewHolder();
            singleChoiceViewHolder.contentText = (TextView) convertView.findViewById(R.ViewIds.content_txt);
            singleChoiceViewHolder.selectImage = (ImageView) convertView.findViewById(R.ViewIds.select_img);
            convertView.setTag(singleChoiceViewHolder);
        } else {
            singleChoiceViewHolder = (SingleChoiceViewHolder) convertView.getTag();
        }
        // getCount is 0 for a null list, so this check only guards direct calls.
        if (items != null) {
            singleChoiceViewHolder.contentText.setText(items.get(position));
        }
        if (selectedPosition == position) {
            singleChoiceViewHolder.selectImage.setVisibility(View.VISIBLE);
        } else {
            singleChoiceViewHolder.selectImage.setVisibility(View.GONE);
        }
        return convertView;

    }

    public void setSelectedPosition(int selectedPosition) {
        // Only stores the index and does not call notifyDataSetChanged, so rows on screen change
        // only when they are redrawn.
        this.selectedPosition = selectedPosition;

    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // A null list yields null. Otherwise a position outside the list throws, as List.get does.
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds a row's text and check image, found once per inflated view and kept in its tag.
     */
    public static class SingleChoiceViewHolder {
        public TextView contentText;
        public ImageView selectImage;
    }
}
