package com.dorrevio.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * An EditText that holds a date as "yyyy-MM-dd", for example 2014-01-31. A click opens a date
 * picker, and the picked date replaces the text, so text watchers see every change.
 */
public class DateEditText extends EditText {
	private static final String DateFormat = "yyyy-MM-dd";

	public DateEditText(Context context) {
		super(context);
		init();
	}

	public DateEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DateEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * A touch clicks at once instead of first taking focus, so the picker opens on the first tap.
	 */
	private void init() {
		setFocusableInTouchMode(false);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPicker();
			}
		});
	}

	/**
	 * The picker starts at the date in the text, or today when there is none. It needs an
	 * Activity context to show.
	 */
	private void showPicker() {
		Calendar calendar = Calendar.getInstance();
		Date date = getDate();
		if (date != null) {
			calendar.setTime(date);
		}
		new DatePickerDialog(getContext(),
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						Calendar picked = Calendar.getInstance();
						picked.clear();
						picked.set(year, monthOfYear, dayOfMonth);
						setDate(picked.getTime());
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH)).show();
	}

	/**
	 * Shows the date as "yyyy-MM-dd"; the time of day is dropped. A null date empties the text.
	 */
	public void setDate(Date date) {
		setText(date == null ? "" : new SimpleDateFormat(DateFormat,
				Locale.getDefault()).format(date));
	}

	/**
	 * The date in the text at midnight, whether it was picked, set by setDate or set as text such
	 * as "2014-1-31". Empty or unreadable text gives null.
	 */
	public Date getDate() {
		String text = getText().toString().trim();
		if (TextUtils.isEmpty(text)) {
			return null;
		}
		try {
			return new SimpleDateFormat(DateFormat, Locale.getDefault())
					.parse(text);
		} catch (ParseException e) {
			return null;
		}
	}
}
