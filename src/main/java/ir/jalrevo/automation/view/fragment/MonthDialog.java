package ir.jalrevo.automation.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ir.jalrevo.automation.R;
import ir.jalrevo.automation.adapter.CalendarDatePickerPagerAdapter;
import ir.jalrevo.automation.model.CalendarMonth;
import ir.jalrevo.automation.utility.Globals;
import ir.jalrevo.automation.utility.Utilities;
import ir.jalrevo.automation.utility.calendar.PersianCalendar;
import ir.jalrevo.automation.view.activity.CustomActivity;
import ir.jalrevo.automation.view.listener.MonthPagerDateSelectedListener;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Date picker dialog with a year list and a pager of months. calendarMonths is kept newest first,
 * from month 12 of maximumYear down to month 1 of minimumYear, and the binary search in
 * goToStartDate depends on that order.
 */
public class MonthDialog extends CustomDialogFragment
{
    public static final String TAG = "MonthDialogFragment";
    public MonthPagerDateSelectedListener monthPagerDateSelectedListener;  // Listener taken from the activity that receives the selected date when <تایید> is clicked
    private CustomActivity activity;  // I'll cast our container activity to CustomActivity to get access to setViewGroupFonts Method(see onCreateView Method)
    private Handler handler;          // Handler for going to our target date after Fragment Complete Creation(see onResume Method)
    private CalendarDatePickerPagerAdapter calendarDatePickerPagerAdapter;  // Adapter for our itemPager
    private ArrayList<CalendarMonth> calendarMonths;  // MonthObjects that interiorly contains days of specific month
    private int currentYear;  // Year highlighted in the years list, initially the year of the start date
    private int minimumYear;  // Minimum Year that user enabled to select a date in
    private int maximumYear;  // Maximum Year that user enabled to select a date in
    private String specificDate;  // Date that we want our Adapter go to after loading in String Persian Date format(not the selectedDate just a date we want to start from)
    private String selectedDate;  // Selected date that is selected in String Persian Date Format
    private ListView lstYears;  // List of Years
    private ViewPager monthViewPager;  // ViewPager showing MonthDays
    private TextView txtYear;  // Header year text
    private TextView txtMonthDay;  // Header date text
    private TextView txtOkButton;  // <تایید> button
    private TextView txtCancelButton;  // <لغو> button
    private ImageView imgResetDate;  // Button for going to specificDate after initializing

