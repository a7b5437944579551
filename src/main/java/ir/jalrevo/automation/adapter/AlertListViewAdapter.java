/*
 * List adapter that shows each AlertListItem as a text row with a check image and keeps a single
 * selection. setSelectedItem clears every item and then marks one, while getSelectedItem returns
 * the lowest selected index. Each row's fonts are then applied by the activity's
 * setViewGroupFonts.
 */
package ir.jalrevo.automation.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ir.jalrevo.automation.R;
import ir.jalrevo.automation.model.AlertListItem;
import ir.jalrevo.automation.view.activity.CustomActivity;

import java.util.ArrayList;

public class AlertListViewAdapter extends ArrayAdapter<AlertListItem> {

    ArrayList<AlertListItem> items;
    Context context;
    CustomActivity activity;

    /**
     * Sets no items, context or activity, so getView and both selection methods need the other
     * constructor.
     */
    public AlertListViewAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

    public AlertListViewAdapter(Context context, CustomActivity activity, int item_layout, ArrayList<AlertListItem> items) {
        super(context, item_layout, items);
        this.items = items;
        this.context = context;
        this.activity = activity;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        // Reuses the recycled row when there is one, and otherwise inflates a new row without
        // attaching it to the parent.
        if (view == null)
            view = LayoutInflater.from(context).inflate(R.layout.forward_dialog_item, parent, false);

        AlertListItem item = items.get(position);

        TextView textView = (TextView) view.findViewById(R.id.txt_forwardDialog_text);
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/IS0R.ttf");
        textView.setTypeface(typeface);

        ImageView imageView = (ImageView) view.findViewById(R.id.img_forwardDialog_done);
        String txt = item.getText();
        textView.setText(txt);

        // Selected rows get the accent color and a visible check, while INVISIBLE keeps the
        // check's space so the text does not shift between states.
        if (item.isSelected()) {
            textView.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            imageView.setVisibility(View.VISIBLE);
        } else {
            textView.setTextColor(ContextCompat.getColor(context, R.color.forward_material_text_color));
            imageView.setVisibility(View.INVISIBLE);
        }

        activity.setViewGroupFonts((ViewGroup) view);

        return view;
    }

    public void setSelectedItem(int positon){
        for (int i = 0; i < items.size(); i++){
            items.get(i).setSelected(false);
        }
        // A position at or past the size leaves every item cleared but does not refresh the list.
        // A negative position such as -1 clears everything and does refresh.
        if (positon < items.size()) {
            if (positon >= 0)
                items.get(positon).setSelected(true);
            notifyDataSetChanged();
        }
    }

    public int getSelectedItem(){
        for (int i = 0; i < items.size(); i++){
            if(items.get(i).isSelected())
                return i;
        }
        // Returns -1 when no item is selected.
        return -1;
    }

}
