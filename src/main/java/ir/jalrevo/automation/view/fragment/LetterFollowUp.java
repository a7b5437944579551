/*
 * Loads the follow-up list in onCreateView and keeps it current through onActivityResult. On
 * tablets the add dialog gets this fragment as its target with request code DIALOG_FRAGMENT. When
 * that dialog reports RESULT_OK, refreshFollowUpAdapter queries Realm again and swaps the results
 * into the adapter. On phones the add screen replaces the main content frame in a back-stack
 * transaction and no target is set. Main's own toolbar is hidden on phones while this fragment
 * exists and shown again in onDestroy.
 */
package ir.jalrevo.automation.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.realm.RealmResults;

import ir.jalrevo.automation.R;
import ir.jalrevo.automation.adapter.FollowUpRealmAdapter;
import ir.jalrevo.automation.utility.Utilities;
import ir.jalrevo.automation.view.activity.CustomActivity;
import ir.jalrevo.automation.view.activity.JSONActivity;
import ir.jalrevo.automation.view.activity.Main;

/**
 * Shows a letter's follow-ups from Realm, sorted by id. The menu opens LetterAddFollowUp as a
 * dialog on tablets, or in place of the main content on phones.
 */
public class LetterFollowUp extends CustomDialogFragment
{
    /**
     * The request code checked in onActivityResult; results with any other code are ignored.
     */
    public static final int DIALOG_FRAGMENT = 1;
    /**
     * Assigned in onCreateView; onDestroy checks it for null because it stays null if no view was
     * ever created.
     */
    public JSONActivity activity;
    private RecyclerView list;
    private TextView emptyMessageText;
    private FollowUpRealmAdapter mAdapter;
    /**
     * Used together with letterType to filter both Realm queries, and both values are passed on to
     * LetterAddFollowUp.
     */
    private String letterCode;
    private String letterType;

    /**
     * The arguments are taken in the order code, then type, which is the reverse of
     * LetterFax.newInstance.
     */
    public static LetterFollowUp newInstance(String letterCode, String letterType)
    {
        Bundle args = new Bundle();
        args.putString("letterCode", letterCode);
        args.putString("letterType", letterType);

        LetterFollowUp fragment = new LetterFollowUp();
        fragment.setArguments(args);
        return fragment;
    }

