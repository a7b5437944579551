/*
 * Tests the advanced search: each test signs in, opens AdvancedSearch from the side menu, then
 * runs a query from the search view or conditions from the filter fragment. Screens are fragments
 * swapped inside AdvancedSearch, and getCurrentFragment tells which one is showing. A result is
 * checked two ways: the subjects listed in the result's RecyclerView, and the count of LetterData
 * rows of type SEARCH in the local store. Results arrive asynchronously, so each test first waits
 * on that count and only then reads the list.
 */
package ir.jalrevo.automation;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pchmn.materialchips.ChipsInput;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import ir.jalrevo.automation.model.LetterData;
import ir.jalrevo.automation.view.activity.AdvancedSearch;
import ir.jalrevo.automation.view.activity.Main;
import ir.jalrevo.automation.view.fragment.AdvancedSearchFilter;
import ir.jalrevo.automation.view.fragment.AdvancedSearchResult;
import ir.jalrevo.automation.view.fragment.LetterDetailHolder;
import ir.jalrevo.automation.view.fragment.LetterForward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Advanced search, opened from the signed-in Main's side menu as ali (position 12).
 */
public class SearchTest extends AppTestBase {

    private AdvancedSearch openSearch() {
        Main main = signIn("ali", "1234");
        clickMenuEntry(main, "جستجوی پیشرفته");
        // The menu click only records the intent; the activity is then built from it by open().
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AdvancedSearch.class.getName(), intent.getComponent().getClassName());
        AdvancedSearch search = open(AdvancedSearch.class, intent);
        // Lets the first fragment attach before the caller looks for views.
        idle(100);
        return search;
    }

    /** Submits the text in the search view, as the keyboard's search key does. */
    private AdvancedSearchResult search(final AdvancedSearch search, String text) {
        ((SearchView) search.findViewById(R.id.srch_advanced_search)).setQuery(text, true);
        // setQuery with true submits as well as sets the text, then the result screen is awaited.
        return waitForResult(search);
    }

    private AdvancedSearchResult waitForResult(final AdvancedSearch search) {
        // The result fragment shows before its rows arrive, which is why callers wait on
        // searchRows afterwards.
        waitFor(() -> search.getCurrentFragment() instanceof AdvancedSearchResult);
        return (AdvancedSearchResult) search.getCurrentFragment();
    }

    private static RecyclerView list(Fragment result) {
        return (RecyclerView) result.getView().findViewById(R.id.listCartableItems);
    }

    /** The subjects of the listed letters, top to bottom. */
    private static List<String> subjects(Fragment result) {
        return texts(list(result), R.id.txtCartableItemTitle);
    }

    private AdvancedSearchFilter openFilter(AdvancedSearch search) {
        search.findViewById(R.id.btn_advanced_search_filter).performClick();
        // Gives the fragment transaction time to finish; if the filter is not shown by then, the
        // cast below throws ClassCastException.
        idle(800);
        return (AdvancedSearchFilter) search.getCurrentFragment();
    }

    private AdvancedSearchResult applyFilter(AdvancedSearch search, AdvancedSearchFilter filter) {
        ((Toolbar) filter.getView().findViewById(R.id.toolbarSearch)).getMenu().performIdentifierAction(R.id.action_filter, 0);
        // The filter is applied through its toolbar menu action rather than a button.
        return waitForResult(search);
    }

    /** The shown page of the opened result. */
    private static Fragment shownPage(AdvancedSearch search) {
        Fragment holder = search.getCurrentFragment();
        assertTrue(holder instanceof LetterDetailHolder);
        ViewPager pager = (ViewPager) holder.getView().findViewById(R.id.pager_letterHolder_letterPager);
        // instantiateItem at the pager's current position yields the displayed page's fragment,
        // whose view holds the letter.
        return (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
    }

    /** The subject of the letter on the shown page of the opened result. */
    private static String shownLetterSubject(AdvancedSearch search) {
        return textOf(shownPage(search).getView(), R.id.txt_letter_subject);
    }

    private static long searchRows() {
        // Counts only SEARCH rows, so letters stored under other types never affect the counts
        // that tests wait for.
        return inStore(realm -> realm.where(LetterData.class).equalTo("LetterType", LetterData.LetterTypes.SEARCH.toString()).count());
    }

    @Test
    public void textSearchListsTheLettersWhoseSubjectHoldsTheTextAndOpensOne() {
        AdvancedSearch search = openSearch();
        AdvancedSearchResult result = search(search, "گزارش");

        waitFor(() -> searchRows() == 6);
        List<String> found = subjects(result);
        // Of the letters position 12 can see, these six have "گزارش" in their subject.
        assertEquals(new HashSet<>(Arrays.asList("گزارش عملکرد ماهانه", "گزارش بازرسی انبار", "گزارش حسابرسی داخلی",
                "گزارش پیشرفت پروژه", "گزارش مصرف انرژی", "گزارش هزینه های فصل")), new HashSet<>(found));
        // The size is checked apart from the set, since comparing sets would hide a duplicated
        // row.
        assertEquals(6, found.size());

        // Opens the second row; its subject must match found.get(1), so list order and the opened
        // letter agree.
        list(result).getChildAt(1).performClick();
        idle(1500);
        assertEquals(found.get(1), shownLetterSubject(search));
    }

    @Test
    public void filterByLetterNumberFindsThatLetter() {
        AdvancedSearch search = openSearch();
        AdvancedSearchFilter filter = openFilter(search);
        // Typed with Persian digits, as on a Persian keyboard.
        ((EditText) filter.getView().findViewById(R.id.edt_search_letterNumber)).setText("۱۱۲/۱۴۰۲");

        AdvancedSearchResult result = applyFilter(search, filter);

        waitFor(() -> searchRows() == 1);
        assertEquals(Arrays.asList("پرداخت حق بیمه کارکنان"), subjects(result));
    }

    @Test
    public void searchWithNoMatchListsNothing() {
        AdvancedSearch search = openSearch();
        AdvancedSearchResult result = search(search, "قطعنامه");

        // With no match there are no rows to wait for, so the single server call is awaited, then
        // a short idle lets any late list update show.
        waitFor(() -> server.hits("AdvancedStringSearchInbox") == 1);
        idle(500);
        assertTrue(subjects(result).isEmpty());
        assertEquals(0, searchRows());
    }

    @Test
    public void filterFromTheResultNarrowsItWithTheDatesKeptFromThePersianPicker() {
        AdvancedSearch search = openSearch();
        AdvancedSearchFilter filter = openFilter(search);
        filter.getView().findViewById(R.id.lay_search_letterStartDate).performClick();
        idle(300);
        // The picker is answered by calling its listener directly with Jalali date strings, first
        // for the start date, then for the end date.
        search.getMonthFragmentListener().onMonthPagerDateSelected("1402/10/20");
        filter.getView().findViewById(R.id.lay_search_letterEndDate).performClick();
        idle(300);
        search.getMonthFragmentListener().onMonthPagerDateSelected("1402/10/22");

        // 20-22 Dey 1402 are 10-12 January 2024.
        AdvancedSearchResult result = applyFilter(search, filter);
        waitFor(() -> searchRows() == 3);
        assertEquals(new HashSet<>(Arrays.asList("اعلام نتایج مناقصه", "صورتجلسه کمیته فنی", "پرداخت حق بیمه کارکنان")),
                new HashSet<>(subjects(result)));

        // The result's own filter button: the dates are shown again, and picking the kind وارده
        // reloads the same result with both conditions.
        ((Toolbar) result.getView().findViewById(R.id.toolbarSearchResult)).getMenu().performIdentifierAction(R.id.action_filter, 0);
        idle(800);
        filter = (AdvancedSearchFilter) search.getCurrentFragment();
        // The kept start date "1402/10/20" comes back shown with Persian digits.
        assertEquals("۱۴۰۲/۱۰/۲۰", textOf(filter.getView(), R.id.txt_search_letterStartDate));
        ((LinearLayout) filter.getView().findViewById(R.id.list_search_letterType)).getChildAt(1).performClick();

        // Applying again reuses the same result fragment, so subjects(result) below reads the
        // reloaded list, which narrows from 3 to 1.
        assertSame(result, applyFilter(search, filter));
        waitFor(() -> searchRows() == 1);
        assertEquals(Arrays.asList("صورتجلسه کمیته فنی"), subjects(result));
    }

    @Test
    public void filterBySenderAndBySecretariat() {
        AdvancedSearch search = openSearch();
        AdvancedSearchFilter filter = openFilter(search);
        // The sender is picked from the contacts the chip input offers for the typed text.
        assertEquals(1, pickChip((ChipsInput) filter.getView().findViewById(R.id.chips_search_sender), "مدیر عامل"));

        AdvancedSearchResult result = applyFilter(search, filter);
        waitFor(() -> searchRows() == 3);
        assertEquals(new HashSet<>(Arrays.asList("پیشنهاد همکاری مشترک", "مستندات پروژه ساختمان", "آیین نامه مالی")),
                new HashSet<>(subjects(result)));

        // Back leaves the result for the search screen, and the filter is opened anew for the next
        // condition.
        search.onBackPressed();
        idle(300);
        filter = openFilter(search);
        // The secretariats of the position, in the server's order: 1 صادره first.
        LinearLayout secretariats = (LinearLayout) filter.getView().findViewById(R.id.list_search_secretariat);
        // One entry per secretariat of the position; clicking index 0 picks the first.
        assertEquals(3, secretariats.getChildCount());
        secretariats.getChildAt(0).performClick();

        result = applyFilter(search, filter);
        waitFor(() -> searchRows() == 10);
        List<String> found = subjects(result);
        assertEquals(10, found.size());
        assertTrue(found.contains("قرارداد خرید تجهیزات اداری"));
        assertTrue(found.contains("پاسخ استعلام قیمت"));
    }

    @Test
    public void moreResultsLoadOnScrollAndAnEarlierSearchIsOfferedAfterLeaving() {
        AdvancedSearch search = openSearch();
        // The refer text "لطفا بررسی شود" of all 25 inbox letters holds it: a page of 20, then 5.
        AdvancedSearchResult result = search(search, "بررسی");
        RecyclerView list = list(result);
        waitFor(() -> searchRows() == 20);
        // In Robolectric the list has no size until measured and laid out, so nothing would
        // scroll. A 1080 by 1500 frame is set so that scrolling can reach the end.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1500);
        // An overshooting scroll lands on the last row, which asks for the next page: 20 rows grow
        // to 25.
        list.scrollBy(0, 100000);
        waitFor(() -> searchRows() == 25);

        // Leaving the result forgets its letters and shows the search screen again.
        search.onBackPressed();
        idle(300);
        // Leaving the result has removed every SEARCH row from the store.
        assertEquals(0, searchRows());
        assertTrue(shown(search.getAppBarLayout()));

        ListView earlier = (ListView) search.findViewById(R.id.lst_search_suggestions);
        // The ListView creates child views only once laid out.
        layOut(earlier);
        assertEquals(1, earlier.getChildCount());
        assertEquals("بررسی", textOf(earlier.getChildAt(0), R.id.txt_search_suggestion));
        earlier.getChildAt(0).performClick();
        waitForResult(search);
        waitFor(() -> searchRows() == 20);
        // Three calls: the first page, the page loaded on scroll, and the first page again for the
        // suggestion.
        assertEquals(3, server.hits("AdvancedStringSearchInbox"));
    }

    @Test
    public void replyToAllFromAResultOpensTheReply() {
        AdvancedSearch search = openSearch();
        AdvancedSearchResult result = search(search, "همکاری");
        waitFor(() -> searchRows() == 1);
        subjects(result);
        list(result).getChildAt(0).performClick();
        idle(1500);
        assertEquals("پیشنهاد همکاری مشترک", shownLetterSubject(search));

        // Under AdvancedSearch the letter has its own toolbar and menu.
        Toolbar toolbar = (Toolbar) shownPage(search).getView().findViewById(R.id.toolbarSearchResult);
        // The reply-all item must exist in this toolbar before it is triggered.
        assertNotNull(toolbar.getMenu().findItem(R.id.action_reply_all));
        toolbar.getMenu().performIdentifierAction(R.id.action_reply_all, 0);
        // Reply to all is done once the reply screen, a LetterForward fragment, is the current
        // one.
        waitFor(() -> search.getCurrentFragment() instanceof LetterForward);
    }
}
