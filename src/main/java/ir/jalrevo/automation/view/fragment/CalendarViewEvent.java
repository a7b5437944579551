/*
 * Shows the details of one calendar event in a dialog fragment hosted by CalendarActivity.
 * onCreateView resolves the event id, looks the event up in the activity's Realm, and if it is not
 * there reads it from the device calendar provider once READ_CALENDAR is granted. Both paths end
 * in setLayout, which fills the toolbar, title, time text, alarms, note and calendar row, and
 * wires the delete menu and edit button. On phones the host's app bar and add button are hidden
 * while the fragment is shown, and onDestroyView restores them together with the status bar
 * colour.
 */
package ir.jalrevo.automation.view.fragment;

import android.Manifest;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.jalrevo.automation.R;
import ir.jalrevo.automation.model.AlarmData;
import ir.jalrevo.automation.model.CalendarEvent;
import ir.jalrevo.automation.model.DeviceCalendar;
import ir.jalrevo.automation.utility.AlarmUtil;
import ir.jalrevo.automation.utility.Globals;
import ir.jalrevo.automation.utility.Utilities;
import ir.jalrevo.automation.utility.calendar.PersianCalendar;
import ir.jalrevo.automation.view.activity.CalendarActivity;
import ir.jalrevo.automation.view.activity.CustomActivity;
import ir.jalrevo.automation.view.listener.AlertResultListener;
import ir.jalrevo.automation.view.listener.PermissionAsker;

import java.util.Locale;

public class CalendarViewEvent extends CustomDialogFragment {
    private CalendarActivity activity;
    private View mainView;
    private Toolbar toolbar;
    private TextView txtCalendarEventViewSubject, txtCalendarEventViewTime, txtCalendarEventViewAlarms, txtCalendarEventViewNotes
            , txtCalendarEventViewCalendar;
    private RelativeLayout layCalendarEventViewAlarms, layCalendarEventViewNote, layCalendarEventViewCalendar;
    /**
     * Id used for the Realm lookup, the provider query (matched against both _SYNC_ID and _ID),
     * deletion and editing.
     */
    private String eventId;
    /**
     * Either the object found in Realm or a new one built from a calendar provider row.
     */
    private CalendarEvent event;
    private FloatingActionButton fabEditEvent;

    /**
     * Stores the id under "id"; onCreateView and onSaveInstanceState both read that same key.
     */
    public static CalendarViewEvent newInstance(String id) {
        Bundle args = new Bundle();
        args.putString("id", id);
        CalendarViewEvent fragment = new CalendarViewEvent();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mainView = inflater.inflate(R.layout.fragment_calendar_view_event, container, false);

        // With any other host, the bare inflated layout is returned unfilled, because every step
        // below uses CalendarActivity fields.
        if (!(getActivity() instanceof CalendarActivity)) return mainView;

        activity = (CalendarActivity) getActivity();

        // Hidden on phones so the fragment fills the screen; onDestroyView makes them visible
        // again.
        if (!activity.isTablet()) {
            activity.appBarLayout.setVisibility(View.GONE);
            activity.addEventButton.setVisibility(View.GONE);
        }

        // On first creation a bundle is made that carries the argument id, so the next line reads
        // the id from one place whether or not state was saved.
        if (savedInstanceState == null) {
            savedInstanceState = new Bundle();
            savedInstanceState.putString("id", getArguments().getString("id"));
        }

        eventId = savedInstanceState.getString("id");

        // A miss in Realm means the event is looked for in the device calendars instead.
        event = activity.realm.where(CalendarEvent.class).equalTo("id", eventId).findFirst();
        if (event == null) {
            //read event from calendar
            PermissionAsker readCalendarAsker = new PermissionAsker() {
                @Override
                public String[] getRequestedPermissions() {
                    return new String[]{Manifest.permission.READ_CALENDAR};
                }

                @Override
                public int getRequestPermissionCode() {
                    return 1771;
                }

                @Override
                public String getPermissionRequestExplanation() {
                    return null;
                }

                @Override
                public void allPermissionsGranted() {
                    readEventFromDeviceCalendars(mainView, eventId);
                }

                @Override
                public void onPermissionsGranted(String[] grantedPermissions) {}

                @Override
                public void onPermissionsDeniedForever(String[] grantedPermissions) {}
            };

            // When requestPermissions returns true the read happens at once; otherwise it is left
            // to the asker's allPermissionsGranted callback.
            if (activity.requestPermissions(readCalendarAsker)) readEventFromDeviceCalendars(mainView, eventId);


        } else setLayout(mainView, event);

        // Fonts are applied to the whole layout tree before it is returned.
        activity.setViewGroupFonts((ViewGroup)mainView);


        return mainView;

    }

