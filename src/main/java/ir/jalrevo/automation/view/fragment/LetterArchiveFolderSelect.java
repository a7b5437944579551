/*
 * A dialog fragment that lets the user pick an archive folder and files one or more selected
 * letters into it. onCreateView reads the arguments and builds the toolbar title. It then asks
 * LetterDetailAPI for one of three folder lists: fast-archive, personal or organizational. Each
 * callback refills the one shared listAdapter and hides the progress holder. A chosen folder id
 * reaches selectFastArchvieDialogItem, which sends the matching archive request and, on success,
 * may retype the Realm copies of the letters and close the dialog. onDestroy restores the host
 * toolbar and reports back to any target fragment.
 */
package ir.jalrevo.automation.view.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.realm.Realm;
import io.realm.RealmResults;

import ir.jalrevo.automation.R;
import ir.jalrevo.automation.adapter.LetterFastArchiveDialogAdapter;
import ir.jalrevo.automation.core.AsyncResponseListener;
import ir.jalrevo.automation.core.LetterDetailAPI;
import ir.jalrevo.automation.model.ArchiveFolder;
import ir.jalrevo.automation.model.FastArchiveFolder;
import ir.jalrevo.automation.model.LetterData;
import ir.jalrevo.automation.utility.Utilities;
import ir.jalrevo.automation.view.activity.CustomActivity;
import ir.jalrevo.automation.view.activity.JSONActivity;
import ir.jalrevo.automation.view.activity.Main;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class LetterArchiveFolderSelect extends CustomDialogFragment {

    /**
     * Values of archiveType. Both loading and sending test only for ARCHIVE_ORGANIZATIONAL and
     * ARCHIVE_PERSNAL. When sending, any value other than ARCHIVE_ORGANIZATIONAL takes the
     * personal path.
     */
    public static final int ARCHIVE_PERSNAL = 0;
    public static final int ARCHIVE_ORGANIZATIONAL = 1;

    /**
     * Assigned in onCreateView. The API callbacks, onDestroy and getCustomActivity all read it, so
     * it must be set before any of them run.
     */
    public JSONActivity activity;
    private boolean subSetShow;
    /**
     * Codes of the letters to archive. The first code is also used to look up the letter for the
     * single-letter title.
     */
    private String[] selectedLettersId;
    private ListView listView;
    private RelativeLayout rootLayout;
    private RelativeLayout contentProgressBarHolder;

    private String postCode;
    /**
     * Source folder sent with a fast archive. When null or empty, a default is chosen from
     * letterType in selectFastArchvieDialogItem.
     */
    private String folderCode;
    private int archiveType;
    private String letterType;
    private TextView emptyListText;
    private boolean isFastArchive;
    /**
     * Sent to the server with normal archiving. When true and the request succeeds, the local
     * letters are retyped to the archive type.
     */
    private boolean move;
    private LetterFastArchiveDialogAdapter listAdapter;

    /**
     * Packs every option into the arguments Bundle. The keys must match the ones readBundle reads,
     * because state is rebuilt only from this bundle.
     */
    public static LetterArchiveFolderSelect newInstance(String postCode, String letterType, String folderCode, int type, boolean subSetShow, String[] selectedList, boolean isFastArchive, boolean move) {
        Bundle bundle = new Bundle();
        bundle.putInt("archiveType", type);
        bundle.putBoolean("archiveShowSubSet", subSetShow);
        bundle.putStringArray("selectedList", selectedList);
        bundle.putString("letterType", letterType);
        bundle.putString("postCode", postCode);
        bundle.putString("folderCode", folderCode);
        bundle.putBoolean("isFastArchive", isFastArchive);
        bundle.putBoolean("move", move);
        LetterArchiveFolderSelect fragment = new LetterArchiveFolderSelect();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * A null bundle leaves the fields at their Java defaults: archiveType 0 (ARCHIVE_PERSNAL),
     * flags false, strings and the array null.
     */
    private void readBundle(Bundle bundle) {
        if (bundle != null) {
            this.archiveType = bundle.getInt("archiveType");
            this.subSetShow = bundle.getBoolean("archiveShowSubSet");
            this.selectedLettersId = bundle.getStringArray("selectedList");
            this.letterType = bundle.getString("letterType");
            this.postCode = bundle.getString("postCode");
            this.folderCode = bundle.getString("folderCode");
            this.isFastArchive = bundle.getBoolean("isFastArchive");
            this.move = bundle.getBoolean("move");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast means the host activity must be a JSONActivity. Its realm and isTablet are used
        // throughout.
        activity = (JSONActivity) getActivity();
        View v = inflater.inflate(R.layout.cartable_dialog, container, false);
        emptyListText = (TextView) v.findViewById(R.id.txt_cartableDialog_emptyList);
        rootLayout = (RelativeLayout) v.findViewById(R.id.lay_cartableDialog_root);
        contentProgressBarHolder = (RelativeLayout) v.findViewById(R.id.contentNewsListProgressBarHolder);
        Toolbar toolbar = (Toolbar) v.findViewById(R.id.my_toolbar);
        // On phones the Main toolbar is hidden while this fragment is shown, and onDestroy makes
        // it visible again.
        if (!activity.isTablet() && activity instanceof Main)
            ((Main) activity).toolbar.setVisibility(View.GONE);

        // Saved state is preferred after recreation. onSaveInstanceState copies the arguments into
        // it, so the same keys exist in either bundle.
        readBundle(savedInstanceState == null ? getArguments() : savedInstanceState);
        // Matches on both code and letterType. Only the single-letter, non-fast title uses this
        // result.
        LetterData letter = activity.realm.where(LetterData.class).equalTo("LetterCode", selectedLettersId[0]).equalTo("LetterType", letterType).findFirst();
        String title;
        // The title depends on the count and the mode. One letter with a letter number gives a
        // title that includes the number. Three letters in normal mode give a title with the count
        // 3, passed through numbersToPersian.
        if (selectedLettersId.length <= 1) {
            if (isFastArchive)
                title = "بایگانی سریع نامه";
            else if (!Utilities.isNullOrEmpty(letter.getLetterNumber()))
                title = "بایگانی نامه به شماره " + Utilities.numbersToPersian(letter.getLetterNumber());
            else
                title = "بایگانی نامه";
        } else {
            if (isFastArchive) {
                if (selectedLettersId != null)
                    title = Utilities.numbersToPersian("بایگانی سریع (" + selectedLettersId.length + " مورد)");
                else
                    title = "بایگانی سریع";
            } else {
                if (selectedLettersId != null)
                    title = Utilities.numbersToPersian("بایگانی (" + selectedLettersId.length + " مورد)");
                else
                    title = "بایگانی";
            }
        }

        toolbar.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        // Phones use the primary colour and tablets the accent colour for the dialog toolbar.
        if (!activity.isTablet())
            toolbar.setBackgroundColor(
                    ContextCompat.getColor(activity, R.color.colorPrimary));
        else
            toolbar.setBackgroundColor(
                    ContextCompat.getColor(activity, R.color.colorAccent));

        toolbar.setNavigationIcon(R.drawable.toolbar_back_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On tablets the fragment is closed as a dialog. On phones the back press lets the
                // activity pop it.
                if (activity.isTablet())
                    dismiss();
                else
                    activity.onBackPressed();
            }
        });
        toolbar.setTitle(title);

        listView = (ListView) v.findViewById(R.id.list_cartableDialog_list);

        // The progress holder is shown before any request starts. Each load callback hides it
        // again through hideContentProgressBar.
        showContentProgressBar();
        ArrayList<HashMap<String, String>> itemList = new ArrayList<>();
        // One adapter instance is bound to the list and filled later by whichever callback runs.
        // Each row is a map with the keys "id" and "folderName".
        listAdapter = new LetterFastArchiveDialogAdapter(activity, activity, R.layout.cartable_dialog_item, itemList, this);

        if (isFastArchive) {
            // The root layout stays hidden in fast mode, because hideContentProgressBar reshows it
            // only for non-fast personal archiving.
            rootLayout.setVisibility(View.GONE);
            LetterDetailAPI letterDetailAPI = new LetterDetailAPI(activity, activity);
            letterDetailAPI.getFastArchiveFolder(postCode, letterType, new AsyncResponseListener<Void>() {
                @Override
                public void onAsyncResponse(Void obj, boolean netResponse) {
                    // The folders are not passed to this callback; they are read from Realm.
                    // The stored FastArchiveFolder rows of this post are listed even when
                    // netResponse is false.
                    RealmResults<FastArchiveFolder> folders = activity.realm.where(FastArchiveFolder.class).equalTo("postCode", postCode).findAll();
                    ArrayList<HashMap<String, String>> itemList = new ArrayList<>();
                    for (int i = 0; i < folders.size(); i++) {
                        HashMap<String, String> itemHashMap = new HashMap<>();
                        itemHashMap.put("id", folders.get(i).getId());
                        itemHashMap.put("folderName", folders.get(i).getTitle());
                        itemList.add(itemHashMap);
                    }
                    // The rows are cleared before they are added, so a callback that runs again
                    // replaces the list instead of appending to it.
                    listAdapter.clear();
                    listAdapter.addAll(itemList);
                    // The empty-list text is toggled from the adapter's count after the refill.
                    if (listAdapter.getCount() <= 0) {
                        emptyListText.setVisibility(View.VISIBLE);
                    } else {
                        emptyListText.setVisibility(View.GONE);
                    }
                    hideContentProgressBar();
                }
            });
        } else {
            LetterDetailAPI letterDetailAPI = new LetterDetailAPI(activity, activity);
            if (archiveType == ARCHIVE_PERSNAL) {
                // Tapping the root row archives into personal folder id "0", through the same
                // method the folder rows lead to.
                rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectFastArchvieDialogItem("0");
                    }
                });
                letterDetailAPI.getPersonalArchiveFolder(postCode, new AsyncResponseListener<ArrayList<ArchiveFolder>>() {
                    @Override
                    public void onAsyncResponse(ArrayList<ArchiveFolder> folders, boolean netResponse) {
                        // A null list leaves the adapter untouched, but the progress holder is
                        // still hidden. Here the empty text is hidden even when the list is empty.
                        if (folders != null) {
                            ArrayList<HashMap<String, String>> itemList = new ArrayList<>();
                            for (int i = 0; i < folders.size(); i++) {
                                HashMap<String, String> itemHashMap = new HashMap<>();
                                itemHashMap.put("id", folders.get(i).getId());
                                itemHashMap.put("folderName", folders.get(i).getName());
                                itemList.add(itemHashMap);
                            }
                            listAdapter.clear();
                            listAdapter.addAll(itemList);
                            emptyListText.setVisibility(View.GONE);
                        }
                        hideContentProgressBar();
                    }
                });
            } else if (archiveType == ARCHIVE_ORGANIZATIONAL) {
                letterDetailAPI.getArchiveFolder(postCode, new AsyncResponseListener<ArrayList<ArchiveFolder>>() {
                    @Override
                    public void onAsyncResponse(ArrayList<ArchiveFolder> folders, boolean netResponse) {
                        // Unlike the personal branch, an empty organizational list shows the empty
                        // text.
                        if (folders != null) {
                            ArrayList<HashMap<String, String>> itemList = new ArrayList<>();
                            for (int i = 0; i < folders.size(); i++) {
                                HashMap<String, String> itemHashMap = new HashMap<>();
                                itemHashMap.put("id", folders.get(i).getId());
                                itemHashMap.put("folderName", folders.get(i).getName());
                                itemList.add(itemHashMap);
                            }
                            listAdapter.clear();
                            listAdapter.addAll(itemList);
                            if (listAdapter.getCount() <= 0) {
                                emptyListText.setVisibility(View.VISIBLE);
                            } else {
                                emptyListText.setVisibility(View.GONE);
                            }
                        }
                        hideContentProgressBar();
                    }
                });
            }
        }
        // The adapter is attached after the requests are started. Because the callbacks fill this
        // same instance, the rows appear once a response arrives.
        listView.setAdapter(listAdapter);
        listView.setDivider(ContextCompat.getDrawable(activity, R.drawable.list_padding_right_divider));
        listView.setDividerHeight(1);
        return v;
    }

    /**
     * Acts only while the holder is visible, so a second call changes nothing. For non-fast
     * personal archiving it also reveals the root row.
     */
    public void hideContentProgressBar() {
        if (contentProgressBarHolder.getVisibility() == View.VISIBLE) {
            contentProgressBarHolder.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            if (!isFastArchive && archiveType == ARCHIVE_PERSNAL)
                rootLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the root row together with the list, so it cannot be tapped while folders are loading.
     */
    public void showContentProgressBar() {
        listView.setVisibility(View.INVISIBLE);
        rootLayout.setVisibility(View.GONE);
        contentProgressBarHolder.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        // Undoes the toolbar hiding done in onCreateView on phones.
        if (!activity.isTablet() && activity instanceof Main)
            ((Main) activity).toolbar.setVisibility(View.VISIBLE);

        // The target fragment always gets RESULT_OK with the target request code and the host
        // activity's intent. This happens whether or not any letter was archived.
        Fragment targetFragment = getTargetFragment();
        if (targetFragment != null)
            targetFragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, getActivity().getIntent());
        super.onDestroy();
    }

    @NonNull
    @Override
    public CustomActivity getCustomActivity() {
        return activity;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copies the arguments into the saved state, so readBundle finds every key after
        // recreation.
        outState.putAll(getArguments());
    }

    /**
     * Archives every selected letter into folder id. A progress dialog that cannot be cancelled
     * blocks input until a callback dismisses it. A request is sent only when at least one letter
     * code exists.
     */
    public void selectFastArchvieDialogItem(String id) {
        final ProgressDialog pd = new ProgressDialog(activity);
        pd.setMessage("بایگانی نامه");
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(false);
        pd.show();
        // Sets the dialog's content to right-to-left when that view is found.
        View vd = pd.findViewById(android.R.id.content);
        if (vd != null)
            vd.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        if (selectedLettersId != null && selectedLettersId.length > 0) {
            // The letter codes are sent as a JSONArray in selection order.
            JSONArray letterCodeArray = new JSONArray();
            for (String aSelectedLettersId : selectedLettersId) {
                letterCodeArray.put(aSelectedLettersId);
            }
            LetterDetailAPI letterDetailAPI = new LetterDetailAPI(activity, activity);
            if (isFastArchive) {
                String currentFolderCode = folderCode;
                // A default source folder is chosen from the letter type. For example, SENT with
                // an empty folderCode gives "SentItem-0", and any type without its own case gives
                // "Inbox-0". valueOf throws IllegalArgumentException if letterType is not a
                // LetterTypes constant name.
                if (Utilities.isNullOrEmpty(currentFolderCode)) {
                    LetterData.LetterTypes type = LetterData.LetterTypes.valueOf(letterType);
                    switch (type) {
                        case INBOX:
                            currentFolderCode = "Inbox-0";
                            break;
                        case DRAFT:
                            currentFolderCode = "Draft-0";
                            break;
                        case SENT:
                            currentFolderCode = "SentItem-0";
                            break;
                        default:
                            currentFolderCode = "Inbox-0";
                            break;
                    }
                }
                letterDetailAPI.sendFastArchive(postCode, id, currentFolderCode, letterCodeArray, new AsyncResponseListener<Void>() {
                    @Override
                    public void onAsyncResponse(Void obj, boolean netResponse) {
                        // On success each letter still stored under letterType is retyped to
                        // PERSONAL_ARCHIVE, in its own transaction. The progress dialog is
                        // dismissed after that, and the fragment then closes.
                        if (netResponse) {
                            if (selectedLettersId != null) {
                                for (final String aSelectedLettersId : selectedLettersId) {
                                    activity.realm.executeTransaction(new Realm.Transaction() {
                                        @Override
                                        public void execute(@NonNull Realm realm) {
                                            LetterData archivedLetter = realm.where(LetterData.class).equalTo("LetterCode", aSelectedLettersId).equalTo("LetterType", letterType).findFirst();
                                            if (archivedLetter != null)
                                                archivedLetter.setLetterType(LetterData.LetterTypes.PERSONAL_ARCHIVE.toString());
                                        }
                                    });
                                }
                            }

                            pd.dismiss();
                            Toast.makeText(activity, "بایگانی نامه با موفقیت انجام شد", Toast.LENGTH_SHORT).show();
                            if (activity.isTablet())
                                dismiss();
                            else
                                activity.onBackPressed();
                        } else {
                            // On failure only an error toast is shown, and the folder list stays
                            // open for another choice.
                            pd.dismiss();
                            Toast.makeText(activity, "خطا در بایگانی نامه", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                if (archiveType == ARCHIVE_ORGANIZATIONAL) {
                    // Organizational archiving sends both move and subSetShow. Personal archiving
                    // below sends only move.
                    letterDetailAPI.sendArchiveLetterRefer(postCode, id, letterCodeArray, move, subSetShow, new AsyncResponseListener<Void>() {
                        @Override
                        public void onAsyncResponse(Void obj, boolean netResponse) {
                            // The progress dialog is dismissed before the result is checked, so it
                            // closes on success and on failure alike.
                            pd.dismiss();
                            if (netResponse) {
                                // With move set, the local copy of every selected letter is
                                // retyped. Without move the local store is left unchanged.
                                if (move) {
                                    // All selected letters are retyped in one transaction. Each
                                    // letter is matched by code and the original letterType.
                                    activity.realm.beginTransaction();
                                    for (String aSelectedLettersId : selectedLettersId) {
                                        LetterData letter = activity.realm.where(LetterData.class).equalTo("LetterCode", aSelectedLettersId).equalTo("LetterType", letterType).findFirst();
                                        if (letter != null)
                                            letter.setLetterType(LetterData.LetterTypes.ORGANIZATIONAL_ARCHIVE.toString());
                                    }
                                    activity.realm.commitTransaction();
                                }
                                Toast.makeText(activity, "بایگانی نامه با موفقیت انجام شد", Toast.LENGTH_SHORT).show();
                                if (activity.isTablet())
                                    dismiss();
                                else
                                    activity.onBackPressed();
                            } else
                                Toast.makeText(activity, "خطا در بایگانی نامه", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    // Personal archiving of normal letters. With move, the local copies become
                    // PERSONAL_ARCHIVE, and the fragment closes just as in the organizational
                    // branch.
                    letterDetailAPI.sendPersonalArchiveLetterRefer(postCode, id, letterCodeArray, move, new AsyncResponseListener<Void>() {
                        @Override
                        public void onAsyncResponse(Void obj, boolean netResponse) {
                            pd.dismiss();
                            if (netResponse) {
                                if (move) {
                                    activity.realm.beginTransaction();
                                    for (String aSelectedLettersId : selectedLettersId) {
                                        LetterData letter = activity.realm.where(LetterData.class).equalTo("LetterCode", aSelectedLettersId).equalTo("LetterType", letterType).findFirst();
                                        if (letter != null)
                                            letter.setLetterType(LetterData.LetterTypes.PERSONAL_ARCHIVE.toString());
                                    }
                                    activity.realm.commitTransaction();
                                }
                                Toast.makeText(activity, "بایگانی نامه با موفقیت انجام شد", Toast.LENGTH_SHORT).show();
                                if (activity.isTablet())
                                    dismiss();
                                else
                                    activity.onBackPressed();
                            } else
                                Toast.makeText(activity, "خطا در بایگانی نامه", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }
    }
}
