/*
 * Shows one month as a 6 by 7 grid of day cells, for the month in the "Date" argument, sized from
 * the measured width and height passed with it. The first onCreateView inflates the page and
 * starts DaysTask. Later calls reuse the kept view and rerun the task over the same grid and dates
 * array. DaysTask walks a PersianCalendar from the first cell's day and inflates each cell on its
 * background thread. It fills in the day number, up to four event titles and a click that opens
 * the day view, then passes each cell to onProgressUpdate to be added to the grid.
 */
package ir.jalrevo.automation.view.fragment;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.jalrevo.automation.R;
import ir.jalrevo.automation.model.CalendarEvent;
import ir.jalrevo.automation.utility.Globals;
import ir.jalrevo.automation.utility.Utilities;
import ir.jalrevo.automation.utility.calendar.PersianCalendar;
import ir.jalrevo.automation.view.activity.CalendarActivity;

import java.util.List;
import java.util.UUID;

public class CalendarSingleMonth extends Fragment
{
    private static final String TAG = CalendarSingleMonth.class.getSimpleName();

    private CalendarActivity activity;
    private View viewParent;
    private RelativeLayout daysGrid;
    private Integer year, month;
    private int measuredHeight, measuredWidth;
    private String date;
    /**
     * One date string per cell, row by row. DaysTask fills it, and the cell click listeners read
     * it.
     */
    private String[][] dates;
    private DaysTask daysTask;

    boolean filledMonthDays = false;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Saved state takes priority over the fragment arguments. Both use the keys written in
        // onSaveInstanceState.
        Bundle args = savedInstanceState == null ? getArguments() : savedInstanceState;
        date = args.getString("Date");
        measuredHeight = args.getInt("MeasuredHeight");
        measuredWidth = args.getInt("MeasuredWidth");

        // The fragment instance can outlive its view. A second onCreateView reuses the kept view
        // and fields, and only rebuilds the cells.
        if (viewParent == null)
            initiateView();
        else {
            activity.monthDisplayed = true;
            daysTask = new DaysTask();
            daysTask.execute(year, month, measuredWidth, measuredHeight, daysGrid, activity, dates);
        }

