/*
 * Binds a Realm-backed, load-more list of letters to a RecyclerView, with one trailing footer row
 * whose progress bar shows while more items load. Each letter row is bound from a detached copy of
 * its Realm object: the holder shows the sender avatar (cached file first, then refreshed through
 * FileAPI), status-based styling, the counterpart name and position, the number and the date.
 * Under a Main activity, taps, long-clicks and avatar taps drive a multi-select state kept on Main
 * (isMultiSelect, selected_list, activeMode) and report each change to the Cartable fragment
 * through multi_select. Outside multi-select, draft rows in Main fetch the full letter and open a
 * Compose fragment, while other taps go to the CartableItemClickListener. Each bind re-applies the
 * selection from Main's selected_list, so recycled rows keep their state.
 */
package ir.jalrevo.automation.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import io.realm.OrderedRealmCollection;

import ir.jalrevo.automation.R;
import ir.jalrevo.automation.core.AsyncResponseListener;
import ir.jalrevo.automation.core.FileAPI;
import ir.jalrevo.automation.core.LetterDetailAPI;
import ir.jalrevo.automation.model.FileData;
import ir.jalrevo.automation.model.LetterData;
import ir.jalrevo.automation.model.LetterFirstReceiver;
import ir.jalrevo.automation.model.ReceiverContact;
import ir.jalrevo.automation.utility.Globals;
import ir.jalrevo.automation.utility.Utilities;
import ir.jalrevo.automation.view.activity.AdvancedSearch;
import ir.jalrevo.automation.view.activity.JSONActivity;
import ir.jalrevo.automation.view.activity.Main;
import ir.jalrevo.automation.view.fragment.Cartable;
import ir.jalrevo.automation.view.fragment.Compose;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 * The last adapter position is always the footer, so getItemCount() is one more than the number of
 * letters; getItemViewType and onBindViewHolder both depend on this.
 */
public class CartableAdapter extends RealmLoadMoreRecyclerAdapter<LetterData, RecyclerView.ViewHolder> {
    private static final String TAG = CartableAdapter.class.getSimpleName();
    private final Context context;
    private final JSONActivity activity;
    /**
     * View type of the footer row; letter rows use 0.
     */
    private static final int FOOTER_VIEW = 1;
    private LayoutInflater inflater;
    /**
     * Receives taps on non-draft rows in Main outside multi-select, and every row tap when the
     * host is AdvancedSearch.
     */
    private CartableItemClickListener listener;
    /**
     * Set only by the five-argument constructor; every read of it happens on a path taken only
     * when activity is a Main.
     */
    private Cartable fragment;

    /**
     * Constructor for lists hosted by a Cartable fragment, which receives multi-select changes and
     * supplies the post and folder codes used by the action mode and by Compose.
     */
    public CartableAdapter(OrderedRealmCollection<LetterData> data, Context context, JSONActivity activity, Cartable fragment, CartableItemClickListener listener) {
        super(data, true);
        this.context = context;
        this.activity = activity;
        this.fragment = fragment;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;

    }

