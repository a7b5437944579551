/*
 * ListView adapter that shows the text of each ReservedReferText in a single TextView row of the
 * forward dialog note layout. A recycled row view is reused and only missing ones are inflated
 * with the activity's inflater.
 */
package ir.jalrevo.automation.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ir.jalrevo.automation.R;
import ir.jalrevo.automation.model.ReservedReferText;
import ir.jalrevo.automation.view.activity.JSONActivity;

import java.util.List;

public class ForwardAddNoteAlertAdapter extends ArrayAdapter<ReservedReferText> {

    /**
     * Set, with context and activity, only by the four-argument constructor; getView dereferences
     * items and activity.
     */
    List<ReservedReferText> items;
    Context context;
    JSONActivity activity;

    public ForwardAddNoteAlertAdapter(@NonNull Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

    public ForwardAddNoteAlertAdapter(Context context, JSONActivity activity, int resource, List<ReservedReferText> items) {
        super(context, resource, items);
        this.items = items;
        this.context = context;
        this.activity = activity;
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        View v = convertView;

        // Inflates only when there is no recycled view to reuse.
        if (v == null) {
            LayoutInflater LayoutInflater = activity.getLayoutInflater();
            v = LayoutInflater.inflate(R.layout.forward_dialog_note_item, parent, false);
        }

        String item = items.get(position).getText();

        TextView note = v.findViewById(R.id.txt_forwardDialog_note);
        note.setText(item);
        return v;
    }
}
