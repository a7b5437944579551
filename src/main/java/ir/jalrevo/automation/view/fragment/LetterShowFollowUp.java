/*
 * Shows one letter follow-up as a dialog-style fragment, with sender and receiver avatars and
 * names, a list of its text entries, and a field for adding new entries. The follow-up is read
 * from the host activity's Realm using an id passed in the arguments. A new entry is a
 * LetterFollowUpText row whose followUpId points at the follow-up, and the list is a Realm query
 * on that same id. The toolbar's remove action deletes the follow-up together with all its texts.
 * On tablets the fragment closes with dismiss(); on phones it goes back through the activity,
 * hiding Main's toolbar while shown and restoring it in onDestroy.
 */
package ir.jalrevo.automation.view.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import io.realm.Realm;
import io.realm.RealmResults;

import ir.jalrevo.automation.R;
import ir.jalrevo.automation.adapter.FollowUpTextRealmAdapter;
import ir.jalrevo.automation.model.LetterFollowUpText;
import ir.jalrevo.automation.model.User;
import ir.jalrevo.automation.utility.Globals;
import ir.jalrevo.automation.utility.MyDialogCloseListener;
import ir.jalrevo.automation.utility.Utilities;
import ir.jalrevo.automation.utility.calendar.PersianCalendar;
import ir.jalrevo.automation.view.activity.CustomActivity;
import ir.jalrevo.automation.view.activity.JSONActivity;
import ir.jalrevo.automation.view.activity.Main;
import ir.jalrevo.automation.view.listener.AlertResultListener;

import java.util.Calendar;

public class LetterShowFollowUp extends CustomDialogFragment {

    /**
     * Host activity, cast in onCreateView; its Realm instance backs every query and write here,
     * and its isTablet() decides how the screen closes.
     */
    public JSONActivity activity;

    private EditText addFollowUpEditText;

    /**
     * Loaded by letterFollowUpId in onCreateView and used directly afterwards, so the id must
     * match a stored row when the view is created.
     */
    private ir.jalrevo.automation.model.LetterFollowUp letterFollowUp;

    private int letterFollowUpId;

    private FollowUpTextRealmAdapter mAdapter;

    /**
     * Puts the id into the arguments Bundle, which onSaveInstanceState copies into the saved state
     * so readBundle still finds it after recreation.
     */
    public static LetterShowFollowUp newInstance(int letterFollowUpId) {

        Bundle args = new Bundle();
        args.putInt("letterFollowUpId", letterFollowUpId);
        LetterShowFollowUp fragment = new LetterShowFollowUp();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Leaves letterFollowUpId at its default 0 when the bundle is null.
     */
    private void readBundle(Bundle bundle) {
        if (bundle != null) {
            letterFollowUpId = bundle.getInt("letterFollowUpId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String title = "پیگیری";

        activity = (JSONActivity) getActivity();

        View v = inflater.inflate(R.layout.fragment_show_follow_up, container, false);

        Toolbar toolbar = (Toolbar) v.findViewById(R.id.my_toolbar);

        // On phones this fragment shows its own toolbar, so Main's toolbar is hidden here and
        // shown again in onDestroy.
        if (!activity.isTablet() && activity instanceof Main) {
            ((Main) activity).toolbar.setVisibility(View.GONE);
        }

        // After recreation the saved state holds the same key, copied from the arguments in
        // onSaveInstanceState.
        readBundle(savedInstanceState == null ? getArguments() : savedInstanceState);

        letterFollowUp = activity.realm.where(ir.jalrevo.automation.model.LetterFollowUp.class).equalTo("id", letterFollowUpId).findFirst();

        toolbar.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        if (activity.isTablet()) {
            toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorAccent));
            toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        } else {
            toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorPrimary));
            toolbar.setNavigationIcon(R.drawable.ic_arrow_forward_white_24dp);
        }

