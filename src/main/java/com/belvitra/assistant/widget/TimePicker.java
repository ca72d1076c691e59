/*
 * Builds a row of four wheel pickers and reports the choice through OnTimeChangedListener. The
 * date wheel holds 731 labelled days, index 0 being a year ago and index 365 today, and each index
 * maps back to a Calendar through firstDay. The other three wheels hold plain indexes for 上午/下午,
 * the hour and the minute, and all four start at the current time. A change on any wheel sends the
 * current day string, hour and minute together.
 */
package com.belvitra.assistant.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import net.simonvt.numberpicker.NumberPicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期时间选择: a day within a year either side of today, 上午/下午, the hour (0-11) and the minute.
 * The day reads "2016年5月3日 星期二".
 */
public class TimePicker extends FrameLayout {

	private static final int DAYS = 365;

	public interface OnTimeChangedListener {
		void onTimeChanged(TimePicker view, String day, int hour, int minute);
	}

	private final Calendar firstDay = Calendar.getInstance();
	private final NumberPicker dateSpinner, amPmSpinner, hourSpinner, minuteSpinner;
	private OnTimeChangedListener onTimeChangedListener;

	public TimePicker(Context context) {
		this(context, null);
	}

	public TimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		Calendar now = Calendar.getInstance();
		// firstDay keeps today's time of day and moves back 365 days; day(i) adds i days to a
		// copy, so day(365) is today.
		firstDay.add(Calendar.DAY_OF_MONTH, -DAYS);
		// 365 days back, today and 365 days ahead make 731 entries.
		String[] days = new String[DAYS * 2 + 1];
		SimpleDateFormat format = new SimpleDateFormat("M月d日 EEE", Locale.CHINA);
		for (int i = 0; i < days.length; i++) {
			days[i] = format.format(day(i).getTime());
		}
		LinearLayout row = new LinearLayout(context);
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Weight 2 against 1 for each of the others gives the date wheel two fifths of the row.
		dateSpinner = addSpinner(row, days.length - 1, DAYS, days, 2);
		amPmSpinner = addSpinner(row, 1, now.get(Calendar.AM_PM), new String[] { "上午", "下午" }, 1);
		hourSpinner = addSpinner(row, 11, now.get(Calendar.HOUR), null, 1);
		minuteSpinner = addSpinner(row, 59, now.get(Calendar.MINUTE), null, 1);
	}

	private Calendar day(int index) {
		// Cloned so the add never moves firstDay itself.
		Calendar day = (Calendar) firstDay.clone();
		day.add(Calendar.DAY_OF_MONTH, index);
		return day;
	}

	private NumberPicker addSpinner(LinearLayout row, int max, int value, String[] shown, int weight) {
		NumberPicker spinner = new NumberPicker(getContext());
		spinner.setMinValue(0);
		spinner.setMaxValue(max);
		// Set after setMaxValue because the labels must cover 0..max, e.g. two labels for the
		// 上午/下午 wheel, whose max is 1.
		spinner.setDisplayedValues(shown);
		spinner.setValue(value);
		spinner.setOnValueChangedListener(new android.widget.NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
				if (onTimeChangedListener != null) {
					onTimeChangedListener.onTimeChanged(TimePicker.this, getCurrentDay(), getCurrentHour(),
							getCurrentMinute());
				}
			}
		});
		row.addView(spinner, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, weight));
		return spinner;
	}

	public NumberPicker getDateSpinner() {
		return dateSpinner;
	}

	public NumberPicker getMinuteSpinner() {
		return minuteSpinner;
	}

	public void setOnTimeChangedListener(OnTimeChangedListener listener) {
		onTimeChangedListener = listener;
	}

	/** "2016年5月3日 星期二" */
	public String getCurrentDay() {
		// Reformats the chosen day with the year and the full weekday, unlike the wheel's short
		// label.
		return new SimpleDateFormat("yyyy年M月d日 EEEE", Locale.CHINA).format(day(dateSpinner.getValue()).getTime());
	}

	/** 0-11 */
	public Integer getCurrentHour() {
		return hourSpinner.getValue();
	}

	public Integer getCurrentMinute() {
		return minuteSpinner.getValue();
	}

	public boolean getCurrentIsAM() {
		return amPmSpinner.getValue() == 0;
	}
}
