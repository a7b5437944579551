package ir.jalrevo.automation;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ir.jalrevo.automation.service.MyFirebaseMessagingService;
import ir.jalrevo.automation.view.activity.Main;
import ir.jalrevo.automation.view.activity.NewsDetail;
import ir.jalrevo.automation.view.activity.NewsList;
import ir.jalrevo.automation.view.activity.Setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewsSettingsTest extends AppTestBase {

    private Intent openMenu(Main main, int group) {
        ExpandableListView menu = (ExpandableListView) main.findViewById(R.id.lst_menu_items);
        int flat = menu.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        menu.performItemClick(null, flat, menu.getItemIdAtPosition(flat));
        return shadowOf(main).getNextStartedActivity();
    }

    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 20000);
    }

    @Test
    public void probeNews() {
        Main main = signIn("ali", "1234");
        LinearLayout dashNews = (LinearLayout) main.findViewById(R.id.lay_dashboard_newsLayout);
        System.out.println("DASHNEWS " + dashNews.getChildCount() + " vis " + main.findViewById(R.id.lay_dashboard_newsContainer).getVisibility());
        Intent i = openMenu(main, 9);
        NewsList list = Robolectric.buildActivity(NewsList.class, i).setup().get();
        idle(1500);
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.listNewsItems);
        layout(rv);
        List<String> t = new ArrayList<>();
        for (int k = 0; k < rv.getChildCount(); k++) {
            TextView tv = (TextView) rv.getChildAt(k).findViewById(R.id.txt_news_title);
            if (tv != null) t.add(tv.getText().toString());
        }
        System.out.println("NEWS " + t + " vis " + rv.getVisibility());
        rv.getChildAt(1).performClick();
        Intent d = shadowOf(list).getNextStartedActivity();
        System.out.println("DETAILINTENT " + d);
        NewsDetail detail = Robolectric.buildActivity(NewsDetail.class, d).setup().get();
        idle(1000);
        System.out.println("DETAIL " + ((TextView) detail.findViewById(R.id.txt_newsDetail_title)).getText() + " / " + ((TextView) detail.findViewById(R.id.txt_newsDetail_text)).getText());
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), ".Automation");
        System.out.println("FILES " + java.util.Arrays.toString(dir.list()));
    }

    @Test
    public void probeSettings() {
        Main main = signIn("ali", "1234");
        Intent i = openMenu(main, 10);
        System.out.println("SETINTENT " + i + " mainFinishing " + main.isFinishing());
        Setting setting = Robolectric.buildActivity(Setting.class, i).setup().get();
        idle(500);
        PreferenceFragmentCompat pf = (PreferenceFragmentCompat) setting.getSupportFragmentManager().findFragmentById(R.id.pref_container);
        RecyclerView rv = pf.getListView();
        layout(rv);
        View newsRow = null;
        for (int k = 0; k < rv.getChildCount(); k++) {
            TextView tv = (TextView) rv.getChildAt(k).findViewById(android.R.id.title);
            System.out.println("ROW " + (tv == null ? null : tv.getText()));
            if (tv != null && tv.getText().toString().equals(setting.getString(R.string.pref_news_title))) newsRow = rv.getChildAt(k);
        }
        newsRow.performClick();
        idle(200);
        System.out.println("HIDE " + android.preference.PreferenceManager.getDefaultSharedPreferences(setting).getAll());
        setting.onBackPressed();
        Intent back = shadowOf(setting).getNextStartedActivity();
        Main main2 = Robolectric.buildActivity(Main.class, back).setup().get();
        idle(1000);
        LinearLayout dashNews = (LinearLayout) main2.findViewById(R.id.lay_dashboard_newsLayout);
        System.out.println("DASHNEWS2 " + dashNews.getChildCount() + " vis " + main2.findViewById(R.id.lay_dashboard_newsContainer).getVisibility());
    }

    @Test
    public void probePush() {
        Main main = signIn("ali", "1234");
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MyFirebaseMessagingService.class);
        push.putExtra("NotificationType", "letterNotifyKey");
        push.putExtra("title", "نامه جدید");
        push.putExtra("message", "یک نامه رسید");
        // Main in front
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        idle(1000);
        for (android.widget.Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) System.out.println("TOAST-BEFORE " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);
        System.out.println("NOTIFS-RUNNING-IMMEDIATE " + shadowOf(nm).getAllNotifications().size());
        idle(200);
        System.out.println("NOTIFS-RUNNING " + shadowOf(nm).getAllNotifications().size() + " toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void probePushBackground() throws Exception {
        java.lang.reflect.Field fi = android.support.v4.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
        fi.setAccessible(true);
        System.out.println("LBM " + fi.get(null));
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MyFirebaseMessagingService.class);
        push.putExtra("NotificationType", "letterNotifyKey");
        push.putExtra("title", "نامه جدید");
        push.putExtra("message", "یک نامه رسید");
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> ns = shadowOf(nm).getAllNotifications();
        System.out.println("NOTIFS-BG " + ns.size());
        Notification n = ns.get(0);
        Intent target = shadowOf(n.contentIntent).getSavedIntent();
        System.out.println("TARGET " + target + " title " + n.extras.getString(Notification.EXTRA_TITLE));
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("draftNotifyKey", false).commit();
        nm.cancelAll();
        Intent push2 = new Intent(RuntimeEnvironment.getApplication(), MyFirebaseMessagingService.class);
        push2.putExtra("NotificationType", "draftNotifyKey");
        push2.putExtra("title", "x");
        push2.putExtra("message", "y");
        Robolectric.buildService(MyFirebaseMessagingService.class, push2).create().startCommand(0, 1);
        System.out.println("NOTIFS-OFF " + shadowOf(nm).getAllNotifications().size());
    }

    private void openFirstInboxLetter(Main main) {
        ExpandableListView menu = (ExpandableListView) main.findViewById(R.id.lst_menu_items);
        int flat = menu.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1));
        menu.performItemClick(null, flat, menu.getItemIdAtPosition(flat));
        idle(1500);
        RecyclerView list = (RecyclerView) main.getCurrentFragment().getView().findViewById(R.id.listCartableItems);
        layout(list);
        list.getChildAt(0).performClick();
        idle(2500);
    }

    @Test
    public void probeCache() {
        Main main = signIn("ali", "1234");
        openFirstInboxLetter(main);
        System.out.println("BODY1 " + server.hits("RequestLetterBody") + " " + server.hits("GetLetterBody") + " frag " + main.getCurrentFragment());
        main.onBackPressed();
        idle(1000);
        RecyclerView list = (RecyclerView) main.getCurrentFragment().getView().findViewById(R.id.listCartableItems);
        layout(list);
        list.getChildAt(0).performClick();
        idle(2500);
        System.out.println("BODY2 " + server.hits("RequestLetterBody") + " " + server.hits("GetLetterBody") + " frag " + main.getCurrentFragment());
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), ".Automation");
        System.out.println("FILES2 " + dir.list().length);
        Intent i = openMenu(main, 10);
        Setting setting = Robolectric.buildActivity(Setting.class, i).setup().get();
        idle(500);
        PreferenceFragmentCompat pf = (PreferenceFragmentCompat) setting.getSupportFragmentManager().findFragmentById(R.id.pref_container);
        RecyclerView rv = pf.getListView();
        layout(rv);
        View row = null;
        for (int k = 0; k < rv.getChildCount(); k++) {
            TextView tv = (TextView) rv.getChildAt(k).findViewById(android.R.id.title);
            if (tv != null && tv.getText().toString().equals(setting.getString(R.string.pref_clear_cache_title))) row = rv.getChildAt(k);
        }
        row.performClick();
        idle(200);
        android.support.v7.app.AlertDialog dlg = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dlg.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle(200);
        System.out.println("FILES3 " + java.util.Arrays.toString(dir.list()) + " toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        setting.onBackPressed();
        Main main2 = Robolectric.buildActivity(Main.class, shadowOf(setting).getNextStartedActivity()).setup().get();
        idle(1000);
        openFirstInboxLetter(main2);
        System.out.println("BODY3 " + server.hits("RequestLetterBody") + " " + server.hits("GetLetterBody") + " frag " + main2.getCurrentFragment());
    }

    @Test
    public void probeNoteMain() {
        Main main = signIn("ali", "1234");
        openFirstInboxLetter(main);
        try {
            main.getMenu().performIdentifierAction(R.id.action_note, 0);
            idle(1000);
            System.out.println("NOTE " + main.getCurrentFragment());
        } catch (Throwable e) {
            System.out.println("NOTE EXC " + e);
        }
    }
}
