/*
 * Shows one letter in full and turns the letter menu into navigation to the reply, forward, sign,
 * archive, note, reminder and similar screens. The letter part covers its subject, number, date,
 * sender or receiver name and photo, plus its page images and attachments in a list that does not
 * scroll itself. onCreateView reads the four argument keys (letterCode, postCode, letterType,
 * folderCode), binds the views, takes the menu from the host Main activity or from its own
 * toolbar, and asks LetterDetailAPI for the letter. The callback fills the header and builds the
 * page list from stored LetterBody rows. The stored LetterData's lock flag and letter number
 * decide whether the sign, sign-confirm and store-send items are disabled. That check is repeated
 * in the callback, onResume, onPrepareOptionsMenu and fragmentBecameVisible, and signing deletes
 * the cached pages and fetches them again.
 */
package ir.jalrevo.automation.view.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.barteksc.pdfviewer.PDFView;
import com.squareup.picasso.Picasso;

import io.realm.Case;
import io.realm.RealmResults;

import ir.jalrevo.automation.R;
import ir.jalrevo.automation.adapter.LetterBodyContentAdapter;
import ir.jalrevo.automation.core.AsyncResponseListener;
import ir.jalrevo.automation.core.FileAPI;
import ir.jalrevo.automation.core.LetterDetailAPI;
import ir.jalrevo.automation.model.FastSignature;
import ir.jalrevo.automation.model.FileData;
import ir.jalrevo.automation.model.LetterAttachment;
import ir.jalrevo.automation.model.LetterBody;
import ir.jalrevo.automation.model.LetterData;
import ir.jalrevo.automation.model.LetterFirstReceiver;
import ir.jalrevo.automation.model.ReceiverContact;
import ir.jalrevo.automation.model.SecretariatData;
import ir.jalrevo.automation.model.Signature;
import ir.jalrevo.automation.utility.Globals;
import ir.jalrevo.automation.utility.Utilities;
import ir.jalrevo.automation.utility.Utilities.ImageUtil;
import ir.jalrevo.automation.view.activity.JSONActivity;
import ir.jalrevo.automation.view.activity.LetterInfo;
import ir.jalrevo.automation.view.activity.Main;
import ir.jalrevo.automation.view.activity.PDFViewer;
import ir.jalrevo.automation.view.listener.AlertResultListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;

import static ir.jalrevo.automation.utility.Utilities.isNullOrEmpty;
import static ir.jalrevo.automation.utility.Utilities.numbersToPersian;
import static ir.jalrevo.automation.utility.Utilities.showIndefiniteProgress;

/**
 * Fragment for a single letter. The host must be a JSONActivity, because onCreateView casts
 * getActivity() to it and later code uses its realm and its fragment manager.
 */
public class LetterDetail extends Fragment{
    /**
     * Log tag, used when reloading the body after a successful signing throws.
     */
    private static final String TAG = LetterDetail.class.getSimpleName();
    public static final int WRITE_PERMISSION_CODE = 400;

    private TextView titleText;
    private TextView senderNameText;
    private TextView dateText;
    private TextView numberText;
    private RecyclerView letterContent;
    private ImageView senderImage;
    private ProgressBar prg;

    /**
     * Menu whose items get enabled or disabled. In Main it is the activity's menu; elsewhere it is
     * the menu inflated into this fragment's own search toolbar. It is null until onCreateView
     * runs.
     */
    private android.view.Menu menu = null;

    /**
     * Created in onCreateView and used for the first letter load, for signing and for the body
     * reload after signing; onDestroy removes its letter body listeners.
     */
    private LetterDetailAPI letterDetailAPI;

    /**
     * Identifies the letter; together with letterType it keys every Realm query here on
     * LetterData, LetterBody and LetterAttachment.
     */
    private String letterCode;
    /**
     * Position code of the current user, sent with read, sign, delete and navigation requests and
     * used to find FastSignature and Signature rows.
     */
    private String postCode;
    /**
     * Compared against INBOX and PERSONAL_ARCHIVE to decide whether the header shows the sender or
     * the receiver.
     */
    private String letterType;
    /**
     * Folder passed to the delete request and to the archive screens.
     */
    private String folderCode;
    /**
     * Name and post parsed from a contact name in the letter callback, then joined for the header;
     * postName is not cleared when a later split yields other than two parts.
     */
    private String name;
    private String postName;
    /**
     * Local path of the shown sender photo, set only once a cached or freshly loaded file is
     * displayed.
     */
    private String senderPhotoPath;
    /**
     * Position id of the sender, taken from the loaded letter.
     */
    private String postId;
    /**
     * Last non-null letter number delivered by the letter callback.
     */
    private String letterNumber;
    /**
     * On tablets these hold the fast-forward and fast-archive dialogs now shown, so that opening
     * either one first dismisses whichever is open.
     */
    private DialogFragment fastForwardDialog;
    private LetterArchiveFolderSelect fastArchiveDialog;
    /**
     * Host activity, cast in onCreateView; its realm instance serves every local query and write
     * in this fragment.
     */
    JSONActivity activity;
    /**
     * Number of reply-all receivers whose photo lookup has finished; reset to zero at the start of
     * each reply-all.
     */
    private int cnt;

    /**
     * Empty public constructor the fragment framework needs to re-create the fragment; data
     * reaches the fragment through the arguments set by createNewInstance.
     */
    public LetterDetail() {
    }

    /**
     * Stores the four values under the same keys readBundle reads, so they come back after
     * re-creation through getArguments or the saved state.
     */
    public static LetterDetail createNewInstance(String letterCode, String postCode, String letterType, String folderCode) {
        Bundle bundle = new Bundle();
        bundle.putString("letterCode", letterCode);
        bundle.putString("postCode", postCode);
        bundle.putString("letterType", letterType);
        bundle.putString("folderCode", folderCode);

        LetterDetail letterDetail = new LetterDetail();
        letterDetail.setArguments(bundle);

        return letterDetail;
    }

