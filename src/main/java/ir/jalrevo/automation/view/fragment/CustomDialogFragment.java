package ir.jalrevo.automation.view.fragment;

import com.mohamadamin.pmtimepicker.time.AnimatedSupportDialogFragment;

import ir.jalrevo.automation.view.activity.CustomActivity;

/**
 * Base of the app's forms. On tablets they are shown as dialogs (show(fm, tag)); on phones they are
 * put into Main's content frame by a fragment transaction. There DialogFragment itself turns
 * showsDialog off (the fragment has a container), so getDialog() is null and there is nothing to
 * animate.
 */
public abstract class CustomDialogFragment extends AnimatedSupportDialogFragment {

    /**
     * The hosting activity.
     */
    public abstract CustomActivity getCustomActivity();

    /**
     * Slide the dialog in from below when it starts; never when embedded (no dialog).
     */
    @Override
    public boolean shouldAnimate() {
        return getDialog() != null;
    }
}
