/*
 * Lets the user quickly forward one or more selected letters to a contact chosen from a list.
 * onCreateView first shows the LetterFastRefersContact rows cached in Realm for the position. It
 * then asks LetterDetailAPI to refresh them for the first selected letter and re-queries Realm
 * when the answer succeeds; scrolling near the end requests more contacts. Picking a contact calls
 * selectFastForwardDialogItem, which sends all selected letter codes in one request guarded by
 * isSending. On phones the Main toolbar is hidden while this fragment lives and restored in
 * onDestroy; tablets close with dismiss, phones with back.
 */
package ir.jalrevo.automation.view.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.realm.RealmResults;

import ir.jalrevo.automation.R;
import ir.jalrevo.automation.adapter.LetterFastForwardRealmAdapter;
import ir.jalrevo.automation.core.AsyncResponseListener;
import ir.jalrevo.automation.core.LetterDetailAPI;
import ir.jalrevo.automation.model.LetterData;
import ir.jalrevo.automation.model.LetterFastRefersContact;
import ir.jalrevo.automation.utility.Utilities;
import ir.jalrevo.automation.view.activity.CustomActivity;
import ir.jalrevo.automation.view.activity.JSONActivity;
import ir.jalrevo.automation.view.activity.Main;
import ir.jalrevo.automation.view.listener.AlertResultListener;
import ir.jalrevo.automation.view.listener.EndlessScrollListener;

import org.json.JSONArray;

public class LetterFastForward extends CustomDialogFragment {

    public JSONActivity activity;
    private RecyclerView fastList;
    private TextView emptyListText;
    /**
     * Only the first code drives the contact lookup, the title and paging; the whole array is sent
     * when forwarding.
     */
    private String[] selectedLettersId;
    private String letterType;
    private LetterFastForwardRealmAdapter mAdapter;
    private LetterDetailAPI letterDetailAPI;
    /**
     * Set when a send starts and cleared only on the connection-error path, so further picks are
     * ignored while a request is pending or after the trial alert.
     */
    private boolean isSending;
    private String postCode;
    private RelativeLayout contentProgressBarHolder;

    public static LetterFastForward newInstance(String postCode, String letterType, String[] selectedList) {

        Bundle args = new Bundle();
        args.putStringArray("selectedList", selectedList);
        args.putString("letterType", letterType);
        args.putString("postCode", postCode);
        LetterFastForward fragment = new LetterFastForward();
        fragment.setArguments(args);
        return fragment;
    }

