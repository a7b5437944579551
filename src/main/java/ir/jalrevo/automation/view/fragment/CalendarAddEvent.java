/*
 * Provides the form for creating or editing a calendar event. On phones it covers the calendar; on
 * tablets it is dismissed as a dialog. onCreateView wires the subject, note, all-day switch, date
 * and time pickers and up to five reminder slots. It then fills them from defaults supplied by
 * CalendarActivity or, when an "id" argument is present, from the stored CalendarEvent. Reminder
 * choices collect as label strings in selectedNotifs; the done action turns them into local alarms
 * through AlarmUtil and writes the event to the activity's Realm. The date and time strings are
 * shared state read by the pickers, by checkEventTimes and by the save handler.
 */
package ir.jalrevo.automation.view.fragment;

import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mohamadamin.pmtimepicker.time.RadialPickerLayout;
import com.mohamadamin.pmtimepicker.time.TimePickerDialog;

import io.realm.Realm;

import ir.jalrevo.automation.R;
import ir.jalrevo.automation.adapter.AlertListViewAdapter;
import ir.jalrevo.automation.model.AlarmData;
import ir.jalrevo.automation.model.AlertListItem;
import ir.jalrevo.automation.model.CalendarEvent;
import ir.jalrevo.automation.utility.AlarmUtil;
import ir.jalrevo.automation.utility.Globals;
import ir.jalrevo.automation.utility.Utilities;
import ir.jalrevo.automation.utility.calendar.PersianCalendar;
import ir.jalrevo.automation.view.CalendarDayOnDismiss;
import ir.jalrevo.automation.view.activity.CalendarActivity;
import ir.jalrevo.automation.view.activity.CustomActivity;
import ir.jalrevo.automation.view.listener.MonthPagerDateSelectedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.UUID;

/**
 * With an optional "id" argument the form edits that stored event; without it, saving creates a
 * new event with a random UUID. onCreateView must run before any listener, onDismiss or
 * getCustomActivity, since it assigns activity and every view field they use.
 */
public class CalendarAddEvent extends CustomDialogFragment {

    public static final String TAG = "AddEventFragment";
    /**
     * Host activity, assigned in onCreateView. It supplies the Realm, the default event date and
     * times, the month-picker callback registration and the tablet flag.
     */
    CalendarActivity activity;
    /**
     * The five reminder slots, found by resource names ending in 1 to 5. Slot 0 starts visible and
     * each later slot is revealed once the slot before it gets a choice.
     */
    private RelativeLayout[] notifViews;
    /**
     * Caption inside each reminder slot, index-aligned with notifViews.
     */
    private TextView[] notifTexts;
    /**
     * Month picker most recently shown, kept so closeMonthDialogFragment can dismiss it once a
     * date has been chosen.
     */
    private MonthDialog mdf;
    /**
     * One adapter per slot, all backed by the same notifsAdapterList, so every slot lists the same
     * items and only the marked selection differs.
     */
    private AlertListViewAdapter[] listViewAdapter;
    /**
     * Current reminder labels in a fixed order. Position 0 clears a slot and 1 to 3 are presets
     * whose alarm time the save handler derives from the position and the all-day switch. Position
     * 4 opens a custom date and time. The all-day listener replaces the whole list when the mode
     * changes.
     */
    private ArrayList<String> notifMessages;
    /**
     * List items built from notifMessages. It is rebuilt on every call to
     * matchNotificationListViews so the dialogs always show the current label set.
     */
    private ArrayList<AlertListItem> notifsAdapterList;
    private TextView startTimeText;
    private TextView endTimeText;
    /**
     * Initial hour and minute handed to the time picker opened for a custom reminder.
     */
    private int currentHour;
    private int currentMinute;
    private RelativeLayout allDayLayout;
    private SwitchCompat allDaySwitch;
    private TextView startDateText;
    private TextView endDateText;
    /**
     * Event dates as "year/month/day" strings, the form the date callbacks split on "/" and pass
     * to PersianCalendar.newInstance.
     */
    private String startDate;
    private String endDate;
    /**
     * Event times as "HH:mm". The time pickers write them zero-padded and read their initial
     * values back by splitting on ":".
     */
    private String startTime;
    private String endTime;
    private Toolbar toolbar;
    private EditText editTextSubject;
    private EditText editTextNote;
    /**
     * Stored event being edited, loaded by its "id" field from Realm; it is only set in edit mode.
     */
    private CalendarEvent editEvent;
    /**
     * True when the arguments or saved state carry an "id". It decides whether the fields are
     * prefilled and whether saving reuses the id and replaces the old alarms.
     */
    private boolean editMode;
    private String editId;

    /**
     * Callback for the custom-reminder month picker. A new one is built on every reminder dialog
     * click, but it is registered with the activity only for the custom choice.
     */
    MonthPagerDateSelectedListener lastMonthFragmentListener;

    /**
     * Labels chosen for the reminder slots, where entry i belongs to slot i. Preset labels are
     * matched back to a position in notifMessages when saving, and custom ones have the form "date
     * HH:mm". Joined with newlines, they become the stored alarm descriptions.
     */
    final ArrayList<String> selectedNotifs = new ArrayList<>();

