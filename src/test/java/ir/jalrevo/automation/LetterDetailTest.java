/*
 * Drives the signed-in Main through letter 1025, the top of the inbox, and checks what the letter
 * page builds from the stub server. It covers the header fields, the body list of page images plus
 * one attachment row, the read mark the server records for position 12, the full-screen viewer,
 * the permission-gated download, the info screen and the refer history with its filter and its
 * failure path. Each test starts from openAlisInbox. The helpers wait for the pager's visible
 * LetterDetail, then for its body RecyclerView to reach an expected item count and be laid out,
 * before any child view is read, because the adapter fills in the background.
 */
package ir.jalrevo.automation;

import android.Manifest;
import android.app.DownloadManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ir.jalrevo.automation.model.FileData;
import ir.jalrevo.automation.view.activity.LetterInfo;
import ir.jalrevo.automation.view.activity.Main;
import ir.jalrevo.automation.view.activity.PhotoViewer;
import ir.jalrevo.automation.view.fragment.LetterDetail;
import ir.jalrevo.automation.view.fragment.LetterReferFrag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A letter opened from a box of the signed-in Main — its body pages, attachments, read
 * flag, full-screen pages, attachment download, info and refer history.
 */
public class LetterDetailTest extends AppTestBase {

    @Test
    public void openingALetterShowsSubjectPagesAndAttachmentsAndMarksItRead() {
        Main main = openAlisInbox();
        // Asserting the unread state first means the wait at the end proves that opening the
        // letter is what marked it seen for position 12.
        assertFalse(server.seenBy("1025", 12));
        RecyclerView content = openTopLetter(main);

        View page = visibleDetail(main).getView();
        assertEquals("پیشنهاد همکاری مشترک", textOf(page, R.id.txt_letter_subject));
        assertEquals("شماره نامه: ۱۲۵/۱۴۰۲", textOf(page, R.id.txt_letter_number));
        assertEquals("سارا محمدی - کارشناس مالی", textOf(page, R.id.txt_letter_senderFullName));
        // three pages from the PDF, then the block of attachments
        assertEquals(4, content.getAdapter().getItemCount());
        // The trailing body item is one ViewGroup holding a row per attachment, in the order the
        // server lists them; with 3 pages it sits at index 3.
        ViewGroup attachments = (ViewGroup) content.getChildAt(3);
        assertEquals(2, attachments.getChildCount());
        assertEquals("plan.png", textOf(attachments.getChildAt(0), R.id.txt_attachItem_mediaName));
        assertEquals("notes.txt", textOf(attachments.getChildAt(1), R.id.txt_attachItem_mediaName));
        // only the image gets a preview
        assertTrue(shown(attachments.getChildAt(0).findViewById(R.id.img_attachItem_previewImageItem)));
        assertFalse(shown(attachments.getChildAt(1).findViewById(R.id.img_attachItem_previewImageItem)));
        // the preview is kept under the extension of the file name that the server sends
        waitFor(() -> inStore(realm -> realm.where(FileData.class).contains("urlCode", "/thumb").endsWith("filePath", ".png").count()) == 1);
        // The read mark is sent in the background, so the test waits for the server to record it
        // instead of asserting at once.
        waitFor(() -> server.seenBy("1025", 12));
    }

    @Test
    public void swipingShowsTheNextLetterOfTheBoxWithItsOwnMenuRules() {
        Main main = openAlisInbox();
        openTopLetter(main);
        // 1025 is signed (locked) and numbered: no signing, no store-and-send
        Menu menu = main.getMenu();
        assertFalse(menu.findItem(R.id.action_sign).isEnabled());
        assertFalse(menu.findItem(R.id.action_store_send).isEnabled());

        ViewPager pager = (ViewPager) currentFragment(main).getView().findViewById(R.id.pager_letterHolder_letterPager);
        // One index back from 1025 is the neighbouring letter of the box, which the next assertion
        // pins to 1024.
        pager.setCurrentItem(pager.getCurrentItem() - 1);
        // Gives the pager time to settle so that visibleDetail finds the new page as the visible
        // one.
        idle(200);
        LetterDetail next = visibleDetail(main);
        assertEquals("1024", next.getArguments().getString("letterCode"));
        // An expected count of 2 with two pages means no attachment item is added when a letter
        // has no attachments.
        RecyclerView content = bodyOf(next, 2);
        // two pages and no attachment block
        assertEquals(2, content.getAdapter().getItemCount());
        assertEquals("اعلام تعطیلی", textOf(next.getView(), R.id.txt_letter_subject));
        // A letter without a number shows a dash in the number line.
        assertEquals("شماره نامه: -", textOf(next.getView(), R.id.txt_letter_number));
        waitFor(() -> server.seenBy("1024", 12));
        // The menu is read again after 1024's read mark arrives, so the enabled states reflect
        // 1024 rather than the locked 1025.
        menu = main.getMenu();
        assertTrue(menu.findItem(R.id.action_sign).isEnabled());
        assertTrue(menu.findItem(R.id.action_store_send).isEnabled());
    }

