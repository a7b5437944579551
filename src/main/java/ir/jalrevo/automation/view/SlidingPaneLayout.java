package ir.jalrevo.automation.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tablet navigation pane of Main. It is the support SlidingPaneLayout; the collapsed menu strip
 * that stays visible while the pane is closed comes from the layout (the sliding child's margin).
 * SlidingPaneLayout.PanelSlideListener is the inherited support interface.
 */
public class SlidingPaneLayout extends android.support.v4.widget.SlidingPaneLayout {

    public SlidingPaneLayout(Context context) {
        super(context);
    }

    public SlidingPaneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingPaneLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