    /**
     * Reads the first Events row whose _SYNC_ID or _ID equals the id (the same value is bound to
     * both placeholders) and shows it. A SecurityException from the query is swallowed, which
     * leaves the layout unfilled.
     */
    private void readEventFromDeviceCalendars(View mainView, String eventId) {
        try {
            // The order of these columns fixes the indexes 0 to 6 used by the getters below.
            String[] COLS = {CalendarContract.Events._SYNC_ID, CalendarContract.Events.TITLE,
                    CalendarContract.Events.DTSTART, CalendarContract.Events.DTEND, CalendarContract.Events.ALL_DAY,
                    CalendarContract.Events.DESCRIPTION, CalendarContract.Events.CALENDAR_ID};

            Cursor mCursor = activity.getContentResolver()
                    .query(CalendarContract.Events.CONTENT_URI, COLS,
                            String.format("%s = ? OR %s = ?", CalendarContract.Events._SYNC_ID,
                                    CalendarContract.Events._ID), new String[]{eventId, eventId}, null);
            if (mCursor != null)
                if (mCursor.moveToFirst()) {
                    String sync_id, title, note, calId;
                    long datest, dateed;
                    int allday;
                    sync_id = mCursor.getString(0);
                    title = mCursor.getString(1);
                    datest = mCursor.getLong(2);
                    dateed = mCursor.getLong(3);
                    allday = mCursor.getInt(4);
                    note = mCursor.getString(5);
                    calId = mCursor.getString(6);
                    event = new CalendarEvent(sync_id, title, datest, dateed, calId, null, allday, note, "");
                }
            mCursor.close();
            // event stays null when no row matched, and then nothing is filled.
            if (event != null) setLayout(mainView, event);
        } catch (SecurityException ignored) {}
    }

