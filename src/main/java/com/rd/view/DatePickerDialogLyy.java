/*
 * A date picker dialog that records the last chosen year, month and day in package-visible fields
 * and writes a title in the form the current Format allows. Every constructor and every date
 * change goes through update, which stores the values and refreshes the title.
 * ResponseClickListener, installed by setResponseView, reads format, year, month and day when the
 * positive button is pressed. The month is zero-based, so every displayed month adds one.
 */
package com.rd.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;

public class DatePickerDialogLyy extends DatePickerDialog {

    public enum Format {
        yyyyMMdd, yyyyMM, MMdd
    }

    /**
     * Read directly by ResponseClickListener, so these must stay in step with the picker; update
     * is the only place that writes them.
     */
    int day;
    Format format = Format.yyyyMMdd;

    int month;

    int year;

    public DatePickerDialogLyy(Context context, int theme, OnDateSetListener callBack, int year, int monthOfYear,
                               int dayOfMonth) {
        super(context, theme, callBack, year, monthOfYear, dayOfMonth);
        // Stores the initial date so the fields are valid even if the user confirms without
        // touching the picker.
        update(year, monthOfYear, dayOfMonth);
    }

    public DatePickerDialogLyy(Context context, OnDateSetListener callBack) {
        // Uses today's date from three separate Calendar instances.
        this(context, callBack, Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance()
                                    .get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
    }

    public DatePickerDialogLyy(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        super(context, callBack, year, monthOfYear, dayOfMonth);
        update(year, monthOfYear, dayOfMonth);
    }

    public DatePickerDialogLyy(Context context, OnDateSetListener callBack, Calendar calendar) {
        this(context, callBack, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    private void update(int year, int monthOfYear, int dayOfMonth) {
        this.year = year;
        this.month = monthOfYear;
        this.day = dayOfMonth;
        updateTitle(year, monthOfYear, dayOfMonth);
    }

    /**
     * Only yyyyMM and MMdd set a title; for yyyyMMdd the title is left as it was. A month index of
     * 0 is shown as 1, so MMdd with day 5 reads "1-5".
     */
    private void updateTitle(int year, int monthOfYear, int dayOfMonth) {

        if (Format.yyyyMM == format) {
            setTitle(new StringBuilder().append(year).append("-").append(monthOfYear + 1).toString());
        } else if (Format.MMdd == format) {
            setTitle(new StringBuilder().append(monthOfYear + 1).append("-").append(dayOfMonth).toString());
        }
    }

    public Format getFormat() {
        return format;
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {
        super.onDateChanged(view, year, month, day);
        update(year, month, day);
    }

    public void setFormat(Format format) {
        // Every branch assigns the new value, so any format is accepted; the title is then rebuilt
        // from the picker's current date rather than the stored fields.
        if (this.format != format) {

            if (Format.yyyyMM == format) {
                this.format = format;
            } else if (Format.MMdd == format) {
                this.format = format;
            } else {
                this.format = format;
            }
            DatePicker p = getDatePicker();
            updateTitle(p.getYear(), p.getMonth(), p.getDayOfMonth());
        }

    }

    /**
     * Replaces the positive button so that confirming writes the formatted date into the given
     * view.
     */
    public void setResponseView(View view) {
        setButton(DialogInterface.BUTTON_POSITIVE, "确定", new ResponseClickListener(this, view));
    }
}
