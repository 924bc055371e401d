/*
 * Shows a full-width popup pinned to the top of the foreground activity for an upcoming calendar
 * event. The popup lists the subject, time range and location, a live countdown and an optional
 * quick-join button. show builds the view, posts the actual display to the activity's decor view
 * and replaces any popup already held in currentPopup; setStatus, getView and dismiss all act
 * through that one field. Once shown, each RemindPopup runs a five-second Timer that refreshes the
 * countdown on the UI thread and closes the popup after the event ends. Each of the three click
 * paths reports a code, dismisses the popup, then removes and persists the reminder entity.
 */
package calendar.strongremind;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.entity.json.PublicCalendar;
import com.baidu.hi.logic.ConfStrongReminderLogic;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.LogUtil;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import app.booking.BookingMeetingLogic;
import app.calendar.CalendarLogic;
import app.widget.DateFormatUtils;
import reminder.RemindView;

public class StrongRemindWindow implements RemindDialog {

    /**
     * The popup most recently passed through show, or null after dismiss and before the first
     * show. It is assigned while its posted display may not have run yet, so the isShowing checks
     * below guard that gap.
     */
    public RemindPopup currentPopup;

    @Override
    @UiThread
    public void show(RemindView view, int count) {
        // The popup is built before the activity check, so with no top activity nothing is shown
        // and currentPopup keeps its previous popup.
        RemindPopup dialog = new RemindPopup(view);
        BaseActivity baseActivity = BaseActivity.getTopActivity();
        if (baseActivity == null) {
            return;
        }
        PublicCalendar publicCalendar = view.calendar;
        // Only type 1 enables the video label, divider and quick-join button, and it also switches
        // the close button's text.
        boolean   isShowQuickJoin = publicCalendar.getBzType() == 1;
        View contentView = LayoutInflater.from(baseActivity).inflate(R.layout.popup_conf_strong_reminder, null);
        contentView.findViewById(R.id.tv_video_label).setVisibility(isShowQuickJoin ? View.VISIBLE : View.GONE);
        TextView countView = contentView.findViewById(R.id.tv_reminder_count);
        // The count badge appears only when more than one reminder is pending; updateCount can
        // later show or hide it again.
        if (count > 1) {
            countView.setText(String.valueOf(count));
        } else {
            countView.setVisibility(View.GONE);
        }
        dialog.countView = countView;

        TextView countdownView = contentView.findViewById(R.id.tv_conf_countdown);
        // Calendar times are seconds since the epoch, so this difference is the seconds until
        // start, which formatCountdown turns into text.
        countdownView.setText(formatCountdown((publicCalendar.getStartTime() - System.currentTimeMillis() / 1000)));
        dialog.countdownView = countdownView;

        TextView tvSubject = contentView.findViewById(R.id.tv_conf_subject);
        if (TextUtils.isEmpty(publicCalendar.getSubject())) {
            tvSubject.setText(R.string.cal_no_subject);
        } else {
            tvSubject.setText(publicCalendar.getSubject());
        }
        // Converted to milliseconds for the date helpers and Calendar.
        long startTime = publicCalendar.getStartTime() * 1000;
        long endTime = publicCalendar.getEndTime() * 1000;
        String dateTime;
        // A range crossing a year, a range across days in one year and a single-day range each get
        // their own formatter.
        if (!DateFormatUtils.isSameYear(startTime, endTime)) {
            dateTime = formatTimeRangeWithWeekdays(baseActivity, startTime, endTime);
        } else {
            if (!DateFormatUtils.isSameDay(startTime, endTime)) {
                dateTime = formatTimeRange(baseActivity, startTime, endTime);
            } else {
                dateTime = formatSameDayTimeRange(baseActivity, startTime, endTime);
            }
        }
        TextView tvDateTime = contentView.findViewById(R.id.tv_conf_time);
        tvDateTime.setText(String.format("", baseActivity.getString(R.string.cal_time_with_colon), dateTime));

        TextView tvLocation = contentView.findViewById(R.id.tv_conf_location);
        if (TextUtils.isEmpty(publicCalendar.getLocation())) {
            tvLocation.setText(String.format("", baseActivity.getString(R.string.cal_location2), ""));
        } else {
            tvLocation.setText(String.format("", baseActivity.getString(R.string.cal_location2), publicCalendar.getLocation()));
        }

        View vDivider = contentView.findViewById(R.id.divider_vertical);
        vDivider.setVisibility(isShowQuickJoin ? View.VISIBLE : View.GONE);

        View btnQuickIntoConf = contentView.findViewById(R.id.btn_quick_into_conf);
        btnQuickIntoConf.setVisibility(isShowQuickJoin ? View.VISIBLE : View.GONE);
        btnQuickIntoConf.setOnClickListener(v -> onQuickJoinClick(publicCalendar, dialog, view, v));

        // Labelled close for quick-join events and OK otherwise; either way the click ends the
        // reminder.
        TextView tvCealOrPass = contentView.findViewById(R.id.btn_close);
        tvCealOrPass.setText(isShowQuickJoin ? R.string.titlebar_close : R.string.cal_ok);
        tvCealOrPass.setOnClickListener(v -> onCloseClick(dialog, view, v));
        // A tap on the content outside the two buttons opens the event detail instead.
        contentView.setOnClickListener(v -> onPopupClick(baseActivity, publicCalendar, dialog, view, v));

        dialog.setContentView(contentView);
        dialog.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setOutsideTouchable(false);
        dialog.setAnimationStyle(R.style.conf_strong_reminder_pop);
        try {
            // Display is deferred to the decor view's message queue, so it runs after this method
            // returns; until then isShowing is false, and a window token failure at that point is
            // handled in showPopup.
            baseActivity.getWindow().getDecorView().post(() -> showPopup(dialog, baseActivity));
        } catch (Exception exception) {
            LogUtil.e(TAG, "show popup window error", exception);
        }

        // The older popup is dismissed right away, before the new one appears, which also cancels
        // its countdown timer.
        if (currentPopup != null && currentPopup.isShowing()) {
            currentPopup.dismiss();
        }
        currentPopup = dialog;
    }

