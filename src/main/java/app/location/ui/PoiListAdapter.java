/*
 * Backs a list of map points of interest, each shown with its name, address and a check mark on
 * the selected one. addPoi and the setters change poiList, anchorPoi, selectedPoi and listType.
 * getView reads all four when rows are drawn. Two points count as the same place when their
 * coordinates are equal or DistanceUtil puts them less than 1.0 apart. That test drives both
 * deduplication in addPoi and the check mark in getView.
 */
package app.location.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.hi.baiduhilocationlib.R;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.List;

public class PoiListAdapter extends BaseAdapter {
    public final Context context;

    /**
     * When anchorPoi is set, addPoi leaves the order of existing entries unchanged.
     */
    public PoiInfo anchorPoi;

    public PoiInfo selectedPoi;

    public List<PoiInfo> poiList;

    /**
     * The values 200 and 201 hide the address of the first row in getView.
     */
    public int listType;

    public PoiListAdapter(Context context, List<PoiInfo> poiList, PoiInfo anchorPoi, int type) {
        super();
        this.context = context;
        this.poiList = poiList;
        this.anchorPoi = anchorPoi;
        this.listType = type;
    }

    /**
     * This constructor leaves anchorPoi null and listType at 0.
     */
    public PoiListAdapter(Context context, List<PoiInfo> poiList) {
        super();
        this.context = context;
        this.poiList = poiList;
    }

    /**
     * 清空列表
     */
    public void clearPois() {
        // clearPois and addAllPois change the list in place, so poiList must not be null and must
        // support modification.
        poiList.clear();
    }

    public PoiInfo getAnchorPoi() {
        return anchorPoi;
    }

    /**
     * 添加列表
     */
    public void addAllPois(List<PoiInfo> poiList) {
        this.poiList.addAll(poiList);
    }

    /**
     * Exact coordinate equality is checked first. Otherwise the two points must be less than 1.0
     * apart by DistanceUtil.getDistance. Neither point may be null.
     */
    public boolean isSameLocation(LatLng newLatLng, LatLng oldLatLng) {
        return (newLatLng.latitude == oldLatLng.latitude && newLatLng.longitude == oldLatLng.longitude)
                || (DistanceUtil.getDistance(newLatLng, oldLatLng) < 1.0f);
    }

    /**
     * 添加POI点
     */
    public void addPoi(PoiInfo poi) {
        if (poi != null) {
            boolean found = false;
            int count = poiList.size();
            for (int i = 0; i < count; i++) {
                PoiInfo item = poiList.get(i);
                if (isSameLocation(item.location, poi.location)) {
                    found = true;
                    /*
                     * 在默认点选择POI的时候，不改变POI的顺序
                     */
                    if (anchorPoi == null) {
                        // The list is changed while looping by index, which works only because the
                        // loop breaks right after.
                        poiList.remove(item);
                        poiList.add(0, item);
                    }
                    break;
                }
            }
            if (!found) {
                poiList.add(0, poi);
            }
        }

        // selectedPoi is assigned even when poi is null, which clears the selection.
        selectedPoi = poi;
    }

    public void setSelectedPoi(PoiInfo selectedPoi) {
        this.selectedPoi = selectedPoi;
    }

    public void setListType(int type) {
        this.listType = type;
    }

    @Override
    public int getCount() {
        return poiList == null ? 0 : poiList.size();
    }

    @Override
    public Object getItem(int position) {
        return poiList == null ? null : poiList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change whenever the list is reordered.
        return position;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder;
        if (convertView == null) {
            // Inflating with a null parent discards the layout params of the row's root view.
            convertView = LayoutInflater.from(context).inflate(R.layout.location_map_item, null);
            holder = new ViewHolder2();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_location_name);
            holder.addrView = (TextView) convertView.findViewById(R.id.tv_location_addr);
            holder.checkView = (ImageView) convertView.findViewById(R.id.img_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }

        PoiInfo item = poiList.get(position);
        if (StringCheckUtils.isNotBlank(item.name)) {
            holder.nameView.setVisibility(View.VISIBLE);
            holder.nameView.setText(item.name);
        } else {
            holder.nameView.setVisibility(View.GONE);
        }

        if (StringCheckUtils.isNotBlank(item.address)) {
            holder.addrView.setVisibility(View.VISIBLE);
            holder.addrView.setText(item.address);
        } else {
            holder.addrView.setVisibility(View.GONE);
        }

        if (position == 0) {
            if (listType == 201 || listType == 200) {
                holder.addrView.setVisibility(View.GONE);
            }
        }

        // The check mark needs both a matching location and an equal, non-null selected name. Two
        // places at the same spot with different names do not both show as checked.
        if (selectedPoi != null && isSameLocation(selectedPoi.location, item.location)) {
            if (selectedPoi.name != null && selectedPoi.name.equals(item.name)) {
                holder.checkView.setVisibility(View.VISIBLE);
            } else {
                holder.checkView.setVisibility(View.GONE);
            }
        } else {
            holder.checkView.setVisibility(View.GONE);
        }

        return convertView;
    }

    public void setAnchorPoi(PoiInfo anchorPoi) {
        this.anchorPoi = anchorPoi;
    }

    public void setPoiList(List<PoiInfo> poiList) {
        this.poiList = poiList;
    }

    /**
     * Caches the three child views in the row's tag, so recycled rows skip findViewById.
     */
    public static class ViewHolder2 {
        public TextView nameView;

        public TextView addrView;

        public ImageView checkView;
    }

}
