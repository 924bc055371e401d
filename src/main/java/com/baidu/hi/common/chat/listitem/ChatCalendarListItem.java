/*
 * Renders a calendar notice message as a chat list row. createContentView must run first: it
 * inflates the layout and caches every child view in the public fields. resetViews then reads the
 * PublicCalendar from the inherited chatInfo, stores it in calendar and fills those views through
 * bindHeader, bindMeetingName, bindLocation and the format helpers. Types 8 and 9 get a short card
 * with only a title line, and other types show operator, times, location and repeat rule. Labelled
 * text is set in two phases: plain text first, then a callback on SpannableTextView rebuilds it
 * with RoundBackgroundSpan or ImageSpan labels once the view supplies a maximum length.
 * refreshView reads the calendar field, so it needs resetViews to have run before it.
 */
package com.baidu.hi.common.chat.listitem;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.ReplacementSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.R;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.json.PublicCalendar;
import com.baidu.hi.logic.CalendarCommonLogic;
import com.baidu.hi.msgsearch.SpannableTextView;
import com.baidu.hi.utils.DrawableUtils;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.booking.entity.CreateUpdateBookingMeetingData;

import app.calendar.CalendarLogic;
import app.chat.click.ChatItemClickDispatcher;
import app.booking.BookingMeetingLogic;

public class ChatCalendarListItem extends CommonListItem {
    public PublicCalendar calendar;

    /**
     * Instance fields, so both are still null in the constructor and each item loads its own copy
     * of the two icons.
     */
    public BitmapDrawable safetyMoreIcon;
    public BitmapDrawable safetyIcon;

    public ConstraintLayout layoutTotal;
    public TextView headView;
    public TextView operatorNameView;
    public SpannableTextView meetingNameView;
    public TextView descriptionView;
    public ConstraintLayout timeContainer;
    public SpannableTextView startTimeView;
    public SpannableTextView endTimeView;
    public TextView allDayView;
    public ConstraintLayout locationContainer;
    public SpannableTextView locationView;
    public ConstraintLayout repeatContainer;
    public TextView repeatView;
    public TextView detailView;
    public ImageView detailLogoView;
    public ConstraintLayout meetingLayout;
    public LinearLayout meetingDetailView;
    public LinearLayout meetingJoinView;

    public ChatCalendarListItem(Context context, int viewType, ChatListItemListener chatMessageAdapter) {
        super(context, viewType, chatMessageAdapter);
        layoutMode = R.layout.chat_listitem_public_calendar;
        msgType = 77;
        if (safetyMoreIcon == null) {
            safetyMoreIcon = (BitmapDrawable) DrawableUtils.getDrawable(context, R.drawable.public_calendar_safety_more_icon);
            // The bounds are 8dp wider than the bitmap, so an ImageSpan using this drawable takes
            // up that extra width and the horizontal gravity centres the bitmap inside it.
            safetyMoreIcon.setBounds(0, 0, safetyMoreIcon.getIntrinsicWidth() + Utils.dpToPx(8.0F),
                    safetyMoreIcon.getIntrinsicHeight());
            safetyMoreIcon.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        if (safetyIcon == null) {
            safetyIcon = (BitmapDrawable) DrawableUtils.getDrawable(context, R.drawable.public_calendar_safety_icon);
            safetyIcon.setBounds(0, 0, safetyIcon.getIntrinsicWidth() + Utils.dpToPx(8.0F),
                    safetyIcon.getIntrinsicHeight());
            safetyIcon.setGravity(Gravity.CENTER_HORIZONTAL);
        }
    }

    @Override
    @SuppressLint("CutPasteId")
    public View createContentView(View convertView) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // convertView is ignored, so every call inflates a new view with no parent.
        View view = inflater.inflate(layoutMode, null);
        layoutTotal = view.findViewById(R.id.lay_total);
        headView = view.findViewById(R.id.head);
        operatorNameView = view.findViewById(R.id.operatpr_name);
        meetingNameView = view.findViewById(R.id.meeting_name);
        descriptionView = view.findViewById(R.id.meeting_description);
        timeContainer = view.findViewById(R.id.time_container);
        startTimeView = view.findViewById(R.id.startTime);
        allDayView = view.findViewById(R.id.tvAllDay);
        endTimeView = view.findViewById(R.id.endTime);
        locationContainer = view.findViewById(R.id.location_container);
        locationView = view.findViewById(R.id.tvLocaion);
        detailView = view.findViewById(R.id.detail);
        detailLogoView = view.findViewById(R.id.detail_logo);
        meetingLayout = view.findViewById(R.id.meeting_layout);
        meetingDetailView = view.findViewById(R.id.meeting_detail);
        meetingJoinView = view.findViewById(R.id.meeting_join);
        repeatContainer = view.findViewById(R.id.repeat_container);
        repeatView = view.findViewById(R.id.tvRepeat);
        // The tag lets code that only holds the row view get this item back.
        view.setTag(this);
        return view;
    }

