/*
 * Adapter for a single-choice list of follow-up receivers, each row a map with "text", "image" and
 * "selected" strings where "selected" is "true" or "false". getView fills a row with the text and
 * a circular 20dp avatar and colours the background by the flag. Clicking an unselected row marks
 * it "true", marks every other row "false" and notifies the adapter so all rows repaint.
 * getSelected returns the first map marked "true", or null when none is. Each map must contain
 * "selected", since equals is called on its value.
 */
package ir.jalrevo.automation.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import ir.jalrevo.automation.R;
import ir.jalrevo.automation.utility.Utilities;
import ir.jalrevo.automation.view.activity.JSONActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class FollowUpReceiverAdapter extends ArrayAdapter<HashMap<String, String>> {

    /**
     * Same list handed to the superclass; it, context and activity are set only by the
     * four-argument constructor, and getView and getSelected dereference them.
     */
    ArrayList<HashMap<String, String>> items;
    Context context;
    JSONActivity activity;

    public FollowUpReceiverAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

    public FollowUpReceiverAdapter(Context context, JSONActivity activity, int resource, ArrayList<HashMap<String, String>> items) {
        super(context, resource, items);
        this.items = items;
        this.context = context;
        this.activity = activity;
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        View v = convertView;

        // A recycled row view is reused; a new one is inflated only when none is offered.
        if (v == null) {
            LayoutInflater LayoutInflater = activity.getLayoutInflater();
            v = LayoutInflater.inflate(R.layout.fragment_add_follow_up_item, parent, false);
        }

        TextView text = (TextView) v.findViewById(R.id.txt_followUp_receiverPostAndName);
        ImageView avatar = (ImageView) v.findViewById(R.id.img_followUp_receiverAvatar);


        text.setText(items.get(position).get("text"));
        Picasso.with(context).load(items.get(position).get("image"))
                .resize(Utilities.ImageUtil.dptoPx(activity, 20), Utilities.ImageUtil.dptoPx(activity, 20))
                .resize(Utilities.ImageUtil.dptoPx(activity, 20), Utilities.ImageUtil.dptoPx(activity, 20))
                .centerInside()
                .transform(Utilities.ImageUtil.picassoCircularTransform())
                .into(avatar);


        // The background is set in both cases so a recycled view does not keep the colour of the
        // row it showed before.
        if (items.get(position).get("selected").equals("true"))
           v.setBackgroundColor(ContextCompat.getColor(context,R.color.selected_item_color));
        else
            v.setBackgroundColor(ContextCompat.getColor(context, R.color.pure_white));


        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking an already selected row does nothing, so a row cannot be deselected by
                // clicking it.
                if (items.get(position).get("selected").equals("false")) {
                    v.setBackgroundColor(ContextCompat.getColor(context,R.color.selected_item_color));
                    items.get(position).put("selected", "true");
                    // Clearing the other rows leaves at most one map marked "true" after a click.
                    for (int i = 0; i < items.size(); i++)
                        if (i != position)
                            if (items.get(i).get("selected").equals("true"))
                                items.get(i).put("selected", "false");
                    // Redraws every row so the previously selected one turns white again.
                    notifyDataSetChanged();
                }
            }
        });

        return v;
    }

    /**
     * Linear scan in list order; with more than one map marked "true" the earliest wins.
     */
    public HashMap<String, String> getSelected() {
        for (int i = 0; i < items.size(); i++)
            if (items.get(i).get("selected").equals("true"))
                return items.get(i);
        return null;
    }

}
