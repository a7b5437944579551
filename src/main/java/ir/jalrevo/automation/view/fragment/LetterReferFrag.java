/*
 * Lists the referrals of one letter from Realm, sorted by RowNumber with the highest first, and
 * supports pull-to-refresh, endless-scroll paging and a menu toggle that narrows the list to rows
 * where postCode is the sender or the receiver. postCode, letterCode and letterType come from
 * saved state or arguments and drive both the Realm queries and each LetterDetailAPI call, whose
 * replies change the stored rows that the live results feed to LetterReferRealmAdapter.
 * getLetterRefersFromDB builds the query for the current filtered flag and, once the adapter
 * exists, swaps the adapter's data; the filter menu item calls it after flipping the flag.
 */
package ir.jalrevo.automation.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import io.realm.RealmResults;
import io.realm.Sort;

import ir.jalrevo.automation.R;
import ir.jalrevo.automation.adapter.LetterReferRealmAdapter;
import ir.jalrevo.automation.core.AsyncResponseListener;
import ir.jalrevo.automation.core.LetterDetailAPI;
import ir.jalrevo.automation.model.LetterData;
import ir.jalrevo.automation.model.LetterRefer;
import ir.jalrevo.automation.view.activity.JSONActivity;
import ir.jalrevo.automation.view.listener.EndlessScrollListener;

public class LetterReferFrag extends Fragment {
    JSONActivity activity;
    private RecyclerView refList;
    private LetterReferRealmAdapter mAdapter;
    private String postCode, letterCode, letterType;
    private LetterDetailAPI letterDetailAPI;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Toggled by the filter menu item and read by getLetterRefersFromDB to choose between the full
     * and the narrowed query.
     */
    private boolean filtered = false;
    private RelativeLayout contentProgressBarHolder;