    @Override
    @UiThread
    public void setStatus(int count) {
        // Updates are dropped when nothing is on screen, including the gap between show and the
        // posted display.
        if (null != currentPopup && currentPopup.isShowing()) {
            currentPopup.updateCount(count);
        }
    }

    @Nullable
    @Override
    public RemindView getView() {
        // Returns null rather than the view of a popup that is no longer on screen.
        if (null != currentPopup && currentPopup.isShowing()) {
            return currentPopup.view;
        }
        return null;
    }

    @UiThread
    @Override
    public void dismiss() {
        if (currentPopup != null && currentPopup.isShowing()) {
            currentPopup.dismiss();
        }
        // Cleared unconditionally so later setStatus and getView calls find nothing.
        currentPopup = null;
    }

    /**
     * PopupWindow that keeps the reminder it shows and the two text views that change after
     * display, and ties a refresh timer to its own show and dismiss.
     */
    public static class RemindPopup extends PopupWindow {

        public final RemindView view;
        public TextView countView;
        public TextView countdownView;

        public RemindPopup(RemindView view) {
            this.view = view;
        }

        /**
         * countView must be assigned before this runs; a count of 1 or less hides the badge.
         */
        public void updateCount(int count) {
            if (isShowing()) {
                if (count > 1) {
                    countView.setText(String.valueOf(count));
                    countView.setVisibility(View.VISIBLE);
                } else {
                    countView.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Replaced on each startCountdown, which cancels the instance created here first; dismiss
         * cancels whichever Timer is current.
         */
        public Timer timer = new Timer();

        /**
         * The task runs at once and then every five seconds on the Timer's background thread, so
         * every view change is posted to the UI thread.
         */
        public final void startCountdown() {
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    LogUtil.w(TAG, "timer is running" + timer.toString());
                    if (isShowing()) {
                        long currentTime = System.currentTimeMillis() / 1000;
                        // Past the event's end time the popup closes itself, and dismiss then
                        // cancels the timer.
                        if (currentTime > view.calendar.getEndTime()) {
                            HiApplication.getInstance().runOnUIThread(this::dismissPopup);
                            return;
                        }
                        // Negative once the event has started, which formatCountdown reports as
                        // time elapsed.
                        long countdown = view.calendar.getStartTime() - System.currentTimeMillis() / 1000;
                        HiApplication.getInstance().runOnUIThread(() -> updateCountdown(countdown));
                    } else {
                        // timer names the popup's current field, which is the Timer running this
                        // task unless startCountdown has replaced it.
                        timer.cancel();
                    }
                }

                private void dismissPopup() {
                    // Resolves to RemindPopup.dismiss, so the timer is cancelled too.
                    dismiss();
                }

                private void updateCountdown(long countdown) {
                    countdownView.setText(formatCountdown(countdown));
                }

            }, 0, 5 * 1000);
        }

