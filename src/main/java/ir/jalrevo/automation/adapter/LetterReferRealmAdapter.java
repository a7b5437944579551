/*
 * Shows a letter's referrals, read from a Realm collection, in a RecyclerView. Every position but
 * the last is bound as a referral card; the last is a footer that names the letter's sender and
 * creator from letterData and shows a progress bar while isLoading() is true. Each card fills in
 * the sender and receiver pictures in two steps. A FileData already stored locally is drawn at
 * once, and a FileAPI.loadFile callback replaces it later only if the answer still matches the
 * card's tag and has a different hash. Cards where currentPostId is the sender or receiver are
 * tinted blue; all other cards are white with grey text.
 */
package ir.jalrevo.automation.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.squareup.picasso.Picasso;

import io.realm.OrderedRealmCollection;

import ir.jalrevo.automation.R;
import ir.jalrevo.automation.core.AsyncResponseListener;
import ir.jalrevo.automation.core.FileAPI;
import ir.jalrevo.automation.model.FileData;
import ir.jalrevo.automation.model.LetterData;
import ir.jalrevo.automation.model.LetterRefer;
import ir.jalrevo.automation.utility.Globals;
import ir.jalrevo.automation.utility.Utilities;
import ir.jalrevo.automation.utility.calendar.PersianCalendar;
import ir.jalrevo.automation.view.activity.CustomActivity;

import java.util.Locale;

public class LetterReferRealmAdapter extends RealmLoadMoreRecyclerAdapter<LetterRefer, RecyclerView.ViewHolder> {

    private final Context context;
    private final CustomActivity activity;
    /**
     * Read only when binding the footer, for the letter's sender and creator names; referral cards
     * take everything from their own LetterRefer.
     */
    private LetterData letterData;
    private LayoutInflater inflater;
    /**
     * Compared with each referral's sender and receiver position ids to decide whether the card
     * gets the highlighted colours.
     */
    private String currentPostId;
    /**
     * getItemViewType returns this value only for the last position and 0 for every other
     * position, so the two values must stay different.
     */
    private static final int FOOTER_VIEW = 1;

