/*
 * Single-choice list backed by a string-array resource. Each row shows one string, and the check
 * image appears only on the row whose index equals selectedIndex. The array is copied into
 * itemList at construction, together with the initial selection.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SingleChoiceAdapter2 extends BaseAdapter {

    public String[] items;
    public final Context context;
    public final LayoutInflater inflater;
    public final List<String> itemList = new ArrayList<>();
    public int selectedIndex;

    public SingleChoiceAdapter2(Context context, int itemsId, int seled) {
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        loadItems(itemsId, seled);
    }

    /**
     * items is read from resources only while it is null, so later calls reuse the first array and
     * ignore itemsId. Each call appends the array to itemList.
     */
    public final void loadItems(int itemsId, int seled) {
        if (items == null) {
            items = context.getResources().getStringArray(itemsId);
        }
        Collections.addAll(this.itemList, items);
        // Not range-checked. A value outside 0 to count-1 matches no row, so no check image is
        // shown.
        selectedIndex = seled;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder = null;
        if (convertView == null) {
            // Inflated without a parent, so the parent's layout params are not applied; this is
            // why the lint warning is suppressed.
            convertView = inflater.inflate(R.layout.single_choice_list_item,
                    null);
            holder = new ViewHolder2();
            holder.contentText = convertView.findViewById(R.id.content_txt);
            holder.selectImage = convertView.findViewById(R.id.select_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }
        holder.contentText.setText(itemList.get(position));
        // Visibility is set in both branches because a recycled row may still show the image from
        // an earlier position.
        if (selectedIndex == position) {
            holder.selectImage.setVisibility(View.VISIBLE);
        } else {
            holder.selectImage.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder2 {
        public TextView contentText;
        public ImageView selectImage;
    }

}
