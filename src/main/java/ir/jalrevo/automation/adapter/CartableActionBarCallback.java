/*
 * Runs the contextual action bar used while letters are multi-selected in the Cartable fragment,
 * sharing its selection state and flags directly with the Main activity. Creating the mode hides
 * the app bar and records the mode on the activity. Each menu action turns the selected letters
 * into an array of codes, then opens a dialog on tablets or a full fragment on phones. Every
 * handled action ends by finishing the mode, which runs onDestroyActionMode to clear the selection
 * and restore the normal bar.
 */
package ir.jalrevo.automation.adapter;

import android.graphics.Color;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import ir.jalrevo.automation.R;
import ir.jalrevo.automation.view.activity.Main;
import ir.jalrevo.automation.view.fragment.Cartable;
import ir.jalrevo.automation.view.fragment.LetterArchiveFolderSelect;
import ir.jalrevo.automation.view.fragment.LetterFastForward;
import ir.jalrevo.automation.view.fragment.LetterFastSignSelect;

import java.util.ArrayList;

public final class CartableActionBarCallback implements ActionMode.Callback {
    View view;
    String postCode;
    Main activity;
    Cartable fragment;
    CartableActionBarCallback(View view, String postCode, Main act, Cartable fragment) {
        this.view = view;
        this.postCode = postCode;
        this.activity = act;
        this.fragment = fragment;
    }
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        activity.getMenuInflater().inflate(R.menu.cartable_adapter_context, menu);
        // Storing the mode on the activity lets the click handlers below, and other code holding
        // the activity, end it through activeMode.finish().
        activity.activeMode = mode;
        activity.appbarLayout.setVisibility(View.GONE);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false means the menu inflated in onCreateActionMode is never changed
        // afterwards.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        final String[] selectedCodes;
        // With nothing selected, selectedCodes stays null, so archive, sign and fast forward open
        // nothing but still close the mode. Forward passes the null array on as it is.
        if (activity.selected_list != null && activity.selected_list.size() > 0) {
            selectedCodes = new String[activity.selected_list.size()];
            for (int i = 0; i < activity.selected_list.size(); i++) {
                selectedCodes[i] = activity.selected_list.get(i).getCode();
            }
        } else
            selectedCodes = null;
        switch (item.getItemId()) {
            case R.id.archive:
                if (selectedCodes != null) {
                    if (activity.isTablet) {
                        // Both quick dialogs are dismissed before a new one is shown, so at most
                        // one archive or forward dialog from this fragment is open at a time.
                        if (fragment.fastArchiveDialog != null) fragment.fastArchiveDialog.dismiss();
                        if (fragment.fastForwardDialog != null) fragment.fastForwardDialog.dismiss();
                        fragment.fastArchiveDialog = LetterArchiveFolderSelect.newInstance(postCode, fragment.letterTypeFilter, fragment.folderCode, 0, false, selectedCodes, true, true);
                        // Request code DIALOG_FRAGMENT routes the dialog's result back to the Cartable fragment.
                        fragment.fastArchiveDialog.setTargetFragment(fragment, Cartable.DIALOG_FRAGMENT);
                        fragment.fastArchiveDialog.show(activity.getSupportFragmentManager(), "fast_archive");
                    } else {
                        activity.startCartableFastArchiveFragment(fragment, postCode, fragment.letterTypeFilter, fragment.folderCode, selectedCodes, false, 0, false, true);
                    }
                }
                // finish() triggers onDestroyActionMode, which clears the selection. It also sets
                // contextMenuPrepared and activeMode again when activeMode is still set.
                activity.contextMenuPrepared = false;
                activity.activeMode.finish();
                break;
            case R.id.sign:
                if (selectedCodes != null) {
                    if (!activity.isTablet()) {
                        activity.startCartableFastSignFragment(postCode, fragment.letterTypeFilter, selectedCodes, false);
                    } else {
                        LetterFastSignSelect letterFastSignSelectFragment = LetterFastSignSelect.newInstance(postCode, selectedCodes, fragment.letterTypeFilter);
                        letterFastSignSelectFragment.show(activity.getSupportFragmentManager(), "fast_sign");
                    }
                }
                activity.contextMenuPrepared = false;
                activity.activeMode.finish();
                break;
            case R.id.fast_forward:
                if (selectedCodes != null) {
                    if (activity.isTablet) {
                        if (fragment.fastForwardDialog != null) fragment.fastForwardDialog.dismiss();
                        if (fragment.fastArchiveDialog != null) fragment.fastArchiveDialog.dismiss();
                        fragment.fastForwardDialog = LetterFastForward.newInstance(postCode, fragment.letterTypeFilter, selectedCodes);
                        fragment.fastForwardDialog.show(activity.getSupportFragmentManager(), "fast_forward");
                    } else {
                        activity.startCartableFastForwardFragment(postCode, fragment.letterTypeFilter, selectedCodes, false);
                    }
                }
                activity.contextMenuPrepared = false;
                activity.activeMode.finish();
                break;
            case R.id.forward:
                if (!activity.isTablet) {
                    activity.startForwardFragment(postCode, fragment.letterTypeFilter, selectedCodes);
                } else {
                    fragment.startForwardDialogFragment(selectedCodes);
                }
                activity.contextMenuPrepared = false;
                activity.activeMode.finish();
                break;
            default:
                // Returning false for any other item leaves it unhandled by this callback, and the
                // mode stays open.
                return false;
        }
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Clears the highlight on the long-pressed view and swaps the action-mode bar back for the
        // app bar.
        view.setBackgroundColor(Color.WHITE);
        activity.findViewById(R.id.action_mode_bar).setVisibility(View.GONE);
        activity.appbarLayout.setVisibility(View.VISIBLE);
        // A new empty list replaces the selection rather than clearing the old one, and
        // isMultiSelect is turned off so later taps act as normal clicks.
        activity.selected_list = new ArrayList<>();
        activity.isMultiSelect = false;
        if (activity.activeMode != null) {
            activity.activeMode = null;
            activity.contextMenuPrepared = false;
        }
        // Redraws the fragment's list so items drop their selected appearance.
        fragment.notifyDataSetChanged();
    }
}
