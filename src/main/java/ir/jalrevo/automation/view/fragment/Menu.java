/*
 * Hosts the navigation drawer and, on tablets, animates it between a collapsed icon strip and the
 * full menu as the activity's sliding pane moves. onCreateView inflates the layout and hands it to
 * Main.setupNavigationBar. setupMenuCollapseAnimations must run after that, because it finds its
 * views in the stored view and uses the activity captured there. During a slide, the header
 * height, avatar scale and margins, name alpha and the two lists' alpha all follow slideOffset.
 * When the pane settles, panelOpenedAndDone or panelClosedAndDone applies fixed end states, and
 * the closed state is also applied once on the first layout after the pane is closed.
 */
package ir.jalrevo.automation.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.jalrevo.automation.R;
import ir.jalrevo.automation.utility.Utilities;
import ir.jalrevo.automation.view.SlidingPaneLayout;
import ir.jalrevo.automation.view.activity.Main;

public class Menu extends Fragment {
    private View view;
    Main activity;
    private static final String TAG = Menu.class.getSimpleName();
    TextView textPersonName, textPersonTitle;
    ImageView imageNavUser;
    private ListView listViewAdditionalPosts;
    private ExpandableListView listViewMenu;
    private RelativeLayout navHeaderLayout;
    private FrameLayout navHeaderFrame, listMenuLayout;
    private ListView listSlidingCollapsedMenu;
    /**
     * True until the first layout callback after setupMenuCollapseAnimations applies the closed
     * layout; onCreateView resets it to true.
     */
    private boolean first;
    private float nav_collapsed_width;
    private float nav_width;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // With a non-null root and no attach flag, the inflater attaches the layout to container
        // and returns container itself, which is what view then holds.
        view = inflater.inflate(R.layout.fragment_menu, container);

        first = true;
        nav_collapsed_width = getResources().getDimension(R.dimen.nav_menu_icon_margin);
        nav_width = getResources().getDimension(R.dimen.navigation_width);
        activity = (Main) getActivity();

        activity.setupNavigationBar(view);