    @Override
    public void onDestroyView() {
        // Shows the app bar again and, on phones, the add-event button, undoing what onCreateView
        // hid when the form opened.
        activity.appBarLayout.setVisibility(View.VISIBLE);
        if (!activity.isTablet()) {
            activity.addEventButton.setVisibility(View.VISIBLE);
        }

        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        final View mainView = inflater.inflate(R.layout.fragment_calendar_add_event, null);
        activity = (CalendarActivity) getActivity();

        // On phones the form takes over the screen, so the calendar's app bar and add button stay
        // hidden until onDestroyView.
        if (!activity.isTablet()) {
            activity.appBarLayout.setVisibility(View.GONE);
            activity.addEventButton.setVisibility(View.GONE);
        }


        // Saved state takes precedence over the original arguments. onSaveInstanceState copies
        // "id" into it, so edit mode survives recreation of the fragment.
        Bundle arguments = savedInstanceState;
        if (arguments == null) {
            arguments = getArguments();
        }
        if (arguments != null) {
            // Edit mode depends only on whether an "id" string is present. With neither saved
            // state nor arguments it stays false.
            editMode = arguments.getString("id") != null;
        }

        if (editMode) {
            editId = arguments.getString("id");
            editEvent = activity.realm.where(CalendarEvent.class).equalTo("id", editId).findFirst();
        }

        editTextSubject = (EditText) mainView.findViewById(R.id.txt_calendar_event_add_subject);
        editTextSubject.setGravity(Gravity.RIGHT);

        editTextNote = (EditText) mainView.findViewById(R.id.txt_calendar_event_note);
        editTextNote.setGravity(Gravity.RIGHT);

        allDaySwitch = (SwitchCompat) mainView.findViewById(R.id.swt_event_allDay);
        allDayLayout = (RelativeLayout) mainView.findViewById(R.id.lay_event_allDay);

        startDateText = (TextView) mainView.findViewById(R.id.txt_calendar_event_startDate);
        endDateText = (TextView) mainView.findViewById(R.id.txt_calendar_event_endDate);
        startTimeText = (TextView) mainView.findViewById(R.id.txt_event_startTime);
        endTimeText = (TextView) mainView.findViewById(R.id.txt_calendar_event_endTime);

        // Default labels for timed events. The all-day listener swaps in another set with the same
        // five positions, and the save handler reads the position, not the text, to pick the alarm
        // time.
        notifMessages = new ArrayList<>();
        notifMessages.add("بدون یادآوری");
        notifMessages.add("همزمان با رویداد");
        notifMessages.add("۳۰ دقیقه قبل");
        notifMessages.add("یک ساعت قبل");
        notifMessages.add("زمان دلخواه");

        // Must follow the filling of notifMessages, because the adapters built inside read their
        // item texts from it.
        matchNotificationListViews(mainView);

        toolbar = (Toolbar) mainView.findViewById(R.id.toolbarAddEvent);
        // Lays the toolbar out right to left whatever the device's own direction.
        toolbar.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        toolbar.inflateMenu(R.menu.menu_reminder);
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing without saving: phones pop back through the activity, while tablets
                // dismiss the dialog.
                if (!activity.isTablet()) {
                    activity.onBackPressed();
                } else {
                    dismiss();
                }
            }
        });


        //region toolbar navigation menu item onClick listener
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only the done item saves. Any other item goes straight to the closing code below
                // without storing anything.
                if (item.getItemId() == R.id.action_done) {
                    // An invalid range returns at the else branch, which leaves the form open
                    // while checkEventTimes shows its warning and flashes the fields.
                    if (checkEventTimes()) {
                        PersianCalendar st = PersianCalendar.newInstance(startDate);
                        PersianCalendar ed = PersianCalendar.newInstance(endDate);

                        // stringSplitter turns "HH:mm" into hour and minute ints. If either call
                        // returns null the whole save block is skipped, and the form still closes
                        // below.
                        int[] sttime = Utilities.stringSplitter(startTime, ":");
                        int[] edtime = Utilities.stringSplitter(endTime, ":");

                        if (sttime != null && edtime != null) {
                            // GregorianCalendar takes a zero-based month while PersianCalendar
                            // reports Gregorian months from 1, hence the -1; a reported month 3
                            // becomes index 2. Seconds are fixed at 0.
                            GregorianCalendar gcst = new GregorianCalendar(st.getGregorianYear(),
                                    st.getGregorianMonth() - 1,
                                    st.getGregorianDay(),
                                    sttime[0],
                                    sttime[1],
                                    0);
                            GregorianCalendar gced = new GregorianCalendar(ed.getGregorianYear(),
                                    ed.getGregorianMonth() - 1,
                                    ed.getGregorianDay(),
                                    edtime[0],
                                    edtime[1],
                                    0);

                            // Holds one alarm id per selected label, in the same order. An entry
                            // that matches no case, or a custom label that fails to parse, keeps
                            // the array default 0.
                            long[] eventAlarms = new long[selectedNotifs.size()];
                            String s;
                            GregorianCalendar stdt;
                            for (int i = 0; i < selectedNotifs.size(); i++) {
                                s = selectedNotifs.get(i);

                                // Labels are matched by their position in the current
                                // notifMessages: 1 to 3 are presets, while custom "date HH:mm"
                                // labels fall to default. The all-day listener clears
                                // selectedNotifs whenever it swaps the label set, so stored preset
                                // labels come from the set now in use.
                                switch (notifMessages.indexOf(s)) {
                                    case 1:
                                        // Position 1 alarms at the start time, or at 08:00 on the
                                        // start day for all-day events. setLocalAlarm is passed a
                                        // 1-based month here, which is why the shifted cases below
                                        // add 1 to Calendar.MONTH.
                                        if (!allDaySwitch.isChecked()) {
                                            eventAlarms[i] = AlarmUtil.setLocalAlarm(
                                                    activity,
                                                    activity,
                                                    editTextSubject.getText().toString(),
                                                    st.getGregorianYear(),
                                                    st.getGregorianMonth(),
                                                    st.getGregorianDay(),
                                                    sttime[0],
                                                    sttime[1]);
                                        } else {
                                            eventAlarms[i] = AlarmUtil.setLocalAlarm(
                                                    activity,
                                                    activity,
                                                    editTextSubject.getText().toString(),
                                                    st.getGregorianYear(),
                                                    st.getGregorianMonth(),
                                                    st.getGregorianDay(),
                                                    8,
                                                    0);
                                        }

                                        break;
                                    case 2:
                                        // Position 2 for timed events alarms 30 minutes before the
                                        // start. Calendar.add carries across day, month and year
                                        // boundaries, so a start of 00:15 gives 23:45 on the
                                        // previous day. MONTH is read back zero-based, hence the
                                        // +1.
                                        if (!allDaySwitch.isChecked()) {
                                            stdt = new GregorianCalendar(st.getGregorianYear(),
                                                    st.getGregorianMonth() - 1,
                                                    st.getGregorianDay(),
                                                    sttime[0],
                                                    sttime[1]);
                                            stdt.add(Calendar.MINUTE, -30);

                                            eventAlarms[i] = AlarmUtil.setLocalAlarm(
                                                    activity,
                                                    activity,
                                                    editTextSubject.getText().toString(),
                                                    stdt.get(Calendar.YEAR),
                                                    stdt.get(Calendar.MONTH) + 1,
                                                    stdt.get(Calendar.DATE),
                                                    stdt.get(Calendar.HOUR_OF_DAY),
                                                    stdt.get(Calendar.MINUTE));
                                        } else {
                                            // Position 2 for all-day events alarms at 19:00 on the
                                            // day before the start. The start time only seeds the
                                            // calendar; the fixed hour and minute replace it.
                                            stdt = new GregorianCalendar(st.getGregorianYear(),
                                                    st.getGregorianMonth() - 1,
                                                    st.getGregorianDay(),
                                                    sttime[0],
                                                    sttime[1]);
                                            stdt.add(Calendar.DATE, -1);
                                            eventAlarms[i] = AlarmUtil.setLocalAlarm(
                                                    activity,
                                                    activity,
                                                    editTextSubject.getText().toString(),
                                                    stdt.get(Calendar.YEAR),
                                                    stdt.get(Calendar.MONTH) + 1,
                                                    stdt.get(Calendar.DATE),
                                                    19,
                                                    0);
                                        }

                                        break;
                                    case 3:
                                        // Position 3 alarms 60 minutes before the start for timed
                                        // events, so 09:10 gives 08:10. For all-day events it
                                        // alarms at 08:00 on the previous day.
                                        if (!allDaySwitch.isChecked()) {
                                            stdt = new GregorianCalendar(st.getGregorianYear(),
                                                    st.getGregorianMonth() - 1,
                                                    st.getGregorianDay(),
                                                    sttime[0],
                                                    sttime[1]);
                                            stdt.add(Calendar.MINUTE, -60);

                                            eventAlarms[i] = AlarmUtil.setLocalAlarm(
                                                    activity,
                                                    activity,
                                                    editTextSubject.getText().toString(),
                                                    stdt.get(Calendar.YEAR),
                                                    stdt.get(Calendar.MONTH) + 1,
                                                    stdt.get(Calendar.DATE),
                                                    stdt.get(Calendar.HOUR_OF_DAY),
                                                    stdt.get(Calendar.MINUTE));
                                        } else {
                                            // Same one-day step back as the all-day branch of
                                            // position 2; only the fixed hour passed to
                                            // setLocalAlarm differs.
                                            stdt = new GregorianCalendar(st.getGregorianYear(),
                                                    st.getGregorianMonth() - 1,
                                                    st.getGregorianDay(),
                                                    sttime[0],
                                                    sttime[1]);
                                            stdt.add(Calendar.DATE, -1);
                                            eventAlarms[i] = AlarmUtil.setLocalAlarm(
                                                    activity,
                                                    activity,
                                                    editTextSubject.getText().toString(),
                                                    stdt.get(Calendar.YEAR),
                                                    stdt.get(Calendar.MONTH) + 1,
                                                    stdt.get(Calendar.DATE),
                                                    8,
                                                    0);
                                        }

                                        break;
                                    default:
                                        // Custom labels are built as "year/month/day HH:mm" in
                                        // matchNotificationListViews. Splitting on the single
                                        // space yields the date and the time. They must split into
                                        // exactly three and two numbers, or no alarm is set for
                                        // this entry.
                                        String[] big = s.split(" ");

                                        if (big.length == 2) {
                                            int[] t1 = Utilities.stringSplitter(big[0], "/");
                                            int[] t2 = Utilities.stringSplitter(big[1], ":");

                                            if (t1 != null &&
                                                    t1.length == 3 &&
                                                    t2 != null &&
                                                    t2.length == 2) {
                                                // The custom date is a Persian calendar date, so it
                                                // is converted to Gregorian before the alarm is
                                                // scheduled.
                                                PersianCalendar c = PersianCalendar.newInstance(
                                                        t1[0],
                                                        t1[1],
                                                        t1[2]);

                                                eventAlarms[i] = AlarmUtil.setLocalAlarm(
                                                        activity,
                                                        activity,
                                                        editTextSubject.getText().toString(),
                                                        c.getGregorianYear(),
                                                        c.getGregorianMonth(),
                                                        c.getGregorianDay(),
                                                        t2[0],
                                                        t2[1]);
                                            }
                                        }

                                        break;
                                }
                            }

                            // Joins the alarm ids with commas and trims the trailing one: ids 12
                            // and 15 give "12,15", and no reminders give an empty string. In edit
                            // mode this same string is split on "," to cancel the alarms.
                            String alarmIds = "";
                            for (long eventAlarm : eventAlarms) {
                                alarmIds += eventAlarm + ",";
                            }
                            if (alarmIds.length() > 0) {
                                alarmIds = alarmIds.substring(0, alarmIds.length() - 1);
                            }

                            // Stores the labels newline-joined, the format onCreateView splits on
                            // "\n" to restore the reminder slots when the event is edited again.
                            String notifDesc = "";
                            for (int i = 0; i < selectedNotifs.size(); i++) {
                                notifDesc += selectedNotifs.get(i) + "\n";
                            }
                            if (!notifDesc.isEmpty()) {
                                notifDesc = notifDesc.substring(0, notifDesc.length() - 1);
                            }

                            // Edit mode keeps the existing id, so copyToRealmOrUpdate below
                            // replaces the stored event instead of adding a second one. All-day is
                            // stored as 1 or 0.
                            final CalendarEvent calendarEvent = new CalendarEvent(
                                    editMode ? editId : UUID.randomUUID().toString(),
                                    editTextSubject.getText().toString(),
                                    gcst.getTimeInMillis(),
                                    gced.getTimeInMillis(),
                                    "FARAGOSTAR",
                                    alarmIds,
                                    allDaySwitch.isChecked() ? 1 : 0,
                                    editTextNote.getText().toString(),
                                    notifDesc);

                            // The old alarms are cancelled before the new event is written.
                            // editEvent is a managed Realm object, so after the update it would
                            // report the new alarm ids rather than the ones to remove.
                            if (editMode) {
                                int[] ids = Utilities.stringSplitter(editEvent.getAlarmIdsStr(), ",");
                                if (ids != null) {
                                    for (int alarmId : ids) {
                                        // Each AlarmData row supplies the name cancelAlarm needs,
                                        // and ids with no row are skipped. After cancelling, the
                                        // row is deleted in its own short transaction.
                                        AlarmData alarm = activity.realm
                                                .where(AlarmData.class)
                                                .equalTo("id", Integer.valueOf(alarmId))
                                                .findFirst();

                                        if (alarm != null) {
                                            AlarmUtil.cancelAlarm(activity,
                                                    alarmId,
                                                    alarm.getName());
                                            activity.realm.beginTransaction();
                                            alarm.deleteFromRealm();
                                            activity.realm.commitTransaction();
                                        }
                                    }
                                }
                            }

                            // Writes the new or updated event inside a transaction on the
                            // activity's Realm instance.
                            activity.realm.executeTransaction(new Realm.Transaction() {
                                @Override
                                public void execute(@NonNull Realm realm) {
                                    realm.copyToRealmOrUpdate(calendarEvent);
                                }
                            });
                        }
                    } else {
                        return true;
                    }
                }

                // Reached after a successful save, after a save whose times failed to split, and
                // for any menu item other than done. The form closes and eventAdded runs in all
                // three cases.
                if (activity.isTablet()) {
                    dismiss();
                } else {
                    activity.onBackPressed();
                }
                activity.eventAdded();

                return true;
            }
        });
        //endregion

        Utilities.fixToolbarToastMessages(activity, toolbar, this);
        activity.setViewFonts();
        editTextSubject.clearFocus();

        //region all day switch onCheckedChanged event listener
        allDaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Switching modes swaps the label set and hides the time fields for all-day
                // events. It also clears every chosen reminder, because a preset position means a
                // different alarm time in the other mode. matchNotificationListViews then rebuilds
                // the slots and adapters from the new labels.
                if (isChecked) {
                    startTimeText.setVisibility(View.GONE);
                    endTimeText.setVisibility(View.GONE);
                    notifMessages = new ArrayList<>();
                    notifMessages.add("بدون یادآوری");
                    notifMessages.add("همان روز ساعت ۸:۰۰");
                    notifMessages.add("روز قبل ساعت ۱۹:۰۰");
                    notifMessages.add("روز قبل ساعت ۸:۰۰");
                    notifMessages.add("زمان دلخواه");
                } else {
                    startTimeText.setVisibility(View.VISIBLE);
                    endTimeText.setVisibility(View.VISIBLE);
                    notifMessages = new ArrayList<>();
                    notifMessages.add("بدون یادآوری");
                    notifMessages.add("همزمان با رویداد");
                    notifMessages.add("۳۰ دقیقه قبل");
                    notifMessages.add("یک ساعت قبل");
                    notifMessages.add("زمان دلخواه");
                }
                selectedNotifs.clear();
                matchNotificationListViews(mainView);
            }
        });
        //endregion

        allDayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the row toggles the switch, which in turn runs the listener
                // above.
                if (allDaySwitch.isChecked()) {
                    allDaySwitch.setChecked(false);
                } else {
                    allDaySwitch.setChecked(true);
                }
            }
        });

        //region start date onClick listener
        startDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing a start date also sets the end date to the same day, so the range
                // covers one day until the end date is changed. Times are not validated on this
                // path.
                MonthPagerDateSelectedListener startDateSelected = new MonthPagerDateSelectedListener() {
                    @Override
                    public void onMonthPagerDateSelected(String date) {
                        startDate = date;
                        PersianCalendar pc = new PersianCalendar();
                        // The picker returns "year/month/day". The parts give the weekday and are
                        // used as-is for the day label, with the month number indexing
                        // PERSIAN_MONTHS directly.
                        int _year = Integer.valueOf(date.split("/")[0]);
                        int _month = Integer.valueOf(date.split("/")[1]);
                        int _day = Integer.valueOf(date.split("/")[2]);
                        pc.setIranianDate(_year, _month, _day);
                        startDateText.setText(Utilities.numbersToPersian(String.format(Locale.getDefault(),
                                "%s %d %s %d",
                                Globals.Constants.PERSIAN_WEEK_DAYS[pc.getIranianDayOfWeek()],
                                _day,
                                Globals.Constants.PERSIAN_MONTHS[_month],
                                _year)));

                        // Dismisses the picker after the start date is stored and before the end
                        // date is set to match it.
                        closeMonthDialogFragment();

                        endDate = date;
                        endDateText.setText(Utilities.numbersToPersian(String.format(Locale.getDefault(),
                                "%s %d %s %d",
                                Globals.Constants.PERSIAN_WEEK_DAYS[pc.getIranianDayOfWeek()],
                                _day,
                                Globals.Constants.PERSIAN_MONTHS[_month],
                                _year)));
                    }
                };

                Log.e(TAG, "onClickStart: " + Calendar.getInstance().getTimeInMillis());

                // Registered with the activity before the picker is shown, because the chosen date
                // arrives through this callback.
                activity.setMonthFragmentListener(startDateSelected);
                mdf = new MonthDialog();
                Bundle b = new Bundle();
                // The picker opens on the current start date, or on the activity's event date
                // while none is set.
                b.putString("SpecificDate", startDate != null ? startDate : activity.getEventDate());
                mdf.setArguments(b);
                mdf.show(getChildFragmentManager(), "StartDatePicker");
            }
        });
        //endregion

        //region end date onClick listener
        endDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MonthPagerDateSelectedListener endDateSelected = new MonthPagerDateSelectedListener() {
                    @Override
                    public void onMonthPagerDateSelected(String date) {
                        endDate = date;
                        PersianCalendar pc = new PersianCalendar();
                        int _year = Integer.valueOf(date.split("/")[0]);
                        int _month = Integer.valueOf(date.split("/")[1]);
                        int _day = Integer.valueOf(date.split("/")[2]);
                        pc.setIranianDate(_year, _month, _day);
                        endDateText.setText(Utilities.numbersToPersian(String.format(Locale.getDefault(),
                                "%s %d %s %d",
                                Globals.Constants.PERSIAN_WEEK_DAYS[pc.getIranianDayOfWeek()],
                                _day,
                                Globals.Constants.PERSIAN_MONTHS[_month],
                                _year)));

                        closeMonthDialogFragment();

                        // Only here is the new range validated. When it is invalid the warning
                        // shows, but the chosen end date is kept.
                        checkEventTimes();
                    }
                };

                activity.setMonthFragmentListener(endDateSelected);
                mdf = new MonthDialog();
                Bundle b = new Bundle();
                b.putString("SpecificDate", endDate != null ? endDate : activity.getEventDate());
                mdf.setArguments(b);
                mdf.show(getChildFragmentManager(), "EndDatePicker");
            }
        });
        //endregion

        //region start time onClick listener
        startTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the current start time, so startTime must already hold
                // "HH:mm"; the prefill at the end of onCreateView sets it before any click.
                TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
                        // Zero-padding keeps every time five characters long, so the string
                        // comparison in checkEventTimes orders "09:05" before "10:00".
                        startTime = String.format(Locale.getDefault(), "%02d:%02d", hourOfDay, minute);
                        startTimeText.setText(Utilities.numbersToPersian(startTime));

                        checkEventTimes();
                    }
                }, Integer.valueOf(startTime.split(":")[0]), Integer.valueOf(startTime.split(":")[1]), true).show(getChildFragmentManager(), "TimeStart");
            }
        });
        //endregion

        //region end time onClick listener
        endTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
                        // Zero-padded like the start time, so both strings compare correctly in
                        // checkEventTimes.
                        endTime = String.format(Locale.getDefault(), "%02d:%02d", hourOfDay, minute);
                        endTimeText.setText(Utilities.numbersToPersian(endTime));

                        checkEventTimes();
                    }
                }, Integer.valueOf(endTime.split(":")[0]), Integer.valueOf(endTime.split(":")[1]), true).show(getChildFragmentManager(), "TimeEnd");
            }
        });
        //endregion

        activity.setViewGroupFonts((ViewGroup) (mainView));

        // Defaults come from the activity for a new event and from the stored event when editing.
        // These assignments run after the listeners are attached but before any user input.
        startDate = editMode ? editEvent.getStartDayString() : activity.getEventDate();
        endDate = editMode ? editEvent.getEndDayString() : activity.getEventDate();
        startTime = editMode ? editEvent.getStartTimeString() : activity.getEventStartTime();
        endTime = editMode ? editEvent.getEndTimeString() : activity.getEventEndTime();

        // setChecked fires the listener only when the state changes. For an all-day event this
        // switches notifMessages to the all-day labels and rebuilds the slots before the saved
        // reminders are restored below, so their indexOf lookups use the right set.
        allDaySwitch.setChecked(editMode && editEvent.getAllDay() == 1);

        if (editMode) {
            editTextSubject.setText(editEvent.getTitle());
            editTextNote.setText(editEvent.getNote());

            String alarmDescriptions = editEvent.getAlarmDescriptions();
            // Stored descriptions are newline-joined labels. An empty string still splits into one
            // empty element, hence the length check before anything is restored.
            String[] notifs = alarmDescriptions.split("\n");

            if (alarmDescriptions.length() > 0) {
                int i, ix;

                for (i = 0; i < notifs.length; i++) {
                    notifViews[i].setVisibility(View.VISIBLE);
                    notifTexts[i].setText(Utilities.numbersToPersian(notifs[i]));
                    // A preset label marks its own position in the slot's adapter. Anything else,
                    // such as custom text (indexOf gives -1) or position 0, is marked as position
                    // 4.
                    ix = notifMessages.indexOf(notifs[i]);
                    listViewAdapter[i].setSelectedItem(ix > 0 ? ix : 4);

                    selectedNotifs.add(notifs[i]);
                }
                // Reveals the first empty slot after the restored ones, if there is room, so
                // another reminder can be added.
                if (i < notifViews.length) {
                    notifViews[i].setVisibility(View.VISIBLE);
                }
            }
        }

        // The date labels show weekday, day, month name and year of the Persian date, with the
        // digits converted to Persian numerals.
        PersianCalendar cal = PersianCalendar.newInstance(startDate);
        startDateText.setText(Utilities.numbersToPersian(String.format(Locale.getDefault(), "%s %d %s %d",
                Globals.Constants.PERSIAN_WEEK_DAYS[cal.getIranianDayOfWeek()],
                cal.getIranianDay(),
                Globals.Constants.PERSIAN_MONTHS[cal.getIranianMonth()],
                cal.getIranianYear())));

        PersianCalendar endCal = PersianCalendar.newInstance(endDate);
        endDateText.setText(Utilities.numbersToPersian(String.format(Locale.getDefault(), "%s %d %s %d",
                Globals.Constants.PERSIAN_WEEK_DAYS[endCal.getIranianDayOfWeek()],
                endCal.getIranianDay(),
                Globals.Constants.PERSIAN_MONTHS[endCal.getIranianMonth()],
                endCal.getIranianYear())));

        startTimeText.setText(Utilities.numbersToPersian(startTime));
        endTimeText.setText(Utilities.numbersToPersian(endTime));

        return mainView;
    }

    /**
     * Returns false and flashes the four date and time fields when the start lies after the end;
     * an equal start and end count as valid. The check compares the concatenated date and time
     * strings character by character, so it follows calendar order only while both strings use the
     * same width for each part.
     */
    private boolean checkEventTimes() {

        boolean startAfterEnd = (startDate + startTime).compareTo(endDate + endTime) > 0;

        if (startAfterEnd) {
            Toast.makeText(activity, "تاریخ شروع بعد از تاریخ پایان است", Toast.LENGTH_LONG).show();

            // HSV forms of the normal text color and of red, the two ends of the flash.
            final float[] from = new float[3],
                    to = new float[3];

            Color.colorToHSV(ContextCompat.getColor(activity, R.color.textBlack), from);
            Color.colorToHSV(ContextCompat.getColor(activity, R.color.md_red_500), to);     // to red

            // One one-second pass plus five repeats, each repeat reversing direction, so the
            // fields pulse between the two colors for about six seconds.
            ValueAnimator anim = ValueAnimator.ofFloat(0, 1);   // animate from 0 to 1
            anim.setDuration(1000);

            anim.setRepeatMode(ValueAnimator.REVERSE);
            anim.setRepeatCount(5);

            final float[] hsv = new float[3];                  // transition color
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Transition along each axis of HSV (hue, saturation, value)
                    hsv[0] = from[0] + (to[0] - from[0]) * animation.getAnimatedFraction();
                    // Each component moves linearly with the fraction. For example, with ends 0.2
                    // and 0.8, a fraction of 0.5 gives 0.5.
                    hsv[1] = from[1] + (to[1] - from[1]) * animation.getAnimatedFraction();
                    hsv[2] = from[2] + (to[2] - from[2]) * animation.getAnimatedFraction();

                    // All four date and time fields get the same interpolated color on every
                    // frame.
                    startDateText.setTextColor(Color.HSVToColor(hsv));
                    startTimeText.setTextColor(Color.HSVToColor(hsv));
                    endDateText.setTextColor(Color.HSVToColor(hsv));
                    endTimeText.setTextColor(Color.HSVToColor(hsv));
                }
            });
            anim.start();
        }

        return !startAfterEnd;
    }

    /**
     * Builds the five reminder slots from the layout and wires each one to a choice dialog. It
     * runs again whenever the all-day switch changes. Each run recreates the view arrays, list
     * items and adapters from the current notifMessages and rebinds every listener.
     */
    private void matchNotificationListViews(final View mainView) {
        notifViews = new RelativeLayout[5];
        notifTexts = new TextView[5];
        // The adapters are built once, so every slot's dialog shares the array used for selection.
        initializeNotifListAdapters();
        for (int i = 0; i < notifViews.length; i++) {
            // Slots are found by name, lay_calendar_event_notif_1 to _5, so the layout must define
            // all five, each with a matching txt_calendar_event_notif_ label inside.
            notifViews[i] = (RelativeLayout) mainView.findViewById(getResources()
                    .getIdentifier("lay_calendar_event_notif_" + (i + 1),
                            "id",
                            activity.getPackageName()));

            notifTexts[i] = (TextView) notifViews[i]
                    .findViewById(getResources()
                            .getIdentifier("txt_calendar_event_notif_" + (i + 1),
                                    "id",
                                    activity.getPackageName()));
            notifTexts[i].setText(String.format(Locale.getDefault(), "یادآوری %s", i > 0 ? "مجدد" : ""));

            // Only slot 0 starts visible. Later slots appear one at a time as choices are made.
            if (i > 0) {
                notifViews[i].setVisibility(View.GONE);
            }

            final AlertDialog.Builder[] notifDialogBuilder = {
                    new AlertDialog.Builder(activity),
                    new AlertDialog.Builder(activity),
                    new AlertDialog.Builder(activity),
                    new AlertDialog.Builder(activity),
                    new AlertDialog.Builder(activity)};

            // Captured so the dialog callbacks know which slot and caption they update.
            final int finalI = i;
            final TextView textView = (TextView) notifViews[finalI]
                    .findViewById(getResources()
                            .getIdentifier("txt_calendar_event_notif_" + (finalI + 1),
                                    "id",
                                    activity.getPackageName()));

            for (int k = 0; k < notifDialogBuilder.length; k++) {
                final int finalK = k;
                notifDialogBuilder[k].setAdapter(listViewAdapter[finalK], new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, final int id) {
                        // Built on every click but used only by the custom choice. After a month
                        // date is picked, a time picker opens and the date and time together
                        // become one label.
                        lastMonthFragmentListener = new MonthPagerDateSelectedListener() {
                            @Override
                            public void onMonthPagerDateSelected(final String date) {
                                TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
                                    @Override
                                    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
                                        // The result is "date HH:mm", with the date as the month
                                        // picker's year/month/day string. The save handler's
                                        // default branch splits it on the space, then on "/" and
                                        // ":".
                                        String s = String.format(Locale.getDefault(), "%s %02d:%02d",
                                                date,
                                                hourOfDay,
                                                minute);

                                        textView.setText(Utilities.numbersToPersian(s));

                                        // Reveals the next slot, if there is one, so one more
                                        // reminder can be added.
                                        if (finalI < notifViews.length - 1) {
                                            notifViews[finalI + 1].setVisibility(View.VISIBLE);
                                        }

                                        listViewAdapter[finalK].setSelectedItem(id);

                                        // Replaces this slot's label if it already has one;
                                        // otherwise appends it.
                                        if (finalI < selectedNotifs.size()) {
                                            selectedNotifs.set(finalI, s);
                                        } else {
                                            selectedNotifs.add(s);
                                        }

                                        closeMonthDialogFragment();
                                    }
                                }, currentHour, currentMinute, true).show(getChildFragmentManager(), "TimeForCustomNotif");
                            }
                        };

                        switch (id) {
                            case 0:
                                // Position 0 removes this slot's label, then the loop lays all
                                // slots out again from selectedNotifs so the remaining labels
                                // close up. With labels A, B, C and slot 1 cleared, slots 0 and 1
                                // show A and C, slot 2 is shown empty, and slots 3 and 4 are
                                // hidden.
                                if (selectedNotifs.size() > 0 && finalI < selectedNotifs.size()) {
                                    selectedNotifs.remove(finalI);
                                }

                                for (int j = 0; j < notifViews.length; j++) {
                                    // Every slot is first reset to hidden, unselected and
                                    // captioned, then refilled if a label is still stored for it.
                                    listViewAdapter[j].setSelectedItem(-1);
                                    notifViews[j].setVisibility(View.GONE);
                                    TextView textView1 = (TextView) notifViews[j]
                                            .findViewById(getResources()
                                                    .getIdentifier("txt_calendar_event_notif_" + (j + 1),
                                                            "id",
                                                            activity.getPackageName()));
                                    textView1.setText(String.format(Locale.getDefault(), "یادآوری %s", j > 0 ? "مجدد" : ""));

                                    if (j < selectedNotifs.size()) {
                                        notifViews[j].setVisibility(View.VISIBLE);
                                        TextView tView = (TextView) notifViews[j]
                                                .findViewById(getResources()
                                                        .getIdentifier("txt_calendar_event_notif_" + (j + 1),
                                                                "id",
                                                                activity.getPackageName()));
                                        tView.setText(selectedNotifs.get(j));

                                        int index = notifMessages.indexOf(selectedNotifs.get(j));
                                        // Custom labels are not in notifMessages, so indexOf gives
                                        // -1 and they are marked as position 4.
                                        listViewAdapter[j].setSelectedItem(index > 0 ? index : 4);
                                    }

                                    // Shows the first empty slot after the remaining labels, if
                                    // one exists.
                                    if (selectedNotifs.size() < notifViews.length) {
                                        notifViews[selectedNotifs.size()].setVisibility(View.VISIBLE);
                                    }
                                }
                                break;
                            case 1:
                            case 2:
                            case 3:
                                // Presets store the label text itself. The save handler maps it
                                // back to an alarm time by its position in notifMessages.
                                textView.setText(notifsAdapterList.get(id).getText());

                                if (finalI < notifViews.length - 1) {
                                    notifViews[finalI + 1].setVisibility(View.VISIBLE);
                                }

                                listViewAdapter[finalK].setSelectedItem(id);

                                if (finalI < selectedNotifs.size()) {
                                    selectedNotifs.set(finalI, notifsAdapterList.get(id).getText());
                                } else {
                                    selectedNotifs.add(notifsAdapterList.get(id).getText());
                                }
                                break;
                            case 4:
                                // Registers the callback built above, then opens the month picker
                                // on the event date. The date and time callbacks complete the
                                // selection later.
                                activity.setMonthFragmentListener(lastMonthFragmentListener);

                                mdf = new MonthDialog();
                                Bundle b = new Bundle();
                                b.putString("SpecificDate",
                                        activity.getEventDate());
                                mdf.setArguments(b);
                                mdf.show(getChildFragmentManager(), "MonthForCustomNotif");
                                break;
                        }

                        // Closes the list dialog for every choice. For position 4, the month
                        // picker opened above remains on screen.
                        dialog.dismiss();
                    }
                });
            }

            notifViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a slot opens the dialog built for that slot's index.
                    notifDialogBuilder[finalI].show();
                }
            });
        }
    }

    /**
     * Creates the five list items from the current notifMessages and five adapters over that
     * single list.
     */
    private void initializeNotifListAdapters() {
        notifsAdapterList = new ArrayList<>();
        // Item ids equal their positions, 0 to 4.
        notifsAdapterList.add(new AlertListItem(0, notifMessages.get(0), false));
        notifsAdapterList.add(new AlertListItem(1, notifMessages.get(1), false));
        notifsAdapterList.add(new AlertListItem(2, notifMessages.get(2), false));
        notifsAdapterList.add(new AlertListItem(3, notifMessages.get(3), false));
        notifsAdapterList.add(new AlertListItem(4, notifMessages.get(4), false));

        listViewAdapter = new AlertListViewAdapter[]{
                new AlertListViewAdapter(
                        activity,
                        activity,
                        R.layout.forward_dialog_item,
                        notifsAdapterList),
                new AlertListViewAdapter(
                        activity,
                        activity,
                        R.layout.forward_dialog_item,
                        notifsAdapterList),
                new AlertListViewAdapter(
                        activity,
                        activity,
                        R.layout.forward_dialog_item,
                        notifsAdapterList),
                new AlertListViewAdapter(
                        activity,
                        activity,
                        R.layout.forward_dialog_item,
                        notifsAdapterList),
                new AlertListViewAdapter(
                        activity,
                        activity,
                        R.layout.forward_dialog_item,
                        notifsAdapterList)};

        // Every adapter starts with position 0 marked. Edit-mode restore and the dialog handlers
        // change the mark later.
        for (AlertListViewAdapter aListViewAdapter : listViewAdapter) {
            aListViewAdapter.setSelectedItem(0);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // After the dialog closes, the current calendar fragment, if it implements
        // CalendarDayOnDismiss, receives the Persian year, month and day of the event's start
        // date.
        Fragment parentFragment = activity.getCurrentFragment();
        if (parentFragment instanceof CalendarDayOnDismiss) {
            PersianCalendar st = PersianCalendar.newInstance(startDate);
            ((CalendarDayOnDismiss) parentFragment).onDismissListener(
                    st.getIranianYear(),
                    st.getIranianMonth(),
                    st.getIranianDay());
        }
    }

    private void closeMonthDialogFragment() {
        try {
            // Any exception from dismiss is ignored, including when no month picker has been
            // created yet, so callers can use this without checking mdf.
            mdf.dismiss();
        } catch (Exception ex) {
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (getArguments() != null) {
            // Copies the "id" argument into saved state, where onCreateView looks first, so a
            // recreated form stays in edit mode.
            outState.putString("id", getArguments().getString("id"));
        }
    }

    @NonNull
    @Override
    public CustomActivity getCustomActivity() {
        // Returns the host assigned in onCreateView, or null before that method has run.
        return activity;
    }
}
