/*
 * Backs a sectioned list of SortModel rows. Each row shows a name and a code, with matched ranges
 * coloured. A catalog header appears only on the first row whose sort letter starts a section, and
 * only while showHead is true. getView relies on getSectionForPosition and getPositionForSection
 * to make that choice. updateListView swaps the whole list and redraws it.
 */
package com.baidu.hi.widget.sortlistview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.baidu.hi.R;

import java.util.List;
import java.util.Locale;

import newhome.StringUtil;

@SuppressLint("InflateParams")
public class SortAdapter extends BaseAdapter implements SectionIndexer {
	/**
	 * Colour applied to every matched range in the name and code texts.
	 */
	public static final int highlightColor = Color.parseColor("#007aff");
	/**
	 * The list reference is stored as given. Rows sharing a first letter should sit next to each
	 * other, because only the first such row gets a header.
	 */
	public List<SortModel> sortModels;
	public boolean showHead = true;
	public final Context context;

	public SortAdapter(Context context, List<SortModel> list) {
		this.context = context;
		this.sortModels = list;
	}

	/**
	 * Highlights the ranges given as "start-end" pairs separated by ':'.
	 */
	public final SpannableStringBuilder highlightMatches(String prefixString, String matchString) {
		// matchString holds ranges in the form "start-end:start-end". For example, "0-2:5-7"
		// colours characters 0–1 and 5–6. Entries with fewer than two parts are skipped. Each
		// index must parse as an int and lie within prefixString, or parsing or setSpan throws.
		SpannableStringBuilder countryNameStyle = new SpannableStringBuilder(prefixString);
		if (StringUtil.isNotEmpty(matchString)) {
			String[] matchRanges = matchString.split(":");
			for (String range : matchRanges) {
				String[] indexes = range.split("-");
				if (indexes.length >= 2) {
					int start = Integer.parseInt(indexes[0]);
					int end = Integer.parseInt(indexes[1]);
					countryNameStyle.setSpan(new ForegroundColorSpan(highlightColor), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				}
			}
		}
		return countryNameStyle;
	}

	public void updateListView(List<SortModel> list) {
		this.sortModels = list;
		// Tells the attached list view to rebind every visible row from the new list.
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.sortModels.size();
	}

	public Object getItem(int position) {
		return this.sortModels.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		SortAdapter.ViewHolder2 viewHolder;
		final SortModel mContent = this.sortModels.get(position);
		// Inflates a row only when no recycled view is offered, and caches its three TextViews in
		// a tag so later calls skip findViewById.
		if (view == null) {
			viewHolder = new SortAdapter.ViewHolder2();
			view = LayoutInflater.from(this.context).inflate(R.layout.sortlistview_item, null);
			viewHolder.countryName = view.findViewById(R.id.country_name);
			viewHolder.nationalCode = view.findViewById(R.id.national_code);
			viewHolder.catalog = view.findViewById(R.id.catalog);
			view.setTag(viewHolder);
		} else {
			viewHolder = (SortAdapter.ViewHolder2) view.getTag();
		}

		// The header is shown only if this row is the first with its leading letter. With letters
		// A, A, B, only positions 0 and 2 get headers. getPositionForSection upper-cases the
		// letter it compares, so a lower-case letter finds no match (-1) and shows no header.
		int section = this.getSectionForPosition(position);
		if (position == this.getPositionForSection(section) && showHead) {
			viewHolder.catalog.setVisibility(View.VISIBLE);
			// Hot rows show one shared hot label instead of their own letter.
			if (mContent.isHot()) {
				viewHolder.catalog.setText(com.baidu.hi.widget.R.string.sapi_country_select_hot);
			} else {
				viewHolder.catalog.setText(mContent.getSortLetters());
			}
		} else {
			// Recycled views may have had a visible header, so non-first rows must hide it
			// explicitly.
			viewHolder.catalog.setVisibility(View.GONE);
		}

		viewHolder.countryName.setText(highlightMatches(mContent.getName(), mContent.getNameMatchString()));
		viewHolder.nationalCode.setText(highlightMatches(mContent.getCode(), mContent.getCodeMatchString()));
        return view;
	}

	/**
	 * The section is the char code of the first sort letter, so "B" gives 66. This throws for a
	 * null or empty value.
	 */
	public int getSectionForPosition(int position) {
		return (this.sortModels.get(position)).getSortLetters().charAt(0);
	}

	/**
	 * Scans linearly from the top and returns the first matching index, or -1 when no row starts
	 * with that character.
	 */
	public int getPositionForSection(int section) {
		int i;
		for (i = 0; i < this.getCount(); ++i) {
			String sortStr = (this.sortModels.get(i)).getSortLetters();
			if (sortStr != null && sortStr.length() > 0
					&& sortStr.toUpperCase(Locale.getDefault()).charAt(0) == section) {
				return i;
			}
		}

		return -1;
	}

	public Object[] getSections() {
		return null;
	}

	/**
	 * Does not call notifyDataSetChanged, so the change appears only as rows are next bound.
	 */
	public void setShowHead(boolean show) {
		this.showHead = show;
	}

	/**
	 * Holds the row's views, looked up once per inflated row and reused through the view tag.
	 */
	public static final class ViewHolder2 {
		public TextView catalog;
		public TextView countryName;
		public TextView nationalCode;
	}
}
