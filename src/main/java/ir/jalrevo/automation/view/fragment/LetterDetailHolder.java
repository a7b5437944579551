/*
 * Shows a swipeable pager of letter details, one page per stored LetterData row that matches the
 * filters given to one of the two factory methods. onCreateView reads those values from the
 * arguments, or from the saved state, which holds a copy of them. It then runs a Realm query
 * sorted by LetterSortOrder. A search query filters by letter type only; otherwise it also filters
 * by position code, folder and inbox sub-filter. onViewCreated then builds one LetterDetail
 * fragment per result, hands them to LetterPagerAdapter and opens the pager at defaultPosition.
 * The query must run before setViewPager, which reads letterDataArray.
 */
package ir.jalrevo.automation.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.realm.RealmQuery;
import io.realm.Sort;

import ir.jalrevo.automation.R;
import ir.jalrevo.automation.adapter.LetterPagerAdapter;
import ir.jalrevo.automation.model.LetterData;
import ir.jalrevo.automation.model.LetterDetailFragmentModel;
import ir.jalrevo.automation.view.CalendarDayOnDismiss;
import ir.jalrevo.automation.view.activity.CustomActivity;

import java.util.ArrayList;
import java.util.List;

public class LetterDetailHolder extends Fragment implements CalendarDayOnDismiss {

    /**
     * Parsed with Integer.valueOf in setViewPager, so it must hold a decimal integer string;
     * readBundle overwrites the "0" default whenever arguments exist.
     */
    public String defaultPosition = "0";
    private boolean fromSearch;
    ViewPager letterPager;
    CustomActivity activity;
    List<LetterData> letterDataArray;
    ArrayList<LetterDetailFragmentModel> frags;
    private String folderCode;
    private String folderId;
    private String postCode;
    private String letterTypeFilter;
    private String inboxTypeFilter;

