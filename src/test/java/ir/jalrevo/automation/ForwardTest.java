/*
 * Forwarding actions on letters are tested through the open letter's menu or a multi-selection in
 * the inbox, each ending in a form, dialog or preset list. `letterAction` finds the screen an
 * action opened by diffing the fragment manager before and after. `chooseInDialog`,
 * `tickedInDialog` and `pickAnswerTime` drive the list dialogs, the month calendar and the time
 * picker inside the forward form. Forms are confirmed through their own toolbar menus. Results are
 * checked in three places: the toast and the fragment that ends up current; the shared `server`
 * fixture's record of refers and faxes, compared with the answer date truncated to minutes; and
 * other users' inboxes, read through `assertInInbox`.
 */
package ir.jalrevo.automation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.pchmn.materialchips.ChipsInput;
import com.pchmn.materialchips.model.ChipInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ir.jalrevo.automation.model.LetterBody;
import ir.jalrevo.automation.utility.Utilities;
import ir.jalrevo.automation.view.activity.Main;
import ir.jalrevo.automation.view.fragment.Cartable;
import ir.jalrevo.automation.view.fragment.LetterDetailHolder;
import ir.jalrevo.automation.view.fragment.LetterFastForward;
import ir.jalrevo.automation.view.fragment.LetterFastSignSelect;
import ir.jalrevo.automation.view.fragment.LetterFax;
import ir.jalrevo.automation.view.fragment.LetterForward;
import ir.jalrevo.automation.view.fragment.LetterSaveSend;
import ir.jalrevo.automation.view.fragment.LetterSend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Forward, reply, fast forward, fast sign, confirm & sign, save & send and fax, from an
 * open letter or a multi-select in the inbox of ali's position 12 (rows newest first: 1025, 1024,
 * 1023, ...; 1025 was referred 15→14→12 and is signed and numbered, 1024 is neither).
 */
public class ForwardTest extends AppTestBase {

    //region Forward and reply
    @Test
    public void forwardToTwoReceiversReachesBothInboxes() {
        // The action opens LetterForward as a new fragment, and the result is cast because the
        // helper returns a plain Fragment.
        Main main = openAlisLetter("1024");
        LetterForward forward = (LetterForward) letterAction(main, R.id.action_forward);
        pickChip(chips(forward), "سارا");
        pickChip(chips(forward), "احمدی");
        // A successful forward closes the form and goes back to the letter view.
        menu(forward, R.id.toolbarForward).performIdentifierAction(R.id.action_done, 0);
        waitFor(() -> currentFragment(main) instanceof LetterDetailHolder);

        assertInInbox("sara", "5678", "1024");
        assertInInbox("reza", "9012", "1024");
    }

    @Test
    public void forwardWithoutReceiversIsRefusedAndStays() {
        Main main = openAlisLetter("1024");
        LetterForward forward = (LetterForward) letterAction(main, R.id.action_forward);
        menu(forward, R.id.toolbarForward).performIdentifierAction(R.id.action_done, 0);
        // With no receivers chosen the app shows a refer error toast instead of sending.
        waitFor(() -> "خطا در ارجاع نامه".equals(ShadowToast.getTextOfLatestToast()));

        assertTrue(currentFragment(main) instanceof LetterForward);
        // The letter still has the single refer it had before, so the refused forward added
        // nothing on the server.
        assertEquals(1, server.refers("1024").size());
    }

