/*
 * Builds the advanced-search filter screen for the AdvancedSearch activity. It offers sender and
 * receiver chip pickers, letter number and tracking fields, start and end date pickers, and
 * single-choice checkbox lists for letter type and secretariat. When the view is created and the
 * activity reports an active filter, each control is pre-filled from the activity's model getters.
 * The filter menu action writes every control back through the model setters, deletes the
 * SEARCH-type LetterData rows and closes the screen. Dates are shown in the Persian calendar but
 * kept in the start and end fields as Gregorian year, month and day. On tablets the fragment runs
 * as a dialog, and back first closes an open chip suggestion list.
 */
package ir.jalrevo.automation.view.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pchmn.materialchips.ChipsInput;
import com.pchmn.materialchips.model.Chip;
import com.pchmn.materialchips.model.ChipInterface;

import io.realm.RealmResults;

import ir.jalrevo.automation.R;
import ir.jalrevo.automation.core.AsyncResponseListener;
import ir.jalrevo.automation.core.FileAPI;
import ir.jalrevo.automation.core.LetterDetailAPI;
import ir.jalrevo.automation.model.DeviceCalendar;
import ir.jalrevo.automation.model.FileData;
import ir.jalrevo.automation.model.LetterData;
import ir.jalrevo.automation.model.ReceiverContact;
import ir.jalrevo.automation.model.User;
import ir.jalrevo.automation.utility.Globals;
import ir.jalrevo.automation.utility.Utilities;
import ir.jalrevo.automation.utility.calendar.PersianCalendar;
import ir.jalrevo.automation.view.activity.AdvancedSearch;
import ir.jalrevo.automation.view.activity.CustomActivity;
import ir.jalrevo.automation.view.listener.MonthPagerDateSelectedListener;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Between view creation and the filter action, all filter state lives in this fragment's fields;
 * only what the filter action copies into the activity's model outlasts the fragment.
 */
public class AdvancedSearchFilter extends CustomDialogFragment {

    /**
     * Set at the start of onCreateView by casting getActivity(), so hosting this fragment in any
     * activity other than AdvancedSearch throws ClassCastException; until then it is null.
     */
    public AdvancedSearch activity;
    TextView startDateText;
    TextView endDateText;
    /**
     * Holds the contact chips built in the contact callback; the same list and the same Chip
     * objects are given to both chip inputs.
     */
    List<Chip> peopleTo;
    /**
     * Only one date picker is tracked; opening either picker dismisses the one stored here before
     * replacing it.
     */
    MonthDialog monthDialogFragment;
    ChipsInput senderChip;
    ChipsInput receiverChip;
    /**
     * The visibility of these two areas doubles as state: GONE means the suggestion list of that
     * chip input is open, which is what onActivityBackPressed checks.
     */
    private View receiverBelow;
    private View senderBelow;
    private ChipsInput.ListVisibilityListener receiverListVisibilityListener;
    private ChipsInput.ListVisibilityListener senderListVisibilityListener;
    EditText letterNumber;
    EditText letterTrack;
    RelativeLayout letterTypeLayout, letterStartDate, letterEndDate, secretariatLayout;
    TextView letterTypeText, secretariatText;

    /**
     * One flag per letter type, indexed like the checkboxes in letterTypeChkList; the filter
     * action passes this array to setLetterTypeModel as it is.
     */
    private boolean[] letterTypeChecked;
    private ArrayList<AppCompatCheckBox> letterTypeChkList;
    private boolean[] secretariatTypeChecked;
    private ArrayList<AppCompatCheckBox> secretariatTypeChkList;

