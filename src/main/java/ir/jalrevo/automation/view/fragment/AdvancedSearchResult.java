/*
 * Shows the letters found by an advanced search in a RecyclerView whose adapter reads the
 * LetterData rows tagged with the SEARCH letter type from the host AdvancedSearch activity's
 * Realm. onCreateView reads the search text, builds the toolbar, adapter and endless scroll, then
 * asks LetterListAPI for the first page. The request is either a plain text search or a filter
 * model built by the activity, chosen by activity.isFilterModel(). The filter screen is opened
 * with this fragment as its target, and a RESULT_OK reply re-runs the filtered search and hands
 * the adapter a fresh query. onDestroy restores the activity's views and filter state and deletes
 * every SEARCH row.
 */
package ir.jalrevo.automation.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import android.view.Window;

import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import ir.jalrevo.automation.R;
import ir.jalrevo.automation.adapter.CartableAdapter;
import ir.jalrevo.automation.core.AsyncResponseListener;
import ir.jalrevo.automation.core.LetterListAPI;
import ir.jalrevo.automation.model.LetterData;
import ir.jalrevo.automation.utility.Utilities;
import ir.jalrevo.automation.view.activity.AdvancedSearch;
import ir.jalrevo.automation.view.listener.EndlessScrollListener;

import org.json.JSONObject;

public class AdvancedSearchResult extends Fragment {
    /**
     * Request code passed to setTargetFragment when opening the filter screen; onActivityResult
     * acts only on this code.
     */
    public static final int DIALOG_FRAGMENT = 1;
    AdvancedSearch activity;
    LetterListAPI letterListAPI;
    String searchText;
    String title;
    private CartableAdapter mAdapter;
    private RecyclerView cartableList;
    private LinearLayoutManager mLayoutManager;
    /**
     * Set by the first response that came from the network, so the list is scrolled to the top
     * once per fragment instance and later responses do not pull it back.
     */
    private boolean fragmentLoaded;

    /**
     * The search text travels in the arguments under "searchText", which readBundle later reads
     * back, including from saved state.
     */
    public static AdvancedSearchResult newInstance(String searchText) {

        Bundle bundle = new Bundle();
        bundle.putString("searchText", searchText);
        AdvancedSearchResult fragment = new AdvancedSearchResult();
        fragment.setArguments(bundle);
        return fragment;
    }





