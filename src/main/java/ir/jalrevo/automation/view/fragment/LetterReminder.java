/*
 * Shows a reminder form, either as a dialog or as a full-screen page, that collects a subject, a
 * date and a time. It saves them either as a server-backed letter reminder or as a local-only
 * alarm. One of three factories fills the arguments bundle, readBundle copies it into fields, and
 * onCreateView builds the toolbar, pickers and done action from those fields. The month dialog and
 * the time picker write into the shared year, month, day, hour and minute fields that the done
 * action later reads. Server saves chain AlarmAPI calls with AlarmUtil scheduling and Realm
 * updates, and close a progress dialog at whichever step ends the chain.
 */
package ir.jalrevo.automation.view.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.Toolbar;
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

import ir.jalrevo.automation.R;
import ir.jalrevo.automation.core.AlarmAPI;
import ir.jalrevo.automation.core.AsyncResponseListener;
import ir.jalrevo.automation.model.AlarmData;
import ir.jalrevo.automation.utility.AlarmUtil;
import ir.jalrevo.automation.utility.Globals;
import ir.jalrevo.automation.utility.MyDialogCloseListener;
import ir.jalrevo.automation.utility.Utilities;
import ir.jalrevo.automation.utility.calendar.PersianCalendar;
import ir.jalrevo.automation.view.activity.CustomActivity;
import ir.jalrevo.automation.view.activity.JSONActivity;
import ir.jalrevo.automation.view.activity.Main;
import ir.jalrevo.automation.view.listener.MonthPagerDateSelectedListener;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Implements MonthPagerDateSelectedListener so the host activity can forward a date chosen in
 * MonthDialog back into this form.
 */
public class LetterReminder extends CustomDialogFragment implements MonthPagerDateSelectedListener {
    /**
     * Host activity, cast in onCreateView; the network callbacks also use it after the form has
     * already closed.
     */
    JSONActivity activity;
    private EditText subject;
    private String subjectString = "";
    private TextView dateText;
    private TextView timeText;
    /**
     * Picked time in 24-hour form: taken from the device clock in add mode and from the arguments
     * in edit mode, then overwritten by the time picker.
     */
    private int hour;
    private int minute;
    /**
     * Gregorian date of the reminder with a one-based month, since the done handler subtracts one
     * before Calendar.set; a date picked in the dialog is converted into these.
     */
    private int year;
    private int month;
    private int day;
    private AppCompatCheckBox doneSwitch;
    /**
     * True when opened from Main; on a phone this makes the form a full-screen page that hides
     * Main's toolbar and leaves through onBackPressed instead of dismiss.
     */
    private boolean fromMain;
    private boolean isEditMode;
    private boolean isLocalAddReminder;
    /**
     * Stored reminder id in edit mode; a value above zero selects the server edit path, and
     * anything else selects the local edit path.
     */
    private int alarmId = -1;
    /**
     * 1 when the reminder is marked done, 0 otherwise; the checkbox's change listener keeps it in
     * step with doneSwitch.
     */
    private int isAlarmDone = 0;
    /**
     * Server codes for the letter; only the server add factory supplies them, while edit mode
     * takes postCode from the current user and letterCode from the stored AlarmData.
     */
    private String postCode;
    private String letterCode;
    private String letterType;
    /**
     * The open date-picking dialog, kept so that choosing a date or opening the time picker can
     * close it.
     */
    MonthDialog monthDialogFragment;


