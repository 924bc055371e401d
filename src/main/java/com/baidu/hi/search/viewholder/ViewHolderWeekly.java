/*
 * Binds one weekly-report search result row: an owner avatar that opens a profile, a highlighted
 * title, and one inflated child row per JSON entry in the item's weekly_content. Each child row is
 * labelled this week, last week, or a start-to-end date range. The row's state lives in the item
 * HashMap, so flags such as isShowCollapse survive recycling and rebinding. Entry clicks,
 * load-more and collapse do not change the list here; each posts a GlobalSearchWeeklyClickEvent of
 * type 0, 1 or 2 with the row position on the application event bus.
 */
package com.baidu.hi.search.viewholder;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.FriendData;
import com.baidu.hi.activities.SpecialFriendData;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.search.event.GlobalSearchWeeklyClickEvent;
import com.baidu.hi.utils.DateUtil2;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.Utils;
import com.facebook.drawee.view.SimpleDraweeView;

import dialog.WeeklyItemClickListener;

import java.util.Calendar;
import java.util.HashMap;

import search.SearchResultUtils;

public class ViewHolderWeekly extends ViewHolder {

    public final View divider;
    public final SimpleDraweeView personHead;
    public final TextView title;
    public final TextView collapse;
    public final LinearLayout contentContainer;
    public final LinearLayout personMoreContainer;
    public final TextView personMore;
    public final ImageView personMoreIcon;

    public ViewHolderWeekly(@NonNull View itemView) {
        super(itemView);
        divider = itemView.findViewById(R.id.divider);
        personHead = itemView.findViewById(R.id.weekly_person_head);
        title = itemView.findViewById(R.id.weekly_title);
        collapse = itemView.findViewById(R.id.weekly_collapse);
        contentContainer = itemView.findViewById(R.id.weekly_content_container);
        personMoreContainer = itemView.findViewById(R.id.weekly_person_more_container);
        personMore = itemView.findViewById(R.id.weekly_person_more);
        personMoreIcon = itemView.findViewById(R.id.weekly_person_more_icon);
    }

