/*
 * Shows a list of AlertListItem rows with a check mark, where the user edits selections on a
 * working copy and then either confirms or discards them. The constructor copies each confirmed
 * item into itemsTemp. Selection methods and getView work only on that copy. confirmChanges writes
 * the copy back into items, undoChanges rebuilds the copy from items, and getSelectedItem reports
 * only confirmed selections. setSelectedItem and setSelectedAllItem together keep an optional
 * "all" row exclusive with the individual rows.
 */
package ir.jalrevo.automation.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ir.jalrevo.automation.R;
import ir.jalrevo.automation.model.AlertListItem;
import ir.jalrevo.automation.view.activity.CustomActivity;

import java.util.ArrayList;

public class SearchAlertMultiChoiceAdapter extends ArrayAdapter<AlertListItem> {

    /**
     * Confirmed list; the second constructor passes this same list to super, and only
     * confirmChanges rewrites it.
     */
    ArrayList<AlertListItem> items;
    /**
     * Working copy holding separate AlertListItem objects, so toggling a row here leaves the
     * objects in items unchanged until confirmChanges.
     */
    private ArrayList<AlertListItem> itemsTemp;
    Context context;
    CustomActivity activity ;

    /**
     * Leaves items, itemsTemp, context and activity unset, so the other methods of this class need
     * the four-argument constructor.
     */
    public SearchAlertMultiChoiceAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }
    public SearchAlertMultiChoiceAdapter(Context context, CustomActivity activity, int resource, ArrayList<AlertListItem> items) {
        super( context , resource, items );
        this.items = items;
        this.itemsTemp = new ArrayList<>();
        // Each entry is rebuilt from id, text and selected flag so the two lists never share an
        // item object.
        for (int i=0; i<items.size(); i++)
        {
            this.itemsTemp.add(new AlertListItem(items.get(i).getId(), items.get(i).getText(), items.get(i).isSelected()));
        }
        this.context = context;
        this.activity = activity;
    }

    @NonNull
    @Override
    public View getView (int position , View convertView , ViewGroup parent )
    {
        View v = convertView;

        if (v == null)
        {
            v = activity.getLayoutInflater().inflate(R.layout.forward_dialog_item , parent , false);
        }

        // Rows are drawn from itemsTemp, so unconfirmed toggles show immediately while items keeps
        // the last confirmed state.
        final AlertListItem alertListItem = itemsTemp.get(position);
        final TextView title;
        title = v.findViewById( R.id.txt_forwardDialog_text );
        title.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/IS0R.ttf"));
        final ImageView image = v.findViewById( R.id.img_forwardDialog_done );
        final String titleText = alertListItem.getText() ;
        title.setText(titleText);
        // Selected rows get the accent colour and a visible check image; unselected rows use
        // INVISIBLE so the image still keeps its space and text stays aligned.
        if (alertListItem.isSelected()) {
            title.setTextColor( ContextCompat.getColor( context, R.color.colorAccent ) );
            image.setVisibility(View.VISIBLE);
        }
        else {
            title.setTextColor( ContextCompat.getColor( context, R.color.forward_material_text_color ) );
            image.setVisibility(View.INVISIBLE);
        }
        // Runs after the typeface is set on the title, so the activity's font handling on the
        // whole row is applied last.
        activity.setViewGroupFonts((ViewGroup) v);
        return v;
    }

    /**
     * Discards pending edits by replacing every working entry with a fresh copy of the confirmed
     * items; it does not call notifyDataSetChanged.
     */
    public void undoChanges()
    {
        itemsTemp.clear();
        for (int i=0; i<items.size(); i++)
            itemsTemp.add(new AlertListItem(items.get(i).getId(), items.get(i).getText(), items.get(i).isSelected()));
    }

    /**
     * Commits pending edits by copying each working entry into items, then refreshes the list.
     */
    public void confirmChanges()
    {
        items.clear();
        for (int i=0; i<itemsTemp.size(); i++)
            items.add(new AlertListItem(itemsTemp.get(i).getId(), itemsTemp.get(i).getText(), itemsTemp.get(i).isSelected()));
        notifyDataSetChanged();
    }

    /**
     * Treats id as the "all" row. Every other working entry is cleared, then the entry at id is
     * toggled. For example, with id 0 on rows [all, A, B] where A is selected, A is cleared and
     * "all" flips. An id of -1 clears every row and still refreshes, while an id at or past the
     * size clears every row without a refresh.
     */
    public void setSelectedAllItem(int id)
    {
        for (int i=0; i<itemsTemp.size(); i++)
            if (id != i)
                itemsTemp.get(i).setSelected(false);
        if (id < itemsTemp.size())
        {
            if (id >=0)
            {
                if (itemsTemp.get(id).isSelected())
                    itemsTemp.get(id).setSelected(false);
                else
                    itemsTemp.get(id).setSelected(true);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Reads the confirmed list rather than itemsTemp, so it reflects only what confirmChanges last
     * committed, and it returns the stored objects themselves.
     */
    public ArrayList<AlertListItem> getSelectedItem()
    {
        ArrayList<AlertListItem> selectedArray = new ArrayList<>();
        for (int i=0; i<items.size(); i++)
            if (items.get(i).isSelected())
                selectedArray.add(items.get(i));
        return selectedArray;
    }

    /**
     * Toggles one individual row, first clearing the "all" row when selectedAllId is not -1; that
     * index must be in range. With rows [all, A, B], selectedAllId 0 and A already selected,
     * selecting B leaves every non-"all" row selected, so setSelectedAllItem(0) clears A and B and
     * turns "all" on.
     */
    public void setSelectedItem(int id, int selectedAllId)
    {
        if (selectedAllId != -1)
            itemsTemp.get(selectedAllId).setSelected(false);
        if (id < itemsTemp.size())
        {
            if (id >=0)
            {
                if (!itemsTemp.get(id).isSelected())
                {
                    itemsTemp.get(id).setSelected(true);
                    // Scans every row except the "all" row and stops at the first unselected one.
                    boolean isAllSelected = true;
                    for (int i=0; i<itemsTemp.size(); i++)
                    {
                        if (!itemsTemp.get(i).isSelected())
                            if (i != selectedAllId)
                            {
                                isAllSelected = false;
                                break;
                            }
                    }
                    // The "all" row was cleared above, so this call turns it on, and it also
                    // clears the individual rows.
                    if (isAllSelected && selectedAllId != -1)
                        setSelectedAllItem(selectedAllId);
                }
                else
                    itemsTemp.get(id).setSelected(false);
            }
            notifyDataSetChanged();
        }
    }
}