        @Override
        public void dismiss() {
            super.dismiss();
            timer.cancel();
        }

        @Override
        public void showAtLocation(View parent, int gravity, int x, int y) {
            // Display comes first so that isShowing is already true when the first tick runs
            // immediately on the timer thread.
            super.showAtLocation(parent, gravity, x, y);
            startCountdown();
        }

    }

    /**
     * Converts seconds until start into text. min is (countdown + 60) / 60 with Java's truncation
     * toward zero, so 90 s gives 2 minutes, 3600 s gives 61 (1 h 1 min) and 86340 s gives 1440 (1
     * day); -30 s gives 0 and reads as starting now.
     */
    public static String formatCountdown(long countdown) {
        long min = (countdown + 60) / 60;
        Resources resources = HiApplication.context.getResources();
        // Started an hour or more ago: -3660 s gives min -60, duration 61, shown as 1 hour 1
        // minute.
        if (min <= -60) {
            long duration = Math.abs(min - 1);
            long hour = duration / 60;
            long m = duration % 60;
            return resources.getString(R.string.conf_after_begin_time_hour, String.valueOf(hour), String.valueOf(m));
        } else if (min < 0 || min == 0 && countdown < -60) {
            long duration = Math.abs(min - 1);
            long m = duration % 60;
            return resources.getString(R.string.conf_after_begin_time_min, String.valueOf(m));
        } else if (min == 0) {
            return resources.getString(R.string.conf_begin_now);
        } else if (min < 60) {
            return resources.getString(R.string.conf_begin_time_min, String.valueOf(min));
        } else if (min < 1440) {
            long hour = min / 60;
            long minute = min % 60;
            return resources.getString(R.string.conf_begin_time_hour, String.valueOf(hour), String.valueOf(minute));
        } else {
            long day = min / 1440;
            return resources.getString(R.string.conf_begin_time_day, String.valueOf(day));
        }
    }

    /**
     * Reports code 2, then joins using the event's business content before closing.
     */
    public static void onQuickJoinClick(PublicCalendar publicCalendar, RemindPopup dialog, RemindView view, View v) {
        BusinessReport.reportConfFloatingNotification(2);
        BookingMeetingLogic.getInstance().joinWithCheck(publicCalendar.getBzContent());
        dialog.dismiss();
        // When called from show, view and dialog.view are the same reminder, since the popup was
        // built from view.
        ConfStrongReminderLogic.getInstance().removeReminderByMessage(view.entity);
        ConfStrongReminderLogic.getInstance().persistReminder(dialog.view.entity);
    }

    public static void onCloseClick(RemindPopup dialog, RemindView view, View v) {
        BusinessReport.reportConfFloatingNotification(3);
        dialog.dismiss();
        ConfStrongReminderLogic.getInstance().removeReminderByMessage(view.entity);
        ConfStrongReminderLogic.getInstance().persistReminder(dialog.view.entity);
    }

