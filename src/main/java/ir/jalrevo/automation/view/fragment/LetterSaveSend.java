/*
 * Shows a save-and-send dialog for one letter: it lists the letter's number and date from its
 * Realm record, and a toolbar menu item calls LetterDetailAPI.quickSendLetter with the post and
 * letter codes. The codes arrive through newInstance's arguments. readBundle reads them back from
 * either those arguments or the saved state, and onSaveInstanceState fills the saved state from
 * the same arguments. The send callback stores the outcome in isSuccess and dismisses the dialog.
 * onDismiss then notifies the host's current fragment, but only after a successful send and only
 * if that fragment implements CalendarDayOnDismiss.
 */
package ir.jalrevo.automation.view.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import io.realm.RealmResults;

import ir.jalrevo.automation.R;
import ir.jalrevo.automation.adapter.LetterInfoListAdapter;
import ir.jalrevo.automation.core.AsyncResponseListener;
import ir.jalrevo.automation.core.LetterDetailAPI;
import ir.jalrevo.automation.model.LetterData;
import ir.jalrevo.automation.model.LetterInfoItem;
import ir.jalrevo.automation.model.SecretariatData;
import ir.jalrevo.automation.model.Signature;
import ir.jalrevo.automation.utility.Utilities;
import ir.jalrevo.automation.view.CalendarDayOnDismiss;
import ir.jalrevo.automation.view.activity.AdvancedSearch;
import ir.jalrevo.automation.view.activity.CustomActivity;
import ir.jalrevo.automation.view.activity.JSONActivity;
import ir.jalrevo.automation.view.activity.Main;

import java.util.ArrayList;

public class LetterSaveSend extends CustomDialogFragment {

    private static final String TAG = LetterSaveSend.class.getSimpleName();
    private String postCode;
    private String letterCode;
    private LetterInfoListAdapter adapter;
    RecyclerView currentListView;
    private String letterType;
    private JSONActivity activity;
    /**
     * Written by the send callback and read in onDismiss; onCreateView resets it to false so a
     * result from an earlier view never carries over to a new one.
     */
    private boolean isSuccess;
    View v;