    /**
     * Builds a form that, on done, registers a reminder for the given letter on the server and
     * then schedules a local alarm under the id the server returns.
     */
    public static LetterReminder newAddReminderInstance(String pCode, String lCode, String lType, boolean isFromMain, String subString) {
        Bundle args = new Bundle();
        args.putBoolean("fromMain", isFromMain);
        args.putBoolean("isEditMode", false);
        args.putString("subjectString", subString);
        args.putString("postCode", pCode);
        args.putString("letterCode", lCode);
        args.putString("letterType", lType);
        args.putBoolean("isLocalAddReminder", false);

        LetterReminder fragment = new LetterReminder();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a form that stores only a local alarm; no post, letter or type codes are put in the
     * bundle.
     */
    public static LetterReminder newLocalAddReminderInstance(boolean isFromMain, String subString) {
        Bundle args = new Bundle();
        args.putBoolean("fromMain", isFromMain);
        args.putBoolean("isEditMode", false);
        args.putString("subjectString", subString);
        args.putBoolean("isLocalAddReminder", true);

        LetterReminder fragment = new LetterReminder();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a form for an existing reminder: y, m and d are Gregorian with a one-based month, h
     * and min are a 24-hour time, and isDoneAlarm is 1 for done.
     */
    public static LetterReminder newEditInstance(boolean isFromMain, String subString, int reminderId, int isDoneAlarm, int y, int m, int d, int h, int min) {
        Bundle args = new Bundle();
        args.putBoolean("fromMain", isFromMain);
        args.putBoolean("isEditMode", true);
        args.putString("subjectString", subString);
        args.putInt("alarmId", reminderId);
        args.putInt("isAlarmDone", isDoneAlarm);
        args.putInt("year", y);
        args.putInt("month", m);
        args.putInt("day", d);
        args.putInt("hour", h);
        args.putInt("minute", min);

        LetterReminder fragment = new LetterReminder();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads keys only for the mode being opened, so fields belonging to the other mode keep their
     * defaults; a null bundle leaves every field at its default.
     */
    private void readBundle(Bundle bundle) {
        if (bundle != null) {
            fromMain = bundle.getBoolean("fromMain");
            isEditMode = bundle.getBoolean("isEditMode");
            subjectString = bundle.getString("subjectString");
            if (isEditMode) {
                alarmId = bundle.getInt("alarmId");
                isAlarmDone = bundle.getInt("isAlarmDone");
                year = bundle.getInt("year");
                month = bundle.getInt("month");
                day = bundle.getInt("day");
                hour = bundle.getInt("hour");
                minute = bundle.getInt("minute");
            } else {
                isLocalAddReminder = bundle.getBoolean("isLocalAddReminder");
                if (!isLocalAddReminder) {
                    postCode = bundle.getString("postCode");
                    letterCode = bundle.getString("letterCode");
                    letterType = bundle.getString("letterType");
                }
            }
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Reads the mode before building anything, because the toolbar colours, navigation, initial
     * values and done action all depend on it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        String title = "یادآوری";
        View v = inflater.inflate(R.layout.fragment_letter_reminder, container, false);
        AppBarLayout appBarLayout = (AppBarLayout) v.findViewById(R.id.layAppbarRemind);
        activity = (JSONActivity) getActivity();

        // Saved state holds a copy of the arguments, written by onSaveInstanceState, so either
        // source carries the same keys.
        Bundle b = savedInstanceState == null ? getArguments() : savedInstanceState;
        readBundle(b);

        // On a phone opened from Main, the form takes over the main screen, so Main's own toolbar
        // is hidden here and shown again in onDestroy.
        if (fromMain && !activity.isTablet() && activity instanceof Main) {
            ((Main) activity).toolbar.setVisibility(View.GONE);
        }

        subject = (EditText) v.findViewById(R.id.edt_reminder_subject);
        doneSwitch = (AppCompatCheckBox) v.findViewById(R.id.swt_reminder_done);
        RelativeLayout doneLayout = (RelativeLayout) v.findViewById(R.id.lay_reminder_done);
        RelativeLayout dateLayout = (RelativeLayout) v.findViewById(R.id.lay_reminder_date);
        RelativeLayout timeLayout = (RelativeLayout) v.findViewById(R.id.lay_reminder_time);
        dateText = (TextView) v.findViewById(R.id.txt_reminder_date);
        timeText = (TextView) v.findViewById(R.id.txt_reminder_time);


        Toolbar toolbar = (Toolbar) v.findViewById(R.id.toolbarRemind);
        // Forces right-to-left so the navigation arrow and menu sit on the sides that suit the
        // Persian title.
        toolbar.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        if (fromMain && !activity.isTablet()) {
            toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorPrimary));
            appBarLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorPrimary));
        } else {
            toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorAccent));
            appBarLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorAccent));
        }
        // Dismisses the form as a dialog on a tablet or when it was not opened from Main;
        // otherwise it leaves through the activity's back handling.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.isTablet() || !fromMain) {
                    dismiss();
                } else {
                    activity.onBackPressed();
                }
            }
        });
        toolbar.setNavigationIcon(R.drawable.ic_arrow_forward_white_24dp);

        // Only the home id and the done item are handled; any other item id just returns true.
        toolbar.inflateMenu(R.menu.menu_reminder);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Checks only whether the device is a tablet, unlike the navigation listener,
                // which also considers fromMain.
                if (item.getItemId() == android.R.id.home) {
                    if (activity.isTablet()) {
                        dismiss();
                    } else {
                        activity.onBackPressed();
                    }

                } else if (item.getItemId() == R.id.action_done) {
                    // One AlarmAPI is created per tap; the edit path reuses it for the delete, add
                    // and status calls that follow one another.
                    final AlarmAPI alarmAPI = new AlarmAPI(activity, activity);

                    if (!isEditMode) {
                        if (!isLocalAddReminder) {
                            //دکمه تایید برگه عادی
                            String millisec = "";
                            // A field equal to -1 means no value; then nothing is sent, although
                            // the form still closes below.
                            if (year != -1 && month != -1 && day != -1 && hour != -1 && minute != -1) {
                                // Fields are set in GMT, so the picked clock time is encoded as if
                                // it were GMT. Calendar.set keeps the current seconds and
                                // milliseconds. The month is one-based in the fields and
                                // zero-based in Calendar, so month 1 is passed as 0.
                                Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                                cal.set(year, month - 1, day, hour, minute);
                                millisec = String.valueOf(cal.getTimeInMillis());
                            }
                            if (!Utilities.isNullOrEmpty(millisec)) {
                                // Wraps the epoch milliseconds in the /Date(ms)/ form; for
                                // example, 1500 gives /Date(1500)/.
                                String deadline = "/Date(" + millisec +")/";
                                final ProgressDialog pd = Utilities.showIndefiniteProgress(activity, null, "ثبت یادآوری", false, true);
                                alarmAPI.addReminder(postCode, letterCode, letterType, subject.getText().toString(), deadline, new AsyncResponseListener<String>() {
                                    @Override
                                    public void onAsyncResponse(@Nullable String id, boolean IsOnline) {
                                        // The returned id is parsed into the local alarm's id, so
                                        // the server and the device refer to the same reminder; an
                                        // id that is not numeric makes Integer.valueOf throw.
                                        if (IsOnline && id != null) {
                                            AlarmUtil.setAlarm(activity, activity, Integer.valueOf(id), subject.getText().toString(), year, month, day, hour, minute, letterCode);
                                            Toast.makeText(activity, "یادآوری با موفقیت ثبت شد", Toast.LENGTH_SHORT).show();
                                            pd.dismiss();
                                        } else {
                                            dismissProgressDialogOnError(pd);
                                        }
                                    }
                                });
                            }
                        } else {
                            //اضافه کردن یادآوری محلی
                            AlarmUtil.setLocalAlarm(activity, activity, subject.getText().toString(), year, month, day, hour, minute);
                            // A local save involves no network call, so success is reported at
                            // once with no progress dialog.
                            Toast.makeText(activity, "یادآوری با موفقیت ثبت شد", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // No update call is used here. Editing a server reminder deletes the old
                        // entry on the server, then its local alarm and Realm row, then adds a
                        // fresh reminder with the new time and, if needed, marks it done again.
                        if (alarmId > 0) {
                            //دکمه تایید ویرایش یادآوری سرور
                            final ProgressDialog pd = Utilities.showIndefiniteProgress(activity, null, "ثبت یادآوری", false, true);
                            alarmAPI.deleteReminder(postCode, String.valueOf(alarmId), new AsyncResponseListener<Void>() {
                                @Override
                                public void onAsyncResponse(Void obj, boolean isOnline) {
                                    // Each failing step of this chain ends at
                                    // dismissProgressDialogOnError, so the progress dialog closes
                                    // whichever step fails.
                                    if (isOnline) {
                                        // The stored row supplies letterCode, which the edit
                                        // arguments do not carry; it must be read before
                                        // deleteFromRealm invalidates the object.
                                        AlarmData alarmData = activity.realm.where(AlarmData.class).equalTo("id", alarmId).findFirst();
                                        if (alarmData != null) {
                                            letterCode = alarmData.getLetterCode();
                                            // Cancels the old alarm by id and name before the row
                                            // goes away, so the old time no longer fires after the
                                            // edit.
                                            AlarmUtil.cancelAlarm(activity, alarmData.getId(), alarmData.getName());
                                            // Realm writes must run inside a transaction, here and
                                            // in the status callback below.
                                            activity.realm.beginTransaction();
                                            alarmData.deleteFromRealm();
                                            activity.realm.commitTransaction();

                                            String millisec = "";
                                            if (year != -1 && month != -1 && day != -1 && hour != -1 && minute != -1) {
                                                Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                                                cal.set(year, month - 1, day, hour, minute);
                                                millisec = String.valueOf(cal.getTimeInMillis());
                                            }
                                            if (!Utilities.isNullOrEmpty(millisec)) {
                                                String deadline = "/Date(" + millisec + ")/";
                                                alarmAPI.addReminder(postCode, letterCode, letterType, subject.getText().toString(), deadline, new AsyncResponseListener<String>() {
                                                    @Override
                                                    public void onAsyncResponse(@Nullable String id, boolean isOnline) {
                                                        if (isOnline && id != null) {
                                                            AlarmUtil.setAlarm(activity, activity, Integer.valueOf(id), subject.getText().toString(), year, month, day, hour, minute, letterCode);

                                                            // Fetched by the new server id and captured so the
                                                            // status callback can reset its alarm and mark it
                                                            // done.
                                                            final AlarmData data = activity.realm.where(AlarmData.class).equalTo("id", Integer.valueOf(id)).findFirst();
                                                            // The done flag goes out in a separate status call
                                                            // after the add; only when that call succeeds are
                                                            // the local alarm reset and the row marked done.
                                                            if (isAlarmDone == 1) {
                                                                alarmAPI.changeReminderStatus(postCode, String.valueOf(id), true, new AsyncResponseListener<Void>() {
                                                                    @Override
                                                                    public void onAsyncResponse(Void obj, boolean IsOnline) {
                                                                        if (IsOnline) {
                                                                            AlarmUtil.resetAlarm(activity, data);
                                                                            activity.realm.beginTransaction();
                                                                            data.setDone(1);
                                                                            activity.realm.commitTransaction();
                                                                            Toast.makeText(activity, "یادآوری با موفقیت ثبت شد", Toast.LENGTH_SHORT).show();
                                                                            pd.dismiss();
                                                                        } else {
                                                                            dismissProgressDialogOnError(pd);
                                                                        }
                                                                    }
                                                                });
                                                            } else {
                                                                Toast.makeText(activity, "یادآوری با موفقیت ثبت شد", Toast.LENGTH_SHORT).show();
                                                                pd.dismiss();
                                                            }
                                                        } else {
                                                            dismissProgressDialogOnError(pd);
                                                        }
                                                    }
                                                });
                                            } else {
                                                dismissProgressDialogOnError(pd);
                                            }
                                        } else {
                                            dismissProgressDialogOnError(pd);
                                        }
                                    } else {
                                        dismissProgressDialogOnError(pd);
                                    }
                                }
                            });

                        } else {
                            //دکمه تایید ویرایش یادآوری محلی
                            AlarmUtil.editLocalAlarm(activity, activity, alarmId, subject.getText().toString(), year, month, day, hour, minute, isAlarmDone);
                            Toast.makeText(activity, "یادآوری با موفقیت ثبت شد", Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Closes the form right after starting any save without waiting; the network
                    // callbacks finish later, using the stored activity and progress dialog.
                    if (activity.isTablet() || !fromMain) {
                        dismiss();
                    } else {
                        activity.onBackPressed();
                    }
                }
                return true;
            }

        });
        toolbar.setTitle(title);
        Utilities.fixToolbarToastMessages(activity, toolbar, this);

        // Moves initial focus from the subject box to the date row, made focusable in touch mode
        // for this, so the form does not open with the subject field focused.
        subject.clearFocus();
        dateLayout.setFocusableInTouchMode(true);
        dateLayout.requestFocus();

        if (isEditMode) {
            doneLayout.setVisibility(View.VISIBLE);
            // Edit arguments carry no post code, so the current user's post id is used for the
            // server delete and add.
            postCode = Globals.getInstance().getCurrentUserPostId();
        }

        // Mirrors the checkbox into isAlarmDone, which the done action sends; the setChecked calls
        // made when the form is filled also fire this listener.
        doneSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isAlarmDone = 1;
                } else {
                    isAlarmDone = 0;
                }
            }
        });

        // Tapping anywhere on the row flips the checkbox, which then updates isAlarmDone through
        // the listener above.
        doneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (doneSwitch.isChecked()) {
                    doneSwitch.setChecked(false);
                } else {
                    doneSwitch.setChecked(true);
                }
            }
        });

        final PersianCalendar pCalInit = new PersianCalendar();
        // Device local time, so in add mode hour and minute start at the current local clock
        // reading.
        Calendar initialDate = (Calendar) Calendar.getInstance().clone();
        subject.setText(subjectString);
        if (!isEditMode) {
            hour = initialDate.get(Calendar.HOUR_OF_DAY);
            minute = initialDate.get(Calendar.MINUTE);
            String h, m;
            // Pads each part to two digits, so hour 7 and minute 5 give 07:05 before the digits
            // are turned into Persian numerals.
            if (hour < 10) {
                h = "0" + String.valueOf(hour);
            } else {
                h = String.valueOf(hour);
            }
            if (minute < 10) {
                m = "0" + String.valueOf(minute);
            } else {
                m = String.valueOf(minute);
            }
            String time = h + ":" + m;
            timeText.setText(Utilities.numbersToPersian(time));

            //Today's Date
            day = pCalInit.getGregorianDay();
            // The date fields start at today in Gregorian form, while the label shows the Iranian
            // date as year/month/day, with no padding on month or day.
            month = pCalInit.getGregorianMonth();
            year = pCalInit.getGregorianYear();
            String d = String.valueOf(pCalInit.getIranianDay());
            int mon = pCalInit.getIranianMonth();
            String yea = String.valueOf(pCalInit.getIranianYear());
            String pdate = yea + "/" + mon + "/" + d;
            dateText.setText(Utilities.numbersToPersian(pdate));
        } else {
            if (isAlarmDone == 1) {
                doneSwitch.setChecked(true);
            } else {
                doneSwitch.setChecked(false);
            }
            String h, m;
            if (hour < 10) {
                h = "0" + String.valueOf(hour);
            } else {
                h = String.valueOf(hour);
            }
            if (minute < 10) {
                m = "0" + String.valueOf(minute);
            } else {
                m = String.valueOf(minute);
            }
            String time = h + ":" + m;
            timeText.setText(Utilities.numbersToPersian(time));

            //Date
            pCalInit.setGregorianDate(year, month, day);
            // The stored Gregorian date is converted to Iranian only for the label; the fields
            // keep their Gregorian values.
            String d = String.valueOf(pCalInit.getIranianDay());
            int mon = pCalInit.getIranianMonth();
            String yea = String.valueOf(pCalInit.getIranianYear());
            String pdate = yea + "/" + mon + "/" + d;
            dateText.setText(Utilities.numbersToPersian(pdate));
        }

        // Registers this form with the activity so a date picked in the month pager reaches
        // onMonthPagerDateSelected; the click handler registers again before each opening.
        activity.setMonthFragmentListener(this);
        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.setMonthFragmentListener(LetterReminder.this);
                monthDialogFragment   = new MonthDialog();
                monthDialogFragment.show(getChildFragmentManager(), "pick");
            }
        });

        timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes a date dialog that was left open before showing the time picker.
                if (monthDialogFragment != null) {
                    monthDialogFragment.dismiss();
                }
                // Opens at the current hour and minute; the callback overwrites both fields and
                // redraws the label with the same two-digit padding.
                TimePickerDialog tpd = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minuteTime) {
                        hour = hourOfDay;
                        minute = minuteTime;
                        String h, m;
                        if (minute < 10) {
                            m = "0" + String.valueOf(minute);
                        } else {
                            m = String.valueOf(minute);
                        }

                        if (hour < 10) {
                            h = "0" + String.valueOf(hour);
                        } else {
                            h = String.valueOf(hour);
                        }

                        String timeString = h + ":" + m;
                        timeText.setText(Utilities.numbersToPersian(timeString));
                    }
                }, hour, minute, true);
                tpd.onCancel(new DialogInterface() {
                    @Override
                    public void dismiss() {

                    }

                    @Override
                    public void cancel() {

                    }
                });
                tpd.setThemeDark(false);
                tpd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                    }
                });
                // Shown through the child fragment manager, like the date dialog, so both are tied
                // to this form.
                tpd.show(getChildFragmentManager(), "time");
            }
        });


        return v;
    }

    /**
     * Shared failure exit for every server step: closes the progress dialog and shows an error
     * message.
     */
    private void dismissProgressDialogOnError(final ProgressDialog pd) {
        pd.dismiss();
        Toast.makeText(activity, "خطا در ثبت یادآوری", Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows Main's toolbar again, undoing the hiding done in onCreateView for the phone page case.
     */
    @Override
    public void onDestroy() {
        if (fromMain && !activity.isTablet() && activity instanceof Main) {
            ((Main) activity).toolbar.setVisibility(View.VISIBLE);
        }
        super.onDestroy();
    }

    /**
     * For a retained fragment, clearing the dismiss message keeps the framework from dismissing
     * the dialog while its view is torn down, for instance during a configuration change.
     */
    @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();
        if (dialog != null && getRetainInstance()) {
            dialog.setDismissMessage(null);
        }
        super.onDestroyView();
    }

    /**
     * Notifies an activity that implements MyDialogCloseListener when the form closed as a dialog;
     * on a phone opened from Main it does nothing, not even the super call.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (fromMain) {
            if (activity.isTablet()) {
                final Activity activity = getActivity();
                if (activity instanceof MyDialogCloseListener)
                    ((MyDialogCloseListener) activity).handleDialogClose(dialog);
                super.onDismiss(dialog);
            }
        } else {
            final Activity activity = getActivity();
            if (activity instanceof MyDialogCloseListener)
                ((MyDialogCloseListener) activity).handleDialogClose(dialog);
            super.onDismiss(dialog);
        }
    }

    /**
     * Receives the Iranian date as year/month/day text, shows it, closes the month dialog and
     * stores the Gregorian equivalent in the date fields.
     */
    @Override
    public void onMonthPagerDateSelected(String date) {
        dateText.setText(Utilities.numbersToPersian(date));
        if (monthDialogFragment != null) {
            monthDialogFragment.dismiss();
        }
        // Expects three parts split on '/'; fewer parts throw ArrayIndexOutOfBoundsException, and
        // parts that are not numbers make Integer.valueOf throw NumberFormatException.
        String[] items = date.split("/");
        String persianYear = items[0];
        String persianMonth = items[1];
        String persianDay = items[2];

        PersianCalendar pc = new PersianCalendar();
        pc.setIranianDate(Integer.valueOf(persianYear), Integer.valueOf(persianMonth), Integer.valueOf(persianDay));
        year = pc.getGregorianYear();
        month = pc.getGregorianMonth();
        day = pc.getGregorianDay();
    }

    @NonNull
    @Override
    public CustomActivity getCustomActivity() {
        return activity;
    }

    /**
     * Copies the factory arguments into the saved state, so readBundle finds the same mode keys
     * and starting values when the view is recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (getArguments() != null) {
            outState.putAll(getArguments());
        }
    }
}
