/*
 * Base dialog fragment that slides the dialog's window up from below the screen when it starts,
 * but only when the subclass's shouldAnimate returns true.
 */
package com.mohamadamin.pmtimepicker.time;

import android.graphics.Point;
import android.support.v4.app.DialogFragment;
import android.view.View;

public abstract class AnimatedSupportDialogFragment extends DialogFragment {
    public abstract boolean shouldAnimate();

    @Override
    public final void onStart() {
        super.onStart();
        if (shouldAnimate()) {
            View view = getDialog().getWindow().getDecorView();
            if (view != null) {
                float oldY = view.getY();
                Point point = new Point();
                getActivity().getWindowManager().getDefaultDisplay().getSize(point);
                // Moving the view down by the display height and then translating back up by the
                // same amount ends it at its original Y.
                view.setY((point.y) + oldY);
                view.animate().translationYBy(-point.y).setStartDelay(500).setDuration(500).start();
            }
        }
    }
}
