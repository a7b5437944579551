/*
 * Grid adapter for one Persian month: first weekday-initial headers, then blank cells that align
 * the first day, then one clickable cell per day. The list is built on a background task and added
 * on the main thread in onPostExecute, so the grid is empty until then. Clicking a day selects
 * only that day, refreshes the changed cells and reports its date to the listener, and
 * setSelectedDate selects a date from outside. Today's cell starts selected and is underlined.
 */
package ir.jalrevo.automation.adapter;

import android.graphics.Paint;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.jalrevo.automation.R;
import ir.jalrevo.automation.utility.Utilities;
import ir.jalrevo.automation.utility.calendar.PersianCalendar;
import ir.jalrevo.automation.view.activity.JSONActivity;
import ir.jalrevo.automation.view.listener.MonthPagerDateSelectedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarMonthDaysAdapter extends RecyclerView.Adapter<CalendarMonthDaysAdapter.MonthDayItemViewHolder> {

    private static final String TAG = "DaysAdapter";
    /**
     * Lists the cells in grid order, where only clickable day cells carry a date and header and
     * blank cells hold null.
     */
    List<DatePickerObject> data;
    private JSONActivity activity;
    private MonthPagerDateSelectedListener dateSelectedListener;
    private PersianCalendar startDay;
    private int emptyDays;
    private int defaultTextColor;
    private int selectedTextColor;
    private int selectedItemBackgroundResource;

    public CalendarMonthDaysAdapter(final JSONActivity activity, final int year, final int month, final MonthPagerDateSelectedListener dateSelectedListener) {
        this.activity = activity;
        this.dateSelectedListener = dateSelectedListener;
        this.defaultTextColor = R.color.textBlack;
        this.selectedTextColor = android.R.color.white;
        // A value of -1 means no custom background, so onBindViewHolder falls back to the accent
        // oval.
        this.selectedItemBackgroundResource = -1;
        startDay = new PersianCalendar();
        startDay.setIranianDate(year, month, 1);
        // Sets the number of blank cells before day 1, so a month whose first day is week day 3
        // gets 2 blanks.
        emptyDays = startDay.getIranianDayOfWeek() - 1;
        data = new ArrayList<>();
        new AsyncTask<Void, Void, List<DatePickerObject>>() {
            @Override
            protected List<DatePickerObject> doInBackground(Void... voids) {
                List<DatePickerObject> items = new ArrayList<>();
                String[] initials = activity.getResources().getStringArray(R.array.week_day_initials);
                for (String s : initials)
                    items.add(new DatePickerObject(false, null, s));

                for (int i = 0; i < emptyDays; i++)
                    items.add(new DatePickerObject(false, null, ""));

                // startDay advances one day at a time until it leaves the month, so every day gets
                // a cell and startDay ends on the following month's first day.
                while (startDay.getIranianMonth() == month) {
                    // A day whose date string equals today's starts out selected.
                    String todayPersianDate = Utilities.getTodayPersianDate();
                    DatePickerObject pickerObject = new DatePickerObject(true, Utilities.getPersianDateString(startDay), String.valueOf(startDay.getIranianDay()));
                    pickerObject.selected = pickerObject.date.equals(todayPersianDate);
                    items.add(pickerObject);
                    startDay.nextDay();
                }
                return items;
            }

            @Override
            protected void onPostExecute(List<DatePickerObject> items) {
                data.addAll(items);
                notifyDataSetChanged();
            }
        }.execute();
    }

    /**
     * The color fields are overwritten after the delegated constructor starts its task. The task
     * never reads them and binding waits for data posted on the main thread, so every bound cell
     * uses these values.
     */
    public CalendarMonthDaysAdapter(final JSONActivity activity, final int year, final int month, final MonthPagerDateSelectedListener dateSelectedListener, int defaultTextColor, int selectedTextColor, int selectedItemBackgroundResource) {

        this(activity, year, month, dateSelectedListener);
        this.defaultTextColor = defaultTextColor;
        this.selectedTextColor = selectedTextColor;
        this.selectedItemBackgroundResource = selectedItemBackgroundResource;

    }

    @Override
    public MonthDayItemViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Inflates with a null parent, so the layout parameters of the XML root are not applied.
        View v = activity.getLayoutInflater().inflate(R.layout.calendar_month_day_item, null);
        MonthDayItemViewHolder viewHolder = new MonthDayItemViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MonthDayItemViewHolder holder, final int position) {
        // Resets color and background on every bind because holders are recycled, and a selected
        // cell then overrides both.
        holder.text.setTextColor(ContextCompat.getColor(activity, defaultTextColor));
        holder.back.setBackgroundColor(ContextCompat.getColor(activity, android.R.color.transparent));
        if (data.get(position).selected) {
            holder.text.setTextColor(ContextCompat.getColor(activity, selectedTextColor));
            holder.back.setBackgroundResource(selectedItemBackgroundResource == -1 ? R.drawable.accent_oval_bg : selectedItemBackgroundResource);
        }
        holder.text.setText(Utilities.numbersToPersian(data.get(position).content));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Header and blank cells ignore clicks. The clicked cell is marked, each other
                // selected cell is cleared and refreshed on its own, and then the listener
                // receives the date.
                if (data.get(position).clickable) {
                    data.get(position).selected = true;
                    for (int i = 0; i < data.size(); i++)
                        if (i != position && data.get(i).selected) {
                            data.get(i).selected = false;
                            notifyItemChanged(i);
                        }
                    notifyItemChanged(position);
                    dateSelectedListener.onMonthPagerDateSelected(data.get(position).date);
                }
            }
        });
        activity.setViewGroupFonts((ViewGroup) holder.itemView);
        // Sets or clears the underline on every bind because recycled views keep their paint
        // flags, and only today's day cell is underlined.
        if (data.get(position).clickable && data.get(position).date.equals(Utilities.getTodayPersianDate()))
            holder.text.setPaintFlags(holder.text.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        else
            holder.text.setPaintFlags(holder.text.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setSelectedDate(String date) {
        // Cells without a date never match, so an unknown date clears every selection.
        for (DatePickerObject object : data)
            object.selected = object.date != null && object.date.equals(date);
        this.notifyDataSetChanged();
        Log.e(TAG, "setSelectedDate: notify Called " + Calendar.getInstance().getTimeInMillis() );
    }

    class MonthDayItemViewHolder extends RecyclerView.ViewHolder {

        TextView text;
        ImageView back;

        MonthDayItemViewHolder(View itemview) {
            super(itemview);
            text = (TextView) itemview.findViewById(R.id.txt_calendar_month_day_item_number);
            back = (ImageView) itemview.findViewById(R.id.vw_calendar_month_day_item_background);
        }

    }

    /**
     * content is the text shown in the cell (an initial, an empty string, or a day number), and
     * date is set only for day cells.
     */
    private static class DatePickerObject {

        private String content;
        private String date;
        private boolean clickable;
        private boolean selected;

        private DatePickerObject(boolean clickable, String date, @NonNull String content) {
            this.clickable = clickable;
            this.date = date;
            this.content = content;
        }
    }
}