    /**
     * Folder-view factory: fromSearch is false, so receiver or sender, folder and inbox filters
     * all apply; folderId and folderCode keys are stored even when their values are null.
     */
    public static LetterDetailHolder newInstance(String defaultPosition, String postCode, String letterTypeFilter, String inboxTypeFilter, String folderId, String folderCode) {

        Bundle args = new Bundle();
        args.putBoolean("fromSearch", false);
        args.putString("defaultPosition", defaultPosition);
        args.putString("postCode", postCode);
        args.putString("letterTypeFilter", letterTypeFilter);
        args.putString("inboxTypeFilter", inboxTypeFilter);
        args.putString("folderId", folderId);
        args.putString("folderCode", folderCode);
        LetterDetailHolder fragment = new LetterDetailHolder();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Search factory: only letter type and position reach the query, and with no inboxTypeFilter,
     * folderId or folderCode keys, readBundle leaves those fields null.
     */
    public static LetterDetailHolder newInstance(String defaultPosition, String postCode, String letterTypeFilter) {

        Bundle args = new Bundle();
        args.putBoolean("fromSearch", true);
        args.putString("defaultPosition", defaultPosition);
        args.putString("postCode", postCode);
        args.putString("letterTypeFilter", letterTypeFilter);
        LetterDetailHolder fragment = new LetterDetailHolder();
        fragment.setArguments(args);
        return fragment;
    }

    private void readBundle(Bundle arguments) {
        if (arguments != null) {
            this.defaultPosition = arguments.getString("defaultPosition");
            this.postCode = arguments.getString("postCode");
            this.letterTypeFilter = arguments.getString("letterTypeFilter");
            this.inboxTypeFilter = arguments.getString("inboxTypeFilter");
            this.fromSearch = arguments.getBoolean("fromSearch");
            if (arguments.containsKey("folderId"))
                folderId = arguments.getString("folderId");
            else folderId = null;
            if (arguments.containsKey("folderCode"))
                folderCode = arguments.getString("folderCode");
            else folderCode = null;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_letter_holder, container, false);
        activity = (CustomActivity) getActivity();
        letterPager = (ViewPager) view.findViewById(R.id.pager_letterHolder_letterPager);
        // Saved state is preferred when present; onSaveInstanceState copies the arguments into it,
        // so both carry the same keys.
        readBundle(savedInstanceState == null ? getArguments() : savedInstanceState);
        if (this.fromSearch) {
            RealmQuery<LetterData> q = activity.realm.where(LetterData.class);
            q = q.equalTo("LetterType", this.letterTypeFilter);
            letterDataArray = q.findAllSorted("LetterSortOrder", Sort.ASCENDING);
        } else {
            RealmQuery<LetterData> q = activity.realm.where(LetterData.class);
            // Sent letters are matched on the sender position; every other letter type is matched
            // on the receiver position.
            if (!this.letterTypeFilter.equals(LetterData.LetterTypes.SENT.toString())) {
                q = q.equalTo("ReferEmployeePositionIdReceiver", this.postCode);
            } else {
                q = q.equalTo("ReferEmployeePositionIdSender", this.postCode);
            }
            q = q.equalTo("LetterType", this.letterTypeFilter);

            // folderId is matched against the FolderCode field, while folderCode only reaches the
            // LetterDetail pages.
            if (folderId != null)
                q = q.equalTo("FolderCode", this.folderId);

            // The inbox sub-filter applies only to INBOX; inboxTypeFilter must then be non-null
            // since equals is called on it, and a value matching no case adds no condition.
            if (this.letterTypeFilter.equals(LetterData.LetterTypes.INBOX.toString())) {
                if (this.inboxTypeFilter.equals(Cartable.InboxLetterTypes.ACTION.toString())) {
                    // IsFlagged and IsConfidential are compared with the string "true", whereas
                    // IsUrgent is compared with a boolean.
                    q = q.equalTo("IsFlagged", "true");
                } else if (this.inboxTypeFilter.equals(Cartable.InboxLetterTypes.DEADLINE.toString())) {
                    q = q.isNotNull("DeadlineDateTime");
                } else if (this.inboxTypeFilter.equals(Cartable.InboxLetterTypes.SECRET.toString())) {
                    q = q.equalTo("IsConfidential", "true");
                } else if (this.inboxTypeFilter.equals(Cartable.InboxLetterTypes.UNREAD.toString())) {
                    q = q.isNull("FirstView");
                } else if (this.inboxTypeFilter.equals(Cartable.InboxLetterTypes.URGENT.toString())) {
                    q = q.equalTo("IsUrgent", true);
                }
            }
            letterDataArray = q.findAllSorted("LetterSortOrder", Sort.ASCENDING);
        }

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putAll(this.getArguments());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setViewPager();
    }

    private void setViewPager() {
        frags = new ArrayList<>();
        for (int i = 0; i < this.letterDataArray.size(); i++) {
            LetterData lD = this.letterDataArray.get(i);
            // Inserting at index 0 reverses the sorted order: results A, B, C become pages C, B,
            // A, so defaultPosition indexes this reversed list.
            frags.add(0, new LetterDetailFragmentModel(LetterDetail.createNewInstance(lD.getCode(), postCode, this.letterTypeFilter, folderCode), "letter"));
        }
        LetterPagerAdapter adapter = new LetterPagerAdapter(getChildFragmentManager(), frags);
        letterPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Prefers the fragment kept in frags; if the wrapper or its fragment is missing,
                // it asks the adapter for the page instance at that position before notifying it.
                if (frags.size() > position && frags.size() > 0 && frags.get(position) != null && frags.get(position).getFrag() != null)
                    frags.get(position).getFrag().fragmentBecameVisible();
                else {
                    LetterDetail fragment = (LetterDetail) (adapter.instantiateItem(letterPager, position));
                    if (fragment != null)
                        fragment.fragmentBecameVisible();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        letterPager.setAdapter(adapter);
        // Called after setAdapter so the position falls within the adapter's pages.
        letterPager.setCurrentItem(Integer.valueOf(this.defaultPosition));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDismissListener(int year, int month, int day) {
        activity.onBackPressed();
    }
}
