package ir.jalrevo.automation.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import ir.jalrevo.automation.R;
import ir.jalrevo.automation.adapter.NavigationAddPostsListAdapter;
import ir.jalrevo.automation.adapter.NavigationCollapsedMenuAdapter;
import ir.jalrevo.automation.adapter.NavigationMenuListAdapter;
import ir.jalrevo.automation.core.AsyncResponseListener;
import ir.jalrevo.automation.core.DashboardAPI;
import ir.jalrevo.automation.core.ImageAPI;
import ir.jalrevo.automation.core.MenuAPI;
import ir.jalrevo.automation.model.FileData;
import ir.jalrevo.automation.model.LetterData;
import ir.jalrevo.automation.model.User;
import ir.jalrevo.automation.utility.Config;
import ir.jalrevo.automation.utility.Globals;
import ir.jalrevo.automation.utility.Utilities;
import ir.jalrevo.automation.view.SlidingPaneLayout;
import ir.jalrevo.automation.view.fragment.Cartable;
import ir.jalrevo.automation.view.fragment.Compose;
import ir.jalrevo.automation.view.fragment.Dashboard;
import ir.jalrevo.automation.view.fragment.LetterArchiveFolderSelect;
import ir.jalrevo.automation.view.fragment.LetterDetailHolder;
import ir.jalrevo.automation.view.fragment.LetterFastForward;
import ir.jalrevo.automation.view.fragment.LetterFastSignSelect;
import ir.jalrevo.automation.view.fragment.LetterForward;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The main screen: the side menu (a drawer on phones, a sliding pane on tablets) and one content
 * frame, R.id.lay_main_contentFrame, that shows the Dashboard first and then the screen chosen.
 * Screens opened from a letter or a list go on the back stack; screens chosen in the menu replace
 * the whole stack.
 */
public class Main extends JSONActivity {

    //region Side menu entries
    private static final int MENU_DASHBOARD = 0;
    private static final int MENU_INBOX = 1;
    private static final int MENU_ORGANIZATIONAL_ARCHIVE = 5;
    private static final int MENU_SEARCH = 6;
    private static final int MENU_CALENDAR = 7;
    private static final int MENU_TODO = 8;
    private static final int MENU_NEWS = 9;
    private static final int MENU_SETTING = 10;

    /**
     * Group titles by position. NavigationMenuListAdapter draws its separators under the titles
     * "ارسال شده" and "بایگانی سازمانی", so these two must stay as they are.
     */
    private static final String[] MENU_TITLES = {"داشبورد", "کارتابل", "پیش نویس", "ارسال شده", "بایگانی شخصی",
            "بایگانی سازمانی", "جستجوی پیشرفته", "تقویم", "یادآوری ها", "اخبار", "تنظیمات"};
    private static final int[] MENU_ICONS = {R.drawable.faragoster_building, R.drawable.all_letter, R.drawable.draft_default,
            R.drawable.envelope_open, R.drawable.ic_folder_black_24dp, R.drawable.draft_file, R.drawable.draft_web,
            R.drawable.dead_line, R.drawable.action_letter, R.drawable.ic_no_image_news_background, R.drawable.draft_word};

    /**
     * The boxes, from MENU_INBOX on: their letter type, and the folder code of the whole box. A
     * box's position from MENU_INBOX is also the typeKind of its folders in GetEmployeePositionFolder.
     */
    private static final LetterData.LetterTypes[] BOX_TYPES = {LetterData.LetterTypes.INBOX, LetterData.LetterTypes.DRAFT,
            LetterData.LetterTypes.SENT, LetterData.LetterTypes.PERSONAL_ARCHIVE, LetterData.LetterTypes.ORGANIZATIONAL_ARCHIVE};
    private static final String[] BOX_FOLDER_CODES = {"Inbox-0", "Draft-0", "SentItem-0", null, null};
    //endregion

    /**
     * Key of the push token in the Config.SHARED_PREF preferences, written where the token is
     * received.
     */
    public static final String FCM_TOKEN_KEY = "regId";