    /**
     * Stores the three codes in the arguments bundle under the keys readBundle reads back; the
     * fragment receives them in no other way.
     */
    public static LetterSaveSend newInstance(String postCode, String letterCode, String letterType) {
        Bundle args = new Bundle();
        args.putString("postCode", postCode);
        args.putString("letterCode", letterCode);
        args.putString("letterType", letterType);
        LetterSaveSend fragment = new LetterSaveSend();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A null bundle leaves the fields unchanged, so they stay null when there are neither
     * arguments nor saved state.
     */
    private void readBundle(Bundle bundle) {
        if (bundle != null) {
            postCode = bundle.getString("postCode");
            letterCode = bundle.getString("letterCode");
            letterType = bundle.getString("letterType");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isSuccess = false;
        final String title = "ذخیره و ارسال";
        activity = (JSONActivity) getActivity();
        v = inflater.inflate(R.layout.letter_save_send_dialog, container, false);
        Toolbar toolbar = (Toolbar) v.findViewById(R.id.toolbarInfo);
        // 1 is View.LAYOUT_DIRECTION_RTL, so the toolbar is laid out right to left.
        toolbar.setLayoutDirection(1);
        toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorAccent));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_forward_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        currentListView = (RecyclerView) v.findViewById(R.id.rcl_eservice_list);
        currentListView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(activity);
        setHasOptionsMenu(true);
        currentListView.setLayoutManager(llm);
        toolbar.inflateMenu(R.menu.menu_save_send_dialog);
        // The handler reads postCode and letterCode only when the item is tapped; by then
        // readBundle, called further down in onCreateView, has filled them.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // This progress dialog is dismissed only inside the send callback, and its showing
                // state also decides whether that callback acts.
                final ProgressDialog pd = Utilities.showIndefiniteProgress(activity, "", "ارسال اطلاعات", false, false);
                LetterData letterData = activity.realm.where(LetterData.class).equalTo("LetterCode", letterCode).equalTo("LetterType",letterType).findFirst();
                String FormatId="";
                String SignId="";


                // Each lookup takes the first secretariat of this post whose name contains the
                // given text, so any of the three may be null.
                SecretariatData secretariatDataExternal=activity.realm.where(SecretariatData.class).equalTo("postCode", postCode).contains("name","صادره").findFirst();
                SecretariatData secretariatDataInternal=activity.realm.where(SecretariatData.class).equalTo("postCode", postCode).contains("name","داخلی").findFirst();
                SecretariatData secretariatDataInComing=activity.realm.where(SecretariatData.class).equalTo("postCode", postCode).contains("name","وارده").findFirst();
                RealmResults<Signature> signatures=activity.realm.where(Signature.class).equalTo("EmployeePositionIdOwner",postCode).findAll();
                // Chooses FormatId and SignId in order of preference. If the post has an external
                // signature, it tries the external secretariat, then the internal one with an
                // indoor signature, then the incoming format. If it has only non-external
                // signatures, it tries the internal secretariat, then the incoming format. If it
                // has no signatures at all, only the incoming format is used.
                if (signatures != null && signatures.size() >= 1) {
                    boolean existsExternal=false;
                    for (int i=0;i< signatures.size();i++){
                        // ORs the flag over every signature; for example, three signatures of
                        // which only the second is external leave existsExternal true.
                        existsExternal |=  signatures.get(i).isExternal();
                    }
                    if (existsExternal) {
                        if (secretariatDataExternal!= null) {
                            FormatId = secretariatDataExternal.getFormatId();
                            Signature signature = activity.realm.where(Signature.class).equalTo("EmployeePositionIdOwner", postCode).equalTo("IsExternal",true).findFirst();
                            SignId = signature.getEmployeePositionSignatureId();
                        } else if (secretariatDataInternal != null) {
                            FormatId = secretariatDataInternal.getFormatId();
                            Signature signature = activity.realm.where(Signature.class).equalTo("EmployeePositionIdOwner", postCode).equalTo("IsIndoor", true).findFirst();
                            // A missing indoor signature leaves SignId empty instead of failing.
                            SignId = signature != null ? signature.getEmployeePositionSignatureId() : "";
                        } else {
                            // Neither the external nor the internal secretariat exists, so no
                            // signature is chosen and SignId stays empty.
                            FormatId = secretariatDataInComing != null ? secretariatDataInComing.getFormatId() : "";
                        }
                    } else {
                        if (secretariatDataInternal != null) {
                            FormatId = secretariatDataInternal.getFormatId();
                            Signature signature = activity.realm.where(Signature.class).equalTo("EmployeePositionIdOwner", postCode).equalTo("IsIndoor", true).findFirst();
                            SignId = signature != null ? signature.getEmployeePositionSignatureId() : "";
                        } else {
                            FormatId = secretariatDataInComing != null ? secretariatDataInComing.getFormatId() : "";
                        }
                    }
                } else {
                    // The post has no signatures, so only the incoming secretariat's format is
                    // taken and SignId keeps its empty initial value.
                    SecretariatData secretariatData=activity.realm.where(SecretariatData.class).equalTo("postCode", postCode).contains("name","وارده").findFirst();
                    FormatId = secretariatData != null ? secretariatData.getFormatId() : "";
                }

                LetterDetailAPI letterAPI = new LetterDetailAPI(activity, activity);
                // Only the post and letter codes are passed to the server call; the result comes
                // back through this listener.
                letterAPI.quickSendLetter(postCode,letterCode , new AsyncResponseListener<Boolean>() {


                    @Override
                    public void onAsyncResponse(final Boolean obj, final boolean netResponse) {
                        // Toasts and dialog calls are posted to the UI thread regardless of which
                        // thread delivers the response.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // If the progress dialog is no longer showing, the response is
                                // ignored entirely: isSuccess is not updated and this dialog is
                                // not dismissed.
                                if (pd.isShowing()) {
                                    pd.dismiss();
                                    // Success needs both a network response and a true result; any
                                    // other combination shows the error toast.
                                    if (netResponse && obj) {
                                        Toast.makeText(activity, "ذخیره و ارسال با موفقیت انجام شد", Toast.LENGTH_SHORT).show();
                                        isSuccess = true;
                                    } else {
                                        isSuccess = false;
                                        Toast.makeText(activity, "خطا در انجام عملیات ذخیره و ارسال نامه", Toast.LENGTH_SHORT).show();
                                    }
                                    // Dismissing here triggers onDismiss, which reads the
                                    // isSuccess value just set.
                                    getDialog().dismiss();
                                }
                            }
                        });
                    }
                });
                // Returning true marks the menu click as handled.
                return true;
            }
        });
        toolbar.setTitle(title);
        Utilities.fixToolbarToastMessages(activity, toolbar, this);

        // Saved state holds the same keys as the arguments because onSaveInstanceState copies them
        // across.
        if (savedInstanceState == null) {
            readBundle(getArguments());
        } else {
            readBundle(savedInstanceState);
        }
        // Takes the first letter matching both code and type, and fills the two information rows
        // from it.
        LetterData letterData = activity.realm.where(LetterData.class).equalTo("LetterCode", letterCode).equalTo("LetterType",letterType).findFirst();
        // An empty or null number shows the placeholder text instead; the date on the next line is
        // handled the same way.
        String letterNumber = Utilities.isNullOrEmpty(letterData.getLetterNumber()) ? "ندارد" : letterData.getLetterNumber();
        String date = Utilities.isNullOrEmpty(letterData.getLetterDateStandard()) ? "بدون تاریخ" : letterData.getLetterDateStandard();
        // The adapter starts with an empty list, and the two rows are then appended through
        // addInfoList.
        adapter = new LetterInfoListAdapter((JSONActivity) getActivity(), activity, new ArrayList<LetterInfoItem>());
        currentListView.setAdapter(adapter);
        ArrayList<LetterInfoItem> letterInfoItemList = new ArrayList<>();
        letterInfoItemList.add(new LetterInfoItem("شماره نامه", Utilities.numbersToPersian(letterNumber)));
        letterInfoItemList.add(new LetterInfoItem("تاریخ ارسال", Utilities.numbersToPersian(date)));
        adapter.addInfoList(letterInfoItemList);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copies the original arguments so that a recreated fragment can rebuild its fields
        // through readBundle(savedInstanceState).
        outState.putAll(getArguments());
    }

    @Override
    public CustomActivity getCustomActivity() {
        return (CustomActivity) getActivity();
    }

    /**
     * Runs on every dismissal, including the toolbar back arrow, but only a successful send
     * reaches the listener.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Fragment f;
        Log.e(TAG, "onDismiss: 1" );
        // Any host that is not AdvancedSearch is cast to Main, so the dialog assumes one of those
        // two activities.
        if (activity instanceof AdvancedSearch) {
            f = ((AdvancedSearch) activity).getCurrentFragment();
        } else {
            Log.e(TAG, "onDismiss: 2" );
            f = ((Main) activity).getCurrentFragment();
        }
        if (f instanceof CalendarDayOnDismiss && isSuccess) {
            Log.e(TAG, "onDismiss: 3" );
            // The listener receives zero for all three ids.
            int format_id=0,sign_id=0,secretariatId=0;
            ((CalendarDayOnDismiss) f).onDismissListener(format_id, sign_id, secretariatId);
        }
    }

}
