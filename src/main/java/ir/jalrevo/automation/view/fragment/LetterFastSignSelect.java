/*
 * Shows a screen that lists the fast signatures stored for a post code and applies the chosen one
 * to one or more letters. newInstance packs the post code, letter codes and letter type into the
 * arguments, and onCreateView reads them back from the arguments or from the saved state, which
 * onSaveInstanceState fills with those same arguments. onCreateView then builds the toolbar title
 * from Realm and asks DashboardAPI for the signatures, and its callback fills the list from Realm.
 * signatureSelected is handed to the adapter with this fragment and sends every selected code
 * through LetterDetailAPI. On phones inside Main, the activity toolbar is hidden while this
 * fragment exists and shown again in onDestroy, which also reports RESULT_OK to any target
 * fragment.
 */
package ir.jalrevo.automation.view.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.realm.RealmResults;

import ir.jalrevo.automation.R;
import ir.jalrevo.automation.adapter.LetterFastSignDialogAdapter;
import ir.jalrevo.automation.core.AsyncResponseListener;
import ir.jalrevo.automation.core.DashboardAPI;
import ir.jalrevo.automation.core.LetterDetailAPI;
import ir.jalrevo.automation.model.FastSignature;
import ir.jalrevo.automation.model.LetterData;
import ir.jalrevo.automation.utility.Utilities;
import ir.jalrevo.automation.view.activity.CustomActivity;
import ir.jalrevo.automation.view.activity.JSONActivity;
import ir.jalrevo.automation.view.activity.Main;

import java.util.ArrayList;

import org.json.JSONArray;

public class LetterFastSignSelect extends CustomDialogFragment
{
    /**
     * Set in onCreateView from getActivity(); the callbacks, signatureSelected and onDestroy all
     * read it, so they rely on onCreateView having run first.
     */
    public JSONActivity activity;
    private LetterFastSignDialogAdapter listAdapter;
    private ListView listView;
    private TextView emptyListText;
    private RelativeLayout contentProgressBarHolder;
    /**
     * Letter codes to sign. Only the first one is looked up for the title, and all of them are
     * sent in signatureSelected.
     */
    private String[] selectedLettersId;
    /**
     * Used both to filter the cached FastSignature rows and as the post code in the fastSignLetter
     * request.
     */
    private String postCode;
    private String letterType;

