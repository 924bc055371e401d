/*
 * Binds a section header row in the search result list: a title chosen from the row map's
 * match_TYPE, an optional right-hand hint, a top separator, a bottom line and an optional retry
 * button. onBind passes the position to bindSeparator. That method first sets the top separator by
 * position, then walks a chain of match_TYPE string comparisons to set the title and visibilities.
 * A separator_type of "1" shows the retry view, whose click hands the whole row map to the
 * listener field. countEappResults scans every row in the inherited matchResult to put an e-app
 * count into the title on the e-app search screen.
 */
package com.baidu.hi.search.viewholder;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.baidu.hi.R;
import com.baidu.hi.activities.GlobalSearchEappActivity;

import java.util.HashMap;

import search.SearchResultUtils;
import search.callback.SeparatorClickListener;

/**
 * 分割线ViewHolder
 */
public class ViewHolderSeparator extends ViewHolder {

    //分割线title
    public final TextView titleView;
    /**
     * Right-hand hint beside the title. Only the staff and meeting headers make it visible,
     * showing a result-count limit.
     */
    public final TextView rightView;

    //分割线以上的分割线
    public final View separatorView;
    //分割线以下的分割线
    public final View bottomView;

    public final LinearLayout retryView;
    public final RelativeLayout textContainer;

    /**
     * Receives the row map when the retry view is clicked; while it is null, clicks do nothing.
     */
    public SeparatorClickListener listener;

    /**
     * Starts with empty right text and a hidden retry view; bindSeparator sets both again for each
     * row.
     */
    public ViewHolderSeparator(@NonNull View itemView, SeparatorClickListener listener) {
        super(itemView);
        titleView = itemView.findViewById(R.id.separator);
        rightView = itemView.findViewById(R.id.separator_right);
        rightView.setText("");
        separatorView = itemView.findViewById(R.id.separator_view);
        bottomView = itemView.findViewById(R.id.separator_bottom);
        dividerView = itemView.findViewById(R.id.item_divider);
        retryView = itemView.findViewById(R.id.separator_retry);
        retryView.setVisibility(View.GONE);
        textContainer = itemView.findViewById(R.id.separator_text);
    }

    /**
     * The clicked view is accepted but not passed on; only the row map reaches onSeparatorClick.
     */
    private void notifyListener(HashMap map, View view) {
        if (listener != null) {
            listener.onSeparatorClick(map);
        }
    }

    @Override
    public void onBind(final int position) {
        bindSeparator(this, position);
    }


