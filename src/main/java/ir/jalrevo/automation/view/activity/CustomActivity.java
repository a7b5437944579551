package ir.jalrevo.automation.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import io.realm.Realm;

import ir.jalrevo.automation.App;
import ir.jalrevo.automation.utility.Globals;
import ir.jalrevo.automation.view.listener.MonthPagerDateSelectedListener;
import ir.jalrevo.automation.view.listener.PermissionAsker;

import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;
import uk.co.chrisjenx.calligraphy.CalligraphyTypefaceSpan;
import uk.co.chrisjenx.calligraphy.TypefaceUtils;

/**
 * Base of every screen: the Realm instance of the screen, the app's Persian font, the tablet flag,
 * runtime permissions through PermissionAsker and the one date-picker listener slot.
 */
public abstract class CustomActivity extends AppCompatActivity {

    /**
     * Open from onCreate to onDestroy.
     */
    public Realm realm;

    /**
     * Same value as isTablet(); set in onCreate.
     */
    public boolean isTablet;

    private MonthPagerDateSelectedListener monthFragmentListener;

    /**
     * Permission requests waiting for their result, by request code.
     */
    private final SparseArray<PermissionAsker> permissionAskers = new SparseArray<>();

    @Override
    protected void attachBaseContext(Context newBase) {
        // Subclasses that wrap the context themselves (Setting, PhotoViewer) are not wrapped twice.
        super.attachBaseContext(newBase instanceof CalligraphyContextWrapper ? newBase : CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isTablet = getResources().getConfiguration().smallestScreenWidthDp >= 600;
        realm = Realm.getDefaultInstance();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (realm != null)
            realm.close();
    }

    /**
     * A tablet is a screen whose smallest width is at least 600dp, the same bound as the
     * layout-sw600dp layouts.
     */
    public boolean isTablet() {
        return isTablet;
    }

    public Typeface getFont() {
        return TypefaceUtils.load(getAssets(), App.FONT_PATH);
    }

    /**
     * Sets the app's font on every TextView inside viewGroup, at any depth.
     */
    public void setViewGroupFonts(ViewGroup viewGroup) {
        Typeface font = getFont();
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof TextView)
                ((TextView) child).setTypeface(font);
            else if (child instanceof ViewGroup)
                setViewGroupFonts((ViewGroup) child);
        }
    }

    /**
     * Sets the app's font on the whole window. Before setContentView there is nothing to set yet,
     * and nothing happens.
     */
    public void setViewFonts() {
        View decor = getWindow().peekDecorView();
        if (decor instanceof ViewGroup)
            setViewGroupFonts((ViewGroup) decor);
    }

    /**
     * Sets the app's font on the titles of the menu's items and sub-menus.
     */
    public void setMenuFonts(android.view.Menu menu) {
        Typeface font = getFont();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getTitle() != null) {
                SpannableString title = new SpannableString(item.getTitle());
                title.setSpan(new CalligraphyTypefaceSpan(font), 0, title.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                item.setTitle(title);
            }
            if (item.hasSubMenu())
                setMenuFonts(item.getSubMenu());
        }
    }

    /**
     * Starts again at Login in a new task; Login signs in again or, with a stored ticket, reloads
     * the positions.
     */
    public void restartApp() {
        Intent intent = new Intent(this, Login.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    public MonthPagerDateSelectedListener getMonthFragmentListener() {
        return monthFragmentListener;
    }

    /**
     * One slot for the whole screen: the caller sets it just before showing a MonthDialog.
     */
    public void setMonthFragmentListener(MonthPagerDateSelectedListener monthFragmentListener) {
        this.monthFragmentListener = monthFragmentListener;
    }

    /**
     * Returns true when every requested permission is already granted; the caller then acts at
     * once. Otherwise the missing ones are requested and false is returned; the asker hears the
     * outcome from onRequestPermissionsResult.
     */
    public boolean requestPermissions(PermissionAsker asker) {
        List<String> missing = new ArrayList<>();
        boolean explain = false;
        for (String permission : asker.getRequestedPermissions()) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
                explain |= ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
            }
        }
        if (missing.isEmpty())
            return true;
        if (explain && asker.getPermissionRequestExplanation() != null)
            Toast.makeText(this, asker.getPermissionRequestExplanation(), Toast.LENGTH_LONG).show();
        permissionAskers.put(asker.getRequestPermissionCode(), asker);
        ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), asker.getRequestPermissionCode());
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionAsker asker = permissionAskers.get(requestCode);
        // An interrupted request comes back with no results and leaves the asker waiting.
        if (asker == null || grantResults.length == 0)
            return;
        permissionAskers.remove(requestCode);
        List<String> granted = new ArrayList<>();
        List<String> deniedForever = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                granted.add(permissions[i]);
            else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]))
                deniedForever.add(permissions[i]);
        }
        if (granted.size() == permissions.length) {
            asker.allPermissionsGranted();
            return;
        }
        if (!granted.isEmpty())
            asker.onPermissionsGranted(granted.toArray(new String[0]));
        if (!deniedForever.isEmpty())
            asker.onPermissionsDeniedForever(deniedForever.toArray(new String[0]));
    }
}
