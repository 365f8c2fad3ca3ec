// Stand-in for the spinner date picker library's SpinnerDatePickerDialogBuilder: build() hands on to
// the platform's android.app.DatePickerDialog in spinner mode (a Holo dialog theme, calendar hidden)
// with the default, minimum and maximum dates the builder was given (months from 0).
package com.tsongkha.spinnerdatepicker;

import android.app.DatePickerDialog;
import android.content.Context;

import java.util.Calendar;

public class SpinnerDatePickerDialogBuilder {

    private Context mContext;
    private DatePickerDialog.OnDateSetListener mCallback;
    private int mYear;
    private int mMonth;
    private int mDay;
    private Long mMinDate;
    private Long mMaxDate;

    public SpinnerDatePickerDialogBuilder() {
        Calendar today = Calendar.getInstance();
        mYear = today.get(Calendar.YEAR);
        mMonth = today.get(Calendar.MONTH);
        mDay = today.get(Calendar.DAY_OF_MONTH);
    }

    public SpinnerDatePickerDialogBuilder context(Context context) {
        mContext = context;
        return this;
    }

    public SpinnerDatePickerDialogBuilder callback(DatePickerDialog.OnDateSetListener callback) {
        mCallback = callback;
        return this;
    }

    public SpinnerDatePickerDialogBuilder defaultDate(int year, int monthOfYear, int dayOfMonth) {
        mYear = year;
        mMonth = monthOfYear;
        mDay = dayOfMonth;
        return this;
    }

    public SpinnerDatePickerDialogBuilder minDate(int year, int monthOfYear, int dayOfMonth) {
        mMinDate = millis(year, monthOfYear, dayOfMonth);
        return this;
    }

    public SpinnerDatePickerDialogBuilder maxDate(int year, int monthOfYear, int dayOfMonth) {
        mMaxDate = millis(year, monthOfYear, dayOfMonth);
        return this;
    }

    public DatePickerDialog build() {
        DatePickerDialog dialog = new DatePickerDialog(mContext,
                android.R.style.Theme_Holo_Light_Dialog, mCallback, mYear, mMonth, mDay);
        dialog.getDatePicker().setCalendarViewShown(false);
        if (mMinDate != null) {
            dialog.getDatePicker().setMinDate(mMinDate);
        }
        if (mMaxDate != null) {
            dialog.getDatePicker().setMaxDate(mMaxDate);
        }
        return dialog;
    }

    private static long millis(int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, monthOfYear, dayOfMonth);
        return calendar.getTimeInMillis();
    }
}
