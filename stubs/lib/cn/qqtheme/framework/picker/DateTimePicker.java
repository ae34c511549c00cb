// Stand-in for AndroidPicker's DateTimePicker (not served): picks the date, then the 24-hour time, in the platform dialogs.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.util.Calendar;

public class DateTimePicker {

    public static final int HOUR_24 = 3;

    public interface OnYearMonthDayTimePickListener {
        void onDateTimePicked(String year, String month, String day, String hour, String minute);
    }

    private final Activity activity;
    private OnYearMonthDayTimePickListener onDateTimePickListener;
    private int startYear = 1970;
    private int endYear = 2050;
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;

    /**
     * The mode argument is ignored and the time dialog is always 24-hour, whereas AndroidPicker's
     * DateTimePicker uses the mode to pick its hour format.
     */
    public DateTimePicker(Activity activity, int mode) {
        this.activity = activity;
        Calendar calendar = Calendar.getInstance();
        setSelectedItem(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }

    public void setOnDateTimePickListener(OnYearMonthDayTimePickListener listener) {
        onDateTimePickListener = listener;
    }

    public void setRange(int startYear, int endYear) {
        this.startYear = startYear;
        this.endYear = endYear;
    }

    public void setSelectedItem(int year, int month, int day, int hour, int minute) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
    }

    public void show() {
        DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(android.widget.DatePicker view, final int y, final int m, final int d) {
                new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int h, int min) {
                        if (onDateTimePickListener != null) {
                            onDateTimePickListener.onDateTimePicked(String.valueOf(y), DatePicker.pad(m + 1),
                                    DatePicker.pad(d), DatePicker.pad(h), DatePicker.pad(min));
                        }
                    }
                }, hour, minute, true).show();
            }
        }, year, month - 1, day);
        DatePicker.setRange(dialog.getDatePicker(), startYear, endYear);
        dialog.show();
    }
}