    public LetterReferRealmAdapter(OrderedRealmCollection<LetterRefer> data, Context context, CustomActivity activity, LetterData letterData, String currentPostId) {
        super(data, true);
        this.context = context;
        this.activity = activity;
        this.inflater = LayoutInflater.from(context);
        this.letterData = letterData;
        this.currentPostId = currentPostId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == FOOTER_VIEW) {
            // The footer uses the activity's inflater and gets no font pass here. Item rows use
            // the inflater stored in the constructor and get the activity's fonts applied to the
            // whole row.
            View v = activity.getLayoutInflater().inflate(R.layout.letter_refer_footer_layout, parent, false);
            holder = new LoadingProgressViewHolder(v);
        } else {
            View view = inflater.inflate(R.layout.letter_refer_item, parent, false);
            activity.setViewGroupFonts((ViewGroup) view);
            holder = new ReferenceItemViewHolder(view);
        }
        return holder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        if (viewHolder instanceof ReferenceItemViewHolder) {
            ReferenceItemViewHolder holder = (ReferenceItemViewHolder) viewHolder;
            holder.setData(getItem(position));
        } else {
            // Only two holder types are ever created, so any holder that is not a
            // ReferenceItemViewHolder is treated as the footer.
            LoadingProgressViewHolder holder = (LoadingProgressViewHolder) viewHolder;
            String senderName, makerText;
            // Falls back to a fixed Persian placeholder when the sender name is null or empty; the
            // creator name below works the same way.
            if (Utilities.isNullOrEmpty(letterData.getReferContactNameSender())) {
                senderName = "بدون فرستنده";
            } else {
                senderName = letterData.getReferContactNameSender();
            }

            if (Utilities.isNullOrEmpty(letterData.getEmployeePositionCreatorName())) {
                makerText = "بدون ایجاد کننده";
            } else {
                makerText = letterData.getEmployeePositionCreatorName();
            }
            holder.senderText.setText(senderName);
            holder.makerText.setText(makerText);
            holder.makerTitle.setTextColor(ContextCompat.getColor(context, R.color.refer_receiver));
            // The bar is set only here and hidden in the footer constructor, so a change in the
            // loading state shows only after the footer is bound again.
            if (isLoading()) {
                holder.prg.setVisibility(View.VISIBLE);
            } else {
                holder.prg.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The footer is always the last adapter position. For example, with getItemCount() of 5,
     * position 4 is the footer and positions 0 to 3 are referral cards; with a count of 0, no
     * position is ever asked for.
     */
    public int getItemViewType(int position) {
        return (position == getItemCount() - 1) ? FOOTER_VIEW : 0;
    }


    private class ReferenceItemViewHolder extends RecyclerView.ViewHolder {
        ImageView imgSenderImage;
        ImageView imgReceiverImage;
        ImageView imgReadStatus; // READ STATUS IMAGE IS FETCHED FROM DRAWABLE RESOURCES : envelope_closed AND envelope_open .etc
        TextView txtSenderName;
        TextView txtReceiverName;
        TextView txtDateDay;
        TextView txtDateMonthHour;
        TextView txtReferText;
        TextView txtIsSecret;
        TextView txtIsAction;
        TextView txtHasSMS;
        TextView txtRowNumber;
        View layContainer;

        ReferenceItemViewHolder(View itemView) {
            super(itemView);
            imgSenderImage = itemView.findViewById(R.id.img_reference_senderImage);
            imgReceiverImage = itemView.findViewById(R.id.img_reference_receiverImage);
            imgReadStatus = itemView.findViewById(R.id.img_reference_readStatus);
            txtSenderName = itemView.findViewById(R.id.txt_reference_senderName);
            txtReceiverName = itemView.findViewById(R.id.txt_reference_receiverName);
            txtReferText = itemView.findViewById(R.id.txt_reference_text);
            layContainer = itemView.findViewById(R.id.inc_refer_inner);
            txtDateDay = itemView.findViewById(R.id.txt_reference_date_day);
            txtDateMonthHour = itemView.findViewById(R.id.txt_reference_date_month_hour);
            txtIsSecret = itemView.findViewById(R.id.txt_reference_isSecret);
            txtIsAction = itemView.findViewById(R.id.txt_reference_isAction);
            txtHasSMS = itemView.findViewById(R.id.txt_reference_hasSMS);
            txtRowNumber =  itemView.findViewById(R.id.txt_reference_referRowNumber);
            activity.setViewGroupFonts((ViewGroup) itemView);
        }

        /**
         * Binds one referral into a holder that may be recycled. It sets every view's text,
         * colour, icon and listener on each call, so nothing from the previously bound referral is
         * left behind.
         */
        void setData(final LetterRefer current) {

            // FETCHING SENDER PROFILE PICTURE
            txtSenderName.setTag(current.getSenderImageUrl());
            txtSenderName.setText(current.getContactNameSender());
            final FileData senderFileData;
            // The URL is split on the marker "empId" and must not be null. For example,
            // "x/empId42" gives ["x/", "42"], and "42" is used as the employee id. A URL without
            // the marker gives a single element, and FileData is then looked up in Realm by its
            // urlCode.
            String[] senderEmpIdSplit = current.getSenderImageUrl().split("empId");
            if (senderEmpIdSplit.length > 1) {
                String senderEmpId = senderEmpIdSplit[1];
                senderFileData = FileAPI.getEmployeeImageFileData(activity, senderEmpId);
            } else {
                senderFileData = activity.realm.where(FileData.class).equalTo("urlCode", current.getSenderImageUrl()).findFirst();
            }
            // A locally stored file is drawn at once as a circle. Without one, a circular
            // placeholder is shown until the network callback supplies an image.
            if (senderFileData != null && senderFileData.getFile() != null) {
                Picasso.with(context).load(senderFileData.getFile()).noFade().transform(Utilities.ImageUtil.picassoCircularTransform()).into(imgSenderImage);
            } else {
                Glide.with(context).load(R.drawable.ic_no_image_background).apply(RequestOptions.circleCropTransform()).into(imgSenderImage);
            }
            FileAPI senderFap = new FileAPI(context, activity);
            // The replacement is drawn only on a network answer whose urlCode still equals the
            // holder's tag and that has a file. There must also be no local copy, or the local
            // copy's hash must differ, so an unchanged picture is not loaded twice.
            senderFap.loadFile(null, current.getSenderImageUrl(), new AsyncResponseListener<FileData>() {
                @Override
                public void onAsyncResponse(FileData obj, boolean netResponse) {
                    if (netResponse && obj.getUrlCode().equals(txtSenderName.getTag()) && obj.getFile() != null &&
                            (senderFileData == null || !senderFileData.getHash().equals(obj.getHash()))) {
                        Glide.with(context).load(obj.getFile()).apply(RequestOptions.circleCropTransform()).apply(RequestOptions.errorOf(R.drawable.noimage_person_error)).into(imgSenderImage);
                    }
                }
            });

            // The receiver picture goes through the same steps as the sender: tag, cached lookup,
            // immediate draw, then a checked network replacement.
            txtReceiverName.setTag(current.getReceiverImageUrl());
            txtReceiverName.setText(current.getContactNameReceiver());
            final FileData receiverFileData;
            String[] receiverEmpIdSplit = current.getReceiverImageUrl().split("empId");
            if (receiverEmpIdSplit.length > 1) {
                String receiverEmpId = receiverEmpIdSplit[1];
                receiverFileData = FileAPI.getEmployeeImageFileData(activity, receiverEmpId);
            } else {
                receiverFileData = activity.realm.where(FileData.class).equalTo("urlCode", current.getReceiverImageUrl()).findFirst();
            }
            if (receiverFileData != null && receiverFileData.getFile() != null) {
                Picasso.with(context).load(receiverFileData.getFile()).noFade().transform(Utilities.ImageUtil.picassoCircularTransform()).into(imgReceiverImage);
            } else {
                Glide.with(context).load(R.drawable.ic_no_image_background).apply(RequestOptions.circleCropTransform()).into(imgReceiverImage);
            }
            FileAPI receiverFap = new FileAPI(context, activity);
            receiverFap.loadFile(null, current.getReceiverImageUrl(), new AsyncResponseListener<FileData>() {
                @Override
                public void onAsyncResponse(FileData obj, boolean netResponse) {
                    if (netResponse && obj.getUrlCode().equals(txtReceiverName.getTag()) && obj.getFile() != null &&
                            (receiverFileData == null || !receiverFileData.getHash().equals(obj.getHash()))) {
                        Glide.with(context).load(obj.getFile()).apply(RequestOptions.circleCropTransform()).apply(RequestOptions.errorOf(R.drawable.noimage_person_error)).into(imgReceiverImage);
                    }
                }
            });




            // FETCHING DATE
            String[] dateParts = current.getReceiveDateStandard().split(" ");
            // The receive date is split on a space. The first part feeds PersianCalendar, and any
            // second part (the time) is added on a new line under the month name. With no space,
            // only the day and the month name are shown.
            PersianCalendar pc = PersianCalendar.newInstance(dateParts[0]);
            txtDateDay.setText(Utilities.numbersToPersian(String.valueOf(pc.getIranianDay())));
            // getIranianMonth() is used directly as the index into PERSIAN_MONTHS, so the two must
            // share the same range. Digits are converted to Persian digits after formatting.
            txtDateMonthHour.setText(Utilities.numbersToPersian(String.format(Locale.getDefault(), "%s%s", Globals.Constants.PERSIAN_MONTHS[pc.getIranianMonth()], dateParts.length == 1 ? "" : "\n" + dateParts[1])));

            // FETCHING ROW NUMBER
            String rowNumberText = Utilities.numbersToPersian(String.valueOf(current.getRowNumber()));
            txtRowNumber.setText(rowNumberText);

            //REFERENCE TEXT
           if (Utilities.isNullOrEmpty(current.getReferText()))
               txtReferText.setVisibility(View.GONE);
            else {
               // Empty or null refer text hides the view; otherwise the text is shown, and the
               // visibility is set back to VISIBLE because a recycled holder may have hidden it.
               txtReferText.setText(Utilities.numbersToPersian(current.getReferText()));
               txtReferText.setVisibility(View.VISIBLE);
               // A tap looks up the parent letter in Realm by code and type and shows the full
               // refer text, titled with the letter number, in an info alert. The local letterData
               // shadows the adapter's field.
               txtReferText.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View view) {
                       LetterData letterData = activity.realm.where(LetterData.class)
                               .equalTo("LetterCode", current.getLetterCode())
                               .equalTo("LetterType", current.getLetterType())
                               .findFirst();
                       Utilities.infoAlert(activity, Utilities.numbersToPersian("متن ارجاع نامه شماره " + letterData.getLetterNumber()) , Utilities.numbersToPersian(current.getReferText()));
                   }
               });

           }

            // A referral counts as the current user's when the current post id equals either the
            // sender or the receiver position id.
            boolean isMyRefer;
            if (current.getEmployeePositionIdSender().equals(currentPostId) || current.getEmployeePositionIdReceiver().equals(currentPostId))
                isMyRefer = true;
            else
                isMyRefer = false;

            //SETTING BACKGROUND COLOR
            if (!isMyRefer) {
                // The container can be a CardView, which gets a card colour, or a RelativeLayout,
                // which gets a rounded background drawable; any other view type keeps its
                // background unchanged.
                if (layContainer instanceof CardView) {
                    CardView cardView = (CardView) layContainer;
                    cardView.setCardBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
                } else if (layContainer instanceof RelativeLayout) {
                    layContainer.setBackgroundResource(R.drawable.rounded_refer_bg_white);
                }
                txtSenderName.setTextColor(ContextCompat.getColor(context, R.color.md_grey_500));
                txtReferText.setTextColor(ContextCompat.getColor(context, R.color.md_grey_500));
                txtReceiverName.setTextColor(ContextCompat.getColor(context, R.color.md_grey_500));
                txtIsSecret.setTextColor(ContextCompat.getColor(context, R.color.md_grey_500));
                txtIsAction.setTextColor(ContextCompat.getColor(context, R.color.md_grey_500));
                txtHasSMS.setTextColor(ContextCompat.getColor(context, R.color.md_grey_500));
            } else {
                if (layContainer instanceof CardView) {
                    CardView cardView = (CardView) layContainer;
                    cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.blue_light));
                } else if (layContainer instanceof RelativeLayout) {
                    layContainer.setBackgroundResource(R.drawable.rounded_refer_bg_blue);
                }
                txtSenderName.setTextColor(ContextCompat.getColor(context, R.color.textBlack));
                txtReferText.setTextColor(ContextCompat.getColor(context, R.color.textBlack));
                txtReceiverName.setTextColor(ContextCompat.getColor(context, R.color.textBlack));
                txtIsSecret.setTextColor(ContextCompat.getColor(context, R.color.textBlack));
                txtIsAction.setTextColor(ContextCompat.getColor(context, R.color.textBlack));
                txtHasSMS.setTextColor(ContextCompat.getColor(context, R.color.textBlack));
            }

            // FETCHING REFER STATUS INFORMATION
            boolean isAction = (!Utilities.isNullOrEmpty(current.getIsAction()) &&
                    Boolean.valueOf(current.getIsAction()));

            boolean isSecret = (!Utilities.isNullOrEmpty(current.getIsConfidential()) &&
                    Boolean.valueOf(current.getIsConfidential()));

            boolean isRead = (!Utilities.isNullOrEmpty(current.getIsRead()) &&
                    Boolean.valueOf(current.getIsRead()));

            boolean hasSMS = (!Utilities.isNullOrEmpty(current.getHasSMS()) &&
                    Boolean.valueOf(current.getHasSMS()));


            // An open envelope means read and a closed envelope means unread. The icon is scaled
            // with fitCenter.
            Glide.with(context).load((isRead) ? R.drawable.envelope_open : R.drawable.envelope_closed)
                    .apply(RequestOptions.fitCenterTransform())
                    .into(imgReadStatus);

            // Glide loads each status icon into a SimpleTarget and sets it as the right-hand
            // compound drawable of its text. A coloured icon means the flag is set and a grey icon
            // means it is not.
            Glide.with(context).asDrawable().load((isAction) ? R.drawable.ic_timer_blue_400_24dp : R.drawable.ic_timer_grey_500_24dp)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            txtIsAction.setCompoundDrawablesWithIntrinsicBounds(null, null, resource, null);
                        }
                    });

            Glide.with(context).asDrawable().load((isSecret) ? R.drawable.ic_lock_outline_red_a400_24dp : R.drawable.ic_lock_outline_grey_500_24dp)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            txtIsSecret.setCompoundDrawablesWithIntrinsicBounds(null, null, resource, null);
                        }
                    });

            Glide.with(context).asDrawable().load((hasSMS) ? R.drawable.ic_sms_green_a700_24dp : R.drawable.ic_sms_grey_500_24dp)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            txtHasSMS.setCompoundDrawablesWithIntrinsicBounds(null, null, resource, null);
                        }
                    });


            // Only read referrals answer a tap, with a toast showing the first view date when one
            // exists. Otherwise the listener is cleared, or a recycled holder would keep the
            // listener of an earlier referral.
            if (isRead) {
                imgReadStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String firstViewDateStandard = current.getFirstViewDateStandard();
                        if (!Utilities.isNullOrEmpty(firstViewDateStandard)) {
                            Toast.makeText(activity, Utilities.numbersToPersian(firstViewDateStandard), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                imgReadStatus.setOnClickListener(null);
            }
        }
    }

    /**
     * Holds the footer, which contains two person blocks. Both blocks use the same child ids, so
     * each name and title is found inside its own block rather than in the whole view.
     */
    private class LoadingProgressViewHolder extends RecyclerView.ViewHolder {
        TextView makerText, senderText;
        TextView makerTitle, senderTitle;
        ProgressBar prg;
        RelativeLayout layPerson1;
        RelativeLayout layPerson;

        LoadingProgressViewHolder(View itemView) {
            super(itemView);
            layPerson1 = itemView.findViewById(R.id.lay_reference_footer_person1);
            makerText = layPerson1.findViewById(R.id.txt_reference_footer_personName);
            makerTitle = layPerson1.findViewById(R.id.txt_reference_footer_personTitle);
            // The titles are fixed Persian labels set once here. Only the names are set on each
            // bind.
            makerTitle.setText("ایجاد کننده");


            layPerson = itemView.findViewById(R.id.lay_reference_footer_person);
            senderText = layPerson.findViewById(R.id.txt_reference_footer_personName);
            senderTitle = layPerson.findViewById(R.id.txt_reference_footer_personTitle);
            senderTitle.setText("فرستنده نامه");

            prg = itemView.findViewById(R.id.prgEndlessListLoading);
            // Hidden until onBindViewHolder sees isLoading() return true.
            prg.setVisibility(View.GONE);
        }
    }
}