        return viewParent;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && !Utilities.isNullOrEmpty(date)) {
            // Runs when the page is marked visible. The date's year and month, plus the name
            // looked up in PERSIAN_MONTHS by getIranianMonth of the month's first day, are sent to
            // the activity.
            int year = Integer.valueOf(date.split("/")[0]), month = Integer.valueOf(date.split("/")[1]), day = 1;
            PersianCalendar pc = PersianCalendar.newInstance(year, month, day);

            activity.setMonthViewDataWithTitle(year, month, Globals.Constants.PERSIAN_MONTHS[pc.getIranianMonth()]);
        }
    }

    private void initiateView()
    {
        activity = (CalendarActivity) getActivity();
        activity.monthDisplayed = true;
        viewParent = activity.getLayoutInflater().inflate(R.layout.calendar_month_view_singlemonth, null);

        if (date != null) {
            year = Integer.valueOf(date.split("/")[0]);
            month = Integer.valueOf(date.split("/")[1]);

            // Six rows of seven give 42 cells, enough for a 31-day month that starts on the last
            // weekday.
            dates = new String[6][7];
            daysGrid = (RelativeLayout) viewParent.findViewById(R.id.lay_calendar_monthview_days);
        }

        daysTask = new DaysTask();
        daysTask.execute(year, month, measuredWidth, measuredHeight, daysGrid, activity, dates);

        // Fonts are applied here only to the weekday title row. Each day cell gets its fonts
        // inside DaysTask.
        activity.setViewGroupFonts((ViewGroup) viewParent.findViewById(R.id.lay_calendar_monthview_weekdaytitles));
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString("Date", date);
        outState.putInt("MeasuredHeight", measuredHeight);
        outState.putInt("MeasuredWidth", measuredWidth);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        activity.monthDisplayed = false;

        Runtime.getRuntime().gc();

        try {
            // Once the task is cancelled, AsyncTask no longer delivers publishProgress calls, so
            // no further cells are added to this grid. Any exception from cancel is ignored.
            daysTask.cancel(true);
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        Runtime.getRuntime().gc();
    }

    /**
     * Static, so it holds no fragment reference. Its inputs arrive as Object varargs in a fixed
     * order: year, month, width, height, grid, activity, dates.
     */
    static class DaysTask extends AsyncTask<Object, Object, Void> {
        @Override
        protected Void doInBackground(Object... vals) {
            try {
                // A value of the wrong type throws ClassCastException, which is caught at the end
                // and stops the layout where it reached.
                final int year = (int) vals[0], month = (int) vals[1];
                Log.e(TAG, "doInBackground: starting to lay out for " + year + "/" + month);
                final int parentWidth = (int) vals[2], parentHeight = (int) vals[3];
                final ViewGroup daysGrid = (ViewGroup) vals[4];
                final CalendarActivity activity = (CalendarActivity) vals[5];
                final String[][] dates = (String[][]) vals[6];

                final PersianCalendar pc = new PersianCalendar();
                pc.setIranianDate(year, month, 1);
                // Steps the counter back so the first cell shows the weekday slot of the 1st.
                // Example: if the 1st's day of week is 3, the counter moves back 2 days, and the
                // first two cells show the previous month's last days.
                final int day = pc.getIranianDayOfWeek();
                final PersianCalendar counter = pc.clone();
                counter.nextDay(-(day - 1));

                final int[] d = new int[1];
                final int[] m = new int[1];

                // View changes must run on the UI thread. This clear is posted before any cell is
                // published, so it runs ahead of the additions queued below.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        daysGrid.removeAllViews();
                    }
                });

                final int[][] ids = new int[6][7];

                for (int i = 0; i < 6; i++) {
                    for (int j = 0; j < 7; j++) {
                        View singleDay = activity.getLayoutInflater().inflate(R.layout.calendar_month_view_singleday, null);
                        // RelativeLayout rules refer to siblings by id, so each cell needs its own
                        // id before later cells can be placed against it.
                        final int vid = Math.abs(UUID.randomUUID().hashCode());
                        singleDay.setId(vid);
                        ids[i][j] = vid;

                        // Integer division sets the cell size. Example: a 700 by 600 parent gives
                        // 100 by 100 cells, and any remainder is dropped.
                        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(parentWidth / 7, parentHeight / 6);
                        // Cells run right to left. Cell [0][0] sits at the top right, each later
                        // cell in the first row sits left of the one before, and each later row
                        // goes below the cell above, aligned to its right edge.
                        if (i == 0)
                        {
                            if (j == 0) {
                                p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                                p.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                            } else {
                                p.addRule(RelativeLayout.ALIGN_TOP, ids[i][j - 1]);
                                p.addRule(RelativeLayout.LEFT_OF, ids[i][j - 1]);
                            }
                        } else {
                            p.addRule(RelativeLayout.BELOW, ids[i - 1][j]);
                            p.addRule(RelativeLayout.ALIGN_RIGHT, ids[i - 1][j]);
                        }
                        singleDay.setLayoutParams(p);

                        TextView number = (TextView) singleDay.findViewById(R.id.txt_singleday_number);
                        dates[i][j] = Utilities.getPersianDateString(counter);
                        // The date string is read as year/month/day, so index 2 is the day and
                        // index 1 the month.
                        d[0] = Integer.valueOf(dates[i][j].split("/")[2]);
                        m[0] = Integer.valueOf(dates[i][j].split("/")[1]);
                        number.setText(Utilities.numbersToPersian(String.valueOf(d[0])));

                        // Cells from the neighbouring months get a different fixed text color.
                        if (m[0] != month) {
                            number.setTextColor(Color.parseColor("#e1e1e1"));
                        }

                        counter.nextDay();
                        activity.setViewGroupFonts((ViewGroup) singleDay);

                        // Copies of the loop indices let the listener look up the cell's date when
                        // it is clicked.
                        final int finalI = i, finalJ = j;
                        singleDay.setClickable(true);
                        singleDay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String date = dates[finalI][finalJ];
                                activity.moveToDayView(date);

                            }
                        });

                        // One to three events fill the first three title rows. Exactly four put
                        // the fourth title in the last row and hide the more image. Five or more
                        // hide that title and leave the more image showing.
                        List<CalendarEvent> events = activity.getCalendarEvents(dates[finalI][finalJ]);
                        if (events.size() > 0)
                        {
                            TextView[] subviews = new TextView[3];
                            subviews[0] = (TextView) singleDay.findViewById(R.id.txt_singleday_e2);
                            subviews[1] = (TextView) singleDay.findViewById(R.id.txt_singleday_e3);
                            subviews[2] = (TextView) singleDay.findViewById(R.id.txt_singleday_e4);

                            for (int k = 0; k < Math.min(events.size(), 3); k++)
                            {
                                subviews[k].setVisibility(View.VISIBLE);
                                subviews[k].setText(events.get(k).getTitle());
                            }
                            if (events.size() > 3)
                            {
                                singleDay.findViewById(R.id.lay_singleday_last).setVisibility(View.VISIBLE);
                                TextView e5 = (TextView) singleDay.findViewById(R.id.txt_singleday_e5);
                                ImageView dayMoreImg = (ImageView) singleDay.findViewById(R.id.img_singleday_event_more);

                                if (events.size() == 4) {
                                    dayMoreImg.setVisibility(View.INVISIBLE);
                                    e5.setText(events.get(3).getTitle());
                                } else
                                    e5.setVisibility(View.INVISIBLE);
                            }
                        }

                        // The cell is added to the grid on the UI thread through onProgressUpdate,
                        // in row order from the top right cell.
                        publishProgress(singleDay, daysGrid);
                    }
                }
            } catch (ClassCastException cce) {
                Log.e(TAG, "doInBackground: ", cce);
            }

            System.gc();

            return null;
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            ((ViewGroup) values[1]).addView((View) values[0]);
        }
    }
}
