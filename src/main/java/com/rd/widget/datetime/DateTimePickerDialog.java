/*
 * Shows a date picker, a time picker or a combined date-and-time dialog, and writes the chosen
 * value into the given text fields. Type 1 writes "yyyy-MM-dd" into inputDate, type 2 writes a
 * 24-hour "HH:mm", and any other type inflates a layout with both pickers. In that layout, init
 * seeds the pickers from the fields, and every picker change runs through onDateChanged, which
 * refreshes the shared dateTime string and the dialog title. The confirm button copies dateTime
 * back into the fields. The Activity constructor supplies the context that every dialog here is
 * built from.
 */
package com.rd.widget.datetime;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.rd.yun2win.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期时间选择控件
 */
public class DateTimePickerDialog implements DatePicker.OnDateChangedListener,
        TimePicker.OnTimeChangedListener {
    private DatePicker datePicker;
    private TimePicker timePicker;
    /**
     * Text shown as the dialog title when the combined dialog opens; set by init.
     */
    private String initDateTime;
    private Activity activity;
    /**
     * Kept so onDateChanged can retitle the combined dialog while the user scrolls the pickers.
     */
    private AlertDialog alertDialog;
    /**
     * Last formatted value, written by the picker callbacks and read by the confirm button; shared
     * across all three dialog types.
     */
    String dateTime;

    public DateTimePickerDialog() {

    }

    /**
     * 日期时间弹出选择框构造函数
     * 
     * @param activity
     *            ：调用的父activity
     */
    public DateTimePickerDialog(
            Activity activity) {
        this.activity = activity;
    }

    /**
     * 弹出日期时间选择框方法
     * 
     * @param inputDate
     *            :为需要设置的日期时间文本编辑框
     */
    @SuppressLint("NewApi")
    public AlertDialog dateTimePicKDialog(final EditText inputDate, int type) {
        // Delegates with no separate time view, so in the combined mode the single field must hold
        // the full "yyyy-MM-dd HH:mm" text.
        AlertDialog ad = null;
        try {
            ad = dateTimePicKDialog(inputDate, null, type);
        } catch (Exception e) { }
        return ad;
    }

    /**
     * 弹出日期时间选择框方法
     * 
     * @param inputDate
     *            :为需要设置的日期时间文本编辑框
     */
    @SuppressLint("NewApi")
    public AlertDialog dateTimePicKDialog(final EditText inputDate,
            final TextView inputTime, int type) {
        // Only the combined mode assigns ad; types 1 and 2 show their platform dialog and return
        // null.
        AlertDialog ad = null;
        try {
            final Calendar c = Calendar.getInstance();
            switch (type) {
                case 1:
                    new DatePickerDialog(activity,
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year,
                                        int monthOfYear, int dayOfMonth) {
                                    // The time of day carried over from getInstance is dropped by
                                    // the date-only pattern, so only the picked year, month and
                                    // day reach the field.
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.set(view.getYear(),
                                            view.getMonth(),
                                            view.getDayOfMonth());
                                    SimpleDateFormat sdf = new SimpleDateFormat(
                                            "yyyy-MM-dd");
                                    dateTime = sdf.format(calendar.getTime());
                                    inputDate.setText(dateTime);
                                }
                            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                            c.get(Calendar.DAY_OF_MONTH)).show();
                    break;
                case 2:
                    new TimePickerDialog(activity,
                            new TimePickerDialog.OnTimeSetListener() {
                                @Override
                                public void onTimeSet(TimePicker view,
                                        int hourOfDay, int minute) {
                                    Calendar calendar = Calendar.getInstance();
                                    // The fixed year, month and day are irrelevant because the
                                    // "HH:mm" pattern keeps only hour and minute, e.g. hour 9 and
                                    // minute 5 give "09:05".
                                    calendar.set(1, 2, 5,
                                            view.getCurrentHour(),
                                            view.getCurrentMinute());
                                    SimpleDateFormat sdf = new SimpleDateFormat(
                                            "HH:mm");
                                    dateTime = sdf.format(calendar.getTime());
                                    inputDate.setText(dateTime);
                                }
                            }, c.get(Calendar.HOUR_OF_DAY),
                            c.get(Calendar.MINUTE), true).show();
                    break;
                default:
                    LinearLayout dateTimeLayout = (LinearLayout) activity
                            .getLayoutInflater().inflate(R.layout.datetime,
                                    null);

                    datePicker = (DatePicker) dateTimeLayout
                            .findViewById(R.id.datepicker);
                    datePicker.setCalendarViewShown(false);
                    timePicker = (TimePicker) dateTimeLayout
                            .findViewById(R.id.timepicker);
                    timePicker.setIs24HourView(true);
                    // With a separate time view, the two fields are joined with a space so init
                    // can parse them as one "yyyy-MM-dd HH:mm" string.
                    if (inputTime == null)
                        init(datePicker, timePicker, inputDate.getText()
                                .toString());
                    else
                        init(datePicker, timePicker,
                                inputDate.getText().toString() + " "
                                        + inputTime.getText().toString());

                    // The date listener is registered inside init through datePicker.init, so only
                    // the time listener is attached here.
                    timePicker.setOnTimeChangedListener(this);
                    alertDialog = new AlertDialog.Builder(activity)
                            .setIcon(R.drawable.ic_action_time)
                            .setTitle(initDateTime).setView(dateTimeLayout)
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    // dateTime always comes from onDateChanged's "yyyy-MM-dd
                                    // HH:mm" pattern, so splitting at the space yields the date in
                                    // element 0 and the time in element 1.
                                    if (inputTime == null)
                                        inputDate.setText(dateTime);
                                    else {
                                        String[] datetime = dateTime
                                                .split(" ");
                                        if (datetime != null) {
                                            if (datetime.length > 0)
                                                inputDate.setText(datetime[0]);
                                            if (datetime.length > 1)
                                                inputTime.setText(datetime[1]);
                                        }
                                    }
                                }
                            }).setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int whichButton) {
                                        }
                                    }).show();
                    // Must run after alertDialog is assigned, because it sets the title on it. It
                    // also fills dateTime from the seeded pickers, so confirming without touching
                    // them still writes a value.
                    onDateChanged(null, 0, 0, 0);
                    ad = alertDialog;
                    break;
            }
        } catch (Exception e) { }
        return ad;
    }

    /**
     * Parses the pattern "yyyy-MM-dd HH:mm". Any text that does not start that way, such as a date
     * with no time, throws ParseException and falls back to the current moment.
     */
    public void init(DatePicker datePicker, TimePicker timePicker,
            String inputDate) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm");
            Date date = sdf.parse(inputDate);
            // Date.getYear counts from 1900, and getMonth is zero-based like DatePicker's month,
            // so only the year needs adjusting.
            int year = date.getYear() + 1900;
            int month = date.getMonth();
            int day = date.getDate();
            int hour = date.getHours();
            int minute = date.getMinutes();
            Calendar calendar = Calendar.getInstance();
            this.initDateTime = inputDate;
            datePicker.init(year, month, day, this);
            timePicker.setCurrentHour(hour);
            timePicker.setCurrentMinute(minute);
        } catch (ParseException e) {
            try {
                Calendar calendar = Calendar.getInstance();
                // Only the title text is built by hand from raw Calendar fields; the pickers
                // themselves get the current date and time below.
                this.initDateTime = calendar.get(Calendar.YEAR) + "-"
                        + calendar.get(Calendar.MONTH) + "-"
                        + calendar.get(Calendar.DAY_OF_MONTH) + " "
                        + calendar.get(Calendar.HOUR_OF_DAY) + ":"
                        + calendar.get(Calendar.MINUTE)
                        + calendar.get(Calendar.SECOND);
                datePicker.init(calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH), this);
                timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
                timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

            } catch (Exception e1) { }
        }

    }

    /**
     * Ignores its arguments and reads both pickers directly, which lets onTimeChanged and the code
     * after show call it with placeholder values.
     */
    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear,
            int dayOfMonth) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.set(datePicker.getYear(), datePicker.getMonth(),
                    datePicker.getDayOfMonth(), timePicker.getCurrentHour(),
                    timePicker.getCurrentMinute());

            SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm");
            dateTime = sdf.format(calendar.getTime());
            // Inside the try, so a call made before alertDialog is assigned cannot escape this
            // method.
            alertDialog.setTitle(dateTime);

        } catch (Exception e) { }
    }

    /**
     * A time change reformats through the same path as a date change, so the title and dateTime
     * always reflect both pickers.
     */
    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        onDateChanged(null, 0, 0, 0);
    }
}