    public final void bindHeader(PublicCalendar calendar) {
        int drawableId;
        // Types 1, 4, 5 and 6 share the create background, 2 uses update and 8 uses share, and
        // every other value (9 included) falls to the cancel background.
        switch (calendar.getType()) {
            case 1:
                drawableId = R.drawable.chat_item_calendar_head_create;
                break;
            case 2:
                drawableId = R.drawable.chat_item_calendar_head_update;
                break;
            case 8:
                drawableId = R.drawable.chat_item_calendar_head_share;
                break;
            case 4:
                drawableId = R.drawable.chat_item_calendar_head_create;
                break;
            case 5:
                drawableId = R.drawable.chat_item_calendar_head_create;
                break;
            case 6:
                drawableId = R.drawable.chat_item_calendar_head_create;
                break;
            default:
                drawableId = R.drawable.chat_item_calendar_head_cancel;
        }

        headView.setBackgroundResource(drawableId);
        // Source 1 swaps the title text and adds a left icon at its intrinsic size. Any other
        // source clears the compound drawables, because a reused view may still carry the icon.
        if (calendar.getSource() == 1) {
            headView.setText(R.string.new_cal_outlook_calendar);
            Drawable headTitleIcon = DrawableUtils.getDrawable(context,
                    R.drawable.chat_item_calendar_head_title_icon);
            headView.setCompoundDrawablesWithIntrinsicBounds(headTitleIcon, null, null, null);
        } else {
            headView.setText(R.string.new_cal_calendar);
            headView.setCompoundDrawables(null, null, null, null);
        }

        // This branch reads the field this.calendar rather than the parameter, so resetViews
        // assigns the field before it calls bindHeader.
        if (this.calendar.getType() == 9) {
            meetingLayout.setVisibility(View.GONE);
            detailView.setVisibility(View.GONE);
            detailLogoView.setVisibility(View.GONE);
        } else if (this.calendar.getType() == 8) {
            meetingLayout.setVisibility(View.GONE);
            detailView.setVisibility(View.VISIBLE);
            detailView.setText(R.string.read_all_calendar);
            detailLogoView.setVisibility(View.VISIBLE);
        } else {
            // Only bzType 1 together with type 4 shows the meeting buttons in place of the
            // read-all link. For example, bzType 1 with type 2 still shows the link.
            boolean isMeetingCalendar = calendar.getBzType() == 1 && calendar.getType() == 4;
            meetingLayout.setVisibility(isMeetingCalendar ? View.VISIBLE : View.GONE);
            detailView.setVisibility(isMeetingCalendar ? View.GONE : View.VISIBLE);
            detailView.setText(R.string.read_all);
            detailLogoView.setVisibility(isMeetingCalendar ? View.GONE : View.VISIBLE);
        }
    }

