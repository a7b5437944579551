/*
 * Lists contacts for the quick-forward dialog from a Realm collection, with one last row used as a
 * loading footer. Each contact row shows its title and refer text with digits converted to
 * Persian, plus an avatar. The avatar is fetched from the server only for contacts with no
 * secretariat id. Tapping a row passes the contact's id to the LetterFastForward fragment.
 */
package ir.jalrevo.automation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import io.realm.OrderedRealmCollection;

import ir.jalrevo.automation.R;
import ir.jalrevo.automation.core.AsyncResponseListener;
import ir.jalrevo.automation.core.ImageAPI;
import ir.jalrevo.automation.model.FileData;
import ir.jalrevo.automation.model.LetterFastRefersContact;
import ir.jalrevo.automation.utility.Utilities;
import ir.jalrevo.automation.view.activity.JSONActivity;
import ir.jalrevo.automation.view.fragment.LetterFastForward;

/**
 * Item count and loading state come from RealmLoadMoreRecyclerAdapter, which this class builds on.
 */
public class LetterFastForwardRealmAdapter extends RealmLoadMoreRecyclerAdapter<LetterFastRefersContact, RecyclerView.ViewHolder> {

    private final Context context;
    private final JSONActivity activity;
    private LayoutInflater inflater;
    private static final int FOOTER_VIEW = 1;
    private LetterFastForward dialogFragment;

    public LetterFastForwardRealmAdapter(OrderedRealmCollection<LetterFastRefersContact> data,
                                         Context context,
                                         JSONActivity activity,
                                         LetterFastForward letterFastForward) {
        // Hands the collection and a true flag to the base load-more adapter.
        super(data, true);
        this.context = context;
        this.activity = activity;
        inflater = LayoutInflater.from(context);
        dialogFragment = letterFastForward;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;

        // getItemViewType marks only the final position as footer, so it gets the progress layout
        // and every other position gets a contact row.
        if (viewType == FOOTER_VIEW) {
            View v = activity.getLayoutInflater().inflate(R.layout.endless_recycler_last_item, parent, false);
            holder = new LoadingProgressViewHolder(v);
        } else {
            View view = inflater.inflate(R.layout.cartable_dialog_item, parent, false);
            // Applies the activity's fonts once, when the row is created, rather than on every
            // bind.
            activity.setViewGroupFonts((ViewGroup) view);
            holder = new FastForwardViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        if (viewHolder instanceof FastForwardViewHolder) {
            FastForwardViewHolder holder = (FastForwardViewHolder) viewHolder;
            final LetterFastRefersContact current = getItem(position);
            holder.setData(current);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getItem may return null, and a null contact makes the tap do nothing.
                    if(current != null) {
                        dialogFragment.selectFastForwardDialogItem(current.getId());
                    }
                }
            });
        } else {
            LoadingProgressViewHolder holder = (LoadingProgressViewHolder) viewHolder;
            // Shows the footer spinner only while the base adapter reports a load in progress.
            if (isLoading()) {
                holder.prg.setVisibility(View.VISIBLE);
            } else
                holder.prg.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // When getItemCount() is 11, position 10 is the footer and positions 0–9 are contacts.
        return position == getItemCount() - 1 ? FOOTER_VIEW : 0;
    }

    private class FastForwardViewHolder extends RecyclerView.ViewHolder {

        private final TextView title;
        private final TextView text;
        private final ImageView avatar;
        /**
         * Remembers the contact last bound to this holder, so late image responses can tell
         * whether the row was reused meanwhile.
         */
        private LetterFastRefersContact boundContact;

        public FastForwardViewHolder(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.txt_dialogItem_title);
            text = (TextView) itemView.findViewById(R.id.txt_dialogItem_text);
            avatar = (ImageView) itemView.findViewById(R.id.img_dialogItem_avatar);
        }

        /**
         * An empty title or refer text clears the matching view, so a recycled row does not keep
         * whatever text it showed before.
         */
        public void setData(final LetterFastRefersContact letterFastRefersContact) {
            // Must be set before the image request starts, because the callback compares against
            // it.
            boundContact = letterFastRefersContact;

            String titleString = letterFastRefersContact.getTitle();
            String referTextString = letterFastRefersContact.getReferText();

            if (!Utilities.isNullOrEmpty(titleString))
                title.setText(Utilities.numbersToPersian(titleString));
            else
                title.setText("");
            if (!Utilities.isNullOrEmpty(referTextString))
                text.setText(Utilities.numbersToPersian(referTextString));
            else
                text.setText("");

            // Only contacts without a secretariat id have an employee picture to fetch. The rest
            // get the placeholder image right away.
            if (Utilities.isNullOrEmpty(letterFastRefersContact.getSecretariatId())) {
                ImageAPI imageAPI = new ImageAPI(activity, activity);
                imageAPI.getEmployeePicture(letterFastRefersContact.getContactEmployeePositionId(), new AsyncResponseListener<FileData>() {
                    @Override
                    public void onAsyncResponse(FileData obj,
                                                boolean netResponse) {
                        // The holder may have been recycled for another contact before the picture
                        // arrived. That stale response is dropped so it cannot overwrite the newer
                        // avatar.
                        if (boundContact != letterFastRefersContact) {
                            return;
                        }
                        if (obj != null) {
                            // Shows a person placeholder while loading and an error image if
                            // loading fails, cropped to a circle.
                            Picasso.with(activity).load(obj.getFile()).placeholder(R.drawable.noimage_person).error(R.drawable.noimage_person_error).transform(Utilities.ImageUtil.picassoCircularTransform()).fit().centerInside().into(avatar);
                        } else {
                            // A null response falls back to the same circular placeholder used for
                            // secretariat contacts.
                            Picasso.with(activity).load(R.drawable.ic_no_image_background).transform(Utilities.ImageUtil.picassoCircularTransform()).fit().centerInside().into(avatar);
                        }
                    }
                });
            } else {
                Picasso.with(activity).load(R.drawable.ic_no_image_background).transform(Utilities.ImageUtil.picassoCircularTransform()).fit().centerInside().into(avatar);
            }
        }
    }

    private class LoadingProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressBar prg;

        LoadingProgressViewHolder(View itemView) {
            super(itemView);
            prg = (ProgressBar) itemView.findViewById(R.id.prgEndlessListLoading);
            // Starts hidden; onBindViewHolder shows it only while loading.
            prg.setVisibility(View.GONE);
        }
    }
}
