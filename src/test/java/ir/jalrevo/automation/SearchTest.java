package ir.jalrevo.automation;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import ir.jalrevo.automation.view.activity.AdvancedSearch;
import ir.jalrevo.automation.view.activity.Main;
import ir.jalrevo.automation.view.fragment.AdvancedSearchResult;
import ir.jalrevo.automation.view.fragment.LetterDetailHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends AppTestBase {

    private AdvancedSearch openSearch() {
        Main main = signIn("ali", "1234");
        ExpandableListView menu = (ExpandableListView) main.findViewById(R.id.lst_menu_items);
        int flat = menu.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(6));
        menu.performItemClick(null, flat, menu.getItemIdAtPosition(flat));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AdvancedSearch.class.getName(), intent.getComponent().getClassName());
        AdvancedSearch search = Robolectric.buildActivity(AdvancedSearch.class, intent).setup().get();
        idle(100);
        return search;
    }

    private List<String> titles(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = (TextView) list.getChildAt(i).findViewById(R.id.txtCartableItemTitle);
            if (t != null) out.add(t.getText().toString());
        }
        return out;
    }

    @Test
    public void textSearch() {
        AdvancedSearch search = openSearch();
        SearchView sv = (SearchView) search.findViewById(R.id.srch_advanced_search);
        sv.setQuery("گزارش", true);
        idle(1500);
        Fragment f = search.getCurrentFragment();
        assertTrue(f instanceof AdvancedSearchResult);
        RecyclerView list = (RecyclerView) f.getView().findViewById(R.id.listCartableItems);
        List<String> t = titles(list);
        System.out.println("TITLES " + t);
        list.getChildAt(1).performClick();
        idle(2000);
        Fragment d = search.getCurrentFragment();
        System.out.println("DETAIL " + d);
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) d.getView().findViewById(R.id.pager_letterHolder_letterPager);
        int cur = pager.getCurrentItem();
        System.out.println("CUR " + cur + " of " + pager.getAdapter().getCount());
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, cur);
        TextView subj = (TextView) page.getView().findViewById(R.id.txt_letter_subject);
        System.out.println("SUBJ " + (subj == null ? null : subj.getText()));
    }

    @Test
    public void filterByNumber() {
        AdvancedSearch search = openSearch();
        search.findViewById(R.id.btn_advanced_search_filter).performClick();
        idle(1000);
        Fragment f = search.getCurrentFragment();
        System.out.println("FILTER " + f);
        ((android.widget.EditText) f.getView().findViewById(R.id.edt_search_letterNumber)).setText("۱۱۲/۱۴۰۲");
        android.support.v7.widget.Toolbar tb = (android.support.v7.widget.Toolbar) f.getView().findViewById(R.id.toolbarSearch);
        boolean ok = tb.getMenu().performIdentifierAction(R.id.action_filter, 0);
        System.out.println("PERFORMED " + ok);
        idle(1500);
        Fragment r = search.getCurrentFragment();
        System.out.println("RESULT " + r);
        RecyclerView list = (RecyclerView) r.getView().findViewById(R.id.listCartableItems);
        System.out.println("TITLES2 " + titles(list));
    }

    @Test
    public void noMatch() {
        AdvancedSearch search = openSearch();
        SearchView sv = (SearchView) search.findViewById(R.id.srch_advanced_search);
        sv.setQuery("ناموجود", true);
        idle(1500);
        Fragment f = search.getCurrentFragment();
        RecyclerView list = (RecyclerView) f.getView().findViewById(R.id.listCartableItems);
        System.out.println("TITLES3 " + titles(list) + " count " + list.getAdapter().getItemCount());
    }

    private Fragment applyFilter(AdvancedSearch search) {
        Fragment f = search.getCurrentFragment();
        android.support.v7.widget.Toolbar tb = (android.support.v7.widget.Toolbar) f.getView().findViewById(R.id.toolbarSearch);
        tb.getMenu().performIdentifierAction(R.id.action_filter, 0);
        idle(1500);
        return search.getCurrentFragment();
    }

    @Test
    public void probeMore() {
        AdvancedSearch search = openSearch();
        // date range
        search.findViewById(R.id.btn_advanced_search_filter).performClick();
        idle(800);
        Fragment f = search.getCurrentFragment();
        f.getView().findViewById(R.id.lay_search_letterStartDate).performClick();
        idle(500);
        search.getMonthFragmentListener().onMonthPagerDateSelected("1402/10/20");
        f.getView().findViewById(R.id.lay_search_letterEndDate).performClick();
        idle(500);
        search.getMonthFragmentListener().onMonthPagerDateSelected("1402/10/22");
        idle(300);
        System.out.println("DATES " + ((TextView) f.getView().findViewById(R.id.txt_search_letterStartDate)).getText() + " " + ((TextView) f.getView().findViewById(R.id.txt_search_letterEndDate)).getText());
        Fragment r = applyFilter(search);
        System.out.println("DATERES " + r + " " + titles((RecyclerView) r.getView().findViewById(R.id.listCartableItems)));
        // from the result: filter again, kind = وارده (2nd)
        android.support.v7.widget.Toolbar rtb = (android.support.v7.widget.Toolbar) r.getView().findViewById(R.id.toolbarSearchResult);
        rtb.getMenu().performIdentifierAction(R.id.action_filter, 0);
        idle(800);
        f = search.getCurrentFragment();
        System.out.println("FILTER2 " + f + " start=" + ((TextView) f.getView().findViewById(R.id.txt_search_letterStartDate)).getText());
        android.widget.LinearLayout kinds = (android.widget.LinearLayout) f.getView().findViewById(R.id.list_search_letterType);
        kinds.getChildAt(1).performClick();
        Fragment r2 = applyFilter(search);
        System.out.println("KINDRES " + r2 + " same=" + (r2 == r) + " " + titles((RecyclerView) r2.getView().findViewById(R.id.listCartableItems)));
        // back to search, suggestions
        search.onBackPressed();
        idle(500);
        System.out.println("AFTERBACK " + search.getCurrentFragment() + " appbar=" + search.getAppBarLayout().getVisibility());
        // sender chips
        search.findViewById(R.id.btn_advanced_search_filter).performClick();
        idle(1500);
        f = search.getCurrentFragment();
        com.pchmn.materialchips.ChipsInput chips = (com.pchmn.materialchips.ChipsInput) f.getView().findViewById(R.id.chips_search_sender);
        ((android.widget.EditText) chips.getChildAt(1)).setText("مدیر عامل");
        idle(300);
        RecyclerView rows = (RecyclerView) chips.getChildAt(2);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 5000);
        System.out.println("ROWS " + rows.getChildCount() + " vis " + rows.getVisibility());
        if (rows.getChildCount() > 0) rows.getChildAt(0).performClick();
        System.out.println("CHIPS " + chips.getSelectedChipList().size());
        Fragment r3 = applyFilter(search);
        System.out.println("SENDERRES " + r3 + " " + titles((RecyclerView) r3.getView().findViewById(R.id.listCartableItems)));
        search.onBackPressed();
        idle(500);
        // secretariat
        search.findViewById(R.id.btn_advanced_search_filter).performClick();
        idle(1500);
        f = search.getCurrentFragment();
        android.widget.LinearLayout secs = (android.widget.LinearLayout) f.getView().findViewById(R.id.list_search_secretariat);
        System.out.println("SECS " + secs.getChildCount() + " datas " + search.secretariatDatas.size());
        if (secs.getChildCount() > 0) secs.getChildAt(0).performClick();
        Fragment r4 = applyFilter(search);
        System.out.println("SECRES " + r4 + " " + titles((RecyclerView) r4.getView().findViewById(R.id.listCartableItems)));
        search.onBackPressed();
        idle(500);
        android.widget.ListView sug = (android.widget.ListView) search.findViewById(R.id.lst_search_suggestions);
        System.out.println("SUGG " + sug.getAdapter().getCount());
    }

    @Test
    public void probeActions() {
        int[] ids = {R.id.action_forward, R.id.action_fast_forward, R.id.action_archive, R.id.action_reply, R.id.action_reply_all,
                R.id.action_fast_archive, R.id.action_sign, R.id.action_sign_confirm, R.id.action_store_send, R.id.action_reference,
                R.id.action_follow_up, R.id.action_remind, R.id.action_send, R.id.action_info, R.id.action_delete};
        AdvancedSearch search = openSearch();
        SearchView sv = (SearchView) search.findViewById(R.id.srch_advanced_search);
        sv.setQuery("همکاری", true);
        idle(1500);
        RecyclerView list = (RecyclerView) search.getCurrentFragment().getView().findViewById(R.id.listCartableItems);
        titles(list);
        list.getChildAt(0).performClick();
        idle(2000);
        for (int id : ids) {
            Fragment d = search.getCurrentFragment();
            android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) d.getView().findViewById(R.id.pager_letterHolder_letterPager);
            Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
            android.support.v7.widget.Toolbar tb = (android.support.v7.widget.Toolbar) page.getView().findViewById(R.id.toolbarSearchResult);
            String name = search.getResources().getResourceEntryName(id);
            try {
                android.view.MenuItem mi = tb.getMenu().findItem(id);
                boolean vis = mi != null && mi.isVisible();
                tb.getMenu().performIdentifierAction(id, 0);
                idle(1200);
                Fragment now = search.getCurrentFragment();
                java.util.List<Fragment> all = search.getSupportFragmentManager().getFragments();
                System.out.println("ACT " + name + " visible=" + vis + " now=" + now + " frags=" + all + " started=" + shadowOf(search).getNextStartedActivity());
                if (now != d) { search.onBackPressed(); idle(800); }
                for (Fragment x : search.getSupportFragmentManager().getFragments())
                    if (x instanceof android.support.v4.app.DialogFragment && x != d) ((android.support.v4.app.DialogFragment) x).dismissAllowingStateLoss();
                idle(300);
            } catch (Throwable e) {
                System.out.println("ACT " + name + " EXC " + e);
                e.printStackTrace(System.out);
                return;
            }
        }
    }

    @Test
    public void probePaging() {
        AdvancedSearch search = openSearch();
        SearchView sv = (SearchView) search.findViewById(R.id.srch_advanced_search);
        sv.setQuery("بررسی", true);
        idle(1500);
        RecyclerView list = (RecyclerView) search.getCurrentFragment().getView().findViewById(R.id.listCartableItems);
        System.out.println("PAGE1 " + list.getAdapter().getItemCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1500);
        list.scrollBy(0, 100000);
        idle(1500);
        System.out.println("PAGE2 " + list.getAdapter().getItemCount() + " hits " + server.hits("AdvancedStringSearchInbox"));
        search.onBackPressed();
        idle(500);
        android.widget.ListView sug = (android.widget.ListView) search.findViewById(R.id.lst_search_suggestions);
        sug.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
        sug.layout(0, 0, 1080, 1500);
        System.out.println("SUGG " + sug.getChildCount() + " " + ((TextView) sug.getChildAt(0).findViewById(R.id.txt_search_suggestion)).getText());
        sug.getChildAt(0).performClick();
        idle(1500);
        System.out.println("RESEARCH " + search.getCurrentFragment() + " " + ((RecyclerView) search.getCurrentFragment().getView().findViewById(R.id.listCartableItems)).getAdapter().getItemCount());
    }
}
