/*
 * Date-picking dialog bound to one allowed range fixed at construction. show remembers the target
 * text box, builds the dialog on first use, and opens the picker on the box's current date clamped
 * to the range. Tapping sure writes the formatted date into that box, calls the ResultHandler,
 * dismisses, and finally runs the onSelected hook that subclasses override. The target field is
 * shared between show and onClick, so each show call redirects where the next result goes.
 */
package com.mobile.jingkaikitchen.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.mobile.jingkaikitchen.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期选择对话框: 在 startTime 与 endTime 之间选一天,确定后把 "yyyy-MM-dd" 写入目标文本框
 */
public class TimeSelector implements View.OnClickListener {

    /**
     * Used both as the second format toCalendar tries and as the only format written back.
     */
    private static final String FORMAT_DATE = "yyyy-MM-dd";

    /**
     * 选定日期后的回调
     */
    public interface ResultHandler {
        void handle(String time);
    }

    private Context context;

    private ResultHandler handler;

    /**
     * Null when the start string parsed in neither format, which leaves the picker without a lower
     * bound and skips that clamp.
     */
    private Calendar startCalendar;

    /**
     * Null when the end string parsed in neither format, which leaves the picker without an upper
     * bound and skips that clamp.
     */
    private Calendar endCalendar;

    /**
     * Created lazily by initDialog on the first show and reused afterwards.
     */
    private Dialog dialog;

    private DatePicker datePicker;

    private TextView target;

    /**
     * @param startTime 可选的最早时间 "yyyy-MM-dd HH:mm" 或 "yyyy-MM-dd"
     * @param endTime   可选的最晚时间 "yyyy-MM-dd HH:mm" 或 "yyyy-MM-dd"
     */
    public TimeSelector(Context context, ResultHandler resultHandler, String startTime, String endTime) {
        this.context = context;
        this.handler = resultHandler;
        // Parsing happens only here, so the range cannot change for this instance.
        startCalendar = toCalendar(startTime);
        endCalendar = toCalendar(endTime);
    }

    /**
     * 显示对话框,初始日期为目标文本框中的日期(没有时为今天)
     */
    public void show(TextView target) {
        this.target = target;
        // The dialog and its min/max limits are built once per selector.
        if (dialog == null) {
            initDialog();
        }
        // Text that parses in neither format, including an empty box, yields null and the picker
        // falls back to today.
        Calendar selected = toCalendar(target.getText().toString().trim());
        if (selected == null) {
            selected = Calendar.getInstance();
        }
        // Clamps the initial date: a box holding a day before startTime opens on startTime, one
        // after endTime opens on endTime, otherwise the box's own day is used.
        if (startCalendar != null && selected.before(startCalendar)) {
            selected = (Calendar) startCalendar.clone();
        }
        if (endCalendar != null && selected.after(endCalendar)) {
            selected = (Calendar) endCalendar.clone();
        }
        datePicker.updateDate(selected.get(Calendar.YEAR), selected.get(Calendar.MONTH),
                selected.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    private void initDialog() {
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.dlg_time_selector);
        // Touching outside closes the dialog without writing anything, the same as cancel.
        dialog.setCanceledOnTouchOutside(true);
        datePicker = (DatePicker) dialog.findViewById(R.id.date_picker_time_selector);
        if (endCalendar != null) {
            // Limits are epoch milliseconds taken from the parsed strings; the picker does not
            // scroll past them.
            datePicker.setMaxDate(endCalendar.getTimeInMillis());
        }
        if (startCalendar != null) {
            datePicker.setMinDate(startCalendar.getTimeInMillis());
        }
        // Both buttons share this class's onClick, which tells them apart by id.
        dialog.findViewById(R.id.txt_time_selector_cancel).setOnClickListener(this);
        dialog.findViewById(R.id.txt_time_selector_sure).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any other click, which here means cancel, only dismisses.
        if (v.getId() == R.id.txt_time_selector_sure) {
            Calendar calendar = Calendar.getInstance();
            // Only year, month and day are replaced; the current time of day stays but is dropped
            // by the date-only format.
            calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
            String date = DateUtils.format(calendar.getTime(), FORMAT_DATE);
            // The text box is updated before the handler runs, so a handler that reads the box
            // sees the new date.
            target.setText(date);
            if (handler != null) {
                handler.handle(date);
            }
            dialog.dismiss();
            // Runs after dismiss, so subclass hooks find the dialog already closed.
            onSelected();
        } else {
            dialog.dismiss();
        }
    }

    /**
     * 确定选择后调用,子类可通知自己的代理
     */
    protected void onSelected() {
    }

    private static Calendar toCalendar(String time) {
        // The format with a time is tried first; a date-only string fails it and is parsed by the
        // second attempt.
        Date date = DateUtils.parse(time, "yyyy-MM-dd HH:mm");
        if (date == null) {
            date = DateUtils.parse(time, FORMAT_DATE);
        }
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }
}
