/*
 * Feeds a list whose items are arrays, each holding one row of people. getView builds a horizontal
 * row of columnCount fixed-width cells once per recycled view and caches the cells in a
 * ViewHolder2 set as the row's tag. On every bind it fills each cell with an avatar and display
 * name, or hides the cell when its slot is null. Tapping a filled cell opens that person's detail
 * screen.
 */
package app.receipt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.activities.FriendData;
import com.baidu.hi.receipt.ReceiptDetailPersonData;
import com.baidu.hi.utils.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

import java.util.List;

public class ReceiptDetailAdapter extends BaseAdapter {
    /**
     * Each array needs at least columnCount slots, since getView reads indexes 0 to columnCount -
     * 1.
     */
    public List<ReceiptDetailPersonData[]> data;
    /**
     * Read only when a row view is first built, so recycled rows keep their old cell count; set it
     * before rows are drawn.
     */
    public int columnCount;
    /**
     * Applied to every cell, so it also spaces the cells from each other.
     */
    public int leftMargin;
    public View.OnClickListener clickListener;
    public final Context context;

    public ReceiptDetailAdapter(Context context) {
        this.context = context;
    }

    public ReceiptDetailAdapter(Context context, List<ReceiptDetailPersonData[]> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
    	return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
    	// Positions at or past the end get a fresh placeholder object.
    	if (position < data.size()) {
    	    return data.get(position);
    	}
    	return new Object();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("InflateParams") @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View cconvertView = convertView;
        ViewHolder2 viewHolder;
        ReceiptDetailPersonData[] personDatas = data.get(i);
        if (cconvertView == null) {
            viewHolder = new ViewHolder2();
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);

            LinearLayout linearLayout1 = new LinearLayout(context);
            linearLayout1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
            linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout1.setGravity(Gravity.CENTER_VERTICAL);
            linearLayout.addView(linearLayout1);
            LinearLayout.LayoutParams headerViewLayout;
            // The width comes from a dimension resource, so all cells share one width and columns
            // line up across rows.
            headerViewLayout = new LinearLayout.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.px_90),
                ViewGroup.LayoutParams.WRAP_CONTENT);
            headerViewLayout.leftMargin = leftMargin;
            viewHolder.headers = new View[columnCount];
            for (int j = 0; j < columnCount; j++) {
                // Inflated with a null parent, so the params given to addView set the cell's size.
                RelativeLayout headerView = (RelativeLayout) LayoutInflater.from(context)
                    .inflate(R.layout.receipt_detail_header_container, null);
                linearLayout1.addView(headerView, headerViewLayout);
                viewHolder.headers[j] = headerView;
            }
            // The else branch reads this holder back instead of looking the cells up again.
            linearLayout.setTag(viewHolder);
            cconvertView = linearLayout;
        } else {
            viewHolder = (ViewHolder2) cconvertView.getTag();
        }
        for (int k = 0; k < columnCount; k++) {
        	ReceiptDetailPersonData person = personDatas[k];
        	// With columnCount 3 and slots [A, null, null], A shows and the other two become
        	// invisible, which keeps their space so A stays in the first column.
        	if (person != null) {
        	    viewHolder.headers[k].setVisibility(View.VISIBLE);
        	    SimpleDraweeView headImg = (SimpleDraweeView) viewHolder.headers[k].findViewById(R.ViewIds.img_id);
 		        int headImgSize = headImg.getResources().getDimensionPixelSize(R.dimen.hw_2);
 		        ResizeOptions resizeOptions = new ResizeOptions(headImgSize, headImgSize);
        		FrescoImageLoader.getInstance().loadAvatar(person.getHeadMd5(), person.getImId(), resizeOptions, headImg);
                FrescoImageLoader.getInstance().loadDefaultAvatar(person.getHeadMd5(), person.getImId(), headImg);
                TextView headTxt = (TextView) viewHolder.headers[k].findViewById(R.ViewIds.txt_id);
				headTxt.setText(person.getDisplayName());
        		// Reset on each bind so a recycled cell opens the person it now shows.
        		viewHolder.headers[k].setOnClickListener(v -> openFriendDetail(person, v));
        	} else {
        	    viewHolder.headers[k].setVisibility(View.INVISIBLE);
        	}
        }
        return cconvertView;
    }
    
    public void clear() {
    	if (null == data) {
    		return;
    	}
    	// Empties the list given to the constructor or setData itself, then redraws.
    	data.clear();
    	notifyDataSetChanged();
    	
    }
    
    /**
     * Opens the detail screen with an info type of 1 and the person's id.
     */
    private void openFriendDetail(ReceiptDetailPersonData person, View view) {
        Intent intent = new Intent();
        intent.setClass(context, FriendData.class);
        intent.putExtra("info_type", 1);
        intent.putExtra("im_id", person.getImId());
        context.startActivity(intent);
    }

    /**
     * Stores the reference without notifying, so callers refresh the list themselves.
     */
    public void setData(List<ReceiptDetailPersonData[]> data) {
        this.data = data;
    }
    
    public void setColumnCount(int newColumnCount) {
        this.columnCount = newColumnCount;
    }

    public List<ReceiptDetailPersonData[]> getData() {
		return data;
	}

	public int getColumnCount() {
		return columnCount;
	}

	public int getLeftMargin() {
		return leftMargin;
	}

	public View.OnClickListener getClickListener() {
		return clickListener;
	}

	public void setLeftMargin(int leftMargin) {
		this.leftMargin = leftMargin;
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public static class ViewHolder2 {
        public View[] headers;
    }
}
