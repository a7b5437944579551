package ir.jalrevo.automation.view.fragment;

import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.jalrevo.automation.R;
import ir.jalrevo.automation.adapter.CalendarMonthDaysAdapter;
import ir.jalrevo.automation.utility.Globals;
import ir.jalrevo.automation.utility.Utilities;
import ir.jalrevo.automation.utility.calendar.PersianCalendar;
import ir.jalrevo.automation.view.activity.CustomActivity;
import ir.jalrevo.automation.view.activity.JSONActivity;
import ir.jalrevo.automation.view.listener.MonthPagerDateSelectedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * One month page of the picker: a grid of week day initials, then blank cells before the first
 * day, then one clickable cell per day. Cells are built in an AsyncTask and added in data order,
 * so that order is the grid order.
 */
public class MonthPickerAdapter extends Fragment
{
    private static final String TAG = "MonthPicker";
    private boolean headerVisible;
    private CustomActivity activity;
    private int month;
    private int year;
    private int emptyDays;
    private PersianCalendar startDay;
    private ArrayList<DatePickerObject> data;
    GridLayout daysList;
    CalendarMonthDaysAdapter monthDaysAdapter;
    private AsyncTask<Void, View, Void> showDays;
    private int defaultTextColor;
    private int selectedTextColor;
    private int selectedItemBackgroundResource;
    private boolean hasColors;
    private View[] views;

    private MonthDayItemViewHolder[] itemHolders;
    private MonthPagerDateSelectedListener monthPagerDateSelectedListener;

    /**
     * Creates a default instance of this class, which doesn't have any Colors(uses default ones) and shows it's Header
     *
     * @param dateSelectedListener Adapter's listener object that it interiorly sends it's selected date to this listener object
     * @return An instance of this class
     */
    public static MonthPickerAdapter newInstance(MonthPagerDateSelectedListener dateSelectedListener)
    {
        MonthPickerAdapter myFragment = new MonthPickerAdapter();

        // These fields live only on this object. Of them, only hasColors, headerVisible and the
        // three colors are written to the saved state.
        myFragment.monthPagerDateSelectedListener = dateSelectedListener;
        myFragment.headerVisible = true;
        myFragment.hasColors = false;

        return myFragment;
    }

    /**
     * Creates an unit instance of this class as a specified template
     *
     * @param dateSelectedListener        Adapter's listener object that it interiorly sends it's selected date to this listener object
     * @param defaultTextColor            It's default color of dates that they're not selected
     * @param selectedTextColor           It's selected color of dates that they are selected
     * @param selectedItemBackgroundResource It's selected background resource of dates that they are selected as an integer(format as this: R.drawable.***** or just put -1 to use default one)
     * @param headerVisible               Whether it should show header or not
     * @return An instance of this class
     */
    public static MonthPickerAdapter newInstance(MonthPagerDateSelectedListener dateSelectedListener, int defaultTextColor, int selectedTextColor, int selectedItemBackgroundResource, boolean headerVisible)
    {
        MonthPickerAdapter fragment = newInstance(dateSelectedListener);

        // The colors are resource ids, not color values, because bindItemToHolder resolves them
        // with ContextCompat.getColor.
        fragment.defaultTextColor = defaultTextColor;
        fragment.selectedTextColor = selectedTextColor;
        fragment.selectedItemBackgroundResource = selectedItemBackgroundResource;
        fragment.hasColors = true;
        fragment.headerVisible = headerVisible;

        return fragment;
    }

    /**
     * Sets the listener that receives the date string of a tapped day; a fragment recreated by the
     * system has none until its pager adapter sets it again.
     */
    public void setMonthPagerDateSelectedListener(MonthPagerDateSelectedListener dateSelectedListener)
    {
        monthPagerDateSelectedListener = dateSelectedListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.calendar_month_day_list, null);  // inflating our fragment view
        // Requires "Year" and "Month" arguments. month also indexes PERSIAN_MONTHS below, with the
        // same numbering MonthDialog uses.
        year = getArguments().getInt("Year");  // receiving it's target year
        month = getArguments().getInt("Month");  // receiving it's target month

        if (savedInstanceState == null)  // if savedInstanceState is null
        {
            // A fresh bundle is filled from the fields so the reads below serve both a first
            // creation and a restore.
            savedInstanceState = new Bundle();  // we initialize it
            savedInstanceState.putBoolean("hasColors", hasColors);  // copy hasColors to it
            savedInstanceState.putBoolean("headerVisible", headerVisible);  // copy headerVisible to it

            if (hasColors)  // if hasColors(if we specified the colors)
            {
                savedInstanceState.putInt("defaultTextColor", defaultTextColor);  // copy our defaultTextColor to it
                savedInstanceState.putInt("selectedTextColor", selectedTextColor);  // copy our selectedTextColor to it
                savedInstanceState.putInt("selectedItemBackgroundResource", selectedItemBackgroundResource);  // copy our selectedBackgroundResource to it
            }
        }

        // get all our data from the bundle
        hasColors = savedInstanceState.getBoolean("hasColors");  // get hasColors data
        headerVisible = savedInstanceState.getBoolean("headerVisible");  // get headerVisible data

