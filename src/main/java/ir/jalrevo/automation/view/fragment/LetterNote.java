/*
 * Shows one letter's notes in a dialog fragment, where a spinner switches between the personal
 * notes list and the letter's response text, and a text box with an icon adds a note of the
 * selected kind. Notes come from live Realm results filtered by letterCode and letterType and are
 * shown through NoteRealmAdapter. LetterDetailAPI calls refresh the stored data, and their
 * callbacks then call handleEmptyList, which decides whether the list, the empty message or the
 * response layout is visible. noteType is set by the spinner and chooses both what handleEmptyList
 * shows and which add call is made. On phones hosted by Main, the host toolbar is hidden while
 * this fragment lives and shown again in onDestroy.
 */
package ir.jalrevo.automation.view.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import io.realm.RealmResults;

import ir.jalrevo.automation.R;
import ir.jalrevo.automation.adapter.NoteRealmAdapter;
import ir.jalrevo.automation.core.AsyncResponseListener;
import ir.jalrevo.automation.core.LetterDetailAPI;
import ir.jalrevo.automation.model.NoteData;
import ir.jalrevo.automation.utility.Utilities;
import ir.jalrevo.automation.view.activity.CustomActivity;
import ir.jalrevo.automation.view.activity.JSONActivity;
import ir.jalrevo.automation.view.activity.Main;
import ir.jalrevo.automation.view.listener.EndlessScrollListener;

import java.util.ArrayList;
import java.util.List;

public class LetterNote extends CustomDialogFragment {
    /**
     * Together with letterType and postCode, identifies the letter; these values filter the Realm
     * query and are passed to every LetterDetailAPI call.
     */
    private String letterCode;
    private String letterType;
    private String postCode;
    /**
     * Host captured in onCreateView; it supplies the Realm instance, fonts and the tablet check,
     * and is what getCustomActivity returns.
     */
    JSONActivity activity;
    private NoteRealmAdapter mAdapter;
    private RecyclerView noteList;
    private EditText addNoteEditText;
    /**
     * Holds 0 or 1, matching the spinner position; the add icon and handleEmptyList both branch on
     * it.
     */
    private int noteType = 0;
    /**
     * These constants equal the spinner positions of the two category strings, so onItemSelected
     * compares positions against them directly.
     */
    public static int NOTE_REGULAR_TYPE = 0;
    public static int NOTE_RESPONSE_TYPE = 1;
    private TextView responseText;
    private TextView emptyMessageText;
    private View responseLayout;

