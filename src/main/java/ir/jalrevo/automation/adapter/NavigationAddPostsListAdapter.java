/*
 * Fills the navigation list of extra posts, using one row for each map that has the keys "post",
 * "name" and "postId". Each row shows the post title and person name, then asks ImageAPI for that
 * post's employee picture in the background. A fresh tag object is stored on the icon for every
 * bind, and the callback checks it by identity, so an answer that arrives after the row has been
 * reused is dropped.
 */
package ir.jalrevo.automation.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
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
import ir.jalrevo.automation.core.AsyncResponseListener;
import ir.jalrevo.automation.core.FileAPI;
import ir.jalrevo.automation.core.ImageAPI;
import ir.jalrevo.automation.model.FileData;
import ir.jalrevo.automation.utility.Utilities;
import ir.jalrevo.automation.view.activity.Main;

import java.util.ArrayList;
import java.util.HashMap;

public class NavigationAddPostsListAdapter extends ArrayAdapter<HashMap<String, String>> {

    /**
     * getView reads rows from items and colours from activity. Both are set only by the
     * four-argument constructor, which also passes the same list to the parent adapter.
     */
    ArrayList<HashMap<String, String>> items;
    Context context;
    Main activity;
    FileAPI fap;

    public NavigationAddPostsListAdapter(Context context, int textViewResourceId){
        super(context,textViewResourceId);
    }

    public NavigationAddPostsListAdapter(Context context, Main activity, int resource, ArrayList<HashMap<String, String>> objects) {

        super(context, resource, objects);
        items = objects;
        this.context = context;
        this.activity = activity;
        fap = new FileAPI(context, activity);
    }

    @Override
    @NonNull
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row view is reused when one is given; otherwise a new one is inflated. All
        // texts and the icon are set again below either way.
        View v = convertView;
        if (v == null) {
            v = LayoutInflater.from(this.context).inflate(R.layout.nav_additional_post_item, parent, false);
        }
        TextView title = (TextView) v.findViewById(R.id.txtNavAddPostTitle);
        title.setTextColor(ContextCompat.getColor(activity, R.color.textBlack));
        TextView name = (TextView) v.findViewById(R.id.txtNavAddPostFullName);
        name.setTextColor(ContextCompat.getColor(activity, R.color.textBlack));
        ImageView icon = (ImageView) v.findViewById(R.id.imgNavAddPostImage);
        title.setText(items.get(position).get("post"));
        name.setText(items.get(position).get("name"));

        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.outHeight = Utilities.ImageUtil.dptoPx(activity, 20);
        opt.outWidth = Utilities.ImageUtil.dptoPx(activity, 20);
        String employeePositionId = items.get(position).get("postId");
        ImageAPI profilePictureAPI = new ImageAPI(context, activity);
        // Identity is what matters here. If this row is bound again before the picture arrives,
        // the tag is replaced by a new object, and the earlier callback sees a mismatch and
        // returns without touching the icon.
        final Object requestTag = new Object();
        icon.setTag(R.id.imgNavAddPostImage, requestTag);
        profilePictureAPI.getEmployeePicture(employeePositionId, new AsyncResponseListener<FileData>() {
            @Override
            public void onAsyncResponse(FileData obj, boolean netResponse) {
                if (icon.getTag(R.id.imgNavAddPostImage) != requestTag)
                    return;
                // A found FileData is loaded as a circle, fitted inside the icon, with person
                // placeholder and error images. A null result shows the error image directly, in
                // the same circular style.
                if (obj != null) {
                    Picasso.with(context)
                            .load(obj.getFile())
                            .placeholder(R.drawable.noimage_person)
                            .error(R.drawable.noimage_person_error)
                            .transform(Utilities.ImageUtil.picassoCircularTransform())
                            .fit().centerInside()
                            .into(icon);
                } else
                    Picasso.with(context)
                            .load(R.drawable.noimage_person_error)
                            .transform(Utilities.ImageUtil.picassoCircularTransform())
                            .fit().centerInside()
                            .into(icon);
            }
        });



        return v;
    }


}
