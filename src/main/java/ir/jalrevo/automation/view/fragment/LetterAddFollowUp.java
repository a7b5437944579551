/*
 * Lets the user write a follow-up note for one letter, pick a receiver from a list, and save it to
 * the Realm database. newInstance stores the letter code and type as arguments, and onCreateView
 * reads them back and builds the toolbar and the receiver list. The toolbar's confirm item calls
 * doneAddingFollowUp, which checks the input and writes a LetterFollowUp record plus a linked
 * LetterFollowUpText record in one transaction. On tablets the screen closes with dismiss; on
 * phones it closes through the activity's back handling, and the Main toolbar is hidden while it
 * is open and shown again in onDestroy. Closing notifies a LetterFollowUp parent fragment and any
 * target fragment.
 */
package ir.jalrevo.automation.view.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import io.realm.Realm;
import io.realm.RealmResults;

import ir.jalrevo.automation.R;
import ir.jalrevo.automation.adapter.FollowUpReceiverAdapter;
import ir.jalrevo.automation.model.LetterFollowUpText;
import ir.jalrevo.automation.model.User;
import ir.jalrevo.automation.utility.Globals;
import ir.jalrevo.automation.utility.Utilities;
import ir.jalrevo.automation.utility.calendar.PersianCalendar;
import ir.jalrevo.automation.view.activity.CustomActivity;
import ir.jalrevo.automation.view.activity.JSONActivity;
import ir.jalrevo.automation.view.activity.Main;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class LetterAddFollowUp extends CustomDialogFragment {
    /**
     * Set in onCreateView from getActivity(), and the cast requires the host to be a JSONActivity.
     * onDestroy and doneAddingFollowUp read this field, so they depend on onCreateView having run
     * first.
     */
    public JSONActivity activity;
    private EditText followUpText;
    private String letterCode;
    private String letterType;

    public LetterAddFollowUp() {
        // Required empty public constructor
    }

    /**
     * Use this factory instead of the constructor. The two values travel as fragment arguments,
     * and onSaveInstanceState copies them into the saved state, so readBundle finds the same keys
     * in either bundle.
     */
    public static LetterAddFollowUp newInstance(String letterCode, String letterType) {
        Bundle bundle = new Bundle();
        bundle.putString("letterCode", letterCode);
        bundle.putString("letterType", letterType);
        LetterAddFollowUp fragment = new LetterAddFollowUp();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Does nothing on a null bundle, which leaves both fields null.
     */
    private void readBundle(Bundle bundle) {
        if (bundle != null) {
            letterCode = bundle.getString("letterCode");
            letterType = bundle.getString("letterType");
        }
    }

    /**
     * Holds the receiver rows, and doneAddingFollowUp asks it for the selected row.
     */
    private FollowUpReceiverAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String title = "افزودن پیگیری";
        activity = (JSONActivity) this.getActivity();
        final View v = inflater.inflate(R.layout.fragment_add_follow_up, container, false);

        final Toolbar toolbar = (Toolbar) v.findViewById(R.id.my_toolbar);

        // On phones this screen is shown inside the main activity, so the activity's own toolbar
        // is hidden while it is open. onDestroy makes it visible again.
        if (!activity.isTablet() && activity instanceof Main)
            ((Main) activity).toolbar.setVisibility(View.GONE);

        // After recreation the saved state is read instead of the arguments. It holds the same
        // keys because onSaveInstanceState copies the arguments into it.
        readBundle(savedInstanceState == null ? getArguments() : savedInstanceState);
        toolbar.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        if (!activity.isTablet())
            toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorPrimary));
        else
            toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorAccent));
        if (!activity.isTablet())
            toolbar.setNavigationIcon(R.drawable.ic_arrow_forward_white_24dp);
        else
            toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        // On tablets the close icon dismisses the dialog. On phones the forward arrow pops the
        // screen through the activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.isTablet())
                    dismiss();
                else
                    activity.onBackPressed();
            }
        });
        toolbar.setTitle(title);
        toolbar.inflateMenu(R.menu.confirm_dialog_fragment);
        // Any menu item runs the save. The screen closes only when doneAddingFollowUp returns
        // true, so if a check fails, the typed text stays on screen. Returning true marks the
        // click as handled.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                boolean isDone = doneAddingFollowUp();
                if (isDone) {
                    if (activity.isTablet())
                        dismiss();
                    else
                        activity.onBackPressed();
                }
                return true;
            }
        });
        Utilities.fixToolbarToastMessages(activity, toolbar, this);

        followUpText = (EditText) v.findViewById(R.id.edt_followUp_text);
        ListView listView = (ListView) v.findViewById(R.id.list_followUp_receiverList);
        // Each row is a map whose id, text, image and selected keys all hold string values.
        // doneAddingFollowUp later copies the text and image of the chosen row into the new
        // record.
        ArrayList<HashMap<String, String>> itemList = new ArrayList<>();

        HashMap<String, String> itemHashMap = new HashMap<>();
        // The list has three fixed rows, and only the first starts with selected set to "true".
        itemHashMap.put("id", "0");
        itemHashMap.put("text", "آرش نمونه - مدیرعامل");
        itemHashMap.put("image", "http://crm.company.example:96/profile/2f7eb755-b969-4966-9d54-6ae759a78944.jpeg");
        itemHashMap.put("selected", "true");
        itemList.add(itemHashMap);

        HashMap<String, String> itemHashMap1 = new HashMap<>();
        itemHashMap1.put("id", "1");
        itemHashMap1.put("text", "بهرام نمونه - مدیر فروش");
        itemHashMap1.put("image", "http://crm.company.example:96/profile/166066dd-36bc-4245-8b3c-0202dbc7504f.jpeg");
        itemHashMap1.put("selected", "false");
        itemList.add(itemHashMap1);

        HashMap<String, String> itemHashMap2 = new HashMap<>();
        itemHashMap2.put("id", "2");
        itemHashMap2.put("text", "کاوه آزمون - قائم مقام مدیرعامل");
        itemHashMap2.put("image", "http://crm.company.example:96/profile/6c4aefe2-5439-4034-a952-1458be6ba77c.jpeg");
        itemHashMap2.put("selected", "false");
        itemList.add(itemHashMap2);

        // Rows are drawn with the follow-up item layout.
        mAdapter = new FollowUpReceiverAdapter(getActivity(), activity, R.layout.fragment_add_follow_up_item, itemList);
        listView.setAdapter(mAdapter);
        listView.setDividerHeight(1);

        return v;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // A LetterFollowUp parent reloads its list so the new entry appears. Any other kind of
        // parent is left alone.
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof LetterFollowUp)
            ((LetterFollowUp) parentFragment).refreshFollowUpAdapter();
        super.onDismiss(dialog);
    }

    @Override
    public void onDestroy() {
        if (!activity.isTablet() && activity instanceof Main)
            ((Main) activity).toolbar.setVisibility(View.VISIBLE);
        // If a target fragment was set, it receives RESULT_OK with the activity's intent as data,
        // whether or not a follow-up was saved.
        Fragment targetFragment = getTargetFragment();
        if (targetFragment != null) {
            targetFragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, getActivity().getIntent());
        }
        super.onDestroy();
    }

    /**
     * Checks the text and the receiver, then builds and stores two linked records, and returns
     * true only in that case. The empty-text check runs first, so when both text and receiver are
     * missing, only the text message appears.
     */
    private boolean doneAddingFollowUp() {
        HashMap<String, String> selectedMap = mAdapter.getSelected();
        String followUpString = followUpText.getText().toString();
        if (followUpString.equals("")) {
            Toast.makeText(activity, "متن پیگیری نمی تواند خالی باشد", Toast.LENGTH_SHORT).show();
            return false;
        } else if (selectedMap == null) {
            Toast.makeText(activity, "لطفا شخص مورد نظر را انتخاب فرمایید", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            // The sender's name and avatar come from the users entry keyed by the current active
            // user, and the cast expects that entry to be a User.
            final User user = (User) Globals.getInstance().getUsers().get(Globals.getInstance().getCurrentActiveUser());
            RealmResults<ir.jalrevo.automation.model.LetterFollowUp> realmResults =
                    activity.realm.where(ir.jalrevo.automation.model.LetterFollowUp.class).findAllSorted("id");
            // The new id is the highest stored id plus one. Because results are sorted by id, the
            // last one is the largest: stored ids 0 to 7 give 8, and an empty table gives -1 + 1 =
            // 0.
            int lastFollowUpId = -1;
            if (realmResults != null && realmResults.size() > 0 && realmResults.last() != null) {
                lastFollowUpId = realmResults.last().getId();
            }
            final ir.jalrevo.automation.model.LetterFollowUp letterFollowUp =
                    new ir.jalrevo.automation.model.LetterFollowUp();
            letterFollowUp.setId(lastFollowUpId + 1);
            letterFollowUp.setLetterCode(letterCode);
            letterFollowUp.setLetterType(letterType);
            letterFollowUp.setSenderName(user.fullName);
            letterFollowUp.setReceiverName(selectedMap.get("text"));
            // A new follow-up starts with done set to 0.
            letterFollowUp.setDone(0);
            letterFollowUp.setReceiverAvatarUrl(selectedMap.get("image"));
            letterFollowUp.setSenderAvatarUrl(user.image);

            // The text table uses the same highest-plus-one scheme, counted apart from the
            // follow-up ids.
            RealmResults<LetterFollowUpText> rr = activity.realm.where(LetterFollowUpText.class).findAllSorted("id");
            int lastId = -1;
            if (rr != null && rr.size() > 0 && rr.last() != null) {
                lastId = rr.last().getId();
            }
            PersianCalendar pc = new PersianCalendar();
            Calendar dummy = Calendar.getInstance();
            Calendar now = (Calendar) dummy.clone();
            int hour = now.get(Calendar.HOUR_OF_DAY);
            int minute = now.get(Calendar.MINUTE);
            // Pads the minute to two digits, so 14:05 is not shown as 14:5. The hour is not
            // padded, so 9:07 stays 9:07.
            String minuteString = String.valueOf(minute);
            if (minute < 10)
                minuteString = "0" + String.valueOf(minute);
            final LetterFollowUpText letterFollowUpTex = new LetterFollowUpText();
            letterFollowUpTex.setId(lastId + 1);
            // Links the text record to the follow-up built above by sharing its new id.
            letterFollowUpTex.setFollowUpId(lastFollowUpId + 1);
            letterFollowUpTex.setText(followUpString);
            // The stored date is the Persian calendar date, then " - ", then hour:minute.
            letterFollowUpTex.setDate(pc.getIranianDate() + " - " + hour + ":" + minuteString);
            letterFollowUpTex.setSenderNameAndPost(user.fullName);

            // Both writes run in one transaction, so either both records are stored or neither is,
            // and the followUpId link is kept.
            activity.realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(@NonNull Realm realm) {
                    realm.copyToRealmOrUpdate(letterFollowUp);
                    realm.copyToRealmOrUpdate(letterFollowUpTex);
                }
            });
            return true;
        }
    }

    @Override
    @NonNull
    public CustomActivity getCustomActivity() {
        return activity;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copies the arguments into the saved state so that readBundle can read them from
        // savedInstanceState after recreation.
        outState.putAll(getArguments());
    }
}
