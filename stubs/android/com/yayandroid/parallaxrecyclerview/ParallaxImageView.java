// Stand-in for com.yayandroid.parallaxrecyclerview.ParallaxImageView (not served): a plain ImageView, no parallax shift.
package com.yayandroid.parallaxrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ParallaxImageView extends ImageView {

    public ParallaxImageView(Context context) {
        super(context);
    }

    public ParallaxImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParallaxImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** true: the image fills the view, cropped; false: it fits inside the view. */
    public void centerCrop(boolean centerCrop) {
        setScaleType(centerCrop ? ScaleType.CENTER_CROP : ScaleType.FIT_CENTER);
    }

    /** Prepares the view for a new binding: clears any offset left on it. */
    public void reuse() {
        setTranslationY(0);
    }
}