    //region Fields used by the fragments and adapters
    public Toolbar toolbar;
    public AppBarLayout appbarLayout;
    /**
     * Phones only; null on tablets.
     */
    public DrawerLayout mDrawer;
    /**
     * Tablets only; null on phones.
     */
    public SlidingPaneLayout slidingPaneLayout;
    /**
     * The arrow in the menu header that swaps the menu for the list of the other positions.
     */
    public ImageButton btnCollapse;
    /**
     * True while the list of the other positions is shown instead of the menu.
     */
    public boolean collapsed;
    public NavigationMenuListAdapter menuListAdapter;
    public NavigationCollapsedMenuAdapter collapsedListAdapter;

    // multi-select of letters in a Cartable
    public ActionMode activeMode;
    public boolean isMultiSelect;
    public boolean contextMenuPrepared;
    public ArrayList<LetterData> selected_list = new ArrayList<>();

    // letter settings chosen in ComposeSetting, read by Compose
    public String employeePositionSignatureId;
    public String secretariatToSecretariatFormatId;
    public boolean confidentialTypeId;
    public boolean isUrgent;
    //endregion

    private ExpandableListView menuList;
    private ListView additionalPostsList;
    private TextView navPersonName;
    private TextView navPersonTitle;
    private ImageView navUserImage;
    private NavigationAddPostsListAdapter addPostsListAdapter;
    private boolean pushReceiverRegistered;

