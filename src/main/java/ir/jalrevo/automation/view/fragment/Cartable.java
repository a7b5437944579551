/*
 * Shows one list of letters for the current user's position, read from the local Realm store and
 * kept in step with the server through LetterListAPI. onCreateView reads the list settings from
 * the arguments or saved state, starts a server load, and binds a CartableAdapter over a Realm
 * query built from those settings. Pull to refresh, scrolling to the end and the search box each
 * rerun or extend that query. Swiping a row opens a quick archive or quick forward screen, the
 * floating menu starts a text, drawing or photo letter, and tapping a row opens its details.
 * Multi-select state lives on the Main activity and is toggled here through multi_select.
 */
package ir.jalrevo.automation.view.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import ir.jalrevo.automation.R;
import ir.jalrevo.automation.adapter.CartableAdapter;
import ir.jalrevo.automation.core.AsyncResponseListener;
import ir.jalrevo.automation.core.LetterListAPI;
import ir.jalrevo.automation.model.LetterData;
import ir.jalrevo.automation.utility.Utilities;
import ir.jalrevo.automation.view.activity.Camera2Activity;
import ir.jalrevo.automation.view.activity.CameraActivity;
import ir.jalrevo.automation.view.activity.Main;
import ir.jalrevo.automation.view.listener.EndlessScrollListener;
import ir.jalrevo.automation.view.listener.PermissionAsker;

/**
 * Must be attached to a Main activity, since onCreateView casts getActivity() to Main and the
 * handlers then read its realm, toolbar, selection list and tablet flags.
 */
public class Cartable extends Fragment {

    //region Enums (Args, InboxLetterTypes)
    public enum Args{
        /**
         * Bundle keys: each constant's toString() names a value read in onCreateView. FOLDER_NAME
         * only replaces the title when FOLDER_ID is also set.
         */
        USER,
        LETTER_TYPE,
        INBOX_LETTER_TYPE,
        FOLDER_ID,
        FOLDER_NAME,
        FOLDER_CODE
    }
    /**
     * Narrowing filters for the INBOX list, applied in getLettersFromDB. ALL adds no condition,
     * and no filter applies to a list of any other type.
     */
    public enum InboxLetterTypes{
        ALL,
        UNREAD,
        SECRET,
        URGENT,
        ACTION,
        DEADLINE
    }
    //endregion

    //region Static Field(s)
    public static final int DIALOG_FRAGMENT = 1;
    //endregion

    //region Fields (Member)
    Main activity;
    /**
     * Issues the server requests. Each call reports back through an AsyncResponseListener whose
     * netResponse flag decides whether the list is redrawn.
     */
    LetterListAPI letterListAPI;
    /**
     * Bound to a Realm result set. Search, closing the search and a successful archive dialog
     * result each replace that set through updateData.
     */
    private CartableAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Holds a LetterData.LetterTypes name. It picks the title, the sender or receiver field in
     * queries, and whether swipes are enabled.
     */
    public String letterTypeFilter;
    /**
     * When non-null, loads use the by-folder API calls and queries keep only rows whose FolderCode
     * equals this value.
     */
    public String folderId;
    public String folderCode;
    private String inboxTypeFilter;
    private String postCode;
    String title;
    public LetterForward forwardDialogFragment;
    /**
     * Kept so that a new swipe on a tablet can dismiss the previous quick forward or quick archive
     * dialog before showing another.
     */
    public LetterFastForward fastForwardDialog;
    public LetterArchiveFolderSelect fastArchiveDialog;
    /**
     * Set once the first server load succeeds.
     */
    private boolean fragmentLoaded;
    /**
     * Holds the row last drawn during a swipe.
     */
    private View itemView;
    /**
     * Reused for every swipe frame, so drawing allocates no new Paint.
     */
    private Paint p = new Paint ();
    private RecyclerView cartableList;
    //fab
    private RelativeLayout fabClickOverlay;
    public FloatingActionsMenu fabMenu;
    //endregion