        return view;
    }

    public void setupMenuCollapseAnimations() {
        // Does nothing on phones; the view fields below are assigned only on this tablet path, and
        // the panel helpers run only from listeners registered here.
        if (activity.isTablet) {
            textPersonName = (TextView) view.findViewById(R.id.txtNavPersonName);
            textPersonTitle = (TextView) view.findViewById(R.id.txtNavPersonTitle);

            imageNavUser = (ImageView) view.findViewById(R.id.imgNavUser);

            navHeaderLayout = (RelativeLayout) view.findViewById(R.id.lay_nav_header);
            navHeaderFrame = (FrameLayout) view.findViewById(R.id.lay_menu_header);
            listMenuLayout = (FrameLayout) view.findViewById(R.id.lay_menu_list);
            listSlidingCollapsedMenu = (ListView) view.findViewById(R.id.lst_menu_collapsed_items);
            listViewMenu = (ExpandableListView) view.findViewById(R.id.lst_menu_items);
            listViewAdditionalPosts = (ListView) view.findViewById(R.id.lst_additional_posts);

            // Tablets start with the pane closed, in the collapsed state.
            activity.slidingPaneLayout.closePane();

            // Apply the collapsed layout once the pane has been laid out for the first time
            activity.slidingPaneLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // The listener stays registered after the first call, so this flag is what
                    // limits the call to once; later layout passes leave the current state alone.
                    if (first) {
                        panelClosedAndDone();
                        first = false;
                    }
                }
            });

            activity.slidingPaneLayout.setFocusableInTouchMode(false);
            activity.slidingPaneLayout.clearFocus();

            activity.slidingPaneLayout.setPanelSlideListener(new SlidingPaneLayout.PanelSlideListener() {
                @Override
                public void onPanelSlide(View panel, float slideOffset) {

                    // A slide that starts from the collapsed-button state first brings back the
                    // full menu list and hides the additional posts list. It then rotates the
                    // collapse button back by 180 degrees over 200 ms, keeping it disabled until
                    // the rotation ends, and clears the flag so this runs only once per slide.
                    if (activity.collapsed) {
                        listViewMenu.setVisibility(View.VISIBLE);
                        listViewAdditionalPosts.setVisibility(View.INVISIBLE);
                        activity.btnCollapse.setEnabled(false);
                        if (activity.btnCollapse != null) {
                            activity.btnCollapse.animate().rotationBy(-180f).setDuration(200).withEndAction(new Runnable() {
                                @Override
                                public void run() {
                                    activity.btnCollapse.setEnabled(true);
                                }
                            }).start();
                        }
                        activity.collapsed = false;
                    }

                    // From offset 0.5 up, header height and avatar scale follow slideOffset
                    // directly and the names fade by its fourth power: at 0.8 the header is 80%
                    // tall, the avatar is at 0.8 scale and the names at alpha 0.4096. The list's
                    // BELOW rule is removed and re-added so the list stays placed under the
                    // resized header.
                    if (slideOffset >= .5) {
                        ViewGroup.LayoutParams layoutParams = navHeaderFrame.getLayoutParams();
                        layoutParams.height = (int) (getResources().getDimension(R.dimen.nav_header_height) * slideOffset);
                        navHeaderFrame.setLayoutParams(layoutParams);
                        RelativeLayout.LayoutParams listParams = (RelativeLayout.LayoutParams) listMenuLayout.getLayoutParams();
                        listParams.removeRule(RelativeLayout.BELOW);
                        listParams.addRule(RelativeLayout.BELOW, R.id.lay_menu_header);
                        listMenuLayout.setLayoutParams(listParams);
                        imageNavUser.setScaleX(slideOffset);
                        imageNavUser.setScaleY(slideOffset);
                        textPersonName.setAlpha((float) Math.pow(slideOffset, 4));
                        textPersonTitle.setAlpha((float) Math.pow(slideOffset, 4));
                    } else {
                        ViewGroup.LayoutParams layoutParams = navHeaderFrame.getLayoutParams();
                        layoutParams.height = (int) (getResources().getDimension(R.dimen.nav_header_height) * .5);
                        navHeaderFrame.setLayoutParams(layoutParams);
                        RelativeLayout.LayoutParams listParams = (RelativeLayout.LayoutParams) listMenuLayout.getLayoutParams();
                        listParams.addRule(RelativeLayout.BELOW, R.id.lay_menu_header);
                        listMenuLayout.setLayoutParams(listParams);
                        imageNavUser.setScaleX(.5f);
                        imageNavUser.setScaleY(.5f);
                        textPersonName.setAlpha(0f);
                        textPersonTitle.setAlpha(0f);
                    }

                    // The pivot is the avatar's top-right corner, so scaling shrinks it toward
                    // that corner rather than toward its centre.
                    imageNavUser.setPivotX(imageNavUser.getWidth());
                    imageNavUser.setPivotY(0);

                    RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) imageNavUser.getLayoutParams();
                    // Margins move toward the opened values as the offset grows. At offset 1 the
                    // right margin is the base dimension and the bottom margin 0, as in
                    // putImageAboveNames. At 0.5 the right margin is 3dp smaller and the bottom
                    // margin is half of 15dp in pixels, truncated to int.
                    imgParams.rightMargin = (int) (getResources().getDimension(R.dimen.navigation_image_marginRight) - ((1 - slideOffset) * Utilities.ImageUtil.dptoPx(activity, 6)));
                    imgParams.bottomMargin = (int) ((1 - slideOffset) * Utilities.ImageUtil.dptoPx(activity, 15));
                    imageNavUser.setLayoutParams(imgParams);

                    // Cross-fade: the full list's alpha equals slideOffset and the collapsed
                    // list's alpha is 1 minus it, with both kept visible during the slide; the
                    // settle handlers then hide whichever list ends at alpha 0.
                    listViewMenu.setAlpha(slideOffset);
                    listSlidingCollapsedMenu.setAlpha(1 - slideOffset);

                    listSlidingCollapsedMenu.setVisibility(View.VISIBLE);
                    listViewMenu.setVisibility(View.VISIBLE);
                }

                @Override
                public void onPanelOpened(View panel) {
                    panelOpenedAndDone();
                }

                @Override
                public void onPanelClosed(View panel) {
                    panelClosedAndDone();
                }
            });
        }
    }

    /**
     * Fixed closed state: a half-height header, hidden names, a half-size avatar placed by
     * putImageToCenter, and only the collapsed list visible. Called from onPanelClosed and also
     * once from the first layout pass.
     */
    private void panelClosedAndDone() {
        ViewGroup.LayoutParams layoutParams = navHeaderFrame.getLayoutParams();
        layoutParams.height = (int) (getResources().getDimension(R.dimen.nav_header_height) * 0.5);
        navHeaderFrame.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams listParams = (RelativeLayout.LayoutParams) listMenuLayout.getLayoutParams();
        listParams.addRule(RelativeLayout.BELOW, R.id.lay_menu_header);
        listMenuLayout.setLayoutParams(listParams);

        textPersonName.setAlpha(0f);
        textPersonTitle.setAlpha(0f);
        imageNavUser.setScaleX(.5f);
        imageNavUser.setScaleY(.5f);
        imageNavUser.setPivotX(imageNavUser.getWidth());
        imageNavUser.setPivotY(0);
        putImageToCenter();
        listViewMenu.setAlpha(0);
        listViewMenu.setVisibility(View.INVISIBLE);
        listSlidingCollapsedMenu.setAlpha(1);
        listSlidingCollapsedMenu.setVisibility(View.VISIBLE);
        activity.slidingPaneLayout.clearFocus();
    }

    /**
     * Fixed opened state, matching the slide values at offset 1: a full-height header, opaque
     * names, a full-size avatar at its base margins, and only the full menu list visible.
     */
    private void panelOpenedAndDone() {
        ViewGroup.LayoutParams layoutParams = navHeaderFrame.getLayoutParams();
        layoutParams.height = (int) (getResources().getDimension(R.dimen.nav_header_height));
        navHeaderFrame.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams listParams = (RelativeLayout.LayoutParams) listMenuLayout.getLayoutParams();
        listParams.addRule(RelativeLayout.BELOW, R.id.lay_menu_header);
        listMenuLayout.setLayoutParams(listParams);
        textPersonName.setAlpha(1f);
        textPersonTitle.setAlpha(1f);
        imageNavUser.setScaleX(1f);
        imageNavUser.setScaleY(1f);
        putImageAboveNames();
        listSlidingCollapsedMenu.setAlpha(0);
        listSlidingCollapsedMenu.setVisibility(View.INVISIBLE);
        listViewMenu.setAlpha(1);
        listViewMenu.setVisibility(View.VISIBLE);
    }

    private void putImageAboveNames() {
        RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) imageNavUser.getLayoutParams();
        imgParams.rightMargin = (int) getResources().getDimension(R.dimen.navigation_image_marginRight);
        imgParams.bottomMargin = 0;
        imageNavUser.setLayoutParams(imgParams);
    }

    /**
     * Collapsed avatar position: a 10dp right margin and a 15dp bottom margin; the bottom margin
     * matches the slide formula at offset 0.
     */
    private void putImageToCenter() {
        RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) imageNavUser.getLayoutParams();
        imgParams.rightMargin = Utilities.ImageUtil.dptoPx(activity, 10);
        imgParams.bottomMargin = Utilities.ImageUtil.dptoPx(activity, 15);
        imageNavUser.setLayoutParams(imgParams);
    }
}