    @Override
    public void onBind(final int position) {
        // A null item returns early, leaving the views as the previous bind left them.
        final HashMap item = matchResult.valueAt(position);
        if (null == item) {
            return;
        }
        final String headPath = (String) item.get("weekly_owner_head");
        final long ownerId = getLongValue(item, "weekly_owner_id");
        String titleStr = (String) item.get("weekly_title");
        String contentStr = (String) item.get("weekly_content");
        String weeklyCount = (String) item.get("weekly_count");
        int isFromAllTab = getIntValue(item, "isFromAllTab");

        // The separator above the row is hidden on the first row and whenever isFromAllTab is 1.
        divider.setVisibility(isFromAllTab == 1 || position == 0 ? View.GONE : View.VISIBLE);

        FrescoImageLoader.getInstance().loadOnlineHeadDefault(headPath, personHead);
        personHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFriendProfile(ownerId, v);
            }
        });
        title.setText(SearchResultUtils.toHighlightedSpannable(titleStr));

        String isShowCollapse = (String) item.get("isShowCollapse");
        // Only the exact string "1" shows the collapse link, and null or any other value hides it.
        // The load-more click below writes "1" into the item and collapseWeekly writes "0", so the
        // choice survives a rebind.
        collapse.setVisibility("1".equals(isShowCollapse) ? View.VISIBLE : View.GONE);
        collapse.setOnClickListener(new WeeklyItemClickListener(this, item, position, ownerId));

        // When parsing yields no array, the whole content area is hidden. An empty array clears
        // the area and adds no rows.
        JSONArray contentArray = JSON.parseArray(contentStr);
        if (null != contentArray) {
            // Clearing first matters because the holder is reused; without it, rows from an
            // earlier bind would stay above the new ones.
            contentContainer.removeAllViews();
            contentContainer.setVisibility(View.VISIBLE);
            for (int i = 0; i < contentArray.size(); i++) {
                JSONObject o = contentArray.getJSONObject(i);
                // Inflating with no parent drops the layout's root params, which is why explicit
                // params are built below and passed to addView.
                View v = LayoutInflater.from(context).inflate(R.layout.global_search_weekly_content_layout, null);
                View contentDivider = v.findViewById(R.id.weekly_content_divider);
                TextView content = v.findViewById(R.id.weekly_content);
                content.setText(SearchResultUtils.toHighlightedSpannable(o.getString("content")));

                TextView timeFrom = v.findViewById(R.id.weekly_start_time);
                TextView timeSpilt = v.findViewById(R.id.weekly_time_spilt);
                TextView timeUntil = v.findViewById(R.id.weekly_end_time);
                long startTime = o.getLong("startTime");
                Calendar from = Calendar.getInstance();
                // lastWeek is cloned from the current time before from is moved to the entry's
                // start, and currentYear and currentWeek are read before that move too. Reordering
                // these lines would compare the entry with itself.
                Calendar lastWeek = (Calendar) from.clone();
                lastWeek.add(Calendar.WEEK_OF_YEAR, -1);
                int currentYear = weekYear(from);
                int currentWeek = from.get(Calendar.WEEK_OF_YEAR);
                from.setTimeInMillis(startTime);
                int year = weekYear(from);
                int week = from.get(Calendar.WEEK_OF_YEAR);
                // Both year and week must match, since week numbers repeat every year, and
                // weekYear keeps a week that straddles New Year on a single year. A start in the
                // current week shows only the this-week label and hides both dates.
                if (currentYear == year && currentWeek == week) {
                    timeSpilt.setText(R.string.global_search_weekly_this_week);
                    timeFrom.setVisibility(View.GONE);
                    timeUntil.setVisibility(View.GONE);
                } else if (weekYear(lastWeek) == year && lastWeek.get(Calendar.WEEK_OF_YEAR) == week) {
                    timeSpilt.setText(R.string.global_search_weekly_last_week);
                    timeFrom.setVisibility(View.GONE);
                    timeUntil.setVisibility(View.GONE);
                } else {
                    timeFrom.setVisibility(View.VISIBLE);
                    timeUntil.setVisibility(View.VISIBLE);
                    timeFrom.setText(DateUtil2.formatMillis(startTime, "yyyy/MM/dd"));
                    timeSpilt.setText(R.string.global_search_weekly_until);
                    // The end date is the start plus six days, and Calendar's default lenient mode
                    // carries overflow into the next year. In a 365-day year, a start on day 362
                    // gives day 368, which lands on the third of January.
                    from.set(Calendar.DAY_OF_YEAR, from.get(Calendar.DAY_OF_YEAR) + 6);
                    timeUntil.setText(DateUtil2.formatMillis(from.getTimeInMillis(), "yyyy/MM/dd"));
                }

                LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                // The first entry sits 8dp below the header, and each later entry 14dp below the
                // one before.
                if (i == 0) {
                    params.topMargin = Utils.dpToPx(8.0F);
                } else {
                    params.topMargin = Utils.dpToPx(14.0F);
                }

                // In the all tab, the divider is delegated to setDividerView and entries get no
                // click listener. Elsewhere each entry posts event type 0 carrying its weeklyUrl
                // and the row position.
                if (isFromAllTab == 1) {
                    setDividerView(contentDivider, position);
                } else {
                    contentDivider.setVisibility(View.VISIBLE);
                    v.setOnClickListener(v1 -> {
                        GlobalSearchWeeklyClickEvent event = new GlobalSearchWeeklyClickEvent(0, position);
                        event.setUrl(o.getString("weeklyUrl"));
                        HiApplication.getInstance().ottoEventPost(event);
                    });
                }

                contentContainer.addView(v, params);
            }

            if (isFromAllTab == 1) {
                personMoreContainer.setVisibility(View.GONE);
            } else {
                personMoreContainer.setVisibility(View.VISIBLE);
                // weekly_count is a string, so the loaded size is compared as text. With 3 entries
                // shown, a count of "3" means all are loaded and the footer becomes a static
                // collapse label with no click listener, while "5" shows the load-more footer.
                if (String.valueOf(contentArray.size()).equals(weeklyCount)) {
                    personMore.setTextColor(Color.parseColor("#878D99"));
                    personMore.setText(R.string.global_search_weekly_collapse);
                    personMoreIcon.setVisibility(View.GONE);
                    personMoreContainer.setOnClickListener(null);
                } else {
                    personMore.setTextColor(Color.parseColor("#5C6373"));
                    personMore.setText(R.string.global_search_weekly_load_more);
                    personMoreIcon.setVisibility(View.VISIBLE);
                    personMoreContainer.setOnClickListener(v2 -> {
                        // The footer switches to a loading label at once, and the collapse link is
                        // shown and recorded in the item so a rebind keeps it. Event type 1
                        // carries the owner's uid.
                        personMoreIcon.setVisibility(View.GONE);
                        personMore.setText(R.string.loading);
                        personMore.setCompoundDrawables(null, null, null, null);
                        collapse.setVisibility(View.VISIBLE);
                        item.put("isShowCollapse", "1");
                        GlobalSearchWeeklyClickEvent event = new GlobalSearchWeeklyClickEvent(1, position);
                        event.setUid(ownerId);
                        HiApplication.getInstance().ottoEventPost(event);
                    });
                }
            }
        } else {
            contentContainer.setVisibility(View.GONE);
        }

        id = ownerId;
    }

    /**
     * Returns the year a week-of-year value belongs to, since Calendar numbers weeks across New
     * Year. A late-December date in week 1 counts toward the next year, and an early-January date
     * in week 51 or higher toward the previous one; anything else keeps its calendar year.
     */
    private static int weekYear(Calendar c) {
        int week = c.get(Calendar.WEEK_OF_YEAR);
        int month = c.get(Calendar.MONTH);
        if (week == 1 && month == Calendar.DECEMBER) {
            return c.get(Calendar.YEAR) + 1;
        }
        if (week > 50 && month == Calendar.JANUARY) {
            return c.get(Calendar.YEAR) - 1;
        }
        return c.get(Calendar.YEAR);
    }

    /**
     * Special service accounts open SpecialFriendData built from the top activity, and other ids
     * open FriendData with info_type 1. Both pass the id as im_id and start through the holder's
     * context.
     */
    private void openFriendProfile(long id, View v) {
        Intent intent;
        boolean isSpecial = FriendLogic.getInstance().isSpecialServiceId(id);
        if (isSpecial) {
            intent = new Intent(BaseActivity.getTopActivity(), SpecialFriendData.class);
            intent.putExtra("im_id", id);
        } else {
            intent = new Intent(HiApplication.context, FriendData.class);
            intent.putExtra("info_type", 1);
            intent.putExtra("im_id", id);
        }
        context.startActivity(intent);
    }

    /**
     * Reverses the load-more state: it hides the collapse link, records "0" in the item so a
     * rebind keeps it hidden, and posts event type 2 with the owner's uid.
     */
    private void collapseWeekly(HashMap item, int position, long id, View v) {
        collapse.setVisibility(View.GONE);
        item.put("isShowCollapse", "0");
        GlobalSearchWeeklyClickEvent event = new GlobalSearchWeeklyClickEvent(2, position);
        event.setUid(id);
        HiApplication.getInstance().ottoEventPost(event);
    }

    /**
     * Static entry point that gives callers outside the class access to the private collapseWeekly
     * on a given holder.
     */
    public static void collapseWeeklyFor(ViewHolderWeekly viewHolder, HashMap item, int position, long id, View v) {
        viewHolder.collapseWeekly(item, position, id, v);
    }

}
