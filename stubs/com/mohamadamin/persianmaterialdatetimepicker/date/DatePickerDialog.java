// Stand-in for PersianMaterialDateTimePicker's DatePickerDialog (library not served by Maven
// Central): a dialog with plain day, month and year pickers in the Persian calendar.
package com.mohamadamin.persianmaterialdatetimepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;

/** Year, month (0-based, 0 = Farvardin) and day as PersianCalendar gives them. */
public class DatePickerDialog extends DialogFragment {
    private static final String[] MONTH_NAMES = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد",
            "شهریور", "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};
    private static final String KEY_YEAR = "year";
    private static final String KEY_MONTH = "month";
    private static final String KEY_DAY = "day";

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
    }

    private OnDateSetListener mListener;
    private NumberPicker mYearPicker;
    private NumberPicker mMonthPicker;
    private NumberPicker mDayPicker;

    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear,
                                               int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.mListener = listener;
        Bundle args = new Bundle();
        args.putInt(KEY_YEAR, year);
        args.putInt(KEY_MONTH, monthOfYear);
        args.putInt(KEY_DAY, dayOfMonth);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle state = savedInstanceState != null ? savedInstanceState : getArguments();
        int year = state.getInt(KEY_YEAR);
        int month = state.getInt(KEY_MONTH);
        int day = state.getInt(KEY_DAY);

        // The library's dialog shows a calendar day grid and a scrolling year list. This stub
        // builds three plain NumberPickers instead, and it offers only years within 100 of the
        // starting one.
        mYearPicker = new NumberPicker(getActivity());
        mYearPicker.setMinValue(year - 100);
        mYearPicker.setMaxValue(year + 100);
        mYearPicker.setValue(year);
        mYearPicker.setWrapSelectorWheel(false);

        mMonthPicker = new NumberPicker(getActivity());
        mMonthPicker.setMinValue(0);
        mMonthPicker.setMaxValue(11);
        mMonthPicker.setDisplayedValues(MONTH_NAMES);
        mMonthPicker.setValue(month);

        mDayPicker = new NumberPicker(getActivity());
        mDayPicker.setMinValue(1);
        updateDayRange();
        mDayPicker.setValue(Math.min(day, mDayPicker.getMaxValue()));

        NumberPicker.OnValueChangeListener rangeUpdater = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDayRange();
            }
        };
        mYearPicker.setOnValueChangedListener(rangeUpdater);
        mMonthPicker.setOnValueChangedListener(rangeUpdater);

        // Right to left: day, month, year.
        LinearLayout row = new LinearLayout(getActivity());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        row.addView(mDayPicker, params);
        row.addView(mMonthPicker, new LinearLayout.LayoutParams(params));
        row.addView(mYearPicker, new LinearLayout.LayoutParams(params));

        return new AlertDialog.Builder(getActivity())
                .setView(row)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null) {
                            mListener.onDateSet(DatePickerDialog.this, mYearPicker.getValue(),
                                    mMonthPicker.getValue(), mDayPicker.getValue());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private void updateDayRange() {
        mDayPicker.setMaxValue(PersianCalendar.getPersianMonthLength(mYearPicker.getValue(),
                mMonthPicker.getValue()));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mYearPicker != null) {
            outState.putInt(KEY_YEAR, mYearPicker.getValue());
            outState.putInt(KEY_MONTH, mMonthPicker.getValue());
            outState.putInt(KEY_DAY, mDayPicker.getValue());
        }
    }
}
