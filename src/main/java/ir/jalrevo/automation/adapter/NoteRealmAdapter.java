/*
 * Shows a letter's notes from a Realm collection in a RecyclerView. Each row carries the note text
 * and date passed through numbersToPersian, and a final footer row's progress bar follows
 * isLoading. The footer position and row count come from RealmLoadMoreRecyclerAdapter, whose
 * setLoading re-notifies the footer so that onBindViewHolder shows or hides the spinner.
 */
package ir.jalrevo.automation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.realm.OrderedRealmCollection;

import ir.jalrevo.automation.R;
import ir.jalrevo.automation.model.NoteData;
import ir.jalrevo.automation.utility.Utilities;
import ir.jalrevo.automation.view.activity.CustomActivity;
import ir.jalrevo.automation.view.fragment.LetterNote;

public class NoteRealmAdapter extends RealmLoadMoreRecyclerAdapter<NoteData, RecyclerView.ViewHolder> {
    private final Context context;
    private final CustomActivity activity;
    private LayoutInflater inflater;
    private LetterNote fragment;

    /**
     * The view type for the last position. Note rows use 0.
     */
    private static final int FOOTER_VIEW = 1;


    public NoteRealmAdapter(OrderedRealmCollection<NoteData> data, Context context, CustomActivity activity, LetterNote fragment) {
        // autoUpdate true lets Realm changes redraw the list.
        super(data, true);
        this.context = context;
        this.activity = activity;
        this.inflater = LayoutInflater.from(context);
        this.fragment = fragment;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == FOOTER_VIEW) {

            View v = activity.getLayoutInflater().inflate(R.layout.endless_recycler_last_item, parent, false);

            holder = new LoadingProgressViewHolder(v);

        } else {

            View view = inflater.inflate(R.layout.letter_note_item, parent, false);
            activity.setViewGroupFonts((ViewGroup) view);

            holder = new NoteItemViewHolder(view);

        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof NoteItemViewHolder) {
            NoteItemViewHolder holder = (NoteItemViewHolder) viewHolder;

            NoteData noteData = getItem(position);
            // Rows with no item from getItem are left unchanged.
            if (noteData != null) {
                String text = noteData.getText();
                // Digits in both the note text and the date are converted by numbersToPersian.
                holder.noteText.setText(Utilities.numbersToPersian(text));
                holder.noteDate.setText(Utilities.numbersToPersian(noteData.getDate()));
            }
        } else {
            // Any holder that is not a note holder is treated as the footer. The cast holds
            // because onCreateViewHolder creates only these two kinds.
            LoadingProgressViewHolder h = (LoadingProgressViewHolder) viewHolder;
            // Reflects the flag that setLoading set just before notifying this row.
            if (isLoading()) {
                h.prg.setVisibility(View.VISIBLE);
            } else {
                h.prg.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public int getItemViewType(int position) {
        // The last row is the footer, so note positions run from 0 to the record count minus 1.
        return position == getItemCount() -1 ? FOOTER_VIEW : 0;
    }

    private class NoteItemViewHolder extends RecyclerView.ViewHolder {
        TextView noteText;
        TextView noteDate;

        NoteItemViewHolder(View itemView) {
            super(itemView);
            this.noteText = (TextView) itemView.findViewById(R.id.txt_note_text);
            this.noteDate = (TextView) itemView.findViewById(R.id.txt_note_date);
        }
    }

    private class LoadingProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressBar prg;
        public LoadingProgressViewHolder(View itemView) {
            super(itemView);
            prg = (ProgressBar) itemView.findViewById(R.id.prgEndlessListLoading);
            // Hidden until a bind finds isLoading true.
            prg.setVisibility(View.GONE);
        }
    }
}
