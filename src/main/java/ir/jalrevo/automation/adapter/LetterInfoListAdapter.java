/*
 * Shows a letter's information as title–text rows, with digits converted to Persian on bind. The
 * list can grow one item or a batch at a time, or be emptied, and each change is reported to the
 * RecyclerView item by item so it can animate.
 */
package ir.jalrevo.automation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.jalrevo.automation.R;
import ir.jalrevo.automation.model.LetterInfoItem;
import ir.jalrevo.automation.utility.Utilities;
import ir.jalrevo.automation.view.activity.JSONActivity;

import java.util.ArrayList;

public class LetterInfoListAdapter extends RecyclerView.Adapter {
    private ArrayList<LetterInfoItem> dataList;
    private final LayoutInflater inflater;
    private JSONActivity activity;

    public LetterInfoListAdapter(JSONActivity activity, Context ctx, ArrayList<LetterInfoItem> dataList) {
        this.activity = activity;
        inflater = LayoutInflater.from(ctx);
        this.dataList = dataList;
    }

    /**
     * The item is always appended at the end, but the given position is what gets notified. For
     * the two to match, callers pass the new last index, which is the list's old size.
     */
    public void addInfo(LetterInfoItem letterInfoItem, int position) {
        this.dataList.add(letterInfoItem);
        notifyItemInserted(position);
    }

    public void addInfoList(ArrayList<LetterInfoItem> letterInfoItems) {
        // Notifies the index at which each item was appended.
        for (int i = 0; i < letterInfoItems.size(); i++) {
            this.dataList.add(letterInfoItems.get(i));
            // Adding 2 items to a list of 3 notifies indices 3 and then 4.
            notifyItemInserted(this.dataList.size() - 1);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.letter_info_item, parent, false);
        return new InfoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, final int position) {
        InfoViewHolder holder = (InfoViewHolder) h;
        holder.text.setText(Utilities.numbersToPersian(dataList.get(position).getText()));
        holder.title.setText(Utilities.numbersToPersian(dataList.get(position).getTitle()));
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the default type, so every row uses the single info layout.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Removes from the front one item at a time, with a notification for each. A list of 5 sends
     * five removals, all at index 0.
     */
    public void removeAll() {
        while (this.dataList.size() > 0) {
            this.dataList.remove(0);
            notifyItemRemoved(0);
        }
    }

    private class InfoViewHolder extends RecyclerView.ViewHolder {
        TextView text, title;
        View v;

        InfoViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.txt_letterInfo_title);
            text = itemView.findViewById(R.id.txt_letterInfo_text);
            v = itemView;
            // Applies the activity's fonts once per created row, so rebinding a reused row does
            // not apply them again.
            activity.setViewGroupFonts((ViewGroup) itemView);
        }
    }
}