    @Test
    public void tappingABodyPageShowsAllPagesFullScreenAndSavesThem() {
        Main main = openAlisInbox();
        RecyclerView content = openTopLetter(main);
        // Clicking a page image only queues a PhotoViewer intent; the test then builds the viewer
        // itself from that captured intent.
        content.getChildAt(0).findViewById(R.id.img_letter_body_photo).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PhotoViewer.class.getName(), intent.getComponent().getClassName());

        PhotoViewer viewer = open(PhotoViewer.class, intent);
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager);
        // The viewer gets every page of the letter, 3 here, not only the page that was tapped.
        assertEquals(3, pager.getAdapter().getCount());
        // It opens on the first page, numbered as the pager numbers it.
        assertEquals("۳/۱", ((Toolbar) viewer.findViewById(R.id.toolbarPhoto)).getTitle().toString());

        // With storage already granted, the save runs without a permission prompt.
        shadowOf(viewer.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Saving is started from the viewer's toolbar, and the check below expects one file per
        // page in the public Pictures folder.
        confirm(viewer.getWindow().getDecorView(), R.id.toolbarPhoto);
        File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures");
        String[] saved = pictures.list();
        // A missing folder lists as null and counts as zero, so the test fails on the count
        // instead of with a NullPointerException.
        assertEquals(3, saved == null ? 0 : saved.length);
    }

    @Test
    public void downloadingAnAttachmentAsksForStorageFirstThenEnqueuesIt() {
        Main main = openAlisInbox();
        RecyclerView content = openTopLetter(main);
        ViewGroup attachments = (ViewGroup) content.getChildAt(3);
        DownloadManager dm = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);

        // With storage denied, tapping download must only ask for the permission and must enqueue
        // nothing.
        shadowOf(main.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        attachments.getChildAt(1).findViewById(R.id.img_attachItem_mediaDownload).performClick();
        assertEquals(0, shadowOf(dm).getRequestCount());
        // This request code is what ties the later permission callback back to the pending
        // download.
        assertEquals(7123, shadowOf(main).getLastRequestedPermission().requestCode);

        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric does not deliver a permission answer, so the test calls the callback itself
        // with the same code and a granted result, which makes Main enqueue the deferred download.
        main.onRequestPermissionsResult(7123, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, shadowOf(dm).getRequestCount());
        // The enqueued URI is built from the stub server's port plus the attachment's path, so the
        // download goes to the same server the letter came from.
        assertEquals("http://127.0.0.1:" + server.port() + "/files/att/56",
                shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
    }

    @Test
    public void infoShowsTheLettersNumberAndDate() {
        Main main = openAlisInbox();
        openTopLetter(main);
        shadowOf(main).clickMenuItem(R.id.action_info);
        Intent intent = shadowOf(main).getNextStartedActivity();
        LetterInfo info = open(LetterInfo.class, intent);
        RecyclerView rows = (RecyclerView) info.findViewById(R.id.rcl_letterInfo_list);
        // The rows are laid out so that getChildAt returns bound views; each is then flattened to
        // "title=text".
        layOut(rows);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++)
            shown.add(textOf(rows.getChildAt(i), R.id.txt_letterInfo_title) + "=" + textOf(rows.getChildAt(i), R.id.txt_letterInfo_text));
        // Passing the whole list as the message prints every row if the expected pair is missing.
        assertTrue(shown.toString(), shown.contains("شماره نامه=۱۲۵/۱۴۰۲"));
        assertTrue(shown.toString(), shown.contains("تاریخ نامه=۱۴۰۲/۱۱/۰۴"));
    }

    @Test
    public void referHistoryListsTheServersRefersAndOnlyMineNarrowsIt() {
        final Main main = openAlisInbox();
        openTopLetter(main);
        // The letter's read request has finished before the history is opened, so the server has
        // seen both in a known order.
        waitFor(() -> server.seenBy("1025", 12));
        shadowOf(main).clickMenuItem(R.id.action_reference);
        waitFor(() -> currentFragment(main) instanceof LetterReferFrag);
        final RecyclerView refers = (RecyclerView) currentFragment(main).getView().findViewById(R.id.listReferenceItems);
        // two refers (15 → 14, 14 → 12) and the footer
        waitFor(() -> refers.getAdapter().getItemCount() == 3);
        layOut(refers);
        // Rows follow the server's order, with the refer from the letter's sender first.
        assertTrue(textOf(refers.getChildAt(0), R.id.txt_reference_senderName).startsWith("سارا"));
        assertTrue(textOf(refers.getChildAt(1), R.id.txt_reference_senderName).startsWith("رضا"));
        // the footer names the letter's sender and creator
        assertEquals("سارا محمدی-کارشناس مالی", textOf(refers.getChildAt(2).findViewById(R.id.lay_reference_footer_person), R.id.txt_reference_footer_personName));
        assertEquals("رضا احمدی-مدیر عامل", textOf(refers.getChildAt(2).findViewById(R.id.lay_reference_footer_person1), R.id.txt_reference_footer_personName));

        // a refer's text opens in full with the letter's number; the read icon tells when it was first seen
        refers.getChildAt(0).findViewById(R.id.txt_reference_text).performClick();
        // ShadowDialog hands back the most recent dialog, here the alert holding the refer's full
        // text.
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("لطفا بررسی شود", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        assertEquals("متن ارجاع نامه شماره ۱۲۵/۱۴۰۲", ((TextView) alert.findViewById(R.id.alertTitle)).getText().toString());
        alert.dismiss();
        refers.getChildAt(0).findViewById(R.id.img_reference_readStatus).performClick();
        // The toast must begin with a date written as four, two and two Persian digits; anything
        // after it, such as a time, is allowed.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().matches("[۰-۹]{4}/[۰-۹]{2}/[۰-۹]{2}.*"));

        // The filter toggles: the first press keeps only the user's own refer plus the footer, 2
        // items, and the second restores all 3.
        shadowOf(main).clickMenuItem(R.id.action_filter);
        idle(100);
        assertEquals(2, refers.getAdapter().getItemCount());
        shadowOf(main).clickMenuItem(R.id.action_filter);
        idle(100);
        assertEquals(3, refers.getAdapter().getItemCount());
    }

    @Test
    public void referHistoryStopsItsSpinnerWhenTheServerCannotBeReached() throws Exception {
        final Main main = openAlisInbox();
        openTopLetter(main);
        waitFor(() -> server.seenBy("1025", 12));
        // Stopping the server only after the read mark keeps the earlier steps unaffected, so only
        // the history request meets the dead server.
        server.stop();
        shadowOf(main).clickMenuItem(R.id.action_reference);
        waitFor(() -> currentFragment(main) instanceof LetterReferFrag);
        final SwipeRefreshLayout refresh = (SwipeRefreshLayout) currentFragment(main).getView().findViewById(R.id.swp_introList_refresh);
        // The first load must fail and stop the spinner rather than leave it running.
        waitFor(() -> !refresh.isRefreshing());
        // A manual pull repeats the request, and the second wait checks that this failure also
        // stops the spinner.
        pull(refresh);
        waitFor(() -> !refresh.isRefreshing());
    }

    // ---- helpers

    /** Opens the top letter (1025) of the shown inbox and returns its body once laid out. */
    private static RecyclerView openTopLetter(Main main) {
        openLetter(main, "1025");
        // Letter 1025's body settles at 4 items: its 3 pages plus the attachment item.
        return bodyOf(visibleDetail(main), 4);
    }

    private static RecyclerView bodyOf(LetterDetail detail, final int items) {
        final RecyclerView content = (RecyclerView) detail.getView().findViewById(R.id.rcl_letter_content);
        // Both checks are needed, because the adapter may still be null when the view first
        // appears; the count is exact, so a list that grows past the expected count never matches.
        waitFor(() -> content.getAdapter() != null && content.getAdapter().getItemCount() == items);
        // Laying the list out creates its child views, which the tests then read with getChildAt.
        layOut(content);
        return content;
    }

    /** The page on screen, once the pager has put it there. */
    private static LetterDetail visibleDetail(final Main main) {
        // A one-slot array lets the lambda hand its result out, since a captured local cannot be
        // assigned.
        final LetterDetail[] shown = new LetterDetail[1];
        waitFor(() -> {
            // The pager keeps neighbouring pages alive as child fragments, so only the
            // user-visible hint together with a created view singles out the page on screen.
            for (Fragment f : currentFragment(main).getChildFragmentManager().getFragments())
                if (f instanceof LetterDetail && f.getUserVisibleHint() && f.getView() != null)
                    shown[0] = (LetterDetail) f;
            // The wait ends on the first pass that finds a visible page.
            return shown[0] != null;
        });
        return shown[0];
    }
}
