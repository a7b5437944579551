/*
 * Draws a collapsed navigation list in which each row shows only an icon, built from a list of
 * string maps. Each map gives an "image" key holding a drawable resource id as decimal text and a
 * "selected" key holding "true" or "false". getView reads both keys to draw a row, and setSelected
 * rewrites the flags across the list and then asks the view to redraw. The list passed to the
 * four-argument constructor is the one ArrayAdapter holds, so changes made through items are seen
 * by both.
 */
package ir.jalrevo.automation.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import ir.jalrevo.automation.R;
import ir.jalrevo.automation.utility.Utilities;
import ir.jalrevo.automation.view.activity.Main;

import java.util.ArrayList;
import java.util.HashMap;

public class NavigationCollapsedMenuAdapter extends ArrayAdapter<HashMap<String, String>> {

    ArrayList<HashMap<String, String>> items;
    Context context;
    Main activity;

    /**
     * Leaves items, context and activity unset, and getView and setSelected read all three, so
     * only the four-argument constructor prepares the adapter to draw rows.
     */
    public NavigationCollapsedMenuAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

    public NavigationCollapsedMenuAdapter(Context context, Main activity, int resource,
                                          ArrayList<HashMap<String, String>> items) {
        super(context, resource, items);
        this.items = items;
        this.context = context;
        this.activity = activity;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            // Inflates only when no recycled row is offered, and passes the parent with false so
            // the row gets layout params without being attached.
            v = activity.getLayoutInflater().inflate(R.layout.nav_sliding_collapsed_menu_item, parent, false);
        }
        ImageView icon = v.findViewById(R.id.img_menu_icon);
        icon.setAlpha(0.6f);

        HashMap<String, String> item = items.get(position);

        // "image" is parsed with Integer.valueOf, so text that is not a number throws
        // NumberFormatException. The icon is sized to 20dp square through dptoPx.
        Glide.with(context)
                .load(Integer.valueOf(items.get(position).get("image")))
                .apply(RequestOptions.overrideOf(Utilities.ImageUtil.dptoPx(activity, 20), Utilities.ImageUtil.dptoPx(activity, 20)))
                .into(icon);
        // Every item needs a "selected" key, because a missing one yields null and equals then
        // throws.
        if (item.get("selected").equals("true")) {
            v.setBackgroundColor(ContextCompat.getColor(context, R.color.selected_item_color));
        } else {
            v.setBackgroundColor(ContextCompat.getColor(context, R.color.pure_white));
        }

        return v;
    }

    /**
     * Marks the chosen item first and then clears every other item, so exactly one item stays
     * selected. For example, position 2 of four items leaves false, false, true, false. An
     * out-of-range position throws before any flag changes.
     */
    public void setSelected(int position) {
        items.get(position).put("selected", "true");
        for (int i = 0 ; i < items.size(); i++) {
            HashMap<String, String> itemTemp = items.get(i);
            if(i != position)
                itemTemp.put("selected", "false");
        }
        notifyDataSetChanged();
    }

}