    public LetterReferFrag() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_letter_refer, container, false);
        activity = (JSONActivity) getActivity();
        // Without saved state, a bundle is built from the arguments so the three reads below work
        // the same way in both cases; missing keys leave the fields null.
        if (savedInstanceState == null) {
            savedInstanceState = new Bundle();
            Bundle args = getArguments();
            if (args != null) {
                savedInstanceState.putAll(args);
            }
        }
        postCode = savedInstanceState.getString("postCode");
        letterCode = savedInstanceState.getString("letterCode");
        letterType = savedInstanceState.getString("letterType");
        letterDetailAPI = new LetterDetailAPI(activity, activity);
        refList = (RecyclerView) contentView.findViewById(R.id.listReferenceItems);
        mSwipeRefreshLayout = contentView.findViewById(R.id.swp_introList_refresh);
        contentProgressBarHolder = contentView.findViewById(R.id.contentListProgressBarHolder);
        LetterData letterData = activity.realm.where(LetterData.class).equalTo("LetterCode", letterCode).equalTo("LetterType", letterType).findFirst();
        // mAdapter is still null during this call, so getLetterRefersFromDB only returns the
        // results and does not update an adapter.
        mAdapter = new LetterReferRealmAdapter(getLetterRefersFromDB(), activity, activity, letterData, postCode);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A new listener is built on every pull, so each refresh has its own requestSent
                // flag.
                AsyncResponseListener<Void> asyncResponseListener = new AsyncResponseListener<Void>() {
                    // The first call comes before the request goes out; a later one, success or
                    // failure, ends the request and turns the refresh indicator off.
                    private boolean requestSent;

                    @Override
                    public void onAsyncResponse(Void obj, boolean netResponse) {
                        if (requestSent) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                        requestSent = true;
                    }
                };
                letterDetailAPI.getLetterRefer(postCode, letterCode, letterType, asyncResponseListener);
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        refList.setLayoutManager(manager);
        EndlessScrollListener scrollListener = new EndlessScrollListener(manager) {
            @Override
            public void onLoadMore(final LoadingListener loadingListener) {
                // Same paging guard as elsewhere: the request needs a non-empty list and no load
                // in progress, and the callback clears the flag and calls doneLoading on success
                // or failure.
                if (mAdapter.getItemCount() > 0 && !mAdapter.isLoading()) {
                    mAdapter.setLoading(true);
                    AsyncResponseListener<Void> listener = new AsyncResponseListener<Void>() {
                        @Override
                        public void onAsyncResponse(Void obj, boolean netResponse) {
                        mAdapter.setLoading(false);
                        loadingListener.doneLoading();
                    }
                };
                letterDetailAPI.getMoreLetterRefer(postCode, letterCode, letterType, listener);
            }
        }
    };
        refList.addOnScrollListener(scrollListener);
        refList.setAdapter(mAdapter);
        setHasOptionsMenu(true);
        // Ends the refresh indicator on any reply, and scrolls to the first row only when the
        // fetch succeeded.
        AsyncResponseListener<Void> listener = new AsyncResponseListener<Void>() {
        @Override
        public void onAsyncResponse(Void obj, boolean netResponse) {
            mSwipeRefreshLayout.setRefreshing(false);
            if (netResponse) {
                refList.getLayoutManager().scrollToPosition(0);
            }
        }
    };
        letterDetailAPI.getLetterRefer(postCode, letterCode, letterType, listener);
        // With at most one cached row, the indicator is shown while the initial fetch runs; the
        // listener's call before the request went out came first, and its reply or failure ends it.
        mSwipeRefreshLayout.setRefreshing(mAdapter.getItemCount() <= 1);
        // Clears any loading state left from adapter construction, so the first scroll to the end
        // can request a page.
        mAdapter.setLoading(false);
        return contentView;
    }

    /**
     * Unfiltered: every refer row with this letterCode and letterType. Filtered: the same rows
     * narrowed to those where EmployeePositionIdReceiver or EmployeePositionIdSender equals
     * postCode. For example, a row sent by postCode to someone else stays in the list. Both
     * queries sort by RowNumber, highest first.
     */
    @Nullable
    private RealmResults<LetterRefer> getLetterRefersFromDB() {
        RealmResults<LetterRefer> letterRefersData;
        if (!filtered)
            letterRefersData = activity.realm.where(LetterRefer.class).equalTo("letterCode", letterCode).equalTo("letterType", letterType).findAllSorted("RowNumber", Sort.DESCENDING);
        else
            letterRefersData = activity.realm.where(LetterRefer.class).equalTo("letterCode", letterCode).equalTo("letterType", letterType).
                    beginGroup().equalTo("EmployeePositionIdReceiver", postCode).or().equalTo("EmployeePositionIdSender", postCode).endGroup().findAllSorted("RowNumber", Sort.DESCENDING);
        // Once the adapter exists, the new results replace its data and the list is redrawn, which
        // is how a filter toggle takes effect.
        if (mAdapter != null) {
            mAdapter.updateData(letterRefersData);
            mAdapter.notifyDataSetChanged();
            refList.requestLayout();
        }
        return letterRefersData;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (getArguments() != null) {
            outState.putAll(getArguments());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_filter:
                // Each tap flips between the full list and the narrowed list, re-querying Realm
                // from cached data only without calling the server.
                filtered = !filtered;
                getLetterRefersFromDB();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        activity.getMenuInflater().inflate(R.menu.menu_letter_reference, menu);
        activity.setMenuFonts(menu);
        // Both branches enable the home button and differ only in the indicator icon. Any
        // exception, such as one from an absent action bar, is swallowed, so the menu is still
        // shown.
        if (!activity.isTablet()) {
            try {
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                activity.getSupportActionBar().setHomeButtonEnabled(true);
                activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.toolbar_back_24dp);
            } catch (Exception e) {
            }
        } else {
            try {
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                activity.getSupportActionBar().setHomeButtonEnabled(true);
                activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_white_24dp);
            } catch (Exception e) {
            }
        }
    }
}