    /**
     * A null bundle leaves all four fields as they were; a key that is absent sets its field to
     * null.
     */
    private void readBundle(Bundle bundle) {
        if (bundle != null) {
            letterCode = bundle.getString("letterCode");
            postCode = bundle.getString("postCode");
            letterType = bundle.getString("letterType");
            folderCode = bundle.getString("folderCode");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment manager adds the view to container
        // itself.
        View contentView = inflater.inflate(R.layout.fragment_letter_detail, container, false);

        final AppBarLayout searchAppBarLayout = contentView.findViewById(R.id.layAppbarSearchResult);
        final Toolbar searchToolbar = contentView.findViewById(R.id.toolbarSearchResult);

        activity = (JSONActivity) getActivity();
        prg = contentView.findViewById(R.id.prg_letterBody);
        // Inside Main, the activity's toolbar and menu are reused, and setHasOptionsMenu routes
        // the menu callbacks to this fragment. Anywhere else the fragment shows its own toolbar,
        // fills it with the letter menu and handles the clicks itself.
        if (activity instanceof Main) {
            ((Main) activity).toolbar.setTitle(" ");
            setHasOptionsMenu(true);
            menu = ((Main) activity).getMenu();
        } else {
                // Inflating gives menu the same item ids that menuAction and the lock checks look
                // up.
                searchToolbar.inflateMenu(R.menu.menu_letter_detail);
                menu = searchToolbar.getMenu();
                searchAppBarLayout.setVisibility(View.VISIBLE);
                searchToolbar.setVisibility(View.VISIBLE);
                // The navigation icon acts as back by delegating to the activity.
                searchToolbar.setNavigationIcon(R.drawable.ic_arrow_forward_white_24dp);
                searchToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.onBackPressed();
                    }
                });
                // Clicks on this toolbar take the same path as onOptionsItemSelected, so both
                // hosts share menuAction.
                searchToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        return menuAction(menuItem);
                    }
                });
        }

        Utilities.fixToolbarToastMessages(activity, searchToolbar, this);

        // On re-creation the saved state is read instead of the arguments; onSaveInstanceState
        // copies the arguments into it, so both carry the same keys.
        readBundle(savedInstanceState == null ? getArguments() : savedInstanceState);

        // Kept in a field so that onDestroy can remove its listeners.
        letterDetailAPI = new LetterDetailAPI(activity, activity);
        titleText = contentView.findViewById(R.id.txt_letter_subject);
        numberText = contentView.findViewById(R.id.txt_letter_number);
        senderImage = contentView.findViewById(R.id.img_letter_senderImage);
        senderNameText = contentView.findViewById(R.id.txt_letter_senderFullName);
        dateText = contentView.findViewById(R.id.txt_letter_date);
        letterContent = contentView.findViewById(R.id.rcl_letter_content);

        // Runs when LetterDetailAPI answers. A null letter leaves the views as inflated; otherwise
        // it fills the header, reloads the sender photo and rebuilds the page list.
        AsyncResponseListener<LetterData> letterDetailListener = new AsyncResponseListener<LetterData>() {
            @Override
            public void onAsyncResponse(final LetterData obj, boolean netResponse) {
                if (obj != null) {
                    // Menu items are changed only when this letter is the one recorded as visible
                    // in Globals, which fragmentBecameVisible sets. In Main the menu belongs to
                    // the activity, not to this fragment.
                    if (obj.getLetterCode().equals(Globals.getInstance().getVisibleDetailFragmentLetterCode())) {
                        final MenuItem signAction = getMenu().findItem(R.id.action_sign);
                        final MenuItem signConfirm = getMenu().findItem(R.id.action_sign_confirm);
                        // A lock flag equal to "true" in any letter case disables both sign items;
                        // findItem gives null when the menu lacks an item, hence the null checks.
                        if (!Utilities.isNullOrEmpty(obj.getIsLock())) {
                            if (obj.getIsLock().equalsIgnoreCase("true")) {
                                if (signAction != null) {
                                    signAction.setEnabled(false);
                                }
                                if (signConfirm != null) {
                                    signConfirm.setEnabled(false);
                                }
                            }
                        }

                        MenuItem storeSend = getMenu().findItem(R.id.action_store_send);
                        // A letter that already has a number disables the store-and-send action.
                        if (!Utilities.isNullOrEmpty(obj.getLetterNumber())) {
                            if (storeSend != null) {
                                storeSend.setEnabled(false);
                            }
                        }
                    }
                    String letterSubject = obj.getSubject();
                    // A null or empty subject falls back to the no_title_letter string; the result
                    // passes through numbersToPersian before display.
                    titleText.setText(numbersToPersian(isNullOrEmpty(letterSubject) ? activity.getResources().getString(R.string.no_title_letter) : letterSubject));
                    // The field keeps its earlier value when the letter carries no number.
                    if (obj.getLetterNumber() != null)
                        letterNumber = obj.getLetterNumber();
                    // A null or empty number is shown as "-" after the label.
                    String numberString = "شماره نامه: " + numbersToPersian(isNullOrEmpty(obj.getLetterNumber()) ? "-" : obj.getLetterNumber());
                    dateText.setText(numbersToPersian(obj.getLetterDateStandard()));
                    numberText.setText(numberString);
                    //set sender name
                    if (isNullOrEmpty(letterType) || letterType.equals(LetterData.LetterTypes.INBOX.toString())
                            || letterType.equals(LetterData.LetterTypes.PERSONAL_ARCHIVE.toString())) {
                        // Inbox, personal archive and letters with no type show the sender. The
                        // contact text is split on "-": "X-Y" gives name "X" and post "Y", "X"
                        // alone sets only the name, and "X-Y-Z" sets name "X" and leaves postName
                        // unchanged.
                        String[] split = obj.getReferContactNameSender().split("-");
                        name = split[0];
                        if (split.length == 2) {
                            postName = split[1];
                        }
                    } else {
                        // Every other letter type shows the receiver instead, parsed the same way.
                        String[] split = obj.getReferContactNameReceiver().split("-");
                        name = split[0];
                        if (split.length == 2) {
                            postName = split[1];
                        }
                    }

                    // The sender's position id is taken whatever the letter type.
                    postId = obj.getReferEmployeePositionIdSender();

                    // Joins name and post as "name - post" and drops empty parts: name "X" with no
                    // post gives "X", and no name with post "Y" gives " - Y".
                    senderNameText.setText(
                            numbersToPersian(String.format("%s%s",
                                    isNullOrEmpty(name) ? "" : name,
                                    (isNullOrEmpty(postName)) ? "" : " - " + postName)
                            )
                    );
                    // Locally cached avatar record, or null when none is found.
                    FileData caData = null;
                    //set sender photo
                    String[] empIdSplit = obj.getSenderAvatarUrl().split("empId");
                    // When the avatar URL contains "empId", the text after the first such marker,
                    // up to any next one, is used as an employee id to find the cached image.
                    // Otherwise the cached record is looked up by the full URL as urlCode.
                    if (empIdSplit.length > 1) {
                        String empId = empIdSplit[1];
                        caData = FileAPI.getEmployeeImageFileData(activity, empId);
                    } else {
                        caData = activity.realm.where(FileData.class).equalTo("urlCode",
                                obj.getSenderAvatarUrl()).findFirst();
                    }

                    File localFiles = caData == null ? null : caData.getFile();
                    // A cached file is shown at once as a circle through Picasso and its path is
                    // kept; with no cached file, a default image is circle-cropped through Glide.
                    if (caData != null && localFiles != null) {
                        Picasso
                                .with(activity)
                                .load(caData.getFile())
                                .noFade()
                                .transform(ImageUtil.picassoCircularTransform())
                                .into(senderImage);
                        senderPhotoPath = caData.getFilePath();
                    } else {
                        Glide.with(activity)
                                .load(R.drawable.ic_no_image_background)
                                .apply(RequestOptions.circleCropTransform())
                                .into(senderImage);
                    }

                    // The avatar is requested again on every letter callback, even when a cached
                    // copy is already shown.
                    FileAPI fap = new FileAPI(activity, activity);
                    // Final copy of caData, so that the anonymous listener below can capture it.
                    final FileData data = caData;
                    fap.loadFile(null, obj.getSenderAvatarUrl(), new AsyncResponseListener<FileData>() {
                        @Override
                        public void onAsyncResponse(FileData obj, boolean netResponse) {
                            // Only a network answer with a file replaces the image, and only when
                            // nothing was cached or its hash differs from the cached one, so an
                            // unchanged photo is not drawn again.
                            if (netResponse && obj.getFile() != null) {
                                if (data == null || !data.getHash().equals(obj.getHash())) {
                                    Glide.with(activity)
                                            .load(obj.getFile())
                                            .apply(RequestOptions.circleCropTransform())
                                            .apply(RequestOptions.placeholderOf(R.drawable.noimage_person))
                                            .apply(RequestOptions.errorOf(R.drawable.noimage_person_error))
                                            .into(senderImage);
                                    senderPhotoPath = obj.getFilePath();
                                }
                            }

                        }
                    });

                    // Body and attachments are read by the fragment's own letterCode and
                    // letterType rather than from obj; these models use lowercase field names,
                    // unlike LetterData's "LetterCode".
                    List<LetterBody> bodies = activity.realm.where(LetterBody.class).equalTo("letterCode", letterCode).equalTo("letterType", letterType).findAll();
                    List<LetterAttachment> attachments = activity.realm.where(LetterAttachment.class).equalTo("letterCode", letterCode).equalTo("letterType",letterType).findAll();

                    ArrayList<String> imagePath = new ArrayList<>();

                    // The first body row's content is the path of the first page image. Further
                    // pages are sibling files with "_n" inserted where ".png" was: for "/d/p.png"
                    // it checks "/d/p_1.png", then "/d/p_2.png", and stops at the first file that
                    // is missing. Only the text before the first ".png" is kept as the stem.
                    if (bodies != null && bodies.size() > 0) {
                        LetterBody body = bodies.get(0);
                        imagePath.add(body.getContent());

                        String tempPath = "";

                        for (int i = 1; i < Integer.MAX_VALUE; i++) {
                            tempPath = body.getContent().split("\\.png")[0] + "_" + i + ".png";
                            File file = new File(tempPath);
                            if (file.exists()) {
                                imagePath.add(tempPath);
                            } else {
                                break;
                            }
                        }
                        // With no body row the progress bar stays visible and the list gets an
                        // empty page list.
                        prg.setVisibility(View.GONE);
                    }

                    // Vertical scrolling is turned off and auto-measure on, so the list measures
                    // to the height of all its pages and does not scroll itself; nested scrolling
                    // is disabled to match.
                    LinearLayoutManager llm = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false) {
                        @Override
                        public boolean canScrollVertically() {
                            return false;
                        }

                        @Override
                        public boolean isAutoMeasureEnabled() {
                            return true;
                        }
                    };
                    letterContent.setLayoutManager(llm);
                    // The adapter gets the page image paths and the attachments together.
                    letterContent.setAdapter(new LetterBodyContentAdapter(activity, imagePath, attachments));
                    letterContent.setNestedScrollingEnabled(false);
                }
            }
        };
        // The request is sent only after the views and the listener are ready, because the
        // callback writes into them.
        letterDetailAPI.getLetter(letterType, postCode, letterDetailListener, letterCode, true);

        return contentView;

    }

    /**
     * Returns the menu captured in onCreateView.
     */
    private android.view.Menu getMenu() {
        return menu;
    }

    /**
     * Opens the PDFViewer activity with the file path in the "path" extra, but only while the
     * given PDF view is on screen.
     */
    private void showPDF(PDFView pdf, String content) {
        if (pdf.isShown()) {
            Intent pdfAct = new Intent(activity, PDFViewer.class);
            pdfAct.putExtra("path", content);
            activity.startActivity(pdfAct);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getUserVisibleHint()) {
            setReadFlag();
            /*
            check for letter was lock and latter number enabling
             */
            LetterData obj = activity.realm.where(LetterData.class).equalTo("LetterCode", letterCode)
                    .equalTo("LetterType", letterType).findFirst();
            // When no stored letter is found, the menu is left as it is.
            if (obj != null) {
                //check letter lock status
                if (!Utilities.isNullOrEmpty(obj.getIsLock())) {
                    if (obj.getIsLock().equalsIgnoreCase("true")) {
                        final MenuItem sign = getMenu().findItem(R.id.action_sign);
                        if (sign != null) {
                            sign.setEnabled(false);
                        }
                        final MenuItem confirm = getMenu().findItem(R.id.action_sign_confirm);
                        if (confirm != null) {
                            confirm.setEnabled(false);
                        }
                    }
                }
                //check letterNumber and disable store and send action
                if (!Utilities.isNullOrEmpty(obj.getLetterNumber())) {
                    final MenuItem send = getMenu().findItem(R.id.action_store_send);
                    if (send != null) {
                        send.setEnabled(false);
                    }
                }
            }
        }
    }

    /**
     * Sends the read flag for this letter under postCode and ignores the answer. It runs from both
     * onResume and fragmentBecameVisible, so the flag can be sent more than once for one letter.
     */
    public void setReadFlag() {
        final LetterDetailAPI letterDetailAPI = new LetterDetailAPI(getActivity(), (JSONActivity) getActivity());
        letterDetailAPI.setReadFlag(postCode, letterCode, new AsyncResponseListener<Void>() {
            @Override
            public void onAsyncResponse(Void obj, boolean netResponse) {
            }
        });

    }

    @Override
    public void onCreateOptionsMenu(android.view.Menu menu, MenuInflater inflater) {
        if (activity instanceof Main) {
            ((Main) activity).toolbar.setTitle(" ");
        }
        Utilities.fixToolbarToastMessages(activity, this);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(android.view.Menu menu) {
        super.onPrepareOptionsMenu(menu);
        LetterData letterData = activity.realm.where(LetterData.class).equalTo("LetterCode", letterCode)
                .equalTo("LetterType", letterType).findFirst();
        if (letterData != null) {
            LetterData obj = activity.realm.copyFromRealm(letterData);
            if (!Utilities.isNullOrEmpty(obj.getIsLock())) {
                if (obj.getIsLock().equalsIgnoreCase("true")) {
                    final MenuItem sign = menu.findItem(R.id.action_sign);
                    if (sign != null) {
                        sign.setEnabled(false);
                    }
                    final MenuItem confirm = menu.findItem(R.id.action_sign_confirm);
                    if (confirm != null) {
                        confirm.setEnabled(false);
                    }
                }
            }
            if (!isNullOrEmpty(obj.getLetterNumber())) {
                MenuItem send = menu.findItem(R.id.action_store_send);
                if (send != null) {
                    send.setEnabled(false);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the body listeners registered through letterDetailAPI when the fragment is
        // destroyed.
        letterDetailAPI.removeLetterBodyListeners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return menuAction(item);
    }

    /**
     * Dispatches a menu item by its id. It returns true only for refer, send, reply and reply-all.
     * Every other branch ends at the final return false, including the ones that open a screen and
     * the failed fast-signature check.
     */
    public boolean menuAction(MenuItem item) {
        // The refer screen gets postCode, letterCode and letterType as arguments and replaces the
        // main content frame on every device, with "letterRefer" as its back-stack name.
        if (item.getItemId() == R.id.action_reference) {
            FragmentManager fm = activity.getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            LetterReferFrag letterReferFrag = new LetterReferFrag();
            Bundle bundle = new Bundle();
            bundle.putString("postCode", postCode);
            bundle.putString("letterCode", letterCode);
            bundle.putString("letterType", letterType);
            letterReferFrag.setArguments(bundle);
            fragmentTransaction.replace(R.id.lay_main_contentFrame, letterReferFrag);
            fragmentTransaction.addToBackStack("letterRefer");
            fragmentTransaction.commit();
            // On a phone with Main's drawer open, the drawer is closed so that the new screen can
            // be seen.
            if (!activity.isTablet() && activity instanceof Main && ((Main)activity).mDrawer.isDrawerOpen(Gravity.START))
                ((Main)activity).mDrawer.closeDrawer(Gravity.START);
            return true;
        } else if (item.getItemId() == R.id.action_remind) {
            // The reminder subject is a fixed prefix plus the title text as numbersToPersian left
            // it in titleText.
            String letterSubject = "یادآوری نامه - " + titleText.getText().toString();
            LetterReminder letterReminderFragment = LetterReminder.newAddReminderInstance(postCode, letterCode, letterType, true, letterSubject);
            // On phones the reminder replaces the content frame with a back-stack entry; on
            // tablets it opens as a dialog.
            if (!activity.isTablet()) {
                FragmentManager fm = activity.getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.replace(R.id.lay_main_contentFrame, letterReminderFragment);
                fragmentTransaction.addToBackStack("letterDetailHolder");
                fragmentTransaction.commit();
            } else {
                letterReminderFragment.show(activity.getSupportFragmentManager(), "remind");
            }
        } else if (item.getItemId() == R.id.action_send) {
            // Send opens as a dialog on every device.
            LetterSend letterSendFragment = LetterSend.newInstance(letterType, letterCode);
            letterSendFragment.show(activity.getSupportFragmentManager(), "send");
            return true;
        } else if (item.getItemId() == R.id.action_reply) {
            FragmentManager fm = activity.getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();

            ArrayList<HashMap<String, String>> mapArray = new ArrayList<>();
            HashMap<String, String> map = new HashMap<>();
            map.put("senderName", name);
            map.put("senderPost", postName);
            map.put("senderPhoto", senderPhotoPath);
            map.put("senderPostId", postId);
            mapArray.add(map);

            // Single reply: the false flag tells it apart from reply-all, which passes true in
            // loadReplyToAllCompose.
            LetterForward newReplyInstance = LetterForward.newReplyInstance(letterCode,letterType,postCode, false);
            fragmentTransaction.replace(R.id.lay_main_contentFrame, newReplyInstance);
            fragmentTransaction.addToBackStack("letterDetailHolder");
            fragmentTransaction.commit();
            if (!activity.isTablet() && activity instanceof Main && ((Main)activity).mDrawer.isDrawerOpen(Gravity.START))
                ((Main)activity).mDrawer.closeDrawer(Gravity.START);
            return true;
        } else if (item.getItemId() == R.id.action_reply_all) {
            // Reply-all finds a photo for each first receiver before compose opens. cnt counts
            // finished receivers, and compose opens when cnt reaches the receiver count. With
            // three receivers of which two have cached photos, the loop leaves cnt at 2 and the
            // third download callback raises it to 3.
            cnt = 0;
            // Receivers are matched by LetterCode alone, not by letter type.
            final LetterFirstReceiver[] firstReceivers = activity.realm.where(LetterFirstReceiver.class).equalTo("LetterCode", letterCode).
                    findAll().toArray(new LetterFirstReceiver[0]);
            final ArrayList<HashMap<String, String>> mapArray = new ArrayList<>();


            if (firstReceivers.length > 0) {
                // The progress dialog stays until the last receiver has been counted.
                final ProgressDialog progressDialog = showIndefiniteProgress(activity, "", "در حال دریافت اطلاعات", false, true);
                for (LetterFirstReceiver rece : firstReceivers) {
                    String receiverName = "";
                    String receiverPostCode = "";
                    String receiverPostName = "";
                    // The post code is the part after "EP-": "EP-15" splits into "" and "15",
                    // giving "15". Any other split leaves it empty.
                    String[] split = rece.getCode().split("EP-");
                    if (split.length == 2) {
                        receiverPostCode = split[1];
                    }
                    // Name and post are taken only when the contact name splits into exactly two
                    // parts on "-"; otherwise both stay empty.
                    String[] splitN = rece.getContactName().split("-");
                    if (splitN.length == 2) {
                        receiverName = splitN[0];
                        receiverPostName = splitN[1];
                    }
                    // The contact is found by the receiver code, ignoring case; it may be null.
                    ReceiverContact contact = (ReceiverContact) activity.realm.where(ReceiverContact.class)
                            .equalTo("id", rece.getCode(), Case.INSENSITIVE).findFirst();
                    FileData fileData = null;
                    // A contact image URL containing "empId" is looked up as a cached file by that
                    // URL; otherwise the cached employee image is looked up by the parsed post
                    // code.
                    if (contact != null && contact.getImageUrl() != null && contact.getImageUrl().split("empId").length > 1) {
                        fileData = activity.realm.where(FileData.class).equalTo("urlCode",
                                contact.getImageUrl()).findFirst();
                    } else {
                        fileData = FileAPI.getEmployeeImageFileData(activity, receiverPostCode);
                    }

                    HashMap<String, String> map = new HashMap<>();

                    map.put("senderName", receiverName);
                    map.put("senderPost", receiverPostName);
                    map.put("senderPostId", receiverPostCode);

                    // With no cached photo, the map gets a path built from a random UUID plus a
                    // jpeg extension under the ".Automation" folder of the app files directory.
                    // loadFile then gets that same UUID as file name, and the receiver counts as
                    // finished when its callback arrives, whatever it returns.
                    if (fileData == null) {
                        String fileName = UUID.randomUUID().toString();
                        String root = activity.getFilesDir().toString();
                        String path = root + "/.Automation/";
                        final String finalPath = String.format ("%s%s.%s", path, fileName, "jpeg");
                        map.put("senderPhoto", finalPath);
                        mapArray.add(map);
                        FileAPI fileAPI = new FileAPI(activity, activity);
                        // When no contact was found, a null URL is passed.
                        fileAPI.loadFile(fileName, contact == null ? null : contact.getImageUrl(),  new AsyncResponseListener<FileData>() {
                            @Override
                            public void onAsyncResponse(FileData obj, boolean netResponse) {
                                cnt++;
                                if (cnt >= firstReceivers.length) {
                                    progressDialog.dismiss();
                                    loadReplyToAllCompose(mapArray);
                                }
                            }
                        });

                    } else {
                        // A cached photo's path is used directly and the receiver counts as
                        // finished at once; when every receiver is cached, compose opens inside
                        // the loop on its last pass.
                        String finalPath = fileData.getFilePath();
                        map.put("senderPhoto", finalPath);
                        mapArray.add(map);
                        cnt++;
                        if (cnt >= firstReceivers.length) {
                            progressDialog.dismiss();
                            loadReplyToAllCompose(mapArray);
                        }
                    }
                }
            } else {
                // With no receivers, compose opens at once with an empty list and no progress
                // dialog.
                loadReplyToAllCompose(mapArray);
            }
            return true;
        } else if (item.getItemId() == R.id.action_info) {
            // Letter info opens as a separate activity with the type and code in its extras.
            Intent intent = new Intent(activity, LetterInfo.class);
            intent.putExtra("letterType", letterType);
            intent.putExtra("letterCode", letterCode);
            activity.startActivity(intent);
        } else if (item.getItemId() == R.id.action_forward) {
            // Forward replaces the content frame on phones and opens as a dialog on tablets; both
            // get the single letter code wrapped in an array.
            if (!activity.isTablet()) {
                FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                LetterForward forwardFragment = LetterForward.newInstance(postCode, letterType, true, new String[]{letterCode});
                fragmentTransaction.replace(R.id.lay_main_contentFrame, forwardFragment);
                fragmentTransaction.addToBackStack("letterDetailHolder");
                fragmentTransaction.commit();

            } else {
                LetterForward forwardDialogFragment = LetterForward.newInstance(postCode, letterType, true, new String[]{letterCode});
                forwardDialogFragment.show(activity.getSupportFragmentManager(), "forward");
            }
        } else if (item.getItemId() == R.id.action_sign_confirm) {
            confirmAndSignCurrentLetter();
        } else if (item.getItemId() == R.id.action_sign) {
             // Fast signing needs at least one FastSignature row for postCode; without one a short
             // toast is shown and no screen opens.
             if (activity.realm.where(FastSignature.class).equalTo("postCode", postCode).findAll().size() < 1) {
                 Toast.makeText(activity, "تنظیمات امضای سریع وجود ندارد", Toast.LENGTH_SHORT).show();
                 return false;
             }
            if (!activity.isTablet()) {
                FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                LetterFastSignSelect letterFastSignFragment = LetterFastSignSelect.newInstance(postCode, new String[]{letterCode}, letterType);
                fragmentTransaction.replace(R.id.lay_main_contentFrame, letterFastSignFragment);
                fragmentTransaction.addToBackStack("letterDetailHolder");
                fragmentTransaction.commit();
            } else {
                LetterFastSignSelect letterFastSignFragment = LetterFastSignSelect.newInstance(postCode, new String[]{letterCode}, letterType);
                letterFastSignFragment.show(activity.getSupportFragmentManager(), "letterFastSignFragment");
            }
        } else if (item.getItemId() == R.id.action_store_send) {
            // Store-and-send opens as a dialog on every device.
            LetterSaveSend letterSaveSendFragment = LetterSaveSend.newInstance(postCode, letterCode, letterType);
            letterSaveSendFragment.show(activity.getSupportFragmentManager(), "send");
        } else if (item.getItemId() == R.id.action_note) {
            // Note, archive and follow-up each use the same split between phone and tablet.
            if (!activity.isTablet()) {
                FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                LetterNote letterNoteFragment = LetterNote.newInstance(letterCode, letterType, postCode);
                fragmentTransaction.replace(R.id.lay_main_contentFrame, letterNoteFragment);
                fragmentTransaction.addToBackStack("letterDetailHolder");
                fragmentTransaction.commit();
            } else {
                LetterNote noteDialogFragment = LetterNote.newInstance(letterCode, letterType, postCode);
                noteDialogFragment.show(activity.getSupportFragmentManager(), "note");
            }
        } else if (item.getItemId() == R.id.action_archive) {
            if (!activity.isTablet()) {
                FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                LetterArchive letterArchiveFragment = LetterArchive.newInstance(postCode, letterType, letterCode, folderCode);
                fragmentTransaction.replace(R.id.lay_main_contentFrame, letterArchiveFragment);
                fragmentTransaction.addToBackStack("letterDetailHolder");
                fragmentTransaction.commit();
            } else {
                LetterArchive letterArchiveFragment = LetterArchive.newInstance(postCode, letterType, letterCode, folderCode);
                letterArchiveFragment.show(activity.getSupportFragmentManager(), "archive");
            }
        } else if (item.getItemId() == R.id.action_follow_up) {
            if (!activity.isTablet()) {
                FragmentManager fm = activity.getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                LetterFollowUp letterFollowUpFragment = LetterFollowUp.newInstance(letterCode, letterType);
                fragmentTransaction.replace(R.id.lay_main_contentFrame, letterFollowUpFragment);
                fragmentTransaction.addToBackStack("letterDetailHolder");
                fragmentTransaction.commit();
            } else {
                LetterFollowUp followUpDialogFragment = LetterFollowUp.newInstance(letterCode, letterType);
                followUpDialogFragment.show(activity.getSupportFragmentManager(), "note");
            }
        } else if (item.getItemId() == R.id.action_delete) {
            // Delete asks for confirmation first; declining does nothing.
            Utilities.confirmAlert(activity, "حذف نامه", "آیا از حذف این نامه اطمینان دارید؟", new AlertResultListener() {
                @Override
                public void alertConfirmed(int code) {
                    LetterDetailAPI letterDetailAPI = new LetterDetailAPI(activity, activity);
                    JSONArray letterCodeArray = new JSONArray();
                    letterCodeArray.put(letterCode);
                    // The server is asked to delete this single code from folderCode. On a network
                    // answer the local LetterData row is removed and the activity goes back, but
                    // if no local row exists the screen stays. Without a network answer an error
                    // toast is shown.
                    letterDetailAPI.deleteLetter(postCode, letterCodeArray, folderCode, new AsyncResponseListener<Void>() {
                        @Override
                        public void onAsyncResponse(Void obj, boolean netResponse) {
                            if (netResponse) {
                                LetterData deletedLetter = activity.realm.where(LetterData.class).equalTo("LetterCode", letterCode)
                                    .equalTo("LetterType", letterType).findFirst();
                                if (deletedLetter != null) {
                                    // Realm allows deleteFromRealm only inside a write
                                    // transaction, hence the begin and commit around it.
                                    activity.realm.beginTransaction();
                                    deletedLetter.deleteFromRealm();
                                    activity.realm.commitTransaction();
                                    activity.onBackPressed();
                                }
                            } else {
                                Toast.makeText(activity, "خطا در حذف نامه", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }

                @Override
                public void alertNotConfirmed(int code) {

                }
            });
        } else {
            // On tablets fast forward and fast archive are dialogs that exclude each other: both
            // existing dialogs are dismissed before the new one is shown and stored.
            if (activity.isTablet()) {
                if (item.getItemId() == R.id.action_fast_forward) {
                    if (fastArchiveDialog != null) {
                        fastArchiveDialog.dismiss();
                    }
                    if (fastForwardDialog != null) {
                        fastForwardDialog.dismiss();
                    }
                    fastForwardDialog = LetterFastForward.newInstance(postCode, letterType, new String[]{letterCode});
                    fastForwardDialog.show(activity.getSupportFragmentManager(), "fast_forward");
                } else if (item.getItemId() == R.id.action_fast_archive) {
                    if (fastForwardDialog != null) {
                        fastForwardDialog.dismiss();
                    }
                    if (fastArchiveDialog != null) {
                        fastArchiveDialog.dismiss();
                    }
                    fastArchiveDialog = LetterArchiveFolderSelect.newInstance(postCode, letterType, folderCode, 0,
                            false, new String[]{letterCode}, true, true);
                    fastArchiveDialog.show(activity.getSupportFragmentManager(), "fast_archive");
                }
            } else {
                // On phones they replace the content frame; calling addToBackStack before replace
                // is fine because the transaction acts only on commit.
                if (item.getItemId() == R.id.action_fast_forward) {
                    FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                    LetterFastForward letterFastForwardFragment = LetterFastForward.newInstance(postCode, letterType, new String[]{letterCode});
                    fragmentTransaction.addToBackStack("letterDetailHolder");
                    fragmentTransaction.replace(R.id.lay_main_contentFrame, letterFastForwardFragment);
                    fragmentTransaction.commit();
                } else if (item.getItemId() == R.id.action_fast_archive) {
                    FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                    LetterArchiveFolderSelect cartableFastArchiveFragment = LetterArchiveFolderSelect.newInstance(postCode, letterType, folderCode, 0,
                            false, new String[]{letterCode}, true, true);
                    fragmentTransaction.addToBackStack("letterDetailHolder");
                    fragmentTransaction.replace(R.id.lay_main_contentFrame, cartableFastArchiveFragment);
                    fragmentTransaction.commit();
                }
            }
        }
        return false;
    }

    /**
     * Shows a progress dialog and derives a secretariat format id and a signature id from stored
     * data. It then asks the server to confirm and sign the letter, and on success deletes the
     * cached body pages and loads them again.
     */
    private void confirmAndSignCurrentLetter() {
        final ProgressDialog pd = Utilities.showIndefiniteProgress(activity,
                "",
                "ارسال اطلاعات",
                false, false
        );
        final LetterData data = activity.realm
                .where(LetterData.class)
                .equalTo("LetterCode", letterCode)
                .equalTo("LetterType", letterType)
                .findFirst();


        // Each secretariat is the first record whose name contains a fixed word; any of the three
        // may be null.
        SecretariatData externalSecretariat = activity.realm.where(SecretariatData.class)
                .contains("name", "صادره")
                .findFirst();
        SecretariatData internalSecretariat = activity.realm.where(SecretariatData.class)
                .contains("name", "داخلی")
                .findFirst();
        SecretariatData incomingSecretariat = activity.realm.where(SecretariatData.class)
                .contains("name", "وارده")
                .findFirst();

        // All signatures owned by the current position; hasSignature needs at least one of them.
        RealmResults<Signature> signatures = activity.realm
                .where(Signature.class)
                .equalTo("EmployeePositionIdOwner", postCode)
                .findAll();
        final boolean hasSignature = signatures != null && signatures.size() >= 1;
        if (hasSignature) {
            boolean isExternalSignatureFound = false;
            // The flag becomes true if any signature is external: flags false, true, false give
            // true through the OR.
            for (int i = 0; i < signatures.size(); i++) {
                Signature tmpSignature = signatures.get(i);
                isExternalSignatureFound |= tmpSignature.isExternal();
            }
            String secretariatId = null;
            String signatureId = null;
            // With an external signature the order of preference runs in four steps. First comes
            // externalSecretariat with the first IsExternal signature, then internalSecretariat
            // with the first IsIndoor signature. After that comes incomingSecretariat with no
            // signature id, and otherwise null.
            if (isExternalSignatureFound) {
                if (externalSecretariat != null) {
                    secretariatId = externalSecretariat.getFormatId();
                    Signature signature = activity.realm
                            .where(Signature.class)
                            .equalTo("EmployeePositionIdOwner", postCode)
                            .equalTo("IsExternal", true)
                            .findFirst();
                    if (signature != null) {
                        signatureId = signature.getEmployeePositionSignatureId();
                    }
                } else if (internalSecretariat != null) {
                    secretariatId = internalSecretariat.getFormatId();
                    Signature signature = activity.realm
                            .where(Signature.class)
                            .equalTo("EmployeePositionIdOwner", postCode)
                            .equalTo("IsIndoor", true)
                            .findFirst();
                    if (signature != null) {
                        signatureId = signature.getEmployeePositionSignatureId();
                    }
                } else if (incomingSecretariat != null) {
                    secretariatId = incomingSecretariat.getFormatId();
                } else {
                    secretariatId = null;
                }
            } else {
                // Without any external signature, externalSecretariat is skipped. The order is
                // internalSecretariat with the first IsIndoor signature, then incomingSecretariat,
                // otherwise null.
                if (internalSecretariat != null) {
                    secretariatId = internalSecretariat.getFormatId();
                    Signature signature = activity.realm.where(Signature.class)
                            .equalTo("EmployeePositionIdOwner", postCode)
                            .equalTo("IsIndoor", true)
                            .findFirst();
                    if (signature != null) {
                        signatureId = signature.getEmployeePositionSignatureId();
                    }
                } else if (incomingSecretariat != null) {
                    secretariatId = incomingSecretariat.getFormatId();
                } else {
                    secretariatId = null;
                }
            }
        } else {
            // With no signature rows, only the record matching the same word as
            // incomingSecretariat is looked up.
            SecretariatData secretariatData = activity.realm.where(SecretariatData.class)
                    .contains("name", "وارده")
                    .findFirst();
            if (secretariatData != null) {
                secretariatData.getFormatId();
            }
        }


        // The progress dialog is dismissed as soon as any answer arrives.
        letterDetailAPI.confirmAndSignLetter(postCode, letterCode, new AsyncResponseListener<Boolean>() {
            @Override
            public void onAsyncResponse(Boolean obj, boolean netResponse) {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                // Success means a network answer whose value is Boolean TRUE; a false, null or
                // offline answer only closes the progress dialog.
                if (netResponse) {
                    if (Boolean.TRUE.equals(obj)) {
                        //reload letter body
                        Toast.makeText(activity, "نامه با موفقیت امضا شد", Toast.LENGTH_SHORT).show();

                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                        // Any exception while deleting files, writing to Realm or updating the
                        // views is logged under TAG and does not reach the caller.
                        try {
                            //delete old letter body images
                            final RealmResults<LetterBody> bodies = activity.realm.where(LetterBody.class).equalTo("letterCode", letterCode).equalTo("letterType", letterType).findAll();
                            // Page files are removed with the same naming the loader uses: the
                            // first path, then "_1", "_2" and so on up to the first missing file.
                            // The body rows are then deleted in a write transaction, so the reload
                            // cannot reuse the old pages.
                            if (bodies != null && bodies.size() > 0) {
                                LetterBody body = (LetterBody) bodies.get(0);
                                File file = new File(body.getContent());
                                file.delete();

                                for (int i = 1; i < Integer.MAX_VALUE; i++) {
                                    String tempPath = body.getContent().split("\\.png")[0] + "_" + i + ".png";
                                    File fileTemp = new File(tempPath);
                                    if (fileTemp.exists()) {
                                        fileTemp.delete();
                                    } else {
                                        break;
                                    }
                                }

                                activity.realm.beginTransaction();
                                bodies.deleteAllFromRealm();
                                activity.realm.commitTransaction();

                            }

                            // The list is hidden and the progress bar shown until the new body
                            // arrives; if the reload returns null, they stay that way.
                            letterContent.setVisibility(View.INVISIBLE);
                            prg.setVisibility(View.VISIBLE);
                            // The fresh body is read back from Realm and the page list is rebuilt
                            // as in onCreateView, after which the list is shown again.
                            letterDetailAPI.getLetterBodyOrUrlFromApi(postCode, letterCode, letterType, new AsyncResponseListener<LetterData>() {
                                @Override
                                public void onAsyncResponse(LetterData obj, boolean netResponse) {
                                    if (obj != null) {

                                        List<LetterBody> bodies = activity.realm.where(LetterBody.class).equalTo("letterCode", letterCode).equalTo("letterType", letterType).findAll();
                                        List<LetterAttachment> attachments = activity.realm.where(LetterAttachment.class).equalTo("letterCode", letterCode).equalTo("letterType", letterType).findAll();

                                        ArrayList<String> imagePath = new ArrayList<>();

                                        if (bodies != null && bodies.size() > 0) {
                                            LetterBody body = (LetterBody) bodies.get(0);
                                            imagePath.add(body.getContent());

                                            String tempPath = "";

                                            // Same "_n" sibling scan as in onCreateView, stopping
                                            // at the first missing page file.
                                            for (int i = 1; i < Integer.MAX_VALUE; i++) {

                                                tempPath = body.getContent().split("\\.png")[0] + "_" + i + ".png";
                                                File file = new File(tempPath);
                                                if (file.exists()) {
                                                    imagePath.add(tempPath);
                                                } else {
                                                    break;
                                                }
                                            }
                                            prg.setVisibility(View.GONE);
                                        }


                                        LinearLayoutManager llm = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false) {
                                            @Override
                                            public boolean canScrollVertically() {
                                                return false;
                                            }

                                            @Override
                                            public boolean isAutoMeasureEnabled() {
                                                return true;
                                            }
                                        };
                                        letterContent.setLayoutManager(llm);
                                        letterContent.setAdapter(new LetterBodyContentAdapter(activity, imagePath, attachments));
                                        letterContent.setNestedScrollingEnabled(false);
                                        letterContent.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            Log.e(TAG, "onAsyncResponseLetterBodyReload: ", e);
                        }

                    }
                }
            }
        });
    }

    /**
     * Opens compose in reply-all mode, with the true flag, over the content frame with a
     * back-stack entry, and closes Main's drawer on phones.
     */
    public void loadReplyToAllCompose(ArrayList<HashMap<String, String>> mapArray) {
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        LetterForward newReplyInstance = LetterForward.newReplyInstance(letterCode,letterType,postCode, true);
        fragmentTransaction.replace(R.id.lay_main_contentFrame, newReplyInstance);
        fragmentTransaction.addToBackStack("letterDetailHolder");
        fragmentTransaction.commit();
        if (!activity.isTablet() && activity instanceof Main && ((Main)activity).mDrawer.isDrawerOpen(Gravity.START))
            ((Main)activity).mDrawer.closeDrawer(Gravity.START);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (getArguments() != null) {
            outState.putAll(getArguments());
        }

    }

    /**
     * Records this letter as the visible one in Globals, which lets later letter callbacks change
     * the menu, then marks the letter read and reapplies the lock and number rules. Nothing
     * happens when letterCode is null or empty.
     */
    public void fragmentBecameVisible() {

        if (!isNullOrEmpty(letterCode)) {
            Globals.getInstance().setVisibleDetailFragmentLetterCode(letterCode);

            setReadFlag();

            LetterData letterData = activity.realm.where(LetterData.class).equalTo("LetterCode", letterCode)
                    .equalTo("LetterType", letterType).findFirst();
            if (letterData != null) {
                // A detached copy, so the checks below read fixed values rather than a live Realm
                // object.
                LetterData obj = activity.realm.copyFromRealm(letterData);

                if (!Utilities.isNullOrEmpty(obj.getIsLock())) {
                    if (obj.getIsLock().equalsIgnoreCase("true")) {
                        final MenuItem sign = getMenu().findItem(R.id.action_sign);
                        if (sign != null) {
                            sign.setEnabled(false);
                        }
                        final MenuItem confirm = getMenu().findItem(R.id.action_sign_confirm);
                        if (confirm != null) {
                            confirm.setEnabled(false);
                        }
                    }
                }

                if (!isNullOrEmpty(obj.getLetterNumber())) {
                    MenuItem send = getMenu().findItem(R.id.action_store_send);
                    if (send != null) {
                        send.setEnabled(false);
                    }
                }
            }
        }
    }

}