    private void readBundle(Bundle bundle)
    {
        if (bundle != null)
        {
            this.letterCode = bundle.getString("letterCode");
            this.letterType = bundle.getString("letterType");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        String title = "پیگیری ها";
        activity = (JSONActivity) getActivity();

        View v = inflater.inflate(R.layout.fragment_follow_up, container, false);
        Toolbar toolbar = (Toolbar) v.findViewById(R.id.my_toolbar);

        // Phones hosted by Main hide Main's toolbar so that this fragment's toolbar stands alone;
        // onDestroy makes it visible again.
        if (!activity.isTablet() && activity instanceof Main)
        {
            ((Main) activity).toolbar.setVisibility(View.GONE);
        }

        // The saved state holds a copy of the arguments, so either source restores the same code
        // and type.
        readBundle((savedInstanceState == null) ? getArguments() : savedInstanceState);
        toolbar.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        if (!activity.isTablet())
            toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorPrimary));
        else
            toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorAccent));

        toolbar.setNavigationIcon(R.drawable.ic_arrow_forward_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Tablets dismiss the fragment, while phones use the activity's back handling to
                // leave.
                if (activity.isTablet())
                {
                    LetterFollowUp.this.dismiss();
                }
                else
                {
                    activity.onBackPressed();
                }
            }
        });
        toolbar.setTitle(title);

        toolbar.inflateMenu(R.menu.menu_follow_up);

        // The handler does not check which item was tapped; any menu item opens the add-follow-up
        // screen.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                LetterAddFollowUp addFollowUpDialogFragment;
                if (activity.isTablet())
                {
                    addFollowUpDialogFragment = LetterAddFollowUp.newInstance(letterCode, letterType);
                    // The target link is what routes the add dialog's result back to
                    // onActivityResult here, with request code DIALOG_FRAGMENT.
                    addFollowUpDialogFragment.setTargetFragment(LetterFollowUp.this, DIALOG_FRAGMENT);
                    addFollowUpDialogFragment.show(getFragmentManager(), "addFollowUp");
                }
                else
                {
                    // On phones the add screen replaces lay_main_contentFrame and is pushed onto
                    // the back stack under "letterFollowUp". No target is set, so onActivityResult
                    // is not reached on this path.
                    FragmentManager fm = activity.getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fm.beginTransaction();
                    LetterAddFollowUp letterAddFollowUpFragment = LetterAddFollowUp.newInstance(letterCode, letterType);
                    fragmentTransaction.replace(R.id.lay_main_contentFrame, letterAddFollowUpFragment);
                    fragmentTransaction.addToBackStack("letterFollowUp");
                    fragmentTransaction.commit();
                }
                return true;
            }
        });

        Utilities.fixToolbarToastMessages(activity, toolbar, this);

        list = (RecyclerView) v.findViewById(R.id.rcl_followUp_list);
        emptyMessageText = (TextView) v.findViewById(R.id.txt_followUp_empty);

        //Retrieve the follow up data.
        RealmResults<ir.jalrevo.automation.model.LetterFollowUp> followUps = activity.realm.where(ir.jalrevo.automation.model.LetterFollowUp.class)
                .equalTo("letterCode", letterCode).equalTo("letterType", letterType)
                .findAllSorted("id");

        // The adapter also receives this fragment.
        mAdapter = new FollowUpRealmAdapter(followUps, activity, activity, this);

        // Put a line between items in the list
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(activity, new LinearLayoutManager(activity).getOrientation());
        // The recycler_divider drawable replaces the decoration's default divider.
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(activity, R.drawable.recycler_divider));
        list.addItemDecoration(dividerItemDecoration);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setViewGroupFonts(list);
        list.setAdapter(mAdapter);

        // Show the appropriate message depending on the existence of data
        if (mAdapter.getItemCount() < 1)
        {
            // When there are no results, the list becomes INVISIBLE, keeping its space, and the
            // empty message is shown. refreshFollowUpAdapter repeats the same check.
            list.setVisibility(View.INVISIBLE);
            emptyMessageText.setVisibility(View.VISIBLE);
        }
        else
        {
            list.setVisibility(View.VISIBLE);
            emptyMessageText.setVisibility(View.INVISIBLE);
        }

        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            case DIALOG_FRAGMENT:
                // Only RESULT_OK triggers a refresh; any other result leaves the list as it was.
                if (resultCode == Activity.RESULT_OK)
                {
                    refreshFollowUpAdapter();
                }
                break;
        }
    }

    @Override
    public void onDestroy()
    {
        if (activity != null && !activity.isTablet() && activity instanceof Main)
        {
            ((Main) activity).toolbar.setVisibility(View.VISIBLE);
        }
        super.onDestroy();
    }

    /**
     * Runs the same query as onCreateView, sorted by id, so follow-ups with ids 3, 1, 2 come back
     * as 1, 2, 3. The adapter takes the new results through updateData, and the list or the empty
     * message is shown depending on the count.
     */
    public void refreshFollowUpAdapter()
    {
        RealmResults<ir.jalrevo.automation.model.LetterFollowUp> followUps = activity.realm.where(ir.jalrevo.automation.model.LetterFollowUp.class)
                .equalTo("letterCode", letterCode).equalTo("letterType", letterType)
                .findAllSorted("id");
        mAdapter.updateData(followUps);

        // Show the appropriate message depending on the existence of data
        if (mAdapter.getItemCount() < 1)
        {
            list.setVisibility(View.INVISIBLE);
            emptyMessageText.setVisibility(View.VISIBLE);
        }
        else
        {
            list.setVisibility(View.VISIBLE);
            emptyMessageText.setVisibility(View.INVISIBLE);
        }
    }

    @NonNull
    @Override
    public CustomActivity getCustomActivity()
    {
        // Returns the cached field, so it is null until onCreateView has run, despite the NonNull
        // annotation.
        return activity;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Copies the arguments so that readBundle restores letterCode and letterType after
        // recreation.
        outState.putAll(getArguments());
    }
}
