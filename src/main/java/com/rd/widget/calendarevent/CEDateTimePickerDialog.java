/*
 * Shows a date, time or combined date-time picker for an EditText and writes the chosen value back
 * as text. dateTimePicKDialog picks the mode from type: 1 opens a DatePickerDialog, 2 opens a
 * 24-hour TimePickerDialog, and any other value builds an AlertDialog holding both pickers. In the
 * combined mode, init seeds the pickers from the field text and this instance listens to both
 * pickers. onDateChanged then keeps the shared dateTime field and the dialog title in step until
 * the confirm button copies dateTime into the fields. Every mode needs the activity from the
 * one-argument constructor, and exceptions are swallowed, in which case the method returns null.
 */
package com.rd.widget.calendarevent;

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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 对话框 日期+时间
 */
public class CEDateTimePickerDialog implements DatePicker.OnDateChangedListener,
		TimePicker.OnTimeChangedListener {
	/**
	 * Pickers of the latest combined-mode dialog; onDateChanged reads them, so building a new
	 * combined dialog overwrites them.
	 */
	private DatePicker datePicker;
	private TimePicker timePicker;
	private AlertDialog alertDialog;
	/**
	 * Text that init seeded the pickers from, or a fallback built from the current time; it
	 * becomes the dialog's first title.
	 */
	private String initDateTime;
	private Activity activity;

	public CEDateTimePickerDialog() {
	}

	public CEDateTimePickerDialog(Activity activity) {
		this.activity = activity;
	}

	// ~ 对话框 dateTimePicKDialog----------------------------开头
	/**
	 * 日期时间选择控件，用AlertDialog+DatePicker+TimePicker的形式来实现。
	 * 
	 * @param text
	 *            为需要设置的文本框，类型为EditText
	 */
	@SuppressLint("NewApi")
	public AlertDialog dateTimePicKDialog(final EditText text, final int type) {
		AlertDialog alertDialog = null;
		try {
			// Same as the three-argument form with no separate time view, so in combined mode the
			// whole "yyyy-MM-dd HH:mm" value lives in text.
			alertDialog = dateTimePicKDialog(text, null, type);
		} catch (Exception ex) {
		}
		return alertDialog;
	}

	@SuppressLint("NewApi")
	public AlertDialog dateTimePicKDialog(final EditText text,
			final TextView view, final int type) {
		AlertDialog alertDialog = null;
		try {
			Calendar ca = Calendar.getInstance();
			// Only the default branch assigns the returned dialog; types 1 and 2 show their
			// dialog, but the method still returns null for them.
			switch (type) {
			case 1:
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				// If the text does not start with a "yyyy-MM-dd" date, the picker starts at the
				// current date.
				try {
					ca.setTime(sdf.parse(text.getText().toString()));
				} catch (ParseException e) {
				}
				new DatePickerDialog(this.activity,
						new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker picker, int year,
									int monthOfYear, int dayOfMonth) {
								Calendar ca = Calendar.getInstance();
								// The date comes from the picker rather than the callback
								// arguments, and the time of day is not part of the output.
								ca.set(picker.getYear(), picker.getMonth(), picker
										.getDayOfMonth());
								// The "E" adds the day-of-week name after the date. Because parse
								// reads only the leading "yyyy-MM-dd", reopening the picker on
								// this text still starts at the chosen date.
								SimpleDateFormat sdf = new SimpleDateFormat(
										"yyyy-MM-dd E");
								dateTime = sdf.format(ca.getTime());
								text.setText(dateTime);
							}

						}, ca.get(Calendar.YEAR), ca.get(Calendar.MONTH), ca
								.get(Calendar.DAY_OF_MONTH)).show();
				break;
			case 2:
				SimpleDateFormat timeSdf = new SimpleDateFormat("HH:mm");
				// If the text does not start with an "HH:mm" time, the picker starts at the
				// current time.
				try {
					ca.setTime(timeSdf.parse(text.getText().toString()));
				} catch (ParseException e) {
				}
				new TimePickerDialog(this.activity,
						new TimePickerDialog.OnTimeSetListener() {

							@Override
							public void onTimeSet(TimePicker picker, int hourOfDay,
									int minute) {
								Calendar ca = Calendar.getInstance();
								// The year, month and day here do not matter, since only "HH:mm"
								// is formatted; hour 9 and minute 5 give "09:05".
								ca.set(1, 2, 5, picker.getCurrentHour(), picker
										.getCurrentMinute());
								SimpleDateFormat sdf = new SimpleDateFormat(
										"HH:mm");
								dateTime = sdf.format(ca.getTime());
								text.setText(dateTime);
							}
						}, ca.get(Calendar.HOUR_OF_DAY),
						ca.get(Calendar.MINUTE), true).show();
				break;
			default:
				LinearLayout dateTimeLayout = (LinearLayout) this.activity
						.getLayoutInflater().inflate(
								R.layout.calendarevent_layout_datetime, null);
				datePicker = (DatePicker) dateTimeLayout
						.findViewById(R.id.datepicker);
				datePicker.setCalendarViewShown(false);

				timePicker = (TimePicker) dateTimeLayout
						.findViewById(R.id.timepicker);
				timePicker.setIs24HourView(true);
				// With a separate view, the date text and time text are joined with a space so
				// init can parse them as one "yyyy-MM-dd HH:mm" value.
				if (view == null) {
					init(datePicker, timePicker, text.getText().toString());
				} else {
					init(
							datePicker,
							timePicker,
							new StringBuilder(text.getText().toString())
									.append(" ")
									.append(view.getText().toString())
									.toString());
				}
				// Registered after init, so setting the initial hour and minute does not reach
				// onDateChanged before this.alertDialog is assigned.
				timePicker.setOnTimeChangedListener(this);
				this.alertDialog = new AlertDialog.Builder(this.activity)
						.setIcon(R.drawable.time)
						.setTitle(initDateTime)
						.setView(dateTimeLayout)
						.setPositiveButton("确认",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
										if (view == null) {
											text.setText(dateTime);
										} else {
											// dateTime holds "yyyy-MM-dd HH:mm", so splitting on
											// the space sends the date part to text and the time
											// part to view.
											String[] dt = dateTime.split(" ");
											if (dt != null) {
												if (dt.length > 0) {
													text.setText(dt[0]);
												}
												if (dt.length > 1) {
													view.setText(dt[1]);
												}
											}
										}
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// ...取消
									}
								}).show();
				// Called after show so that this.alertDialog is set. It computes dateTime from the
				// pickers and replaces the raw initDateTime title with the formatted value, so
				// confirming without touching the pickers still writes a value.
				onDateChanged(null, 0, 0, 0);
				alertDialog = this.alertDialog;
				break;
			}
		} catch (Exception e) {
		}
		return alertDialog;
	}

	/** 通过初始化日期、时间控件 */
	public void init(DatePicker datePicker, TimePicker timePicker,
			String initDateTime) {
		try {
			Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm")
					.parse(initDateTime);
			// Date.getYear counts from 1900 and getMonth is zero-based like DatePicker, so only
			// the year needs adjusting.
			int year = d.getYear() + 1900;
			int monthOfYear = d.getMonth();
			int dayOfMonth = d.getDate();
			int currentHour = d.getHours();
			int currentMinute = d.getMinutes();
			Calendar ca = Calendar.getInstance();
			this.initDateTime = initDateTime;
			// Passing this registers the instance as the date listener, so every date change flows
			// into onDateChanged.
			datePicker.init(year, monthOfYear, dayOfMonth, this);
			timePicker.setCurrentHour(currentHour);
			timePicker.setCurrentMinute(currentMinute);
		} catch (ParseException e) {
			try {
				// When the text does not parse, both pickers fall back to the current date and
				// time.
				Calendar ca = Calendar.getInstance();
				this.initDateTime = new StringBuilder(String.valueOf(ca
						.get(Calendar.YEAR))).append("-")
						.append(ca.get(Calendar.MONTH)).append("-")
						.append(ca.get(Calendar.DAY_OF_MONTH)).append(" ")
						.append(ca.get(Calendar.HOUR_OF_DAY)).append(":")
						.append(ca.get(Calendar.MINUTE))
						.append(ca.get(Calendar.SECOND)).toString();
				datePicker.init(ca.get(Calendar.YEAR), ca.get(Calendar.MONTH),
						ca.get(Calendar.DAY_OF_MONTH), this);
				timePicker.setCurrentHour(ca.get(Calendar.HOUR_OF_DAY));
				timePicker.setCurrentMinute(ca.get(Calendar.MINUTE));
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Last value produced by a picker; the anonymous listeners above write and read it, so all
	 * three modes of one instance share it.
	 */
	String dateTime;

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		try{
			Calendar ca = Calendar.getInstance();
			// Every value is read from the stored pickers rather than the arguments, which is why
			// onTimeChanged and the setup code can call this with null and zeros.
			ca.set(datePicker.getYear(), datePicker.getMonth(), datePicker
					.getDayOfMonth(), timePicker.getCurrentHour(), timePicker
					.getCurrentMinute());
			dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(ca
					.getTime());
			// Any exception here, for example when no combined dialog has been built yet, is
			// swallowed.
			alertDialog.setTitle(dateTime);
		}catch(Exception e){}
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		// Time changes reuse the date handler, so dateTime and the title are formatted in one
		// place.
		onDateChanged(null, 0, 0, 0);
	}
	// ~ 对话框 dateTimePicKDialog----------------------------结尾

}