    /**
     * Leaves fragment null; fragment is read only on paths taken when activity is a Main.
     */
    public CartableAdapter(OrderedRealmCollection<LetterData> data, Context context, JSONActivity activity, CartableItemClickListener listener) {
        super(data, true);
        this.context = context;
        this.activity = activity;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Footer rows get the load-more progress layout; all others get the letter layout with the
        // activity's fonts applied.
        if (viewType == FOOTER_VIEW) {
            View v = activity.getLayoutInflater().inflate(R.layout.endless_recycler_last_item, parent, false);
            holder = new LoadingProgressViewHolder(v);
        } else {
            View view = inflater.inflate(R.layout.cartable_item, parent, false);
            activity.setViewGroupFonts((ViewGroup) view);
            holder = new CartableItemViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CartableItemViewHolder) {
            CartableItemViewHolder itemHolder = (CartableItemViewHolder) holder;
            // copyFromRealm returns an unmanaged copy, so the handlers set up in setData can call
            // setSelected on it without a Realm write transaction and without changing the stored
            // letter.
            LetterData letterData = activity.realm.copyFromRealm(getItem(position));
            // The second argument counts from the last letter rather than the top: with 9 letters
            // plus the footer, getItemCount() is 10, so position 0 passes 8 and position 8 passes
            // 0. That reversed index is what onCartableItemClick later receives.
            itemHolder.setData(letterData, getItemCount() - position - 2);
        } else {// for the other view, which is last
            LoadingProgressViewHolder h = (LoadingProgressViewHolder) holder;
            // The spinner's visibility is set only here, so it changes only when the footer row is
            // bound again.
            if (isLoading()) {
                h.prg.setVisibility(View.VISIBLE);
            } else {
                h.prg.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer; with getItemCount() 10, position 9 gives
        // FOOTER_VIEW and positions 0 to 8 give 0.
        return (position == getItemCount() - 1) ? FOOTER_VIEW : 0;
    }

    /**
     * Holder for the trailing row; the spinner starts hidden until onBindViewHolder sees
     * isLoading() true.
     */
    private class LoadingProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressBar prg;

        public LoadingProgressViewHolder(View itemView) {
            super(itemView);
            prg = itemView.findViewById(R.id.prgEndlessListLoading);
            prg.setVisibility(View.GONE);
        }
    }

    /**
     * Holder for one letter row; setData rewires its content and its click, long-click and
     * selection handlers every time the row is bound, since holders are recycled between letters.
     */
    public class CartableItemViewHolder extends RecyclerView.ViewHolder {
        ImageView imgSenderImage;
        ImageView imgHasAttachment;
        TextView txtTitle;
        TextView txtNamePosition;
        TextView txtNumber;
        TextView txtDate;
        ImageView imgSelected;
        /**
         * Code of the letter last bound to this holder; the draft-open callback reads it when the
         * response arrives, not when the row was tapped.
         */
        public String letterCode;
        /**
         * Original background and padding of the avatar view, captured once so non-draft rows can
         * undo the padded icon background that a draft row leaves on a recycled view.
         */
        private final Drawable avatarBackground;
        private final int avatarPadLeft, avatarPadTop, avatarPadRight, avatarPadBottom;

        public CartableItemViewHolder(View itemView) {
            super(itemView);
            imgSenderImage = itemView.findViewById(R.id.imgCartableItemSenderImage);
            avatarBackground = imgSenderImage.getBackground();
            avatarPadLeft = imgSenderImage.getPaddingLeft();
            avatarPadTop = imgSenderImage.getPaddingTop();
            avatarPadRight = imgSenderImage.getPaddingRight();
            avatarPadBottom = imgSenderImage.getPaddingBottom();
            imgHasAttachment = itemView.findViewById(R.id.imgCartableItemHasAttachment);
            txtTitle = itemView.findViewById(R.id.txtCartableItemTitle);
            txtNamePosition = itemView.findViewById(R.id.txtCartableItemNameAndPosition);
            txtNumber = itemView.findViewById(R.id.txtCartableItemNumber);
            txtDate = itemView.findViewById(R.id.txtCartableItemDate);
            imgSelected = itemView.findViewById(R.id.imgCartableItemSelected);
            activity.setViewGroupFonts((ViewGroup) itemView);
        }

        /**
         * position is the reversed index computed in onBindViewHolder and is only forwarded to the
         * listener.
         */
        public void setData(final LetterData current, final int position) {
            letterCode = current.getCode();
            // Non-draft letters show the sender's avatar; drafts show an icon chosen by
            // getIconIndex in the else branch.
            if (!current.getLetterType().equals(LetterData.LetterTypes.DRAFT.toString())) {
                String senderAvatarUrl = current.getSenderAvatarUrl();
                imgSenderImage.setPadding(avatarPadLeft, avatarPadTop, avatarPadRight, avatarPadBottom);
                imgSenderImage.setBackground(avatarBackground);
                // The tag records which avatar URL this holder now shows; the async callback
                // compares it with the loaded file's urlCode and drops results for a URL the
                // recycled row no longer shows.
                itemView.setTag(current.getSenderAvatarUrl());
                // A URL containing empId is resolved through the employee image cache with the
                // text after the first empId, e.g. a URL ending in empId42 yields 42; any other
                // URL is looked up in Realm by urlCode.
                String[] empIdSplit = current.getSenderAvatarUrl().split("empId");
                FileData fileData;
                if (empIdSplit.length > 1) {
                    String empId = empIdSplit[1];
                    fileData = FileAPI.getEmployeeImageFileData(activity, empId);
                } else {
                    fileData = activity.realm.where(FileData.class).equalTo("urlCode", current.getSenderAvatarUrl()).findFirst();
                }
                // A cached file is drawn at once as a circle; without one a neutral background
                // image fills the avatar until the download below finishes.
                if (fileData != null && fileData.getFile() != null) {
                    Glide.with(context).load(fileData.getFile())
                            .apply(RequestOptions.circleCropTransform())
                            .apply(RequestOptions.placeholderOf(R.drawable.noimage_person))
                            .apply(RequestOptions.errorOf(R.drawable.noimage_person_error))
                            .into(imgSenderImage);
                } else {
                    Glide.with(context).load(R.drawable.ic_no_image_background)
                            .apply(RequestOptions.circleCropTransform())
                            .into(imgSenderImage);
                }
                // The file is requested on every bind; the callback redraws only for a network
                // response carrying a file, and then only when nothing was cached or its hash
                // differs, so an unchanged avatar is not loaded twice.
                FileAPI fap = new FileAPI(context, activity);
                final FileData data = fileData;
                fap.loadFile(null, senderAvatarUrl, new AsyncResponseListener<FileData>() {
                    @Override
                    public void onAsyncResponse(FileData obj, boolean netResponse) {
                        if (itemView.getTag().equals(obj.getUrlCode())) {

                            if (netResponse && obj.getFile() != null) {

                                if (data == null || !data.getHash().equals(obj.getHash())) {
                                    Glide.with(context).load(obj.getFile())
                                            .apply(RequestOptions.circleCropTransform())
                                            .apply(RequestOptions.placeholderOf(R.drawable.noimage_person))
                                            .apply(RequestOptions.errorOf(R.drawable.noimage_person_error))
                                            .into(imgSenderImage);
                                }
                            }
                        }

                    }
                });
            } else {
                // Draft rows show an icon padded by 12dp on a coloured background instead of an
                // avatar.
                int pd = Utilities.ImageUtil.dptoPx(activity, 12);
                imgSenderImage.setPadding(pd, pd, pd, pd);
                // getIconIndex is parsed as an integer, so a non-numeric value throws
                // NumberFormatException; 18, 19 and 21 each pick their own icon and background
                // pair, and any other value gets the default pair.
                switch (Integer.valueOf(current.getIconIndex())) {
                    case 18:
                        imgSenderImage.setBackground(ContextCompat.getDrawable(activity, R.drawable.draft_icon_web_bg));
                        Glide.with(context).load(R.drawable.draft_web).into(imgSenderImage);
                        break;
                    case 19:
                        imgSenderImage.setBackground(ContextCompat.getDrawable(activity, R.drawable.draft_icon_file_bg));
                        Glide.with(context).load(R.drawable.draft_file).into(imgSenderImage);
                        break;
                    case 21:
                        imgSenderImage.setBackground(ContextCompat.getDrawable(activity, R.drawable.draft_icon_word_bg));
                        Glide.with(context).load(R.drawable.draft_word).into(imgSenderImage);
                        break;
                    default:
                        imgSenderImage.setBackground(ContextCompat.getDrawable(activity, R.drawable.draft_icon_default_bg));
                        Glide.with(context).load(R.drawable.draft_default).into(imgSenderImage);
                        break;
                }
            }


            // The check mark is loaded on every bind but made fully transparent; alpha 1 is what
            // shows a row as part of a selection.
            Glide.with(context)
                    .load(R.drawable.ic_check_24dp)
                    .apply(RequestOptions.circleCropTransform())
                    .into(imgSelected);
            imgSelected.setAlpha(0f);
            imgSenderImage.setVisibility(View.VISIBLE);
            // Attachment icon visibility is set both ways so a recycled row does not keep the
            // previous letter's icon.
            if (current.isHasAttachment()) {
                imgHasAttachment.setVisibility(View.VISIBLE);
            } else {
                imgHasAttachment.setVisibility(View.GONE);
            }
            Typeface face = activity.getFont();
            // Status 0 gets bold text, the unread colours and the unread attachment icon; any
            // other value gets the normal style. Both branches set every styled view, so nothing
            // carries over from the last letter.
            if (current.isSyncStatus() == 0) {
                txtTitle.setTypeface(face, Typeface.BOLD);
                txtNamePosition.setTypeface(face, Typeface.BOLD);
                txtNumber.setTypeface(face, Typeface.BOLD);
                txtTitle.setTextColor(ContextCompat.getColor(context, R.color.cartable_title_unread));
                txtNamePosition.setTextColor(ContextCompat.getColor(context, R.color.cartable_title_unread));
                txtNumber.setTextColor(ContextCompat.getColor(context, R.color.cartable_title_unread));
                txtDate.setTextColor(ContextCompat.getColor(context, R.color.cartable_timeAgo_unread));
                imgHasAttachment.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.attachment_unread));
                txtDate.setTextColor(ContextCompat.getColor(context, R.color.blue_icon_bg));
            } else {
                txtTitle.setTypeface(face, Typeface.NORMAL);
                txtNamePosition.setTypeface(face, Typeface.NORMAL);
                txtNumber.setTypeface(face, Typeface.NORMAL);
                txtTitle.setTextColor(ContextCompat.getColor(context, R.color.cartable_text));
                txtNumber.setTextColor(ContextCompat.getColor(context, R.color.cartable_title));
                txtNamePosition.setTextColor(ContextCompat.getColor(context, R.color.cartable_title));
                txtDate.setTextColor(ContextCompat.getColor(context, R.color.cartable_timeAgo));
                imgHasAttachment.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.attachment_read));
                txtDate.setTextColor(ContextCompat.getColor(context, R.color.second_text_color));
            }

            // A null or empty subject shows the no_title_letter string instead.
            txtTitle.setText(Utilities.isNullOrEmpty(current.getSubject()) ? activity.getResources().getString(R.string.no_title_letter) : current.getSubject());
            String name = null;
            String postName = null;
            // valueOf throws IllegalArgumentException if the stored type names no LetterTypes
            // constant; a type with no case below leaves name and post null, and the line empty.
            LetterData.LetterTypes type = LetterData.LetterTypes.valueOf(current.getLetterType());
            switch (type) {
                case INBOX:
                    name = current.getReferContactNameSender();
                    postName = current.getReferEmployeePositionIdSender();
                    break;
                case SENT:
                case DRAFT:
                    // The receiver text is split on '-': "A-B" gives name A and post B, while
                    // "A-B-C" gives name A and no post.
                    String[] split = current.getReferContactNameReceiver().split("-");
                    name = split[0];
                    if (split.length == 2) {
                        postName = split[1];
                    }
                    break;
                case PERSONAL_ARCHIVE:
                    name = current.getReferContactNameSender();
                    postName = current.getReferEmployeePositionIdSender();
                    break;
            }
            // Joined as "name - post", or just the name when the post is empty; an empty name with
            // a post gives " - post".
            txtNamePosition.setText(String.format("%s%s", Utilities.isNullOrEmpty(name) ? "" : name, !Utilities.isNullOrEmpty(postName) ? " - " + postName : ""));

            // A letter without a number shows none, whatever letter the row showed before.
            if (current.getLetterNumber() != null) {
                String numberString = "شماره نامه: " + Utilities.numbersToPersian(current.getLetterNumber());
                txtNumber.setText(numberString);
            } else {
                txtNumber.setText("");
            }
            // The date is shown with its digits passed through numbersToPersian, as the letter
            // number is.
            txtDate.setText(Utilities.numbersToPersian(current.getLetterDateStandard()));
            // The click handler closes over this bind's copy of the letter, so selection flags it
            // sets live on that copy.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Under Main, a tap while multi-select is on toggles this row; otherwise
                    // drafts open in Compose and other letters go to the listener. Under
                    // AdvancedSearch every tap goes to the listener, and any other host ignores
                    // taps.
                    if (activity instanceof Main) {
                        if (((Main) activity).isMultiSelect) {
                            // Showing the check mark here marks the row as handled by selection
                            // mode whether it is being selected or cleared.
                            imgSelected.setAlpha(1f);

                            if (current.isSelected()) {
                                current.setSelected(false);
                                v.setBackgroundColor(ContextCompat.getColor(context, R.color.pure_white));
                                imgSenderImage.setVisibility(View.VISIBLE);

                            } else {
                                current.setSelected(true);
                                v.setBackgroundColor(ContextCompat.getColor(context, R.color.selected_item_color));
                                imgSenderImage.setVisibility(View.INVISIBLE);
                            }
                            // Called after both selecting and deselecting, with the same letter
                            // code either way.
                            fragment.multi_select(current.getCode());
                        } else {
                            if (current.getLetterType().equals(LetterData.LetterTypes.DRAFT.toString())) {
                                // A progress dialog covers the fetch of the draft's full details.
                                final ProgressDialog dialog = Utilities.showIndefiniteProgress(activity, "", "در حال دریافت اطلاعات", false, true);
                                new LetterDetailAPI(activity, activity).getLetter(current.getLetterType(),
                                        Globals.getInstance().getCurrentUserPostId(), new AsyncResponseListener<LetterData>() {
                                            @Override
                                            public void onAsyncResponse(LetterData obj, boolean netResponse) {
                                                // Only a network response opens the draft, and only
                                                // while the dialog is still showing; any other
                                                // response does nothing.
                                                if (netResponse && dialog.isShowing()) {
                                                    dialog.dismiss();
                                                    // Receivers for the draft are read from Realm by the
                                                    // fetched letter's code.
                                                    LetterFirstReceiver[] firstReceivers = ((Main) activity).realm.where(LetterFirstReceiver.class).equalTo("LetterCode", obj.getCode()).findAll().toArray(new LetterFirstReceiver[0]);
                                                    ArrayList<HashMap<String, String>> mapArray = new ArrayList<>();
                                                    for (LetterFirstReceiver rece : firstReceivers) {
                                                        String receiverName = "";
                                                        String receiverPostCode = "";
                                                        String receiverPostName = "";
                                                        // The post code is the part after "EP-" in the
                                                        // receiver code, kept only when the split gives
                                                        // exactly two parts; the name and post name likewise
                                                        // need exactly one '-', otherwise both stay empty.
                                                        String[] split = rece.getCode().split("EP-");
                                                        if (split.length == 2) {
                                                            receiverPostCode = split[1];
                                                        }
                                                        String[] splitN = rece.getContactName().split("-");
                                                        if (splitN.length == 2) {
                                                            receiverName = splitN[0];
                                                            receiverPostName = splitN[1];
                                                        }
                                                        // contact image details
                                                        String finalPath = "";
                                                        ReceiverContact contact = activity.realm.where(ReceiverContact.class).equalTo("id", rece.getCode()).findFirst();
                                                        FileData fileData;
                                                        // A contact whose image URL contains empId is looked
                                                        // up by that URL's urlCode; otherwise the employee
                                                        // image is found by post code.
                                                        if (contact != null && contact.getImageUrl() != null && contact.getImageUrl().split("empId").length>1) {
                                                            fileData = activity.realm.where(FileData.class).equalTo("urlCode", contact.getImageUrl()).findFirst();
                                                        } else {
                                                            fileData = FileAPI.getEmployeeImageFileData(activity, receiverPostCode);
                                                        }
                                                        // Without a cached image, a new path under
                                                        // filesDir/.Automation/ with a random UUID name and
                                                        // a .jpeg extension goes into the map at once, and
                                                        // loadFile is started with that name; its callback
                                                        // does nothing, so Compose can receive the path
                                                        // before the file exists.
                                                        if (fileData == null) {
                                                            String fileName = UUID.randomUUID().toString();
                                                            String root = activity.getFilesDir().toString();
                                                            String path = root + "/.Automation/";
                                                           finalPath = String.format("%s%s.%s", path, fileName, "jpeg");
                                                            FileAPI fileAPI = new FileAPI(activity, activity);
                                                            fileAPI.loadFile(fileName, contact == null ? null : contact.getImageUrl(), new AsyncResponseListener<FileData>() {
                                                                @Override
                                                                public void onAsyncResponse(FileData obj, boolean netResponse) {}
                                                            });
                                                        } else {
                                                            finalPath = fileData.getFilePath();
                                                        }
                                                        // Each receiver becomes a map with senderName,
                                                        // senderPost, senderPhoto and senderPostId keys, the
                                                        // list Compose.newDraftInstance is given.
                                                        HashMap<String, String> map = new HashMap<>();
                                                        map.put("senderName", receiverName);
                                                        map.put("senderPost", receiverPostName);
                                                        map.put("senderPhoto", finalPath);
                                                        map.put("senderPostId", receiverPostCode);

                                                        mapArray.add(map);
                                                    }
                                                    // Replaces the main content frame with the draft
                                                    // Compose fragment and adds it to the back stack, so
                                                    // Back returns to the list; when not on a tablet the
                                                    // navigation drawer is closed too.
                                                    FragmentManager fm = activity.getSupportFragmentManager();
                                                    FragmentTransaction fragmentTransaction = fm.beginTransaction();
                                                    Compose compose = Compose.newDraftInstance(Compose.ComposeTypes.DRAFT.toString(), true, obj.getSubject(), obj.getLetterNumber(), letterCode, obj.getLetterType(), mapArray, fragment.folderCode);
                                                    fragmentTransaction.replace(R.id.lay_main_contentFrame, compose);
                                                    fragmentTransaction.addToBackStack("letterDetailHolder");
                                                    fragmentTransaction.commit();
                                                    if (!activity.isTablet())
                                                        ((Main) activity).mDrawer.closeDrawer(GravityCompat.START);
                                                }
                                            }
                                        }, current.getCode(), false);
                            } else {
                                // Non-draft letters in Main are handled by the listener, with the
                                // reversed index.
                                listener.onCartableItemClick(position);
                            }

                        }

                    } else if (activity instanceof AdvancedSearch) {

                        listener.onCartableItemClick(position);

                    }

                }
            });

            // Long-click and avatar-tap handlers are installed only under Main, which holds the
            // multi-select state.
            if (activity instanceof Main) {
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // The first long-click starts selection mode: a fresh selected_list, the
                        // flag set and, if no action mode is active, a CartableActionBarCallback
                        // action mode with this row selected. Later long-clicks toggle the row as
                        // a tap would.
                        imgSelected.setAlpha(1f);
                        if (!((Main) activity).isMultiSelect) {
                            ((Main) activity).selected_list = new ArrayList<>();
                            ((Main) activity).isMultiSelect = true;
                            if (((Main) activity).activeMode == null) {
                                current.setSelected(true);

                                ((Main) activity).activeMode = activity.startSupportActionMode(new CartableActionBarCallback(v, fragment.getPostCode(), (Main) activity, fragment));
                                v.setBackgroundColor(ContextCompat.getColor(context, R.color.selected_item_color));
                                ((Main) activity).contextMenuPrepared = true;
                                fragment.multi_select(current.getCode());
                                imgSenderImage.setVisibility(View.INVISIBLE);

                            }

                        } else {
                            if (current.isSelected()) {
                                current.setSelected(false);
                                v.setBackgroundColor(ContextCompat.getColor(context, R.color.pure_white));
                                imgSenderImage.setVisibility(View.VISIBLE);

                            } else {
                                current.setSelected(true);
                                v.setBackgroundColor(ContextCompat.getColor(context, R.color.selected_item_color));
                                imgSenderImage.setVisibility(View.INVISIBLE);

                            }

                            fragment.multi_select(current.getCode());
                        }

                        // Returning true consumes the long-click, so no tap is delivered after it.
                        return true;
                    }
                });


                // Tapping the avatar starts selection mode as a long-click does, but once the mode
                // is on it only selects; clearing a row is done by the check mark or a row tap.
                imgSenderImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imgSelected.setAlpha(1f);
                        if (!((Main) activity).isMultiSelect) {
                            ((Main) activity).selected_list = new ArrayList<>();
                            ((Main) activity).isMultiSelect = true;
                            if (((Main) activity).activeMode == null) {
                                ((Main) activity).activeMode = activity.startSupportActionMode(new CartableActionBarCallback(itemView, fragment.getPostCode(), (Main) activity, fragment));
                                itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.selected_item_color));
                                ((Main) activity).contextMenuPrepared = true;
                                current.setSelected(true);
                                fragment.multi_select(current.getCode());
                                imgSenderImage.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            if (!current.isSelected()) {
                                current.setSelected(true);
                                itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.selected_item_color));
                                imgSenderImage.setVisibility(View.INVISIBLE);

                                fragment.multi_select(current.getCode());

                            }
                        }
                    }

                });
            }
            // Each bind resets the background to white; the loop at the end re-applies the
            // selected colour for letters still in selected_list.
            itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.pure_white));


            // The check mark only clears: a tap on a selected row deselects it and, under Main,
            // reports the code to the fragment; on an unselected row it does nothing.
            imgSelected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (current.isSelected()) {
                        current.setSelected(false);
                        itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.pure_white));
                        imgSenderImage.setVisibility(View.VISIBLE);

                        if (activity instanceof Main) {
                            fragment.multi_select(current.getCode());
                        }

                    } else {
                        return;
                    }
                }
            });

            // A row whose letter is in Main's selection is bound selected again, e.g. after it
            // scrolled off and back; letters are matched by id, as multi_select matches them.
            current.setSelected(false);
            if (activity instanceof Main && ((Main) activity).isMultiSelect) {
                for (LetterData selected : ((Main) activity).selected_list) {
                    if (selected.getLetterId().equals(current.getLetterId())) {
                        current.setSelected(true);
                        itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.selected_item_color));
                        imgSenderImage.setVisibility(View.INVISIBLE);
                        imgSelected.setAlpha(1f);
                    }
                }
            }
        }

    }

    /**
     * Receives the reversed letter index computed in onBindViewHolder, not the adapter position.
     */
    public interface CartableItemClickListener {
        void onCartableItemClick(int position);
    }
}