    /**
     * The keys written here must match the ones readBundle reads; onSaveInstanceState copies this
     * same bundle.
     */
    public static LetterFastSignSelect newInstance(String postCode, String[] selectedList, String letterType)
    {
        Bundle args = new Bundle();
        args.putStringArray("selectedList", selectedList);
        args.putString("postCode", postCode);
        args.putString("letterType", letterType);
        LetterFastSignSelect fragment = new LetterFastSignSelect();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A null bundle leaves all three fields unchanged, so they stay null on a first creation
     * without arguments.
     */
    private void readBundle(Bundle bundle)
    {
        if (bundle != null)
        {
            this.selectedLettersId = bundle.getStringArray("selectedList");
            this.postCode = bundle.getString("postCode");
            this.letterType = bundle.getString("letterType");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The cast requires the host to be a JSONActivity, because the code below uses its realm
        // and isTablet.
        activity = (JSONActivity) getActivity();

        View v = inflater.inflate(R.layout.cartable_dialog, container, false);
        this.emptyListText = (TextView) v.findViewById(R.id.txt_cartableDialog_emptyList);
        this.contentProgressBarHolder = (RelativeLayout) v.findViewById(R.id.contentNewsListProgressBarHolder);
        Toolbar toolbar = (Toolbar) v.findViewById(R.id.my_toolbar);

        // Phones hosted by Main hide Main's toolbar so that only this fragment's own toolbar
        // shows; onDestroy reverses this.
        if (!activity.isTablet() && activity instanceof Main)
        {
            ((Main) activity).toolbar.setVisibility(View.GONE);
        }

        // The saved state holds a copy of the arguments (see onSaveInstanceState), so both sources
        // yield the same three values.
        readBundle((savedInstanceState == null) ? getArguments() : savedInstanceState);

        // Find the title
        String title;
        LetterData letter = activity.realm.where(LetterData.class).equalTo("LetterCode", selectedLettersId[0]).equalTo("LetterType", this.letterType).findFirst();
        // Example: a single code whose letter number is "123" gets the numbered title with its
        // digits passed through numbersToPersian. An empty number gets the plain title. Three
        // codes get a count title containing "(3", also passed through numbersToPersian.
        if (selectedLettersId.length <= 1)
        {
            if (!Utilities.isNullOrEmpty(letter.getLetterNumber()))
                title = "امضای سریع نامه به شماره " + Utilities.numbersToPersian(letter.getLetterNumber());
            else
                title = "امضای سریع نامه";

        }
        else
            title = Utilities.numbersToPersian("امضای سریع (" + selectedLettersId.length + " مورد)");

        toolbar.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        // Phones use the primary color and tablets use the accent color.
        if (!activity.isTablet())
            toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorPrimary));
        else
            toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorAccent));

        toolbar.setNavigationIcon(R.drawable.toolbar_back_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Tablets close the fragment with dismiss, while phones go through the activity's
                // back handling. The same split is used after a successful signing.
                if (activity.isTablet())
                {
                    LetterFastSignSelect.this.dismiss();
                }
                else
                {
                    activity.onBackPressed();
                }
            }
        });


        toolbar.setTitle(title);

        listView = (ListView) v.findViewById(R.id.list_cartableDialog_list);

        // The spinner stays up until the signature callback calls hideContentProgressBar.
        showContentProgressBar();

        // Get FastSignature from web service
        DashboardAPI dashboardAPI = new DashboardAPI(activity, activity);
        // The callback runs whether or not the request succeeded. A failure only adds a toast, and
        // the list is still built from whatever FastSignature rows Realm holds for this post code.
        dashboardAPI.getEmployeePositionFastSignature(postCode, new AsyncResponseListener<Void>()
        {
            @Override
            public void onAsyncResponse(Void obj, boolean netResponse)
            {
                if (!netResponse)
                    Toast.makeText(activity, "خطا در دریافت تنظیمات امضای سریع", Toast.LENGTH_SHORT).show();

                RealmResults<FastSignature> fastSignaturesRealm = activity.realm.where(FastSignature.class).equalTo("postCode", postCode).findAll();
                // With no cached rows, only the empty message is shown and no adapter is set.
                if (fastSignaturesRealm.size() < 1)
                {
                    emptyListText.setText("تنظیمات امضای سریع وجود ندارد");
                    emptyListText.setVisibility(View.VISIBLE);
                }
                else
                {
                    ArrayList<FastSignature> itemList = new ArrayList<>();
                    // copyFromRealm produces unmanaged copies, so the adapter's list does not
                    // follow later Realm changes.
                    itemList.addAll(activity.realm.copyFromRealm(fastSignaturesRealm));

                    listAdapter = new LetterFastSignDialogAdapter(activity, activity, R.layout.cartable_dialog_item,
                            itemList, LetterFastSignSelect.this);
                    listView.setAdapter(listAdapter);
                    listView.setDivider(ContextCompat.getDrawable(activity, R.drawable.recycler_divider));
                    listView.setDividerHeight((int) (1));
                }

                // This runs on both branches, so the spinner is always removed once the response
                // arrives.
                hideContentProgressBar();
            }
        });


        return v;
    }

    /**
     * It only acts while the holder is visible, so a repeated call does nothing. The list is made
     * visible even in the empty case, where emptyListText shows as well.
     */
    public void hideContentProgressBar()
    {
        if (this.contentProgressBarHolder.getVisibility() == View.VISIBLE)
        {
            this.contentProgressBarHolder.setVisibility(View.GONE);
            this.listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * INVISIBLE keeps the list's layout space while the spinner holder covers it.
     */
    public void showContentProgressBar()
    {
        this.listView.setVisibility(View.INVISIBLE);
        this.contentProgressBarHolder.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy()
    {
        if (!activity.isTablet() && activity instanceof Main)
        {
            ((Main) activity).toolbar.setVisibility(View.VISIBLE);
        }
        // RESULT_OK goes to the target fragment on every destroy, whether or not a signature was
        // sent, and the host activity's intent is passed as the data.
        Fragment targetFragment = getTargetFragment();
        if (targetFragment != null)
            targetFragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, getActivity().getIntent());

        super.onDestroy();
    }

    @NonNull
    @Override
    public CustomActivity getCustomActivity()
    {
        return activity;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Copying the original arguments into the saved bundle lets readBundle find the same keys
        // after recreation.
        outState.putAll(getArguments());
    }

    /**
     * Puts every selected code into a JSON array in order, for example {"a","b"} becomes
     * ["a","b"]. It shows a progress dialog and sends the array with the chosen signature's id and
     * this.postCode.
     */
    public void signatureSelected(FastSignature signature)
    {
        JSONArray letterCodes = new JSONArray();
        for (String id : this.selectedLettersId)
            letterCodes.put(id);

        final ProgressDialog indefiniteProgress = Utilities.showIndefiniteProgress(activity, "", "در حال ارسال اطلاعات", false, false);
        LetterDetailAPI letterDetailAPI = new LetterDetailAPI(activity, activity);
        letterDetailAPI.fastSignLetter(this.postCode, signature.getEmployeePositionFastSignatureId(), letterCodes, new AsyncResponseListener<String>()
        {
            @Override
            public void onAsyncResponse(String obj, boolean netResponse)
            {
                // On success it shows a toast and closes the same way the navigation button does.
                // On failure it shows the returned message if there is one, otherwise a generic
                // error, and the screen stays open so another signature can be chosen.
                if (netResponse)
                {
                    Toast.makeText(activity, "امضای سریع با موفقیت انجام شد", Toast.LENGTH_SHORT).show();
                    if (activity.isTablet())
                        dismiss();
                    else
                        activity.onBackPressed();
                }
                else
                {
                    if (obj != null)
                        Toast.makeText(activity, obj, Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(activity, "خطا در ارتباط با سرویس امضای سریع", Toast.LENGTH_SHORT).show();
                }


                // The progress dialog is closed after both branches.
                indefiniteProgress.dismiss();
            }
        });
    }
}