    public final void bindMeetingName(SpannableTextView meetingNameView, PublicCalendar calendar) {
        String meetingName = calendar.getMeetingName();
        // An empty name gets a placeholder, and a real name gets a trailing space. Either way the
        // label appended later is separated from the name.
        if (TextUtils.isEmpty(meetingName)) {
            meetingName = "无主题 ";
        } else {
            meetingName += " ";
        }
        final String finalMeetingName = meetingName;
        StringBuilder iconBuilder = new StringBuilder();
        boolean needEncrypt = false;
        int encryptType = 0;
        if (calendar.getBzType() == 1) {
            // bzContent is parsed as booking data. Only a non-null result turns on the encryption
            // mark, and the video label is added for bzType 1 whatever the parse gives.
            CreateUpdateBookingMeetingData data = JSON.parseObject(calendar.getBzContent(),
                    CreateUpdateBookingMeetingData.class);
            if (data != null) {
                encryptType = data.getEncrypt();
                needEncrypt = true;
                iconBuilder.append("加密");
            }
            String label = context.getString(R.string.cal_video_meeting_label);
            iconBuilder.append(label);
            String text = iconBuilder.toString();
            // The icon string holds the same characters the callback will append, so the view can
            // leave room for them when it works out the maximum length.
            meetingNameView.setIconStr(text);
            meetingNameView.setText(finalMeetingName);
            // Copies are needed because needEncrypt and encryptType are reassigned and a lambda
            // can only capture effectively final locals.
            final boolean finalNeedEncrypt = needEncrypt;
            final int finalEncryptType = encryptType;
            meetingNameView.setCallback((width, maxLength) ->
                    setEncryptedText(meetingNameView, finalMeetingName, finalNeedEncrypt, finalEncryptType, label,
                            width, maxLength));
        } else {
            meetingNameView.setText(meetingName);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void resetViews() {
        calendar = chatInfo.getPublicCalendar();
        bindHeader(calendar);
        // Types 8 and 9 show creator name plus word as the title. The description appears only for
        // type 8 when it is non-empty, and the operator, time, location and repeat rows are
        // hidden.
        if (calendar.getType() == 8 || calendar.getType() == 9) {
            StringBuilder sb = new StringBuilder(this.calendar.getCreatorName()).append(this.calendar.getWord());
            meetingNameView.setText(sb);

            String desc = this.calendar.getDescription();
            if (this.calendar.getType() == 8 && !TextUtils.isEmpty(desc)) {
                descriptionView.setText(desc);
                descriptionView.setVisibility(View.VISIBLE);
            } else {
                descriptionView.setVisibility(View.GONE);
            }
            operatorNameView.setVisibility(View.GONE);
            timeContainer.setVisibility(View.GONE);
            locationContainer.setVisibility(View.GONE);
            repeatContainer.setVisibility(View.GONE);
        } else {
            descriptionView.setVisibility(View.GONE);
            String operatorName = getOperatorName(calendar);
            if (!TextUtils.isEmpty(operatorName)) {
                operatorNameView.setVisibility(View.VISIBLE);
                operatorNameView.setText(operatorName);
                // When the calendar has no name set yet, the view is tagged with the current name
                // under its own id as key and then passed to displayCreatorName.
                if (!this.calendar.isNameSet()) {
                    operatorNameView.setTag(operatorNameView.getId(), operatorName);
                    CalendarCommonLogic.getInstance().displayCreatorName(calendar, operatorNameView);
                }
            } else {
                operatorNameView.setVisibility(View.GONE);
            }

            bindMeetingName(meetingNameView, calendar);

            // An empty duration means one line: startTimeView shows the range and endTimeView is
            // hidden. Otherwise startTimeView shows formatEndTime and endTimeView shows the
            // duration. Only the visible line gets the update label, and its trailing space
            // separates that label from the text.
            String duration = formatDuration(calendar);
            if (TextUtils.isEmpty(duration)) {
                endTimeView.setVisibility(View.GONE);
                if (calendar.isUpdateTime()) {
                    bindUpdatedText(startTimeView, formatStartTime(calendar) + " ");
                } else {
                    startTimeView.setText(formatStartTime(calendar));
                }
            } else {
                startTimeView.setText(formatEndTime(calendar));
                endTimeView.setVisibility(View.VISIBLE);
                if (calendar.isUpdateTime()) {
                    bindUpdatedText(endTimeView, duration + " ");
                } else {
                    endTimeView.setText(duration);
                }
            }

            // Start and end are scaled by 1000 in long arithmetic before the day comparison. The
            // extra line shows for all-day events or ranges that cross a day, and otherwise it is
            // INVISIBLE, so its space is kept.
            if (calendar.getIsAllDay() == 1 || !CalendarCommonLogic.isSameDay(calendar.getStartTime() * 1000L,
                    calendar.getEndTime() * 1000L)) {
                allDayView.setVisibility(View.VISIBLE);
                allDayView.setText(formatTimeRange(calendar));
            } else {
                allDayView.setVisibility(View.INVISIBLE);
            }

            bindLocation(calendar);

            if (!TextUtils.isEmpty(this.calendar.getRecurrenceRule())) {
                repeatContainer.setVisibility(View.VISIBLE);
                repeatView.setText(calendar.getRecurrenceRule());
            } else {
                repeatContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void refreshView() {
        // Type 9 gets no click handling. A non-video calendar (bzType other than 1) or a video
        // calendar of any type but 4 goes to ChatItemClickDispatcher, and only bzType 1 with type
        // 4 wires the two meeting buttons.
        if (calendar.getType() == 9) {
            return;
        }
        if (calendar.getBzType() != 1) {
            new ChatItemClickDispatcher(context, this).runTypeAction();
            return;
        }

        if (calendar.getType() != 4) {
            new ChatItemClickDispatcher(context, this).runTypeAction();
            return;
        }
        meetingDetailView.setOnClickListener(this::onMeetingDetailClick);
        // The join button calls onDetailClick, which passes the raw bzContent JSON to
        // joinWithCheck.
        meetingJoinView.setOnClickListener(this::onDetailClick);
    }

    private void onMeetingDetailClick(View view) {
        CalendarLogic.getInstance().openDetail(context, calendar, 3);
    }

    public final String formatTimeRange(PublicCalendar calendar) {
        // Unlike the helpers below, this passes the start and end values unscaled to formatAllDay.
        return CalendarCommonLogic.getInstance().formatAllDay(context, calendar.getStartTime(),
                calendar.getEndTime());
    }

    public final String formatStartTime(PublicCalendar calendar) {
        return CalendarCommonLogic.formatTimeRange(context, calendar.getStartTime() * 1000L,
                calendar.getEndTime() * 1000L, CalendarCommonLogic.isAllDayEvent(calendar));
    }

    public final String formatEndTime(PublicCalendar calendar) {
        // This is the same call as formatStartTime, so startTimeView gets the same range text in
        // both branches of resetViews.
        return CalendarCommonLogic.formatTimeRange(context, calendar.getStartTime() * 1000L,
                calendar.getEndTime() * 1000L, CalendarCommonLogic.isAllDayEvent(calendar));
    }

    /**
     * The value returned here decides the layout in resetViews: an empty string means the
     * single-line form.
     */
    public final String formatDuration(PublicCalendar calendar) {
        return CalendarCommonLogic.formatEndTimeText(context, calendar.getStartTime() * 1000L,
                calendar.getEndTime() * 1000L, CalendarCommonLogic.isAllDayEvent(calendar));
    }

    public final void bindLocation(PublicCalendar calendar) {
        if (calendar.getType() == 8 || calendar.getType() == 9) {
            locationContainer.setVisibility(View.GONE);
            return;
        }
        if (TextUtils.isEmpty(calendar.getLocation())) {
            locationContainer.setVisibility(View.GONE);
        } else {
            locationContainer.setVisibility(View.VISIBLE);
            // A location marked as updated gets the update label after a separating space, and
            // otherwise it is set as plain text.
            if (calendar.isUpdateLocation()) {
                bindUpdatedText(locationView, calendar.getLocation() + " ");
            } else {
                locationView.setText(calendar.getLocation());
            }
        }
    }

    public final void bindUpdatedText(SpannableTextView view, String text) {
        // Empty text returns early and leaves whatever the view already showed. The callers shown
        // always append a space, so they never pass an empty string.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        final String iconStr = context.getString(R.string.new_cal_update);
        view.setIconStr(iconStr);
        view.setText(text);

        // The lambda captures view, text and iconStr, so the rebuild uses the values from this
        // bind even if the view is bound again before the callback runs.
        view.setCallback((width, maxLength) -> setUpdatedText(view, text, iconStr, width, maxLength));
        view.requestLayout();
    }

    private void setEncryptedText(SpannableTextView view, String text, boolean needEncrypt, int encryptType,
                                  String label, int width, int maxLength) {
        // The callback is cleared first so this rebuild runs once for each bind, and a later bind
        // registers a new callback.
        view.setCallback(null);
        final SpannableStringBuilder meetingNameSpan;
        // Names longer than maxLength are cut and get an ellipsis. For example, "Weekly sync " (12
        // chars) with maxLength 8 becomes "Weekly s…" before the labels are appended.
        if (text.length() <= maxLength) {
            meetingNameSpan = new SpannableStringBuilder(text);
        } else {
            meetingNameSpan = new SpannableStringBuilder(text.substring(0, maxLength))
                    .append("\u2026");
        }
        if (needEncrypt) {
            int start = meetingNameSpan.length();
            meetingNameSpan.append("加密");
            // The placeholder characters are drawn as the icon with ALIGN_BASELINE (1).
            // encryptType 1 picks safetyMoreIcon, and any other value picks safetyIcon.
            meetingNameSpan.setSpan(new ImageSpan(encryptType == 1 ? safetyMoreIcon : safetyIcon, 1), start,
                    meetingNameSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        int start = meetingNameSpan.length();
        meetingNameSpan.append(label);
        // The video label becomes a blue-on-light-blue pill with 12sp text. The exclusive flags
        // keep text appended after it from joining the span.
        meetingNameSpan.setSpan(new RoundBackgroundSpan(Color.parseColor("#EBF1FF"), Color.parseColor("#3275FA"),
                        Utils.spToPx(context, 12.0F)), start,
                meetingNameSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        view.setText(meetingNameSpan);
        view.invalidate();
    }

    private void setUpdatedText(SpannableTextView view, String text, String iconStr, int width, int maxLength) {
        view.setCallback(null);
        // Unlike setEncryptedText, the text is not truncated, and the update label is drawn as an
        // orange pill.
        final SpannableStringBuilder startSpan = new SpannableStringBuilder(text);
        int start = startSpan.length();
        startSpan.append(iconStr);
        startSpan.setSpan(new RoundBackgroundSpan(Color.parseColor("#FFF2E6"), Color.parseColor("#FF8D19"),
                        Utils.spToPx(context, 12.0F)), start,
                startSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(startSpan);
        view.invalidate();
    }

    private void onDetailClick(View view) {
        BookingMeetingLogic.getInstance().joinWithCheck(calendar.getBzContent());
    }

    public final String getOperatorName(PublicCalendar item) {
        return item.getOperatorName();
    }

    public PublicCalendar getCalendar() {
        return calendar;
    }

    public View getLayoutTotal() {
        return layoutTotal;
    }

    /**
     * Replaces the characters it covers with a rounded rectangle, and draws those same characters
     * inside it at its own text size and colour. The span's width is the text width plus
     * horizontal padding on both sides.
     */
    public static class RoundBackgroundSpan extends ReplacementSpan {
        /**
         * Passed to drawRoundRect as raw pixels with no dp conversion. The paddings are converted
         * once, when the class is initialised.
         */
        public static final int CORNER_RADIUS = 6;
        public static final float HORIZONTAL_PADDING = Utils.dpToPx(3.0f);
        public static final float VERTICAL_PADDING = Utils.dpToPx(3.0f);

        public final int backgroundColor;
        public final int textColor;
        public final float textSize;

        public RoundBackgroundSpan(int backgroundColor, int textColor, float textSize) {
            this.backgroundColor = backgroundColor;
            this.textColor = textColor;
            this.textSize = textSize;
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                         int bottom, @NonNull Paint paint) {
            // A copy is used so the text size and colour changes do not leak into the paint shared
            // by the rest of the line.
            Paint tempPaint = new Paint(paint);
            tempPaint.setTextSize(textSize);
            Paint.FontMetrics metrics = tempPaint.getFontMetrics();
            int fontHeight = (int) ((int) (metrics.bottom - metrics.top) + metrics.leading);
            tempPaint.setColor(backgroundColor);
            // Example: top 0, bottom 60, fontHeight 40 and padding constants of 9px give padding
            // 10, rectBottom 50, rectTop (20+9)/2 = 14.5 and a text baseline at 41.
            final float padding = (bottom - top - fontHeight) / 2.0f;
            final float rectBottom = bottom - padding;
            final float textStart = x + HORIZONTAL_PADDING;
            final float rectLeft = x;
            final float rectTop = top + (bottom - top - fontHeight + VERTICAL_PADDING) / 2.0f;
            final float rectRight = x + measureWidth(text, start, end, tempPaint);
            canvas.drawRoundRect(new RectF(rectLeft, rectTop, rectRight, rectBottom), CORNER_RADIUS, CORNER_RADIUS,
                    tempPaint);
            tempPaint.setColor(textColor);
            canvas.drawText(text, start, end, textStart, rectBottom - VERTICAL_PADDING, tempPaint);
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end,
                           Paint.FontMetricsInt fm) {
            // fm is left untouched, so the line height comes from the surrounding text, not from
            // textSize.
            Paint tempPaint = new Paint(paint);
            tempPaint.setTextSize(textSize);
            return measureWidth(text, start, end, tempPaint);
        }

        public final int measureWidth(CharSequence text, int start, int end, Paint paint) {
            // Example: text measuring 60px with 9px padding gives 60+9+9 = 78. draw uses the same
            // measurement so the rectangle matches the reserved width.
            float width = paint.measureText(text.subSequence(start, end).toString()) + HORIZONTAL_PADDING
                    + HORIZONTAL_PADDING;
            return Math.round(width);
        }
    }


    /**
     * Empty because the content is read from the inherited chatInfo in resetViews.
     */
    @Override
    public void bindData(ChatInformation chatInfo) {
    }
}
