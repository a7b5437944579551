// Stand-in for com.yayandroid.parallaxrecyclerview.ParallaxRecyclerView (not served): a plain RecyclerView, no parallax effect.
package com.yayandroid.parallaxrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Unlike the library's view, scrolling never shifts any ParallaxViewHolder's background image.
 */
public class ParallaxRecyclerView extends RecyclerView {

    public ParallaxRecyclerView(Context context) {
        super(context);
    }

    public ParallaxRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParallaxRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
