// Stand-in for the material chips library's suggestion list (getmEditText().getFilterableListView(); not served).
package com.pchmn.materialchips;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pchmn.materialchips.model.ChipInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * The chips that can be picked, one row each (avatar, label, info); a tap picks the chip.
 * fadeOut() closes the list (at once) and, if it was open, tells the ChipsInput's listener.
 */
public class FilterableListView extends RecyclerView {

    private final ChipsInput chipsInput;
    private final List<ChipInterface> rows = new ArrayList<>();

    FilterableListView(Context context, ChipsInput chipsInput) {
        super(context);
        this.chipsInput = chipsInput;
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new RowsAdapter());
    }

    public void fadeOut() {
        boolean wasOpen = getVisibility() == VISIBLE;
        setVisibility(GONE);
        if (wasOpen)
            chipsInput.onListClosed();
    }

    void setRows(List<ChipInterface> chips) {
        rows.clear();
        rows.addAll(chips);
        getAdapter().notifyDataSetChanged();
    }

    void refresh() {
        getAdapter().notifyDataSetChanged();
    }

    private class RowsAdapter extends Adapter<RowHolder> {
        @Override
        public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            int pad = ChipsAdapter.dp(context, 8);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            row.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            ImageView avatar = new ImageView(context);
            avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(avatar, new LinearLayout.LayoutParams(ChipsAdapter.dp(context, 40), ChipsAdapter.dp(context, 40)));

            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(pad, 0, pad, 0);
            TextView label = new TextView(context);
            label.setTextColor(Color.BLACK);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            TextView info = new TextView(context);
            info.setTextColor(Color.DKGRAY);
            info.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            texts.addView(label);
            texts.addView(info);
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

            return new RowHolder(row, avatar, label, info);
        }

        @Override
        public void onBindViewHolder(final RowHolder holder, int position) {
            ChipInterface chip = rows.get(position);
            holder.label.setText(chip.getLabel());
            holder.info.setText(chip.getInfo());
            holder.info.setVisibility(chip.getInfo() == null || chip.getInfo().length() == 0 ? GONE : VISIBLE);
            ChipsAdapter.showAvatar(holder.avatar, chip);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int picked = holder.getAdapterPosition();
                    if (picked >= 0 && picked < rows.size())
                        chipsInput.onChipPicked(rows.get(picked));
                }
            });
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }

    private static class RowHolder extends ViewHolder {
        final ImageView avatar;
        final TextView label;
        final TextView info;

        RowHolder(View itemView, ImageView avatar, TextView label, TextView info) {
            super(itemView);
            this.avatar = avatar;
            this.label = label;
            this.info = info;
        }
    }
}
