/*
 * Builds a letter-composing screen that collects recipients as chips, a subject, a single body
 * (typed text, a picked photo or a drawing) and file attachments, then packs them into JSON for a
 * send or save-draft request. The factory methods store arguments, and readBundle turns them into
 * the compose type and the input-mode flags that every later step branches on. onCreateView wires
 * the views, loads receiver contacts into the chip list and, for drafts, restores the stored
 * recipients, drawn body and attachments from Realm. menuAction serves both the host's options
 * menu and the fragment's own toolbar: it chooses a secretariat and signature for sending and
 * encodes body and attachments as arrays of unsigned byte values. Speech and file-picker results
 * come back through onActivityResult, while drawings, launched through the activity, must be
 * handed in through drawActivityResult.
 */
package ir.jalrevo.automation.view.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pchmn.materialchips.ChipsInput;
import com.pchmn.materialchips.model.Chip;
import com.pchmn.materialchips.model.ChipInterface;
import com.squareup.picasso.Picasso;

import io.realm.RealmResults;

import ir.jalrevo.automation.R;
import ir.jalrevo.automation.adapter.ForwardAddNoteAlertAdapter;
import ir.jalrevo.automation.core.AsyncResponseListener;
import ir.jalrevo.automation.core.FileAPI;
import ir.jalrevo.automation.core.LetterDetailAPI;
import ir.jalrevo.automation.model.FileData;
import ir.jalrevo.automation.model.LetterAttachment;
import ir.jalrevo.automation.model.LetterBody;
import ir.jalrevo.automation.model.LetterData;
import ir.jalrevo.automation.model.ReceiverContact;
import ir.jalrevo.automation.model.ReservedReferText;
import ir.jalrevo.automation.model.SecretariatData;
import ir.jalrevo.automation.model.Signature;
import ir.jalrevo.automation.model.User;
import ir.jalrevo.automation.utility.Globals;
import ir.jalrevo.automation.utility.Utilities;
import ir.jalrevo.automation.view.activity.AdvancedSearch;
import ir.jalrevo.automation.view.activity.DrawLetter;
import ir.jalrevo.automation.view.activity.JSONActivity;
import ir.jalrevo.automation.view.activity.Main;
import ir.jalrevo.automation.view.listener.AlertResultListener;
import ir.jalrevo.automation.view.listener.PermissionAsker;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Compose extends Fragment {
    /**
     * Log tag; menuAction uses it when a recipient list cannot be built.
     */
    private static final String TAG = Compose.class.getSimpleName();
    /**
     * Passed to this fragment's own startActivityForResult in listen, so the recognizer's answer
     * reaches onActivityResult here and is matched by this code.
     */
    private static final int VOICE_RECOGNITION_REQUEST_CODE = 1234;
    public static final int DRAW_FRAGMENT = 9;
    /**
     * DrawLetter is started through the activity, not this fragment, so its result with this code
     * lands in the activity's onActivityResult rather than in the fragment's.
     */
    public static final int DRAW_ACTIVITY_REQUEST = 2343;
    /**
     * Request code for the system content picker; onActivityResult reads a path only when this
     * code comes back together with RESULT_OK.
     */
    public final int FILE_PICKER_CODE = 1;
    int selectedLetterTypeId = -1;
    /**
     * Recipient input; its filterable list is filled from receiver contacts, and the ids of its
     * selected chips become the "Code" values of the request's contacts.
     */
    ChipsInput toChip;
    EditText subjectEditText, letterEditText;
    JSONActivity activity;
    /**
     * Decides which field speech text is appended to: 0 means the subject, 1 means the letter
     * body. Touches on either field set it, and photo or draw mode forces 0 because the body field
     * is hidden.
     */
    private int focusType = 1;
    private FloatingActionButton speechFab;
    /**
     * Local path of the drawn body image. It is set from a stored draft body or from a DrawLetter
     * result, and while it is empty the draw branch of menuAction refuses to send.
     */
    private String drawPath;
    private ImageView photoBody;
    private ImageView drawBody;
    ImageView addNote;
    /**
     * Path of the photo chosen as the body; read from the arguments only when photoInput is true.
     */
    private String imagePath;
    private ScrollView sclCompose;
    /**
     * Body-mode flags. When both are true, onCreateView shows the photo layout, but menuAction
     * skips the photo branch and sends the drawing instead.
     */
    private boolean photoInput;
    private boolean drawInput;
    private AlertDialog.Builder addNoteDialogBuilder;
    /**
     * Only set for drafts; passed to deleteLetter so the server knows which folder holds the
     * draft.
     */
    private String folderCode;
    private ProgressBar prg;
    /**
     * Hidden while the chip suggestion list is open; onActivityBackPressed tests its visibility to
     * decide whether back should only close that list.
     */
    private View layComposeDetails;
    private boolean fromLetter;
    private String letterSubject;
    /**
     * Local file paths picked as attachments, in the order they are sent. The remove button on
     * each row takes its path out again, so the list and the visible rows stay in step.
     */
    private ArrayList<String> attachments;
    /**
     * Stored draft recipients; each map is read with the keys senderPostId, senderName, senderPost
     * and senderPhoto.
     */
    private ArrayList<HashMap<String, String>> senderMapArray;
    private ViewGroup attachLayout;
    /**
     * Together these identify the draft in Realm queries and in the send, delete and getLetter
     * calls.
     */
    String letterCode, letterType;
    private String letterNumber;
    /**
     * Canned note texts for the current user's post, kept as the live result that backs the
     * add-note dialog's adapter.
     */
    private RealmResults<ReservedReferText> reservedReferText;
    /**
     * Candidate recipients; the whole list is rebuilt each time receiver contacts come back.
     */
    List<Chip> peopleTo;
    /**
     * One holder per stored draft attachment, indexed the same way as the query result, so each
     * asynchronous thumbnail callback can find its own row by index.
     */
    private attachItemHolder[] attachItemHolders;
    private RelativeLayout photoContainer;
    private RelativeLayout drawContainer;
    private TextView drawText;
    private ChipsInput.ListVisibilityListener listVisibilityListener;
    /**
     * The active user's postId, sent with every request and used to look up this post's signatures
     * and secretariats.
     */
    private String postCode;

    /**
     * Parsed with valueOf from the "composeType" argument, so the string must be exactly NEW or
     * DRAFT.
     */
    private ComposeTypes type;

    /**
     * Packs the arguments for reopening a draft. drawInput is always true here, so a draft always
     * opens in draw mode, and the recipient maps travel through putSerializable.
     */
    public static Compose newDraftInstance(String type, boolean fromLetter, String subject, String letterNumber, String letterCode,
                                           String letterType, ArrayList<HashMap<String, String>> senderMapArray, String folderCode) {
        Bundle args = new Bundle();
        args.putBoolean("fromLetter", fromLetter);
        args.putString("letterSubject", subject);
        args.putString("letterNumber", letterNumber);
        args.putSerializable("mapArray", senderMapArray);
        args.putString("composeType", type);
        args.putString("letterCode", letterCode);
        args.putString("letterType", letterType);
        args.putString("folderCode", folderCode);
        args.putBoolean("drawInput", true);
        args.putBoolean("replyAll", false);
        Compose fragment = new Compose();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Packs the arguments for a new letter. imagePath is stored only when isPhoto is true, which
     * matches readBundle reading it only in that case.
     */
    public static Compose newInstance(String type, boolean isPhoto, String imagePath, boolean drawInput) {
        Bundle args = new Bundle();
        args.putString("composeType", type);
        args.putBoolean("photoInput", isPhoto);
        args.putBoolean("drawInput", drawInput);
        if (isPhoto)
            args.putString("imagePath", imagePath);
        args.putBoolean("replyAll", false);
        Compose fragment = new Compose();
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressWarnings("unchecked")
    private void readBundle(Bundle bundle) {
        if (bundle != null) {
            type = ComposeTypes.valueOf(bundle.getString("composeType"));
            // The enum has just NEW and DRAFT, so this branch always handles a draft and the inner
            // check repeats that condition.
            if (type != ComposeTypes.NEW) {
                fromLetter = bundle.getBoolean("fromLetter");
                letterSubject = bundle.getString("letterSubject");
                letterNumber = bundle.getString("letterNumber");
                if (type.equals(ComposeTypes.DRAFT)) {
                    drawInput = bundle.getBoolean("drawInput");
                    letterCode = bundle.getString("letterCode");
                    letterType = bundle.getString("letterType");
                    folderCode = bundle.getString("folderCode");
                    senderMapArray = (ArrayList<HashMap<String, String>>) bundle.getSerializable("mapArray");
                }
            } else {
                // For a new letter, only the mode flags and the optional photo path matter; the
                // subject, number and recipients start empty.
                photoInput = bundle.getBoolean("photoInput");
                drawInput = bundle.getBoolean("drawInput");
                if (photoInput)
                    imagePath = bundle.getString("imagePath");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; the fragment manager adds the returned
        // view.
        View view = inflater.inflate(R.layout.fragment_compose, container, false);

        AppBarLayout composeAppBarLayout = (AppBarLayout) view.findViewById(R.id.layAppbarCompose);
        final Toolbar composeToolbar = (Toolbar) view.findViewById(R.id.toolbarCompose);
        layComposeDetails = view.findViewById(R.id.lay_compose_details);
        prg = (ProgressBar) view.findViewById(R.id.prg_letterBody);

        // Every later step uses JSONActivity members such as realm, setViewGroupFonts and
        // requestPermissions, so the cast fails for any other kind of host.
        activity = (JSONActivity) getActivity();
        // Looks up the active user in the global user collection, keyed by the current active
        // user. Its postId is used both here and inside the contact callback.
        final User user = Globals.getInstance().getUsers().get(Globals.getInstance().getCurrentActiveUser());
        postCode = user.postId;
        attachments = new ArrayList<>();

        // After recreation the saved state holds a copy of the original arguments (see
        // onSaveInstanceState), so readBundle finds the same keys either way.
        readBundle(savedInstanceState == null ? getArguments() : savedInstanceState);

        // Inside Main, the activity's toolbar carries the menu through onCreateOptionsMenu. In any
        // other host, the fragment shows its own toolbar and routes its items to menuAction.
        if (activity instanceof Main) {
            ((Main) activity).toolbar.setTitle(" ");
            setHasOptionsMenu(true);
        } else {
            // A draft gets the menu that also offers delete; a new letter gets the plain compose
            // menu.
            if (type.equals(ComposeTypes.DRAFT))
                composeToolbar.inflateMenu(R.menu.menu_letter_compose_draft);
            else
                composeToolbar.inflateMenu(R.menu.menu_letter_compose);
            composeAppBarLayout.setVisibility(View.VISIBLE);
            composeToolbar.setVisibility(View.VISIBLE);
            composeToolbar.setNavigationIcon(R.drawable.ic_arrow_forward_white_24dp);
            // The navigation icon acts like the system back button, so the host's back handling
            // decides what closes.
            composeToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.onBackPressed();
                }
            });
            composeToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    return menuAction(item);
                }
            });
            // Same toolbar adjustment that Main receives in onCreateOptionsMenu and onViewCreated,
            // applied here to the fragment's own toolbar.
            Utilities.fixToolbarToastMessages(activity, composeToolbar, this);
        }

        sclCompose = (ScrollView) view.findViewById(R.id.sclCompose);
        // The scroll view takes focus before its children and may itself be focused, so tapping an
        // empty area can pull focus away from the text fields.
        sclCompose.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        sclCompose.setFocusable(true);
        sclCompose.setFocusableInTouchMode(true);
        // Returning false lets the scroll view still handle the touch for scrolling after it
        // requests focus.
        sclCompose.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.requestFocusFromTouch();
                return false;
            }
        });

        speechFab = view.findViewById(R.id.fab_compose_speech);
        speechFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listen();
            }
        });
        // Starts hidden; the focus listener shows the speech button only while the subject or body
        // field has focus.
        speechFab.setVisibility(View.GONE);
        View.OnFocusChangeListener edtFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                speechFab.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
            }
        };
        subjectEditText = (EditText) view.findViewById(R.id.edt_compose_subject);
        subjectEditText.setOnFocusChangeListener(edtFocusChangeListener);
        // Records that the next speech result should go to the subject; returning false keeps
        // normal editing.
        subjectEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                focusType = 0;
                return false;
            }
        });
        letterEditText = (EditText) view.findViewById(R.id.edt_compose_text);
        letterEditText.setOnFocusChangeListener(edtFocusChangeListener);
        // Records that the next speech result should go to the body.
        letterEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                focusType = 1;
                return false;
            }
        });

        photoContainer = view.findViewById(R.id.lay_compose_photoContainer);
        drawContainer = view.findViewById(R.id.lay_compose_drawContainer);
        drawText = view.findViewById(R.id.txt_compose_drawBody);
        drawBody = view.findViewById(R.id.img_compose_drawBody);
        // Opens the drawing screen with the current drawing, if any, as its background. A stored
        // draft body later replaces this listener in addDocToLayout.
        drawContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent draw = new Intent(activity, DrawLetter.class);
                draw.putExtra("backgroundPath", drawPath);
                activity.startActivityForResult(draw, DRAW_ACTIVITY_REQUEST);
            }
        });
        photoBody = view.findViewById(R.id.img_compose_body);
        // Picks the body mode: photo first, then drawing, otherwise plain text. Example: a draft
        // (photoInput false, drawInput true) shows the draw container and sends speech text to the
        // subject.
        if (photoInput) {
            focusType = 0;
            letterEditText.setVisibility(View.GONE);
            drawContainer.setVisibility(View.GONE);
            photoContainer.setVisibility(View.VISIBLE);
        } else if (drawInput) {
            focusType = 0;
            letterEditText.setVisibility(View.GONE);
            photoContainer.setVisibility(View.GONE);
            drawContainer.setVisibility(View.VISIBLE);
            // drawPath is only non-empty here when this same instance rebuilds its view after an
            // earlier drawing or draft load. On a fresh instance the hint text is shown.
            if (!Utilities.isNullOrEmpty(drawPath)) {
                drawBody.setVisibility(View.VISIBLE);
                drawText.setVisibility(View.GONE);
                File drawFile = new File(drawPath);
                Glide.with(activity).load(drawFile).apply(RequestOptions.centerCropTransform()).into(drawBody);
            } else {
                drawText.setVisibility(View.VISIBLE);
            }
        } else {
            focusType = 1;
            drawContainer.setVisibility(View.GONE);
            letterEditText.setVisibility(View.VISIBLE);
            photoContainer.setVisibility(View.GONE);
        }

        attachLayout = (ViewGroup) view.findViewById(R.id.lay_compose_attach);
        toChip = (ChipsInput) view.findViewById(R.id.chips_compose_toChip);
        activity.setViewGroupFonts(toChip);
        // Only a GridLayout gets the two-column, right-to-left grid setup; any other container
        // just receives rows in order.
        if (attachLayout instanceof GridLayout) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                attachLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            ((GridLayout) attachLayout).setColumnCount(2);
            ((GridLayout) attachLayout).setAlignmentMode(GridLayout.ALIGN_BOUNDS);
            ((GridLayout) attachLayout).setOrientation(GridLayout.HORIZONTAL);
            ((GridLayout) attachLayout).setUseDefaultMargins(true);
            // The same 20dp padding on all four sides, converted to pixels for the current screen
            // density.
            attachLayout.setPadding(Utilities.ImageUtil.dptoPx(activity, 20), Utilities.ImageUtil.dptoPx(activity, 20), Utilities.ImageUtil.dptoPx(activity, 20), Utilities.ImageUtil.dptoPx(activity, 20));
        }

        // Some hosts may have no support action bar; any failure here is swallowed so the screen
        // still opens.
        try {
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            activity.getSupportActionBar().setHomeButtonEnabled(true);
            activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.toolbar_back_24dp);
        } catch (Exception ignored) {
        }
        peopleTo = new ArrayList<>();
        LetterDetailAPI letterDetailAPI = new LetterDetailAPI(activity, activity);
        // Both compose types pass this check, so receiver contacts are always requested for the
        // current post.
        if (type == ComposeTypes.DRAFT || type == ComposeTypes.NEW) {
            letterDetailAPI.getReferReceiverContact(user.postId, new AsyncResponseListener<Void>() {
                @Override
                public void onAsyncResponse(Void obj, boolean netResponse) {
                    // Reads this post's contacts from Realm once the call answers, whatever
                    // netResponse says, so locally stored contacts still fill the list.
                    List<ReceiverContact> receiverContacts = activity.realm.where(ReceiverContact.class).equalTo("postCode", user.postId).findAll();
                    if (receiverContacts != null) {
                        peopleTo = new ArrayList<>();
                        for (int i = 0; i < receiverContacts.size(); i++) {
                            ReceiverContact contact = receiverContacts.get(i);
                            String senderNameAndPost = contact.getName();
                            // Names are stored as "name-post". For example, "Name-Title" gives
                            // name "Name" and post "Title"; a name with two dashes gives three
                            // parts, so post stays empty.
                            String[] splitNamePost = senderNameAndPost.split("-");
                            String senderName, senderPost = "";
                            senderName = splitNamePost[0];
                            if (splitNamePost.length == 2)
                                senderPost = splitNamePost[1];
                            String senderPostId = contact.getId();
                            // Contacts with an empty name part get no chip.
                            if (!Utilities.isNullOrEmpty(senderName)) {
                                FileData fileData;
                                // An image URL that contains "empId" is treated as an employee
                                // photo, and the text after that marker is passed as the employee
                                // id. Other URLs are looked up in the cached file table by
                                // urlCode.
                                String[] empIdSplit = contact.getImageUrl().split("empId");
                                if (empIdSplit.length > 1) {
                                    String empId = empIdSplit[1];
                                    fileData = FileAPI.getEmployeeImageFileData(activity, empId);
                                } else {
                                    fileData = activity.realm.where(FileData.class).equalTo("urlCode", contact.getImageUrl()).findFirst();
                                }
                                String finalPath;
                                // When no cached image exists, the chip gets a fresh random jpeg
                                // path under the app's .Automation folder, and a download is
                                // started. When the download finishes, the chip adapter is
                                // refreshed so the rows redraw.
                                if (fileData == null) {
                                    String name = UUID.randomUUID().toString();
                                    final String root = activity.getFilesDir().toString();
                                    String path = root + "/.Automation/";
                                    String format = "jpeg";
                                    finalPath = String.format("%s%s.%s", path, name, format);
                                    final FileAPI file = new FileAPI(activity, activity);
                                    file.loadFile(name, contact.getImageUrl(), new AsyncResponseListener<FileData>() {
                                        @Override
                                        public void onAsyncResponse(FileData obj, boolean netResponse) {
                                            toChip.mChipsAdapter.notifyDataSetChanged();
                                        }
                                    });
                                } else {
                                    finalPath = fileData.getFilePath();
                                }
                                if (Utilities.isNullOrEmpty(senderPost))
                                    senderPost = "";
                                // Chip id is the contact's post id; selected chip ids later become
                                // the "Code" of each contact in the request.
                                Chip chip = new Chip(senderPostId, finalPath, senderName, senderPost);
                                peopleTo.add(chip);
                            }
                        }
                        // Replaces the suggestion list only after the whole loop, so one answer
                        // yields a single refresh.
                        toChip.setFilterableList(peopleTo);
                    }
                }
            });
        }
        switch (type) {
            case DRAFT:
                // Subject digits are converted by Utilities.numbersToPersian; a missing subject
                // becomes an empty field.
                subjectEditText.setText(Utilities.numbersToPersian(Utilities.isNullOrEmpty(letterSubject) ? "" : letterSubject));

                // Runs on every draft creation, so senderMapArray must have been read from the
                // draft arguments.
                for (int i = 0; i < senderMapArray.size(); i++) {
                    HashMap<String, String> map = senderMapArray.get(i);
                    String senderId;
                    String senderPost = map.get("senderPost");
                    String senderName = map.get("senderName");
                    // Ids are normalised to carry the "EP-" prefix; for example "42" becomes
                    // "EP-42", while "EP-42" is kept as it is.
                    if (map.get("senderPostId").contains("EP-"))
                        senderId = map.get("senderPostId");
                    else
                        senderId = "EP-" + map.get("senderPostId");
                    // Entries with an empty name or id are skipped; an empty post is shown as "".
                    if (!Utilities.isNullOrEmpty(senderName) && !Utilities.isNullOrEmpty(senderId))
                        toChip.addChip(new Chip(senderId, map.get("senderPhoto"), senderName, Utilities.isNullOrEmpty(senderPost) ? "" : senderPost));
                }
                break;
        }

        addNote = (ImageView) view.findViewById(R.id.img_compose_addNote);
        // Loads the canned notes before the click listener can need them.
        buildAddNoteMenu();
        addNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens only when at least one note exists for this post; otherwise the
                // tap does nothing.
                if (reservedReferText != null && reservedReferText.size() > 0)
                    addNoteDialogBuilder.show();
            }
        });

        // While the chip suggestion list is showing, the rest of the form is hidden to give the
        // list room, and it is shown again when the list closes.
        listVisibilityListener = new ChipsInput.ListVisibilityListener() {
            @Override
            public void isVisible(boolean isVisible) {
                layComposeDetails.setVisibility(isVisible ? View.GONE : View.VISIBLE);
            }
        };
        // The second argument passes whether the details area is visible at this moment.
        toChip.setShowListOnTouch(listVisibilityListener, layComposeDetails.getVisibility() == View.VISIBLE);

        // Loads a draft's body and attachments only when no drawing is held yet, so a rebuilt view
        // keeps a drawing the user already changed. The hint is hidden and a spinner is shown
        // until the body arrives.
        if (type.equals(ComposeTypes.DRAFT) && Utilities.isNullOrEmpty(drawPath)) {
            drawText.setVisibility(View.INVISIBLE);
            prg.setVisibility(View.VISIBLE);
            AsyncResponseListener<LetterData> letterDetailListener = new AsyncResponseListener<LetterData>() {
                @Override
                public void onAsyncResponse(LetterData obj, boolean netResponse) {
                    if (obj != null) {
                        // Clears any previous rows first, so a repeated answer does not duplicate
                        // the attachment grid.
                        attachLayout.removeAllViews();
                        // Bodies and attachments are read from Realm by letter code and type after
                        // getLetter answers.
                        List<LetterBody> bodies = activity.realm.where(LetterBody.class).equalTo("letterCode", letterCode).equalTo("letterType", letterType).findAll();
                        if (bodies != null)
                            for (int i = 0; i < bodies.size(); i++)
                                addDocToLayout(bodies.get(i));
                        List<LetterAttachment> attachments = activity.realm.where(LetterAttachment.class).equalTo("letterCode", letterCode).equalTo("letterType", letterType).findAll();
                        if (attachments != null) {
                            // The holder array is sized before the loop, because addAttachToLayout
                            // stores row i at index i.
                            attachItemHolders = new attachItemHolder[attachments.size()];
                            for (int i = 0; i < attachments.size(); i++)
                                addAttachToLayout(attachments.get(i), i);
                        }
                    }
                }
            };
            // Starts the letter fetch for this draft; the answer arrives in letterDetailListener.
            letterDetailAPI.getLetter(letterType, postCode, letterDetailListener, letterCode, true);
        }

        return view;
    }

    /**
     * Handles only bodies whose type equals LETTER_TYPES_IMG[0], whose content is a local image
     * path. Other body types are ignored, so a text-only draft keeps the spinner showing.
     */
    private void addDocToLayout(final LetterBody body) {
        if (body != null) {
            String type = body.getType();
            if (type.equals(LetterBody.LETTER_TYPES_IMG[0])) {
                final String content = body.getContent();
                try {
                    File photoFile = new File(content);
                    if (photoFile.exists()) {
                        // Setting drawPath makes the stored image the body that menuAction will
                        // send unless the user draws again.
                        drawPath = photoFile.getPath();
                        Glide.with(activity).load(photoFile).apply(RequestOptions.centerCropTransform()).into(drawBody);
                        prg.setVisibility(View.GONE);
                        drawBody.setVisibility(View.VISIBLE);
                        // Rebinds the container so DrawLetter opens with the stored image as its
                        // background.
                        drawContainer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent draw = new Intent(activity, DrawLetter.class);
                                draw.putExtra("backgroundPath", content);
                                activity.startActivityForResult(draw, DRAW_ACTIVITY_REQUEST);
                            }
                        });
                    } else {
                        // A missing file shows a broken-image icon on a light background and stops
                        // the spinner; drawPath stays empty, so sending is blocked until something
                        // is drawn.
                        drawBody.setBackgroundColor(Color.parseColor("#fafafa"));
                        Glide.with(activity).load(R.drawable.ic_broken_image_grey_400_24dp).apply(RequestOptions.centerInsideTransform()).into(drawBody);
                        prg.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Adds a read-only row for an attachment stored on the server. The thumbnail is loaded
     * asynchronously into row i, which is why the index must match the holder array.
     */
    private void addAttachToLayout(LetterAttachment attachment, final int i) {
        if (attachment != null) {
            final View view = activity.getLayoutInflater().inflate(R.layout.letter_detail_attach_item, attachLayout, false);
            // The thumbnail URL is relative and is joined to the global server address.
            String url = Globals.getInstance().getServerAddress() + attachment.getThumbnailDownloadUrl();
            String fileName = attachment.getFileName();

            attachItemHolders[i] = new attachItemHolder(view);

            attachItemHolders[i].mediaName.setText(fileName);
            FileAPI file = new FileAPI(activity, activity);
            // Only names ending in jpg, jpeg or png get an image preview; other files show only a
            // generic file icon.
            if (fileName.endsWith("jpg") || fileName.endsWith("jpeg") || fileName.endsWith("png")) {
                attachItemHolders[i].mediaImage.setVisibility(View.VISIBLE);
                // The cache key joins the attachment id and file name, so two attachments with the
                // same name do not share a cached thumbnail.
                file.loadFile(attachment.getId() + attachment.getFileName(), url, new AsyncResponseListener<FileData>() {
                    @Override
                    public void onAsyncResponse(FileData obj, boolean netResponse) {
                        Picasso.with(activity).load(obj.getFile()).fit().centerCrop().into(attachItemHolders[i].mediaImage);
                    }
                });
                Picasso.with(activity).load(R.drawable.ic_insert_photo_color_primary_24dp).fit().into(attachItemHolders[i].mediaType);
            } else {
                attachItemHolders[i].mediaImage.setVisibility(View.GONE);
                Picasso.with(activity).load(R.drawable.ic_insert_drive_file_color_primary_24dp).fit().into(attachItemHolders[i].mediaType);
            }
            // Width 0 with weight 1 makes each row share its grid column equally with the other
            // column, giving two equal-width cells per row.
            if (attachLayout instanceof GridLayout) {
                GridLayout.LayoutParams param = new GridLayout.LayoutParams();
                param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                param.width = 0;
                param.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);

                view.setLayoutParams(param);

                attachLayout.addView(view);
            } else {
                attachLayout.addView(view);
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The photo is loaded only after layout, because its width is needed for the resize. A
        // height of 0 tells Picasso to keep the aspect ratio, so a 1000x500 photo in a 500px-wide
        // view becomes 500x250.
        if (photoInput) {
            photoBody.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    Picasso.with(activity).load(new File(imagePath)).resize(photoBody.getMeasuredWidth(), 0).into(photoBody);
                }
            });
        }
        // Waits one second before adjusting toolbar messages in Main, giving the activity's menu
        // time to be built.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity instanceof Main)
                    Utilities.fixToolbarToastMessages(activity, Compose.this);
            }
        }, 1000);
    }

    private void buildAddNoteMenu() {
        // Builds the note dialog once; each click on addNote shows the same builder again.
        addNoteDialogBuilder = new AlertDialog.Builder(activity);
        // Notes are filtered by the activity's current user post id, not by postCode.
        reservedReferText = activity.realm.where(ReservedReferText.class).equalTo("postCode", activity.getCurrentUserPostId()).findAll();
        final ForwardAddNoteAlertAdapter listViewAdapter = new ForwardAddNoteAlertAdapter(activity, activity, R.layout.forward_dialog_note_item, reservedReferText);
        addNoteDialogBuilder.setAdapter(listViewAdapter,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The chosen note is appended to the subject with a leading space, not to
                        // the body.
                        ReservedReferText item = (ReservedReferText) listViewAdapter.getItem(id);
                        if (item != null && item.getText() != null)
                            subjectEditText.append(" " + item.getText());
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Adds an editable row for a locally picked file. The remove button deletes both the path from
     * attachments and the row, so the list sent by menuAction matches what is shown.
     */
    private void addAttachToLayout(final String url) {
        if (url != null) {
            final View view = activity.getLayoutInflater().inflate(R.layout.letter_compose_attach_item, attachLayout, false);
            // The shown name is the text after the last "/"; for example "/storage/docs/a.pdf"
            // shows "a.pdf".
            String[] urlArray = url.split("/");
            String fileName = urlArray[urlArray.length - 1];
            attachItemHolder myHolder = new attachItemHolder(view);
            myHolder.mediaName.setText(fileName);
            myHolder.mediaRemove.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            attachments.remove(url);
                                                            attachLayout.removeView(view);
                                                        }
                                                    }
            );
            // Only names ending in jpg or png get a 500x500 center-cropped preview; a jpeg name
            // gets the file icon here.
            if (fileName.endsWith("jpg") || fileName.endsWith("png")) {
                myHolder.mediaImage.setVisibility(View.VISIBLE);
                Log.e("addAttachToLayout: ", url);
                File f = new File(url);
                Picasso.with(activity).load(f).resize(500, 500).centerCrop().into(myHolder.mediaImage);
                Picasso.with(activity).load(R.drawable.ic_insert_photo_color_primary_24dp).fit().into(myHolder.mediaType);
            } else {
                myHolder.mediaImage.setVisibility(View.GONE);
                Picasso.with(activity).load(R.drawable.ic_insert_drive_file_color_primary_24dp).fit().into(myHolder.mediaType);
            }
            if (attachLayout instanceof GridLayout) {
                GridLayout.LayoutParams param = new GridLayout.LayoutParams();
                param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                param.width = 0;
                param.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);

                view.setLayoutParams(param);

                attachLayout.addView(view);
            } else {
                attachLayout.addView(view);
            }
            // The attachment area is shown as soon as it holds at least one row.
            if (attachLayout.getVisibility() == View.GONE)
                attachLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Speech input is tried only while a network connection exists; the request asks for Persian
     * ("fa") results.
     */
    private void listen() {
        try {
            if (Utilities.isNetworkConnected(activity)) {
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "لطفا جمله خود را بیان نمایید");
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "fa");
                startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
            } else {
                Toast.makeText(activity, "اتصال به اینترنت برقرار نیست", Toast.LENGTH_SHORT).show();
            }
        } catch (ActivityNotFoundException a) {
            Utilities.confirmAlert(activity, "دانلود نرم افزار جستحوی صوتی", "مایل به دانلود نرم افزار جستجوی صوتی گوگل هستید؟", new AlertResultListener() {
                @Override
                public void alertConfirmed(int code) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.googlequicksearchbox"));
                    startActivity(browserIntent);
                }

                @Override
                public void alertNotConfirmed(int code) {

                }
            });
        }
    }

    /**
     * Resets the host's compose settings, so the next compose screen starts fresh.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Main simply clears the stored signature, secretariat and flags.
        if (activity instanceof Main) {
            ((Main) activity).employeePositionSignatureId = null;
            ((Main) activity).secretariatToSecretariatFormatId = null;
            ((Main) activity).confidentialTypeId = false;
            ((Main) activity).isUrgent = false;
        } else if (activity instanceof AdvancedSearch) {
            // AdvancedSearch is given defaults instead: the first signature and first secretariat
            // found for this post, or null when there are none.
            Signature firstSignature = activity.realm.where(Signature.class).equalTo("EmployeePositionIdOwner", postCode).findFirst();
            if (firstSignature != null) {
                ((AdvancedSearch) activity).employeePositionSignatureId = firstSignature.getEmployeePositionSignatureId();
            } else {
                ((AdvancedSearch) activity).employeePositionSignatureId = null;
            }
            SecretariatData firstSecretariat = activity.realm.where(SecretariatData.class).equalTo("postCode", postCode).findFirst();
            if (firstSecretariat != null) {
                ((AdvancedSearch) activity).secretariatToSecretariatFormatId = firstSecretariat.getFormatId();
            } else {
                ((AdvancedSearch) activity).secretariatToSecretariatFormatId = null;
            }
            ((AdvancedSearch) activity).confidentialTypeId = false;
            ((AdvancedSearch) activity).isUrgent = false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        super.onActivityResult(requestCode, resultCode, returnedIntent);

        if (requestCode == FILE_PICKER_CODE && resultCode == Activity.RESULT_OK) {
            // The content URI is turned into a file path. The row is added before the path is
            // stored, and both use the same string, so the remove button can find it again.
            Uri uri = returnedIntent.getData();
            String path = Utilities.getPath(activity, uri);
            addAttachToLayout(path);
            attachments.add(path);
        } else if (requestCode == VOICE_RECOGNITION_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // Only the first, highest-ranked match is used. It is shown as a toast and appended
            // after a space to the field chosen by focusType.
            ArrayList<String> matches = returnedIntent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            Toast.makeText(activity, matches.get(0), Toast.LENGTH_LONG).show();
            String oldText = letterEditText.getText().toString();
            String oldSubjectText = subjectEditText.getText().toString();
            if (focusType == 1)
                letterEditText.setText(oldText + " " + matches.get(0));
            else
                subjectEditText.setText(oldSubjectText + " " + matches.get(0));
        }
    }

    /**
     * Only inside Main does the fragment add its menu to the activity's toolbar; other hosts use
     * the fragment's own toolbar set up in onCreateView.
     */
    @Override
    public void onCreateOptionsMenu(android.view.Menu menu, MenuInflater inflater) {
        if (activity instanceof Main) {
            if (type.equals(ComposeTypes.DRAFT))
                activity.getMenuInflater().inflate(R.menu.menu_letter_compose_draft, menu);
            else
                activity.getMenuInflater().inflate(R.menu.menu_letter_compose, menu);
            ((Main) activity).toolbar.setTitle(" ");
            activity.setMenuFonts(menu);
            try {
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                activity.getSupportActionBar().setHomeButtonEnabled(true);
                activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.toolbar_back_24dp);
            } catch (Exception ignored) {

            }

            // Same toolbar adjustment as in onViewCreated, repeated each time the menu is rebuilt.
            Utilities.fixToolbarToastMessages(activity, this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return menuAction(item);
    }

    /**
     * Handles every compose action for both menu routes. Returning true marks the item as handled;
     * the attach branch returns false, and ids not listed here fall through to the base class.
     */
    public boolean menuAction(final MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // Tablets show the settings as a dialog; phones replace the main content frame and add
            // a back-stack entry, so back returns to this screen.
            case R.id.action_customize:
                if (activity.isTablet()) {
                    ComposeSetting composeSetting = new ComposeSetting();
                    composeSetting.show(activity.getSupportFragmentManager(), "composeSetting");
                } else {
                    FragmentManager fm = activity.getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fm.beginTransaction();
                    ComposeSetting composeSetting = new ComposeSetting();
                    fragmentTransaction.replace(R.id.lay_main_contentFrame, composeSetting);
                    fragmentTransaction.addToBackStack("composeSetting");
                    fragmentTransaction.commit();
                }

                return true;
            case R.id.action_attach:
                // From Lollipop on, storage read permission is requested first. When
                // requestPermissions returns true the picker opens at once; otherwise
                // allPermissionsGranted opens it later. A permanent denial only shows a toast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (activity.requestPermissions(new PermissionAsker() {
                        @Override
                        public int getRequestPermissionCode() {
                            return 989;
                        }

                        @Override
                        public void allPermissionsGranted() {
                            // The picker accepts any MIME type; the chosen file comes back under
                            // FILE_PICKER_CODE.
                            Intent pickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
                            pickerIntent.setType("*/*");
                            startActivityForResult(pickerIntent, FILE_PICKER_CODE);
                        }

                        @Override
                        public void onPermissionsGranted(String[] permissions) {

                        }

                        @Override
                        public void onPermissionsDeniedForever(String[] permissions) {
                            Toast.makeText(activity, "بدون دسترسی به حافظه، امکان افزودن پیوست وجود ندارد", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public String[] getRequestedPermissions() {
                            return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
                        }

                        @Override
                        public String getPermissionRequestExplanation() {
                            return null;
                        }
                    })) {
                        Intent pickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
                        pickerIntent.setType("*/*");
                        startActivityForResult(pickerIntent, FILE_PICKER_CODE);
                    }
                } else {
                    Intent pickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    pickerIntent.setType("*/*");
                    startActivityForResult(pickerIntent, FILE_PICKER_CODE);
                }
                return false;

            case R.id.action_send:
            case R.id.action_save_draft:
                // Both send and save-draft stop early with a toast when no recipient chip is
                // selected.
                final List<? extends ChipInterface> selectedChipList = toChip.getSelectedChipList();
                if (selectedChipList.size() <= 0) {
                    Toast.makeText(activity, "لطفاً گیرندگان را مشخص کنید", Toast.LENGTH_SHORT).show();
                    return true;
                }
                // Drafts leave the signature and secretariat ids null and both flags false; only a
                // send fills them in the block below.
                String employeePositionSignatureId = null, secretariatToSecretariatFormatId = null, settingSecretariatToSecretariatFormatId = null, settingEmployeePositionSignatureId = null;
                boolean isConfidential = false, isUrgent = false;
                if (item.getItemId() == R.id.action_send) {
                    // Secretariat and signature come from the compose settings if set, otherwise from the user's signatures
                    SecretariatData externalSecretariat = activity.realm.where(SecretariatData.class).contains("name", "صادره").findFirst();
                    SecretariatData internalSecretariat = activity.realm.where(SecretariatData.class).contains("name", "داخلی").findFirst();
                    SecretariatData incomingSecretariat = activity.realm.where(SecretariatData.class).contains("name", "وارده").findFirst();
                    // Values chosen on the compose settings screen are read from the host, and
                    // empty strings count as not set.
                    if (activity instanceof Main) {
                        if (!Utilities.isNullOrEmpty(((Main) activity).secretariatToSecretariatFormatId))
                            settingSecretariatToSecretariatFormatId = ((Main) activity).secretariatToSecretariatFormatId;
                        if (!Utilities.isNullOrEmpty(((Main) activity).employeePositionSignatureId))
                            settingEmployeePositionSignatureId = ((Main) activity).employeePositionSignatureId;
                    } else if (activity instanceof AdvancedSearch) {
                        if (!Utilities.isNullOrEmpty(((AdvancedSearch) activity).secretariatToSecretariatFormatId))
                            settingSecretariatToSecretariatFormatId = ((AdvancedSearch) activity).secretariatToSecretariatFormatId;
                        if (!Utilities.isNullOrEmpty(((AdvancedSearch) activity).employeePositionSignatureId))
                            settingEmployeePositionSignatureId = ((AdvancedSearch) activity).employeePositionSignatureId;
                    }
                    // A signature is required only when a secretariat was chosen in settings and
                    // its name does not contain the incoming-secretariat word. With no secretariat
                    // chosen, signNeeded stays false.
                    boolean signNeeded = false;
                    if (settingSecretariatToSecretariatFormatId != null) {
                        // Looks up the chosen secretariat by its format id to check its name.
                        if (!activity.realm.where(SecretariatData.class).equalTo("formatId", settingSecretariatToSecretariatFormatId).findFirst().getName().contains("وارده"))
                            signNeeded = true;
                        else
                            signNeeded = false;
                    }
                    // All signatures owned by this post; their presence decides which secretariat
                    // is used.
                    RealmResults<Signature> signatures = activity.realm.where(Signature.class).equalTo("EmployeePositionIdOwner", postCode).findAll();
                    if (signatures == null || signatures.size() < 1) {
                        // With no signatures: a chosen secretariat that needs one blocks the send;
                        // otherwise the letter goes through the incoming secretariat with a null
                        // signature.
                        if (signNeeded) {
                            Toast.makeText(activity, "ارسال نامه در این دبیرخانه بدون امضا امکان پذیر نیست", Toast.LENGTH_SHORT).show();
                            return true;
                        }
                        secretariatToSecretariatFormatId = activity.realm.where(SecretariatData.class).contains("name", "وارده").findFirst().getFormatId();
                    } else {
                        // When a signature was chosen in settings, both ids come straight from
                        // settings. When neither was chosen, they are picked from the user's
                        // signatures. When only a secretariat was chosen, both ids stay null.
                        if (settingEmployeePositionSignatureId == null) {
                            if (settingSecretariatToSecretariatFormatId == null) {
                                // hasExternalSignature becomes true if any of the post's
                                // signatures is external, because the loop ORs each one in.
                                boolean hasExternalSignature = false;
                                for (int i = 0; i < signatures.size(); i++) {
                                    hasExternalSignature |= signatures.get(i).isExternal();
                                }
                                // With an external signature, the outgoing secretariat is
                                // preferred, then the internal one (with the post's indoor
                                // signature), then the incoming one with no signature.
                                if (hasExternalSignature) {
                                    if (externalSecretariat != null) {
                                        secretariatToSecretariatFormatId = externalSecretariat.getFormatId();
                                        employeePositionSignatureId = activity.realm.where(Signature.class).equalTo("EmployeePositionIdOwner", postCode).equalTo("IsExternal", true).findFirst().getEmployeePositionSignatureId();
                                    } else if (internalSecretariat != null) {
                                        secretariatToSecretariatFormatId = internalSecretariat.getFormatId();
                                        employeePositionSignatureId = activity.realm.where(Signature.class).equalTo("EmployeePositionIdOwner", postCode).equalTo("IsIndoor", true).findFirst().getEmployeePositionSignatureId();
                                    } else {
                                        secretariatToSecretariatFormatId = incomingSecretariat.getFormatId();
                                        employeePositionSignatureId = null;
                                    }
                                } else {
                                    // Without an external signature, the internal secretariat with
                                    // the indoor signature is used when it exists, otherwise the
                                    // incoming secretariat with no signature.
                                    if (internalSecretariat != null) {
                                        secretariatToSecretariatFormatId = internalSecretariat.getFormatId();
                                        employeePositionSignatureId = activity.realm.where(Signature.class).equalTo("EmployeePositionIdOwner", postCode).equalTo("IsIndoor", true).findFirst().getEmployeePositionSignatureId();
                                    } else {
                                        secretariatToSecretariatFormatId = incomingSecretariat.getFormatId();
                                        employeePositionSignatureId = null;
                                    }
                                }
                            }
                        } else {
                            secretariatToSecretariatFormatId = settingSecretariatToSecretariatFormatId;
                            employeePositionSignatureId = settingEmployeePositionSignatureId;
                        }
                    }
                    // The confidential and urgent flags also come from the host's settings, read
                    // only for sends.
                    if (activity instanceof AdvancedSearch) {
                        isConfidential = ((AdvancedSearch) activity).confidentialTypeId;
                        isUrgent = ((AdvancedSearch) activity).isUrgent;
                    } else if (activity instanceof Main) {
                        isConfidential = ((Main) activity).confidentialTypeId;
                        isUrgent = ((Main) activity).isUrgent;
                    }
                }
                // Builds one contact object per selected chip. Apart from the chip id and the
                // confidential flag, every field holds a fixed default.
                JSONArray contactCodes = new JSONArray();
                try {
                    for (int i = 0; i < selectedChipList.size(); i++) {
                        JSONObject contact = new JSONObject();
                        contact.put("Code", selectedChipList.get(i).getId());
                        // put with a null value removes the key, so these keys are left out of the
                        // JSON rather than sent as null.
                        contact.put("AnswerDate", null);
                        contact.put("ContactName", null);
                        contact.put("CopyTypeKind", 1);
                        contact.put("HideAttachment", false);
                        contact.put("Id", 0);
                        contact.put("IsConfidential", isConfidential);
                        contact.put("LetterReferSendTypeId", 0);
                        contact.put("LetterReferTypeId", null);
                        contact.put("PenReferContent", null);
                        contact.put("PenTypeKind", 0);
                        contact.put("ReferText", null);
                        contact.put("SendSms", false);
                        contactCodes.put(contact);
                    }
                } catch (JSONException e) {
                    Toast.makeText(activity, "خطا در تعیین گیرندگان", Toast.LENGTH_SHORT).show();
                    Log.e(TAG, "menuAction: ", e);
                    return false;
                }
                // Photo mode sends the picked image as the single body page. An empty imagePath,
                // or drawInput also being true, skips this branch.
                if (photoInput && !drawInput && !Utilities.isNullOrEmpty(imagePath)) {
                    final ProgressDialog progress = Utilities.showIndefiniteProgress(activity, null, "در حال ارسال اطلاعات", false, true);
                    try {
                        File fileBody = new File(imagePath);
                        String[] splitPath = imagePath.split("/");
                        String fileName = splitPath[splitPath.length - 1];
                        try {
                            // The whole file is read into one array sized from the channel size.
                            FileInputStream fis = new FileInputStream(fileBody);
                            //create byte array to store the file content
                            byte[] bodyByteArray = new byte[(int) fis.getChannel().size()];
                            //read file into byte array
                            fis.read(bodyByteArray);
                            fis.close();

                            JSONArray bodyArray = new JSONArray();

                            JSONArray jsonByteArray = new JSONArray();
                            for (byte aBodyByteArray : bodyByteArray) {
                                // Each signed byte is sent as an unsigned int; for example the
                                // byte -1 becomes 255 and 0x41 stays 65.
                                jsonByteArray.put(aBodyByteArray & 0xff);
                            }
                            JSONObject bodyObject = new JSONObject();
                            // The extension is always ".jpg", whatever the picked file's real
                            // type.
                            bodyObject.put("FileExtension", ".jpg");
                            bodyObject.put("FileImage", jsonByteArray);
                            bodyObject.put("FileLength", null);
                            bodyObject.put("FileName", fileName);
                            bodyObject.put("LetterBodyId", 0);
                            bodyObject.put("LetterId", 0);
                            bodyObject.put("PageNumber", 0);
                            bodyArray.put(bodyObject);

                            JSONArray attachmentArray = new JSONArray();
                            for (int i = 0; i < attachments.size(); i++) {
                                File fileAttachment = new File(attachments.get(i));
                                String[] splitAttachmentPath = attachments.get(i).split("/");
                                String fileAttachmentName = splitAttachmentPath[splitAttachmentPath.length - 1];
                                // The extension is the text after the last dot: "report.v2.pdf"
                                // gives ".pdf". A name with no dot gives the whole name, so
                                // "README" gives ".README".
                                String[] splitAttachmentExtension = fileAttachmentName.split("\\.");
                                String fileAttachmentExtension = splitAttachmentExtension[splitAttachmentExtension.length - 1];

                                // Each attachment is read whole into memory and expanded into a
                                // JSON int array, so a large file costs several times its size
                                // during encoding.
                                byte[] attachmentByteArray = new byte[(int) fileAttachment.length()];
                                FileInputStream fileAttachmentInputStream = new FileInputStream(fileAttachment);

                                fileAttachmentInputStream.read(attachmentByteArray);
                                fileAttachmentInputStream.close();

                                JSONObject attachmentObject = new JSONObject();
                                JSONArray jsonAttachmentArray = new JSONArray();
                                for (byte aAttachmentByteArray : attachmentByteArray) {
                                    jsonAttachmentArray.put(aAttachmentByteArray & 0xff);
                                }

                                attachmentObject.put("PageNumber", 0);
                                attachmentObject.put("FileName", fileAttachmentName);
                                attachmentObject.put("FileExtension", "." + fileAttachmentExtension);
                                attachmentObject.put("FileImage", jsonAttachmentArray);

                                attachmentArray.put(attachmentObject);
                            }
                            LetterDetailAPI letterDetailAPI = new LetterDetailAPI(activity, activity);
                            // Save-draft sends no letter code, signature, secretariat or flags.
                            // Send passes letterCode, which is null for a new letter.
                            if (item.getItemId() == R.id.action_save_draft) {
                                letterDetailAPI.saveLetter(postCode, subjectEditText.getText().toString(), "1", contactCodes, bodyArray, attachmentArray, new AsyncResponseListener<Void>() {
                                    @Override
                                    public void onAsyncResponse(Void obj, boolean netResponse) {
                                        // The progress dialog is closed on every answer; only a
                                        // successful network answer leaves the screen.
                                        progress.dismiss();
                                        if (netResponse) {
                                            Toast.makeText(activity, "ذخیره پیش‌نویس با موفقیت انجام شد", Toast.LENGTH_SHORT).show();
                                            activity.onBackPressed();
                                        } else
                                            Toast.makeText(activity, "خطا در ذخیره پیش‌نویس", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } else {
                                letterDetailAPI.sendLetter(postCode, letterCode, subjectEditText.getText().toString(), "1", contactCodes, bodyArray, attachmentArray, employeePositionSignatureId, secretariatToSecretariatFormatId
                                        , isConfidential, isUrgent, new AsyncResponseListener<Void>() {
                                            @Override
                                            public void onAsyncResponse(Void obj, boolean netResponse) {
                                                progress.dismiss();
                                                if (netResponse) {
                                                    Toast.makeText(activity, "ارسال نامه با موفقیت انجام شد", Toast.LENGTH_SHORT).show();
                                                    activity.onBackPressed();
                                                } else
                                                    Toast.makeText(activity, "خطا در ارسال نامه", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                            }
                        } catch (Exception exc) {
                            // Any read or JSON failure closes the dialog and shows the matching
                            // error for draft or send.
                            Log.e(TAG, "onResourceReady: " + exc.getMessage());
                            progress.dismiss();
                            Toast.makeText(activity, item.getItemId() == R.id.action_save_draft ? "خطا در ذخیره پیش‌نویس" : "خطا در ارسال نامه", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ignored) {
                    }
                } else if (!photoInput && !drawInput) {
                    // Text mode requires a non-empty body. The subject may be empty.
                    if (Utilities.isNullOrEmpty(letterEditText.getText().toString())) {
                        Toast.makeText(activity, "متن نامه نباید خالی باشد", Toast.LENGTH_SHORT).show();
                        return true;
                    }

                    final ProgressDialog progress = Utilities.showIndefiniteProgress(activity, null, "در حال ارسال اطلاعات", false, true);
                    try {
                        // Digits in the body are converted by numbersToPersian before encoding.
                        String composeText = Utilities.numbersToPersian(letterEditText.getText().toString());
                        try {
                            // The body is sent as UTF-8 bytes in a ".txt" page named "text"; for
                            // example a Persian letter takes two bytes, so "سلام" becomes eight
                            // values.
                            byte[] bodyByteArray = composeText.getBytes("UTF-8");

                            JSONArray bodyArray = new JSONArray();

                            JSONArray jsonByteArray = new JSONArray();
                            for (byte aBodyByteArray : bodyByteArray) {
                                jsonByteArray.put(aBodyByteArray & 0xff);
                            }
                            JSONObject bodyObject = new JSONObject();
                            bodyObject.put("FileExtension", ".txt");
                            bodyObject.put("FileImage", jsonByteArray);
                            bodyObject.put("FileLength", null);
                            bodyObject.put("FileName", "text");
                            bodyObject.put("LetterBodyId", 0);
                            bodyObject.put("LetterId", 0);
                            bodyObject.put("PageNumber", 0);
                            bodyArray.put(bodyObject);

                            JSONArray attachmentArray = new JSONArray();
                            for (int i = 0; i < attachments.size(); i++) {
                                File fileAttachment = new File(attachments.get(i));
                                String[] splitAttachmentPath = attachments.get(i).split("/");
                                String fileAttachmentName = splitAttachmentPath[splitAttachmentPath.length - 1];
                                String[] splitAttachmentExtension = fileAttachmentName.split("\\.");
                                String fileAttachmentExtension = splitAttachmentExtension[splitAttachmentExtension.length - 1];

                                byte[] attachmentByteArray = new byte[(int) fileAttachment.length()];
                                FileInputStream fileAttachmentInputStream = new FileInputStream(fileAttachment);

                                fileAttachmentInputStream.read(attachmentByteArray);
                                fileAttachmentInputStream.close();

                                JSONObject attachmentObject = new JSONObject();
                                JSONArray jsonAttachmentArray = new JSONArray();
                                for (byte aAttachmentByteArray : attachmentByteArray) {
                                    jsonAttachmentArray.put(aAttachmentByteArray & 0xff);
                                }

                                attachmentObject.put("PageNumber", 0);
                                attachmentObject.put("FileName", fileAttachmentName);
                                attachmentObject.put("FileExtension", "." + fileAttachmentExtension);
                                attachmentObject.put("FileImage", jsonAttachmentArray);

                                attachmentArray.put(attachmentObject);
                            }
                            LetterDetailAPI letterDetailAPI = new LetterDetailAPI(activity, activity);
                            if (item.getItemId() == R.id.action_save_draft) {
                                letterDetailAPI.saveLetter(postCode, subjectEditText.getText().toString(), "1", contactCodes, bodyArray, attachmentArray, new AsyncResponseListener<Void>() {
                                    @Override
                                    public void onAsyncResponse(Void obj, boolean netResponse) {
                                        progress.dismiss();
                                        if (netResponse) {
                                            Toast.makeText(activity, "ذخیره پیش‌نویس با موفقیت انجام شد", Toast.LENGTH_SHORT).show();
                                            activity.onBackPressed();
                                        } else
                                            Toast.makeText(activity, "خطا در ذخیره پیش‌نویس", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } else {
                                letterDetailAPI.sendLetter(postCode, letterCode, subjectEditText.getText().toString(), "1", contactCodes, bodyArray, attachmentArray, employeePositionSignatureId, secretariatToSecretariatFormatId
                                        , isConfidential, isUrgent, new AsyncResponseListener<Void>() {
                                            @Override
                                            public void onAsyncResponse(Void obj, boolean netResponse) {
                                                progress.dismiss();
                                                if (netResponse) {
                                                    Toast.makeText(activity, "ارسال نامه با موفقیت انجام شد", Toast.LENGTH_SHORT).show();
                                                    activity.onBackPressed();
                                                } else
                                                    Toast.makeText(activity, "خطا در ارسال نامه", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                            }
                        } catch (Exception exc) {
                            Log.e(TAG, "onResourceReady: " + exc.getMessage());
                            progress.dismiss();
                            Toast.makeText(activity, item.getItemId() == R.id.action_save_draft ? "خطا در ذخیره پیش‌نویس" : "خطا در ارسال نامه", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ignored) {
                    }
                } else if (drawInput) {
                    // Draw mode needs a drawing or a stored draft image in drawPath; otherwise the
                    // user is told the letter is empty and nothing is sent.
                    if (Utilities.isNullOrEmpty(drawPath)) {
                        Toast.makeText(activity, "نامه خالی می باشد", Toast.LENGTH_SHORT).show();
                        return true;
                    }

                    final ProgressDialog progress = Utilities.showIndefiniteProgress(activity, null, "در حال ارسال اطلاعات", false, true);
                    try {
                        // The drawing file is encoded exactly like the photo body, using the
                        // file's own name and a ".jpg" extension.
                        File fileBody = new File(drawPath);
                        String[] splitPath = drawPath.split("/");
                        String fileName = splitPath[splitPath.length - 1];
                        try {
                            FileInputStream fis = new FileInputStream(fileBody);
                            //create byte array to store the file content
                            byte[] bodyByteArray = new byte[(int) fis.getChannel().size()];
                            //read file into byte array
                            fis.read(bodyByteArray);
                            fis.close();

                            JSONArray bodyArray = new JSONArray();

                            JSONArray jsonByteArray = new JSONArray();
                            for (byte aBodyByteArray : bodyByteArray) {
                                jsonByteArray.put(aBodyByteArray & 0xff);
                            }
                            JSONObject bodyObject = new JSONObject();
                            bodyObject.put("FileExtension", ".jpg");
                            bodyObject.put("FileImage", jsonByteArray);
                            bodyObject.put("FileLength", null);
                            bodyObject.put("FileName", fileName);
                            bodyObject.put("LetterBodyId", 0);
                            bodyObject.put("LetterId", 0);
                            bodyObject.put("PageNumber", 0);
                            bodyArray.put(bodyObject);

                            JSONArray attachmentArray = new JSONArray();
                            for (int i = 0; i < attachments.size(); i++) {
                                File fileAttachment = new File(attachments.get(i));
                                String[] splitAttachmentPath = attachments.get(i).split("/");
                                String fileAttachmentName = splitAttachmentPath[splitAttachmentPath.length - 1];
                                String[] splitAttachmentExtension = fileAttachmentName.split("\\.");
                                String fileAttachmentExtension = splitAttachmentExtension[splitAttachmentExtension.length - 1];

                                byte[] attachmentByteArray = new byte[(int) fileAttachment.length()];
                                FileInputStream fileAttachmentInputStream = new FileInputStream(fileAttachment);

                                fileAttachmentInputStream.read(attachmentByteArray);
                                fileAttachmentInputStream.close();

                                JSONObject attachmentObject = new JSONObject();
                                JSONArray jsonAttachmentArray = new JSONArray();
                                for (byte aAttachmentByteArray : attachmentByteArray) {
                                    jsonAttachmentArray.put(aAttachmentByteArray & 0xff);
                                }

                                attachmentObject.put("PageNumber", 0);
                                attachmentObject.put("FileName", fileAttachmentName);
                                attachmentObject.put("FileExtension", "." + fileAttachmentExtension);
                                attachmentObject.put("FileImage", jsonAttachmentArray);

                                attachmentArray.put(attachmentObject);
                            }
                            LetterDetailAPI letterDetailAPI = new LetterDetailAPI(activity, activity);
                            if (item.getItemId() == R.id.action_save_draft) {
                                letterDetailAPI.saveLetter(postCode, subjectEditText.getText().toString(), "1", contactCodes, bodyArray, attachmentArray, new AsyncResponseListener<Void>() {
                                    @Override
                                    public void onAsyncResponse(Void obj, boolean netResponse) {
                                        progress.dismiss();
                                        if (netResponse) {
                                            Toast.makeText(activity, "ذخیره پیش‌نویس با موفقیت انجام شد", Toast.LENGTH_SHORT).show();
                                            activity.onBackPressed();
                                        } else
                                            Toast.makeText(activity, "خطا در ذخیره پیش‌نویس", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } else {
                                letterDetailAPI.sendLetter(postCode, letterCode, subjectEditText.getText().toString(), "1", contactCodes, bodyArray, attachmentArray, employeePositionSignatureId, secretariatToSecretariatFormatId
                                        , isConfidential, isUrgent, new AsyncResponseListener<Void>() {
                                            @Override
                                            public void onAsyncResponse(Void obj, boolean netResponse) {
                                                progress.dismiss();
                                                if (netResponse) {
                                                    Toast.makeText(activity, "ارسال نامه با موفقیت انجام شد", Toast.LENGTH_SHORT).show();
                                                    activity.onBackPressed();
                                                } else
                                                    Toast.makeText(activity, "خطا در ارسال نامه", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                            }
                        } catch (Exception exc) {
                            Log.e(TAG, "onResourceReady: " + exc.getMessage());
                            progress.dismiss();
                            Toast.makeText(activity, item.getItemId() == R.id.action_save_draft ? "خطا در ذخیره پیش‌نویس" : "خطا در ارسال نامه", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ignored) {
                    }
                }
                return true;
            case R.id.action_delete:
                // Deletion asks for confirmation first; declining does nothing.
                Utilities.confirmAlert(activity, "حذف پیش نویس", "آیا از حذف این پیش نویس اطمینان دارید؟", new AlertResultListener() {
                    @Override
                    public void alertConfirmed(int code) {
                        LetterDetailAPI letterDetailAPI = new LetterDetailAPI(activity, activity);
                        JSONArray letterCodeArray = new JSONArray();
                        // The server expects an array of letter codes, even for a single draft.
                        letterCodeArray.put(letterCode);
                        letterDetailAPI.deleteLetter(postCode, letterCodeArray, folderCode, new AsyncResponseListener<Void>() {
                            @Override
                            public void onAsyncResponse(Void obj, boolean netResponse) {
                                if (netResponse) {
                                    // After a successful delete, the local copy is removed inside
                                    // a Realm transaction before going back. If no local copy is
                                    // found, the screen stays open.
                                    LetterData deletedLetter = activity.realm.where(LetterData.class).equalTo("LetterCode", letterCode).equalTo("LetterType", letterType).findFirst();
                                    if (deletedLetter != null) {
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
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Takes a DrawLetter result: a non-empty "drawPath" extra becomes the new body and replaces
     * the hint with the image. An empty one shows a save error, and a null intent or missing
     * extras are ignored.
     */
    public void drawActivityResult(Intent data) {
        if (data != null) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                String newDrawPath = extras.getString("drawPath");
                if (!Utilities.isNullOrEmpty(newDrawPath)) {
                    drawPath = newDrawPath;
                    File drawFile = new File(drawPath);
                    Glide.with(activity).load(drawFile).apply(RequestOptions.centerInsideTransform()).into(drawBody);
                    drawText.setVisibility(View.GONE);
                    drawBody.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(activity, "خطا در ذخیره فایل", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the original arguments are saved, so readBundle sees the same keys after
        // recreation; values set later, such as drawPath and attachments, are not part of this
        // bundle.
        super.onSaveInstanceState(outState);
        if (getArguments() != null)
            outState.putAll(getArguments());
    }

    /**
     * Lets the host close the chip suggestion list on back: it clears the typed filter, fades the
     * list out and shows the details again. Returning true means the press was handled; false lets
     * the host go back normally.
     */
    public boolean onActivityBackPressed() {
        if (layComposeDetails.getVisibility() == View.GONE) {
            toChip.mChipsAdapter.getmEditText().setText("");
            toChip.mChipsAdapter.getmEditText().getFilterableListView().fadeOut();
            listVisibilityListener.isVisible(false);
            return true;
        } else
            return false;
    }

    /**
     * NEW starts an empty letter; DRAFT reopens a stored one with its recipients, drawing and
     * attachments.
     */
    public enum ComposeTypes {
        NEW, DRAFT
    }

    /**
     * Holds the child views of one attachment row. The constructor runs findViewById on the item
     * view, so it works for both row layouts used in this class.
     */
    private static class attachItemHolder {
        View view;
        ImageView mediaImage;
        ImageView mediaType;
        TextView mediaName;
        ImageView mediaRemove;

        attachItemHolder(View itemView) {
            mediaImage = (ImageView) itemView.findViewById(R.id.img_attachItem_previewImageItem);
            mediaType = (ImageView) itemView.findViewById(R.id.img_attachItem_mediaType);
            mediaName = (TextView) itemView.findViewById(R.id.txt_attachItem_mediaName);
            mediaRemove = (ImageView) itemView.findViewById(R.id.img_attachItem_mediaRemove);
            this.view = itemView;
        }
    }
}
