/*
 * Shows chat operation items as a grid of icon-and-label cells. The cell count is padded up to a
 * whole number of rows of 8, and the extra cells are drawn blank. Each real cell shows either a
 * drawable resource or, for items named "-13", a thumbnail loaded at a fixed size. Its label comes
 * from a string resource or from locale-dependent text on the item.
 */
package com.baidu.hi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.entity.ListItemEntity;
import com.baidu.hi.utils.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class GridImageAdapter extends BaseAdapter {
    public final List<ListItemEntity> items;
    public final LayoutInflater inflater;
    public final Context context;
    /**
     * Thumbnails are decoded at the square px_82 size, which is read once in the constructor.
     */
    public final ResizeOptions resizeOptions;

    public GridImageAdapter(Context context, GridView gridView, List<ListItemEntity> list){
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = list;
        FrescoImageLoader.getInstance();
        int sz=context.getResources().getDimensionPixelSize(R.dimen.px_82);
        resizeOptions = new ResizeOptions(sz, sz);

    }

    /**
     * Rounds up to a multiple of 8, for example 10 items give (10+7)/8*8 = 16 cells. An empty list
     * gives 0, and a null list also gives 0.
     */
    @Override
    public int getCount() {
        // pad up to a full row of 8 cells
        return items == null ? 0 : (items.size()+8-1)/8*8;
    }

    @Override
    public Object getItem(int position) {
        // Padding positions past the real items return null.
        return  position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder;
        if (convertView == null){
            convertView = inflater.inflate(R.layout.opt_griditem_imageview, null);

            holder = new ViewHolder2();
            holder.imageView = (SimpleDraweeView) convertView.findViewById(R.ViewIds.opt_griditem_imageview);
            holder.textView = (TextView) convertView.findViewById(R.ViewIds.opt_griditem_txt);

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder2) convertView.getTag();
        }

        // Blank padding cells are made clickable, so the cell itself takes taps instead of the
        // grid's item click. Their image and label are cleared, because a recycled view may still
        // show an old item.
        if(items.size() <= position){
            convertView.setFocusable(true);
            convertView.setClickable(true);
            convertView.setFocusableInTouchMode(true);

            holder.imageView.setImageDrawable(null);
            holder.textView.setText("");
            return convertView;
        }else{
            // Real cells turn clickability off, so taps reach the grid's item click handling; a
            // recycled padding view would otherwise keep it on.
            convertView.setFocusable(false);
            convertView.setClickable(false);
            convertView.setFocusableInTouchMode(false);
        }

        ListItemEntity item = items.get(position);
        // The image view's id is replaced only when the item has a non-zero icon resource.
        if(item.getIconResId()!=0)
            holder.imageView.setId(item.getIconResId());

        // Only items named "-13" load a thumbnail from primaryText at the px_82 size, with a
        // placeholder while loading. All others show the drawable that ChatOperationBuilder puts in count.
        if(!Objects.equals(item.getName(), "-13")) {
            holder.imageView.setImageResource(item.count);
        } else {
            FrescoImageLoader.getInstance().loadThumbnailSized(item.primaryText, R.drawable.translate_state_bg, resizeOptions, holder.imageView);
        }

        // A non-zero rank is used as a string resource id for the label. Otherwise the text
        // depends on the language: secondaryText when it ends in "zh", tertiaryText for anything
        // else.
        if(item.rank!=0){
            holder.textView.setText(context.getResources().getString(item.rank));
        }else{
            Resources resources = context.getResources();
            Configuration configuration = resources.getConfiguration();
            Locale locale = configuration.locale;
            String language = locale.getLanguage();

            if(language.endsWith("zh")){
                holder.textView.setText(item.secondaryText);
            }else{
                holder.textView.setText(item.tertiaryText);
            }

        }


        return convertView;
    }

    public static class ViewHolder2 {
        public SimpleDraweeView imageView;
        public TextView textView;
    }
}
