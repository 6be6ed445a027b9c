package net.dortalix.peace.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TimePicker;

import net.dortalix.peace.R;

/**
 * A dialog that prompts the user for the time of day using two {@link TimePicker}.
 */
public class TimeRangeDialog extends AlertDialog implements DialogInterface.OnClickListener,
        TimePicker.OnTimeChangedListener {

    /**
     * Bundle keys for the four picker values across instance-state save and restore.
     */
    private static final String START_HOUR_KEY = "start_hour";
    private static final String END_HOUR_KEY = "end_hour";
    private static final String START_MINUTE_KEY = "start_minute";
    private static final String END_MINUTE_KEY = "end_minute";

    private final TimePicker startPicker;
    private final TimePicker endPicker;

    private final TimeRangeListener listener;

    /**
     * The callback interface used to indicate the user is done filling in
     * the time (they clicked in save button).
     */
    public interface TimeRangeListener {
        /**
         * @param startPicker The start picker.
         * @param startHour The start hour that was set.
         * @param startMinute The start minute that was set.
         * @param endPicker The end picker.
         * @param endHour The end hour that was set.
         * @param endMinute The end minute that was set.
         */
        void onTimeRangeSet(TimePicker startPicker,int startHour, int startMinute,
                TimePicker endPicker,int endHour, int endMinute);
    }



    public TimeRangeDialog(Context context, TimeRangeListener callBack,int currentHour, int currentMinute) {
        // Theme 0 falls back to the default alert dialog theme of the context.
        this(context, 0, callBack, currentHour, currentMinute);
    }

    /**
     * @param context Parent.
     * @param theme the theme to apply to this dialog
     * @param callBack How parent is notified.
     * @param currentHour The initial hour.
     * @param currentMinute The initial minute.
     */
    public TimeRangeDialog(Context context,int theme, TimeRangeListener callBack,int currentHour, int currentMinute) {
        super(context, theme);
        listener = callBack;

        // Inflating through the dialog's own context makes the pickers pick up the dialog theme.
        Context themeContext = getContext();

        // Both buttons route to onClick. Only the positive one notifies the listener, and either
        // button closes the dialog.
        setButton(BUTTON_POSITIVE,"确 定",this);
        setButton(BUTTON_NEGATIVE,"取 消",this);
        setIcon(0);

        LayoutInflater inflater =
                (LayoutInflater) themeContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        View view = inflater.inflate(R.layout.double_date_picker_dialog, null);
        setView(view);

        startPicker = (TimePicker) view.findViewById(R.id.timePickerStart);
        endPicker = (TimePicker) view.findViewById(R.id.timePickerEnd);
        // 24-hour view, so reported hours range over 0..23.
        startPicker.setIs24HourView(true);
        endPicker.setIs24HourView(true);

        // initialize state
        startPicker.setCurrentHour(currentHour);
        startPicker.setCurrentMinute(currentMinute);
        // The listener is attached after the initial values are set, so setting them does not call
        // onTimeChanged. Both pickers start at the same time.
        startPicker.setOnTimeChangedListener(this);
        endPicker.setCurrentHour(currentHour);
        endPicker.setCurrentMinute(currentMinute);
        endPicker.setOnTimeChangedListener(this);
    }

    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                notifyListener();
                break;
        }
    }

    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        // Only changes from the start picker are handled, and they are written back to that same
        // picker. Changes from the end picker are ignored.
        if(view.getId()==R.id.timePickerStart){
            startPicker.setCurrentHour(hourOfDay);
            startPicker.setCurrentMinute(minute);
            startPicker.setOnTimeChangedListener(this);
        }
    }

    /**
     * Gets the start {@link TimePicker} contained in this dialog.
     *
     * @return The start timePicker view.
     */
    public TimePicker getStartPicker() {
        return startPicker;
    }

    public TimePicker getEndPicker() {
        return endPicker;
    }

    public void setStartTime(int startHour,int startMinute){
        startPicker.setCurrentHour(startHour);
        startPicker.setCurrentMinute(startMinute);
    }

    public void setEndTime(int endHour, int endMinute){
        endPicker.setCurrentHour(endHour);
        endPicker.setCurrentMinute(endMinute);
    }

    private void notifyListener(){
        if (listener != null) {
            // Clearing focus makes a picker commit any value still being typed, so the values read
            // below are the ones shown.
            startPicker.clearFocus();
            endPicker.clearFocus();
            listener.onTimeRangeSet(startPicker,startPicker.getCurrentHour(), startPicker.getCurrentMinute(),
                    endPicker,endPicker.getCurrentHour(), endPicker.getCurrentMinute());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public Bundle onSaveInstanceState() {
        Bundle state = super.onSaveInstanceState();
        state.putInt(START_HOUR_KEY, startPicker.getCurrentHour());
        state.putInt(START_MINUTE_KEY, startPicker.getCurrentMinute());
        state.putInt(END_HOUR_KEY, endPicker.getCurrentHour());
        state.putInt(END_MINUTE_KEY, endPicker.getCurrentMinute());
        return state;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getInt returns 0 for a missing key, so absent values restore as 00:00.
        int hour = savedInstanceState.getInt(START_HOUR_KEY);
        int minute = savedInstanceState.getInt(START_MINUTE_KEY);
        startPicker.setCurrentHour(hour);
        startPicker.setCurrentMinute(minute);
        startPicker.setOnTimeChangedListener(this);

        hour = savedInstanceState.getInt(END_HOUR_KEY);
        minute = savedInstanceState.getInt(END_MINUTE_KEY);
        endPicker.setCurrentHour(hour);
        endPicker.setCurrentMinute(minute);
        endPicker.setOnTimeChangedListener(this);
    }
}
