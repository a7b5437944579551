/*
 * Compose-screen tests run through the app's UI under Robolectric, starting from a signed-in
 * inbox. The `newLetter`, `fill` and `send` helpers build each letter. The checks then read what
 * the app shows, the box lists reached through `boxSubjects` and `rowOf`, and what the shared
 * `server` fixture recorded for a subject, such as its body bytes or its flags. Drawings, camera
 * photos and picked files enter the same way a real result would: the test captures the intent
 * Main started for a result, runs or fakes the other activity, and passes the result back through
 * `receiveResult`. The `waitFor` and `idle` calls give Main the time it needs before each check.
 */
package ir.jalrevo.automation;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.pchmn.materialchips.ChipsInput;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import ir.jalrevo.automation.view.activity.Camera2Activity;
import ir.jalrevo.automation.view.activity.DrawLetter;
import ir.jalrevo.automation.view.activity.Main;
import ir.jalrevo.automation.view.fragment.Cartable;
import ir.jalrevo.automation.view.fragment.Compose;
import ir.jalrevo.automation.view.fragment.ComposeSetting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ComposeTest extends AppTestBase {

    @Test
    public void textLetterIsSentToTheReceiverAndTheSentBox() {
        // A plain text letter is built from the text FAB, and its body must reach the server as
        // the UTF-8 bytes of the typed text.
        Main main = signIn("ali", "1234");
        Compose compose = newLetter(main, R.id.fab_text);
        fill(compose, "درخواست خرید", "متن نامه");
        send(main);
        assertTrue(boxSubjects(main, SENT).contains("درخواست خرید"));
        assertArrayEquals("متن نامه".getBytes(StandardCharsets.UTF_8), server.bodyOf("درخواست خرید"));

        // Signing in as the receiver checks the other end of the send: the subject must be listed
        // in that user's inbox.
        assertTrue(subjects(inboxOf("sara", "5678")).contains("درخواست خرید"));
    }

    @Test
    public void drawingFromDrawLetterBecomesTheBody() throws Exception {
        Main main = signIn("ali", "1234");
        Compose compose = newLetter(main, R.id.fab_draw);
        // A null text leaves the body field untouched, because a drawn letter takes its body from
        // the drawing.
        fill(compose, "طرح دستی", null);
        File drawing = draw(main, compose);
        assertTrue(shown(compose.getView().findViewById(R.id.img_compose_drawBody)));
        send(main);
        byte[] body = server.bodyOf("طرح دستی");
        // The body must match the drawing file's bytes exactly.
        assertArrayEquals(Files.readAllBytes(drawing.toPath()), body);
        // Compose sends the drawing as ".jpg": it must be a JPEG (FF D8)
        assertEquals(0xFFD8, (body[0] & 0xff) << 8 | (body[1] & 0xff));
    }

    /**
     * A draft keeps its drawing and its subject, and sending it moves it from the draft box to the
     * sent box.
     */
    @Test
    public void draftIsSavedThenSentFromTheDraftBox() {
        Main main = signIn("ali", "1234");
        Compose compose = newLetter(main, R.id.fab_draw);
        fill(compose, "پیش نویس گزارش", null);
        draw(main, compose);
        // The save-draft success toast is what the wait looks for; the draft box is only read
        // after it appears.
        main.getMenu().performIdentifierAction(R.id.action_save_draft, 0);
        waitFor(() -> "ذخیره پیش‌نویس با موفقیت انجام شد".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(boxSubjects(main, DRAFT).contains("پیش نویس گزارش"));

        Compose draft = openRow(main, "پیش نویس گزارش");
        // The draft's drawing shows again when the draft is reopened, so the saved body is
        // restored before sending.
        waitFor(() -> shown(draft.getView().findViewById(R.id.img_compose_drawBody)));
        assertEquals("پیش نویس گزارش", textOf(draft.getView(), R.id.edt_compose_subject));
        send(main);
        // Both boxes are checked so the letter is known to have moved, not to have been copied.
        assertFalse(boxSubjects(main, DRAFT).contains("پیش نویس گزارش"));
        assertTrue(boxSubjects(main, SENT).contains("پیش نویس گزارش"));
    }

    @Test
    public void draftDeletedFromItsMenuLeavesTheDraftBox() {
        Main main = signIn("ali", "1234");
        openBox(main, DRAFT);
        openRow(main, "پیش نویس درخواست بودجه");
        main.getMenu().performIdentifierAction(R.id.action_delete, 0);
        answer(true);
        // answer(true) accepts the delete prompt, and the app then returns to the Cartable list.
        waitFor(() -> currentFragment(main) instanceof Cartable);
        // The server has no flags left for the deleted subject.
        assertNull(server.flagsOf("پیش نویس درخواست بودجه"));
        List<String> drafts = boxSubjects(main, DRAFT);
        assertFalse(drafts.contains("پیش نویس درخواست بودجه"));
        // The other draft is still in the list, so only the chosen draft was removed.
        assertTrue(drafts.contains("پیش نویس نامه به مدیر عامل"));
    }

    @Test
    public void photoFromTheCameraIsSentAsTheBody() throws Exception {
        // The camera permission is granted first, so the photo FAB goes straight to starting the
        // camera activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Main main = signIn("ali", "1234");
        openBox(main, INBOX);
        currentFragment(main).getView().findViewById(R.id.fab_photo).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // Camera2Activity is started with the exact intent Main sent, and it finishes at once with
        // a result.
        Activity camera = open(Camera2Activity.class, started.intent);
        assertTrue(camera.isFinishing());
        Intent photo = shadowOf(camera).getResultIntent();
        // The camera's own result code and intent are handed back to Main, as the system would do.
        shadowOf(main).receiveResult(started.intent, shadowOf(camera).getResultCode(), photo);
        waitFor(() -> currentFragment(main) instanceof Compose && currentFragment(main).getView() != null);
        Compose compose = (Compose) currentFragment(main);
        assertTrue(shown(compose.getView().findViewById(R.id.lay_compose_photoContainer)));
        fill(compose, "عکس رسید", null);
        send(main);
        // The sent body must equal the photo file named by the result's "path" extra.
        assertArrayEquals(Files.readAllBytes(new File(photo.getStringExtra("path")).toPath()), server.bodyOf("عکس رسید"));
    }

    @Test
    public void pickedFileGoesWithTheLetterAsAnAttachment() throws Exception {
        // The storage permission and a small file in the cache dir let the attach action pick a
        // real file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "report.txt");
        Files.write(file.toPath(), "figures".getBytes(StandardCharsets.UTF_8));
        Main main = signIn("ali", "1234");
        Compose compose = newLetter(main, R.id.fab_text);
        main.getMenu().performIdentifierAction(R.id.action_attach, 0);
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // The file picker is answered with RESULT_OK and the file's Uri, standing in for the
        // user's choice.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The attachment row shows the picked file's name before the letter is sent.
        assertEquals("report.txt", textOf(compose.getView(), R.id.txt_attachItem_mediaName));
        fill(compose, "با پیوست", "متن");
        send(main);
        openBox(main, SENT);
        // The sent box marks the row with the attachment icon.
        assertTrue(shown(rowOf(main, "با پیوست").findViewById(R.id.imgCartableItemHasAttachment)));
    }

    @Test
    public void settingsMakeTheSentLetterUrgentAndConfidential() {
        Main main = signIn("ali", "1234");
        Compose compose = newLetter(main, R.id.fab_text);
        main.getMenu().performIdentifierAction(R.id.action_customize, 0);
        // The customize action swaps in ComposeSetting; its view must exist before its rows can be
        // clicked.
        waitFor(() -> currentFragment(main) instanceof ComposeSetting && currentFragment(main).getView() != null);
        View setting = currentFragment(main).getView();
        setting.findViewById(R.id.lay_setting_urgent).performClick();
        setting.findViewById(R.id.lay_setting_confidential).performClick();
        confirm(setting, R.id.toolbarSetting);
        // Confirming must return to the same Compose instance, with its form still there, before
        // it is filled.
        waitFor(() -> currentFragment(main) == compose && compose.getView() != null);
        fill(compose, "فوری و محرمانه", "متن");
        send(main);
        // The server records the two chosen flags, followed by "signed".
        assertEquals("urgent confidential signed", server.flagsOf("فوری و محرمانه"));
    }

    @Test
    public void sendingWithoutReceiverOrBodyIsRefused() {
        Main main = signIn("ali", "1234");
        Compose compose = newLetter(main, R.id.fab_text);
        ((EditText) compose.getView().findViewById(R.id.edt_compose_subject)).setText("بی گیرنده");
        ((EditText) compose.getView().findViewById(R.id.edt_compose_text)).setText("متن");
        // A send with no receiver is refused with a toast naming the missing receivers.
        main.getMenu().performIdentifierAction(R.id.action_send, 0);
        assertEquals("لطفاً گیرندگان را مشخص کنید", ShadowToast.getTextOfLatestToast());

        pickChip(chips(compose), "سارا");
        ((EditText) compose.getView().findViewById(R.id.edt_compose_text)).setText("");
        main.getMenu().performIdentifierAction(R.id.action_send, 0);
        assertEquals("متن نامه نباید خالی باشد", ShadowToast.getTextOfLatestToast());
        // After a short wait the screen is still Compose and the server has nothing under this
        // subject, so neither refused send went through.
        idle(300);
        assertSame(compose, currentFragment(main));
        assertNull(server.flagsOf("بی گیرنده"));

        // Going back and starting a drawn letter checks that a draft with no drawing is also
        // refused.
        main.onBackPressed();
        Compose drawn = newLetter(main, R.id.fab_draw);
        pickChip(chips(drawn), "سارا");
        main.getMenu().performIdentifierAction(R.id.action_save_draft, 0);
        assertEquals("نامه خالی می باشد", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longPressOnSendShowsItsTitle() {
        Main main = signIn("ali", "1234");
        newLetter(main, R.id.fab_text);
        // Two seconds on the main looper let the toolbar's action menu be laid out before its
        // children are scanned.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ActionMenuView items = null;
        // The toolbar's ActionMenuView holds the visible action items; the last one found is kept.
        for (int i = 0; i < main.toolbar.getChildCount(); i++)
            if (main.toolbar.getChildAt(i) instanceof ActionMenuView)
                items = (ActionMenuView) main.toolbar.getChildAt(i);
        // Only the child whose id is the send action is long-pressed, and the press must be
        // handled.
        for (int i = 0; i < items.getChildCount(); i++)
            if (items.getChildAt(i).getId() == R.id.action_send)
                assertTrue(items.getChildAt(i).performLongClick());
        // The long press must toast the send item's title string.
        assertEquals(main.getString(R.string.menu_send), ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers

    /** Opens DrawLetter from the compose screen, draws a stroke, saves, and hands the result back to Main. */
    private File draw(Main main, Compose compose) {
        // Tapping the draw area must start DrawLetter for a result with Compose's draw request
        // code.
        compose.getView().findViewById(R.id.lay_compose_drawContainer).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Compose.DRAW_ACTIVITY_REQUEST, started.requestCode);
        DrawLetter drawLetter = open(DrawLetter.class, started.intent);
        // The drawing surface is the first child of the draw container, and it receives the touch
        // events directly.
        View page = ((ViewGroup) drawLetter.findViewById(R.id.lay_draw_container)).getChildAt(0);
        // One stroke is three events: down at (10,10) at t=0, a move to (100,80) at t=10, and up
        // there at t=20.
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 80, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 80, 0));
        // Confirming in DrawLetter's toolbar saves the drawing and finishes the activity with the
        // file path as its result.
        confirm(drawLetter.getWindow().getDecorView(), R.id.toolbarDraw);
        assertTrue(drawLetter.isFinishing());
        Intent result = shadowOf(drawLetter).getResultIntent();
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, result);
        // The short idle lets Compose load the returned drawing before the caller checks it.
        idle(200);
        // The file is located through the result's "drawPath" extra, so callers can compare the
        // sent bytes with it.
        return new File(result.getStringExtra("drawPath"));
    }

    /** Taps the row of the shown box whose subject is given, and returns the compose screen it opens. */
    private static Compose openRow(Main main, String subject) {
        rowOf(main, subject).performClick();
        waitFor(() -> currentFragment(main) instanceof Compose && currentFragment(main).getView() != null);
        return (Compose) currentFragment(main);
    }

    /** The row of the shown box whose subject is given. */
    private static View rowOf(Main main, String subject) {
        RecyclerView list = shownList(main);
        // The row index is the subject's place in the list's subject texts, and the same index is
        // used to take the list child.
        int row = subjects(list).indexOf(subject);
        // A missing subject fails the test with the subject in the message, rather than returning
        // a wrong row.
        assertTrue("no row " + subject, row >= 0);
        return list.getChildAt(row);
    }

    private Compose newLetter(Main main, int fab) {
        openBox(main, INBOX);
        currentFragment(main).getView().findViewById(fab).performClick();
        // The letter is opened from the inbox, because the FAB is clicked on the inbox's view.
        waitFor(() -> currentFragment(main) instanceof Compose);
        return (Compose) currentFragment(main);
    }

    private static List<String> subjects(RecyclerView box) {
        return texts(box, R.id.txtCartableItemTitle);
    }

    /** Opens a box and lets the server's reply come in after the letters stored already show. */
    private static List<String> boxSubjects(Main main, int group) {
        RecyclerView box = openBox(main, group);
        idle(300);
        return subjects(box);
    }

    private static ChipsInput chips(Compose compose) {
        return (ChipsInput) compose.getView().findViewById(R.id.chips_compose_toChip);
    }

    /** Picks the receiver sara and types the subject and, when given, the text. */
    private static void fill(Compose compose, String subject, String text) {
        // The receiver is always picked first, so each filled letter passes the receiver check on
        // send.
        pickChip(chips(compose), "سارا");
        ((EditText) compose.getView().findViewById(R.id.edt_compose_subject)).setText(subject);
        if (text != null)
            ((EditText) compose.getView().findViewById(R.id.edt_compose_text)).setText(text);
    }

    private static void send(Main main) {
        main.getMenu().performIdentifierAction(R.id.action_send, 0);
        // The send counts as done only once the success toast appears; callers read the boxes
        // after this.
        waitFor(() -> "ارسال نامه با موفقیت انجام شد".equals(ShadowToast.getTextOfLatestToast()));
    }
}
