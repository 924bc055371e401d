/*
 * Binds one meeting search result: a month-day section header, a countdown badge for meetings
 * starting within the hour, and a start-end time line. It also shows a highlighted title, a
 * trimmed participant list with a total count, and summary, recording and document indicators. All
 * row data comes from the shared matchResult at the bound position, with times stored as seconds
 * that are multiplied by 1000. getPositionForSection finds the first result for a formatted date;
 * bindConference uses it to show a header only on that first row, and shouldShowDividerAt uses it
 * to pick the divider.
 */
package com.baidu.hi.search.viewholder;

import android.annotation.SuppressLint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.utils.DateUtil2;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

import search.SearchResultUtils;

public class ViewHolderConference extends ViewHolder {

    public static final String TAG = "ViewHolderConference";

    //日期
    public final RelativeLayout monthHeadContainer;
    public final TextView monthHead;
    //图标
    public final ImageView conferenceIcon;
    //就绪
    public final TextView readyText;
    //标题
    public final TextView titleText;
    //标识
    public final ImageView videoIcon;
    //摘要
    public final TextView summaryText;
    //时间
    public final TextView timeText;
    //参与人
    public final TextView participantsText;
    public final TextView participantsCountText;

    public final Group participantsGroup;

    public final View splitView;
    //图标
    public final ImageView summaryIcon;
    public final ImageView recordIcon;
    public final ImageView documentIcon;
    //文档数量
    public final TextView documentCountText;
    /**
     * Top margin of the icon as inflated, kept so bindConference can restore it after a row
     * without a summary has set it to 16dp.
     */
    private final int conferenceIconTopMargin;

    public ViewHolderConference(@NonNull @NotNull View itemView) {
        super(itemView);
        monthHeadContainer = itemView.findViewById(R.ViewIds.conference_month_head_container);
        monthHead = itemView.findViewById(R.ViewIds.conference_month_head);
        conferenceIcon = itemView.findViewById(R.ViewIds.iv_conference);
        readyText = itemView.findViewById(R.ViewIds.meeting_ready);
        titleText = itemView.findViewById(R.ViewIds.meeting_title);
        videoIcon = itemView.findViewById(R.ViewIds.meeting_video);
        summaryText = itemView.findViewById(R.ViewIds.summary_content);
        timeText = itemView.findViewById(R.ViewIds.meeting_time);
        participantsText = itemView.findViewById(R.ViewIds.meeting_participants);
        participantsCountText = itemView.findViewById(R.ViewIds.meeting_participants_num);
        participantsGroup = itemView.findViewById(R.ViewIds.participants_group);
        splitView = itemView.findViewById(R.ViewIds.split2);
        summaryIcon = itemView.findViewById(R.ViewIds.meeting_summary);
        recordIcon = itemView.findViewById(R.ViewIds.meeting_record);
        documentIcon = itemView.findViewById(R.ViewIds.meeting_document);
        documentCountText = itemView.findViewById(R.ViewIds.meeting_document_num);
        ViewGroup.LayoutParams iconParams = conferenceIcon.getLayoutParams();
        // Layout params without margins leave the saved margin at 0.
        conferenceIconTopMargin = iconParams instanceof ViewGroup.MarginLayoutParams ? ((ViewGroup.MarginLayoutParams) iconParams).topMargin : 0;
        dividerView = itemView.findViewById(R.ViewIds.item_divider);
    }