    /**
     * The top separator is set before the null check, so even a row without data gets the correct
     * separator. A null map then clears the title and returns, leaving the retry view, right text
     * and containers as they were.
     */
    public void bindSeparator(ViewHolderSeparator viewHolderSeparator, int position) {
        if (shouldShowDivider(position)) {
            viewHolderSeparator.separatorView.setVisibility(View.VISIBLE);
        } else {
            viewHolderSeparator.separatorView.setVisibility(View.GONE);
        }

        HashMap valueHashMap = matchResult.valueAt(position);
        if (valueHashMap == null) {
            viewHolderSeparator.titleView.setText("");
            return;
        }
        // Each branch sets the title, hides or fills rightView, and shows textContainer and
        // bottomView. A match_TYPE that matches no branch leaves all of these as the previous bind
        // of this holder set them.
        if ("type_friends_divide".equals(valueHashMap.get("match_TYPE"))) {
            viewHolderSeparator.titleView.setText(R.string.search_contact_txt);
            viewHolderSeparator.rightView.setVisibility(View.GONE);
            viewHolderSeparator.textContainer.setVisibility(View.VISIBLE);
            viewHolderSeparator.bottomView.setVisibility(View.VISIBLE);
        } else if ("type_groups_divide".equals(valueHashMap.get("match_TYPE"))) {
            viewHolderSeparator.titleView.setText(R.string.tab_group);
            viewHolderSeparator.rightView.setVisibility(View.GONE);
            viewHolderSeparator.textContainer.setVisibility(View.VISIBLE);
            viewHolderSeparator.bottomView.setVisibility(View.VISIBLE);
        } else if ("type_recent_divide".equals(valueHashMap.get("match_TYPE"))) {
            viewHolderSeparator.titleView.setText(R.string.search_global_recent);
            viewHolderSeparator.rightView.setVisibility(View.GONE);
            viewHolderSeparator.textContainer.setVisibility(View.VISIBLE);
            viewHolderSeparator.bottomView.setVisibility(View.VISIBLE);
        } else if ("type_staffs_divide".equals(valueHashMap.get("match_TYPE"))) {
            viewHolderSeparator.titleView.setText(R.string.title_activity_bdstaff2);
            // Example: a max_result_count of "200" is formatted into bdstaff_search_max_hint and
            // shown in the right view; a missing key hides the right view.
            String maxResultCount = matchResult.valueAt(position).get("max_result_count");
            if (maxResultCount != null) {//rightView中显示搜索结果数量
                viewHolderSeparator.rightView.setVisibility(View.VISIBLE);
                viewHolderSeparator.rightView.setText(String.format(context.getString(R.string.bdstaff_search_max_hint), maxResultCount));
            } else {
                viewHolderSeparator.rightView.setVisibility(View.GONE);
            }
            viewHolderSeparator.textContainer.setVisibility(View.VISIBLE);
            viewHolderSeparator.bottomView.setVisibility(View.VISIBLE);
        } else if ("type_public_divide".equals(valueHashMap.get("match_TYPE"))) {
            viewHolderSeparator.titleView.setText(R.string.tab_public);
            viewHolderSeparator.rightView.setVisibility(View.GONE);
            viewHolderSeparator.textContainer.setVisibility(View.VISIBLE);
            viewHolderSeparator.bottomView.setVisibility(View.VISIBLE);
        } else if ("type_web_divide".equals(valueHashMap.get("match_TYPE"))) {
            // This title is a literal string rather than a string resource, so it is not
            // localized.
            viewHolderSeparator.titleView.setText("阿拉丁搜索");
            viewHolderSeparator.rightView.setVisibility(View.GONE);
            viewHolderSeparator.textContainer.setVisibility(View.VISIBLE);
            viewHolderSeparator.bottomView.setVisibility(View.VISIBLE);
        } else if ("type_roam_msg_divide_begin".equals(valueHashMap.get("match_TYPE"))) {
            viewHolderSeparator.titleView.setText(R.string.roam_msg_search_chat_history);
            viewHolderSeparator.rightView.setVisibility(View.GONE);
            viewHolderSeparator.textContainer.setVisibility(View.VISIBLE);
            viewHolderSeparator.bottomView.setVisibility(View.VISIBLE);
        } else if ("type_eapp_divide".equals(valueHashMap.get("match_TYPE"))) {
            // Only on GlobalSearchEappActivity does the title carry the count from
            // countEappResults; elsewhere it is the plain tab label.
            if (context instanceof GlobalSearchEappActivity) {
                viewHolderSeparator.titleView.setText(context.getString(R.string.eapp_search_num, countEappResults()));
            } else {
                viewHolderSeparator.titleView.setText(R.string.tab_eapp);
            }
            viewHolderSeparator.rightView.setVisibility(View.GONE);
            viewHolderSeparator.textContainer.setVisibility(View.VISIBLE);
            viewHolderSeparator.bottomView.setVisibility(View.VISIBLE);
        } else if ("type_meetings_divide".equals(valueHashMap.get("match_TYPE"))) {
            viewHolderSeparator.titleView.setText(R.string.meeting_search_devide);
            // Uses the same max_result_count hint and string resource as the staff header.
            String maxResultCount = matchResult.valueAt(position).get("max_result_count");
            if (maxResultCount != null) {
                viewHolderSeparator.rightView.setVisibility(View.VISIBLE);
                viewHolderSeparator.rightView.setText(String.format(context.getString(R.string.bdstaff_search_max_hint), maxResultCount));
            } else {
                viewHolderSeparator.rightView.setVisibility(View.GONE);
            }
            viewHolderSeparator.textContainer.setVisibility(View.VISIBLE);
            viewHolderSeparator.bottomView.setVisibility(View.VISIBLE);
        } else if ("type_hi_phone_contact_divide".equals(valueHashMap.get("match_TYPE"))) {
            viewHolderSeparator.titleView.setText(R.string.phone_contact_title);
            viewHolderSeparator.rightView.setVisibility(View.GONE);
            viewHolderSeparator.textContainer.setVisibility(View.VISIBLE);
            viewHolderSeparator.bottomView.setVisibility(View.VISIBLE);
        } else if ("type_local_phone_contact_divide".equals(valueHashMap.get("match_TYPE"))) {
            viewHolderSeparator.titleView.setText(R.string.local_phone_num);
            viewHolderSeparator.rightView.setVisibility(View.GONE);
            viewHolderSeparator.textContainer.setVisibility(View.VISIBLE);
            viewHolderSeparator.bottomView.setVisibility(View.VISIBLE);
        } else if ("type_robot_divide".equals(valueHashMap.get("match_TYPE"))) {
            viewHolderSeparator.titleView.setText(R.string.group_robots_member);
            viewHolderSeparator.rightView.setVisibility(View.GONE);
            viewHolderSeparator.textContainer.setVisibility(View.VISIBLE);
            viewHolderSeparator.bottomView.setVisibility(View.VISIBLE);
        } else if ("type_files_divide".equals(valueHashMap.get("match_TYPE"))) {
            viewHolderSeparator.titleView.setText(R.string.search_file_title);
            viewHolderSeparator.rightView.setVisibility(View.GONE);
            viewHolderSeparator.textContainer.setVisibility(View.VISIBLE);
            viewHolderSeparator.bottomView.setVisibility(View.VISIBLE);
        } else if ("type_related_people_divide".equals(valueHashMap.get("match_TYPE"))) {
            HashMap dataMap = matchResult.valueAt(position);
            // divide_title is preferred, and an empty one falls back to match_keywords.
            String relatedname = (String) dataMap.get("divide_title");
            if (TextUtils.isEmpty(relatedname)) {
                relatedname = (String) dataMap.get("match_keywords");
            }

            SpannableStringBuilder titlessb = new SpannableStringBuilder(context.getString(R.string.related_people_divide_title, relatedname));
            // The span covers relatedname.length() characters starting at index 0 of the formatted
            // title; for example, a 3-character name colors indices 0 to 3. EXCLUSIVE_INCLUSIVE
            // lets text inserted at the span's end take the highlight color. With a null name, the
            // title is set without any span.
            if (relatedname != null) {
                String searchKey = relatedname;
                titlessb.setSpan(new ForegroundColorSpan(SearchResultUtils.HIGHLIGHT_COLOR), 0, searchKey.length(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            viewHolderSeparator.titleView.setText(titlessb);
            viewHolderSeparator.rightView.setVisibility(View.GONE);
            viewHolderSeparator.textContainer.setVisibility(View.VISIBLE);
            viewHolderSeparator.bottomView.setVisibility(View.VISIBLE);
        } else if ("type_knowledge_divide".equals(valueHashMap.get("match_TYPE"))) {
            viewHolderSeparator.titleView.setText(R.string.search_knowledge_title);
            viewHolderSeparator.rightView.setVisibility(View.GONE);
            viewHolderSeparator.textContainer.setVisibility(View.VISIBLE);
            viewHolderSeparator.bottomView.setVisibility(View.VISIBLE);
        } else if ("map_type_conference_divide".equals(valueHashMap.get("match_TYPE"))) {
            viewHolderSeparator.titleView.setText(R.string.search_conference_title);
            viewHolderSeparator.rightView.setVisibility(View.GONE);
            viewHolderSeparator.textContainer.setVisibility(View.VISIBLE);
            viewHolderSeparator.bottomView.setVisibility(View.VISIBLE);
        } else if ("type_knowledge_ku_divide".equals(valueHashMap.get("match_TYPE"))) {
            viewHolderSeparator.titleView.setText(R.string.search_knowledge_ku_title);
            viewHolderSeparator.rightView.setVisibility(View.GONE);
            viewHolderSeparator.textContainer.setVisibility(View.VISIBLE);
            viewHolderSeparator.bottomView.setVisibility(View.VISIBLE);
        } else if ("map_type_weekly_divide".equals(valueHashMap.get("match_TYPE"))) {
            viewHolderSeparator.titleView.setText(R.string.search_weekly_title);
            viewHolderSeparator.rightView.setVisibility(View.GONE);
            viewHolderSeparator.textContainer.setVisibility(View.VISIBLE);
            viewHolderSeparator.bottomView.setVisibility(View.VISIBLE);
        } else if ("type_null_divide".equals(valueHashMap.get("match_TYPE"))) {
            // Hides the whole text area and the bottom line, leaving only the top separator. The
            // title and right text are not touched.
            viewHolderSeparator.textContainer.setVisibility(View.GONE);
            viewHolderSeparator.bottomView.setVisibility(View.GONE);
        } else if ("map_type_okr_divide".equals(valueHashMap.get("match_TYPE"))) {
            viewHolderSeparator.titleView.setText(R.string.search_okr_title);
            viewHolderSeparator.rightView.setVisibility(View.GONE);
            viewHolderSeparator.textContainer.setVisibility(View.VISIBLE);
            viewHolderSeparator.bottomView.setVisibility(View.VISIBLE);
        }

        // Checked for every non-null row, whatever its match_TYPE.
        String retryFlag = (String) valueHashMap.get("separator_type");

        if ("1".equals(retryFlag)) {
            viewHolderSeparator.retryView.setVisibility(View.VISIBLE);
            viewHolderSeparator.retryView.setOnClickListener(v -> notifyListener(valueHashMap, v));
        } else {
            viewHolderSeparator.retryView.setVisibility(View.GONE);
            // Clearing the click listener keeps a reused holder from sending an earlier row's map.
            viewHolderSeparator.retryView.setOnClickListener(null);
        }
    }

    /**
     * 统计匹配结果中eapp类型的条数
     */
    public final int countEappResults() {
        // Counts rows whose match_TYPE is type_eapp across all of matchResult, skipping null maps.
        // This runs as a full scan on each bind of the e-app header. Example: rows [eapp, null,
        // contact, eapp] give 2.
        int eappCount = 0;
        for (int i = 0; i < matchResult.size(); i++) {
            HashMap dataMap = matchResult.valueAt(i);
            if (dataMap == null) {
                continue;
            }
            if ("type_eapp".equals(dataMap.get("match_TYPE"))) {
                eappCount++;
            }
        }
        return eappCount;
    }

    //只有第一项不显示divider
    public final boolean shouldShowDivider(int position) {
        // Position 0 hides the top separator, and every later position shows it.
        return position > 0;
    }

}
