/*
 * Fills the fast-signature picker dialog with one row per FastSignature, reusing the shared dialog
 * row layout but showing only the title. Tapping a row hands the whole FastSignature object back
 * to the LetterFastSignSelect fragment.
 */
package ir.jalrevo.automation.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ir.jalrevo.automation.R;
import ir.jalrevo.automation.model.FastSignature;
import ir.jalrevo.automation.utility.Utilities;
import ir.jalrevo.automation.view.activity.JSONActivity;
import ir.jalrevo.automation.view.fragment.LetterFastSignSelect;

import java.util.ArrayList;

/**
 * getView reads items, activity and dialogFragment, which are all set by the only constructor.
 */
public class LetterFastSignDialogAdapter extends ArrayAdapter<FastSignature> {

    ArrayList<FastSignature> items;
    Context context;
    JSONActivity activity;
    LetterFastSignSelect dialogFragment;

    public LetterFastSignDialogAdapter(Context context, JSONActivity activity, int resource, ArrayList<FastSignature> items, LetterFastSignSelect dialogFragment) {
        super(context, resource, items);
        this.items = items;
        this.context = context;
        this.activity = activity;
        this.dialogFragment = dialogFragment;
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, and the steps below reset every view it uses.
        View v = convertView;

        if (v == null) {
            v = activity.getLayoutInflater().inflate(R.layout.cartable_dialog_item, parent, false);
        }

        TextView title = (TextView) v.findViewById(R.id.txt_dialogItem_title);
        TextView text = (TextView) v.findViewById(R.id.txt_dialogItem_text);
        ImageView avatar = (ImageView) v.findViewById(R.id.img_dialogItem_avatar);
        TextView folderName = (TextView) v.findViewById(R.id.txt_dialogItem_folderName);


        // The title, text and avatar views from the shared layout are hidden, leaving a single
        // line of text.
        title.setVisibility(View.GONE);
        text.setVisibility(View.GONE);
        avatar.setVisibility(View.GONE);
        folderName.setVisibility(View.VISIBLE);
        folderName.setText(items.get(position).getTitle());
        // Converts 12dp to pixels for the current density and applies it as left and right padding
        // only, leaving top and bottom at 0.
        int x = Utilities.ImageUtil.dptoPx(activity, 12);
        folderName.setPadding(x,0,x,0);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the selected object itself, not an id, so the fragment receives every
                // field of the signature.
                dialogFragment.signatureSelected(items.get(position));
            }
        });
        return v;
    }
}