    public static void onPopupClick(BaseActivity baseActivity, PublicCalendar publicCalendar, RemindPopup dialog, RemindView view, View v) {
        BusinessReport.reportConfFloatingNotification(1);
        // Opens the event detail from the activity that hosted the popup, passing the fixed value
        // 4, then ends the reminder like the other two handlers.
        CalendarLogic.getInstance().openDetail(baseActivity, publicCalendar, 4);
        dialog.dismiss();
        ConfStrongReminderLogic.getInstance().removeReminderByMessage(view.entity);
        ConfStrongReminderLogic.getInstance().persistReminder(dialog.view.entity);
    }

    /**
     * Anchors at the top centre of the decor view with no offset. BadTokenException is thrown when
     * the activity's window token is no longer valid, as when the activity finishes before the
     * posted call runs; the popup is then not shown and its timer never starts.
     */
    public static void showPopup(RemindPopup popup, BaseActivity baseActivity) {
        try {
            popup.showAtLocation(baseActivity.getWindow().getDecorView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        } catch (WindowManager.BadTokenException e) {
            LogUtil.e(TAG, "show popup window exception", e);
        }
    }

    /**
     * Builds the text for a range spanning several days in one year: the start date, its weekday
     * abbreviation and a second formatted part, then the same three parts for the end, with no
     * separators added.
     */
    public final String formatTimeRange(Context context, long startTime, long endTime) {
        StringBuilder builder = new StringBuilder();
        String startDate = DateFormatUtils.format("", startTime);
        String startWeek = null;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);
        String[] weeks = context.getResources().getStringArray(R.array.cal_day_of_week_abbr);
        int startDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from Calendar.SUNDAY (1) to SATURDAY (7), so the abbreviation array is
        // indexed from Sunday at 0.
        if (startDayOfWeek > 0) {
            startWeek = weeks[startDayOfWeek - 1];
        }
        builder.append(startDate).append(startWeek).append(DateFormatUtils.format("", startTime));
        String endDate = DateFormatUtils.format("", endTime);
        String endWeek = null;
        calendar.setTimeInMillis(endTime);
        int endDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        if (endDayOfWeek > 0) {
            endWeek = weeks[endDayOfWeek - 1];
        }
        builder.append(endDate).append(endWeek).append(DateFormatUtils.format("", endTime));
        return builder.toString();
    }

    /**
     * Used when start and end fall in different years; it appends the start and end parts in the
     * same order as formatTimeRange.
     */
    public final String formatTimeRangeWithWeekdays(Context context, long startTime, long endTime) {
        StringBuilder builder = new StringBuilder();
        String startDate = DateFormatUtils.format("", startTime);
        String startWeek = null;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);
        String[] weeks = context.getResources().getStringArray(R.array.cal_day_of_week_abbr);
        int startDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        if (startDayOfWeek > 0) {
            startWeek = weeks[startDayOfWeek - 1];
        }
        builder.append(startDate).append(startWeek).append(DateFormatUtils.format("", startTime));
        String endDate = DateFormatUtils.format("", endTime);
        String endWeek = null;
        calendar.setTimeInMillis(endTime);
        int endDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        if (endDayOfWeek > 0) {
            endWeek = weeks[endDayOfWeek - 1];
        }
        builder.append(endDate).append(endWeek).append(DateFormatUtils.format("", endTime));
        return builder.toString();
    }

    /**
     * Single-day ranges show the date and weekday once, followed by the start and end parts.
     */
    public final String formatSameDayTimeRange(Context context, long startTime, long endTime) {
        StringBuilder builder = new StringBuilder();
        String date = DateFormatUtils.format("", startTime);
        builder.append(date);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);
        String[] weeks = context.getResources().getStringArray(R.array.cal_day_of_week_abbr);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        if (dayOfWeek > 0) {
            builder.append(weeks[dayOfWeek - 1]);
        }
        String startTimeStr = DateFormatUtils.format("", startTime);
        String endTimeStr = DateFormatUtils.format("", endTime);
        builder.append(startTimeStr).append(endTimeStr);
        return builder.toString();
    }

    public static final String TAG = "StrongRemindWindow";

}