    /**
     * Stores the three values under the keys readBundle reads. postCode goes in through
     * putSerializable, but getString still returns it because the value is a String.
     */
    public static LetterNote newInstance(String letterCode, String letterType, String postCode) {
        Bundle args = new Bundle();
        args.putString("letterCode", letterCode);
        args.putString("letterType", letterType);
        args.putSerializable("postCode", postCode);
        LetterNote fragment = new LetterNote();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A null bundle leaves the fields as they were, which is null on first creation.
     */
    private void readBundle(Bundle bundle) {
        if (bundle != null) {
            letterCode = bundle.getString("letterCode");
            letterType = bundle.getString("letterType");
            postCode = bundle.getString("postCode");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_letter_note, container, false);
        AppBarLayout appBarLayout = v.findViewById(R.id.layAppbarNote);
        setHasOptionsMenu(true);
        activity = (JSONActivity) getActivity();
        // Only non-tablet Main hosts lose their toolbar, because this layout brings its own;
        // onDestroy applies the same test when it restores it.
        if (!activity.isTablet() && activity instanceof Main) {
            ((Main) activity).toolbar.setVisibility(View.GONE);
        }
        // Saved state takes precedence, and onSaveInstanceState copies the arguments into it, so
        // both sources carry the same three keys.
        readBundle(savedInstanceState == null ? getArguments() : savedInstanceState);
        responseLayout = v.findViewById(R.id.lay_note_response);
        responseText = (TextView) v.findViewById(R.id.txt_note_response);
        Toolbar toolbar = v.findViewById(R.id.toolbarNote);
        AppCompatSpinner spinner = (AppCompatSpinner) v.findViewById(R.id.spr_note_noteType);
        ((AppCompatSpinner) v.findViewById(R.id.spr_note_noteType)).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Regular position: the response layout is hidden, and handleEmptyList then
                // chooses between the list and the empty message by adapter count.
                if (position == NOTE_REGULAR_TYPE) {
                    noteType = NOTE_REGULAR_TYPE;
                    responseLayout.setVisibility(View.GONE);
                    handleEmptyList();
                } else if (position == NOTE_RESPONSE_TYPE) {
                    // Response position: the list and the message are hidden first, then
                    // handleEmptyList shows the response layout or the message depending on
                    // whether responseText is empty.
                    noteType = NOTE_RESPONSE_TYPE;
                    noteList.setVisibility(View.GONE);
                    emptyMessageText.setVisibility(View.GONE);
                    handleEmptyList();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // With nothing selected, the list is shown and the response layout is hidden,
                // whatever noteType holds.
                responseLayout.setVisibility(View.GONE);
                noteList.setVisibility(View.VISIBLE);
            }
        });
        // The order matters: index 0 must be the personal-note label and index 1 the response
        // label, to line up with NOTE_REGULAR_TYPE and NOTE_RESPONSE_TYPE.
        List<String> categories = new ArrayList<String>();
        categories.add("یادداشت شخصی");
        categories.add("یادداشت جوابیه");
        noteType = 0;

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(activity, R.layout.spinner_item, categories);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);
        spinner.setSelection(NOTE_REGULAR_TYPE);


        toolbar.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        // Phones use the primary colour for the toolbar and app bar; tablets use the accent
        // colour.
        if (!activity.isTablet()) {
            toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorPrimary));
            appBarLayout.setBackgroundColor(ContextCompat.getColor(activity,R.color.colorPrimary));
        } else {
            toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorAccent));
            appBarLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorAccent));
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On tablets the fragment dismisses itself; otherwise the host's back handling
                // removes it.
                if (activity.isTablet()){
                    dismiss();
                } else {
                    activity.onBackPressed();
                }
            }
        });
        toolbar.setNavigationIcon(R.drawable.ic_arrow_forward_white_24dp);

        toolbar.setTitle(" ");
        addNoteEditText = (EditText) v.findViewById(R.id.edt_note_add_text);
        addNoteEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNoteEditText.setEnabled(true);
            }
        });
        ImageView addIcon = (ImageView) v.findViewById(R.id.img_note_add);
        addIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty or null text does nothing; no progress dialog is shown and no request is
                // made.
                String text = addNoteEditText.getText().toString();
                if (!Utilities.isNullOrEmpty(text)) {
                    // The progress dialog is dismissed at the start of each add callback, whether
                    // the request succeeded or failed.
                    final ProgressDialog pd = Utilities.showIndefiniteProgress(activity, null, "در حال ارسال اطلاعات", true, true);
                    final LetterDetailAPI letterDetailAPI = new LetterDetailAPI(activity, activity);
                    // Regular note: a successful add triggers a note re-fetch, and the text box is
                    // cleared without waiting for that fetch. After a failure the text stays in
                    // the box and a toast is shown.
                    if (noteType == NOTE_REGULAR_TYPE) {
                        letterDetailAPI.addLetterNote(postCode, letterCode, text, new AsyncResponseListener<Void>() {
                            @Override
                            public void onAsyncResponse(Void obj, boolean netResponse) {
                                pd.dismiss();
                                if (netResponse) {
                                    letterDetailAPI.getLetterNote(postCode, letterCode, letterType, new AsyncResponseListener<Void>() {
                                        @Override
                                        public void onAsyncResponse(Void obj, boolean netResponse) {
                                            if (netResponse) {
                                                // After the re-fetch succeeds, the list is scrolled
                                                // to its first row and the empty state is evaluated
                                                // again with the new count.
                                                if (mAdapter != null) {
                                                    noteList.getLayoutManager().scrollToPosition(0);
                                                    handleEmptyList();
                                                }
                                            }
                                        }
                                    });
                                    addNoteEditText.setText("");
                                } else {
                                    Toast.makeText(activity, "خطا در ثبت یادداشت", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } else if (noteType == NOTE_RESPONSE_TYPE) {
                        // Response note: success reloads the response text through
                        // getLetterNoteResponse, which also updates visibility. This branch does
                        // not clear the text box.
                        letterDetailAPI.addLetterNoteResponse(postCode, letterCode, text, new AsyncResponseListener<Void>() {
                            @Override

                            public void onAsyncResponse(Void obj, boolean netResponse) {
                                pd.dismiss();
                                if (netResponse) {
                                    getLetterNoteResponse();
                                } else {
                                    Toast.makeText(activity, "خطا در ثبت یادداشت", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }
            }
        });

        // The callback of this request calls handleEmptyList, which reads mAdapter, noteList and
        // emptyMessageText. Those are assigned just below, so they must be set before the reply is
        // handled.
        getLetterNoteResponse();
        noteList = (RecyclerView) v.findViewById(R.id.rcl_note_list);
        emptyMessageText = (TextView) v.findViewById(R.id.txt_note_empty);
        // These live results follow Realm writes, so notes stored by the API calls appear in the
        // adapter without being passed in explicitly.
        RealmResults<NoteData> notes = activity.realm.where(NoteData.class).equalTo("letterCode", letterCode).equalTo("letterType", letterType).findAll();
        mAdapter = new NoteRealmAdapter(notes, activity, activity, this);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(activity,
                new LinearLayoutManager(activity).getOrientation());
        Drawable horizontalDivider = ContextCompat.getDrawable(activity, R.drawable.recycler_divider);
        dividerItemDecoration.setDrawable(horizontalDivider);
        noteList .addItemDecoration(dividerItemDecoration);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        noteList.setLayoutManager(manager);
        EndlessScrollListener scrollListener = new EndlessScrollListener(manager) {
            @Override
            public void onLoadMore(final LoadingListener loadingListener) {
                // More notes are requested only when the list has rows and no load is running. The
                // callback clears the loading flag and calls doneLoading whatever the network
                // outcome, so a failed page does not block later ones.
                if (mAdapter.getItemCount() > 0 && !mAdapter.isLoading()) {
                    mAdapter.setLoading(true);
                    AsyncResponseListener<Void> listener = new AsyncResponseListener<Void>() {
                        @Override
                        public void onAsyncResponse(Void obj, boolean netResponse) {
                            mAdapter.setLoading(false);
                            loadingListener.doneLoading();
                        }
                    };
                    new LetterDetailAPI(activity, activity).getMoreLetterNote(postCode, letterCode, letterType, listener);
                }
            }
        };
        activity.setViewGroupFonts(noteList);
        noteList.addOnScrollListener(scrollListener);
        noteList.setAdapter(mAdapter);
        AsyncResponseListener<Void> listener = new AsyncResponseListener<Void>() {
            @Override
            public void onAsyncResponse(Void obj, boolean netResponse) {
                if (netResponse) {
                    noteList.getLayoutManager().scrollToPosition(0);
                    handleEmptyList();
                }
            }
        };
        // Initial server fetch. When it succeeds the list is scrolled to the top and shown or hidden
        // for the notes it brought, whether or not the response text has arrived before it.
        new LetterDetailAPI(activity, activity).getLetterNote(postCode, letterCode, letterType, listener);
        // The cached rows are evaluated right away, so visibility is correct before any server
        // reply arrives.
        handleEmptyList();
        return v;
    }

    /**
     * A non-empty result is shown with its digits converted by numbersToPersian; a null or empty
     * result shows a fixed placeholder text. Either way responseText is non-empty after the
     * callback, so in response mode handleEmptyList then shows the response layout.
     */
    private void getLetterNoteResponse() {
        new LetterDetailAPI(activity, activity).getLetterNoteResponse(postCode, letterCode, letterType, new AsyncResponseListener<String>() {
            @Override
            public void onAsyncResponse(String result, boolean netResponse) {
                if (!Utilities.isNullOrEmpty(result))
                    responseText.setText(Utilities.numbersToPersian(result));
                else {
                    responseText.setText("نامه بدون جوابیه");
                }
                handleEmptyList();
            }
        });
    }

    /**
     * Regular mode treats an adapter count below 2 as empty: a count of 1 shows the message and a
     * count of 2 shows the list. The hidden view is set INVISIBLE here rather than GONE. Response
     * mode decides only by whether responseText is empty.
     */
    public void handleEmptyList() {
        if (noteType == NOTE_REGULAR_TYPE) {
            if (mAdapter.getItemCount() < 2) {
                noteList.setVisibility(View.INVISIBLE);
                emptyMessageText.setVisibility(View.VISIBLE);
            } else {
                noteList.setVisibility(View.VISIBLE);
                emptyMessageText.setVisibility(View.INVISIBLE);
            }
        }
        else {
            if (Utilities.isNullOrEmpty(responseText.getText().toString())) {
                emptyMessageText.setVisibility(View.VISIBLE);
                responseLayout.setVisibility(View.GONE);
            } else {
                responseLayout.setVisibility(View.VISIBLE);
                emptyMessageText.setVisibility(View.GONE);
            }
        }


    }

    @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();

        // For a retained instance, clearing the dismiss message stops super.onDestroyView from
        // dismissing the dialog when only the view is being torn down.
        if (dialog != null && getRetainInstance()) {
            dialog.setDismissMessage(null);
        }

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Mirrors the check in onCreateView, giving a non-tablet Main host its toolbar back.
        if (!activity.isTablet() && activity instanceof Main) {
            ((Main) activity).toolbar.setVisibility(View.VISIBLE);
        }
        super.onDestroy();
    }

    @Override
    @NonNull
    public CustomActivity getCustomActivity() {
        // Returns the host captured in onCreateView.
        return activity;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copies the arguments so that readBundle finds letterCode, letterType and postCode when
        // the fragment is re-created.
        outState.putAll(getArguments());
    }
}
