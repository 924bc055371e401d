/*
 * Binds a list of HiCountryModle to rows of the country_item layout, showing each country's name
 * and code. The constructor copies the resource ids of the country_icon typed array into
 * resourceIds. Rows are recycled through a ViewHolder kept in each view's tag.
 */
package com.baidu.hi.sapi2.forgetpwd.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.sapi2.forgetpwd.dto.HiCountryModle;

import java.util.List;

public class CountryListAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater;

	private List<HiCountryModle> countryList = null;

	private int resourceLength;
	private int[] resourceIds;

	public CountryListAdapter(Context context, List<HiCountryModle> countryList) {
		mInflater = LayoutInflater.from(context);
		this.countryList = countryList;
		Resources r = context.getResources();
		// A TypedArray must be recycled after use, so the ids are copied into a plain int array
		// first.
		TypedArray ar = r.obtainTypedArray(R.array.country_icon);
		resourceLength = ar.length();
		resourceIds = new int[resourceLength];
		for (int i = 0; i < resourceLength; i++) {
			resourceIds[i] = ar.getResourceId(i, 0);
		}
		ar.recycle();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return countryList != null ? countryList.size() : 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HiCountryModle country = countryList.get(position);

		ViewHolder holder;
		// Inflate and look up child views only when there is no recycled view. Storing the holder
		// as the tag lets later calls skip findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.country_item,
					null);
			
			holder = new ViewHolder(this);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.nationalCode = (TextView) convertView
					.findViewById(R.id.tv_national_code);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (position < resourceLength) {
		}
		holder.name.setText(country.countryName);
		holder.nationalCode.setText(country.countryCode);
		return convertView;
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end return null instead of throwing.
		return position >= countryList.size() ? null : countryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply its position.
		return position;
	}

	public static final class ViewHolder {
		public ViewHolder(CountryListAdapter adapter) {
			this.adapter = adapter;
		}

		final CountryListAdapter adapter;

		public TextView name;
		public TextView nationalCode;
	}

}
