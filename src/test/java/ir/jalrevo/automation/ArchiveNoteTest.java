/*
 * Exercises the signed-in Main the way a user would: each test opens ali's letter or inbox, starts
 * an action through Main's options menu or a multi-select bar, and picks folders through
 * pickFolder. Results are checked on two sides: the StubServer records (inboxCodes, archivedCodes,
 * noteTexts for position 12) and what the app then lists. Follow-ups are checked only on screen,
 * since they are kept on the device. The spinner property is set before each test and cleared
 * after it, so LetterNote's note-type spinner selects only after a layout pass, which frames()
 * provides.
 */
package ir.jalrevo.automation;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ir.jalrevo.automation.view.activity.Main;
import ir.jalrevo.automation.view.fragment.Cartable;
import ir.jalrevo.automation.view.fragment.LetterAddFollowUp;
import ir.jalrevo.automation.view.fragment.LetterArchive;
import ir.jalrevo.automation.view.fragment.LetterArchiveFolderSelect;
import ir.jalrevo.automation.view.fragment.LetterDetailHolder;
import ir.jalrevo.automation.view.fragment.LetterFollowUp;
import ir.jalrevo.automation.view.fragment.LetterNote;
import ir.jalrevo.automation.view.fragment.LetterShowFollowUp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Fast archive, archive into a chosen folder, notes and the response note, local
 * follow-ups and deleting a letter, from an open letter or the inbox of the signed-in Main.
 * Position 12 (ali) has 1001–1025 in its inbox, one note on 1025, personal archive folders 4 and 5
 * and fast-archive presets 3 (→ folder 4) and 8 (→ root).
 */
public class ArchiveNoteTest extends AppTestBase {