    @Test
    public void backFirstClosesTheReceiverSuggestionsThenLeaves() {
        Main main = openAlisLetter("1024");
        LetterForward forward = (LetterForward) letterAction(main, R.id.action_forward);
        View details = forward.getView().findViewById(R.id.lay_items_belowChip);
        ChipsInput chips = chips(forward);
        // Typing into the chip field shows the suggestion list, which hides the details below the
        // chips and Main's toolbar.
        chips.mChipsAdapter.getmEditText().setText("سارا");
        waitFor(() -> details.getVisibility() == View.GONE);
        assertEquals(View.GONE, main.toolbar.getVisibility());

        // The first back press only closes the suggestions: the form stays, its details show again
        // and the list is hidden.
        main.onBackPressed();
        idle(100);
        assertTrue(currentFragment(main) instanceof LetterForward);
        assertEquals(View.VISIBLE, details.getVisibility());
        assertEquals(View.GONE, chips.mChipsAdapter.getmEditText().getFilterableListView().getVisibility());

        // The second back press leaves the form for the letter view, and the toolbar shows again.
        main.onBackPressed();
        waitFor(() -> currentFragment(main) instanceof LetterDetailHolder);
        assertEquals(View.VISIBLE, main.toolbar.getVisibility());
    }

    @Test
    public void forwardOfTwoSelectedLettersReachesTheReceiver() {
        Main main = openAlisInbox();
        LetterForward forward = (LetterForward) actOnSelection(main, R.id.forward, "1024", "1023");
        // With two letters selected, the form title carries the count in Persian digits.
        assertEquals("ارجاع (۲ مورد)", toolbar(forward, R.id.toolbarForward).getTitle().toString());
        pickChip(chips(forward), "سارا");
        menu(forward, R.id.toolbarForward).performIdentifierAction(R.id.action_done, 0);
        // A forward started from the inbox selection returns to the Cartable list, not to a letter
        // view.
        waitFor(() -> currentFragment(main) instanceof Cartable);

        assertInInbox("sara", "5678", "1024", "1023");
    }

