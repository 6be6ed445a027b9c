/*
 * Wraps a Dialog holding two DatePickers that are preset in the constructor; the confirm button
 * turns both into Calendars and passes them along with this wrapper, through which the listener
 * can dismiss. show and dismiss only forward to the inner Dialog.
 */
package net.dortalix.peace.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;

import net.dortalix.peace.R;

/**
 * 选一段日期（开始、结束）的dialog；点“确定”把两个日期交给监听，dialog 由监听关闭。
 * 开始日期默认一个月前，结束日期默认今天。
 */
public class DatePickerDialog {

    private Dialog dialog;

    public DatePickerDialog(Context context, final OnDateSelectedListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.date_range_picker_dialog, null);
        final DatePicker startPicker = (DatePicker) view.findViewById(R.id.dp_start);
        final DatePicker endPicker = (DatePicker) view.findViewById(R.id.dp_end);
        Calendar day = Calendar.getInstance();
        endPicker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // Calendar.add clamps the day, so from 31 March the start becomes 28 or 29 February.
        day.add(Calendar.MONTH, -1);
        startPicker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        view.findViewById(R.id.tv_date_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar startTime = Calendar.getInstance();
                // Months are zero-based in both DatePicker and Calendar, so they pass straight
                // across; hour, minute and second stay at the current time because set changes
                // only the date fields.
                startTime.set(startPicker.getYear(), startPicker.getMonth(), startPicker.getDayOfMonth());
                Calendar endTime = Calendar.getInstance();
                endTime.set(endPicker.getYear(), endPicker.getMonth(), endPicker.getDayOfMonth());
                // Both dates are passed as picked, so the listener must handle a start that falls
                // after the end.
                listener.onDateSelected(DatePickerDialog.this, startTime, endTime);
            }
        });
        dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setContentView(view);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface OnDateSelectedListener {
        void onDateSelected(DatePickerDialog dialog, Calendar startTime, Calendar endTime);
    }
}