    //region LifeCycle Events
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the framework adds the returned view to the container.
        final View contentView = inflater.inflate(R.layout.fragment_cartable, container, false);
        activity = (Main) getActivity();

        // On first creation there is no saved state, so the arguments are copied into a fresh
        // bundle. From here on the same getString calls read either source. onSaveInstanceState
        // puts the arguments back, so a recreated fragment sees the same keys.
        if (savedInstanceState == null) {
            savedInstanceState = new Bundle();
            Bundle args = getArguments();
            if (args != null)
                savedInstanceState.putAll(args);
        }

        // Defaults are the activity's current user position, the INBOX list and the ALL inbox
        // filter. Both folder keys default to null, which means no folder.
        postCode = savedInstanceState.getString(Args.USER.toString(), activity.getCurrentUserPostId());
        letterTypeFilter = savedInstanceState.getString(Args.LETTER_TYPE.toString(), LetterData.LetterTypes.INBOX.toString());
        inboxTypeFilter = savedInstanceState.getString(Args.INBOX_LETTER_TYPE.toString(), Cartable.InboxLetterTypes.ALL.toString());
        folderId = savedInstanceState.getString(Args.FOLDER_ID.toString(), null);
        folderCode = savedInstanceState.getString(Args.FOLDER_CODE.toString(), null);

        // valueOf throws IllegalArgumentException if the stored string names no LetterTypes
        // constant, so LETTER_TYPE must hold an exact constant name.
        LetterData.LetterTypes type = LetterData.LetterTypes.valueOf(letterTypeFilter);
        // A type with no case here leaves title as it was, which is null on the first call.
        switch (type) {
            case INBOX:
                title = "کارتابل";
                break;
            case DRAFT:
                title = "پیش نویس";
                break;
            case PERSONAL_ARCHIVE:
                title = "بایگانی شخصی";
                break;
            case SENT:
                title = "ارسال شده";
                break;
            case ORGANIZATIONAL_ARCHIVE:
                title = "بایگانی سازمانی";
                break;
        }
        // Inside a folder, a non-empty FOLDER_NAME replaces the type title; a missing or empty
        // name keeps it.
        if (folderId != null) {
            String titleTemp = savedInstanceState.getString(Args.FOLDER_NAME.toString(), null);
            if (!Utilities.isNullOrEmpty(titleTemp))
                title = titleTemp;
        }

        activity.toolbar.setTitle(title);
        // Needed so that onCreateOptionsMenu is called and the search box is added.
        setHasOptionsMenu(true);

        // Created on each onCreateView and shared by the first load, pull to refresh and paging.
        letterListAPI = new LetterListAPI(activity, activity);

        cartableList = (RecyclerView) contentView.findViewById(R.id.listCartableItems);
        // Turning off change animations stops rows from cross-fading each time
        // notifyDataSetChanged redraws them.
        RecyclerView.ItemAnimator animator = cartableList.getItemAnimator();
        if (animator instanceof SimpleItemAnimator)
        {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }

        mSwipeRefreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.swp_introList_refresh);
        SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A new listener, with requestSent false, is made for each pull, so the flag
                // counts calls for that one request only.
                AsyncResponseListener<Void> asyncResponseListener = new AsyncResponseListener<Void>() {
                    // The first call comes before the request goes out; a later one, success or
                    // failure, ends the request and stops the refresh spinner.
                    private boolean requestSent;

                    @Override
                    public void onAsyncResponse(Void obj, boolean netResponse) {
                        if (requestSent) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                        requestSent = true;
                        // Only a reply from the server redraws the list; a failed request just
                        // stops the spinner.
                        if (netResponse) {
                            mAdapter.notifyDataSetChanged();

                            // Waits 300 ms so that the scroll to the first row runs after the
                            // redrawn list has been laid out.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ((LinearLayoutManager) cartableList.getLayoutManager()).scrollToPositionWithOffset(0, 0);
                                }
                            }, 300);
                        }
                    }
                };

                // Follows the same branch as the first load: the folder variant is used whenever a
                // folder is open.
                if (folderId == null)
                    letterListAPI.getLetters(letterTypeFilter, postCode, asyncResponseListener);
                else
                    letterListAPI.getLettersByFolder(letterTypeFilter, postCode, folderId, asyncResponseListener);
            }
        };
        mSwipeRefreshLayout.setOnRefreshListener(onRefreshListener);

        //region FAB

        fabClickOverlay = (RelativeLayout) contentView.findViewById(R.id.lay_cartable_fabOverlay);
        fabMenu = (FloatingActionsMenu) contentView.findViewById(R.id.fab_menu);

        // The overlay is visible exactly while the menu is expanded, so a tap outside the buttons
        // reaches the overlay's click handler.
        fabMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener () {
            @Override
            public void onMenuExpanded() {
                fabClickOverlay.setVisibility(View.VISIBLE);
            }

            @Override
            public void onMenuCollapsed() {
                fabClickOverlay.setVisibility(View.GONE);
            }
        });

        fabClickOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the menu. The update listener above also sets the overlay, so both paths
                // leave it in the same state.
                if (fabMenu.isExpanded ()){
                    fabMenu.collapse ();
                    fabClickOverlay.setVisibility(View.GONE);
                } else{
                    fabMenu.expand ();
                    fabClickOverlay.setVisibility(View.VISIBLE);
                }
            }
        });

        FloatingActionButton fabText = (FloatingActionButton) contentView.findViewById(R.id.fab_text);
        fabText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fabMenu.collapse ();
                // Text and drawing letters differ only in the last flag. The photo path instead
                // passes true as the first flag, together with the image path.
                activity.startComposeFragment(false, null, false);
            }
        });
        FloatingActionButton fabDraw = (FloatingActionButton) contentView.findViewById(R.id.fab_draw);
        fabDraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fabMenu.collapse ();
                activity.startComposeFragment(false, null, true);
            }
        });
        FloatingActionButton fabPhoto = (FloatingActionButton) contentView.findViewById(R.id.fab_photo);
        fabPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // request camera permission
                fabMenu.collapse ();

                // From API 21 the Camera2 screen is used after the camera permission is checked.
                // Older devices open CameraActivity straight away with no permission request.
                if (Build.VERSION.SDK_INT >= 21) {
                    // requestPermissions returns true when the permission is already held, and the
                    // camera is then started below. Otherwise the request runs, and
                    // allPermissionsGranted starts the camera once the user agrees.
                    if (activity.requestPermissions(new PermissionAsker() {
                        @Override
                        public int getRequestPermissionCode() {
                            return 892;
                        }

                        @Override
                        public void allPermissionsGranted() {
                            Intent inCam2 = new Intent(activity, Camera2Activity.class);
                            startActivityForResult(inCam2, 818);
                        }

                        @Override
                        public void onPermissionsGranted(String[] permissionsGranted) {

                        }

                        @Override
                        public void onPermissionsDeniedForever(String[] permissionsDenied) {
                            // camera permission denied permanently, can't do anything so show toast
                            Toast.makeText(activity, "بدون دسترسی به دوربین، ارسال نامه‌ی تصویری ممکن نیست!", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public String[] getRequestedPermissions() {
                            return new String[] { Manifest.permission.CAMERA };
                        }

                        @Override
                        public String getPermissionRequestExplanation() {
                            return null;
                        }
                    })) {
                        // permissions already granted, start camera activity
                        Intent inCam2 = new Intent(activity, Camera2Activity.class);
                        // Every camera route uses request code 818, which onActivityResult matches
                        // in order to turn the returned path into a photo letter.
                        startActivityForResult(inCam2, 818);

                    }
                }
                else {
                    Intent inCam = new Intent(activity,CameraActivity.class);
                    startActivityForResult(inCam, 818);
                }
            }
        });

        activity.setViewGroupFonts(fabMenu);

        //endregion

        //region RecyclerView

        mAdapter = new CartableAdapter(getLettersFromDB(), activity, activity, Cartable.this, new CartableAdapter.CartableItemClickListener() {
            @Override
            public void onCartableItemClick(int position) {
                // The detail screen gets the tapped position as a string plus every list setting.
                // Replacing the content frame and adding to the back stack lets Back return to
                // this list.
                FragmentManager fm = activity.getSupportFragmentManager();
                FragmentTransaction fragmentTransaction =  fm.beginTransaction();
                LetterDetailHolder letterDetailHolder = LetterDetailHolder.newInstance(String.valueOf(position), postCode, letterTypeFilter, inboxTypeFilter, folderId, folderCode);
                fragmentTransaction.replace(R.id.lay_main_contentFrame, letterDetailHolder);
                fragmentTransaction.addToBackStack("letterDetailHolderFragment");
                fragmentTransaction.commit();
                activity.closeSideMenu();
            }
        });

        // The same manager object is handed to the EndlessScrollListener below and is cast back in
        // the scroll-to-top runnables.
        final LinearLayoutManager manager = new LinearLayoutManager(activity);

        cartableList.setLayoutManager(manager);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(activity, manager.getOrientation());
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(activity, R.drawable.recycler_padding_right_divider));
        cartableList.addItemDecoration(dividerItemDecoration);

        EndlessScrollListener scrollListener = new EndlessScrollListener(manager) {
            @Override
            public void onLoadMore(final EndlessScrollListener.LoadingListener loadingListener) {
                // Skips loading when the list is empty, because the first page comes from the
                // initial load or a refresh. It also skips while a page is already being fetched,
                // so that no two page requests overlap.
                if (mAdapter.getItemCount() > 0 && !mAdapter.isLoading()) {
                    mAdapter.setLoading(true);
                    AsyncResponseListener<Void> listener = new AsyncResponseListener<Void>() {
                        @Override
                        public void onAsyncResponse(Void obj, boolean netResponse) {
                            // Loading is cleared and the scroll listener is released whether or
                            // not a reply came.
                            mAdapter.setLoading(false);
                            loadingListener.doneLoading();
                        }
                    };
                    if (folderId == null)
                        letterListAPI.getMoreLetter(letterTypeFilter, postCode, listener);
                    else
                        letterListAPI.getMoreLetterByFolder(letterTypeFilter, postCode, folderId, listener);
                }
            }
        };

        cartableList.addOnScrollListener(scrollListener);
        cartableList.setAdapter(mAdapter);

        //endregion

        AsyncResponseListener<Void> listener = new AsyncResponseListener<Void>() {
            // Listener for the first load. It always stops the spinner, and on a reply it redraws
            // the list, scrolls to the top and marks the fragment as loaded.
            @Override
            public void onAsyncResponse(Void obj, boolean netResponse) {
                mSwipeRefreshLayout.setRefreshing(false);
                if (netResponse) {
                    mAdapter.notifyDataSetChanged();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((LinearLayoutManager) cartableList.getLayoutManager()).scrollToPositionWithOffset(0, 0);
                        }
                    }, 300);

                    if (!fragmentLoaded)
                        fragmentLoaded = true;
                }
            }
        };

        // Starts the first server load as soon as the view is built. Rows already stored in Realm
        // are shown in the meantime through the adapter bound above.
        if (folderId == null)
            letterListAPI.getLetters(letterTypeFilter, postCode, listener);
        else
            letterListAPI.getLettersByFolder(letterTypeFilter, postCode, folderId, listener);


        // Drafts get no swipe actions, so no ItemTouchHelper is attached to that list.
        if (!letterTypeFilter.equals(LetterData.LetterTypes.DRAFT.toString())) {
            initSwipe();
        }

        // The spinner shows while the adapter holds one item or none. The load listener above
        // clears it when the request ends, by a reply or a failure.
        mSwipeRefreshLayout.setRefreshing (mAdapter.getItemCount() <= 1);

        return contentView;
    }

    @Nullable
    private RealmResults<LetterData> getLettersFromDB() {
        // The search variant below repeats these filter steps, so a change to the filters here has
        // to be made there too.
        RealmQuery<LetterData> query = activity.realm.where(LetterData.class);
        // Sent letters are matched on the sender's position and every other type on the
        // receiver's, both against postCode.
        if (!letterTypeFilter.equals(LetterData.LetterTypes.SENT.toString()))
            query = query.equalTo("ReferEmployeePositionIdReceiver", postCode);
        else
            query = query.equalTo("ReferEmployeePositionIdSender", postCode);

        query = query.equalTo("LetterType", letterTypeFilter);

        // In a folder, rows must have FolderCode equal to folderId.
        if (folderId != null)
            query = query.equalTo("FolderCode", folderId);

        // The inbox sub-filter applies only to INBOX lists, and ALL matches none of the branches.
        // For example, UNREAD keeps the rows whose FirstView is null.
        if (letterTypeFilter.equals(LetterData.LetterTypes.INBOX.toString())) {

            if (inboxTypeFilter.equals(Cartable.InboxLetterTypes.ACTION.toString()))
                query = query.equalTo("IsFlagged", "true");
            else if (inboxTypeFilter.equals(Cartable.InboxLetterTypes.DEADLINE.toString()))
                query = query.isNotNull("DeadlineDateTime");
            else if (inboxTypeFilter.equals(Cartable.InboxLetterTypes.SECRET.toString()))
                query = query.equalTo("IsConfidential", "true");
            else if (inboxTypeFilter.equals(Cartable.InboxLetterTypes.UNREAD.toString()))
                query = query.isNull("FirstView");
            else if (inboxTypeFilter.equals(Cartable.InboxLetterTypes.URGENT.toString()))
                query = query.equalTo("IsUrgent", true);
        }

        // Managed Realm results are live, so rows that the API calls write later appear once the
        // adapter is notified.
        return query.findAllSorted("LetterSortOrder", Sort.ASCENDING);
    }

    @Nullable
    private RealmResults<LetterData> getLettersFromDB(String queryText) {
        // Builds the same filtered query as getLettersFromDB() and then narrows it by the search
        // text.
        RealmQuery<LetterData> query = activity.realm.where(LetterData.class);
        if (!letterTypeFilter.equals(LetterData.LetterTypes.SENT.toString()))
            query = query.equalTo("ReferEmployeePositionIdReceiver", postCode);
        else
            query = query.equalTo("ReferEmployeePositionIdSender", postCode);

        query = query.equalTo("LetterType", letterTypeFilter);

        if (folderId != null)
            query = query.equalTo("FolderCode", folderId);

        if (letterTypeFilter.equals(LetterData.LetterTypes.INBOX.toString())) {

            if (inboxTypeFilter.equals(Cartable.InboxLetterTypes.ACTION.toString()))
                query = query.equalTo("IsFlagged", "true");
            else if (inboxTypeFilter.equals(Cartable.InboxLetterTypes.DEADLINE.toString()))
                query = query.isNotNull("DeadlineDateTime");
            else if (inboxTypeFilter.equals(Cartable.InboxLetterTypes.SECRET.toString()))
                query = query.equalTo("IsConfidential", "true");
            else if (inboxTypeFilter.equals(Cartable.InboxLetterTypes.UNREAD.toString()))
                query = query.isNull("FirstView");
            else if (inboxTypeFilter.equals(Cartable.InboxLetterTypes.URGENT.toString()))
                query = query.equalTo("IsUrgent", true);
        }

        // each word must match one of the fields, on top of the filters above
        if (queryText.contains(" ")) {
            // The text is split on single spaces. For example, "a b" needs "a" in Subject,
            // ReferContactNameSender or ReferContactNameReceiver, and also "b" in one of them.
            String[] parts = queryText.split(" ");
            for (String f : parts)
                query = query.beginGroup().contains("Subject", f).or().contains("ReferContactNameSender", f).or().contains("ReferContactNameReceiver", f).endGroup();
        } else
            query = query.beginGroup().contains("Subject", queryText).or().contains("ReferContactNameSender", queryText).or().contains("ReferContactNameReceiver", queryText).endGroup();

        return query.findAllSorted("LetterSortOrder", Sort.ASCENDING);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // super saves the fragment's own state first, then the arguments are added so that
        // onCreateView reads back the same list settings.
        super.onSaveInstanceState(outState);

        if (getArguments() != null)
            outState.putAll(getArguments());
    }

    public void notifyDataSetChanged() {
        // Public hook that redraws the rows from the adapter's current result set.
        mAdapter.notifyDataSetChanged();
    }

    //endregion

    //region User Defined Methods (multi_select, initSwipe, ...)
    public void multi_select(String code) {
        // Only acts during multi-select, while the activity holds an action mode.
        if (activity.activeMode == null)
            return;

        // The letter is looked up by code and by this list's type. If no stored row matches, the
        // selection is left unchanged.
        LetterData currentData = activity.realm.where(LetterData.class).equalTo("LetterCode", code).equalTo("LetterType", letterTypeFilter).findFirst();
        if (currentData == null)
            return;
        boolean isAdded = false;
        LetterData data = null;
        // Selection is matched by letter id, not by object identity, so a row read again from
        // Realm still finds its earlier entry.
        for (int i = 0; i < activity.selected_list.size(); i++) {
            data = activity.selected_list.get(i);
            if (data.getLetterId().equals(currentData.getLetterId())) {
                isAdded = true;
                break;
            }
        }

        // Example: selecting A and then B gives a size of 2 and a title of 2 in Persian digits.
        // Selecting A again leaves 1, and selecting B again empties the list and ends the action
        // mode.
        if (isAdded)   // if already added, deselect and remove from list
            activity.selected_list.remove(data);
        else    // if not added yet, select and add to the list
            activity.selected_list.add(currentData);
        if (activity.selected_list.size() > 0)
        {
            activity.activeMode.setTitle("" + Utilities.numbersToPersian(String.valueOf(activity.selected_list.size())));
        }
        else
        {
            activity.selected_list.clear();
            activity.activeMode.finish();
        }
    }
    private void initSwipe() {

        // Swipes in both directions are allowed and dragging is off. getMovementFlags below can
        // still turn swipes off.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback (0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {

            // Icons are decoded once, when the callback is created, not on every frame.
            Bitmap right_icon = BitmapFactory.decodeResource(getResources(),
                    R.drawable.btn1);
            Bitmap left_icon = BitmapFactory.decodeResource(getResources(),
                    R.drawable.btn4);

            @Override
            public int getMovementFlags(RecyclerView recyclerView,
                                        RecyclerView.ViewHolder viewHolder) {
                int dragFlags = 0;
                int swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                // On a tablet with the side pane open, rows cannot be swiped.
                if (activity.isTablet && activity.slidingPaneLayout.isOpen())
                    swipeFlags = 0;
                return makeMovementFlags(dragFlags, swipeFlags);
            }
            @Override
            public boolean onMove(RecyclerView recyclerView,
                                  RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // used for up and down movements
                return false;
            }
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                // Falls back to "0" if the holder is not a letter row.
                String letterCode = "0";

                if (viewHolder instanceof CartableAdapter.CartableItemViewHolder) {
                    letterCode = ((CartableAdapter.CartableItemViewHolder) viewHolder).letterCode;
                }

                // During multi-select a swipe opens no screen.
                if (!activity.isMultiSelect) {
                    // A left swipe opens the quick archive and a right swipe the quick forward.
                    // Tablets show a dialog, and phones open a full screen through the activity.
                    if (swipeDir == ItemTouchHelper.LEFT)
                    {
                        // Both dialogs are dismissed first, so at most one quick dialog is open at
                        // a time.
                        if (activity.isTablet) {
                            if (fastArchiveDialog != null)
                                fastArchiveDialog.dismiss();

                            if (fastForwardDialog != null)
                                fastForwardDialog.dismiss();

                            fastArchiveDialog = LetterArchiveFolderSelect.newInstance (postCode, letterTypeFilter, folderCode, 0, false, new String[] { letterCode }, true, true);
                            // Using DIALOG_FRAGMENT as the target request code sends the dialog's
                            // result to onActivityResult, where RESULT_OK reloads the list.
                            fastArchiveDialog.setTargetFragment(Cartable.this, Cartable.DIALOG_FRAGMENT);
                            fastArchiveDialog.show(activity.getSupportFragmentManager(), "fast_archive");
                        }
                        else {
                            activity.startCartableFastArchiveFragment(Cartable.this, postCode, letterTypeFilter, folderCode, new String[]{letterCode}, false, 0, false, true);
                        }
                    }
                    else
                    {
                        if (activity.isTablet) {
                            if (fastForwardDialog != null)
                                fastForwardDialog.dismiss();

                            if (fastArchiveDialog != null)
                                fastArchiveDialog.dismiss();

                            fastForwardDialog = LetterFastForward.newInstance (postCode, letterTypeFilter, new String[]{ letterCode });
                            fastForwardDialog.show(activity.getSupportFragmentManager(), "fast_forward");
                        }
                        else{
                            activity.startCartableFastForwardFragment(postCode, letterTypeFilter, new String[] { letterCode }, false);
                        }
                    }
                    // Rebinding every row puts the swiped row back in place; otherwise
                    // ItemTouchHelper leaves it drawn off screen.
                    mAdapter.notifyDataSetChanged();

                    if (activity.isTablet)
                    {
                        activity.slidingPaneLayout.clearFocus ();
                    }
                }
            }
            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView,
                                    RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState,
                                    boolean isCurrentlyActive) {
                // In multi-select neither the background nor the default row movement is drawn, so
                // the row stays put while swiped.
                if (!activity.isMultiSelect) {
                    // Get RecyclerView item from the ViewHolder
                    if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                        itemView = viewHolder.itemView;
                        // A third of the row height sets both the icon size and its inset. For a
                        // 90 px row, height is 30, so the icon is a 30 by 30 square, 30 px in from
                        // the edge and centred vertically.
                        float height = ((float) itemView.getBottom()
                                - (float) itemView.getTop()) / 3;
                        // A positive dX is a right swipe, and the colour fills from the left edge
                        // to dX. A negative dX fills from right + dX to the right edge.
                        if (dX > 0) {
                            p.setColor(Color.parseColor("#388E3C"));
                            RectF background = new RectF(itemView.getLeft(),
                                    itemView.getTop(), dX, itemView.getBottom());
                            c.drawRect(background, p);
                            RectF icon_dest = new RectF(itemView.getLeft() + height,
                                    itemView.getTop() + height, itemView.getLeft()
                                    + 2 * height, itemView.getBottom() - height);
                            c.drawBitmap(right_icon, null, icon_dest, p);
                        } else {
                            p.setColor(Color.parseColor("#D32F2F"));
                            RectF background = new RectF(itemView.getRight() + dX,
                                    itemView.getTop(), itemView.getRight(),
                                    itemView.getBottom());
                            c.drawRect(background, p);
                            RectF icon_dest = new RectF(itemView.getRight() - 2
                                    * height, itemView.getTop() + height,
                                    itemView.getRight() - height,
                                    itemView.getBottom() - height);
                            c.drawBitmap(left_icon, null, icon_dest, p);
                        }
                    }
                    // super moves the row itself by dX after the background is drawn, so the row
                    // slides over the colour.
                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY,
                            actionState, isCurrentlyActive);
                }
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(cartableList);
    }
    //endregion

    //region Menu
    @Override
    public void onCreateOptionsMenu(android.view.Menu menu, MenuInflater inflater) {
        // Inflated with the activity's inflater rather than the one passed in. The title is set
        // again here as well.
        activity.getMenuInflater().inflate(R.menu.menu_cartable_search, menu);
        activity.toolbar.setTitle(title);

        activity.setMenuFonts(menu);

        // The search item must be the first menu item. If it has no action view, the search setup
        // is skipped.
        SearchView sv = (SearchView) menu.getItem(0).getActionView();
        if (sv != null) {
            sv.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            sv.setGravity(Gravity.RIGHT);
            sv.setQueryHint("جستجو در کارتابل ...");
            // Integer.MAX_VALUE lets the expanded search box use the full toolbar width.
            sv.setMaxWidth(Integer.MAX_VALUE);
            sv.setOnQueryTextListener(new SearchView.OnQueryTextListener () {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String qText) {
                    // Each keystroke reruns the filtered query and swaps the result into the
                    // adapter. Submit returns false, so the SearchView keeps its default handling.
                    mAdapter.updateData(getLettersFromDB(qText));
                    return true;
                }
            });

            sv.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    // Closing restores the unfiltered query. Returning false lets the SearchView
                    // clear and collapse as usual.
                    mAdapter.updateData(getLettersFromDB());
                    return false;
                }
            });
        }

        // Phones show a back arrow and tablets a menu icon. Any exception, such as one from a
        // missing action bar, is ignored and the menu is still built.
        if (!activity.isTablet) {
            try {
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                activity.getSupportActionBar().setHomeButtonEnabled(true);
                activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.toolbar_back_24dp);
            } catch (Exception e) {}
        } else {
            try {
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                activity.getSupportActionBar().setHomeButtonEnabled(true);
                activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_white_24dp);
            } catch (Exception e) {}
        }
    }
    //endregion

    //region Fragment LifeCycle Events (OnResume, OnPause, OnActivityResult)

    @Override
    public void onResume() {
        // Keeps the soft keyboard hidden when the list comes back to the front.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen ends multi-select and empties the shared selection, so it does not
        // carry over to another screen.
        if (activity.activeMode != null) {
            activity.activeMode.finish();
            if (activity.selected_list != null)
                activity.selected_list.clear();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Code 818 comes from the camera activities started by the photo button. RESULT_OK passes
        // the returned "path" extra on to a new photo letter.
        if (requestCode == 818) {
            if (resultCode == Activity.RESULT_OK) {
                activity.startComposeFragment(true, data.getStringExtra("path"), false);
            }
        } else if (requestCode == DIALOG_FRAGMENT) {
            // DIALOG_FRAGMENT belongs to the quick archive dialog set up in onSwiped. On success
            // the query is run again and swapped into the adapter.
            if (resultCode == Activity.RESULT_OK) {
                mAdapter.updateData(getLettersFromDB());
            }
        }
    }
    //endregion

    //region Delegated Methods
    public void startForwardDialogFragment(String[] letterCodes) {
        // The dialog is kept in a public field and shown under the tag "forward" for the given
        // letter codes.
        forwardDialogFragment = LetterForward.newInstance (postCode, letterTypeFilter, false, letterCodes);
        forwardDialogFragment.show(activity.getSupportFragmentManager(), "forward");
    }
    //endregion methods

    //region Getters
    public String getPostCode() {
        // Returns the position id chosen in onCreateView, taken from the arguments or from the
        // current user.
        return this.postCode;
    }

    //endregion

}
