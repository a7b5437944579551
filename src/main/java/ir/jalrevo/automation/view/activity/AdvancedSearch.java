package ir.jalrevo.automation.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import ir.jalrevo.automation.R;
import ir.jalrevo.automation.adapter.SearchSuggestionAdapter;
import ir.jalrevo.automation.core.AsyncResponseListener;
import ir.jalrevo.automation.core.DashboardAPI;
import ir.jalrevo.automation.model.SearchSuggestion;
import ir.jalrevo.automation.model.SecretariatData;
import ir.jalrevo.automation.utility.Utilities;
import ir.jalrevo.automation.view.fragment.AdvancedSearchFilter;
import ir.jalrevo.automation.view.fragment.AdvancedSearchResult;
import ir.jalrevo.automation.view.fragment.Compose;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Searches the letters of the current position, by text (AdvancedStringSearchInbox) or by the
 * filter model below (AdvancedSearchInbox, see buildModelJSONObject). Earlier search texts are
 * offered under the search view. Results (AdvancedSearchResult), the filter and what opens from a
 * result go into R.id.lay_main_contentFrame; while a result is shown the app bar and the container
 * are hidden, and AdvancedSearchResult.onDestroy shows them again.
 */
public class AdvancedSearch extends JSONActivity {

    /**
     * Default-preferences key of the earlier search texts, a JSON array, newest first.
     */
    private static final String SEARCH_SUGGESTIONS = "SEARCH_SUGGESTIONS";
    private static final int MAX_SUGGESTIONS = 20;

    // Compose settings kept on the host (ComposeSetting writes them, Compose reads and resets them).
    public String employeePositionSignatureId;
    public String secretariatToSecretariatFormatId;
    public boolean confidentialTypeId;
    public boolean isUrgent;

    /**
     * Secretariat formats of the current position; AdvancedSearchFilter shows one checkbox each.
     */
    public List<SecretariatData> secretariatDatas = new ArrayList<>();

    private AppBarLayout appBarLayout;
    private View container;
    private SearchView searchView;
    private SearchSuggestionAdapter suggestionAdapter;
    private boolean didSearch;

    // Filter model (AdvancedSearchFilter writes and reads it; dates are Gregorian, month 1-based, 0 = none).
    private boolean filterModel;
    private ArrayList<String> selectedSendersModel;
    private ArrayList<String> selectedReceiversModel;
    private String letterNumberModel;
    private String letterTracksModel;
    private boolean[] letterTypeModel;
    private boolean[] secretariatTypeModel;
    private int startYearModel, startMonthModel, startDayModel;
    private int endYearModel, endMonthModel, endDayModel;