        // Same close path as after a deletion: dismiss the dialog on tablets, otherwise go back
        // through the activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.isTablet()) {
                    dismiss();
                } else {
                    activity.onBackPressed();
                }
            }
        });


        toolbar.setTitle(title);
        toolbar.inflateMenu(R.menu.menu_show_follow_up);

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if ((item.getItemId() == R.id.action_remove)) {
                    // Deletion runs only after the confirm dialog; declining does nothing.
                    Utilities.confirmAlert(activity, "حذف پیگیری", "آیا از حذف این پیگیری اطمینان دارید؟", new AlertResultListener() {
                        @Override
                        public void alertConfirmed(int code) {
                            activity.realm.beginTransaction();
                            // Looks the follow-up up again by id inside the transaction; if no row
                            // matches, the transaction commits with no changes.
                            ir.jalrevo.automation.model.LetterFollowUp deletedFollowUp = activity.realm.where(ir.jalrevo.automation.model.LetterFollowUp.class).equalTo("id", letterFollowUp.getId()).findFirst();

                            if (deletedFollowUp != null) {
                                RealmResults<LetterFollowUpText> deletedFollowUpTexts = activity.realm.where(LetterFollowUpText.class).equalTo("followUpId", letterFollowUp.getId()).findAll();

                                // Child texts, matched by followUpId, are deleted before the
                                // follow-up itself; both deletes share one transaction and commit
                                // together.
                                deletedFollowUpTexts.deleteAllFromRealm();
                                deletedFollowUp.deleteFromRealm();
                            }

                            activity.realm.commitTransaction();

                            if (activity.isTablet()) {
                                dismiss();
                            } else {
                                activity.onBackPressed();
                            }
                        }

                        @Override
                        public void alertNotConfirmed(int code) {

                        }
                    });
                }
                return true;
            }
        });

        Utilities.fixToolbarToastMessages(activity, toolbar, this);

        ImageView receiverAvatar = (ImageView) v.findViewById(R.id.img_followUp_receiverAvatar);
        TextView receiverNameAndPost = (TextView) v.findViewById(R.id.txt_followUp_receiverNameAndPost);

        ImageView senderAvatar = (ImageView) v.findViewById(R.id.img_followUp_senderAvatar);
        TextView senderNameAndPost = (TextView) v.findViewById(R.id.txt_followUp_senderNameAndPost);

        Picasso.with(activity).load(letterFollowUp.getReceiverAvatarUrl()).transform(Utilities.ImageUtil.picassoCircularTransform()).into(receiverAvatar);
        receiverNameAndPost.setText(letterFollowUp.getReceiverName());

        Picasso.with(activity).load(letterFollowUp.getSenderAvatarUrl()).transform(Utilities.ImageUtil.picassoCircularTransform()).into(senderAvatar);
        senderNameAndPost.setText(letterFollowUp.getSenderName());

        addFollowUpEditText = (EditText) v.findViewById(R.id.edt_followUp_addFollowText);

        // Tapping the field enables it.
        addFollowUpEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFollowUpEditText.setEnabled(true);
            }
        });

        ImageView addIcon = (ImageView) v.findViewById(R.id.img_followUp_addFollowText);

        addIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exact empty string is skipped, so whitespace-only text is still saved.
                if (!addFollowUpEditText.getText().toString().equals("")) {
                    // The current user's fullName is stored as the text's sender, looked up in
                    // Globals by the current active user.
                    User user = Globals.getInstance().getUsers().get(Globals.getInstance().getCurrentActiveUser());

                    // The new id is the highest stored id plus one, taken across all follow-up
                    // texts rather than only this follow-up's: with ids 3, 7 and 12 stored the new
                    // text gets 13, and with none stored -1 becomes 0.
                    int lastFollowUpTextId = -1;

                    RealmResults<LetterFollowUpText> followUpTexts = activity.realm.where(LetterFollowUpText.class).findAllSorted("id");

                    if (followUpTexts != null && followUpTexts.size() > 0) {
                        if (followUpTexts.last() != null) {
                            lastFollowUpTextId = followUpTexts.last().getId();
                        }
                    }

                    PersianCalendar calendar = new PersianCalendar();

                    Calendar now = Calendar.getInstance();

                    Calendar ti = (Calendar) now.clone();

                    int hour = ti.get(Calendar.HOUR_OF_DAY);

                    int minute = ti.get(Calendar.MINUTE);

                    // The minute is zero-padded and the hour is not, so 9:05 gives "9:05" and
                    // 14:30 gives "14:30".
                    String minuteString = String.valueOf(minute);

                    if (minute < 10) {
                        minuteString = "0" + minute;
                    }

                    final LetterFollowUpText letterFollowUpText = new LetterFollowUpText();
                    letterFollowUpText.setId(lastFollowUpTextId + 1);
                    letterFollowUpText.setFollowUpId(letterFollowUp.getId());
                    letterFollowUpText.setText(addFollowUpEditText.getText().toString());
                    // The date is stored as text: the Persian calendar date, " - ", then the time.
                    letterFollowUpText.setDate(calendar.getIranianDate() + " - " + hour + ":" + minuteString);
                    letterFollowUpText.setSenderNameAndPost(user.fullName);

                    // copyToRealmOrUpdate overwrites a row that has the same id; the max-plus-one
                    // id makes this write an insert.
                    activity.realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(@NonNull Realm realm) {
                            realm.copyToRealmOrUpdate(letterFollowUpText);
                        }
                    });

                    // The input is cleared only after the write, so a transaction that throws
                    // leaves the typed text in place.
                    addFollowUpEditText.setText("");
                }
            }
        });

        RecyclerView followTextList = (RecyclerView) v.findViewById(R.id.rcl_followUp_followTextList);

        // Sorted by id, and ids only grow in this code, so the order matches insertion order.
        // RealmResults are live on a looper thread, so texts added above join this result.
        RealmResults<LetterFollowUpText> letterFollowUpTexts = activity.realm.where(LetterFollowUpText.class).equalTo("followUpId", letterFollowUp.getId()).findAllSorted("id");

        mAdapter = new FollowUpTextRealmAdapter(letterFollowUpTexts, activity, activity);

        // Only the default vertical orientation of a throwaway LinearLayoutManager is read,
        // matching the real layout manager set below.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(activity, new LinearLayoutManager(activity).getOrientation());
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(activity, R.drawable.recycler_divider));
        followTextList.addItemDecoration(dividerItemDecoration);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity);
        followTextList.setLayoutManager(layoutManager);
        activity.setViewGroupFonts(followTextList);
        followTextList.setAdapter(mAdapter);

        return v;
    }

    /**
     * If a target fragment was set, reports RESULT_OK to it with the activity's launch intent as
     * data. This runs on every destroy, whether or not a text was added or the follow-up deleted.
     */
    @Override
    public void onDestroy() {

        if (!activity.isTablet() && activity instanceof Main) {
            ((Main) activity).toolbar.setVisibility(View.VISIBLE);
        }

        Fragment targetFragment = getTargetFragment();
        if (targetFragment != null) {
            targetFragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, getActivity().getIntent());
        }
        super.onDestroy();
    }

    /**
     * Forwards the dismissal to the host activity when it implements MyDialogCloseListener, before
     * the base class handles it.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        final Activity activity = getActivity();
        if (activity instanceof MyDialogCloseListener) {
            ((MyDialogCloseListener) activity).handleDialogClose(dialog);
        }
        super.onDismiss(dialog);
    }

    /**
     * Returns the host captured in onCreateView.
     */
    @NonNull
    @Override
    public CustomActivity getCustomActivity() {
        return activity;
    }

    /**
     * Copies the arguments into the saved state so readBundle gets the id from either source.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putAll(getArguments());
    }
}
