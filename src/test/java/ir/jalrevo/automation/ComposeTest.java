package ir.jalrevo.automation;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.pchmn.materialchips.ChipsInput;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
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

    private static final int MENU_INBOX = 1, MENU_DRAFT = 2, MENU_SENT = 3;

    @Test
    public void textLetterIsSentToTheReceiverAndTheSentBox() {
        Main main = signIn("ali", "1234");
        Compose compose = newLetter(main, R.id.fab_text);
        pickReceiver(compose, "سارا");
        ((EditText) compose.getView().findViewById(R.id.edt_compose_subject)).setText("درخواست خرید");
        ((EditText) compose.getView().findViewById(R.id.edt_compose_text)).setText("متن نامه");
        main.getMenu().performIdentifierAction(R.id.action_send, 0);
        waitFor(() -> "ارسال نامه با موفقیت انجام شد".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(boxSubjects(main, MENU_SENT).contains("درخواست خرید"));
        assertArrayEquals("متن نامه".getBytes(StandardCharsets.UTF_8), server.bodyOf("درخواست خرید"));

        Main receiver = signIn("sara", "5678");
        assertTrue(boxSubjects(receiver, MENU_INBOX).contains("درخواست خرید"));
    }

    @Test
    public void drawingFromDrawLetterBecomesTheBody() throws Exception {
        Main main = signIn("ali", "1234");
        Compose compose = newLetter(main, R.id.fab_draw);
        pickReceiver(compose, "سارا");
        ((EditText) compose.getView().findViewById(R.id.edt_compose_subject)).setText("طرح دستی");
        File drawing = draw(main, compose);
        assertTrue(shown(compose.getView().findViewById(R.id.img_compose_drawBody)));
        main.getMenu().performIdentifierAction(R.id.action_send, 0);
        waitFor(() -> "ارسال نامه با موفقیت انجام شد".equals(ShadowToast.getTextOfLatestToast()));
        byte[] body = server.bodyOf("طرح دستی");
        assertArrayEquals(Files.readAllBytes(drawing.toPath()), body);
        // Compose sends the drawing as ".jpg": it must be a JPEG (FF D8)
        assertEquals(0xFFD8, (body[0] & 0xff) << 8 | (body[1] & 0xff));
    }

    @Test
    public void draftIsSavedThenSentFromTheDraftBox() {
        Main main = signIn("ali", "1234");
        Compose compose = newLetter(main, R.id.fab_draw);
        pickReceiver(compose, "سارا");
        ((EditText) compose.getView().findViewById(R.id.edt_compose_subject)).setText("پیش نویس گزارش");
        draw(main, compose);
        main.getMenu().performIdentifierAction(R.id.action_save_draft, 0);
        waitFor(() -> "ذخیره پیش‌نویس با موفقیت انجام شد".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(boxSubjects(main, MENU_DRAFT).contains("پیش نویس گزارش"));

        Compose draft = openRow(main, "پیش نویس گزارش");
        waitFor(() -> shown(draft.getView().findViewById(R.id.img_compose_drawBody)));
        assertEquals("پیش نویس گزارش", ((EditText) draft.getView().findViewById(R.id.edt_compose_subject)).getText().toString());
        main.getMenu().performIdentifierAction(R.id.action_send, 0);
        waitFor(() -> "ارسال نامه با موفقیت انجام شد".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(boxSubjects(main, MENU_DRAFT).contains("پیش نویس گزارش"));
        assertTrue(boxSubjects(main, MENU_SENT).contains("پیش نویس گزارش"));
    }

    @Test
    public void draftDeletedFromItsMenuLeavesTheDraftBox() {
        Main main = signIn("ali", "1234");
        openBox(main, MENU_DRAFT);
        openRow(main, "پیش نویس درخواست بودجه");
        main.getMenu().performIdentifierAction(R.id.action_delete, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> currentFragment(main) instanceof Cartable);
        assertNull(server.flagsOf("پیش نویس درخواست بودجه"));
        List<String> drafts = boxSubjects(main, MENU_DRAFT);
        assertFalse(drafts.contains("پیش نویس درخواست بودجه"));
        assertTrue(drafts.contains("پیش نویس نامه به مدیر عامل"));
    }

    @Test
    public void photoFromTheCameraIsSentAsTheBody() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Main main = signIn("ali", "1234");
        openBox(main, MENU_INBOX);
        currentFragment(main).getView().findViewById(R.id.fab_photo).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        Activity camera = Robolectric.buildActivity(Camera2Activity.class, started.intent).setup().get();
        assertTrue(camera.isFinishing());
        Intent photo = shadowOf(camera).getResultIntent();
        shadowOf(main).receiveResult(started.intent, shadowOf(camera).getResultCode(), photo);
        waitFor(() -> currentFragment(main) instanceof Compose && currentFragment(main).getView() != null);
        Compose compose = (Compose) currentFragment(main);
        assertTrue(shown(compose.getView().findViewById(R.id.lay_compose_photoContainer)));
        pickReceiver(compose, "سارا");
        ((EditText) compose.getView().findViewById(R.id.edt_compose_subject)).setText("عکس رسید");
        main.getMenu().performIdentifierAction(R.id.action_send, 0);
        waitFor(() -> "ارسال نامه با موفقیت انجام شد".equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(Files.readAllBytes(new File(photo.getStringExtra("path")).toPath()), server.bodyOf("عکس رسید"));
    }

    @Test
    public void pickedFileGoesWithTheLetterAsAnAttachment() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "report.txt");
        Files.write(file.toPath(), "figures".getBytes(StandardCharsets.UTF_8));
        Main main = signIn("ali", "1234");
        Compose compose = newLetter(main, R.id.fab_text);
        main.getMenu().performIdentifierAction(R.id.action_attach, 0);
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertEquals("report.txt", ((TextView) compose.getView().findViewById(R.id.txt_attachItem_mediaName)).getText().toString());
        pickReceiver(compose, "سارا");
        ((EditText) compose.getView().findViewById(R.id.edt_compose_subject)).setText("با پیوست");
        ((EditText) compose.getView().findViewById(R.id.edt_compose_text)).setText("متن");
        main.getMenu().performIdentifierAction(R.id.action_send, 0);
        waitFor(() -> "ارسال نامه با موفقیت انجام شد".equals(ShadowToast.getTextOfLatestToast()));
        openBox(main, MENU_SENT);
        assertTrue(shown(rowOf(main, "با پیوست").findViewById(R.id.imgCartableItemHasAttachment)));
    }

    @Test
    public void settingsMakeTheSentLetterUrgentAndConfidential() {
        Main main = signIn("ali", "1234");
        Compose compose = newLetter(main, R.id.fab_text);
        main.getMenu().performIdentifierAction(R.id.action_customize, 0);
        waitFor(() -> currentFragment(main) instanceof ComposeSetting && currentFragment(main).getView() != null);
        View setting = currentFragment(main).getView();
        setting.findViewById(R.id.lay_setting_urgent).performClick();
        setting.findViewById(R.id.lay_setting_confidential).performClick();
        Toolbar toolbar = (Toolbar) setting.findViewById(R.id.toolbarSetting);
        toolbar.getMenu().performIdentifierAction(toolbar.getMenu().getItem(0).getItemId(), 0);
        waitFor(() -> currentFragment(main) == compose && compose.getView() != null);
        pickReceiver(compose, "سارا");
        ((EditText) compose.getView().findViewById(R.id.edt_compose_subject)).setText("فوری و محرمانه");
        ((EditText) compose.getView().findViewById(R.id.edt_compose_text)).setText("متن");
        main.getMenu().performIdentifierAction(R.id.action_send, 0);
        waitFor(() -> "ارسال نامه با موفقیت انجام شد".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("urgent confidential signed", server.flagsOf("فوری و محرمانه"));
    }

    @Test
    public void sendingWithoutReceiverOrBodyIsRefused() {
        Main main = signIn("ali", "1234");
        Compose compose = newLetter(main, R.id.fab_text);
        ((EditText) compose.getView().findViewById(R.id.edt_compose_subject)).setText("بی گیرنده");
        ((EditText) compose.getView().findViewById(R.id.edt_compose_text)).setText("متن");
        main.getMenu().performIdentifierAction(R.id.action_send, 0);
        assertEquals("لطفاً گیرندگان را مشخص کنید", ShadowToast.getTextOfLatestToast());

        pickReceiver(compose, "سارا");
        ((EditText) compose.getView().findViewById(R.id.edt_compose_text)).setText("");
        main.getMenu().performIdentifierAction(R.id.action_send, 0);
        assertEquals("متن نامه نباید خالی باشد", ShadowToast.getTextOfLatestToast());
        idle(300);
        assertSame(compose, currentFragment(main));
        assertNull(server.flagsOf("بی گیرنده"));

        main.onBackPressed();
        Compose drawn = newLetter(main, R.id.fab_draw);
        pickReceiver(drawn, "سارا");
        main.getMenu().performIdentifierAction(R.id.action_save_draft, 0);
        assertEquals("نامه خالی می باشد", ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers

    /** Opens DrawLetter from the compose screen, draws a stroke, saves, and hands the result back to Main. */
    private static File draw(Main main, Compose compose) {
        compose.getView().findViewById(R.id.lay_compose_drawContainer).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Compose.DRAW_ACTIVITY_REQUEST, started.requestCode);
        DrawLetter drawLetter = Robolectric.buildActivity(DrawLetter.class, started.intent).setup().get();
        View page = ((ViewGroup) drawLetter.findViewById(R.id.lay_draw_container)).getChildAt(0);
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 80, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 80, 0));
        Toolbar toolbar = (Toolbar) drawLetter.findViewById(R.id.toolbarDraw);
        toolbar.getMenu().performIdentifierAction(toolbar.getMenu().getItem(0).getItemId(), 0);
        assertTrue(drawLetter.isFinishing());
        Intent result = shadowOf(drawLetter).getResultIntent();
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, result);
        idle(200);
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
        RecyclerView list = (RecyclerView) currentFragment(main).getView().findViewById(R.id.listCartableItems);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.txtCartableItemTitle);
            if (title != null && subject.equals(title.getText().toString()))
                return list.getChildAt(i);
        }
        throw new AssertionError("no row " + subject);
    }

    private Compose newLetter(Main main, int fab) {
        openBox(main, MENU_INBOX);
        currentFragment(main).getView().findViewById(fab).performClick();
        waitFor(() -> currentFragment(main) instanceof Compose);
        return (Compose) currentFragment(main);
    }

    private static void openBox(Main main, int group) {
        ExpandableListView menu = (ExpandableListView) main.findViewById(R.id.lst_menu_items);
        menu.performItemClick(null, group, group);
        waitFor(() -> currentFragment(main) instanceof Cartable && currentFragment(main).getView() != null);
        idle(300);
    }

    private static List<String> boxSubjects(Main main, int group) {
        openBox(main, group);
        RecyclerView list = (RecyclerView) currentFragment(main).getView().findViewById(R.id.listCartableItems);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.txtCartableItemTitle);
            if (title != null)
                out.add(title.getText().toString());
        }
        return out;
    }

    /** Types part of a receiver's name and picks the suggestion. */
    private static void pickReceiver(Compose compose, String name) {
        ChipsInput chips = (ChipsInput) compose.getView().findViewById(R.id.chips_compose_toChip);
        chips.mChipsAdapter.getmEditText().setText(name);
        ViewGroup suggestions = chips.mChipsAdapter.getmEditText().getFilterableListView();
        waitFor(() -> {
            suggestions.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
            suggestions.layout(0, 0, 1000, suggestions.getMeasuredHeight());
            return suggestions.getChildCount() > 0;
        });
        suggestions.getChildAt(0).performClick();
        assertEquals(1, chips.getSelectedChipList().size());
    }
}
