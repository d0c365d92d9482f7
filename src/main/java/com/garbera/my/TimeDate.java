/*
 * Static helpers show date or time picker dialogs that write the picked value into a TextView,
 * return the current date or time as parts, and format epoch-second strings. The static fields
 * carry the picker's selection from its change listener to the positive-button click, and every
 * dialog shares them. ChooseTheDate relies on TimeToGet setting time to the current year-month, so
 * confirming an untouched picker still shows a value. ChooseTimeDate seeds when and points from
 * TimeToGetb2 in the same way. Both dialogs close on either button, and only the positive one
 * writes text.
 */
package com.garbera.my;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.garbera.tech.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeDate {
	/**
	 * Holds "yyyy-MM" text, written by TimeToGet and onDateChanged and read by the date dialog's
	 * positive button.
	 */
	private static String time = "";
	private static String month = "";
	private static String day = "";
	/**
	 * Two-digit hour and minute used by the time dialog; they stay "00" until ChooseTimeDate seeds
	 * them.
	 */
	private static String when = "00";
	private static String points = "00";

	public static void ChooseTheDate(final Context context, final TextView name,
			String title, final OnSelectLister onSelectLister) {
		final View DialogView = LayoutInflater.from(context).inflate(
				R.layout.dialog_date, null);
		final DatePicker datePicker = (DatePicker) DialogView
				.findViewById(R.id.dpPicker);
		// TimeToGet returns a 1-based month, while DatePicker takes a 0-based one, hence the minus
		// one.
		int[] times = TimeToGet();
		datePicker.init(times[0], times[1] - 1, times[2],
				new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						Calendar calendar = Calendar.getInstance();
						calendar.set(year, monthOfYear, dayOfMonth);
						// Back to 1-based before padding: month index 2 becomes 3, then "03", so
						// time ends in "-03".
						monthOfYear += 1;
						if (monthOfYear < 10) {
							month = "0" + monthOfYear;
						} else {
							month = monthOfYear + "";
						}
						if (dayOfMonth < 10) {
							day = "0" + dayOfMonth;
						} else {
							day = dayOfMonth + "";
						}
						time = year + "-" + month;
					}
				});
		// setMaxDate exists only from API 11; the guard skips it on older versions, and the cap
		// keeps future dates out.
		if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
			datePicker.setMaxDate(new Date().getTime());
		}
		AlertDialog.Builder dlg = new AlertDialog.Builder(context)
				.setTitle(title + "：").setView(DialogView)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						name.setText(time);
						// The callback is optional and gets the same "yyyy-MM" string shown in the
						// TextView.
						if(onSelectLister!=null){
							onSelectLister.onSelect(time);
						}
						dialog.dismiss();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dlg.show();
	}
	public static void ChooseTimeDate(final Context context,
			final TextView name, String title) {
		final View DialogView = LayoutInflater.from(context).inflate(
				R.layout.dialog_time, null);
		final TimePicker mTimePicker = (TimePicker) DialogView
				.findViewById(R.id.timePicker);
		mTimePicker.setIs24HourView(true);
		// Index 3 is the hour and index 4 the minute, read in the Hong Kong zone rather than the
		// device zone.
		int[] times = TimeToGetb2();
		mTimePicker.setCurrentHour(times[3]);
		// Seeding means an unchanged picker still confirms as a real time: hour 7 becomes "07".
		when = (times[3] < 10 ? "0" : "") + times[3];
		mTimePicker.setCurrentMinute(times[4]);
		points = (times[4] < 10 ? "0" : "") + times[4];
		mTimePicker
				.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
					@Override
					public void onTimeChanged(TimePicker view, int hourOfDay,
							int minute) {
						if (hourOfDay < 10) {
							when = "0" + hourOfDay;
						} else {
							when = hourOfDay + "";
						}
						if (minute < 10) {
							points = "0" + minute;
						} else {
							points = minute + "";
						}
					}
				});
		AlertDialog.Builder dlg = new AlertDialog.Builder(context)
				.setTitle(title + "：").setView(DialogView)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Shows "HH:mm": hour 9 and minute 5 give "09:05".
						name.setText(when + ":" + points);
						dialog.dismiss();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dlg.show();
	}
	/**
	 * Returns year, 1-based month and day, and as a side effect sets the static time to "yyyy-MM".
	 */
	public static int[] TimeToGet() {
		int[] times = new int[3];
		Calendar c = Calendar.getInstance();
		times[0] = c.get(Calendar.YEAR);
		times[1] = c.get(Calendar.MONTH) + 1;
		times[2] = c.get(Calendar.DAY_OF_MONTH);
		String month = "";
		String days = "";
		if (times[1] < 10) {
			month = "0" + times[1];
		} else {
			month = times[1] + "";
		}
		if (times[2] < 10) {
			days = "0" + times[2];
		} else {
			days = times[2] + "";
		}
		time = times[0] + "-" + month;
		return times;
	}
	/**
	 * Builds the same "yyyy-MM" text as TimeToGet, but leaves the static state alone.
	 */
	public static String TimeToGetb() {
		int[] times = new int[3];
		Calendar c = Calendar.getInstance();
		times[0] = c.get(Calendar.YEAR);
		times[1] = c.get(Calendar.MONTH) + 1;
		times[2] = c.get(Calendar.DAY_OF_MONTH);
		String month = "";
		String days = "";
		if (times[1] < 10) {
			month = "0" + times[1];
		} else {
			month = times[1] + "";
		}
		if (times[2] < 10) {
			days = "0" + times[2];
		} else {
			days = times[2] + "";
		}
		return times[0] + "-" + month;
	}
	public static int[] TimeToGetb2() {
		int[] times = new int[6];
		// Times are formatted as text, split and parsed, so padded parts lose their zeros: "08"
		// becomes 8.
		Time localTime = new Time("Asia/Hong_Kong");
		localTime.setToNow();
		String[] data1 = localTime.format("%Y-%m-%d").split("-");
		String[] data2 = localTime.format("%H:%M:%S").split(":");
		times[0] = Integer.parseInt(data1[0]);
		times[1] = Integer.parseInt(data1[1]);
		times[2] = Integer.parseInt(data1[2]);
		times[3] = Integer.parseInt(data2[0]);
		times[4] = Integer.parseInt(data2[1]);
		times[5] = Integer.parseInt(data2[2]);
		return times;
	}
	/**
	 * The input is epoch seconds as text; an empty string gives "", and a non-numeric one makes
	 * Long.valueOf throw.
	 */
	public static String getStrTime(String time) {
		String re_StrTime = "";
		if (time.equals("")) {
			return "";
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			long loc_time = Long.valueOf(time);
			// Seconds are scaled to milliseconds, so "90" becomes 90000 ms, formatted in the
			// device's default zone.
			re_StrTime = sdf.format(new Date(loc_time * 1000));
		}
		return re_StrTime;
	}
	
	public interface OnSelectLister{
		void onSelect(String time);
	}


}
