/*
 * ViewPager adapter that shows one local image file per page in a zoomable PhotoView of the
 * PhotoViewer activity. instantiateItem inflates a page, has Picasso load the file fitted and
 * centred inside, adds the page to the container and returns the page view itself as the key,
 * which isViewFromObject compares by identity and destroyItem removes. Taps still reach the
 * PhotoView's earlier tap listener and also toggle the activity's toolbar.
 */
package ir.jalrevo.automation.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;

import ir.jalrevo.automation.R;
import ir.jalrevo.automation.view.activity.PhotoViewer;

import java.io.File;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class FullScreenImageAdapter extends PagerAdapter {

    private boolean fromAlbum;
    private LayoutInflater inflater;
    private PhotoViewer _activity;
    private ArrayList<String> _imagePaths;

    public FullScreenImageAdapter(PhotoViewer activity,
                                  ArrayList<String> imagePaths, boolean fromAlbum) {
        this._activity = activity;
        this._imagePaths = imagePaths;
        this.fromAlbum = fromAlbum;
    }

    @Override
    public int getCount() {
        return this._imagePaths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key object for a page is the view returned by instantiateItem.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The inflater is fetched from the activity on each call and kept in the field.
        inflater = (LayoutInflater) _activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View viewLayout = inflater.inflate(R.layout.layout_fullscreen_image, container, false);

        PhotoView imgDisplay = viewLayout.findViewById(R.id.imgDisplay);

        // Paths are treated as local files and wrapped in File before loading.
        String path = _imagePaths.get(position);
        Picasso.with(_activity)
                .load(new File(path))
                .fit()
                .centerInside()
                .into(imgDisplay);

        // The page is added to the container here, before it is returned as its own key.
        container.addView(viewLayout);

        // Captured before being replaced so the earlier listener still runs on each tap.
        final PhotoViewAttacher.OnViewTapListener defaultTapLister = imgDisplay.getOnViewTapListener();

        // keep the default tap behaviour and also toggle the toolbar
        imgDisplay.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                if (defaultTapLister != null)
                    defaultTapLister.onViewTap(view, x, y);

                _activity.toggleToolbar();
            }
        });

        return viewLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
        // Casts the key to RelativeLayout, which needs the inflated layout's root to be one, or a
        // ClassCastException is thrown.
        container.removeView((RelativeLayout) object);
    }
}
