/*
 * Wraps DatePickerDialog. The dialog opens on initDate when it parses and on today otherwise. On
 * confirmation it formats the picked day as yyyy-MM-dd, stores that back in initDate and passes it
 * to the listener. Because the result is stored, a later call on the same instance opens on the
 * last chosen day.
 */
package com.android.jcj.tongxinfarming.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期选择对话框，选中的日期以 yyyy-MM-dd 返回
 */
public class DatePickUtil {

    private Activity activity;
    /**
     * 初始日期(yyyy-MM-dd)，为 null 或无法解析时用今天
     */
    private String initDate;
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    public DatePickUtil(Activity activity, String initDate) {
        this.activity = activity;
        this.initDate = initDate;
    }

    /**
     * 弹出日期选择框
     */
    public void dateTimePicKDialog(final OnResultListen listen) {
        Calendar calendar = Calendar.getInstance();
        if (initDate != null) {
            try {
                calendar.setTime(format.parse(initDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar chosen = Calendar.getInstance();
                // monthOfYear is zero-based like Calendar.MONTH, so it is passed unchanged.
                // Picking 5 March gives month 2, which formats as "-03-05".
                chosen.set(year, monthOfYear, dayOfMonth);
                initDate = format.format(chosen.getTime());
                if (listen != null) {
                    listen.getTime(initDate);
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    public interface OnResultListen {
        void getTime(String time);
    }
}