    /**
     * Gregorian date parts of the chosen range; they stay at the int default 0 until a date is
     * picked or restored, and the restore code treats a zero part as no date.
     */
    int startDay, startMonth, startYear;
    int endDay, endMonth, endYear;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run first, since nearly every later step reads activity for colors, Realm, fonts
        // and the saved filter model.
        activity = (AdvancedSearch) getActivity();
        View v = inflater.inflate(R.layout.fragment_search_filter, container, false);
        Toolbar toolbar = (Toolbar) v.findViewById(R.id.toolbarSearch);
        toolbar.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        // Phones get the primary color and tablets the accent color, the only visual difference
        // between the two layouts here.
        if (!activity.isTablet()) toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorPrimary));
        else toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorAccent));

        senderBelow = v.findViewById(R.id.lay_search_below_sender);
        receiverBelow = v.findViewById(R.id.lay_search_below_receiver);
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        toolbar.inflateMenu(R.menu.menu_search_filter);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On a tablet the fragment is a dialog: the close button first tries to collapse
                // an open suggestion list and dismisses only when nothing was collapsed. On a
                // phone it defers to the activity's back handling.
                if (activity.isTablet()) {
                    boolean handled = onActivityBackPressed();
                    if (!handled) dismiss();
                }
                else activity.onBackPressed();
            }
        });

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_filter) {
                    // The model is reset and flagged active, then every control below writes its
                    // current value into it, so a saved filter always reflects the whole screen as
                    // it stands at this moment.
                    activity.resetFilterModel();
                    activity.setFilterModel(true);
                    ArrayList<String> sendersModel = new ArrayList<>();
                    List<? extends ChipInterface> selectedSenderChipList = senderChip.getSelectedChipList();
                    for (int i = 0; i < selectedSenderChipList.size(); i++) {
                        // Each chip id is the ReceiverContact id given when the chip was built, so
                        // the model keeps contact ids as strings, which the restore code in the
                        // contact callback matches against.
                        sendersModel.add(selectedSenderChipList.get(i).getId().toString());
                    }
                    ArrayList<String> receiversModel = new ArrayList<>();
                    List<? extends ChipInterface> selectedReceiverChipList = receiverChip.getSelectedChipList();
                    for (int i = 0; i < selectedReceiverChipList.size(); i++) {
                        receiversModel.add(selectedReceiverChipList.get(i).getId().toString());
                    }

                    activity.setSelectedSendersModel(sendersModel);
                    activity.setSelectedReceiversModel(receiversModel);
                    activity.setLetterNumberModel(letterNumber.getText().toString());
                    activity.setLetterTracksModel(letterTrack.getText().toString());
                    activity.setLetterTypeModel(letterTypeChecked);
                    activity.setSecretariatTypeModel(secretariatTypeChecked);

                    // These may still be 0 when the user picked no date; on the next opening the
                    // restore code skips any date with a zero part.
                    activity.setStartDayModel(startDay);
                    activity.setStartMonthModel(startMonth);
                    activity.setStartYearModel(startYear);
                    activity.setEndDayModel(endDay);
                    activity.setEndMonthModel(endMonth);
                    activity.setEndYearModel(endYear);

                    // Removes every LetterData row whose LetterType is SEARCH inside one Realm
                    // write transaction, before the screen closes.
                    RealmResults<LetterData> isSearch = activity.realm.where(LetterData.class)
                            .equalTo("LetterType", LetterData.LetterTypes.SEARCH.toString())
                            .findAll();
                    activity.realm.beginTransaction();
                    isSearch.deleteAllFromRealm();
                    activity.realm.commitTransaction();

                    if (activity.isTablet())
                        dismiss();
                    else activity.onBackPressed();

                }
                // Returns true for any menu item, so every click counts as handled, not only the
                // filter action.
                return true;
            }
        });

        toolbar.setTitle("فیلتر");

        Utilities.fixToolbarToastMessages(activity, toolbar, this);

        ScrollView sclSearch = (ScrollView) v.findViewById(R.id.scl_search);
        // The ScrollView takes focus ahead of its children and requests focus on each touch, so
        // tapping empty space pulls focus out of the text fields; returning false lets the touch
        // still scroll.
        sclSearch.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        sclSearch.setFocusable(true);
        sclSearch.setFocusableInTouchMode(true);
        sclSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.requestFocusFromTouch();
                return false;
            }
        });


        //send
        senderChip = (ChipsInput) v.findViewById(R.id.chips_search_sender);
        senderChip.setShowSingleChip(true);

        //receive
        receiverChip = (ChipsInput) v.findViewById(R.id.chips_search_receiver);

        //get Refer
        peopleTo = new ArrayList<>();
        // The callback ignores its arguments and reads ReceiverContact rows for the user's postId
        // straight from Realm, so the chips are built from whatever is stored once the request
        // returns.
        LetterDetailAPI letterDetailAPI = new LetterDetailAPI(activity, activity);
        // The current user is looked up in the global user map by the active user key; user.postId
        // selects which contacts are loaded.
        final User user = Globals.getInstance().getUsers().get(Globals.getInstance().getCurrentActiveUser());
        letterDetailAPI.getReferReceiverContact(user.postId, new AsyncResponseListener<Void>() {
            @Override
            public void onAsyncResponse(Void obj, boolean netResponse) {
                //get refer from db
                List<ReceiverContact> receiverContacts = activity.realm.where(ReceiverContact.class)
                        .equalTo("postCode", user.postId)
                        .findAll();
                if (receiverContacts != null) {
                    // Reassigned with a fresh list, so each response rebuilds the chips from
                    // scratch instead of adding to earlier ones.
                    peopleTo = new ArrayList<>();
                    for (int i = 0; i < receiverContacts.size(); i++) {
                        ReceiverContact contact = receiverContacts.get(i);
                        //contact name
                        String senderNameAndPost = contact.getName();
                        // The contact name is split on "-": the first part is the name, and the
                        // second becomes the post only when there are exactly two parts. For
                        // example "A-B" gives name A and post B, while "A-B-C" or "A" give an
                        // empty post.
                        String[] splitNamePost = senderNameAndPost.split("-");
                        String senderName = splitNamePost[0];

                        String senderPost = "";
                        if (splitNamePost.length == 2)
                            senderPost = splitNamePost[1];

                        String senderPostId = contact.getId();

                        if (!Utilities.isNullOrEmpty(senderName)) {

                            //download image
                            FileData fileData;
                            // When text follows "empId" in the image URL it is taken as the
                            // employee id, so "x/empId42" yields "42" for the FileAPI lookup.
                            // Otherwise, including when "empId" ends the URL and split drops the
                            // empty tail, the cached FileData is looked up by the whole URL as
                            // urlCode.
                            String[] empIdSplit = contact.getImageUrl().split("empId");
                            if (empIdSplit.length > 1) {
                                String empId = empIdSplit[1];
                                fileData = FileAPI.getEmployeeImageFileData(activity, empId);
                            } else {
                                fileData = activity.realm.where(FileData.class).equalTo("urlCode",
                                        contact.getImageUrl()).findFirst();
                            }
                            String finalPath;
                            // With no cached file, a random name is made and finalPath is built as
                            // files dir plus "/.Automation/" plus name plus ".jpeg". loadFile
                            // receives only that name and the URL, and the chip points at
                            // finalPath right away. Both chip adapters are refreshed when loadFile
                            // responds.
                            if (fileData == null) {
                                String fileName = UUID.randomUUID().toString();
                                String root = activity.getFilesDir().toString();
                                String path = root + "/.Automation/";
                                finalPath = String.format("%s%s.%s", path, fileName, "jpeg");
                                FileAPI fileAPI = new FileAPI(activity, activity);
                                fileAPI.loadFile(fileName, contact.getImageUrl(), new AsyncResponseListener<FileData>() {
                                    @Override
                                    public void onAsyncResponse(FileData obj, boolean netResponse) {
                                        senderChip.mChipsAdapter.notifyDataSetChanged();
                                        receiverChip.mChipsAdapter.notifyDataSetChanged();
                                    }
                                });
                            } else
                                finalPath = fileData.getFilePath();

                            // Leaves senderPost as an empty string rather than null before it goes
                            // into the chip.
                            if (Utilities.isNullOrEmpty(senderPost)) senderPost = "";

                            // Chip arguments are the contact id, the image path, the name as label
                            // and the post as info; contacts whose name part is empty get no chip.
                            Chip chip = new Chip(senderPostId, finalPath, senderName, senderPost);
                            peopleTo.add(chip);
                        }
                    }
                    // Both inputs filter over the same list, so any contact can be chosen as
                    // sender and as receiver.
                    senderChip.setFilterableList(peopleTo);
                    receiverChip.setFilterableList(peopleTo);

                    //get filter
                    if (activity.isFilterModel()) {
                        // Saved sender and receiver ids are restored here rather than with the
                        // other fields because the chips only exist once the contacts are built. A
                        // saved id with no matching contact simply adds no chip.
                        for (int i = 0; i < peopleTo.size(); i++) {
                            Chip tempChip = peopleTo.get(i);
                            ArrayList<String> selectedSendersModel = activity.getSelectedSendersModel();
                            ArrayList<String> selectedReceiversModel = activity.getSelectedReceiversModel();
                            if (selectedSendersModel != null) {
                                if (selectedSendersModel.contains(tempChip.getId().toString()))
                                    senderChip.addChip(tempChip);
                            }
                            if (selectedReceiversModel != null) {
                                if (selectedReceiversModel.contains(tempChip.getId().toString()))
                                    receiverChip.addChip(tempChip);
                            }
                        }
                    }
                }
            }
        });

        //letter_number
        letterNumber = (EditText) v.findViewById(R.id.edt_search_letterNumber);
        letterTrack = (EditText) v.findViewById(R.id.edt_search_letterTrack);
        // Text fields are refilled only when the saved value is non-empty, leaving the layout's
        // default text otherwise.
        if (activity.isFilterModel()) {
            String letterNumberModel = activity.getLetterNumberModel();
            String letterTracksModel = activity.getLetterTracksModel();
            if (!Utilities.isNullOrEmpty(letterNumberModel))
                letterNumber.setText(letterNumberModel);
            if (!Utilities.isNullOrEmpty(letterTracksModel))
                letterTrack.setText(letterTracksModel);
        }

        //Date Start
        letterStartDate = (RelativeLayout) v.findViewById(R.id.lay_search_letterStartDate);
        startDateText = (TextView) v.findViewById(R.id.txt_search_letterStartDate);
        //Date End
        letterEndDate = (RelativeLayout) v.findViewById(R.id.lay_search_letterEndDate);
        endDateText = (TextView) v.findViewById(R.id.txt_search_letterEndDate);

        letterStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked date arrives as Persian "year/month/day", for example "1399/1/15",
                // which splits into 1399, 1 and 15. It is converted to Gregorian for the start
                // fields, while the text shows the Persian string with Persian digits.
                MonthPagerDateSelectedListener listener = new MonthPagerDateSelectedListener() {
                    @Override
                    public void onMonthPagerDateSelected(String date) {
                        if (monthDialogFragment != null)
                            monthDialogFragment.dismiss();
                        String[] split = date.split("/");
                        String persianYear = split[0];
                        String persianMonth = split[1];
                        String persianDay = split[2];
                        PersianCalendar pc = new PersianCalendar();
                        pc.setIranianDate(Integer.valueOf(persianYear), Integer.valueOf(persianMonth),
                                Integer.valueOf(persianDay));
                        startYear = pc.getGregorianYear();
                        startMonth = pc.getGregorianMonth();
                        startDay = pc.getGregorianDay();
                        startDateText.setText(Utilities.numbersToPersian(date));
                    }
                };
                // Both pickers share monthDialogFragment and the activity's single listener slot,
                // so the picker opened last decides which field a selected date fills.
                if (monthDialogFragment != null)
                    monthDialogFragment.dismiss();

                activity.setMonthFragmentListener(listener);
                monthDialogFragment = new MonthDialog();
                monthDialogFragment.show(activity.getSupportFragmentManager(), "pick");
            }
        });

        // Same flow as the start picker, but it writes the end fields and endDateText.
        letterEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MonthPagerDateSelectedListener listener = new MonthPagerDateSelectedListener() {
                    @Override
                    public void onMonthPagerDateSelected(String date) {
                        if (monthDialogFragment != null)
                            monthDialogFragment.dismiss();
                        String[] split = date.split("/");
                        String persianYear = split[0];
                        String persianMonth = split[1];
                        String persianDay = split[2];
                        PersianCalendar pc = new PersianCalendar();
                        pc.setIranianDate(Integer.valueOf(persianYear), Integer.valueOf(persianMonth),
                                Integer.valueOf(persianDay));
                        endYear = pc.getGregorianYear();
                        endMonth = pc.getGregorianMonth();
                        endDay = pc.getGregorianDay();
                        endDateText.setText(Utilities.numbersToPersian(date));
                    }
                };
                if (monthDialogFragment != null)
                    monthDialogFragment.dismiss();

                activity.setMonthFragmentListener(listener);
                monthDialogFragment = new MonthDialog();
                monthDialogFragment.show(activity.getSupportFragmentManager(), "pick");
            }
        });

        if (activity.isFilterModel()) {
            int startYearModel = activity.getStartYearModel();
            int startMonthModel = activity.getStartMonthModel();
            int startDayModel = activity.getStartDayModel();
            int endYearModel = activity.getEndYearModel();
            int endMonthModel = activity.getEndMonthModel();
            int endDayModel = activity.getEndDayModel();
            // A stored date is restored only when all three Gregorian parts are non-zero. It is
            // converted back to Persian for display without zero padding, so day 5 shows as 5
            // rather than 05, and the fields take the stored values unchanged.
            if (startYearModel != 0 && startMonthModel != 0 && startDayModel != 0) {
                //start date
                PersianCalendar startCalendar = new PersianCalendar();
                startCalendar.setGregorianDate(startYearModel, startMonthModel, startDayModel);
                String dayString = String.valueOf(startCalendar.getIranianDay());
                String iranianMonth = String.valueOf(startCalendar.getIranianMonth());
                String yearString = String.valueOf(startCalendar.getIranianYear());
                String date = yearString + "/" + iranianMonth + "/" + dayString;
                startDateText.setText(Utilities.numbersToPersian(date));
                startYear = startYearModel;
                startMonth = startMonthModel;
                startDay = startDayModel;
            }

            if (endYearModel != 0 && endMonthModel != 0 && endDayModel != 0) {
                //end date
                PersianCalendar endCalendar = new PersianCalendar();
                endCalendar.setGregorianDate(endYearModel, endMonthModel, endDayModel);
                String dayString = String.valueOf(endCalendar.getIranianDay());
                String iranianMonth = String.valueOf(endCalendar.getIranianMonth());
                String yearString = String.valueOf(endCalendar.getIranianYear());
                String date = yearString + "/" + iranianMonth + "/" + dayString;
                endDateText.setText(Utilities.numbersToPersian(date));
                endYear = endYearModel;
                endMonth = endMonthModel;
                endDay = endDayModel;
            }
        }

        //getLetterType
        final LinearLayout letterTypeList = (LinearLayout) v.findViewById(R.id.list_search_letterType);
        // Three fixed letter types with ids "1", "2" and "3"; DeviceCalendar serves only as an id
        // and name holder here, and -1 is passed as its third value.
        DeviceCalendar l1 = new DeviceCalendar("1", "صادره", -1);
        DeviceCalendar l2 = new DeviceCalendar("2", "وارده", -1);
        DeviceCalendar l3 = new DeviceCalendar("3", "داخلی", -1);
        DeviceCalendar letterTypes[] = {l1, l2, l3};

        // Starts with every type unchecked; the saved array replaces it only when a filter is
        // active.
        letterTypeChecked = new boolean[letterTypes.length];
        letterTypeChkList = new ArrayList<>();

        // The saved array is copied, so checkbox changes reach the activity's model only through
        // the filter action. It must have at least three entries, or the setChecked loop below
        // goes out of bounds.
        boolean[] letterTypeModel = activity.getLetterTypeModel();
        if (activity.isFilterModel() && (letterTypeModel != null)) {
            letterTypeChecked = letterTypeModel.clone();
        }

        for (int i = 0; i < letterTypes.length; i++) {
            final int position = i;
            // Each row is inflated without a parent and then added to the list, one row per type,
            // in array order.
            View vi = inflater.inflate(R.layout.search_filter_type_item, null);
            final AppCompatCheckBox chk = (AppCompatCheckBox) vi.findViewById(R.id.chk_calendar_sync_check);
            chk.setChecked(letterTypeChecked[position]);
            chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Single choice: checking one box unchecks the others, and each of those
                    // setChecked(false) calls fires this listener for its own box, which records
                    // false and stops because b is false. Unchecking the checked box leaves all
                    // flags false.
                    letterTypeChecked[position] = b;
                    if (b) {
                        for (int j = 0; j < letterTypeChkList.size(); j++) {
                            if (j != position) letterTypeChkList.get(j).setChecked(false);
                        }
                    }
                }
            });
            // Added in the same order as the loop, so index j in letterTypeChkList matches
            // position and letterTypeChecked.
            letterTypeChkList.add(chk);
            // Tapping anywhere on the row forwards a click to the checkbox, so the label toggles
            // it too.
            vi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    chk.performClick();
                }
            });
            TextView txt = (TextView) vi.findViewById(R.id.txt_calendar_sync_name);
            txt.setText(letterTypes[position].getName().trim());
            txt.setTypeface(activity.getFont());
            letterTypeList.addView(vi);
        }

        letterTypeLayout = (RelativeLayout) v.findViewById(R.id.lay_search_letterType);
        letterTypeText = (TextView) v.findViewById(R.id.txt_search_letterType);
        final ImageView letterTypeCollapse = (ImageView) v.findViewById(R.id.img_search_letterTypeExpandCollapse);
        letterTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header stays disabled until the arrow rotation ends, so quick repeat taps
                // cannot stack rotations. Collapsing rotates by 180 and expanding by -180, while
                // the list visibility flips at once.
                letterTypeLayout.setEnabled(false);

                if (letterTypeList.getVisibility() == View.VISIBLE) {
                    letterTypeCollapse.animate().rotationBy(180).setDuration(200).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            letterTypeLayout.setEnabled(true);
                        }
                    }).start();

                    letterTypeList.setVisibility(View.GONE);

                } else {
                    letterTypeCollapse.animate().rotationBy(-180).setDuration(200).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            letterTypeLayout.setEnabled(true);
                        }
                    }).start();
                    letterTypeList.setVisibility(View.VISIBLE);
                }
            }
        });


        //getSecretariat
        final LinearLayout secretariatTypeList = (LinearLayout) v.findViewById(R.id.list_search_secretariat);
        // One entry per activity.secretariatDatas item, taking its format id and name; an empty
        // list gives an empty array and no rows.
        DeviceCalendar secretariatTypes[] = new DeviceCalendar[activity.secretariatDatas.size()];
        for (int i = 0; i < activity.secretariatDatas.size(); i++) {
            secretariatTypes[i] = new DeviceCalendar(activity.secretariatDatas.get(i).getFormatId(), activity.secretariatDatas.get(i).getName(), -1);
        }

        // Sized to the current secretariat count and all unchecked until a saved filter replaces
        // it.
        secretariatTypeChecked = new boolean[secretariatTypes.length];
        secretariatTypeChkList = new ArrayList<>();

        // The saved array must have at least as many entries as secretariatDatas has now. If the
        // list has grown since the filter was saved, the loop below goes out of bounds. The array
        // is copied, as with letter types.
        boolean[] secretariatTypeModel = activity.getSecretariatTypeModel();
        if (activity.isFilterModel() && (secretariatTypeModel != null)) {
            secretariatTypeChecked = secretariatTypeModel.clone();
        }

        for (int i = 0; i < secretariatTypes.length; i++) {
            final int position = i;
            View vi = inflater.inflate(R.layout.search_filter_type_item, null);
            final AppCompatCheckBox chk = (AppCompatCheckBox) vi.findViewById(R.id.chk_calendar_sync_check);
            chk.setChecked(secretariatTypeChecked[position]);
            chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Same single-choice rule as the letter types: checking one clears the rest
                    // through their own listeners, and unchecking leaves none selected.
                    secretariatTypeChecked[position] = b;
                    if (b) {
                        for (int j = 0; j < secretariatTypeChkList.size(); j++) {
                            if (j != position) secretariatTypeChkList.get(j).setChecked(false);
                        }
                    }
                }
            });
            // Kept in row order so index j lines up with position in secretariatTypeChecked.
            secretariatTypeChkList.add(chk);
            vi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    chk.performClick();
                }
            });
            TextView txt = (TextView) vi.findViewById(R.id.txt_calendar_sync_name);
            txt.setText(secretariatTypes[position].getName().trim());
            txt.setTypeface(activity.getFont());
            secretariatTypeList.addView(vi);
        }
        secretariatLayout = (RelativeLayout) v.findViewById(R.id.lay_search_secretariat);
        secretariatText = (TextView) v.findViewById(R.id.txt_search_secretariat);
        final ImageView secretariatTypeCollapse = (ImageView) v.findViewById(R.id.img_search_secretariatExpandCollapse);
        // Same collapse and expand handling as the letter type header, with the header disabled
        // until the arrow animation ends.
        secretariatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                secretariatLayout.setEnabled(false);
                if (secretariatTypeList.getVisibility() == View.VISIBLE) {
                    secretariatTypeCollapse.animate().rotationBy(180).setDuration(200).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            secretariatLayout.setEnabled(true);
                        }
                    }).start();
                    secretariatTypeList.setVisibility(View.GONE);
                } else {
                    secretariatTypeCollapse.animate().rotationBy(-180).setDuration(200).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            secretariatLayout.setEnabled(true);
                        }
                    }).start();
                    secretariatTypeList.setVisibility(View.VISIBLE);
                }
            }
        });


        // When the sender's suggestion list shows, the area below the input is hidden (GONE), and
        // it is shown again when the list closes; onActivityBackPressed relies on this GONE state.
        senderListVisibilityListener = new ChipsInput.ListVisibilityListener() {
            @Override
            public void isVisible(boolean isVisible) {
                senderBelow.setVisibility(isVisible ? View.GONE : View.VISIBLE);
            }
        };
        // The second argument tells the chip input whether the area below is currently visible
        // when the listener is attached.
        senderChip.setShowListOnTouch(senderListVisibilityListener, senderBelow.getVisibility() == View.VISIBLE);
        receiverListVisibilityListener = new ChipsInput.ListVisibilityListener() {
            @Override
            public void isVisible(boolean isVisible) {
                receiverBelow.setVisibility(isVisible ? View.GONE : View.VISIBLE);
            }
        };
        // Same wiring for the receiver input and its own area below.
        receiverChip.setShowListOnTouch(receiverListVisibilityListener, receiverBelow.getVisibility() == View.VISIBLE);
        return v;
    }

    /**
     * Fills the start date from a PersianCalendar built with no arguments: the text shows its
     * Persian date and the start fields take its Gregorian parts, so the shown and stored values
     * come from one instance.
     */
    private void getCurrentStartDate() {
        PersianCalendar calendar = new PersianCalendar();
        String dayString = String.valueOf(calendar.getIranianDay());
        int iranianMonth = calendar.getIranianMonth();
        String yearString = String.valueOf(calendar.getIranianYear());
        String date = yearString + "/" + iranianMonth + "/" + dayString;
        startDateText.setText(Utilities.numbersToPersian(date));

        startDay = calendar.getGregorianDay();
        startMonth = calendar.getGregorianMonth();
        startYear = calendar.getGregorianYear();
    }

    /**
     * Same as getCurrentStartDate, but fills endDateText and the end fields.
     */
    private void getCurrentEndDate() {
        PersianCalendar calendar = new PersianCalendar();
        String dayString = String.valueOf(calendar.getIranianDay());
        int iranianMonth = calendar.getIranianMonth();
        String yearString = String.valueOf(calendar.getIranianYear());
        String date = yearString + "/" + iranianMonth + "/" + dayString;
        endDateText.setText(Utilities.numbersToPersian(date));

        endDay = calendar.getGregorianDay();
        endMonth = calendar.getGregorianMonth();
        endYear = calendar.getGregorianYear();
    }

    /**
     * Closes at most one open suggestion list per call, checking the sender first. It clears the
     * typed text, fades the list out and calls the visibility listener with false to show the area
     * below again. Returns true when it closed a list and false when none was open, so callers
     * then dismiss or go back.
     */
    public boolean onActivityBackPressed() {
        if (senderBelow.getVisibility() == View.GONE) {
            senderChip.mChipsAdapter.getmEditText().setText("");
            senderChip.mChipsAdapter.getmEditText().getFilterableListView().fadeOut();
            senderListVisibilityListener.isVisible(false);
            return true;
        } else if (receiverBelow.getVisibility() == View.GONE) {
            receiverChip.mChipsAdapter.getmEditText().setText("");
            receiverChip.mChipsAdapter.getmEditText().getFilterableListView().fadeOut();
            receiverListVisibilityListener.isVisible(false);
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The dialog exists only when the fragment is shown as one, hence the null check. On a
            // tablet the back key is routed to onActivityBackPressed, and a false result, as on a
            // phone, leaves the dialog's normal back handling to run.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (activity.isTablet())
                            return onActivityBackPressed();
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Before the fragment is destroyed, a set target fragment gets onActivityResult with the
        // target request code, RESULT_OK and the activity's intent, whether or not the filter
        // action ran.
        Fragment targetFragment = getTargetFragment();
        if (targetFragment != null) {
            targetFragment.onActivityResult(getTargetRequestCode(),
                    Activity.RESULT_OK, getActivity().getIntent());
        }
        super.onDestroy();
    }

    @NonNull
    @Override
    public CustomActivity getCustomActivity() {
        // Returns the field set in onCreateView, so it is null before the view has been created.
        return activity;
    }
}
