// Stand-in for com.yayandroid.parallaxrecyclerview.ParallaxViewHolder (not served): a ViewHolder that finds its background image.
package com.yayandroid.parallaxrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Finds, in the item view, the ParallaxImageView whose id getParallaxImageId() gives (null when
 * the item has no view of that id). No parallax effect is applied.
 */
public abstract class ParallaxViewHolder extends RecyclerView.ViewHolder {

    private final ParallaxImageView backgroundImage;

    public ParallaxViewHolder(View itemView) {
        super(itemView);
        backgroundImage = (ParallaxImageView) itemView.findViewById(getParallaxImageId());
    }

    public abstract int getParallaxImageId();

    public ParallaxImageView getBackgroundImage() {
        return backgroundImage;
    }
}