    /**
     * Robolectric's spinner otherwise calls onItemSelected inside setSelection; a device calls it
     * after the next layout, once LetterNote.onCreateView has built the list it refers to.
     */
    @Before
    public void realSpinnerSelection() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void fakeSpinnerSelection() {
        // A system property is JVM-wide, so it is cleared after each test; other test classes run
        // in the same JVM then keep Robolectric's default spinner behaviour.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    // ---- archive

    @Test
    public void fastArchiveFromAnOpenLetterMovesItFromTheInboxToThePersonalArchive() {
        // openAlisLetter waits until LetterDetailHolder is shown and the forward action exists, so
        // the letter's menu items used below are already in Main's menu.
        Main main = openAlisLetter("1025");

        menu(main, R.id.action_fast_archive);
        // One of ali's two fast-archive presets; the assertions below show it maps to personal
        // folder 4.
        pickFolder(main, "بایگانی سریع پروژه ها");
        // The archive call answers asynchronously, and the app comes back to the open letter, not
        // to the box.
        waitFor(() -> currentFragment(main) instanceof LetterDetailHolder);

        assertEquals("بایگانی نامه با موفقیت انجام شد", ShadowToast.getTextOfLatestToast());
        // Position 12 is ali; true selects the personal archive and 4 the folder.
        assertFalse(server.inboxCodes(12).contains("1025"));
        assertTrue(server.archivedCodes(12, true, 4).contains("1025"));
        // openBox taps the menu entry and waits for the box's first load to end before shownCodes
        // reads it, so both lists reflect the server after the archive.
        main.onBackPressed();
        assertFalse(shownCodes(openBox(main, INBOX)).contains("1025"));
        assertTrue(shownCodes(openBox(main, PERSONAL_ARCHIVE)).contains("1025"));
    }

    @Test
    public void fastArchiveOfLettersSelectedInTheBoxTakesThemOffTheList() {
        Main main = openAlisInbox();
        // Kept so the test can check below that this same fragment instance comes back after
        // archiving.
        Fragment inbox = currentFragment(main);
        // actOnSelection long-presses 1025, then taps 1024, so the selection holds two letters
        // before the archive action runs.
        Fragment select = actOnSelection(main, R.id.archive, "1025", "1024");

        // The selection screen's title carries the selection count, two here.
        assertEquals("بایگانی سریع (۲ مورد)", ((Toolbar) select.getView().findViewById(R.id.my_toolbar)).getTitle().toString());
        // This preset maps to the personal archive's root, which the server records as folder 0.
        pickFolder(main, "بایگانی شخصی");
        waitFor(() -> currentFragment(main) == inbox);

        // Read from the kept inbox without reopening it from the menu: the archived rows must be
        // taken off the list already shown.
        List<String> shown = shownCodes(shownList(main));
        assertFalse(shown.contains("1025"));
        assertFalse(shown.contains("1024"));
        assertTrue(shown.contains("1023"));
        assertTrue(server.archivedCodes(12, true, 0).containsAll(Arrays.asList("1025", "1024")));
        assertFalse(server.inboxCodes(12).contains("1024"));
    }

    @Test
    public void fastArchiveOffersOnlyThePresetsOfTheActivePosition() {
        Main main = openAlisInbox();
        actOnSelection(main, R.id.archive, "1025");
        // Position 12 has two presets, 3 and 8, so the folder list has exactly two rows.
        assertEquals(2, ((ListView) folderSelect(main).getView().findViewById(R.id.list_cartableDialog_list)).getCount());
        main.onBackPressed();
        idle(100);

        ((ListView) main.findViewById(R.id.lst_additional_posts)).performItemClick(null, 0, 0);
        // The tap switches to the first other position; the wait gives its reload time before
        // getCurrentUserPostId is checked.
        idle(300);
        assertEquals("13", main.getCurrentUserPostId());
        openBox(main, INBOX);
        // row asserts that 1026 is listed, so it must be in position 13's inbox.
        View select = actOnSelection(main, R.id.archive, "1026").getView();
        // Position 13 has no presets, so once the list is shown it is empty and the empty-list
        // text is visible instead.
        waitFor(() -> shown(select.findViewById(R.id.list_cartableDialog_list)));
        assertEquals(0, ((ListView) select.findViewById(R.id.list_cartableDialog_list)).getCount());
        assertTrue(shown(select.findViewById(R.id.txt_cartableDialog_emptyList)));
    }

    @Test
    public void archiveIntoAChosenPersonalFolderListsTheLetterInThatFolder() {
        Main main = openAlisLetter("1025");

        menu(main, R.id.action_archive);
        LetterArchive archive = (LetterArchive) currentFragment(main);
        // The move option makes the archive take the letter out of the inbox.
        archive.getView().findViewById(R.id.lay_archive_move).performClick();
        confirm(archive.getView(), R.id.toolbarArchive);
        // For a personal archive the folder screen shows its root row; the organisational case
        // below shows that it does not.
        assertTrue(shown(folderSelect(main).getView().findViewById(R.id.lay_cartableDialog_root)));
        pickFolder(main, "مکاتبات قدیمی");
        waitFor(() -> currentFragment(main) instanceof LetterDetailHolder);

        assertFalse(server.inboxCodes(12).contains("1025"));
        // Only 1025 ends up in folder 5, nothing else.
        assertEquals(Collections.singletonList("1025"), server.archivedCodes(12, true, 5));
        // openFolder expands the personal archive group in the side menu, taps the named child,
        // collapses the group again and waits for the list to load.
        assertEquals(Collections.singletonList("1025"), shownCodes(openFolder(main, PERSONAL_ARCHIVE, "مکاتبات قدیمی")));
    }

    @Test
    public void archiveIntoAnOrganisationalFolderWithoutMoveKeepsTheLetterInTheInbox() {
        Main main = openAlisLetter("1025");

        menu(main, R.id.action_archive);
        LetterArchive archive = (LetterArchive) currentFragment(main);
        View subSet = archive.getView().findViewById(R.id.lay_archive_subset);
        // The subset option is disabled until the organisational archive is chosen.
        assertFalse(subSet.isEnabled());
        archive.getView().findViewById(R.id.lay_archive_organizational).performClick();
        assertTrue(subSet.isEnabled());
        confirm(archive.getView(), R.id.toolbarArchive);
        assertFalse(shown(folderSelect(main).getView().findViewById(R.id.lay_cartableDialog_root)));
        pickFolder(main, "بایگانی قراردادها");
        waitFor(() -> currentFragment(main) instanceof LetterDetailHolder);
        // Back goes to the box without reopening it from the menu, so the still-shown list must
        // keep 1025.
        main.onBackPressed();

        // false selects the organisational archive, here folder 7.
        assertEquals(Collections.singletonList("1025"), server.archivedCodes(12, false, 7));
        assertTrue(server.inboxCodes(12).contains("1025"));
        assertTrue(shownCodes(shownList(main)).contains("1025"));
    }

    // ---- notes

    @Test
    public void anAddedNoteShowsAfterReloadingAndAnEmptyOneIsNotSent() {
        Main main = openAlisLetter("1025");
        LetterNote note = openNotes(main);
        RecyclerView list = (RecyclerView) note.getView().findViewById(R.id.rcl_note_list);
        TextView response = (TextView) note.getView().findViewById(R.id.txt_note_response);
        // The list and the response text load separately; both are waited for before anything is
        // tapped.
        waitFor(() -> list.getAdapter().getItemCount() == 2 && response.getText().length() > 0);
        idle(200);
        assertTrue(shown(list));
        EditText text = (EditText) note.getView().findViewById(R.id.edt_note_add_text);
        View add = note.getView().findViewById(R.id.img_note_add);

        // With the field empty the tap sends nothing: the server still has one note for 1025, and
        // no dialog opens.
        add.performClick();
        idle(300);
        assertEquals(1, server.noteTexts(12, "1025").size());
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        text.setText("پیگیری با واحد مالی");
        add.performClick();
        // A sent note adds a row. The server appends it at index 1, while the list shows it first,
        // at position 0.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("پیگیری با واحد مالی", server.noteTexts(12, "1025").get(1));
        // The field is emptied only after a successful add; the refused case below keeps it.
        assertEquals("", text.getText().toString());
        assertTrue(shown(list));
        layOut(list);
        assertEquals("پیگیری با واحد مالی",
                textOf(list.findViewHolderForAdapterPosition(0).itemView, R.id.txt_note_text));
    }

    @Test
    public void aNoteTheServerRefusesIsToldAndItsTextKept() {
        Main main = openAlisLetter("1025");
        View note = openNotes(main).getView();
        EditText text = (EditText) note.findViewById(R.id.edt_note_add_text);
        // Blanks only: the app still sends this text, the server refuses it, and the toast reports
        // the error.
        text.setText("   ");
        note.findViewById(R.id.img_note_add).performClick();
        waitFor(() -> "خطا در ثبت یادداشت".equals(ShadowToast.getTextOfLatestToast()));
        // The typed text is kept for another try, and the server's count stays at one.
        assertEquals("   ", text.getText().toString());
        assertEquals(1, server.noteTexts(12, "1025").size());
    }

    @Test
    public void theResponseNoteChoiceShowsTheLettersResponseAndAddsToIt() {
        Main main = openAlisLetter("1025");
        LetterNote note = openNotes(main);
        TextView response = (TextView) note.getView().findViewById(R.id.txt_note_response);
        waitFor(() -> response.getText().length() > 0);

        ((AppCompatSpinner) note.getView().findViewById(R.id.spr_note_noteType)).setSelection(LetterNote.NOTE_RESPONSE_TYPE);
        // With real spinner selection the choice takes effect only after a layout pass, which
        // frames lets happen.
        frames();
        assertEquals("نامه بدون جوابیه", response.getText().toString());
        assertTrue(shown(note.getView().findViewById(R.id.lay_note_response)));
        // In response mode the response panel replaces the notes list.
        assertFalse(shown(note.getView().findViewById(R.id.rcl_note_list)));

        ((EditText) note.getView().findViewById(R.id.edt_note_add_text)).setText("پاسخ داده شد 12");
        note.getView().findViewById(R.id.img_note_add).performClick();
        // Adding in response mode replaces the letter's response text, here shown with Persian
        // digits, instead of adding a note, so the server's note count stays at one.
        waitFor(() -> response.getText().toString().equals("پاسخ داده شد ۱۲"));
        assertEquals(1, server.noteTexts(12, "1025").size());
    }

    // ---- follow-up (local only)

    @Test
    public void aFollowUpWithATextIsKeptAndShownAndOneWithoutIsNot() {
        Main main = openAlisLetter("1025");
        menu(main, R.id.action_follow_up);
        LetterFollowUp followUps = (LetterFollowUp) currentFragment(main);
        // No follow-ups exist yet, so the empty text is shown.
        assertTrue(shown(followUps.getView().findViewById(R.id.txt_followUp_empty)));

        // The list's first toolbar item opens LetterAddFollowUp.
        confirm(followUps.getView(), R.id.my_toolbar);
        LetterAddFollowUp add = (LetterAddFollowUp) currentFragment(main);
        // Confirming with no text is refused with a toast, and the same form stays shown.
        confirm(add.getView(), R.id.my_toolbar);
        assertEquals("متن پیگیری نمی تواند خالی باشد", ShadowToast.getTextOfLatestToast());
        assertSame(add, currentFragment(main));

        ListView receivers = (ListView) add.getView().findViewById(R.id.list_followUp_receiverList);
        // getView builds the second receiver's row, and clicking it selects that receiver, whose
        // name the saved row shows below.
        receivers.getAdapter().getView(1, null, receivers).performClick();
        ((EditText) add.getView().findViewById(R.id.edt_followUp_text)).setText("تا پایان هفته");
        confirm(add.getView(), R.id.my_toolbar);
        // It is looked up again afterwards, because the list shown after saving may be a different
        // fragment instance.
        waitFor(() -> currentFragment(main) instanceof LetterFollowUp);

        followUps = (LetterFollowUp) currentFragment(main);
        RecyclerView list = (RecyclerView) followUps.getView().findViewById(R.id.rcl_followUp_list);
        assertTrue(shown(list));
        // One saved follow-up, checked only in the app's list; nothing is checked on the server.
        assertEquals(1, list.getAdapter().getItemCount());
        layOut(list);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("بهرام نمونه - مدیر فروش", textOf(row, R.id.txt_followUp_receiverNameAndPost));
        assertEquals("تا پایان هفته", textOf(row, R.id.txt_followUp_text));
    }

    @Test
    public void anOpenFollowUpTakesMoreTextsAndCanBeRemoved() {
        Main main = openAlisLetter("1025");
        menu(main, R.id.action_follow_up);
        // The first toolbar item of the follow-up list opens the add form.
        confirm(currentFragment(main).getView(), R.id.my_toolbar);
        LetterAddFollowUp add = (LetterAddFollowUp) currentFragment(main);
        ((EditText) add.getView().findViewById(R.id.edt_followUp_text)).setText("اول");
        confirm(add.getView(), R.id.my_toolbar);
        waitFor(() -> currentFragment(main) instanceof LetterFollowUp);
        RecyclerView list = (RecyclerView) currentFragment(main).getView().findViewById(R.id.rcl_followUp_list);
        layOut(list);
        // Tapping the saved row opens LetterShowFollowUp for it.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> currentFragment(main) instanceof LetterShowFollowUp);

        View show = currentFragment(main).getView();
        RecyclerView texts = (RecyclerView) show.findViewById(R.id.rcl_followUp_followTextList);
        assertEquals("آرش نمونه - مدیرعامل", textOf(show, R.id.txt_followUp_receiverNameAndPost));
        assertEquals(1, texts.getAdapter().getItemCount());
        // An empty text adds nothing, so the count stays at one.
        show.findViewById(R.id.img_followUp_addFollowText).performClick();
        assertEquals(1, texts.getAdapter().getItemCount());
        ((EditText) show.findViewById(R.id.edt_followUp_addFollowText)).setText("دوم");
        show.findViewById(R.id.img_followUp_addFollowText).performClick();
        waitFor(() -> texts.getAdapter().getItemCount() == 2);

        ((Toolbar) show.findViewById(R.id.my_toolbar)).getMenu().performIdentifierAction(R.id.action_remove, 0);
        // Remove asks first; a yes deletes the follow-up and returns to the list, now empty.
        answer(true);
        waitFor(() -> currentFragment(main) instanceof LetterFollowUp);
        assertTrue(shown(currentFragment(main).getView().findViewById(R.id.txt_followUp_empty)));
    }

    // ---- delete

    @Test
    public void aDeletedLetterIsGoneFromTheBoxAndANoKeepsIt() {
        Main main = openAlisLetter("1025");

        menu(main, R.id.action_delete);
        // A no leaves the letter open and still in the server's inbox.
        answer(false);
        idle(200);
        assertTrue(currentFragment(main) instanceof LetterDetailHolder);
        assertTrue(server.inboxCodes(12).contains("1025"));

        menu(main, R.id.action_delete);
        answer(true);
        // A yes returns to the box the letter was opened from.
        waitFor(() -> currentFragment(main) instanceof Cartable);
        assertFalse(server.inboxCodes(12).contains("1025"));
        // Checked in the still-shown list and again after opening the inbox from the menu.
        assertFalse(shownCodes(shownList(main)).contains("1025"));
        assertFalse(shownCodes(openBox(main, INBOX)).contains("1025"));
    }

    // ---- helpers

    /** An item of Main's options menu (the open letter's actions; LetterDetail reports most as unhandled). */
    private static void menu(Main main, int id) {
        // Going through Main's menu routes the item to the activity's handler as a tap would; the
        // short idle lets the screen it opens be pushed.
        main.getMenu().performIdentifierAction(id, 0);
        idle(100);
    }

    private static LetterNote openNotes(Main main) {
        menu(main, R.id.action_note);
        // Lets the spinner's deferred selection and the layout it needs happen before the fragment
        // is used.
        frames();
        return (LetterNote) currentFragment(main);
    }

    /** The shown LetterArchiveFolderSelect, once its folders are listed. */
    private static LetterArchiveFolderSelect folderSelect(Main main) {
        Fragment f = currentFragment(main);
        assertTrue(f instanceof LetterArchiveFolderSelect);
        ListView folders = (ListView) f.getView().findViewById(R.id.list_cartableDialog_list);
        // The folders arrive asynchronously; this waits until the list is visible and has at least
        // one row.
        waitFor(() -> shown(folders) && folders.getAdapter().getCount() > 0);
        return (LetterArchiveFolderSelect) f;
    }

    /** Taps the named folder of the shown LetterArchiveFolderSelect. */
    private static void pickFolder(Main main, String name) {
        ListView folders = (ListView) folderSelect(main).getView().findViewById(R.id.list_cartableDialog_list);
        for (int i = 0; i < folders.getAdapter().getCount(); i++) {
            // Each row is built through the adapter rather than taken from the laid-out list, so
            // every folder can be matched without scrolling.
            View row = folders.getAdapter().getView(i, null, folders);
            if (name.equals(textOf(row, R.id.txt_dialogItem_folderName))) {
                row.performClick();
                idle(100);
                return;
            }
        }
        // A folder name that is not offered fails the test.
        throw new AssertionError("no folder " + name);
    }

    /** Lets the clock run on so that layout passes (and what they post) happen. */
    private static void frames() {
        // idleFor advances Robolectric's clock, running delayed posts such as the spinner's
        // selection; idle then runs the looper in real time for replies arriving meanwhile.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        idle(50);
    }
}