    /**
     * A push message while Main is in front: the notification has been withdrawn, so its text is
     * shown here and the dashboard is loaded again.
     */
    private final BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String title = intent.getStringExtra("title");
            String message = intent.getStringExtra("message");
            Toast.makeText(Main.this, Utilities.isNullOrEmpty(title) ? message : title + "\n" + message, Toast.LENGTH_LONG).show();
            if (getCurrentFragment() instanceof Dashboard)
                showContent(new Dashboard());
        }
    };

    /** A push token received while Main runs is registered for the active position. */
    private final BroadcastReceiver tokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            registerStoredToken(new DashboardAPI(Main.this, Main.this), getCurrentUserPostId());
        }
    };

    //region Lifecycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the signed-in positions (e.g. a new process opened from a notification) Login
        // has to load them first.
        if (Globals.getInstance().getUsers() == null) {
            restartApp();
            return;
        }
        // The Menu fragment of the layout calls setupNavigationBar while this runs.
        setContentView(R.layout.activity_main);

        toolbar = (Toolbar) findViewById(R.id.toolbar_main);
        appbarLayout = (AppBarLayout) findViewById(R.id.lay_main_appbar);
        btnCollapse = (ImageButton) findViewById(R.id.btn_main_collapse);

        // A toolbar that already has a title keeps it: the window title (the app's name) then
        // does not overwrite the titles the fragments set.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_white_24dp);
        }

        btnCollapse.setVisibility(Globals.getInstance().getUsers().size() > 1 ? View.VISIBLE : View.GONE);
        btnCollapse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleAdditionalPosts();
            }
        });

        if (isTablet) {
            slidingPaneLayout = (SlidingPaneLayout) findViewById(R.id.sld_main_slidingPane);
            ir.jalrevo.automation.view.fragment.Menu menuFragment =
                    (ir.jalrevo.automation.view.fragment.Menu) getSupportFragmentManager().findFragmentById(R.id.frg_main_menu);
            menuFragment.setupMenuCollapseAnimations();
        } else {
            mDrawer = (DrawerLayout) findViewById(R.id.drw_main_drawer);
        }

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.lay_main_contentFrame, new Dashboard()).commit();
            loadPositionData();
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(tokenReceiver, new IntentFilter(Config.REGISTRATION_COMPLETE));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(tokenReceiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isFinishing() && !pushReceiverRegistered) {
            LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver, new IntentFilter(Config.PUSH_NOTIFICATION));
            pushReceiverRegistered = true;
        }
    }

    @Override
    protected void onPause() {
        if (pushReceiverRegistered) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver);
            pushReceiverRegistered = false;
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        if (!isTablet && mDrawer != null && mDrawer.isDrawerOpen(GravityCompat.START)) {
            mDrawer.closeDrawer(GravityCompat.START);
            return;
        }
        if (isTablet && slidingPaneLayout != null && slidingPaneLayout.isOpen()) {
            slidingPaneLayout.closePane();
            return;
        }
        if (currentFragmentUsedBack())
            return;
        Fragment current = getCurrentFragment();
        // A screen chosen in the menu goes back to the dashboard; the dashboard leaves the app.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0 && current != null && !(current instanceof Dashboard)) {
            selectMenuItem(MENU_DASHBOARD);
            showContent(new Dashboard());
            return;
        }
        super.onBackPressed();
    }

    //endregion

    //region Options menu
    /**
     * The options menu is the toolbar's menu. While a letter is shown it holds the letter's
     * actions (menu_letter_detail), which the visible LetterDetail handles; the fragments add
     * their own items after these.
     */
    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        if (getCurrentFragment() instanceof LetterDetailHolder) {
            getMenuInflater().inflate(R.menu.menu_letter_detail, menu);
            setMenuFonts(menu);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setHomeAsUpIndicator(isTablet || isAtDashboard() ? R.drawable.ic_menu_white_24dp : R.drawable.toolbar_back_24dp);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (isTablet) {
                if (slidingPaneLayout.isOpen())
                    slidingPaneLayout.closePane();
                else
                    slidingPaneLayout.openPane();
            } else if (isAtDashboard()) {
                if (mDrawer.isDrawerOpen(GravityCompat.START))
                    mDrawer.closeDrawer(GravityCompat.START);
                else
                    mDrawer.openDrawer(GravityCompat.START);
            } else {
                onBackPressed();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Main's options menu: the same Menu object that onCreateOptionsMenu fills.
     */
    public android.view.Menu getMenu() {
        return toolbar.getMenu();
    }

    private boolean isAtDashboard() {
        Fragment current = getCurrentFragment();
        return getSupportFragmentManager().getBackStackEntryCount() == 0 && (current == null || current instanceof Dashboard);
    }
    //endregion

    //region Side menu
    /**
     * Called by the Menu fragment with its view (during setContentView, before the other views
     * of Main are looked up): fills the header, the menu, its icon column and the other positions.
     */
    public void setupNavigationBar(View menuView) {
        navPersonName = (TextView) menuView.findViewById(R.id.txtNavPersonName);
        navPersonTitle = (TextView) menuView.findViewById(R.id.txtNavPersonTitle);
        navUserImage = (ImageView) menuView.findViewById(R.id.imgNavUser);
        menuList = (ExpandableListView) menuView.findViewById(R.id.lst_menu_items);
        ListView collapsedMenuList = (ListView) menuView.findViewById(R.id.lst_menu_collapsed_items);
        additionalPostsList = (ListView) menuView.findViewById(R.id.lst_additional_posts);
        collapsed = false;

        List<HashMap<String, String>> headers = new ArrayList<>();
        ArrayList<HashMap<String, String>> icons = new ArrayList<>();
        for (int i = 0; i < MENU_TITLES.length; i++) {
            HashMap<String, String> header = new HashMap<>();
            header.put("text", MENU_TITLES[i]);
            header.put("image", String.valueOf(MENU_ICONS[i]));
            header.put("selected", String.valueOf(i == MENU_DASHBOARD));
            headers.add(header);
            HashMap<String, String> icon = new HashMap<>();
            icon.put("image", String.valueOf(MENU_ICONS[i]));
            icon.put("selected", String.valueOf(i == MENU_DASHBOARD));
            icons.add(icon);
        }

        menuListAdapter = new NavigationMenuListAdapter(this, this, headers, new HashMap<String, List<HashMap<String, String>>>());
        menuListAdapter.setInflater(getLayoutInflater(), this);
        menuList.setAdapter(menuListAdapter);
        // A group opens its screen; only the group's +/- button expands it.
        menuList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                onMenuItemClick(groupPosition);
                return true;
            }
        });
        menuList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                @SuppressWarnings("unchecked")
                HashMap<String, String> folder = (HashMap<String, String>) menuListAdapter.getChild(groupPosition, childPosition);
                openBox(groupPosition, folder.get("id"), folder.get("text"), folder.get("code"));
                return true;
            }
        });

        collapsedListAdapter = new NavigationCollapsedMenuAdapter(this, this, R.layout.nav_sliding_collapsed_menu_item, icons);
        collapsedMenuList.setAdapter(collapsedListAdapter);
        collapsedMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onMenuItemClick(position);
            }
        });

        addPostsListAdapter = new NavigationAddPostsListAdapter(this, this, R.layout.nav_additional_post_item, new ArrayList<HashMap<String, String>>());
        additionalPostsList.setAdapter(addPostsListAdapter);
        additionalPostsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switchPosition(Integer.parseInt(addPostsListAdapter.getItem(position).get("index")));
            }
        });

        showPositionInMenu();
    }

    public void expandMenuGroup(int groupPosition) {
        menuList.expandGroup(groupPosition);
    }

    public void collapseMenuGroup(int groupPosition) {
        menuList.collapseGroup(groupPosition);
    }

    /**
     * Closes the drawer on phones, and folds the pane back to its icon column on tablets.
     */
    public void closeSideMenu() {
        if (isTablet) {
            if (slidingPaneLayout != null)
                slidingPaneLayout.closePane();
        } else if (mDrawer != null) {
            mDrawer.closeDrawer(GravityCompat.START);
        }
    }

    private void selectMenuItem(int position) {
        menuListAdapter.setSelected(position);
        collapsedListAdapter.setSelected(position);
    }

    private void onMenuItemClick(int position) {
        switch (position) {
            case MENU_DASHBOARD:
                selectMenuItem(MENU_DASHBOARD);
                showContent(new Dashboard());
                break;
            case MENU_SEARCH:
                closeSideMenu();
                startActivity(new Intent(this, AdvancedSearch.class));
                break;
            case MENU_CALENDAR:
                closeSideMenu();
                startActivity(new Intent(this, CalendarActivity.class));
                break;
            case MENU_TODO:
                closeSideMenu();
                startActivity(new Intent(this, Todo.class));
                break;
            case MENU_NEWS:
                closeSideMenu();
                startActivity(new Intent(this, NewsList.class));
                break;
            case MENU_SETTING:
                // Setting opens a new Main when it is left.
                startActivity(new Intent(this, Setting.class));
                finish();
                break;
            default:
                openBox(position, null, null, null);
        }
    }

    /**
     * Shows the box of the menu group boxPosition, or one of its folders when folderId is given.
     */
    private void openBox(int boxPosition, String folderId, String folderName, String folderCode) {
        int box = boxPosition - MENU_INBOX;
        Bundle args = new Bundle();
        args.putString(Cartable.Args.USER.toString(), getCurrentUserPostId());
        args.putString(Cartable.Args.LETTER_TYPE.toString(), BOX_TYPES[box].toString());
        args.putString(Cartable.Args.INBOX_LETTER_TYPE.toString(), Cartable.InboxLetterTypes.ALL.toString());
        if (folderId != null) {
            args.putString(Cartable.Args.FOLDER_ID.toString(), folderId);
            args.putString(Cartable.Args.FOLDER_NAME.toString(), folderName);
            args.putString(Cartable.Args.FOLDER_CODE.toString(), folderCode);
        } else if (BOX_FOLDER_CODES[box] != null) {
            args.putString(Cartable.Args.FOLDER_CODE.toString(), BOX_FOLDER_CODES[box]);
        }
        Cartable cartable = new Cartable();
        cartable.setArguments(args);
        selectMenuItem(boxPosition);
        showCartableFragment(cartable);
    }

    /**
     * Header, other positions and box folders of the active position.
     */
    private void showPositionInMenu() {
        ArrayList<User> users = Globals.getInstance().getUsers();
        int active = Globals.getInstance().getCurrentActiveUser();
        User user = users.get(active);
        navPersonName.setText(user.getUserName());
        navPersonTitle.setText(user.getOrganizationName());
        new ImageAPI(this, this).getEmployeePicture(user.postId, new AsyncResponseListener<FileData>() {
            @Override
            public void onAsyncResponse(FileData obj, boolean netResponse) {
                if (obj != null)
                    Picasso.with(Main.this)
                            .load(obj.getFile())
                            .placeholder(R.drawable.noimage_person)
                            .error(R.drawable.noimage_person_error)
                            .transform(Utilities.ImageUtil.picassoCircularTransform())
                            .fit().centerInside()
                            .into(navUserImage);
            }
        });

        addPostsListAdapter.clear();
        for (int i = 0; i < users.size(); i++) {
            if (i == active)
                continue;
            HashMap<String, String> post = new HashMap<>();
            post.put("post", users.get(i).getOrganizationName());
            post.put("name", users.get(i).getUserName());
            post.put("postId", users.get(i).postId);
            post.put("index", String.valueOf(i));
            addPostsListAdapter.add(post);
        }

        loadMenuFolders();
    }

    /**
     * Asks the server for the folders of each box (typeKind = the box's position from the inbox)
     * and puts them under the box's group. Replies that come after a position switch are dropped.
     */
    private void loadMenuFolders() {
        final String postId = getCurrentUserPostId();
        MenuAPI menuAPI = new MenuAPI(this, this);
        for (int i = MENU_INBOX; i <= MENU_ORGANIZATIONAL_ARCHIVE; i++) {
            final String groupText = MENU_TITLES[i];
            menuListAdapter.clearChildList(groupText);
            menuAPI.getFolderResult(i - MENU_INBOX, new AsyncResponseListener<JSONArray>() {
                @Override
                public void onAsyncResponse(JSONArray result, boolean status) {
                    if (result == null || !postId.equals(getCurrentUserPostId()))
                        return;
                    menuListAdapter.clearChildList(groupText);
                    addFolders(groupText, result);
                    menuListAdapter.notifyDataSetChanged();
                }
            });
        }
        menuListAdapter.notifyDataSetChanged();
    }

    /**
     * Adds the folders as children of the group, each below its parent (ParentId), indented by
     * its depth ("pIndex").
     */
    private void addFolders(String groupText, JSONArray folders) {
        Map<String, List<JSONObject>> byParent = new LinkedHashMap<>();
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < folders.length(); i++) {
            JSONObject folder = folders.optJSONObject(i);
            if (folder == null)
                continue;
            ids.add(folder.optString("EmployeePositionFolderId"));
        }
        List<JSONObject> roots = new ArrayList<>();
        for (int i = 0; i < folders.length(); i++) {
            JSONObject folder = folders.optJSONObject(i);
            if (folder == null)
                continue;
            String parent = folder.optString("ParentId");
            if (ids.contains(parent) && !parent.equals(folder.optString("EmployeePositionFolderId"))) {
                if (!byParent.containsKey(parent))
                    byParent.put(parent, new ArrayList<JSONObject>());
                byParent.get(parent).add(folder);
            } else {
                roots.add(folder);
            }
        }
        addFolderTree(groupText, roots, byParent, 0, new HashSet<String>());
    }

    private void addFolderTree(String groupText, List<JSONObject> folders, Map<String, List<JSONObject>> byParent,
                               int depth, Set<String> added) {
        for (JSONObject folder : folders) {
            String id = folder.optString("EmployeePositionFolderId");
            if (!added.add(id))
                continue;
            HashMap<String, String> child = new HashMap<>();
            child.put("text", folder.optString("Name"));
            child.put("pIndex", String.valueOf(depth));
            child.put("id", id);
            child.put("code", folder.optString("Code"));
            menuListAdapter.addChild(groupText, child);
            if (byParent.containsKey(id))
                addFolderTree(groupText, byParent.get(id), byParent, depth + 1, added);
        }
    }

    /**
     * Swaps the menu for the list of the user's other positions, and back.
     */
    private void toggleAdditionalPosts() {
        collapsed = !collapsed;
        menuList.setVisibility(collapsed ? View.INVISIBLE : View.VISIBLE);
        additionalPostsList.setVisibility(collapsed ? View.VISIBLE : View.GONE);
        btnCollapse.setEnabled(false);
        btnCollapse.animate().rotationBy(180f).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                btnCollapse.setEnabled(true);
            }
        }).start();
    }

    /**
     * Makes users[index] the active position: menu, per-position data and a fresh dashboard.
     */
    private void switchPosition(int index) {
        Globals.getInstance().setCurrentActiveUser(index);
        if (collapsed)
            toggleAdditionalPosts();
        // The letter settings belong to the position they were chosen for.
        employeePositionSignatureId = null;
        secretariatToSecretariatFormatId = null;
        confidentialTypeId = false;
        isUrgent = false;
        showPositionInMenu();
        loadPositionData();
        selectMenuItem(MENU_DASHBOARD);
        showContent(new Dashboard());
    }

    /**
     * Secretariats, signatures, fast signatures (LetterDetail offers fast sign only when one is
     * stored) and saved refer texts of the active position, and the push token
     * for it when one has been received.
     */
    private void loadPositionData() {
        String postId = getCurrentUserPostId();
        DashboardAPI dashboardAPI = new DashboardAPI(this, this);
        AsyncResponseListener<Void> listener = new AsyncResponseListener<Void>() {
            @Override
            public void onAsyncResponse(Void result, boolean status) {
            }
        };
        dashboardAPI.getAllSecretariat(postId, listener);
        dashboardAPI.getEmployeePositionSignature(postId, listener);
        dashboardAPI.getEmployeePositionFastSignature(postId, listener);
        dashboardAPI.getReservedReferText(postId, listener);
        registerStoredToken(dashboardAPI, postId);
    }

    private void registerStoredToken(DashboardAPI dashboardAPI, String postId) {
        String token = getSharedPreferences(Config.SHARED_PREF, MODE_PRIVATE).getString(FCM_TOKEN_KEY, null);
        if (!Utilities.isNullOrEmpty(token))
            dashboardAPI.registerFcmToken(postId, token, new AsyncResponseListener<Void>() {
                @Override
                public void onAsyncResponse(Void result, boolean status) {
                }
            });
    }
    //endregion

    //region Content frame

    /**
     * Shows the Cartable (its arguments already set) in place of everything in the content frame.
     */
    public void showCartableFragment(Cartable cartable) {
        showContent(cartable);
    }

    /**
     * A screen chosen in the menu: it replaces the content frame and the back stack.
     */
    private void showContent(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fm.beginTransaction().replace(R.id.lay_main_contentFrame, fragment).commit();
        closeSideMenu();
    }

    /**
     * A screen opened from the current one: shown as a dialog, or put in the content frame on the
     * back stack.
     */
    private void showOnTop(android.support.v4.app.DialogFragment fragment, String tag, boolean asDialog) {
        if (asDialog) {
            fragment.show(getSupportFragmentManager(), tag);
        } else {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.lay_main_contentFrame, fragment)
                    .addToBackStack(tag)
                    .commit();
            closeSideMenu();
        }
    }

    /**
     * A new letter: written text, a drawing, or the photo at imagePath.
     */
    public void startComposeFragment(boolean isPhoto, String imagePath, boolean drawInput) {
        Compose compose = Compose.newInstance(Compose.ComposeTypes.NEW.toString(), isPhoto, imagePath, drawInput);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.lay_main_contentFrame, compose)
                .addToBackStack("compose")
                .commit();
        closeSideMenu();
    }

    public void startForwardFragment(String postCode, String letterType, String[] letterCodes) {
        showOnTop(LetterForward.newInstance(postCode, letterType, false, letterCodes), "forward", false);
    }

    public void startCartableFastForwardFragment(String postCode, String letterType, String[] letterCodes, boolean asDialog) {
        showOnTop(LetterFastForward.newInstance(postCode, letterType, letterCodes), "fast_forward", asDialog);
    }

    public void startCartableFastSignFragment(String postCode, String letterType, String[] letterCodes, boolean asDialog) {
        showOnTop(LetterFastSignSelect.newInstance(postCode, letterCodes, letterType), "fast_sign", asDialog);
    }

    /**
     * Fast archive of the letters; the target Cartable hears of it (Cartable.DIALOG_FRAGMENT) and
     * reloads its list.
     */
    public void startCartableFastArchiveFragment(Cartable target, String postCode, String letterType, String folderCode,
                                                 String[] letterCodes, boolean asDialog, int archiveType,
                                                 boolean subSetShow, boolean move) {
        LetterArchiveFolderSelect fragment = LetterArchiveFolderSelect.newInstance(postCode, letterType, folderCode,
                archiveType, subSetShow, letterCodes, true, move);
        fragment.setTargetFragment(target, Cartable.DIALOG_FRAGMENT);
        showOnTop(fragment, "fast_archive", asDialog);
    }
    //endregion

}