    @Test
    public void eachGroupIsSentWithItsOwnSettingsAndTheAnswerDate() {
        Main main = openAlisLetter("1024");
        LetterForward forward = (LetterForward) letterAction(main, R.id.action_forward);
        View form = forward.getView();

        // group 1: sara, copy, urgent, for signing, confidential, SMS, a saved note
        pickChip(chips(forward), "سارا");
        // The expected strings below tie each list row to a field: letter type row r gives
        // copy=r+1, priority row r gives send=r, and forward type row r gives type=r+1. Rows 1, 2
        // and 6 therefore appear as copy=2 send=2 type=7.
        chooseInDialog(form.findViewById(R.id.lay_forward_letterType), 1);
        chooseInDialog(form.findViewById(R.id.lay_forward_letterPriority), 2);
        chooseInDialog(form.findViewById(R.id.lay_forward_forwardType), 6);
        form.findViewById(R.id.lay_forward_letterConfidential).performClick();
        form.findViewById(R.id.lay_forward_sms).performClick();
        // Row 0 of the note dialog inserts a saved note; its text is expected at the end of the
        // first refer.
        chooseInDialog(form.findViewById(R.id.img_forward_addNote), 0);
        // Menu item id 0 stores the current receiver and choices as a group, and clears the form
        // for the next group.
        menu(forward, R.id.toolbarForward).performIdentifierAction(0, 0);

        // group 2: reza with the defaults; the answer date (the 10th of this month, 9:05) goes
        // with the whole send
        pickChip(chips(forward), "احمدی");
        Calendar today = Calendar.getInstance();
        // The Persian date string is split on "/" into year, month and day, so the expected text
        // reuses today's year and month with day 10.
        String[] persianToday = Utilities.getTodayPersianDate().split("/");
        pickAnswerTime(forward, 10, 9, 5);
        String time = textOf(form, R.id.txt_forward_responseTime);
        assertEquals(Utilities.numbersToPersian(persianToday[0] + "/" + persianToday[1] + "/10 - 9:05"), time);
        menu(forward, R.id.toolbarForward).performIdentifierAction(R.id.action_done, 0);
        waitFor(() -> currentFragment(main) instanceof LetterDetailHolder);

        // days of one Persian month are consecutive Gregorian days
        Calendar answer = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        answer.clear();
        answer.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), 9, 5);
        // The shift is 10 minus today's Persian day; on Persian day 20 it is -10 days, on day 3 it
        // is +7, and both land on the 10th of the same Persian month.
        answer.add(Calendar.DAY_OF_MONTH, 10 - Integer.parseInt(persianToday[2]));
        // Millis divided by 60000 gives whole minutes, the same unit refersToTheMinute puts into
        // the server's refers.
        String minute = " answer=" + answer.getTimeInMillis() / 60000 + " ";
        List<String> refers = refersToTheMinute("1024");
        // Both groups carry the same answer minute, though it was set while only the second group
        // was being filled.
        assertTrue(refers.toString(), refers.contains("12>14 copy=2 send=2 type=7 conf=true sms=true" + minute + "text= جهت اقدام لازم"));
        // The second group keeps the defaults: copy=1, send=0, type=1, no flags and an empty text.
        assertTrue(refers.toString(), refers.contains("12>15 copy=1 send=0 type=1 conf=false sms=false" + minute + "text="));
    }

    @Test
    public void anEditedGroupShowsItsChoicesAndIsSentAsEdited() {
        Main main = openAlisLetter("1024");
        LetterForward forward = (LetterForward) letterAction(main, R.id.action_forward);
        View form = forward.getView();
        pickChip(chips(forward), "سارا");
        chooseInDialog(form.findViewById(R.id.lay_forward_letterType), 1);
        chooseInDialog(form.findViewById(R.id.lay_forward_forwardType), 1);
        menu(forward, R.id.toolbarForward).performIdentifierAction(0, 0);

        // After the group is stored, its row appears in the group list; tapping it loads the group
        // back into the form.
        RecyclerView groups = (RecyclerView) form.findViewById(R.id.rcl_forward_group);
        waitFor(() -> groups.getChildCount() == 1);
        groups.getChildAt(0).performClick();
        idle(100);
        assertEquals("رونوشت", textOf(form, R.id.txt_forward_letterType));
        // the lists open with the group's choice ticked
        assertEquals("رونوشت", tickedInDialog(form.findViewById(R.id.lay_forward_letterType)));
        assertEquals("جهت استحضار", tickedInDialog(form.findViewById(R.id.lay_forward_forwardType)));

        // Priority row 1 is changed, and the group is stored again over the edited one before
        // sending.
        chooseInDialog(form.findViewById(R.id.lay_forward_letterPriority), 1);
        menu(forward, R.id.toolbarForward).performIdentifierAction(0, 0);
        menu(forward, R.id.toolbarForward).performIdentifierAction(R.id.action_done, 0);
        waitFor(() -> currentFragment(main) instanceof LetterDetailHolder);

        // Only the edited refer is expected, with copy=2, send=1, type=2 and answer=0 because no
        // answer date was set.
        assertTrue(refersToTheMinute("1024").contains("12>14 copy=2 send=1 type=2 conf=false sms=false answer=0 text="));
    }

    @Test
    public void replyPreselectsTheSenderAndIsSent() {
        Main main = openAlisLetter("1025");
        LetterForward reply = (LetterForward) letterAction(main, R.id.action_reply);
        ChipsInput chips = chips(reply);
        // The reply form fills the receiver chips itself, so the test waits until at least one
        // chip is selected.
        waitFor(() -> chips.getSelectedChipList().size() > 0);

        assertEquals("[سارا محمدی]", labels(chips.getSelectedChipList()).toString());
        String text = textOf(reply.getView(), R.id.edt_forward_text);
        // The reply text quotes the letter's subject and its number, in Persian digits.
        assertEquals("پاسخ به نامه \"پیشنهاد همکاری مشترک\" - شماره \"۱۲۵/۱۴۰۲\"", text);
        menu(reply, R.id.toolbarForward).performIdentifierAction(R.id.action_done, 0);
        waitFor(() -> currentFragment(main) instanceof LetterDetailHolder);

        List<String> refers = server.refers("1025");
        // The reply is the newest refer of the letter: it starts at this position, goes to
        // position 14 and ends with the prefilled text.
        assertTrue(refers.toString(), refers.get(refers.size() - 1).startsWith("12>14 ") && refers.get(refers.size() - 1).endsWith(" text=" + text));
    }

    @Test
    public void replyToAllPreselectsEveryoneOnTheLetterButMe() {
        Main main = openAlisLetter("1025");
        LetterForward reply = (LetterForward) letterAction(main, R.id.action_reply_all);
        ChipsInput chips = chips(reply);
        // At least two chips must be selected before checking; there should be exactly two, with
        // the current user left out.
        waitFor(() -> chips.getSelectedChipList().size() > 1);

        List<String> labels = labels(chips.getSelectedChipList());
        assertEquals(labels.toString(), 2, labels.size());
        assertTrue(labels.toString(), labels.contains("سارا محمدی") && labels.contains("رضا احمدی"));
    }
    //endregion

    //region Fast forward and fast sign
    @Test
    public void fastForwardReachesTheServerAndCloses() {
        Main main = openAlisLetter("1024");
        LetterFastForward fast = (LetterFastForward) letterAction(main, R.id.action_fast_forward);
        // The preset list must be showing with more than one row before its first row is tapped.
        RecyclerView presets = presets(fast, 1);
        // preset 8: to sara (14)
        presets.getChildAt(0).performClick();
        waitFor(() -> currentFragment(main) instanceof LetterDetailHolder);
        // The success toast is read only after the screen has returned to the letter view.
        assertEquals("ارجاع سریع با موفقیت انجام شد", ShadowToast.getTextOfLatestToast());

        assertInInbox("sara", "5678", "1024");
    }

    @Test
    public void fastForwardOfTwoSelectedLettersReachesTheServerAndCloses() {
        Main main = openAlisInbox();
        LetterFastForward fast = (LetterFastForward) actOnSelection(main, R.id.fast_forward, "1024", "1023");
        // The fast forward dialog's title carries the selection count, like the forward form.
        assertEquals("ارجاع سریع (۲ مورد)", toolbar(fast, R.id.my_toolbar).getTitle().toString());
        RecyclerView presets = presets(fast, 2);
        // preset 9: to reza (15)
        presets.getChildAt(1).performClick();
        waitFor(() -> currentFragment(main) instanceof Cartable);

        assertInInbox("reza", "9012", "1024", "1023");
    }

    @Test
    public void fastForwardWithoutTheServerIsToldAndCanBeTriedAgain() {
        Main main = openAlisLetter("1024");
        LetterFastForward fast = (LetterFastForward) letterAction(main, R.id.action_fast_forward);
        RecyclerView presets = presets(fast, 1);
        // With the server stopped, the tap fails with a connection error toast, and the preset
        // screen stays open.
        server.stop();
        presets.getChildAt(0).performClick();
        waitFor(() -> "خطا در ارتباط با سرور".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(currentFragment(main) instanceof LetterFastForward);

        // a second tap is sent again (not blocked as a send in progress)
        ShadowToast.reset();
        presets.getChildAt(0).performClick();
        waitFor(() -> "خطا در ارتباط با سرور".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void fastSignFromTheOpenLetterReachesTheServerAndCloses() {
        Main main = openAlisLetter("1024");
        LetterFastSignSelect fast = (LetterFastSignSelect) letterAction(main, R.id.action_sign);
        signWithFirstPreset(fast);
        waitFor(() -> currentFragment(main) instanceof LetterDetailHolder);
        assertEquals("امضای سریع با موفقیت انجام شد", ShadowToast.getTextOfLatestToast());

        // preset 5 signs with signature 3 and refers to reza (15)
        assertInInbox("reza", "9012", "1024");
    }

    @Test
    public void fastSignOfTwoSelectedLettersReachesTheServerAndCloses() {
        Main main = openAlisInbox();
        signWithFirstPreset((LetterFastSignSelect) actOnSelection(main, R.id.sign, "1024", "1023"));
        waitFor(() -> currentFragment(main) instanceof Cartable);

        assertInInbox("reza", "9012", "1024", "1023");
    }
    //endregion

    //region Confirm & sign, save & send, fax
    @Test
    public void confirmAndSignLocksTheLetter() {
        Main main = openAlisLetter("1024");
        // The confirm and sign item starts enabled for the unsigned letter.
        assertTrue(main.getMenu().findItem(R.id.action_sign_confirm).isEnabled());
        main.getMenu().performIdentifierAction(R.id.action_sign_confirm, 0);
        waitFor(() -> "نامه با موفقیت امضا شد".equals(ShadowToast.getTextOfLatestToast()));
        RecyclerView body = (RecyclerView) main.findViewById(R.id.rcl_letter_content);
        // After signing, the body list shows again before the letter is left.
        waitFor(() -> body.getVisibility() == View.VISIBLE);

        main.onBackPressed();
        waitFor(() -> currentFragment(main) instanceof Cartable);
        openLetter(main, "1024");
        // Reopened, the signed letter has both signing items disabled.
        waitFor(() -> !main.getMenu().findItem(R.id.action_sign_confirm).isEnabled());
        assertFalse(main.getMenu().findItem(R.id.action_sign).isEnabled());
    }

    @Test
    public void saveAndSendGivesTheLetterItsNumber() {
        Main main = openAlisLetter("1024");
        LetterSaveSend dialog = (LetterSaveSend) letterAction(main, R.id.action_store_send);
        // Menu item id 0 on the info toolbar confirms save and send, and the screen returns to the
        // Cartable list.
        menu(dialog, R.id.toolbarInfo).performIdentifierAction(0, 0);
        waitFor(() -> currentFragment(main) instanceof Cartable);
        assertEquals("ذخیره و ارسال با موفقیت انجام شد", ShadowToast.getTextOfLatestToast());

        openLetter(main, "1024");
        TextView number = (TextView) main.findViewById(R.id.txt_letter_number);
        // A "/" in the number text shows the letter has been numbered; save and send is then
        // disabled.
        waitFor(() -> number.getText().toString().contains("/"));
        assertFalse(main.getMenu().findItem(R.id.action_store_send).isEnabled());
    }

    @Test
    public void eMailSharesTheBodyFileAndMissingTelegramIsTold() {
        Main main = openAlisLetter("1025");
        // The body must be stored locally before its content path is read, because findFirst
        // returns null until then.
        waitFor(() -> main.realm.where(LetterBody.class).equalTo("letterCode", "1025").findFirst() != null);
        String bodyFile = new File(main.realm.where(LetterBody.class).equalTo("letterCode", "1025").findFirst().getContent()).getName();

        LetterSend send = (LetterSend) letterAction(main, R.id.action_send);
        send.getDialog().findViewById(R.id.lay_letterDialog_mail).performClick();
        // The mail option starts a chooser whose wrapped intent shares the subject as text and the
        // body file as a stream.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("پیشنهاد همکاری مشترک", share.getStringExtra(Intent.EXTRA_TEXT));
        Uri attached = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The attachment Uri goes through the app's file provider authority and ends with the
        // stored body file's name.
        assertEquals("ir.jalrevo.automation.provider", attached.getAuthority());
        assertTrue(attached.toString(), attached.getPath().endsWith("/" + bodyFile));

        // The send dialog is opened again for the Telegram case, because choosing mail used the
        // first one.
        send = (LetterSend) letterAction(main, R.id.action_send);
        send.getDialog().findViewById(R.id.lay_letterDialog_telegram).performClick();
        assertEquals("برنامه تلگرام نصب نیست", ShadowToast.getTextOfLatestToast());
        // With no Telegram app installed, only the toast appears and no activity is started.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void faxWithoutNumberIsNotSentButWithOneItIs() {
        Main main = openAlisLetter("1025");
        LetterSend send = (LetterSend) letterAction(main, R.id.action_send);
        send.getDialog().findViewById(R.id.lay_letterDialog_fax).performClick();
        // The fax screen is found by its "fax" tag once the fax option has added it.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("fax") != null);
        LetterFax fax = (LetterFax) main.getSupportFragmentManager().findFragmentByTag("fax");
        idle(100);
        // Confirming with an empty number shows the toast, keeps the dialog open, and records no
        // fax on the server.
        menu(fax, R.id.my_toolbar).performIdentifierAction(0, 0);
        idle(500);
        assertEquals("شماره فکس نمی تواند خالی باشد", ShadowToast.getTextOfLatestToast());
        assertTrue(fax.getDialog().isShowing());
        assertTrue(server.faxes().isEmpty());

        ((EditText) fax.getView().findViewById(R.id.edt_fax_faxNumber)).setText("02188776655");
        menu(fax, R.id.my_toolbar).performIdentifierAction(0, 0);
        // With a number set, the fax is recorded and the dialog is closed; the record holds the
        // letter code, the number and the sending position.
        waitFor(() -> !server.faxes().isEmpty() && fax.getDialog() == null);
        assertEquals("[1025 -> 02188776655 by 12]", server.faxes().toString());
    }
    //endregion

    //region Helpers
    /** Signs in as the user and asserts that the letters are in their inbox. */
    private void assertInInbox(String user, String password, String... codes) {
        // The receiver's inbox only has to contain every given code; other letters may be there
        // too.
        List<String> inbox = shownCodes(inboxOf(user, password));
        assertTrue(inbox.toString(), inbox.containsAll(Arrays.asList(codes)));
    }

    /** The fast-forward presets, once more than the given number are listed. */
    private static RecyclerView presets(LetterFastForward fast, int moreThan) {
        RecyclerView presets = (RecyclerView) fast.getView().findViewById(R.id.rcl_cartableDialog_list);
        waitFor(() -> presets.getVisibility() == View.VISIBLE && presets.getChildCount() > moreThan);
        return presets;
    }

    /** Picks an item of the open letter's menu and returns the screen it opens (content or dialog). */
    private static Fragment letterAction(Main main, int itemId) {
        // The fragments present before the action are copied, so only fragments the action adds
        // are left afterwards.
        List<Fragment> before = new ArrayList<>(main.getSupportFragmentManager().getFragments());
        main.getMenu().performIdentifierAction(itemId, 0);
        List<Fragment> opened = new ArrayList<>();
        waitFor(() -> {
            opened.clear();
            opened.addAll(main.getSupportFragmentManager().getFragments());
            // The new fragments are recomputed on each wait, because the action may add them
            // later.
            opened.removeAll(before);
            return !opened.isEmpty();
        });
        idle(300);
        // The first new fragment is returned after a short idle, so its view and dialog are ready
        // for use.
        return opened.get(0);
    }

    private static Toolbar toolbar(Fragment f, int id) {
        return (Toolbar) f.getView().findViewById(id);
    }

    private static android.view.Menu menu(Fragment f, int toolbarId) {
        return toolbar(f, toolbarId).getMenu();
    }

    private static ChipsInput chips(LetterForward forward) {
        return (ChipsInput) forward.getView().findViewById(R.id.chips_forward_toChip);
    }

    private static List<String> labels(List<? extends ChipInterface> chips) {
        List<String> labels = new ArrayList<>();
        for (ChipInterface chip : chips)
            labels.add(chip.getLabel());
        return labels;
    }

    /** Taps the view and picks the row of the list dialog it opens. */
    private static void chooseInDialog(View opener, int row) {
        opener.performClick();
        idle(100);
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The row is passed as both the position and the id of the item click.
        dialog.getListView().performItemClick(null, row, row);
        idle(100);
    }

    /** Taps the view and returns the text of the ticked row of the list dialog it opens (then closes it). */
    private static String tickedInDialog(View opener) {
        opener.performClick();
        idle(100);
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        String ticked = null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row view is built from the adapter rather than read from the list's children,
            // so every row is checked. If several rows are ticked the last one wins, and if none
            // is ticked the result is null.
            View row = list.getAdapter().getView(i, null, list);
            if (row.findViewById(R.id.img_forwardDialog_done).getVisibility() == View.VISIBLE)
                ticked = textOf(row, R.id.txt_forwardDialog_text);
        }
        // The dialog is dismissed without choosing anything, so the group's choices stay as they
        // were.
        dialog.dismiss();
        idle(100);
        return ticked;
    }

    /** Sets the answer date: a day of the month shown in the month dialog, then the time. */
    private static void pickAnswerTime(LetterForward forward, int day, int hour, int minute) {
        forward.getView().findViewById(R.id.lay_forward_responseTime).performClick();
        idle(300);
        DialogFragment month = (DialogFragment) forward.getChildFragmentManager().findFragmentByTag("pick");
        ViewPager pager = (ViewPager) month.getView().findViewById(R.id.pgr_dialog_month_pager);
        // The current pager page is asked for its fragment, so day cells are searched in the month
        // that is shown.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        List<View> cell = new ArrayList<>();
        waitFor(() -> {
            cell.clear();
            // Day labels use Persian digits, so the day number is converted before the text
            // comparison.
            findDay(page.getView(), Utilities.numbersToPersian(String.valueOf(day)), cell);
            return !cell.isEmpty();
        });
        ((View) cell.get(0).getParent()).performClick();
        month.getView().findViewById(R.id.txt_monthdialog_ok).performClick();
        idle(300);
        // Confirming the month opens the time dialog, found by its "time" tag in the form's child
        // fragments.
        DialogFragment time = (DialogFragment) forward.getChildFragmentManager().findFragmentByTag("time");
        AlertDialog dialog = (AlertDialog) time.getDialog();
        TimePicker picker = findTimePicker(dialog.getWindow().getDecorView());
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
        // The positive button applies the hour and minute, and the form then shows the date and
        // time.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    private static void findDay(View v, String text, List<View> found) {
        // The search is depth first and collects every matching day label, so a day number that
        // appears twice yields more than one cell.
        if (v != null && v.getId() == R.id.txt_calendar_month_day_item_number && text.equals(((TextView) v).getText().toString()))
            found.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                findDay(((ViewGroup) v).getChildAt(i), text, found);
    }

    private static TimePicker findTimePicker(View v) {
        // The first TimePicker found depth first is returned; null means the tree holds none.
        if (v instanceof TimePicker)
            return (TimePicker) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TimePicker found = findTimePicker(((ViewGroup) v).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    private static void signWithFirstPreset(LetterFastSignSelect fast) {
        ListView presets = (ListView) fast.getView().findViewById(R.id.list_cartableDialog_list);
        // The preset list must be visible with at least one row before its first row is tapped.
        waitFor(() -> presets.getVisibility() == View.VISIBLE && presets.getChildCount() > 0);
        presets.getChildAt(0).performClick();
    }

    /** The server's refers of the letter, with the answer date in whole minutes. */
    private List<String> refersToTheMinute(String letterCode) {
        List<String> refers = new ArrayList<>();
        for (String refer : server.refers(letterCode)) {
            // Only the first " answer=<millis> " field of each refer is rewritten to whole
            // minutes; refers without one are kept as they are.
            Matcher m = Pattern.compile(" answer=(\\d+) ").matcher(refer);
            // For example " answer=1700000060000 " becomes " answer=28333334 ", because integer
            // division drops the leftover seconds.
            refers.add(m.find() ? m.replaceFirst(" answer=" + Long.parseLong(m.group(1)) / 60000 + " ") : refer);
        }
        return refers;
    }
    //endregion
}
