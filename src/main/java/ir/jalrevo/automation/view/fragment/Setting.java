/*
 * Builds the settings screen from the app_preferences XML. It gives the cache-clearing preference
 * a click handler that asks for confirmation first. On confirmation it clears cached data through
 * Utilities and shows a short toast.
 */
package ir.jalrevo.automation.view.fragment;

import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.widget.Toast;

import ir.jalrevo.automation.R;
import ir.jalrevo.automation.utility.Utilities;
import ir.jalrevo.automation.view.activity.CustomActivity;
import ir.jalrevo.automation.view.listener.AlertResultListener;

public class Setting extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Declared final so the nested listeners can use it. The host activity must be a
        // CustomActivity, or this cast fails.
        final CustomActivity activity = (CustomActivity)getActivity();
        addPreferencesFromResource(R.xml.app_preferences);

        // The key comes from a string resource and must match a preference in app_preferences.
        // Otherwise findPreference yields null and the next call fails.
        Preference clearCache = findPreference(getString(R.string.clearCache));
        clearCache.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Utilities.confirmAlert(activity, "حذف داده های موقت",
                        "با این کار تمام داده های موقت ذخیره شده در حافظه حذف و مجدداً از اینترنت به روز رسانی می شوند.",
                        new AlertResultListener() {
                            @Override
                            public void alertConfirmed(int urgent) {
                                Utilities.clearCache(activity);
                                Toast.makeText(activity, "حافظه موقت خالی شد", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void alertNotConfirmed(int requestCode) {

                            }
                        });

                // Returning true reports the click as handled, even before the dialog is answered.
                return true;
            }
        });
    }
}
