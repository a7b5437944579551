/*
 * Fills a list dialog of archive folders from maps with "folderName" and "id" keys, reusing the
 * shared dialog row layout but showing only the folder name and icon. Tapping a row passes that
 * folder's id back to the LetterArchiveFolderSelect fragment.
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
import ir.jalrevo.automation.view.activity.JSONActivity;
import ir.jalrevo.automation.view.fragment.LetterArchiveFolderSelect;

import java.util.ArrayList;
import java.util.HashMap;

public class LetterFastArchiveDialogAdapter extends ArrayAdapter<HashMap<String,String>> {
    ArrayList<HashMap<String, String>> items;
    Context context;
    JSONActivity activity;
    LetterArchiveFolderSelect dialogFragment;

    /**
     * This constructor leaves items, activity and dialogFragment unset, while getView reads all
     * three. Rows can only be built after the other constructor is used.
     */
    public LetterFastArchiveDialogAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

    public LetterFastArchiveDialogAdapter(Context context, JSONActivity activity, int resource, ArrayList<HashMap<String, String>> items, LetterArchiveFolderSelect dialogFragment) {
        super(context, resource, items);
        this.items = items;
        this.context = context;
        this.activity = activity;
        this.dialogFragment = dialogFragment;
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View v = convertView;

        // Inflates a new row only when there is no recycled view to reuse.
        if (v == null) {
            v = activity.getLayoutInflater().inflate(R.layout.cartable_dialog_item, parent, false);
        }

        TextView title = (TextView) v.findViewById(R.id.txt_dialogItem_title);
        TextView text = (TextView) v.findViewById(R.id.txt_dialogItem_text);
        ImageView avatar = (ImageView) v.findViewById(R.id.img_dialogItem_avatar);
        TextView folderName = (TextView) v.findViewById(R.id.txt_dialogItem_folderName);
        ImageView folderIcon = (ImageView) v.findViewById(R.id.img_dialogItem_folderIcon);

        // The shared row layout also serves contact rows, so the title, text and avatar views are
        // hidden here, and only the folder name and icon show.
        title.setVisibility(View.GONE);
        text.setVisibility(View.GONE);
        avatar.setVisibility(View.GONE);
        folderName.setText(items.get(position).get("folderName"));
        folderIcon.setVisibility(View.VISIBLE);
        folderName.setVisibility(View.VISIBLE);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click sends the "id" value of the map at this position, not the displayed
                // name.
                dialogFragment.selectFastArchvieDialogItem(items.get(position).get("id"));
            }
        });
        return v;
    }
}