    /**
     * A filter opened from this screen's filter button has no target fragment; when it closes
     * with a filter applied, the result is shown here.
     */
    private final FragmentManager.FragmentLifecycleCallbacks filterCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
            if (!(f instanceof AdvancedSearchFilter) || f.getTargetFragment() != null)
                return;
            // Posted, so the transaction that removed the filter has finished first.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing() || getSupportFragmentManager().isStateSaved())
                        return;
                    if (getCurrentFragment() == null) {
                        container.setVisibility(View.VISIBLE);
                        appBarLayout.setVisibility(View.VISIBLE);
                    }
                    if (filterModel)
                        showSearchResult(searchView.getQuery().toString());
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advanced_search);

        appBarLayout = (AppBarLayout) findViewById(R.id.lay_search_appbar);
        container = findViewById(R.id.lay_search_container);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarAdvancedSearch);
        toolbar.setNavigationIcon(R.drawable.toolbar_back_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ListView suggestionList = (ListView) findViewById(R.id.lst_search_suggestions);
        suggestionAdapter = new SearchSuggestionAdapter(this, this, R.layout.search_suggestion_item, new ArrayList<String>());
        suggestionList.setAdapter(suggestionAdapter);

        searchView = (SearchView) findViewById(R.id.srch_advanced_search);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                showSearchResult(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                showSuggestions(newText);
                return true;
            }
        });

        findViewById(R.id.btn_advanced_search_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilter();
            }
        });

        getSupportFragmentManager().registerFragmentLifecycleCallbacks(filterCallbacks, false);

        loadSecretariats();
        showSuggestions("");
        setViewFonts();
    }

    /**
     * The secretariat formats cached for the position (Main fetches them); fetched here when none
     * are cached yet.
     */
    private void loadSecretariats() {
        final String postId = getCurrentUserPostId();
        secretariatDatas = new ArrayList<>(realm.copyFromRealm(
                realm.where(SecretariatData.class).equalTo("postCode", postId).findAll()));
        if (secretariatDatas.isEmpty() && postId != null) {
            new DashboardAPI(this, this).getAllSecretariat(postId, new AsyncResponseListener<Void>() {
                @Override
                public void onAsyncResponse(Void obj, boolean netResponse) {
                    if (isFinishing() || realm.isClosed())
                        return;
                    secretariatDatas = new ArrayList<>(realm.copyFromRealm(
                            realm.where(SecretariatData.class).equalTo("postCode", postId).findAll()));
                }
            });
        }
    }

    //region search text and suggestions

    /**
     * Shows AdvancedSearchResult for the text (with the filter model when one is set). Called by
     * the search view and by a tapped suggestion (SearchSuggestionAdapter).
     */
    public void showSearchResult(String text) {
        if (text == null)
            text = "";
        text = text.trim();
        // A second submit of the same search (some keyboards send two) is ignored.
        if (didSearch)
            return;
        if (text.isEmpty() && !filterModel)
            return;
        didSearch = true;
        if (!text.isEmpty()) {
            addSuggestion(text);
            showSuggestions(text);
        }
        if (!text.equals(searchView.getQuery().toString()))
            searchView.setQuery(text, false);
        searchView.clearFocus();

        container.setVisibility(View.GONE);
        appBarLayout.setVisibility(View.GONE);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.lay_main_contentFrame, AdvancedSearchResult.newInstance(text))
                .addToBackStack("searchResult")
                .commit();
    }

    /**
     * The filter on its own (without a text search yet): a dialog on tablets, the content frame
     * on phones. Applying it shows the result (see filterCallbacks).
     */
    private void showFilter() {
        AdvancedSearchFilter filter = new AdvancedSearchFilter();
        if (isTablet()) {
            filter.show(getSupportFragmentManager(), "searchFilter");
        } else {
            container.setVisibility(View.GONE);
            appBarLayout.setVisibility(View.GONE);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.lay_main_contentFrame, filter)
                    .addToBackStack("searchFilter")
                    .commit();
        }
    }

    /**
     * The earlier search texts that contain text (all of them for an empty text).
     */
    private void showSuggestions(String text) {
        String part = text == null ? "" : text.trim();
        List<SearchSuggestion> suggestions = new ArrayList<>();
        for (String s : readSuggestions()) {
            if (part.isEmpty() || s.contains(part))
                suggestions.add(new SearchSuggestion(s));
        }
        suggestionAdapter.replaceSuggestions(suggestions);
    }

    private List<String> readSuggestions() {
        List<String> texts = new ArrayList<>();
        String stored = Utilities.readFromPreferences(this, SEARCH_SUGGESTIONS);
        if (!Utilities.isNullOrEmpty(stored)) {
            try {
                JSONArray array = new JSONArray(stored);
                for (int i = 0; i < array.length(); i++)
                    texts.add(array.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return texts;
    }

    /**
     * Puts the text first among the earlier searches, once.
     */
    private void addSuggestion(String text) {
        List<String> texts = readSuggestions();
        texts.remove(text);
        texts.add(0, text);
        JSONArray array = new JSONArray();
        for (int i = 0; i < texts.size() && i < MAX_SUGGESTIONS; i++)
            array.put(texts.get(i));
        Utilities.addToPreferences(this, SEARCH_SUGGESTIONS, array.toString());
    }

    public void setDidSearch(boolean didSearch) {
        this.didSearch = didSearch;
    }

    /**
     * Empties the search view (before going back to the search screen from a result).
     */
    public void clearSearchView() {
        searchView.setQuery("", false);
        showSuggestions("");
    }

    public AppBarLayout getAppBarLayout() {
        return appBarLayout;
    }

    /**
     * The part of the screen under the app bar that holds the earlier searches.
     */
    public View getContainer() {
        return container;
    }

    //endregion

    //region filter model

    public boolean isFilterModel() {
        return filterModel;
    }

    public void setFilterModel(boolean filterModel) {
        this.filterModel = filterModel;
    }

    /**
     * Clears every field of the filter model (dates back to 0 = no date); the active flag is left
     * as it is.
     */
    public void resetFilterModel() {
        selectedSendersModel = null;
        selectedReceiversModel = null;
        letterNumberModel = null;
        letterTracksModel = null;
        letterTypeModel = null;
        secretariatTypeModel = null;
        startYearModel = 0;
        startMonthModel = 0;
        startDayModel = 0;
        endYearModel = 0;
        endMonthModel = 0;
        endDayModel = 0;
    }

    /**
     * The "model" of AdvancedSearchInbox: SearchText, SenderCodes and ReceiverCodes (contact codes),
     * LetterNumber, LetterTrack, InOutTypeKinds (1 صادره, 2 وارده, 3 داخلی), SecretariatFormatIds,
     * StartDate and EndDate (Gregorian "yyyy/MM/dd"). Fields the filter leaves empty are left out.
     */
    public JSONObject buildModelJSONObject(String searchText) {
        JSONObject model = new JSONObject();
        try {
            if (!Utilities.isNullOrEmpty(searchText) && !searchText.trim().isEmpty())
                model.put("SearchText", searchText.trim());
            if (selectedSendersModel != null && !selectedSendersModel.isEmpty())
                model.put("SenderCodes", new JSONArray(selectedSendersModel));
            if (selectedReceiversModel != null && !selectedReceiversModel.isEmpty())
                model.put("ReceiverCodes", new JSONArray(selectedReceiversModel));
            if (!Utilities.isNullOrEmpty(letterNumberModel) && !letterNumberModel.trim().isEmpty())
                model.put("LetterNumber", Utilities.numbersToEnglish(letterNumberModel.trim()));
            if (!Utilities.isNullOrEmpty(letterTracksModel) && !letterTracksModel.trim().isEmpty())
                model.put("LetterTrack", Utilities.numbersToEnglish(letterTracksModel.trim()));
            if (letterTypeModel != null) {
                JSONArray kinds = new JSONArray();
                for (int i = 0; i < letterTypeModel.length; i++)
                    if (letterTypeModel[i])
                        kinds.put(i + 1);
                if (kinds.length() > 0)
                    model.put("InOutTypeKinds", kinds);
            }
            if (secretariatTypeModel != null) {
                JSONArray formats = new JSONArray();
                for (int i = 0; i < secretariatTypeModel.length && i < secretariatDatas.size(); i++)
                    if (secretariatTypeModel[i])
                        formats.put(secretariatDatas.get(i).getFormatId());
                if (formats.length() > 0)
                    model.put("SecretariatFormatIds", formats);
            }
            if (startYearModel != 0 && startMonthModel != 0 && startDayModel != 0)
                model.put("StartDate", String.format(Locale.ENGLISH, "%04d/%02d/%02d", startYearModel, startMonthModel, startDayModel));
            if (endYearModel != 0 && endMonthModel != 0 && endDayModel != 0)
                model.put("EndDate", String.format(Locale.ENGLISH, "%04d/%02d/%02d", endYearModel, endMonthModel, endDayModel));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return model;
    }

    public ArrayList<String> getSelectedSendersModel() {
        return selectedSendersModel;
    }

    public void setSelectedSendersModel(ArrayList<String> selectedSendersModel) {
        this.selectedSendersModel = selectedSendersModel;
    }

    public ArrayList<String> getSelectedReceiversModel() {
        return selectedReceiversModel;
    }

    public void setSelectedReceiversModel(ArrayList<String> selectedReceiversModel) {
        this.selectedReceiversModel = selectedReceiversModel;
    }

    public String getLetterNumberModel() {
        return letterNumberModel;
    }

    public void setLetterNumberModel(String letterNumberModel) {
        this.letterNumberModel = letterNumberModel;
    }

    public String getLetterTracksModel() {
        return letterTracksModel;
    }

    public void setLetterTracksModel(String letterTracksModel) {
        this.letterTracksModel = letterTracksModel;
    }

    public boolean[] getLetterTypeModel() {
        return letterTypeModel;
    }

    public void setLetterTypeModel(boolean[] letterTypeModel) {
        this.letterTypeModel = letterTypeModel;
    }

    public boolean[] getSecretariatTypeModel() {
        return secretariatTypeModel;
    }

    public void setSecretariatTypeModel(boolean[] secretariatTypeModel) {
        this.secretariatTypeModel = secretariatTypeModel;
    }

    public int getStartYearModel() {
        return startYearModel;
    }

    public void setStartYearModel(int startYearModel) {
        this.startYearModel = startYearModel;
    }

    public int getStartMonthModel() {
        return startMonthModel;
    }

    public void setStartMonthModel(int startMonthModel) {
        this.startMonthModel = startMonthModel;
    }

    public int getStartDayModel() {
        return startDayModel;
    }

    public void setStartDayModel(int startDayModel) {
        this.startDayModel = startDayModel;
    }

    public int getEndYearModel() {
        return endYearModel;
    }

    public void setEndYearModel(int endYearModel) {
        this.endYearModel = endYearModel;
    }

    public int getEndMonthModel() {
        return endMonthModel;
    }

    public void setEndMonthModel(int endMonthModel) {
        this.endMonthModel = endMonthModel;
    }

    public int getEndDayModel() {
        return endDayModel;
    }

    public void setEndDayModel(int endDayModel) {
        this.endDayModel = endDayModel;
    }

    //endregion


    @Override
    public void onBackPressed() {
        if (!currentFragmentUsedBack())
            super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(filterCallbacks);
        super.onDestroy();
    }
}
