/*
 * Hosts the preference fragment that shares this class's simple name but lives in the
 * view.fragment package, and reacts to changes in the default shared preferences while the screen
 * is in the foreground. onCreate sets right-to-left layout and the toolbar, and adds the fragment
 * only on first creation. onResume registers this activity as the preference change listener and
 * onPause removes it, so toasts and the news flag update only between those calls. Back, the
 * toolbar arrow and the home item all open Main and finish this activity.
 */
package ir.jalrevo.automation.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import ir.jalrevo.automation.R;
import ir.jalrevo.automation.utility.Globals;
import ir.jalrevo.automation.utility.Utilities;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Setting extends JSONActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setLayoutDirection exists from API 17, so older devices keep the default direction.
        if (Build.VERSION.SDK_INT >= 17)
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        setViewFonts();
        setContentView(R.layout.activity_setting);

        String title = "تنظیمات";
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarNavigation);
        toolbar.setTitle(title);
        if (Build.VERSION.SDK_INT >= 17)
            toolbar.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_forward_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would put a second copy in pref_container.
        if (savedInstanceState == null) {
            Fragment preferenceFragment = new ir.jalrevo.automation.view.fragment.Setting();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.pref_container, preferenceFragment);
            ft.commit();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        // Back does not return to the previous screen; it starts Main and closes this activity.
        Intent intent = new Intent(this, Main.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the five keys below are handled and any other key is ignored. Each notify key shows
        // a toast for its new on or off state, reading false if the value is unset.
        switch (key) {
            case "draftNotifyKey":
                if (sharedPreferences.getBoolean("draftNotifyKey", false)) {
                    Toast.makeText(Setting.this, "دریافت اعلان پیش نویس", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(Setting.this, "عدم دریافت اعلان پیش نویس", Toast.LENGTH_SHORT).show();
                }
                break;
            case "letterNotifyKey":
                if (sharedPreferences.getBoolean("letterNotifyKey", false)) {
                    Toast.makeText(Setting.this, "دریافت اعلان نامه", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(Setting.this, "عدم دریافت اعلان نامه", Toast.LENGTH_SHORT).show();
                }
                break;
            case "taskNotifyKey":
                if (sharedPreferences.getBoolean("taskNotifyKey", false)) {
                    Toast.makeText(Setting.this, "دریافت اعلان کار جدید", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(Setting.this, "عدم دریافت اعلان کار جدید", Toast.LENGTH_SHORT).show();
                }
                break;
            case "eventNotifyKey":
                if (sharedPreferences.getBoolean("eventNotifyKey", false)) {
                    Toast.makeText(Setting.this, "دریافت اعلان رویداد تقویم", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(Setting.this, "عدم دریافت اعلان رویداد تقویم", Toast.LENGTH_SHORT).show();
                }
                break;
            // newsKey is stored inverted: turning it on writes HIDE_DASHBOARD_NEWS as false, and
            // turning it off writes true.
            case "newsKey":
                if (sharedPreferences.getBoolean("newsKey", false)) {
                    Utilities.addBooleanToPreferences(this, Globals.Constants.PreferencesTypes.HIDE_DASHBOARD_NEWS, false);
                } else {
                    Utilities.addBooleanToPreferences(this, Globals.Constants.PreferencesTypes.HIDE_DASHBOARD_NEWS, true);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        // Unregistering before super.onPause mirrors onResume, so no change callbacks reach the
        // activity while it is paused.
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }
}
