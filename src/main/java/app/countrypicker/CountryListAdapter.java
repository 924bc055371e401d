/*
 * Feeds a ListView with CountryItem rows, each showing a name and a national code with coloured
 * highlight ranges. Rows are grouped by the first character of their sort key. getView shows a
 * section header only on the first row of each group, using the hot label for hot items and the
 * sort key for the rest. setItems replaces the whole list and triggers a redraw.
 */
package app.countrypicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.utils.StringCheckUtils;

import java.util.List;
import java.util.Locale;

/**
 * @description The adapter class of the ListView, to provide the country list's data.<br>
 */
@SuppressLint("InflateParams")
public class CountryListAdapter extends BaseAdapter implements SectionIndexer {
    
    public final Context context;
    
    public List<CountryItem> items;
    
    public static final int HIGHLIGHT_COLOR = Color.parseColor("#007aff");
    
    /**
     * When false, getView hides every section header regardless of grouping.
     */
    public boolean showSectionHeaders = true;
    
    public CountryListAdapter(Context context, List<CountryItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Splits the highlight string on ":" into ranges and each range on "-" into a start and an
     * end. For example, "0-2:4-6" colours characters 0–1 and 4–5 of the text. Ranges with fewer
     * than two parts are skipped, while bounds that are not numbers or fall outside the text
     * throw. A blank highlight returns the text with no colour.
     */
    public final SpannableStringBuilder buildHighlightedText(String text,String highlight) {
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        if (StringCheckUtils.isNonBlankString(highlight)){
            String[] highlights = highlight.split(":");
            for (String hl : highlights){
                String[] span = hl.split("-");
                if (span.length>=2){
                    int start = Integer.parseInt(span[0]);
                    int end = Integer.parseInt(span[1]);
                    // EXCLUSIVE_INCLUSIVE lets text inserted at a range's end take on the colour,
                    // but text inserted at its start does not.
                    style.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), start,end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }

            }
        }
        return style;
    }


    /**
     * 设置展示的数据
     */
    public void setItems(List<CountryItem> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }
    
    // SectionIndexer Methods
    
    @Override
    public int getPositionForSection(int section) {
        // Scans in order for the first row whose sort key, uppercased with the default locale,
        // starts with the section character. It returns -1 when no row matches; null or empty keys
        // are passed over.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = items.get(i).getSortKey();
            if (sortStr != null && sortStr.length()>0){
                char firstChar = sortStr.toUpperCase(Locale.getDefault()).charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }
        }
        return -1;
    }
    
    @Override
    public int getCount() {
        return items.size();
    }
    
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        final ViewHolder2 holder;
        final View view;
        final CountryItem country = items.get(position);
        // Inflates a row only when no recycled view is given, and stores its three TextViews in
        // the tag so that reused rows skip the lookups.
        if (convertView == null) {
            holder = new ViewHolder2();
            view = LayoutInflater.from(context).inflate(R.layout.sortlistview_item,
                    null);
            holder.countryName = (TextView) view.findViewById(R.id.country_name);
            holder.nationalCode = (TextView) view.findViewById(R.id.national_code);
            // 分类首字母的标题
            holder.sectionHeader = (TextView) view.findViewById(R.id.catalog);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder2) view.getTag();
        }
        // 根据position获取分类的首字母的char ascii值
        int section = getSectionForPosition(position);
        
        // 如果当前位置等于该分类首字母的Char的位置，则认为是第一次出现
        if (position == getPositionForSection(section) && showSectionHeaders) {
            // Reached only for the first row of its group, so each group gets one header.
            holder.sectionHeader.setVisibility(View.VISIBLE);
            if (country.isHot()){
                holder.sectionHeader.setText(R.string.sapi_country_select_hot);
            }else{
                holder.sectionHeader.setText(country.getSortKey());            
            }
          
        }
        else {
            holder.sectionHeader.setVisibility(View.GONE);
        }
        
        holder.countryName.setText(buildHighlightedText(country.getName(),country.getNameHighlight()));
        holder.nationalCode.setText(buildHighlightedText(country.getNationalCode(),country.getNationalCodeHighlight()));
        
        return view;
    }
    
    @Override
    public int getSectionForPosition(int position) {
        // Returns the raw character code of the sort key's first character, without uppercasing.
        // An empty key throws.
        return items.get(position).getSortKey().charAt(0);
    }
    
    @Override
    public Object[] getSections() {
        return null;
    }
    
    /**
     * 设置是否需要显示sectionHeader
     */
    public void setShowSectionHeaders(boolean showSectionHeaders) {
        this.showSectionHeaders = showSectionHeaders;
    }
    
    public static final class ViewHolder2 {
        public TextView sectionHeader;
        public TextView countryName;
        public TextView nationalCode;
    }
    
}