    private void readBundle(Bundle arguments) {
        if (arguments != null) {
            this.selectedLettersId = arguments.getStringArray("selectedList");
            this.letterType = arguments.getString("letterType");
            this.postCode = arguments.getString("postCode");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (JSONActivity) getActivity();
        View view = inflater.inflate(R.layout.fragment_letter_fast_forward, container, false);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.my_toolbar);
        // Paired with onDestroy, which makes the same toolbar visible again under the same phone
        // and Main checks.
        if (!activity.isTablet()) {
            if (activity instanceof Main) {
                ((Main) activity).toolbar.setVisibility(View.GONE);
            }
        }
        readBundle(savedInstanceState == null ? getArguments() : savedInstanceState);
        fastList = view.findViewById(R.id.rcl_cartableDialog_list);

        emptyListText = (TextView) view.findViewById(R.id.txt_cartableDialog_emptyList);
        contentProgressBarHolder = (RelativeLayout) view.findViewById(R.id.contentNewsListProgressBarHolder);

        emptyListText.setVisibility(View.GONE);


        // The spinner stays until the first refresh callback, which hides it whether or not the
        // network answered.
        showContentProgressBar();
        // Cached rows are shown at once, keyed by postCode alone, before any network call.
        RealmResults<LetterFastRefersContact> refersContacts = activity.realm.where(LetterFastRefersContact.class).equalTo("postCode", postCode).findAll();
        mAdapter = new LetterFastForwardRealmAdapter(refersContacts, activity, activity, this);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        fastList.setLayoutManager(manager);

        EndlessScrollListener scrollListener = new EndlessScrollListener(manager) {

            @Override
            public void onLoadMore(final LoadingListener loadingListener) {
                // More contacts are requested only when the list is non-empty and no load is
                // pending; the response clears the flag and calls doneLoading regardless of its
                // outcome.
                if (mAdapter.getItemCount() > 0 && !mAdapter.isLoading()) {
                    mAdapter.setLoading(true);

                    AsyncResponseListener<Void> listener = new AsyncResponseListener<Void>() {
                        @Override
                        public void onAsyncResponse(Void object, boolean netResponse) {
                            mAdapter.setLoading(false);
                            loadingListener.doneLoading();

                        }
                    };

                    // Uses the letterDetailAPI field assigned further down in onCreateView, not a
                    // local.
                    letterDetailAPI.getMoreLetterFastContactRefer(postCode, selectedLettersId[0], letterType, listener);
                }
            }
        };

        fastList.addOnScrollListener(scrollListener);
        fastList.setHasFixedSize(true);
        fastList.setAdapter(mAdapter);

        // Looked up by the first selected code and the letter type, and used only to build the
        // title.
        LetterData letter = activity.realm.where(LetterData.class).equalTo("LetterCode", selectedLettersId[0]).equalTo("LetterType", letterType).findFirst();
        String title;
        // One letter with a number gives a title containing that number in Persian digits; one
        // without gives the plain title; for example, three selected letters give the title with a
        // count of 3 in Persian digits.
        if (selectedLettersId.length <= 1)
            if (!Utilities.isNullOrEmpty(letter.getLetterNumber())) {
                title = "ارجاع سریع نامه به شماره " + Utilities.numbersToPersian(letter.getLetterNumber());
            } else {
                title = "ارجاع سریع";
            }
        else {
            if (selectedLettersId != null) {
                title = Utilities.numbersToPersian("ارجاع سریع" + " (" + selectedLettersId.length + " مورد)");
            } else {
                title = "ارجاع سریع";
            }
        }
        toolbar.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        // Phones use the primary color and tablets the accent color for the toolbar.
        if (!activity.isTablet()) {
            toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorPrimary));
        } else {
            toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorAccent));

        }
        toolbar.setNavigationIcon(R.drawable.toolbar_back_24dp);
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

        // Both the refresh call below and the load-more callback use this instance.
        this.letterDetailAPI = new LetterDetailAPI(activity, activity);
        letterDetailAPI.getLetterFastContactRefers(postCode, selectedLettersId[0], new AsyncResponseListener<Void>() {
            @Override
            public void onAsyncResponse(Void object, boolean netResponse) {

                // Only a successful answer re-queries Realm for the same postCode and swaps the
                // results into the adapter; on failure the cached list and hidden empty text stay
                // as they are.
                if (netResponse) {
                    RealmResults<LetterFastRefersContact> contacts = activity.realm.where(LetterFastRefersContact.class).equalTo("postCode", postCode).findAll();
                    Log.e("onAsyncResponse: ", "size:" + contacts.size());
                    mAdapter.updateData(contacts);
                    mAdapter.notifyDataSetChanged();
                    // Returns to the top so the reloaded list starts from its first contact.
                    fastList.getLayoutManager().scrollToPosition(0);
                    if (contacts.size() > 0) {
                        emptyListText.setVisibility(View.GONE);
                    } else {
                        emptyListText.setVisibility(View.VISIBLE);
                    }

                }
                hideContentProgressBar();
            }
        });
        // Clears the adapter's loading flag so the first scroll near the end can fetch more
        // contacts.
        mAdapter.setLoading(false);
        return view;
    }

    public void hideContentProgressBar() {
        // Acts only while the spinner is visible, so repeated calls change nothing.
        if (contentProgressBarHolder.getVisibility() == View.VISIBLE) {
            contentProgressBarHolder.setVisibility(View.GONE);
            fastList.setVisibility(View.VISIBLE);
        }
    }

    public void showContentProgressBar() {
        fastList.setVisibility(View.INVISIBLE);
        contentProgressBarHolder.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        if (!activity.isTablet()) {
            if (activity instanceof Main) {
                ((Main) activity).toolbar.setVisibility(View.VISIBLE);
            }
        }
        super.onDestroy();
    }

    @NonNull
    @Override
    public CustomActivity getCustomActivity() {
        return activity;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copies the arguments into the saved state so readBundle finds the same keys on restore.
        outState.putAll(this.getArguments());
    }

    /**
     * Receives the chosen contact's code; with no network it only shows a toast, leaving isSending
     * unchanged.
     */
    public void selectFastForwardDialogItem(String code) {
        if (Utilities.isNetworkConnected(activity)) {
            if (!isSending) {
                isSending = true;
                // Letter codes are sent in their selection order.
                JSONArray referLettersCodeArray = new JSONArray();
                for (int i = 0; i < selectedLettersId.length; i++) {
                    referLettersCodeArray.put(selectedLettersId[i]);
                }
                final ProgressDialog progressDialog = Utilities.showIndefiniteProgress(activity, "", "ارسال اطلاعات", false, true);
                LetterDetailAPI letterDetailAPI = new LetterDetailAPI(activity, activity);
                letterDetailAPI.sendFastRefer(postCode, referLettersCodeArray, code, new AsyncResponseListener<Boolean>() {
                    @Override
                    public void onAsyncResponse(Boolean trialLicenseActivated, boolean netResponse) {
                        // The progress dialog is closed first on every response path.
                        progressDialog.dismiss();
                        // Success shows a toast, then closes this fragment with dismiss on tablets
                        // or back navigation on phones.
                        if (netResponse) {
                            Toast.makeText(activity, "ارجاع سریع با موفقیت انجام شد", Toast.LENGTH_SHORT).show();
                            if (activity.isTablet()) {
                                dismiss();
                            } else {
                                activity.onBackPressed();
                            }
                        } else {
                            // On failure a true value shows a connection-error toast and resets
                            // isSending for a retry; false shows the trial-period alert, whose
                            // handlers do nothing, and isSending stays set.
                            if (trialLicenseActivated) {
                                Toast.makeText(activity, "خطا در ارتباط با سرور", Toast.LENGTH_SHORT).show();
                                isSending = false;
                            } else {
                                Utilities.confirmAlert(
                                        activity,
                                        "دوره آزمایشی",
                                        "کاربر گرامی دوره‌ی استفاده آزمایشی شما به اتمام رسیده است.بعد از این تنها می‌توانید محتویات سیستم اتوماسیون را مشاهده کنید." +
                                                "\n\n" +
                                                "آیا مایل به خرید نسخه کامل موبایل هستید؟",
                                        new AlertResultListener() {
                                            @Override
                                            public void alertConfirmed(int alertID) {

                                            }

                                            @Override
                                            public void alertNotConfirmed(int alertID) {

                                            }
                                        });
                            }

                        }
                    }
                });
            }
        } else {
            Toast.makeText(activity, "اتصال به اینترنت برقرار نیست", Toast.LENGTH_SHORT).show();
        }
    }
}
