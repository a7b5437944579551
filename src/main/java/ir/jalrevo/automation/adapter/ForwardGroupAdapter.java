/*
 * RecyclerView adapter for ForwardItem groups, each a list of receiver chips, shown as up to four
 * receiver avatars combined in one MultiImageView with the first receiver's label and a receiver
 * count. Selection lives on the ForwardItem objects: tapping a row deselects every item, selects
 * this one, passes it to LetterForward.editForwardItem and refreshes the selected row, which then
 * shows its selected mark and remove icon. The remove icon deletes that item and calls
 * clearForwardFragment. Callers change the list through addForward, removeForward, addForwardList
 * and removeAll, each of which notifies the change.
 */
package ir.jalrevo.automation.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pchmn.materialchips.model.Chip;
import com.stfalcon.multiimageview.MultiImageView;

import ir.jalrevo.automation.R;
import ir.jalrevo.automation.model.ForwardItem;
import ir.jalrevo.automation.utility.Utilities;
import ir.jalrevo.automation.view.activity.JSONActivity;
import ir.jalrevo.automation.view.fragment.LetterForward;

import java.util.ArrayList;

public class ForwardGroupAdapter extends RecyclerView.Adapter {

    private final LayoutInflater inflater;
    private ArrayList<ForwardItem> dataList;
    private Context context;
    private LetterForward fragment;
    private JSONActivity activity;

    public ForwardGroupAdapter(JSONActivity activity ,LetterForward fragment, Context ctx, ArrayList<ForwardItem> dataList) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(ctx);
        this.dataList = dataList;
        this.context = ctx;
        this.fragment = fragment;
    }

    /**
     * The item is always appended at the end and position only feeds the notification, so it
     * should be the new last index, e.g. 2 when the list held 2 items.
     */
    public void addForward(ForwardItem forwardItem, int position) {
        dataList.add(forwardItem);
        notifyItemInserted(position);
    }

    public void removeForward(int position) {
        dataList.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Matches by reference, not equals, and removes only the first match.
     */
    public void removeForward(ForwardItem forwardItem) {
        for (int i = 0; i < dataList.size(); i++)
            if (dataList.get(i)==forwardItem) {
                dataList.remove(i);
                notifyItemRemoved(i);
                break;
            }
    }

    public ForwardItem getItem(int position){
        return dataList.get(position);
    }

    /**
     * Replaces the contents, notifying the removal of the old items and then each insert in order.
     */
    public void addForwardList(ArrayList<ForwardItem> forwardItems) {
        // Size is read before clear, which would make it 0.
        int removed = dataList.size();
        dataList.clear();
        notifyItemRangeRemoved(0, removed);
        for (int i=0 ; i<forwardItems.size(); i++) {
            dataList.add(forwardItems.get(i));
            notifyItemInserted(i);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        view = inflater.inflate(R.layout.fragment_forward_group_item, parent, false);
        return new GroupItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder h, int position) {
        final GroupItemHolder holder = (GroupItemHolder) h;
        final ForwardItem forwardItem = dataList.get(position);

        ArrayList<Chip> receivers = forwardItem.getReceivers();

        // Each item needs at least one receiver, since get(0) on an empty list throws
        // IndexOutOfBoundsException.
        String receiverFirstName = receivers.get(0).getLabel();

        // Cleared first so a recycled holder does not keep avatars from its earlier item; loads of
        // its earlier bind still running are cancelled, so they add nothing later.
        for (SimpleTarget<Bitmap> target : holder.avatarLoads)
            Glide.with(activity).clear(target);
        holder.avatarLoads.clear();
        holder.avatars.clear();
        // at most four avatars are shown in the group image
        for (int i=0; i<Math.min(receivers.size(),4); i++) {

            // Each target is kept so the next bind of this holder can cancel it; bitmaps are added
            // in the order their loads finish, not receiver order.
            holder.avatarLoads.add(Glide.with(activity)
                    .asBitmap()
                    .load(receivers.get(i).getAvatarFilePath())
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                            holder.avatars.addImage(bitmap);
                        }
                    }));


        }

        // A label of the form "X - Y" is cut to "X"; other labels are used whole.
        if (receiverFirstName.contains(" - "))
            receiverFirstName = receiverFirstName.split(" - ")[0];

        String multiChoice = receiverFirstName + " ...";

        if (receivers.size() > 1) {
            holder.firstName.setText(multiChoice);
            // The receiver count and its literal label are passed together through
            // numbersToPersian.
            holder.count.setText(Utilities.numbersToPersian(receivers.size() + " گیرنده"));
        } else {
            holder.firstName.setText(receiverFirstName);
            // A single space replaces any count left from a recycled holder.
            holder.count.setText(" ");
        }

        // Both branches set visibility so a recycled holder does not keep the previous row's
        // selection marks.
        if (forwardItem.isSelected()) {
            holder.selectedImage.setVisibility(View.VISIBLE);
            holder.removeIcon.setVisibility(View.VISIBLE);
        }
        else {
            holder.selectedImage.setVisibility(View.GONE);
            holder.removeIcon.setVisibility(View.GONE);
        }



        holder.removeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by reference rather than by the bound position, which can be outdated
                // after other rows are inserted or removed.
                removeForward(forwardItem);
                fragment.clearForwardFragment();
            }
        });


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Old selections are cleared and notified first, then the tapped item is marked
                // and its row refreshed.
                deselectAllItems();
                forwardItem.setSelected(true);
                fragment.editForwardItem(forwardItem);
                notifySelectedItem();
            }
        });


    }

    /**
     * Refreshes only rows whose item is currently selected.
     */
    private void notifySelectedItem() {
        for (int i=0 ; i<dataList.size() ; i++){
            if (dataList.get(i).isSelected())
                notifyItemChanged(i);
        }
    }

    public void deselectAllItems(){
        for (int i=0 ; i<dataList.size() ; i++){
            if (dataList.get(i).isSelected()) {
                dataList.get(i).setSelected(false);
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Removes from the front and notifies each removal at index 0.
     */
    public void removeAll() {
        while (dataList.size() > 0) {
            dataList.remove(0);
            notifyItemRemoved(0);
        }
    }

    private class GroupItemHolder extends RecyclerView.ViewHolder{

        MultiImageView avatars;
        /**
         * Glide targets started by this holder's latest bind, cleared at the start of the next
         * one.
         */
        ArrayList<SimpleTarget<Bitmap>> avatarLoads = new ArrayList<>();
        ImageView selectedImage;
        ImageView removeIcon;
        TextView firstName;
        TextView count;
        View v;



        GroupItemHolder(View itemView) {
            super(itemView);
            avatars = (MultiImageView) itemView.findViewById(R.id.img_group_multi);
            avatars.setShape(MultiImageView.Shape.CIRCLE);
            selectedImage =  itemView.findViewById(R.id.img_group_selected);
            removeIcon = itemView.findViewById(R.id.img_group_remove);
            firstName =  itemView.findViewById(R.id.txt_group_title);
            count = itemView.findViewById(R.id.txt_group_count);
            v = itemView;

            // Fonts are applied once per holder, not on each bind.
            activity.setViewGroupFonts((ViewGroup) itemView);
        }
    }

}