    /**
     * This fragment onCreate Method
     * @param savedInstanceState Our instance state if it exist(if we're changing Orientation)
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Because the instance is retained, fields such as handler survive a configuration change
        // while the views are rebuilt in onCreateView.
        setRetainInstance(true);  // Retaining instance for persisting data on Fragment recreates
    }

    /**
     * When our Fragment Complete it's creation -> Scrolling our adapter to specificDate
     */
    @Override
    public void onResume()
    {
        super.onResume();

        // handler is created only once per retained instance, so the jump to the start date runs
        // on the first resume only, not again after a rotation.
        if (handler == null)
        {
            handler = new Handler();

            // Posted rather than run directly so it executes after the current frame, once the
            // pager and its child fragments are attached.
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (specificDate != null)  // if specificDate is not null -> goto that date
                    {
                        dateSelected(specificDate);
                    }
                    else  // else -> goto today's date
                    {
                        goToStartDate();
                    }
                }
            });
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View mainView = null;

        // Fonts and the date listener come from CustomActivity, so under any other host no view is
        // created.
        if (!(getActivity() instanceof CustomActivity))
        {
            return null;
        }

        activity = (CustomActivity) getActivity();

        // The arguments are the fallback source of "SpecificDate" when there is no saved state.
        if (savedInstanceState == null && getArguments() != null)
        {
            savedInstanceState = getArguments();
        }

        if (savedInstanceState != null)  // if savedInstanceState is not null
        {
            // getString gives null when the key is absent, and onResume then falls back to
            // goToStartDate.
            specificDate = savedInstanceState.getString("SpecificDate");  // get specificDate from savedInstanceState
        }
        else  // else
        {
            specificDate = Utilities.getTodayPersianDate();  // get today's date as specific date
        }

        monthPagerDateSelectedListener = activity.getMonthFragmentListener();  // get listener from activity

        mainView = inflater.inflate(R.layout.fragment_month_dialog, container, false);  // inflating our monthDialog view

        txtMonthDay = (TextView) mainView.findViewById(R.id.txt_monthdialog_day);  // getting txtMonthDay reference
        txtYear = (TextView) mainView.findViewById(R.id.txt_monthdialog_year);  // getting txtYear reference

        calendarMonths = new ArrayList<>();  // initializing calendarMonths

        PersianCalendar todayDateObject = PersianCalendar.newInstance(specificDate);  // creating the start date

        // This does not depend on specificDate. On first creation the header and the OK result
        // show today until dateSelected replaces it; a retained instance keeps its selection.
        if (selectedDate == null)
        {
            selectedDate = Utilities.getTodayPersianDate();  // setting selected date as today's date
        }
        dateSelected(selectedDate);

        currentYear = todayDateObject.getIranianYear();  // getting and storing currentYear

        // The window covers 101 years, from 50 before to 50 after the start year inclusive. For
        // example, start year 1395 gives 1345 to 1445.
        minimumYear = todayDateObject.getIranianYear() - 50;  // setting MinimumYear as currentYear - 50

        maximumYear = minimumYear + 100;  // setting MaximumYear as MinimumYear + 100

        int currentPage = 0;  // initializing currentPage that by default fetch it as zero(no page needs us to swipe it)

        for (int i = minimumYear; i <= maximumYear; i++)  // for each year between our minimum year and maximum year
        {
            for (int j = 1; j <= 12; j++)  // for each month in that year
            {
                CalendarMonth calendarMonth = new CalendarMonth(Globals.Constants.PERSIAN_MONTHS[j], i, 0, j);  // creating a month object with that specified month and year

                calendarMonths.add(0, calendarMonth);  // Adding it to the top of list(as it's gonna be reversed into pagerAdapter from down to top and we want it to be from top to down)

                if (calendarMonth.getYear() == todayDateObject.getIranianYear() && calendarMonth.getNumber() == todayDateObject.getIranianMonth())  // if it's the currentYear and currentMonth
                {
                    // Since each month is inserted at index 0, this equals the number of earlier
                    // months, which is its distance from the end of the final list. For start
                    // 1395/07 and minimum 1345 that is 50*12 + 6 = 606.
                    currentPage = calendarMonths.size() - 1;  // set it as current page
                }
            }
        }

        calendarDatePickerPagerAdapter = new CalendarDatePickerPagerAdapter(getChildFragmentManager(), calendarMonths, new MonthPagerDateSelectedListener()  // initializing our ViewPager Adapter
        {
            @Override
            public void onMonthPagerDateSelected(String date)
            {
                dateSelected(date);  // this method fetches data from our selected date
            }
        });

        monthViewPager = (ViewPager) mainView.findViewById(R.id.pgr_dialog_month_pager);  // getting our monthViewPager reference
        monthViewPager.setAdapter(calendarDatePickerPagerAdapter);  // setting it's Adapter as defined adapter
        // Converts the distance from the end into a final index. With 101*12 = 1212 months, 1212 -
        // 606 - 1 = 605 is the index of 1395/07 when 1445/12 is at 0.
        monthViewPager.setCurrentItem(calendarMonths.size() - currentPage - 1);  // going to specific page(-1 cause adapter month from last to first but we want to read it from first to last)

        // Holds maximumYear - minimumYear + 1 = 101 entries, minimumYear through maximumYear.
        // Position j always stands for year minimumYear + j, and the click handler relies on that.
        String[] years = new String[maximumYear - minimumYear + 1];  // getting years list as an array(cause we want to put them into years list)

        for (int i = 0; i < years.length; i++)  // for each year we create
        {
            years[i] = Utilities.numbersToPersian(String.valueOf(minimumYear + i));  // add it to years array
        }

        lstYears = (ListView) mainView.findViewById(R.id.lst_monthdialog_years);  // Getting our yearsList view reference
        lstYears.setAdapter(new ArrayAdapter<String>(activity, R.layout.calendar_monthdialog_yearlist_item, years)  // initializing it's adapter
        {
            @Override
            @NonNull
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent)  // this override method is for making our selected Year text size bigger
            {
                // An ArrayAdapter built with only a layout id needs a TextView as that layout's
                // root, which is what makes this cast hold.
                TextView v = (TextView) super.getView(position, convertView, parent);  // the item view created from our itemLayout
                v.setTypeface(activity.getFont());  // setting textViews typeface to the activity's font

                CharSequence text = v.getText();  // the text of each item
                String s = Utilities.numbersToPersian(String.valueOf(currentYear));  // getting currentYear as string

                // Both sides are numbersToPersian output, because the list holds converted strings
                // rather than raw numbers.
                if (text.equals(s))  // if it's the same
                {
                    v.setTextColor(ContextCompat.getColor(activity, R.color.colorAccent));  // set it as selected color
                    v.setTextSize(24);  // also set it's textSize as big as 24sp
                }
                else  // else
                {
                    v.setTextColor(ContextCompat.getColor(activity, R.color.textBlack));  // set it as unselected color
                    v.setTextSize(16);  // also reset it's textSize as normal as 16sp
                }

                return v;
            }
        });
        // Position 50 is minimumYear + 50, the start year.
        lstYears.smoothScrollToPosition(years.length / 2);  // scrolling years list to the center

        monthViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()  // page changes are not handled
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {

            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });

        lstYears.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int j, long l)
            {
                // Month and day are kept from the current selectedDate and only the year changes.
                // For example, 1395/07/09 with a click on position 10 gives 1355/07/09.
                int[] d = Utilities.stringSplitter(selectedDate, "/");  // getting selected date as array in order to get current month from

                if (d != null)  // if it's not null
                {
                    CalendarMonth[] m = new CalendarMonth[calendarMonths.size()];  // make array with calendarMonths size
                    calendarMonths.toArray(m);  // fill our array of months with our months list

                    selectedDate = String.format(Locale.getDefault(), "%04d/%02d/%02d", minimumYear + j, d[1], d[2]);  // Updating selected date's year to yearList selected year

                    for (int i = 0; i < m.length; i++)  // for every each month exist in our calendarMonths
                    {
                        // A year and a month identify a single page, so at most one iteration
                        // matches.
                        if (m[i].getYear() == minimumYear + j && m[i].getNumber() == d[1])  // if selected monthYear is the same as clicked year
                        {
                            monthViewPager.setCurrentItem(i);  // go to that month's page
                            calendarDatePickerPagerAdapter.setSelectedDate(selectedDate);  // update adapter's selected date
                            dateSelected(selectedDate);  // let dateSelected Method that we've selected a date and need to get update
                            txtMonthDay.performClick();  // we want that after selecting a year, show us the pager too instead of remaining in years list
                        }
                    }

                    currentYear = minimumYear + j;  // highlight the clicked year
                    ((ArrayAdapter) lstYears.getAdapter()).notifyDataSetChanged();
                }
            }
        });

        if (activity != null)
        {
            activity.setViewGroupFonts((ViewGroup) mainView);  // setting's our mainView fonts to app global font
        }

        txtOkButton = ((TextView) mainView.findViewById(R.id.txt_monthdialog_ok));  // getting our button <تایید> references
        txtCancelButton = ((TextView) mainView.findViewById(R.id.txt_monthdialog_cancel));  // getting our button <لغو> references
        imgResetDate = (ImageView) mainView.findViewById(R.id.img_monthdialog_resetdate);  // getting our reset date button reference

        txtYear.setOnClickListener(new View.OnClickListener()  // on clicking on txtYear
        {
            @Override
            public void onClick(View view)
            {
                lstYears.setVisibility(View.VISIBLE);  // shows yearsList
                monthViewPager.setVisibility(View.INVISIBLE);  // hide monthViewPager
                txtYear.setAlpha(1f);  // making year header fully opaque
                txtMonthDay.setAlpha(0.7f);  // changing current selected date color to semi transparent
            }
        });

        txtMonthDay.setOnClickListener(new View.OnClickListener()  // on clicking on txtMonthDay
        {
            @Override
            public void onClick(View view)
            {
                lstYears.setVisibility(View.INVISIBLE);  // hide yearsList
                monthViewPager.setVisibility(View.VISIBLE);  // show monthViewList
                txtYear.setAlpha(0.7f);  // changing current selected year color to semi transparent
                txtMonthDay.setAlpha(1f);  // making date header fully opaque
            }
        });

        txtOkButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Sends the current selectedDate. The dialog is not dismissed here.
                monthPagerDateSelectedListener.onMonthPagerDateSelected(selectedDate);
            }
        });

        txtCancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dismiss();
            }
        });

        imgResetDate.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                goToStartDate();
            }
        });

        return mainView;
    }

    /**
     * Sets our adapter to go to startDate
     */
    private void goToStartDate()
    {
        // Only a 10-character date, the yyyy/MM/dd length, is passed on. Anything else is replaced
        // by an empty string.
        PersianCalendar calendar = PersianCalendar.newInstance(specificDate != null && specificDate.length() == 10 ? specificDate : "");  // get a calendar object corresponding to specificDate
        int[] d = {calendar.getIranianYear(), calendar.getIranianMonth(), calendar.getIranianDay()};  // the year, month and day of our start date

        CalendarMonth[] m = new CalendarMonth[calendarMonths.size()];  // make array of month and fill it
        calendarMonths.toArray(m);  // fill months array with our months list

        // start is inclusive and end is exclusive. Because the list is descending, a smaller key
        // means the target lies at a lower index. The loop exits only on an exact match, so the
        // target month must lie inside the list.
        int start = 0, end = m.length, i;  // binary search over the months list, which is in descending order
        while (true)
        {
            i = (start + end) / 2;

            // Months 1 to 12 fit below 100, so the key orders by year and then month. For example,
            // 1395/07 becomes 139507.
            int v = (m[i].getYear() * 100 + m[i].getNumber());  // year * 100 + month gives a comparable value for each month
            int t = (d[0] * 100 + d[1]);

            if (v < t)
            {
                end = i;
            }
            else if (v > t)
            {
                start = i;
            }
            else break;
        }

        // The pager, the adapter's selection and the header are all moved to the same date.
        monthViewPager.setCurrentItem(i);
        calendarDatePickerPagerAdapter.setSelectedDate(Utilities.getPersianDateString(calendar));
        dateSelected(Utilities.getPersianDateString(calendar));

        // Switches back to the month pager in case the year list was showing.
        txtMonthDay.performClick();
    }

    /**
     * dateSelected method updates our watching(selected) date simple and easy.
     * @param date Date we want to be selected(Persian Date String format)
     */
    private void dateSelected(String date)
    {
        // Stored before parsing, so an unparseable date still becomes the value sent on OK while
        // the header keeps its previous text.
        selectedDate = date;  // Setting selected date to specified date

        int[] d = Utilities.stringSplitter(date, "/");  // putting our date as an array with indexes as it's part(year,month,day)

        if (d != null)  // if array is not empty
        {
            PersianCalendar pc = new PersianCalendar();  // constructing a new calendar object corresponding to current date
            pc.setIranianDate(d[0], d[1], d[2]);  // setting calendar date to target date whether is correct one or not

            // The week day and month name are read back from pc, while the day number is the
            // parsed d[2].
            txtMonthDay.setText(Utilities.numbersToPersian(String.format(Locale.getDefault(), "%s %d %s", Globals.Constants.PERSIAN_WEEK_DAYS[pc.getIranianDayOfWeek()], d[2], Globals.Constants.PERSIAN_MONTHS[pc.getIranianMonth()])));  // setting date header as txtMonthDay
            txtYear.setText(Utilities.numbersToPersian(String.valueOf(d[0])));  // setting year header as target year
        }
    }

    /**
     * Only the date from the arguments is saved, not selectedDate, so a restored dialog starts
     * again from the original date.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)  // saving specificDate from arguments
    {
        super.onSaveInstanceState(outState);

        if (getArguments() != null)  // if arguments not null
        {
            outState.putString("SpecificDate", getArguments().getString("SpecificDate"));  // copy specificDate into it
        }
    }

    /**
     * Sets monthViewPager Height to the 7 row height
     * @param count Not used
     */
    public void setCalendarMonthViewHeight(int count)
    {
        ViewGroup.LayoutParams layoutParams = monthViewPager.getLayoutParams();

        layoutParams.height = (int) getResources().getDimension(R.dimen.calendar_monthview_height_7row);

        monthViewPager.setLayoutParams(layoutParams);
    }

    @Override
    @NonNull
    public CustomActivity getCustomActivity()
    {
        return activity;
    }

    @Override
    public boolean shouldAnimate()
    {
        return false;
    }
}