    /**
     * A null bundle leaves searchText as it was, which is null on a fresh instance.
     */
    private void readBundle(Bundle bundle) {
        if (bundle != null) {
            searchText = bundle.getString("searchText");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_search_result, container, false);

        // After recreation the saved state is used; onSaveInstanceState copied the arguments into
        // it, so the same "searchText" key is found there.
        readBundle(savedInstanceState == null ? getArguments() : savedInstanceState);
        // The host must be an AdvancedSearch activity, or this cast throws ClassCastException.
        activity = (AdvancedSearch) getActivity();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.setStatusBarColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark));
        }
        Toolbar toolbar = (Toolbar) contentView.findViewById(R.id.toolbarSearchResult);
        toolbar.setTitle(Utilities.numbersToEnglish(searchText));
        toolbar.inflateMenu(R.menu.menu_search_result);
        activity.setViewGroupFonts(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_forward_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The search action clears the activity's search view and pops back, returning the
                // user to the search input.
                if (item.getItemId() == R.id.action_search) {
                    activity.clearSearchView();
                    activity.onBackPressed();
                } else if (item.getItemId() == R.id.action_filter) {
                    // Tablets show the filter as a dialog, while phones add it over the main
                    // content frame on the back stack so that back closes it; both set this
                    // fragment as target with DIALOG_FRAGMENT so the result reaches
                    // onActivityResult.
                    if (activity.isTablet()) {
                            AdvancedSearchFilter advancedSearchFilterFragment = new AdvancedSearchFilter();
                            advancedSearchFilterFragment.setTargetFragment(AdvancedSearchResult.this, DIALOG_FRAGMENT);
                            advancedSearchFilterFragment.show(activity.getSupportFragmentManager(), "searchResultFragment");

                    } else {
                        FragmentManager fm = activity.getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fm.beginTransaction();
                        AdvancedSearchFilter searchFilterFragment = new AdvancedSearchFilter();
                        searchFilterFragment.setTargetFragment(AdvancedSearchResult.this, DIALOG_FRAGMENT);
                        fragmentTransaction.add(R.id.lay_main_contentFrame, searchFilterFragment);
                        fragmentTransaction.addToBackStack("searchResultFragment");
                        fragmentTransaction.commit();
                    }
                }

                // True is returned for every item, including ids matched by neither branch.
                return true;
            }
        });
        Utilities.fixToolbarToastMessages(activity, toolbar, this);

        letterListAPI = new LetterListAPI(activity, activity);
        cartableList = (RecyclerView) contentView.findViewById(R.id.listCartableItems);

        // create the cartable list adapter
        RealmQuery<LetterData> query = activity.realm.where(LetterData.class);
        // Only rows tagged SEARCH are shown, sorted by LetterSortOrder ascending; onActivityResult
        // rebuilds this same query, and onDestroy deletes the same rows.
        query = query.equalTo("LetterType", LetterData.LetterTypes.SEARCH.toString());
        RealmResults<LetterData> data = query.findAllSorted("LetterSortOrder", Sort.ASCENDING);
        mAdapter = new CartableAdapter(data, activity, activity, new CartableAdapter.CartableItemClickListener() {
            @Override
            public void onCartableItemClick(int position) {

                FragmentManager fm = activity.getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                // The clicked adapter position is passed as a string, together with the user's
                // post id and the SEARCH type; the detail screen replaces this fragment and is put
                // on the back stack.
                LetterDetailHolder letterDetailHolder = LetterDetailHolder.newInstance(String.valueOf(position), activity.getCurrentUserPostId(), LetterData.LetterTypes.SEARCH.toString());
                fragmentTransaction.replace(R.id.lay_main_contentFrame, letterDetailHolder);
                fragmentTransaction.addToBackStack("letterDetailHolderFragment");
                fragmentTransaction.commit();

            }
        });
        mLayoutManager = new LinearLayoutManager(activity);
        cartableList.setLayoutManager(mLayoutManager);


        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(activity, mLayoutManager.getOrientation());
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(activity, R.drawable.recycler_padding_right_divider));
        cartableList.addItemDecoration(dividerItemDecoration);

        // At the end of the list the adapter shows its loading state and the next page is
        // requested from the same endpoint family as the first load; each callback clears that
        // state and reports completion to the scroll listener, whatever netResponse is.
        cartableList.addOnScrollListener(new EndlessScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(final LoadingListener loadingListener) {
                mAdapter.setLoading(true);
                if (!activity.isFilterModel()) {
                    letterListAPI.getMoreAdvancedStringSearchLetters(searchText, LetterData.LetterTypes.SEARCH.toString(), activity.getCurrentUserPostId(), new AsyncResponseListener<Void>() {
                        @Override
                        public void onAsyncResponse(Void obj, boolean netResponse) {
                            mAdapter.setLoading(false);
                            loadingListener.doneLoading();
                        }
                    });
                } else {
                    // The filter model is rebuilt from the activity on every page request, so it
                    // reflects the current filter settings.
                    JSONObject model = activity.buildModelJSONObject(searchText);
                    letterListAPI.getMoreAdvancedSearchInboxLetters(LetterData.LetterTypes.SEARCH.toString(), activity.getCurrentUserPostId(), model, new AsyncResponseListener<Void>() {
                        @Override
                        public void onAsyncResponse(Void obj, boolean netResponse) {
                            mAdapter.setLoading(false);
                            loadingListener.doneLoading();
                        }
                    });
                }
            }
        });
        cartableList.setAdapter(mAdapter);

        AsyncResponseListener<Void> listener = new AsyncResponseListener<Void>() {
            @Override
            public void onAsyncResponse(Void obj, boolean netResponse) {
                // Responses with netResponse false never set fragmentLoaded, so the scroll to the
                // top waits for the first network-backed reply.
                if (netResponse && !fragmentLoaded) {
                    cartableList.getLayoutManager().scrollToPosition(0);
                    fragmentLoaded = true;
                }
            }
        };

        // The initial load uses the same text-or-filter choice as paging.
        if (!activity.isFilterModel()) {
            letterListAPI.getAdvancedStringSearchLetters(searchText, LetterData.LetterTypes.SEARCH.toString(), activity.getCurrentUserPostId(), listener);
        } else {
            JSONObject model = activity.buildModelJSONObject(searchText);
            letterListAPI.getAdvancedSearchInboxLetters(LetterData.LetterTypes.SEARCH.toString(), activity.getCurrentUserPostId(), model, listener);
        }

        return contentView;
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case DIALOG_FRAGMENT:
                if (resultCode == Activity.RESULT_OK) {
                    // Other result codes are ignored; on RESULT_OK the filter endpoint is used
                    // even if the activity was not in filter mode before.
                    JSONObject model = activity.buildModelJSONObject(searchText);
                    letterListAPI.getAdvancedSearchInboxLetters(LetterData.LetterTypes.SEARCH.toString(), activity.getCurrentUserPostId(), model, new AsyncResponseListener<Void>() {
                        @Override
                        public void onAsyncResponse(Void obj, boolean netResponse) {
                            // After the response a new sorted SEARCH query is handed to the
                            // adapter.
                            RealmQuery<LetterData> query = activity.realm.where(LetterData.class);
                            query = query.equalTo("LetterType", LetterData.LetterTypes.SEARCH.toString());
                            RealmResults<LetterData> data = query.findAllSorted("LetterSortOrder", Sort.ASCENDING);
                            mAdapter.updateData(data);
                        }
                    });


                }
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copying the arguments here is what lets readBundle find searchText in savedInstanceState
        // after recreation.
        outState.putAll(getArguments());
    }

    @Override
    public void onDestroy() {
        // The activity is fetched again and its container and app bar are made visible, its search
        // and filter flags cleared and its filter model reset.
        activity = (AdvancedSearch) getActivity();
        activity.getContainer().setVisibility(View.VISIBLE);
        activity.getAppBarLayout().setVisibility(View.VISIBLE);
        activity.setDidSearch(false);
        activity.setFilterModel(false);
        activity.resetFilterModel();
        // Every SEARCH row is deleted inside a Realm write transaction, so the next search starts
        // with an empty list.
        RealmResults<LetterData> isSearch = activity.realm.where(LetterData.class).equalTo("LetterType", LetterData.LetterTypes.SEARCH.toString()).findAll();
        activity.realm.beginTransaction();
        isSearch.deleteAllFromRealm();
        activity.realm.commitTransaction();
        super.onDestroy();

    }
}