    /**
     * Fills the screen from an event that may come from Realm or from the provider.
     */
    private void setLayout(View view, final CalendarEvent event) {
        toolbar = view.findViewById(R.id.toolbarViewEvent);
        toolbar.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        // Only calendar ids starting with "FARAGOSTAR" get the delete menu, the edit button and
        // the primary colour; every other id is handled as a device calendar.
        if (event.getCalendarId().startsWith("FARAGOSTAR")) {
            toolbar.inflateMenu(R.menu.calendar_view_event_menu);
        }
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As a dialog on tablets it is dismissed; on phones the back action removes it.
                if (activity.isTablet()) dismiss();
                else activity.onBackPressed();
            }
        });

        if (event.getCalendarId().startsWith("FARAGOSTAR"))
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (item.getItemId() == R.id.itm_calendar_remove_event) {
                        Utilities.confirmAlert(activity, "حذف رویداد", "آیا از حذف این رویداد اطمینان دارید؟", new AlertResultListener() {
                            @Override
                            public void alertConfirmed(int code) {
                                // The event is looked up again in Realm by eventId instead of
                                // using the parameter, so only Realm-stored events are deleted
                                // here.
                                CalendarEvent editEvent = activity.realm.where(CalendarEvent.class).equalTo("id", eventId).findFirst();
                                if (editEvent != null) {
                                    // Alarm ids are kept as a comma-separated string. Each alarm
                                    // is cancelled before its row is deleted, because its name
                                    // must be read while the Realm object is still valid.
                                    int[] ids = Utilities.stringSplitter(editEvent.getAlarmIdsStr(), ",");
                                    if (ids != null)
                                        for (int id : ids) {
                                            AlarmData alarm = activity.realm.where(AlarmData.class).equalTo("id", id).findFirst();
                                            if (alarm != null) {
                                                AlarmUtil.cancelAlarm(activity, id, alarm.getName());
                                                activity.realm.beginTransaction();
                                                alarm.deleteFromRealm();
                                                activity.realm.commitTransaction();
                                            }
                                        }
                                    // The event row is deleted last, after all of its alarms, in
                                    // its own transaction.
                                    activity.realm.beginTransaction();
                                    editEvent.deleteFromRealm();
                                    activity.realm.commitTransaction();
                                }
                                if (activity.isTablet()) dismiss();
                                else activity.onBackPressed();
                                // Called after closing, even when no Realm event was found.
                                activity.eventAdded();
                            }

                            @Override
                            public void alertNotConfirmed(int code) {

                            }
                        });
                    }
                    // Every menu click is reported as handled, not only the remove item.
                    return true;
                }
            });

        Utilities.fixToolbarToastMessages(activity, toolbar, this);

        // View Main Controls
        txtCalendarEventViewSubject = view.findViewById(R.id.txt_calendar_event_view_subject);
        txtCalendarEventViewTime = view.findViewById(R.id.txt_calendar_event_view_time);
        layCalendarEventViewAlarms = view.findViewById(R.id.lay_calendar_event_view_alarms);
        layCalendarEventViewNote = view.findViewById(R.id.lay_calendar_event_view_note);
        layCalendarEventViewCalendar = view.findViewById(R.id.lay_calendar_event_view_calendar);

        txtCalendarEventViewAlarms = view.findViewById(R.id.txt_calendar_event_view_alarms);
        txtCalendarEventViewNotes = view.findViewById(R.id.txt_calendar_event_view_notes);
        txtCalendarEventViewCalendar = view.findViewById(R.id.txt_calendar_event_view_calendar);

        fabEditEvent = view.findViewById(R.id.fab_calendar_edit_event);

        // Filling main controls
        txtCalendarEventViewSubject.setText(event.getTitle().isEmpty() ? "(بدون عنوان)" : event.getTitle());

        // Start and end day strings are turned into Persian calendar dates; week-day and month
        // names are then taken from the constant arrays by index.
        PersianCalendar pcStart = PersianCalendar.newInstance(event.getStartDayString());
        PersianCalendar pcEnd = PersianCalendar.newInstance(event.getEndDayString());

        String weekDayStart = Globals.Constants.PERSIAN_WEEK_DAYS[pcStart.getIranianDayOfWeek()];
        String weekDayEnd = Globals.Constants.PERSIAN_WEEK_DAYS[pcEnd.getIranianDayOfWeek()];

        // Four formats are used. An all-day event on one day shows "weekday day month". An all-day
        // span shows the start and the end on two lines. A timed event on one day adds the start
        // time, plus " - end time" only when the start and end values differ, so an event whose
        // start equals its end shows just "weekday day month\nstart". A timed span shows date and
        // time on each side.
        if(event.getAllDay() == 1)
            if (event.getStartDayString().equals(event.getEndDayString()))
                txtCalendarEventViewTime.setText(Utilities.numbersToPersian(String.format(
                        Locale.getDefault(),
                        "%s %d %s"
                        , weekDayStart, pcStart.getIranianDay(), Globals.Constants.PERSIAN_MONTHS[pcStart.getIranianMonth()])));
            else txtCalendarEventViewTime.setText(Utilities.numbersToPersian(String.format(
                    Locale.getDefault(),
                    "%s %d %s -\n%s %d %s"
                    , weekDayStart, pcStart.getIranianDay(), Globals.Constants.PERSIAN_MONTHS[pcStart.getIranianMonth()]
                    , weekDayEnd, pcEnd.getIranianDay(), Globals.Constants.PERSIAN_MONTHS[pcEnd.getIranianMonth()])));
        else
            if (event.getStartDayString().equals(event.getEndDayString()))
                txtCalendarEventViewTime.setText(Utilities.numbersToPersian(String.format(
                        Locale.getDefault(),
                        "%s %d %s\n%s"
                        , weekDayStart, pcStart.getIranianDay(), Globals.Constants.PERSIAN_MONTHS[pcStart.getIranianMonth()]
                        , event.getStartTimeString() + (event.getStartDate() == event.getEndDate() ? "" : " - " + event.getEndTimeString()))));
            else txtCalendarEventViewTime.setText(Utilities.numbersToPersian(String.format(
                    Locale.getDefault(),
                    "%s %d %s, %s -\n%s %d %s, %s"
                    , weekDayStart, pcStart.getIranianDay(), Globals.Constants.PERSIAN_MONTHS[pcStart.getIranianMonth()], event.getStartTimeString()
                    , weekDayEnd, pcEnd.getIranianDay(), Globals.Constants.PERSIAN_MONTHS[pcEnd.getIranianMonth()], event.getEndTimeString())));

        // The alarms row is hidden when there are no alarm descriptions.
        if (Utilities.isNullOrEmpty(event.getAlarmDescriptions()))
            layCalendarEventViewAlarms.setVisibility(View.GONE);
        else txtCalendarEventViewAlarms.setText(Utilities.numbersToPersian(event.getAlarmDescriptions()));

        if (Utilities.isNullOrEmpty(event.getNote())) layCalendarEventViewNote.setVisibility(View.GONE);
        else txtCalendarEventViewNotes.setText(event.getNote());

        // Stays 0 when no device calendar matches the id, so the toolbar and status bar get colour
        // 0 (fully transparent).
        int color = 0;

        if (!event.getCalendarId().startsWith("FARAGOSTAR")) {
            // INVISIBLE keeps the button's space in the layout; the calendar name and colour come
            // from the matching device calendar.
            fabEditEvent.setVisibility(View.INVISIBLE);
            DeviceCalendar[] calendars = Utilities.getDeviceCalendarList(activity);
            for (DeviceCalendar d : calendars)
                if (d.getId().equals(event.getCalendarId())) {
                    txtCalendarEventViewCalendar.setText(d.getName());
                    color = d.getColor();
                    txtCalendarEventViewSubject.setBackgroundColor(d.getColor());
                    break;
                }
        } else {
            layCalendarEventViewCalendar.setVisibility(View.GONE);
            fabEditEvent.setVisibility(View.VISIBLE);
            color = ContextCompat.getColor(activity, R.color.colorPrimary);
            txtCalendarEventViewSubject.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorPrimary));
        }

        // Filling Toolbar data
        toolbar.setBackgroundColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.setStatusBarColor(color);
        }

        fabEditEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The edit screen is opened by the host activity with the same id.
                activity.showEventEditEvent(eventId);
            }
        });

    }

    /**
     * Left empty; all view setup happens in onCreateView.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

    }

    /**
     * activity is null when the host was not a CalendarActivity, and then nothing is restored. The
     * app bar is shown again in all cases, the add button only on phones, and the status bar goes
     * back to colorPrimaryDark.
     */
    @Override
    public void onDestroyView() {
        if (activity != null) {
            activity.appBarLayout.setVisibility(View.VISIBLE);
            if (!activity.isTablet()) activity.addEventButton.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                window.setStatusBarColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark));
            }
        }

        super.onDestroyView();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The id saved here comes from the arguments, not the eventId field; both hold the same
        // value.
        outState.putString("id", getArguments().getString("id"));
    }

    /**
     * Returns null when the host is not a CalendarActivity.
     */
    @Override
    public CustomActivity getCustomActivity() {
        return activity;
    }
}
