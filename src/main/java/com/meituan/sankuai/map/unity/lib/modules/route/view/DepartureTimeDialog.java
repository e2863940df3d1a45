/*
 * Builds a dialog in code, with no layout file, where the user picks a day (zero to two days from
 * today), an hour and a minute, and chooses between departure and arrival. show() creates the
 * views again on each call and keeps the pickers in fields, which getSelectedTime() reads, so
 * getSelectedTime() only works after show(). Confirm turns the picked fields into epoch
 * milliseconds and passes them to onDepartureSelected or onArrivalSelected. Any other dismissal
 * reports onCancel, which the dismiss listener decides from the confirmed flag.
 */
package com.meituan.sankuai.map.unity.lib.modules.route.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.meituan.sankuai.map.unity.lib.R;

import java.util.Calendar;

/**
 * Picks a transit time: the day (today and the next two days), hour and minute, as a departure
 * time or an arrival time. Starts at the time it is given; closing it without confirming cancels.
 */
public class DepartureTimeDialog {

    /**
     * Gets the picked time as epoch milliseconds at second zero, or onCancel when the dialog
     * closes without a confirm.
     */
    public interface DepartureTimeListener {
        void onDepartureSelected(long timeMills);

        void onArrivalSelected(long timeMills);

        void onCancel();
    }

    /**
     * Count of selectable days. It must match the three labels set on the day picker in show(),
     * and it bounds the clamp of the initial day.
     */
    static final int DAYS = 3;

    private final Context context;
    private final long initialTime;
    private Dialog dialog;
    private RadioGroup typeGroup;
    private NumberPicker dayPicker;
    private NumberPicker hourPicker;
    private NumberPicker minutePicker;
    /**
     * Set only by the confirm button and reset by each show(). The dismiss listener reads it to
     * tell a confirm from a cancel.
     */
    private boolean confirmed;

    public DepartureTimeDialog(Context context, long departureTime) {
        this.context = context;
        this.initialTime = departureTime;
    }

    public void show(final DepartureTimeListener listener) {
        // Reset so that a second show() on the same object reports a later plain dismissal as a
        // cancel.
        confirmed = false;
        dialog = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);

        typeGroup = new RadioGroup(context);
        typeGroup.setOrientation(RadioGroup.HORIZONTAL);
        typeGroup.setGravity(Gravity.CENTER);
        RadioButton departure = new RadioButton(context);
        departure.setId(R.id.route_time_departure);
        departure.setText(R.string.route_time_departure);
        RadioButton arrival = new RadioButton(context);
        arrival.setId(R.id.route_time_arrival);
        arrival.setText(R.string.route_time_arrival);
        typeGroup.addView(departure);
        typeGroup.addView(arrival);
        // Departure is preselected on every show; the initial time does not choose the type.
        typeGroup.check(R.id.route_time_departure);
        root.addView(typeGroup);

        Calendar initial = Calendar.getInstance();
        // A time of zero or less leaves the calendar at the current moment.
        if (initialTime > 0) {
            initial.setTimeInMillis(initialTime);
        }
        LinearLayout pickers = new LinearLayout(context);
        pickers.setOrientation(LinearLayout.HORIZONTAL);
        pickers.setGravity(Gravity.CENTER);
        // Clamped to 0..DAYS-1. A past initial time selects today, and one three days ahead
        // (daysFromToday gives 3) selects the last entry. Hour and minute still come from the
        // initial time either way.
        dayPicker = picker(0, DAYS - 1, Math.max(0, Math.min(DAYS - 1, daysFromToday(initial))));
        dayPicker.setDisplayedValues(new String[]{
                context.getString(R.string.route_time_today),
                context.getString(R.string.route_time_tomorrow),
                context.getString(R.string.route_time_after_tomorrow)});
        hourPicker = picker(0, 23, initial.get(Calendar.HOUR_OF_DAY));
        minutePicker = picker(0, 59, initial.get(Calendar.MINUTE));
        pickers.addView(dayPicker);
        pickers.addView(hourPicker);
        pickers.addView(minutePicker);
        root.addView(pickers);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(context);
        cancel.setId(R.id.route_time_cancel);
        cancel.setText(R.string.route_time_cancel);
        Button confirm = new Button(context);
        confirm.setId(R.id.route_time_confirm);
        confirm.setText(R.string.route_time_confirm);
        // Width 0 with weight 1 on both buttons splits the row evenly between them.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before dismiss so the dismiss listener sees it and skips onCancel.
                confirmed = true;
                long time = getSelectedTime();
                dialog.dismiss();
                // With no listener the dialog still closes and nothing is reported.
                if (listener == null) {
                    return;
                }
                if (typeGroup.getCheckedRadioButtonId() == R.id.route_time_arrival) {
                    listener.onArrivalSelected(time);
                } else {
                    listener.onDepartureSelected(time);
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (!confirmed && listener != null) {
                    listener.onCancel();
                }
            }
        });
        dialog.setContentView(root);
        dialog.show();
    }

    /**
     * The picked day, hour and minute, at second 0.
     */
    long getSelectedTime() {
        // Starts from the current moment, not from the initial time, then adds the day offset and
        // overwrites hour and minute. For example, offset 1, hour 8 and minute 30 give tomorrow at
        // 08:30:00.000 local time.
        Calendar calendar = Calendar.getInstance();
        // Adding to DAY_OF_YEAR rolls over month and year ends, so December 31 plus 1 gives
        // January 1 of the next year.
        calendar.add(Calendar.DAY_OF_YEAR, dayPicker.getValue());
        calendar.set(Calendar.HOUR_OF_DAY, hourPicker.getValue());
        calendar.set(Calendar.MINUTE, minutePicker.getValue());
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private NumberPicker picker(int min, int max, int value) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        // The range is set before the value, so the value is checked against 0..max rather than
        // the picker's default range.
        picker.setValue(value);
        return picker;
    }

    /**
     * Whole calendar days from today to the given day, negative for past days. Both calendars are
     * cut to midnight so the time of day does not count, and the clone leaves the caller's
     * calendar unchanged.
     */
    private static int daysFromToday(Calendar day) {
        Calendar a = (Calendar) day.clone();
        Calendar b = Calendar.getInstance();
        for (Calendar c : new Calendar[]{a, b}) {
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
        }
        // Rounding absorbs days of 23 or 25 hours around a daylight-saving change: 23 hours is
        // 0.958 days, which rounds to 1 instead of truncating to 0.
        return (int) Math.round((a.getTimeInMillis() - b.getTimeInMillis()) / 86400000.0);
    }
}