        if (hasColors)  // if hasColors
        {
            defaultTextColor = savedInstanceState.getInt("defaultTextColor");  // get defaultTextColor
            selectedTextColor = savedInstanceState.getInt("selectedTextColor");  // get selectedTextColor
            selectedItemBackgroundResource = savedInstanceState.getInt("selectedItemBackgroundResource");  // get selectedItemBackgroundResource
        }

        activity = (CustomActivity) getActivity();  // get our activity and cast it to CustomActivity to be able to use our spec methods

        if (!hasColors)  // if there aren't any colors
        {
            // The defaults are resource ids as well. A value of -1 selects accent_oval_bg in
            // bindItemToHolder.
            defaultTextColor = R.color.textBlack;  // set default one for textColor
            selectedTextColor = android.R.color.white;  // set default one for selectedTextColor
            selectedItemBackgroundResource = -1;  // set default one for selectedBackgroundResource (-1 just means default)
        }

        daysList = (GridLayout) v.findViewById(R.id.lst_calendar_month_days);  // list of our month days(including names of them and empty ones too)

        showDays = new AsyncTask<Void, View, Void>()
        {

            @Override
            protected void onPreExecute()
            {
                // Clears cells left from a previous run before new ones are published.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        daysList.removeAllViews();
                    }
                });
            }

            @Override
            protected Void doInBackground(Void... voids)
            {
                // Any exception here ends the build and is logged. Cells already published stay and the
                // rest are never added.
                try
                {
                    // Setting Views

                    String[] initials = getActivity().getResources().getStringArray(R.array.week_day_initials);  // initials strings referenced from strings file

                    startDay = PersianCalendar.newInstance(year, month, 1);  // a persian date object containing corresponding year and month, passing 1 as day

                    data = new ArrayList<>();  // A list of objects corresponding to each of the item of our list

                    // Day-of-week 1 is treated as the first column. For example, a month starting
                    // on day-of-week 3 gets 2 blank cells.
                    emptyDays = startDay.getIranianDayOfWeek() - 1;  // the empty days before first day of the month(we'll put them explicitly in list object)

                    for (String s : initials)  // for each of them initials aka Week days
                    {
                        data.add(new DatePickerObject(false, null, s));  // add an object of them to our list(not clickable)
                    }

                    for (int i = 0; i < emptyDays; i++)  // for each empty day before the month start
                    {
                        data.add(new DatePickerObject(false, null, ""));  // add an empty object(not clickable again)
                    }

                    // nextDay advances until the month number changes, giving one cell per day of
                    // the month.
                    while (startDay.getIranianMonth() == month)  // while it's this month's day
                    {
                        String todayPersianDate = Utilities.getTodayPersianDate();
                        DatePickerObject pickerObject = new DatePickerObject(true, Utilities.getPersianDateString(startDay), String.valueOf(startDay.getIranianDay()));  // a date object containing the date,passing it's clickable

                        // Only today's cell starts selected, so months that do not contain today
                        // start with none selected.
                        pickerObject.selected = pickerObject.date.equals(todayPersianDate);

                        data.add(pickerObject);  // add a date object to our list

                        startDay.nextDay();  // goto tomorrow date
                    }

                    itemHolders = new MonthDayItemViewHolder[data.size()];  // setting size of our holders
                    views = new View[data.size()];  // setting size of our views

                    for (int i = 0; i < data.size(); i++)  // setting data for it
                    {
                        // Inflated without a parent, so the root layout parameters of the item
                        // layout are not applied.
                        views[i] = getActivity().getLayoutInflater().inflate(R.layout.calendar_month_day_item, null);

                        // The array was just created, so every entry is null here and each view
                        // gets a holder.
                        if (itemHolders[i] == null)  // if current item holder is null
                        {
                            itemHolders[i] = new MonthDayItemViewHolder(views[i]);  // initialize a new holder pointing to viewHolder
                            bindItemToHolder(itemHolders[i], i);  // set it's data
                        }

                        // Views are published one at a time, so cells appear one by one in data
                        // order.
                        publishProgress(views[i]);
                    }

                } catch (Exception e) { Log.e(TAG, "doInBackground: building days failed", e); }

                // Setting Views END

                return null;
            }

            @Override
            protected void onProgressUpdate(View... values)
            {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        // Runs on the main thread, the only place views are added to the grid.
                        for (View view : values)
                        {
                            daysList.addView(view);
                        }
                    }
                });
            }

            @Override
            protected void onPostExecute(Void aVoid)
            {
            }
        };

        showDays.execute();

        ((TextView) v.findViewById(R.id.txt_monthpicker_name)).setText(Utilities.numbersToPersian(String.format(Locale.getDefault(), "%s %d", Globals.Constants.PERSIAN_MONTHS[month], year)));  // set current month and year in form of our needed one, such that: <فروردین 1395>

        v.findViewById(R.id.lay_monthpicker_header).setVisibility(headerVisible ? View.VISIBLE : View.GONE);  // set header visible based on headerVisible

        ((JSONActivity) getActivity()).setViewGroupFonts((ViewGroup) v);  // setting current view's font(prettier)

        return v;
    }

    /**
     * Simple method of binding data to ViewHolder
     *
     * @param holder View holder that is going to contain data
     * @param i      ViewHolder's item index
     */
    private void bindItemToHolder(MonthDayItemViewHolder holder, int i)
    {
        // position is final so the click listener keeps this cell's index.
        final int position = i;

        // Color and background are reset first, so a rebound cell drops any selected look it had
        // before.
        holder.text.setTextColor(ContextCompat.getColor(activity, defaultTextColor));  // initializing by default color

        holder.back.setBackgroundColor(ContextCompat.getColor(activity, android.R.color.transparent));  // making back color transparent(invisible) as default

        if (data.get(position).selected)  // if current item is selected
        {
            holder.text.setTextColor(ContextCompat.getColor(activity, selectedTextColor));
            holder.back.setBackgroundResource(selectedItemBackgroundResource == -1 ? R.drawable.accent_oval_bg : selectedItemBackgroundResource);
        }

        holder.text.setText(Utilities.numbersToPersian(data.get(position).content));  // setting it's content text

        holder.itemView.setOnClickListener(new View.OnClickListener()  // setting a click listener for this item
        {
            @Override
            public void onClick(View view)
            {
                // Week day initials and blank cells are not clickable, so clicks on them do
                // nothing.
                if (data.get(position).clickable)  // if clickable
                {
                    data.get(position).selected = true;  // select it

                    // Only previously selected cells are rebound, which keeps at most one day
                    // selected. Rebinding also replaces their click listeners.
                    for (int i = 0; i < data.size(); i++)  // for each of the data went through
                    {
                        if (i != position)
                        {
                            if (data.get(i).selected)  // if selected
                            {
                                data.get(i).selected = false;  // deselect it
                                bindItemToHolder(itemHolders[i], i);  // update it's holder's view
                            }
                        }
                    }
                        bindItemToHolder(itemHolders[position], position);  // select current item's holder's view
                        // The listener receives the date string of the clicked day.
                        monthPagerDateSelectedListener.onMonthPagerDateSelected(data.get(position).date);  // send changing listener to monthPagerAdapter
                }
            }
        });

        activity.setViewGroupFonts((ViewGroup) holder.itemView);  // set current item fonts to the app font

        // clickable is checked first because header and blank cells have a null date.
        if (data.get(position).clickable && data.get(position).date.equals(Utilities.getTodayPersianDate()))  // if current index is today's date
        {
            // OR-ing the flag means repeated binds change nothing further.
            holder.text.setPaintFlags(holder.text.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);  // make it's text underlined
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)  // copying everything we need to bundle
    {
        super.onSaveInstanceState(outState);

        // Written even when hasColors is false. onCreateView reads the colors back only when it is
        // true.
        outState.putBoolean("hasColors", hasColors);
        outState.putBoolean("headerVisible", headerVisible);
        outState.putInt("selectedItemBackgroundResource", selectedItemBackgroundResource);
        outState.putInt("selectedTextColor", selectedTextColor);
        outState.putInt("defaultTextColor", defaultTextColor);
    }

    /**
     * Sets selected date of this fragment's list of days
     *
     * @param date Selected date in string format
     */
    public void setSelectedDate(String date)
    {
        // Dates in other months are ignored. Matching uses exact string equality, so date must
        // have the same format that getPersianDateString gives the cells.
        int[] d = Utilities.stringSplitter(date, "/");  // splitting our string date into it's parts(year, month, day)

        if (d != null)  // if our date is correct
        {
            if (d[0] == year && d[1] == month)  // if target date's year and month is same as list's one
            {
                for (DatePickerObject object : data)  // travers all the dates
                {
                    // The flags change here, then every built cell is rebound below to show
                    // them.
                    object.selected = object.date != null && object.date.equals(date);  // if its date is the same as target date select it, otherwise dont
                }

                for (int i = 0; itemHolders != null && i < itemHolders.length; i++)  // rebind every built holder
                {
                    if (itemHolders[i] != null)
                        bindItemToHolder(itemHolders[i], i);
                }

                Log.e(TAG, "setSelectedDate: notify Called " + Calendar.getInstance().getTimeInMillis());
            }
        }
    }

    /**
     * Used outside any RecyclerView, only to hold the text and background views of one cell.
     */
    class MonthDayItemViewHolder extends RecyclerView.ViewHolder
    {
        TextView text;
        ImageView back;

        MonthDayItemViewHolder(View itemview)
        {
            super(itemview);

            text = (TextView) itemview.findViewById(R.id.txt_calendar_month_day_item_number);
            back = (ImageView) itemview.findViewById(R.id.vw_calendar_month_day_item_background);
        }
    }

    /**
     * One grid cell. clickable and date are set only for real days. content is the shown text: a
     * week day initial, an empty string for a blank cell, or the day number.
     */
    private static class DatePickerObject
    {
        private DatePickerObject(boolean clickable, String date, @NonNull String content)
        {
            this.clickable = clickable;
            this.date = date;
            this.content = content;
        }

        private boolean clickable;
        private boolean selected;
        private String content;
        private String date;
    }
}
