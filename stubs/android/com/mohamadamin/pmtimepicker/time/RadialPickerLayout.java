// Stand-in for com.mohamadamin.pmtimepicker.time.RadialPickerLayout (Persian material time picker, not served): holds a plain TimePicker.
package com.mohamadamin.pmtimepicker.time;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TimePicker;

/** The picking view of TimePickerDialog: an android.widget.TimePicker built in code. */
public class RadialPickerLayout extends FrameLayout {

    private final TimePicker timePicker;

    RadialPickerLayout(Context context, int hourOfDay, int minute, boolean is24HourMode) {
        super(context);
        timePicker = new TimePicker(context);
        timePicker.setIs24HourView(is24HourMode);
        timePicker.setCurrentHour(hourOfDay);
        timePicker.setCurrentMinute(minute);
        addView(timePicker, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                android.view.Gravity.CENTER));
    }

    int getHours() {
        return timePicker.getCurrentHour();
    }

    int getMinutes() {
        return timePicker.getCurrentMinute();
    }
}
