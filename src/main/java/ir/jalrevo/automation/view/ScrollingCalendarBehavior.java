package ir.jalrevo.automation.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.yayandroid.parallaxrecyclerview.ParallaxRecyclerView;

import ir.jalrevo.automation.R;

/**
 * Shrinks and expands the calendar month view while a {@link ParallaxRecyclerView} or the
 * 'R.id.lay_touch_keeper_container' view scrolls.
 */
public class ScrollingCalendarBehavior extends CoordinatorLayout.Behavior<View> {

    private static final String TAG = "BEHAVIOR";
    private RelativeLayout calendarPicker;
    private int lastCy;
    private int lastCx;
    private int lastDir;
    private int defaultHeight;
    private int totalUpGone;

    public ScrollingCalendarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources resources = context.getResources();
        // Full height of a seven-row month view plus padding above and below. For example, 300 + 8
        // * 2 = 316 px; each term is truncated to int on its own.
        defaultHeight = (int) resources.getDimension(R.dimen.calendar_monthview_height_7row) + (int) resources.getDimension(R.dimen.calendar_monthview_padding) * 2;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        boolean result = dependency instanceof ParallaxRecyclerView || dependency.getId() == R.id.lay_touch_keeper_container;
        return result;
    }

    /**
     * Needed to capture the view before layout it so calling 'setLayoutParams' works just fine!
     *
     * @param parent          parent view
     * @param child           the view this behavior is attached to
     * @param layoutDirection direction
     * @return Returns true if layout() should be skipped.
     */
    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        // Looked up once, on the first layout. The scroll and touch callbacks below use it without
        // a null check, so they rely on layout having run first.
        if (calendarPicker == null) {
            calendarPicker = ((RelativeLayout) child.findViewById(R.id.lay_calendar_top_month_container));
        }
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child,
                                       View directTargetChild, View target, int nestedScrollAxes) {
        // Only vertical nested scrolls are taken; horizontal-only scrolls are ignored.
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed) {
        //TODO: allow shrinking horizontally
        if (calendarPicker.getVisibility() == View.GONE)
            return;
        // While the calendar is showing, the whole scroll is consumed, even when the height does
        // not change, so the target does not scroll.
        consumed[0] = dx;
        consumed[1] = dy;

        int cy = dy;
        int cx = dx;

        // For the recycler view, dy is already a per-event delta. For the other view it is treated
        // as a running total, so the delta is dy minus the last value: last 20 and now 35 gives cy
        // = 15.
        if (target instanceof ParallaxRecyclerView) {
            //recyclerview scrolls by default
        } else {
            //added view forwards
            cy = -(lastCy - dy);
            cx = -(lastCx - dx);
        }
        lastCy = dy;
        lastCx = dx;

        int currentHeight = calendarPicker.getMeasuredHeight();
        ViewGroup.LayoutParams p = calendarPicker.getLayoutParams();
        //Stop operation for: less than zero, more than allowed height
        if (p.height >= 0 && p.height - cy >= 0 &&
                (//going down stop point
                        (cy > 0 && currentHeight > 0)
                                //going up stop point
                                || (cy < 0 && currentHeight <= defaultHeight))) {
            p.height -= cy;
            // cy is nonzero here, so this yields 1 for shrinking and -1 for growing.
            lastDir = cy / Math.abs(cy);
            calendarPicker.setLayoutParams(p);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, View child, MotionEvent ev) {
        // When the finger lifts, the calendar snaps: a last direction of shrinking or none
        // collapses it, growing expands it. Returning false lets the touch still reach the
        // children.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (calendarPicker.getVisibility() != View.GONE) {
                if (lastDir >= 0) collapseView();
                else expandView();
            }
        }
        return false;
    }

    /**
     * Called when a nested scrolling child is starting a fling or an action that would be a
     * fling. Return true to intercept the fling and prevent the nested scrolling child from
     * fling itself.
     *
     * @param coordinatorLayout The parent.
     * @param child             The child of the parent view.
     * @param target            The nested scrolling child initiating the fling
     * @param velocityX         Velocity along the X axis, pixels/second
     * @param velocityY         Velocity along the Y axis, pixels/second
     * @return Returns true if this view handled the nested fling otherwise false;
     */
    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, View child, View target, float velocityX, float velocityY) {
        boolean result = false;
        if (calendarPicker.getVisibility() != View.GONE) {
            // Upward content flings (positive velocityY) collapse the calendar. The fling is
            // consumed even at zero velocity, so the target never flings while the calendar is
            // showing.
            if (velocityY > 0) collapseView();
            else if (velocityY < 0) expandView();
            result = true;//consume the fling
        }
        return result;
    }

    private void expandView() {
        // Animates from the current height to the full height and ends VISIBLE.
        ValueAnimator anim = ValueAnimator.ofInt(calendarPicker.getMeasuredHeight(), defaultHeight);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = calendarPicker.getLayoutParams();
                layoutParams.height = val;
                calendarPicker.setLayoutParams(layoutParams);
            }
        });
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                //Visible after shrinking
                if (calendarPicker.getVisibility() != View.VISIBLE) {
                    calendarPicker.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        anim.start();
        // Resets the running total so the next gesture's first delta is measured from zero.
        lastCy = 0;
    }

    private void collapseView() {
        // Animates down to 0 and then sets GONE, which makes the scroll, touch and fling handling
        // above pass through.
        ValueAnimator anim = ValueAnimator.ofInt(calendarPicker.getMeasuredHeight(), 0);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = calendarPicker.getLayoutParams();
                layoutParams.height = val;
                calendarPicker.setLayoutParams(layoutParams);
            }
        });
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                calendarPicker.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        anim.start();
        lastCy = 0;
    }
}