    /**
     * Linear scan returning the index of the first result whose startTime, formatted with the
     * month-day resource pattern, equals date. Results with a missing or non-digit startTime are
     * skipped, and -1 is returned when nothing matches or no results are set.
     */
    public int getPositionForSection(@NotNull String date) {

        if (matchResult == null) {
            return -1;
        }

        for (int i = 0; i < matchResult.size(); i++) {
            HashMap<String, String> item = matchResult.valueAt(i);

            String startTimeStr = item.get("startTime");
            if (TextUtils.isEmpty(startTimeStr) || !TextUtils.isDigitsOnly(startTimeStr)) {
                continue;
            }
            String format = HiApplication.context.getString(R.string.picture_wall_month_day);
            String current = DateUtil2.formatMillis(Long.parseLong(startTimeStr) * 1000, format);

            if (date.equals(current)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 绑定视频会议
     *
     * @param holder   视频会议holder
     * @param position 位置
     */
    @SuppressLint("SetTextI18n")
    public void bindConference(ViewHolderConference holder, int position) {
        // Reads from matchResult because onBindView has not yet copied this row into dataMap when
        // onBind runs; a null row leaves the views as the previous bind left them.
        HashMap<String, String> item = matchResult.valueAt(position);
        if (item == null) {
            return;
        }

        String meetingType = item.get("meetingType");
        String title = item.get("title");
        String summaryStr = item.get("summary");
        String recordExists = item.get("recordExists");
        String docCount = item.get("docCount");
        String participantsJSON = item.get("participants");
        String participantsHitJSON = item.get("participantsHit");
        String organizerName = item.get("organizerName");
        String startTimeStr = item.get("startTime");
        String endTimeStr = item.get("endTime");

        // The header is hidden first and re-shown only below, so a recycled holder never keeps a
        // header from its previous row.
        holder.monthHeadContainer.setVisibility(View.GONE);
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(startTimeStr) && TextUtils.isDigitsOnly(startTimeStr)) {
            String format = HiApplication.context.getString(R.string.picture_wall_month_day);
            String date = DateUtil2.formatMillis(Long.parseLong(startTimeStr) * 1000, format);

            // Example: three results on the same month-day, all with showHead "1";
            // getPositionForSection returns the first one's index, so only that row shows the
            // header.
            if ("1".equals(item.get("showHead")) && position == getPositionForSection(date)) {
                holder.monthHeadContainer.setVisibility(View.VISIBLE);
                holder.monthHead.setText(date);
                // The header's first child is hidden for the very first row and shown on every
                // other header row.
                holder.monthHeadContainer.getChildAt(0).setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            }

            long startTime = Long.parseLong(startTimeStr) * 1000;
            long nowTime = System.currentTimeMillis();
            // Example: a start 90 seconds away gives a countdown of 90000 ms, or 1.5 minutes,
            // rounded up to 2; a start already past, or an hour or more away, hides the badge.
            double countdown = startTime - nowTime;
            //1小时以内
            if (countdown > 0 && countdown < 1000 * 60 * 60) {
                //1分钟起始
                int minute = (int) Math.ceil(countdown / 1000d / 60);
                holder.readyText.setVisibility(View.VISIBLE);

                //就绪
                holder.readyText.setText(context.getString(R.string.global_search_conference_ready, minute));
            } else {
                holder.readyText.setVisibility(View.GONE);
            }
            // The time line reads the today or yesterday string resource when the start date
            // matches the holder's stored dates, and MM/dd otherwise, followed by a space and
            // HH:mm.
            try {
                String date2 = DateUtil2.formatMillis(startTime, "yyyy-MM-dd");
                if (date2.equals(today)) {
                    stringBuilder.append(context.getString(R.string.today2));
                } else if (date2.equals(yesterday)) {
                    stringBuilder.append(context.getString(R.string.chat_item_date_yesterday));
                } else {
                    stringBuilder.append(DateUtil2.formatMillis(startTime, "MM/dd"));
                }
                stringBuilder.append(" ");
                stringBuilder.append(DateUtil2.formatMillis(startTime, "HH:mm"));
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
                holder.timeText.setText(DateUtil2.formatMillis(nowTime, "MM/dd HH:mm"));
            }
        }
        // Only the hour and minute of the end time are shown, joined to the start with "-", as in
        // "10:00-11:00".
        if (!TextUtils.isEmpty(endTimeStr) && TextUtils.isDigitsOnly(endTimeStr)) {
            long endTime = Long.parseLong(endTimeStr) * 1000;
            stringBuilder.append("-");
            stringBuilder.append(DateUtil2.formatMillis(endTime, "HH:mm"));
        }
        holder.timeText.setText(stringBuilder.toString());
        holder.titleText.setText(SearchResultUtils.highlightFromHtml(title));
        // 参与人
        JSONArray participants = TextUtils.isEmpty(participantsJSON) ? null : JSON.parseArray(participantsJSON);
        if (participants != null) {
            holder.participantsGroup.setVisibility(View.VISIBLE);
            JSONArray participantsHit = JSON.parseArray(participantsHitJSON);
            //存在命中的成员信息
            if (participantsHit != null && participantsHit.size() > 0) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < participantsHit.size(); i++) {
                    builder.append(participantsHit.getString(i));
                    if (i < participantsHit.size() - 1) {
                        builder.append("、");
                    }
                }
                CharSequence search = SearchResultUtils.highlightFromHtml(builder.toString());

                // 前四位 隔以。。。
                CharSequence headHit = search.subSequence(0, Math.min(4, search.length()));
                //如果是以、结尾去掉
                if (headHit.charAt(headHit.length() - 1) == '、') {
                    headHit = headHit.subSequence(0, headHit.length() - 1);
                }

                holder.participantsText.setText(headHit);
                //命中内容超过四位时显示总人数
                if (search.length() > 4) {
                    SpannableStringBuilder countBuilder = new SpannableStringBuilder("...");
                    ForegroundColorSpan span = new ForegroundColorSpan(LIGHT_COLOR);
                    countBuilder.setSpan(span, 0, countBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    countBuilder.append(String.valueOf(participants.size()))
                            .append("人");
                    holder.participantsCountText.setText(countBuilder);
                } else {
                    //命中的人数少于参与人的数量时显示总人数
                    if (participantsHit.size() < participants.size()) {
                        String countText = "..." + participants.size() + "人";
                        holder.participantsCountText.setText(countText);
                    } else {
                        holder.participantsCountText.setText("");
                    }
                }
            } else {
                //没有命中信息，
                if (participants.size() > 1) {
                    //如果有多个参与人
                    CharSequence headHit = joinParticipantNames(participants, organizerName, 4);
                    holder.participantsText.setText(headHit);
                    String countText = "..." + participants.size() + "人";
                    holder.participantsCountText.setText(countText);

                } else {
                    //只有一个参与人
                    holder.participantsText.setText(participants.size() > 0 ? participants.getString(0) : "");
                    holder.participantsCountText.setText("");
                }
            }
        } else {
            holder.participantsGroup.setVisibility(View.GONE);
        }
        //重置会议图标位置
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) conferenceIcon.getLayoutParams();
        // Set on every bind, since a recycled holder would otherwise keep the 16dp margin from an
        // earlier row.
        if (layoutParams != null) {
            // Without a summary, the icon's top margin is set to 16dp; with one, it gets back the
            // layout's margin.
            layoutParams.topMargin = TextUtils.isEmpty(summaryStr) ? Utils.dpToPx(16.0f) : conferenceIconTopMargin;
            conferenceIcon.setLayoutParams(layoutParams);
        }
        if (!TextUtils.isEmpty(summaryStr)) {
            //显示纪要
            holder.summaryText.setText(SearchResultUtils.highlightFromHtml(context.getString(R.string.conference_search_minute) + summaryStr));
            holder.summaryText.setVisibility(View.VISIBLE);
            holder.summaryIcon.setVisibility(View.VISIBLE);
        } else {
            holder.summaryText.setVisibility(View.GONE);
            holder.summaryIcon.setVisibility(View.GONE);
        }
        // Only a recordExists value of exactly "1" shows the recording icon.
        holder.recordIcon.setVisibility("1".equals(recordExists) ? View.VISIBLE : View.GONE);
        try {
            //文档
            if (!TextUtils.isEmpty(docCount) && TextUtils.isDigitsOnly(docCount) && Integer.parseInt(docCount) > 0) {
                holder.documentIcon.setVisibility(View.VISIBLE);
                holder.documentCountText.setVisibility(View.VISIBLE);
                holder.documentCountText.setText(docCount);
            } else {
                holder.documentIcon.setVisibility(View.GONE);
                holder.documentCountText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }

        // The split line is shown only when at least one of the summary, recording or document
        // icons is visible, which is why this check runs after all three are set.
        if (holder.summaryIcon.getVisibility() == View.GONE
                && holder.recordIcon.getVisibility() == View.GONE
                && holder.documentIcon.getVisibility() == View.GONE) {
            holder.splitView.setVisibility(View.GONE);
        } else {
            holder.splitView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the organizer's name followed by every other participant, each ending in "、",
     * skipping names equal to the organizer's. It then keeps the first limitCount characters and
     * drops a trailing "、". Example: organizer "AB" and participants ["AB","CD"] build "AB、CD、",
     * and a limit of 4 gives "AB、C".
     */
    public final CharSequence joinParticipantNames(JSONArray participants, String organizerName, int limitCount) {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(organizerName)) {
            builder.append(organizerName)
                    .append("、");
        }
        for (int i = 0; i < participants.size(); i++) {
            if (!TextUtils.equals(organizerName, participants.getString(i))) {
                builder.append(participants.getString(i))
                        .append("、");
            }
        }

        CharSequence headHit = builder.subSequence(0, limitCount);
        //如果是以、结尾去掉
        if (headHit.charAt(headHit.length() - 1) == '、') {
            headHit = headHit.subSequence(0, headHit.length() - 1);
        }
        return headHit;
    }

    @Override
    public void onBind(int position) {
        // onBindView has already set dividerView through setDividerView; this call runs after it,
        // so it decides the final visibility.
        dividerView.setVisibility(shouldShowDividerAt(position) ? View.VISIBLE : View.GONE);
        bindConference(this, position);
    }

    public boolean shouldShowDividerAt(int position) {
        //倒数第二个及最后一个
        if (position == matchResult.size() - 2 || position == matchResult.size() - 1) {
            return false;
        }

        // Otherwise the divider depends on whether the next row opens a new date section.
        HashMap<String, String> item = matchResult.valueAt(position + 1);
        if (item == null) {
            return false;
        }

        String startTimeStr = item.get("startTime");
        if (TextUtils.isEmpty(startTimeStr) || !TextUtils.isDigitsOnly(startTimeStr)) {
            return false;
        }
        String startDate = DateUtil2.formatMillis(Long.parseLong(startTimeStr) * 1000, HiApplication.context.getString(R.string.picture_wall_month_day));
        // The divider is hidden only when the next item has showHead "1" and is the first match
        // for its month-day start string. A next item with a missing or non-digit startTime also
        // hides it.
        return !"1".equals(item.get("showHead")) || position + 1 != getPositionForSection(startDate);
    }
}
