/*
 * A dialog with a spinner-only DatePicker that opens on today's date and limits the year to the
 * current year through 20 years after it. Each change is stored as a text date in year-month-day
 * order, with a 1-based month and no zero padding, and also written into a Calendar. Before
 * onCreate runs, getCurrentDate returns null.
 */
package com.baidu.wallet.rnauth.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.widget.DatePicker;

import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.base.widget.BaseDialog;

import java.util.Calendar;

public class WalletDatePickerDialog extends BaseDialog implements DatePicker.OnDateChangedListener {
    private DatePicker datePicker;
    private String currentDate;
    /**
     * Set in onCreate to the year at the time the dialog is created; it anchors the allowed year
     * range.
     */
    private int baseYear;
    /**
     * Holds the moment of construction until onCreate or onDateChanged overwrites it.
     */
    private Calendar currentCalendar = Calendar.getInstance();

    public WalletDatePickerDialog(Context context) {
        super(context, ResUtils.style(context, "EbpayPromptDialog"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        datePicker = new DatePicker(mContext);
        datePicker.setPadding(
                mContext.getResources().getDimensionPixelSize(
                        ResUtils.dimen(mContext, "ebpay_dimen_20dp")), 0,
                mContext.getResources().getDimensionPixelSize(
                        ResUtils.dimen(mContext, "ebpay_dimen_20dp")),
                mContext.getResources().getDimensionPixelSize(
                        ResUtils.dimen(mContext, "ebpay_dimen_20dp")));

        datePicker.setCalendarViewShown(false);
        addContentView(datePicker);
        setTitleText(ResUtils.getString(mContext, "wallet_rn_valid_date_for_dialog"));

        Calendar c = Calendar.getInstance();
        baseYear = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        // Registers this dialog as the listener, so every user change passes through onDateChanged
        // and its year clamp.
        datePicker.init(baseYear, month, day, this);
        datePicker.updateDate(baseYear, month, day);
        // A month index of 0 is written as 1 in the text, and single digits are not padded.
        currentDate = baseYear + "-" + (month + 1) + "-" + day;
        currentCalendar.set(baseYear, month + 1, day);
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Only the year is bounded. With base year B, choosing B+21 snaps the picker back to B+20,
        // and the local year is updated so the stored values use the clamped year. Month and day
        // are not checked, so an earlier date in year B is still accepted.
        if (year > baseYear + 20) {
            datePicker.updateDate(baseYear + 20, monthOfYear, dayOfMonth);
            year = baseYear + 20;
        } else if (year < baseYear) {
            datePicker.updateDate(baseYear, monthOfYear, dayOfMonth);
            year = baseYear;
        }
        // 月份均为0到11之间, 所以需要+1
        currentCalendar.set(year, monthOfYear + 1, dayOfMonth);
        currentDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
    }

    public String getCurrentDate() {
        return currentDate;
    }

    /**
     * Returns the same Calendar object the dialog keeps updating, not a copy.
     */
    public Calendar getCurrentCalanderForCheck() {
        return currentCalendar;
    }
}
